/*
 * Shows one team's detail page: the header, a preview of member avatars, chat access and a battle
 * log that loads in pages. The team id comes from the intent. getDetailData runs first, and its
 * callback fills the header through setData and then requests the first battle-log page. Each
 * pull-up from the bottom asks for the next page, and DealBattleLogData appends the results to the
 * shared matches list behind the adapter. setButtonState decides from the current game user's
 * membership whether the chat entry appears and the group topic is subscribed.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.RecordAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.RecentRecordRequest;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.MatchModelList;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.chat.mqtt.MqttOperation;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LinshiTeamActivity extends BaseNetActivity {

    /**
     * Intent extra key that intentActivity uses to pass the team id; initData reads it back, and
     * every request uses that id.
     */
    public static final String ID = "id";
    private RelativeLayout mRlDismiss;
    private LinearLayout llInfo1;
    private LinearLayout llInfo2;

    // 战斗日志
    private NoScrollListView mNlvBattle;
    private RecordAdapter recordAdapter;
    /**
     * Holds battle-log matches from all pages loaded so far; the adapter is bound to this same
     * list in initData and is handed it again after each page is appended.
     */
    private List<Match> matches = new ArrayList<Match>();
    private RelativeLayout rlNodata;
    private PullToRefreshScrollView scrollView;
    // 班级头像
    private CircleImageView mCIVLogo;
    // 班级名
    private TextView mTvName;
    // 班级简介
    private TextView mTvSlogen;
    private TextView mTvAddress;
    // 胜率
    private TextView mTvShengLv;
    // 胜场总次数
    private TextView mTvShengChang;
    // 负场总次数
    private TextView mTvFuChang;
    // 班级人数
    private TextView mTvMemberNums;
    // 聊聊
    private TextView mTvChat;
    // 布局-用户头像
    private LinearLayout mLlMemberContainer;
    private RelativeLayout mRlMemberContainer;
    /**
     * Passed to ImageGridUtils when member avatars are drawn; setButtonState sets it to false
     * before each draw.
     */
    private boolean showMemberAdd = false;
    private ArrayList<User> mUserList = new ArrayList<User>();
    private Team team;
    /**
     * Role handed to the member list screen; setButtonState sets it to 4, which the code marks as
     * a non-member.
     */
    private int curRole;
    /**
     * Counts the pages already received; the next request asks for mPageCount items starting at
     * mPageCount * mCurrentPage, so with 20 per page, page 2 starts at offset 40.
     */
    private int mCurrentPage = 0;
    /**
     * Index of the first page: an empty response while mCurrentPage still equals it means the team
     * has no battle log at all.
     */
    private int mInitPage = 0;
    private int mPageCount = 20;
    private TextView mTvNodata;
    private Team getTeam;
    private String mTeamid;

    public static final int IMG_MAX = 3; // 参赛队员头像限制显示数量

    /**
     * Starts this screen for the team with the given id, which is its only input.
     */
    public static void intentActivity(Context context, String id) {
        Intent intent = new Intent(context, LinshiTeamActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linshi_team);
        // initView must run before initData, because initData binds the adapter to the list view
        // found there and the network callbacks write into those views.
        initView();
        initData();
    }

    private void initView() {
        setTitle(mCtx.getString(R.string.juntuan_title));
        setLeftButtonVisibility(View.VISIBLE);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll);
        mCIVLogo = (CircleImageView) findViewById(R.id.ci_juntuan_icon);
        mTvName = ((TextView) findViewById(R.id.tv_juntuan_name));
        mTvAddress = ((TextView) findViewById(R.id.tv_juntuan_address));
        mRlDismiss = (RelativeLayout) findViewById(R.id.rl_dismiss);
        llInfo1 = (LinearLayout) findViewById(R.id.ll_info_1);
        llInfo2 = (LinearLayout) findViewById(R.id.ll_info_2);

        mTvSlogen = (TextView) findViewById(R.id.tv_juntuan_slogen);
        mTvNodata = (TextView) findViewById(R.id.tv_nodata);
        mTvShengLv = (TextView) findViewById(R.id.tv_juntuan_shenglv);
        mTvShengChang = (TextView) findViewById(R.id.tv_juntuan_shengchang);
        mTvFuChang = (TextView) findViewById(R.id.tv_juntuan_fuchang);
        mTvMemberNums = (TextView) findViewById(R.id.tv_chengyuan_num);
        mRlMemberContainer = (RelativeLayout) findViewById(R.id.rl_member_container);
        mRlMemberContainer.setOnClickListener(this);
        mLlMemberContainer = (LinearLayout) findViewById(R.id.hlv_team_numbers);
        mNlvBattle = (NoScrollListView) findViewById(R.id.nlv_battle_log);
        mTvChat = (TextView) findViewById(R.id.tv_juntuan_chat);
        rlNodata = (RelativeLayout) findViewById(R.id.rl_noteam);
        CommonUI.setTextShadowBg(mTvChat);

        // 上拉监听
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Only pull-from-end is enabled, so each pull-up loads the next battle-log page, and
        // onPullDownToRefresh is left empty.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                getBattleLogData();
                // The refresh indicator closes after a fixed 500 ms whether or not the page
                // request has returned; the list grows later, when DealBattleLogData receives the
                // page.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        scrollView.onRefreshComplete();
                    }
                }, 500);
            }
        });
    }

    private void initData() {
        mTeamid = getIntent().getStringExtra(ID);

        // The adapter keeps the shared matches list, so pages appended later show up without
        // binding the list view again.
        recordAdapter = new RecordAdapter(this, false);
        recordAdapter.setList(matches);
        mNlvBattle.setAdapter(recordAdapter);

        // The detail request goes first, and its callback starts the first battle-log page, so the
        // two loads run in sequence.
        getDetailData();
    }

    private void setData(Team team) {
        this.team = team;

        // Status 2 replaces both info blocks with the dismissed-team layout; any other status
        // shows the info blocks and hides that layout.
        if (team != null && team.getStatus() == 2) {
            mRlDismiss.setVisibility(View.VISIBLE);
            llInfo2.setVisibility(View.GONE);
            llInfo1.setVisibility(View.GONE);

        } else {
            llInfo2.setVisibility(View.VISIBLE);
            llInfo1.setVisibility(View.VISIBLE);
            mRlDismiss.setVisibility(View.GONE);
        }

        recordAdapter.setCurId(team.getName());
        // Chat visibility and the MQTT subscription depend on the current game user's membership
        // in this team.
        setButtonState(team);
        // 班级头像
        mImageLoader.displayImage(team.getLogo(), mCIVLogo,
                CosApp.getDefaultImageOptions(R.drawable.default_icon));

        // Replaced by the server's member list, which onClick later passes unchanged to the member
        // screen.
        mUserList = team.getMembers();
        mTvName.setText(team.getName());
        // An empty address or slogan clears the text instead of showing the formatted pattern with
        // nothing in it.
        if (StringUtils.isEmpty(team.getAddress())) {
            mTvAddress.setText("");
        } else {
            mTvAddress.setText(mCtx.getString(R.string.address_partten,
                    team.getAddress()));
        }

        if (StringUtils.isEmpty(team.getSlogen())) {
            mTvSlogen.setText("");
        } else {
            mTvSlogen.setText(team.getSlogen());
        }

        mTvShengLv.setText(team.getPercentWinRate());
        mTvShengChang.setText(mCtx.getString(R.string.many_field,
                team.getIntDuelWinTime()));
        mTvFuChang.setText(mCtx.getString(R.string.many_field,
                team.getIntFuChang()));
        mTvMemberNums.setText(mCtx.getString(R.string.many_member,
                team.getIntMembers()));

        // At most IMG_MAX avatars are drawn: with 5 members, subList(0, 3) passes the first three,
        // and with 2 members the whole list is passed.
        ImageGridUtils.setImageviewLinshiList(mCtx,
                mUserList.size() > IMG_MAX ? mUserList.subList(0, IMG_MAX)
                        : mUserList, mLlMemberContainer, showMemberAdd,
                this.team);
    }

    /**
     * Callback for the team detail request; both paths close the loading dialog that getDetailData
     * opened.
     */
    private class DealGetDetailData implements RequestHandler<TeamList> {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastMessage(mCtx, error.getMessage());
        }

        @Override
        public void onResponse(TeamList response) {
            CommonUI.MissLoadingDialog();
            // A missing team leaves the header untouched, but the battle log is still requested
            // below.
            if (response != null && response.getTeam() != null) {
                setData(response.getTeam());
            }

            getBattleLogData();

        }
    }

    private void getDetailData() {
        CommonUI.LoadingDialog(this);
        TeamRequest request = new TeamRequest(new DealGetDetailData(),
                TeamRequest.getJunTuanDetail(mTeamid));
        // 将request 添加到队列中
        mRequestQuee.add(request);
    }

    /**
     * Requests one page of the team's matches at the offset derived from mCurrentPage;
     * DealBattleLogData appends the result and advances the page counter.
     */
    private void getBattleLogData() {
        RecentRecordRequest battleLogRequest = new RecentRecordRequest(
                new DealBattleLogData(), RecentRecordRequest.getMatchs(
                        mTeamid, mPageCount
                                * mCurrentPage, mPageCount));
        mRequestQuee.add(battleLogRequest);

    }

    private class DealBattleLogData implements RequestHandler<MatchModelList> {

        @Override
        public void onErrorResponse(VolleyError error) {

            CommonUI.toastMessage(mCtx, error.getMessage());

        }

        @Override
        public void onResponse(MatchModelList response) {

            // An empty page ends paging: on the first page the no-data text is shown, on later
            // pages it stays hidden, and pull-up is disabled in both cases.
            if (response.matches == null || response.matches.size() == 0) {
                if (mCurrentPage == mInitPage) {
                    mTvNodata.setVisibility(View.VISIBLE);
                } else {
                    mTvNodata.setVisibility(View.GONE);
                }

                scrollView.setMode(PullToRefreshBase.Mode.DISABLED);

            } else {
                if (response != null && response.matches != null) {
                    matches.addAll(response.getMatches());
                    recordAdapter.setList(matches);
                    // A page shorter than mPageCount is the last one, so 7 results with a page
                    // size of 20 disable further pull-ups, while a full 20 keep them on.
                    if (response.matches.size() < mPageCount) {
                        scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
            }

            // The counter advances after every successful response, empty or not; errors only show
            // a toast and leave it as it is, so the next pull asks for the same offset again.
            mCurrentPage++;
        }
    }

    /**
     * Resets the role, the add-member flag and the right button, then shows the chat entry only
     * when the current game user is the team's leader or a member.
     */
    private void setButtonState(Team team) {
        // 当前用户身份4 是非战队成员
        curRole = 4;

        showMemberAdd = false;
        btnRight.setVisibility(View.INVISIBLE);

        if (team != null) {
            mTvChat.setText(R.string.legion);
            mTvChat.setOnClickListener(this);
            if (team.isLeader(CosApp.getGameUser().getUid())
                    || team.isMember(CosApp.getGameUser().getUid())) {
                mTvChat.setVisibility(View.VISIBLE);
            } else {
                mTvChat.setVisibility(View.GONE);
            }

        }

        // The group topic is subscribed whenever the chat entry ends up visible; the trailing # is
        // the MQTT wildcard that covers every subtopic under Group/<team id>.
        if (mTvChat.getVisibility() == View.VISIBLE) {

            MqttOperation.subscribe(mCtx, "Group/" + mTeamid + "/#", CosApp
                    .getInstance().getClinetHandle());

        }

    }

    /**
     * view的点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_member_container: // 班级成员
                // Opens the member list with the loaded team, its members and curRole; team stays
                // null until the detail request has returned.
                JunTuanMemberActivity.startActivty(mCtx, team, mUserList,
                        curRole);
                break;

            case R.id.tv_juntuan_chat: // 进入班级聊天
                // Starts the group chat keyed by the team id, with the current game user's name
                // and avatar as the sender.
                ChatActivity.startGroupChat(mCtx, team.getName(),
                        team.getLogo(), team.getId(), CosApp.getGameUser()
                                .getName(), CosApp.getGameUser().getAvatar(),
                        "1");
                break;

            default:
                break;
        }

    }

}
