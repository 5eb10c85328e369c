/*
 * Shows one duel's bet details. The duel id from the intent drives a DuelRequest whose response
 * fills two team panels, winner badges, start time and the bet list adapter. Clicks, all gated on
 * network availability, open team details, share a link, request "set top" or open a QR screen.
 * The activity is registered on EventBus from onCreate to onDestroy, so a NotifyDuelBetSuccessful
 * event triggers a fresh detail load.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.DuelBetAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.DuelRequest;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.DuelList;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * The MLinkRouter key "duelBet" lets magicwindow deep links route to this activity; the duel id
 * then arrives through the "id" extra.
 */
@MLinkRouter(keys={"duelBet"})
public class DuelBetDetailActivity extends BaseNetActivity {
    // Intent extra key read in getIntentData and written by startActivity.
    public static final String DUEL_ID = "id";

    //定义组件
    private ImageView ivLeftHead;
    private ImageView ivRightHead;
    private ImageView mTvLeftWin;
    private ImageView mTvRightWin;
    private TextView tvLeftName;
    private TextView tvRightName;
    private TextView tvLeftWin;
    private TextView tvRightWin;
    private TextView tvTime;
    private TextView tvNodata;
    private ImageView mTvGL;
    private ImageView ivQr;
    private RelativeLayout rlLeft;
    private RelativeLayout rlRight;

    //列表适配器
    private DuelBetAdapter adapter;

    private ListView lvBet;

    // Null until the detail response arrives; the team click handlers check it before use.
    private Duel duel;

    private String duelId;

    private ShareDialogFragment shareDialog;

    // Set from the start team in setViewData and prefixed to both share texts; null before
    // loading.
    private String startName;

    public static void startActivity(Context context, String duelId) {
        Intent intent = new Intent(context, DuelBetDetailActivity.class);
        intent.putExtra(DUEL_ID, duelId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent, so a bet-success event during loading still
        // triggers a reload; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_duel_bet_detail);
        // Views and adapter must exist before getIntentData starts the request, because its
        // response writes into them.
        initView();
        getIntentData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            duelId = intent.getStringExtra(DUEL_ID);
        }
        // Shown before the request; both callbacks of getDuelDetail dismiss it.
        CommonUI.LoadingDialog(this);
        getDuelDetail();
    }

    private void initView() {
        ivLeftHead = (ImageView) findViewById(R.id.iv_left_logo);
        ivRightHead = (ImageView) findViewById(R.id.iv_right_logo);
        mTvLeftWin = (ImageView) findViewById(R.id.tv_left_win);
        mTvRightWin = (ImageView) findViewById(R.id.tv_right_win);
        tvLeftName = (TextView) findViewById(R.id.tv_left_name);
        tvRightName = (TextView) findViewById(R.id.tv_right_name);
        tvLeftWin = (TextView) findViewById(R.id.tv_left_rate);
        tvRightWin = (TextView) findViewById(R.id.tv_right_rate);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvNodata = (TextView) findViewById(R.id.tv_nodata);
        tvAddress = (TextView) findViewById(R.id.tv_duel_address);
        rlLeft = (RelativeLayout) findViewById(R.id.rl_left_team);
        rlRight = (RelativeLayout) findViewById(R.id.rl_right_team);
        lvBet = (ListView) findViewById(R.id.lv_bet);
        mTvGL = (ImageView) findViewById(R.id.iv_gl);
        ivQr = (ImageView) findViewById(R.id.iv_qr);
        rlLeft.setOnClickListener(this);
        rlRight.setOnClickListener(this);
        mTvGL.setOnClickListener(this);
        ivQr.setOnClickListener(this);
        shareDialog =new ShareDialogFragment();

        btnBack.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.drawable.icon_duel_share);
        setTitle("");
        mTvGL.setBackgroundResource(R.drawable.icon_duel_top);

