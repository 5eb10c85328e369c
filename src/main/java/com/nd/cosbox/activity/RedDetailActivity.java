/*
 * Shows the details of one red packet, either passed in as a serialized RedPacket under
 * PARAM_MODEL or fetched from the server by its md5 under PARAM_MD5. setData fills the views
 * differently depending on whether the packet's sender is the current game user and on its status
 * code: 0, 1 or 2. Two links open the bet list and the soul-coin bill inside BodyActivity.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.RedPocketRequest;
import com.nd.cosbox.business.graph.model.RedPacket;
import com.nd.cosbox.business.graph.model.RedPacketList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.GameBetFragment;
import com.nd.cosbox.fragment.HunBiBillFragment;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 发便便红包详情 *
 */
public class RedDetailActivity extends BaseNetActivity implements View.OnClickListener, RequestHandler<RedPacketList> {

    private CircleImageView mIvHead;
    private TextView mTvComeName;
    private TextView mTvName;
    private TextView mTvFrom;
    private TextView mTvMoney;
    private TextView mTvTip;
    private TextView mTvMessage;
    private TextView mTvState;
    private TextView mTvBill;

    String md5;
    /**
     * Intent extra keys read in onCreate.
     */
    public static final String PARAM_MD5 = "red_md5";
    public static final String PARAM_MODEL = "red_model";
    public static final String PARAM_HIDE_TO_BILL = "red_hide_tobill";
    RedPacket redPacket;
    /**
     * When the PARAM_HIDE_TO_BILL extra is true, initView hides the bill link.
     */
    boolean isShowToBillBtn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_detail);
        setLeftButtonVisibility(View.VISIBLE);
        setRightButtonVisibility(View.INVISIBLE);
        setTitle(getResources().getString(R.string.red_detail_title));
        md5 = getIntent().getStringExtra(PARAM_MD5);
        redPacket = (RedPacket) getIntent().getSerializableExtra(PARAM_MODEL);
        isShowToBillBtn = getIntent().getBooleanExtra(PARAM_HIDE_TO_BILL, false);
        initView();
        // A packet passed in the intent is shown directly and no request is made. Otherwise it is
        // fetched by md5.
        if (redPacket != null) {
            setData();
        } else {
            getInitData();
        }
    }

    void initView() {
        mIvHead = (CircleImageView) findViewById(R.id.iv_head);
        mTvComeName = (TextView) findViewById(R.id.tv_come_name);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvFrom = (TextView) findViewById(R.id.tv_from);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mTvState = (TextView) findViewById(R.id.tv_state_info);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mTvBill = (TextView) findViewById(R.id.tv_bill);
        mTvBill.setOnClickListener(this);
        mTvState.setOnClickListener(this);
        // This must run after the intent extras are read in onCreate, because it depends on
        // isShowToBillBtn.
        if (isShowToBillBtn)
            mTvBill.setVisibility(View.GONE);
    }

    /** 是否发送的是自己 */
    boolean isMySelf(String uid) {
        // Returns false when no game user is loaded. The uid is compared against the user's string
        // uid.
        if (CosApp.getGameUser() != null && uid.equals(CosApp.getGameUser().getUidString()))
            return true;
        return false;
    }

    public void getInitData() {
        // The response arrives in onResponse, which replaces redPacket and redraws the views.
        RedPocketRequest redPocketRequest = new RedPocketRequest(this, RedPocketRequest.redInfo(md5));
        mRequestQuee.add(redPocketRequest);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Clicks are acted on only when ViewUtils.isOverTime returns true for the view.
        if (ViewUtils.isOverTime(v)) {
            if (i == R.id.btnBack) {
                finish();
            } else if (i == R.id.tv_state_info) {
                //去猜宝单
                BodyActivity.StartActivity(mCtx, getString(R.string.guess_detail_bet), GameBetFragment.class, false);
            } else if (i == R.id.tv_bill) {
                //去魂币账单
                Bundle bundle = new Bundle();
                // The bill fragment is opened with an empty Bundle.
                BodyActivity.StartActivity(mCtx, mCtx.getString(R.string.hunbi_bill_title),
                        HunBiBillFragment.class, true, bundle);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        CommonUI.toastMessage(mCtx, R.string.server_error);
    }

    @Override
    public void onResponse(RedPacketList response) {
        // A null response or a response without a packet is ignored, and no message is shown.
        if (response != null && response.getRedPacket() != null) {
            redPacket = response.getRedPacket();
            setData();
        }
    }

    void setData() {
        if (redPacket != null) {
            mTvMessage.setText(redPacket.getMessage());
            // The sender's uid is turned into a string so it can be compared with the current
            // user's string uid.
            if (isMySelf(String.valueOf(redPacket.getFromUid()))) {
                //如果是自己
                mTvFrom.setVisibility(View.INVISIBLE);
                // For the sender, status 0 shows a waiting tip, 1 shows who took the packet, and 2
                // shows that it expired. The amount shown is payMoney.
                if (redPacket.getStatus() == 0) {
                    mTvState.setText(getString(R.string.red_detail_miss));
                    mTvTip.setText(getString(R.string.red_detail_wait, redPacket.getPayMoney()));
                } else if (redPacket.getStatus() == 1) {
                    mTvState.setText(R.string.red_detail_he_already_take);
                    if (redPacket.getToUser() != null)
                        mTvTip.setText(getString(R.string.red_detail_who_take, redPacket.getPayMoney(), redPacket.getToUser().getName()));
                } else if (redPacket.getStatus() == 2) {
                    mTvState.setText(R.string.red_detail_over);
                    mTvTip.setText(getString(R.string.red_miss_tip_message));
                }
                mTvMoney.setText(redPacket.getPayMoney());
            } else {
                //如果是抢来的
                if (redPacket.getStatus() == 1) {
                    mTvState.setText(R.string.red_detail_already);
                } else if (redPacket.getStatus() == 2) {
                    mTvState.setText(R.string.red_detail_over);
                    mTvTip.setText(R.string.red_detail_tip_miss);
                }
                mTvMoney.setText(redPacket.getCollectMoney());
            }

            // Name and avatar always come from the packet's sender, whoever is viewing. A null
            // fromUser leaves them blank.
            if (redPacket.getFromUser() != null) {
                mTvComeName.setText(redPacket.getFromUser().getName());
                mImageLoader.displayImage(redPacket.getFromUser().getAvatar(), mIvHead, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                mTvName.setText(redPacket.getFromUser().getName());
            }
        }
    }
}
