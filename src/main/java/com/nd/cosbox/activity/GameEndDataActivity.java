/*
 * Shows post-match statistics for one match, reading the match id and the number of rounds from
 * the launching intent. It builds a two-tab pager (personal and team fragments) and a popup with
 * one label per round. Startup loads round 1, and picking a round in the popup calls getData for
 * that round; each call queues a network request. On success, setHeadData fills the header with
 * both teams' logos, names, kill counts and the duration, then the whole model and the win side
 * are posted on the default EventBus as a NotifyGameEndData event. The no-data layer shows on a
 * failed request, a null response or an empty team list, and hides once the header is filled.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.TabPageIndicatorAdapter;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GameEndDataRequest;
import com.nd.cosbox.business.model.GameEndDataModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.GamePersonalDataFragment;
import com.nd.cosbox.fragment.GameTeamDataFragment;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.widget.PopupWindowGameEnd;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛后数据
 */
public class GameEndDataActivity extends BaseNetActivity implements View.OnClickListener {
    /**
     * Intent extra keys: MATCH_ID carries a string and ROUND an int count of rounds, which
     * defaults to 1 when absent.
     */
    public static final String MATCH_ID = "match_id";
    public static final String ROUND = "round";
    //页签标题
    private static final int[] TITLE = {R.string.game_end_data_personal, R.string.game_end_data_team};
    private RelativeLayout RlNoData;
    private LinearLayout lyTitle;
    private FrameLayout flTitle;
    private TextView mTvTitle, mTvLeftName, mTvLeftScore, mTvRightName, mTvRightScore, mTvTime;
    private ImageView mIvLeft, mIvRight, mIvLeftWin, mIvRightWin, mTvInto;
    private String matchId;
    private int round;
    private PagerSlidingTabStrip indicator;
    private ViewPager pager;
    private List<Item> mOrderItems = new ArrayList<Item>();
    private TabPageIndicatorAdapter mFdapter;
    private PopupWindowGameEnd popupWindowGameEnd;
    /**
     * One display label per round, from 1 up to round, filled by setGameList before the popup is
     * built and handed to it.
     */
    private List<String> gameList = new ArrayList<String>();
    /**
     * First and second entries of the team list from the latest filled response; they are never
     * reset, so a response with only one team leaves rightMatch from an earlier round.
     */
    private GameEndDataModel.TeamMatchDatasBean leftMatch, rightMatch;
    /**
     * Set by setHeadData from leftMatch.isWin() and copied into each posted event; it stays false
     * until a response with a left team arrives.
     */
    private boolean isLeftWin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_end_data);
        // matchId stays null when the extra is missing, while round falls back to 1 so the popup
        // still lists one round.
        if (getIntent() != null) {
            matchId = getIntent().getStringExtra(MATCH_ID);
            round = getIntent().getIntExtra(ROUND, 1);
        }
        // The layout must already be set because initView looks up every view by id.
        initView();
    }

    /***
     * 初始化view
     */
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvInto = (ImageView) findViewById(R.id.into);
        lyTitle = (LinearLayout) findViewById(R.id.ly_title_);
        flTitle = (FrameLayout) findViewById(R.id.title);
        RlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
        //设置空数据view
        View emptyview = CommonUI.getCommonNoDataView(mCtx, getString(R.string.hunbi_nodata));
        // The shared empty-data view is added to the container once; later code only toggles the
        // container's visibility.
        RlNoData.addView(emptyview);
        setLeftButtonVisibility(View.VISIBLE);
        //战队比分
        mIvLeft = (ImageView) findViewById(R.id.iv_left);
        mIvLeftWin = (ImageView) findViewById(R.id.iv_win_left);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mIvRightWin = (ImageView) findViewById(R.id.iv_win_rihgt);
        mTvLeftName = (TextView) findViewById(R.id.tv_left_name);
        mTvLeftScore = (TextView) findViewById(R.id.tv_left_score);
        mTvRightScore = (TextView) findViewById(R.id.tv_right_score);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvRightName = (TextView) findViewById(R.id.tv_right_name);

        //页签
        indicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        GamePersonalDataFragment personalDataFra = new GamePersonalDataFragment();
        GameTeamDataFragment teamDataFra = new GameTeamDataFragment();
        // Item positions 0 and 1 fix the tab order, and each position uses the title at the same
        // index of TITLE.
        mOrderItems.add(new Item(0, getString(TITLE[0]), personalDataFra));
        mOrderItems.add(new Item(1, getString(TITLE[1]), teamDataFra));
        mFdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), mOrderItems);
        pager.setAdapter(mFdapter);
        indicator.setViewPager(pager);
        lyTitle.setOnClickListener(this);
        mTvInto.setVisibility(View.VISIBLE);
        setGameList();
        // The callback gets a round label and its number (this parameter shadows the field round);
        // the title takes the label and that round's data is requested.
        popupWindowGameEnd = new PopupWindowGameEnd(this, gameList, new PopupWindowGameEnd.OperatCallBack() {
            @Override
            public void onClick(String gameRound, int round) {
                mTvTitle.setText(gameRound);
                getData(round);
            }
        });
        // Any touch reaching the popup clears the arrow's selected state; returning false lets the
        // popup process the touch as usual.
        popupWindowGameEnd.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindowGameEnd != null) {
                    mTvInto.setSelected(false);
                }
                return false;
            }
        });
        // The title starts on the first round label to match getData(1) below; if round is 0 or
        // less, the list is empty and the title keeps its layout text.
        if (gameList != null && gameList.size() > 0) {
            mTvTitle.setText(gameList.get(0));
        }
        getData(1);
    }

    /**
     * 设置轮次列表
     */
    public void setGameList() {
        // For round = 3 the loop runs i = 1, 2, 3 and adds three labels, each formatted through
        // game_end_no_round with the number as a string.
        for (int i = 1; i < round + 1; i++) {
            gameList.add(getResources().getString(R.string.game_end_no_round, String.valueOf(i)));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title bar opens the popup; the arrow is marked selected while it shows and is
        // cleared again by the touch interceptor.
        if (v == lyTitle) {
            if (popupWindowGameEnd != null) {
                mTvInto.setSelected(true);
                popupWindowGameEnd.showAtLocation(flTitle);
            }
        }
    }

    /**
     * 获取赛后数据
     */
    public void getData(int round) {
        // Each call queues its own request, and whichever response arrives fills the header and
        // posts an event.
        GameEndDataRequest getUserInfRequest = new GameEndDataRequest(new RequestHandler<GameEndDataModel>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure it toasts the error message and reveals the no-data layer, and the
                // header keeps whatever it showed before.
                CommonUI.toastMessage(GameEndDataActivity.this, error.getMessage());
                RlNoData.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(GameEndDataModel response) {
                if (response != null) {
                    // setHeadData must run before the event is built so that isLeftWin reflects
                    // this response and not the previous one.
                    setHeadData(response);
                    EventBusManager.NotifyGameEndData notifyGameEndData = new EventBusManager.NotifyGameEndData();
                    notifyGameEndData.model = response;
                    notifyGameEndData.isLeftWin = isLeftWin;
                    EventBus.getDefault().post(notifyGameEndData);
                } else {
                    RlNoData.setVisibility(View.VISIBLE);
                }
            }
        }, GameEndDataRequest.getJsonParamGameEndData(matchId, round));
        mRequestQuee.add(getUserInfRequest);
    }

    /**
     * 对界面头部数据填充
     */
    public void setHeadData(GameEndDataModel model) {
        // A missing or empty team list shows no-data and returns early, keeping leftMatch,
        // rightMatch and isLeftWin from the previous response.
        if (model == null || model.getTeamMatchDatas() == null || model.getTeamMatchDatas().size() == 0) {
            RlNoData.setVisibility(View.VISIBLE);
            return;
        }
        ArrayList<GameEndDataModel.TeamMatchDatasBean> matchDatasBean = model.getTeamMatchDatas();
        if (matchDatasBean != null) {
            if (matchDatasBean.size() > 0) {
                leftMatch = matchDatasBean.get(0);
            }
            if (matchDatasBean.size() > 1) {
                rightMatch = matchDatasBean.get(1);
            }
            if (leftMatch != null) {
                if (leftMatch.getTeam() != null) {
                    ImageLoader.getInstance().displayImage(leftMatch.getTeam().getLogo(), mIvLeft, CosApp.getDefaultImageOptions());
                    mTvLeftName.setText(leftMatch.getTeam().getName());
                }
                // The win badges depend only on the left team's flag: when the left team did not
                // win, the right badge shows even if rightMatch is null.
                if (leftMatch.isWin()) {
                    mIvRightWin.setVisibility(View.GONE);
                    mIvLeftWin.setVisibility(View.VISIBLE);
                    isLeftWin = true;
                } else {
                    mIvRightWin.setVisibility(View.VISIBLE);
                    mIvLeftWin.setVisibility(View.GONE);
                    isLeftWin = false;
                }
                // The shown duration comes from the left team's record, converted by
                // TimeUtil.secondToTime and appended to the label text.
                mTvTime.setText(getResources().getString(R.string.game_end_time) + TimeUtil.secondToTime(leftMatch.getDuration()));
                mTvLeftScore.setText(leftMatch.getKillAmount());
            }
            if (rightMatch != null) {
                if (rightMatch.getTeam() != null) {
                    ImageLoader.getInstance().displayImage(rightMatch.getTeam().getLogo(), mIvRight, CosApp.getDefaultImageOptions());
                    mTvRightName.setText(rightMatch.getTeam().getName());
                }
                mTvRightScore.setText(rightMatch.getKillAmount());
            }
        }
        // This is reached only when the list has at least one team entry, so the header holds data
        // before the no-data layer hides.
        RlNoData.setVisibility(View.GONE);
    }
}