        adapter = new DuelBetAdapter(this, mRequestQuee);
        lvBet.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Without network, a click does nothing beyond super.onClick.
        if(haveNetOrNot(this)){
            if (id == R.id.rl_right_team) {
                if (null != duel && null != duel.getAcceptTeam()) {
                    JunTuanDetailActivity.intentActivity(DuelBetDetailActivity.this, duel.getAcceptTeam());
                }
            } else if (id == R.id.rl_left_team) {
                if (null != duel && null != duel.getStartTeam()) {
                    JunTuanDetailActivity.intentActivity(DuelBetDetailActivity.this, duel.getStartTeam());
                }
            } else if (id == R.id.btnRight) {
                // The share link is DUEL_BET_BASE_URL + DUEL_BET_DETAIL_URL + duelId; the title
                // and text are both startName plus duel_share_content.
                shareDialog.share(this,0L, startName+getResources().getString(R.string.duel_share_content),
                        startName+getResources().getString(R.string.duel_share_content),
                        Constants.DUEL_BET_BASE_URL+Constants.DUEL_BET_DETAIL_URL+duelId ,7,null);
            } else if (id == R.id.iv_gl) {
                // setTop runs only when ViewUtils.isOverTime allows it for this view.
                if(ViewUtils.isOverTime(v)){
                    setTop();
                }
            } else if (id == R.id.iv_qr) {
                DuelBetQRCodeActivity.startActivity(DuelBetDetailActivity.this, duel);
            }
        }
    }

    private void setTop() {
        // Requires a game user; otherwise nothing is sent. On success, the message from
        // getSetDuelTweet is toasted.
        if (null != CosApp.getGameUser()) {
            DuelRequest request = new DuelRequest(new RequestHandler<DuelList>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonUI.toastMessage(mCtx, error.getMessage());
                    CommonUI.MissLoadingDialog();
                }

                @Override
                public void onResponse(DuelList response) {
                    CommonUI.MissLoadingDialog();
                    if (null != response) {
                        Duel tweet = response.getSetDuelTweet();
                        CommonUI.toastMessage(mCtx, tweet.getMsg());
                    }
                }
            }, DuelRequest.setTopOfDt(duelId));
            mRequestQuee.add(request);
        }
    }


    // Used for the first load and for each reload after a bet succeeds; a non-null response
    // replaces duel and repaints the views.
    private void getDuelDetail() {
        DuelRequest request = new DuelRequest(new RequestHandler<DuelList>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mCtx, error.getMessage());
                CommonUI.MissLoadingDialog();
            }

            @Override
            public void onResponse(DuelList response) {
                CommonUI.MissLoadingDialog();
                if (null != response) {
                    duel = response.getDuel();
                    setViewData();
                }
            }
        }, DuelRequest.getDuelBetDetail(duelId));
        mRequestQuee.add(request);
    }

    private void setViewData() {
        if (null != duel) {
            Team startTeam = duel.getStartTeam();
            Team winTeam = duel.getWinnerTeam();
            if (startTeam != null) {
                ImageLoader.getInstance().displayImage(startTeam.getLogo(), ivLeftHead, CosApp.getDefaultImageOptions());
                startName = startTeam.getName();
                tvLeftName.setText(startTeam.getName());
                tvLeftWin.setText(getResources().getString(R.string.appoint_war_detail_win_rate, startTeam.getDuelTime(), startTeam.getPercentWinRate()));
                tvTime.setText(duel.getStringStartTime() + getResources().getString(R.string.appoint_war_detail_start));
                // Winner badges are matched by team id and are only ever made visible here, never
                // hidden again on reload.
                if (winTeam != null && startTeam.getId().equals(winTeam.getId())) {
                    mTvLeftWin.setVisibility(View.VISIBLE);
                }
                adapter.setStartTeam(startTeam);
            }
            Team acceptTeam = duel.getAcceptTeam();
            if (acceptTeam != null) {
                ImageLoader.getInstance().displayImage(acceptTeam.getLogo(), ivRightHead, CosApp.getDefaultImageOptions());
                tvRightName.setText(acceptTeam.getName());
                tvRightWin.setText(getResources().getString(R.string.appoint_war_detail_win_rate, acceptTeam.getDuelTime(), acceptTeam.getPercentWinRate()));
                if (winTeam != null && winTeam.getId().equals(acceptTeam.getId())) {
                    mTvRightWin.setVisibility(View.VISIBLE);
                }
            }
            int state = duel.getStatus();
            // Statuses 3, 4, 5 and 6 hide the set-top icon; any other status, for example 1, shows
            // it.
            if (state == 3 || state == 4 || state == 5 || state == 6) {
                mTvGL.setVisibility(View.GONE);
            } else {
                mTvGL.setVisibility(View.VISIBLE);
            }
            // A null or empty bet list shows the no-data text in place of the list.
            if (null != duel.getBet() && duel.getBet().size() > 0) {
                tvNodata.setVisibility(View.GONE);
                lvBet.setVisibility(View.VISIBLE);
                adapter.setList(duel.getBet());
            } else {
                tvNodata.setVisibility(View.VISIBLE);
                lvBet.setVisibility(View.GONE);
            }
        }
    }

    public void onEventMainThread(EventBusManager.NotifyDuelBetSuccessful param) {
        // adapter is set in initView, so this reload only happens once the views exist.
        if (adapter != null) {
            getDuelDetail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
