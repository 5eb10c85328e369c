/*
 * Lets the user pick a game server area from a list loaded from the server, then saves it and asks
 * the server for a reward tied to that area. onCreate reads three boolean extras, fromUpdate,
 * fromMain and showTip, which later decide whether a tip popup appears and where the flow goes
 * once the reward reply arrives. initData fills mList, onItemClick records the choice in mAreaId,
 * and both the confirm button and backOpreate send an AreaModifyRequest plus a LoginRequest
 * handled by DealSendPcGift. operate either posts an EventBus notice and finishes when fromUpdate
 * is set, or goes to updateName.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.AreaSelectListAdapter;
import com.nd.cosbox.business.AreaModifyRequest;
import com.nd.cosbox.business.GetAreaListRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.LoginRequest;
import com.nd.cosbox.business.graph.model.LoginModel;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.AreaList;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.model.AreaModel;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.cosbox.widget.PopupCommonTip;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class SetAreaActivity2 extends BaseNetActivity implements AdapterView.OnItemClickListener {
    private NoScrollListView mLvList;
    private Button confirm;
    private AreaSelectListAdapter mAdapter;
    private ArrayList<AreaModel> mList = new ArrayList<AreaModel>();
    private LinearLayout mLlNoData;
    private TextView mTvIntro;
    /**
     * Zero means no area has been chosen: confirm refuses to send anything while it is 0, and
     * backOpreate finishes at once if the first list entry's id is 0.
     */
    private int mAreaId = 0;
    private String mName;
    private boolean fromUpdate;
    private boolean fromMain;
    private boolean showTip;
    private TextView tvTip;

    public static final String FROMUPDATE = "fromUpdate";
    public static final String FROMUPMain = "fromMain";
    public static final String SHOWTIP = "showTip";

    /**
     * FROMUPMain is never set here, so fromMain reads as false, and SHOWTIP is always true, so the
     * tip popup is shown whether or not the list has data.
     */
    public static void startActivtiy(Context ctx,boolean fromUpdate) {
        Intent it = new Intent(ctx, SetAreaActivity2.class);
        it.putExtra(FROMUPDATE,fromUpdate);
        it.putExtra(SHOWTIP,true);
        ctx.startActivity(it);
    }

    /**
     * FROMUPDATE is never set here, so fromUpdate reads as false and operate takes the updateName
     * path.
     */
    public static void fromMainActivtiy(Context ctx, boolean fromMain,boolean showTip) {
        Intent it = new Intent(ctx, SetAreaActivity2.class);
        it.putExtra(FROMUPMain,fromMain);
        it.putExtra(SHOWTIP,showTip);
        ctx.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        // Each flag defaults to false when its extra is absent.
        fromUpdate=getIntent().getBooleanExtra(FROMUPDATE,false);
        fromMain=getIntent().getBooleanExtra(FROMUPMain,false);
        showTip = getIntent().getBooleanExtra(SHOWTIP,false);
        initView();
        initData();
    }
    private void initView() {
        setTitle(R.string.choose_qufu_title);
        mLvList = (NoScrollListView) findViewById(R.id.area_list);
        mLlNoData = (LinearLayout)findViewById(R.id.root_nodata);
        mTvIntro = (TextView) findViewById(R.id.nodata_tv);
        confirm = (Button) findViewById(R.id.confirm);
        tvTip = (TextView) findViewById(R.id.sm);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AreaModifyRequest.PostParam param = new AreaModifyRequest.PostParam();
                // The id is sent as a decimal string, so area 12 becomes "12".
                param.params.areaId = mAreaId + "";
                if(mAreaId==0) {
                    CommonUI.toastMessage(SetAreaActivity2.this,R.string.choose_qufu_choose_at_first);
                }else {
                    // The success listener is empty: what happens next depends only on the gift
                    // reply in DealSendPcGift, while a failed area change only shows a toast.
                    AreaModifyRequest request = new AreaModifyRequest(new Response.Listener<ServerStatus>() {

                        @Override
                        public void onResponse(ServerStatus response) {
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CommonUI.toastMessage(SetAreaActivity2.this, R.string.choose_qufu_failed);

                        }
                    }, param);
                    // Both requests go on the queue one after the other, and the gift request does
                    // not wait for the area change to be answered.
                    mRequestQuee.add(request);
                    //请求奖励
                    LoginRequest sendPcGift = new LoginRequest(new DealSendPcGift(),
                            LoginRequest.sendPcGift(CosApp.getToken(), CosApp.getGameUser().getOpenid(), mAreaId));
                    mRequestQuee.add(sendPcGift);
                }
            }
        });
        mLvList.setOnItemClickListener(this);
        mAdapter = new AreaSelectListAdapter(this);
        mLvList.setAdapter(mAdapter);

        setLeftButtonVisibility(View.VISIBLE);
    }

    /**
     * Handles the reward reply. Any error falls through to operate. A reply without sendPcGift
     * does nothing, so the screen stays open. Otherwise the server message is shown as a toast,
     * and the screen then finishes when it was opened from main, or goes to operate.
     */
    private class DealSendPcGift implements
            RequestHandler<LoginModel> {
        @Override
        public void onErrorResponse(VolleyError error) {
            operate();
        }

        @Override
        public void onResponse(LoginModel response) {
            Log.i("sgl","666666"+fromMain);
            if (null != response.sendPcGift) {
                Log.i("sgl","123456"+fromMain);
                CommonUI.toastMessage(mCtx, response.sendPcGift.getMsg());
                // Status 0 counts as success: the bonus flag is set on the stored game user, and
                // the user object is written back through setGameUser.
                if(response.sendPcGift.getStatus()==0){
                    if(CosApp.getGameUser() != null){
                        User user = CosApp.getGameUser();
                        user.setHasRecieveBonus(true);
                        CosApp.setGameUser(user);
                    }
                }
                if(fromMain){
                    Log.i("sgl","4567489787"+fromMain);
                    finish();
                }else {
                    operate();
                }

            }
        }
    }

    /**
     * The list is requested only when a tieba user is logged in. Without one, mList stays empty
     * and backOpreate takes its no-list branch.
     */
    private void initData() {
        if (CosApp.getmTiebaUser() != null) {
            GetAreaListRequest request = new GetAreaListRequest(new Response.Listener<AreaList>() {
                @Override
                public void onResponse(AreaList response) {
                    // data maps an id string to a display name. A null or empty map takes the
                    // no-data branch below.
                    if (response.data != null&&!response.data.isEmpty()) {
                        mLlNoData.setVisibility(View.GONE);
                        confirm.setVisibility(View.VISIBLE);
                        Iterator<Map.Entry<String, String>> iter = response.data.entrySet()
                                .iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            AreaModel model = new AreaModel();
                            model.setName(entry.getValue().toString());
                            // The key is parsed as the area id, so the entry "7" -> "East" gives
                            // an id of 7 and the name "East".
                            model.setID(Integer.parseInt(entry.getKey().toString()));
                            // Marks the entry whose id equals an already chosen nonzero mAreaId.
                            if (mAreaId != 0 && mAreaId == Integer.parseInt(entry.getKey().toString())) {
                                model.isChoosed = true;
                            }
                            // Entries are added to mList without clearing it first. initData is
                            // called only from onCreate.
                            mList.add(model);
                        }
                        mAdapter.setList(mList);
                        mAdapter.notifyDataSetChanged();
                        tvTip.setVisibility(View.VISIBLE);
                        // The popup is skipped only when the screen was opened from main with
                        // showTip false, for example fromMain=true and showTip=false.
                        if(!fromMain||showTip){
                            showPop(mCtx.getString(R.string.area_select_tip));
                        }

                    } else {
                        // With no areas, the confirm button is hidden, so the user can only leave
                        // through back, which then takes the empty-list path.
                        confirm.setVisibility(View.GONE);
                        mLlNoData.setVisibility(View.VISIBLE);
                        mTvIntro.setText(mCtx.getString(R.string.no_qufu_data_tip));
                        if(!fromMain||showTip){
                            showPop(mCtx.getString(R.string.area_no_data_tip));
                        }

                    }
                }
            }, new Response.ErrorListener() {

                // Load errors are ignored, so no views are changed and mList stays empty.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }, new GetAreaListRequest.PostParam());
            mRequestQuee.add(request);
        }

    }

    /**
     * Clears every flag before setting the tapped one, so at most one entry is marked chosen. The
     * tapped entry's id and name are then kept for confirm.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (AreaModel model : mList) {
            model.isChoosed = false;
        }
        mList.get(position).isChoosed = true;
        mAreaId = mList.get(position).getID();
        mName = mList.get(position).getName();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The title bar back button is routed to the same default-area logic as the system back key.
     */
    @Override
    public void onClick(View v) {
       if(v.getId() == R.id.btnBack){
           Log.i("sgl", "===========");
           backOpreate();
       }
    }

    /**
     * Shows the tip popup centred over the whole window, using the decor view as its anchor.
     */
    private void showPop(String tipStr){
        PopupCommonTip popupCommonTip = new PopupCommonTip(mCtx, tipStr);
        popupCommonTip.showAtLocation(mCtx,getWindow().getDecorView(), Gravity.CENTER,0,0);
    }

    /**
     * Runs once the reward step is over. When opened for an update, it posts NotifyPhone and
     * closes. Otherwise it continues with the logged-in tieba user, if there is one.
     */
    private void operate(){
        if(!fromUpdate){
            Log.i("sgl","44444444444");
            if(CosApp.getmTiebaUser() != null){
                updateName(CosApp.getmTiebaUser());
            }

        }else {
            Log.i("sgl","55555555555555");

            EventBus.getDefault().post(new EventBusManager.NotifyPhone());
            finish();
        }
    }

    /**
     * A name-change count of 0 opens UserNameUpdateActivity with "login" set to true and closes
     * this screen. Any other count re-initialises the user from its sid instead.
     */
    private void updateName(TiebaUser tiebaUser) {
        Log.i("sgl","777777777777777");
        if (tiebaUser.getNametimes() == 0) {
            Intent intent=new Intent(mCtx,UserNameUpdateActivity.class);
            intent.putExtra("login",true);
            mCtx.startActivity(intent);
            mCtx.finish();
        } else {
            Log.i("sgl","66666666");
            CosApp.initUser(mCtx,tiebaUser.getSid());
        }
    }

    /**
     * super is not called, so this screen closes only through the finish paths reached from
     * backOpreate.
     */
    @Override
    public void onBackPressed() {
        Log.i("sgl","1111111111111");
        backOpreate();
    }

    /**
     * On leaving, the first listed area is saved as the default, and it replaces any area the user
     * tapped. With areas [3, 9] and 9 tapped, back sends 3.
     */
    private void backOpreate(){
        Log.i("sgl", "设置默认区服");
        if(mList.size() > 0){
            Log.i("sgl", "设置默认区服12");
            mAreaId = mList.get(0).getID();
            AreaModifyRequest.PostParam param = new AreaModifyRequest.PostParam();
            param.params.areaId = mAreaId + "";
            // An id of 0 means there is nothing to save, so the screen just closes.
            if(mAreaId == 0){
                finish();
            }else {
                AreaModifyRequest request = new AreaModifyRequest(new Response.Listener<ServerStatus>() {

                    @Override
                    public void onResponse(ServerStatus response) {
                    }
                }, new Response.ErrorListener() {

                    // If saving the default area fails, the screen closes. On success, the gift
                    // reply decides what happens next.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        finish();

                    }
                }, param);
                mRequestQuee.add(request);
                //请求奖励
                LoginRequest sendPcGift = new LoginRequest(new DealSendPcGift(),
                        LoginRequest.sendPcGift(CosApp.getToken(), CosApp.getGameUser().getOpenid(), mAreaId));
                mRequestQuee.add(sendPcGift);
            }
        }else {
            // With no areas loaded, a screen opened from main just closes, and any other caller
            // continues through operate.
            if(fromMain){
                Log.i("sgl","2222222222222");
                finish();
            }else {
                Log.i("sgl","3333333333333");
                operate();
            }
        }

    }
}
