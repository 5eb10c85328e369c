/*
 * A gift-sending screen for a target user. It shows the signed-in user's avatar, name, medal badge
 * and credits, and loads the gift list through a request whose results come back to this activity
 * as its RequestHandler, filling a grid. Tapping a gift checks the remaining free flowers and the
 * credits before opening a BottomPopWindowSendGift sheet set up with the target user id, type and
 * request queue. EventBus events keep the credit text and the remaining flower count in step; the
 * activity registers in onCreate and unregisters in onDestroy.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.GiftAdapter;
import com.nd.cosbox.business.GetGiftListRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.Gift;
import com.nd.cosbox.business.model.GiftList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.widget.BottomPopWindowSendGift;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GiftActivity extends BaseNetActivity implements AdapterView.OnItemClickListener, RequestHandler<GiftList> {
    /**
     * Intent extra keys: the target user id defaults to 0 and type defaults to 1, and both are
     * passed to the send popup.
     */
    public static final String PARAM_UID = "userid";
    public static final String PARAM_TYPE = "type";

    CircleImageView civHeadIcon;
    TextView txtName, txtAcount;
    GridView gvGifts;
    GiftAdapter adapter;
    List<Gift> gifts = new ArrayList<Gift>();
    int userid, type;
    private ImageButton mBtnBack;
    AMapLocationClient mLocationClient;

    /**
     * Refreshes the credits text with its suffix when a NotifyJifen event arrives, and does
     * nothing when no user is signed in.
     */
    public void onEventMainThread(EventBusManager.NotifyJifen param)
    {
        if (CosApp.getmTiebaUser() != null)
        txtAcount.setText(CosApp.getmTiebaUser().getCredits() + getResources().getString(R.string.integral));
    }

    /**
     * Subtracts the sent flowers from the adapter's count, then updates the flower gift at
     * flowerPosition and the counter text; for example 5 remaining minus param.flowers 2 leaves 3.
     * The event is ignored until the gift list has loaded and the adapter exists.
     */
    public void onEventMainThread(final EventBusManager.NotifyFlower param)
    {
        if (adapter != null)
        {
            adapter.remainFlowers -= param.flowers;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.getGifts().get(adapter.flowerPosition).setFlowers(adapter.remainFlowers);
                    adapter.getFlower().setText(getString(R.string.today_remain_flowers, adapter.remainFlowers));
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the analytics event "gift" each time the screen opens.
        MobclickAgent.onEvent(this, "gift");
        setContentView(R.layout.activity_gift);
        setTitle(R.string.gift_title);
        // Registering here, before any event can arrive, pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setLeftButtonVisibility(View.VISIBLE);
        userid = getIntent().getIntExtra(PARAM_UID, 0);
        type = getIntent().getIntExtra(PARAM_TYPE, 1);
        initView();
        initData();
    }


    void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        civHeadIcon = (CircleImageView) findViewById(R.id.civ_head_icon);
        txtName = (TextView) findViewById(R.id.txt_user_name);
        txtAcount = (TextView) findViewById(R.id.txt_account);
        gvGifts = (GridView) findViewById(R.id.gv_gift);
        gvGifts.setOnItemClickListener(this);
        // Assumes a signed-in user; initData later replaces the name with getUserName and adds the
        // suffix to the credits.
        txtName.setText(CosApp.getmTiebaUser().getNickname());
        txtAcount.setText(CosApp.getmTiebaUser().getCredits());
        mVIv = (ImageView) findViewById(R.id.v);
        mMedalLL = (LinearLayout) findViewById(R.id.medals);
    }

    ImageView mVIv;
    LinearLayout mMedalLL;

    void initData()
    {
        // The loading dialog stays up until onResponse or onErrorResponse dismisses it.
        CommonUI.LoadingDialog(this, R.string.loading);
        getData();
        if (CosApp.getmTiebaUser() != null)
        {
            String urlPhoto = CosApp.getmTiebaUser().getPhotoUrl();
            mImageLoader.displayImage(urlPhoto, civHeadIcon, CosApp.getDefaultImageOptions(R.drawable.default_icon));
            // Any medal shows the badge with a gold name, and a medal value of 1 anywhere in the
            // list switches to the blue V and a blue name: [2, 1] ends blue, while [2] stays gold
            // with the layout's default badge image.
            if(CosApp.getmTiebaUser().getMedal() != null && !CosApp.getmTiebaUser().getMedal().isEmpty())
            {
                mVIv.setVisibility(View.VISIBLE);
                txtName.setTextColor(Color.parseColor("#faba40"));
                for (Integer medal : CosApp.getmTiebaUser().getMedal()) {
                    if (medal == 1)
                    {
                        mVIv.setImageResource(R.drawable.ic_v_blue);
                        txtName.setTextColor(Color.parseColor("#36a6fa"));
                    }

                }

            }
            txtName.setText(CosApp.getmTiebaUser().getUserName());
            txtAcount.setText(CosApp.getmTiebaUser().getCredits() + getResources().getString(R.string.integral));
        }

    }

    void getData()
    {
        GetGiftListRequest.PostParam postParam = new GetGiftListRequest.PostParam();
        // The current user's session id is the only parameter set on the request.
        postParam.params.sid = CosApp.getmTiebaUser().getSid();
        GetGiftListRequest request = new GetGiftListRequest(this, postParam);
        mRequestQuee.add(request);
    }


    @Override
    public void onClick(View v) {
        // Only the right text button reacts, opening the charge screen; the superclass onClick is
        // not called.
        if (v.getId() == R.id.btnRightTv)
        {
            Intent intent = new Intent(this, ChargeActivity.class);
            startActivity(intent);
        }
    }

    BottomPopWindowSendGift window;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Gift gift = gifts.get(position);
        // The send is blocked when the gift is the flower and no free flowers remain, or when the
        // credits, parsed from a string, are below the gift's diamond cost. For example, credits
        // "30" and a cost of 50 show the confirm toast with the gift name.
        if ((gift.getName().equals(getString(R.string.gift_flower)) && adapter.remainFlowers <= 0) || (Integer.parseInt(CosApp.getmTiebaUser().getCredits()) < gift.getDiamond_num()))
        {
            if (gift.getName().equals(getString(R.string.gift_flower)))
            {
                CommonUI.toastMessage(parent.getContext(), R.string.gift_no_flower);
            }else {
                CommonUI.toastMessage(parent.getContext(), getString(R.string.gift_jifen_comfirm, gift.getName()));
            }
            return;
        }
        // A new popup is built on each tap, and the field keeps the latest one so a back press can
        // close it.
        window = new BottomPopWindowSendGift(this, mLocationClient);
        window.setUserid(userid);
        window.setGift(gift);
        window.setType(type);
        window.setmRequestQuee(mRequestQuee);
        window.showAtLocation(mCtx, getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        CommonUI.MissLoadingDialog();
    }

    @Override
    public void onResponse(GiftList giftList) {
        // Only code "0" with data fills the grid; items are appended to the existing list and a
        // new adapter is set each time, and the dialog closes either way.
        if (giftList.getCode().equals("0") && giftList.getData() != null)
        {
            gifts.addAll(giftList.getData());

            adapter = new GiftAdapter();
            adapter.setmRequestQuee(mRequestQuee);
            adapter.setGifts(gifts);
            gvGifts.setAdapter(adapter);
        }
        CommonUI.MissLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open send popup, and only a second press finishes the activity.
        if (window != null && window.isShowing())
        {
            window.dismiss();
        }else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the event bus from delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
        // Stops the location client only when one is set, then drops the reference.
        if (mLocationClient != null)
        mLocationClient.stopLocation();
        mLocationClient = null;
    }
}
