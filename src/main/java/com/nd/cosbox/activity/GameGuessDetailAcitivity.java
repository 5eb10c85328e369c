/*
 * Shows the detail page of one bet. onCreate reads the bet id from the intent and requests the bet
 * with this activity as handler. onResponse then fills the bet, match and team-stat sections and
 * sends follow-up requests for the user's own orders, the profit ranking, head-to-head records,
 * each team's supporter avatars and the latest comments. Each follow-up has its own RequestHandler
 * inner class that writes into shared fields such as mBet, mMatch, myBetLogs, currentBetRanks and
 * myStand, and shows or hides its section. EventBus events for a placed bet, a changed comment
 * count or a like patch these lists in place and trigger fresh requests.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseFragmentActivity;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.BattleLogAdapter;
import com.nd.cosbox.adapter.BetOrderLogAdapter;
import com.nd.cosbox.adapter.CommontBetAdapter;
import com.nd.cosbox.adapter.MatchProfitAdapter;
import com.nd.cosbox.business.PostDongtaiRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.BattleLogRequest;
import com.nd.cosbox.business.graph.BetProfitStandingRequest;
import com.nd.cosbox.business.graph.GameBetHotRequest;
import com.nd.cosbox.business.graph.ReplyRequest;
import com.nd.cosbox.business.graph.model.BattleRecord;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.BetCommentList;
import com.nd.cosbox.business.graph.model.BetList;
import com.nd.cosbox.business.graph.model.BetOption;
import com.nd.cosbox.business.graph.model.GameSeasonModel;
import com.nd.cosbox.business.graph.model.GraphQlModel;
import com.nd.cosbox.business.graph.model.HistoryOfBet;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.Order;
import com.nd.cosbox.business.graph.model.ProfitStand;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.UserProfitList;
import com.nd.cosbox.business.model.TiebaServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.fragment.BattleLogFragment;
import com.nd.cosbox.fragment.CommentBetListFragment;
import com.nd.cosbox.fragment.DarenFragment;
import com.nd.cosbox.fragment.RanksMoreFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.cosbox.viewholder.ViewBetHolder;
import com.nd.cosbox.viewholder.ViewMatchHolder;
import com.nd.cosbox.viewholder.ViewOptionHolder;
import com.nd.cosbox.widget.ComparedProgress;
import com.nd.cosbox.widget.GameBetDialog;
import com.nd.cosbox.widget.MarqueeLayout;
import com.nd.cosbox.widget.MarqueeLayoutAdapter;
import com.nd.cosbox.widget.NinameDialog;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.cosbox.widget.SelectXiazhuTypePopupWindow;
import com.nd.cosbox.widget.XiazhuPopupWindow;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * package_name:com.nd.cosbox.activity<br>
 * description: 竞猜数据详情<br>
 */
public class GameGuessDetailAcitivity extends BaseNetActivity implements
        RequestHandler<BetList> {
    /**
     * Wraps the bet card; its glOptions grid holds the option views, and setOptionBackGroud marks
     * options against the orders in myBetLogs.
     */
    ViewBetHolder betHolder;
    ViewMatchHolder matchHolder;
    /**
     * One listener instance shared by every option view built in getOptionView; it reads the
     * BetOption and Bet back from the view's tags.
     */
    ClickXiaZhua clickXiaZhua = new ClickXiaZhua();
    /**
     * Header row of the team list, created on the first call to fillTeamsToFragmentTeams so that
     * later calls do not add a second header.
     */
    TeamViewHolder childHead;
    ShareDialogFragment shareDialog;


    // voley 相关
    public ArrayList<Order> myBetLogs;
    /**
     * Starts as the Bet extra from the intent, which may be absent, and is replaced by the server
     * copy in onResponse.
     */
    private Bet mBet;
    private Match mMatch;
    HistoryOfBet historyOfBet;
    /**
     * Copy of mBet.getStatus() taken in setGuessDetailData; getDate reads it to decide whether a
     * ranking request is sent.
     */
    private int state; // 当前比赛状态
    /**
     * Filled by getParams_2 before any request is built; every request in this class keys on it.
     */
    private String betId = ""; // 竞猜id
    /**
     * After a rank response this list holds myStand at index 0, followed by the other entries,
     * trimmed to the display size.
     */
    private ArrayList<ProfitStand> currentBetRanks;
    /**
     * Users from the supporter request of each side; each stays null until that side's response
     * arrives.
     */
    private ArrayList<User> leftDaren, rightDaren;// 左侧 右侧 icon 出现的人
    /**
     * Row for the current user that is prepended to the ranking; its earn comes from historyOfBet
     * and its place from a uid search of the ranks.
     */
    private ProfitStand myStand;
    /**
     * Picks the ranking cap in DealGetCurremtBetRank: 4 rows when true (own row plus three
     * others), 3 when false. Nothing in this class reassigns it.
     */
    private boolean showMyRank = true;
    // 初始化时获取
    private int groupPostion;
    private int childPostion;

    private NoScrollListView nsllLogs; // 战绩记录
    private NoScrollListView nsllRanks; // 排行榜
    private NoScrollListView nsllTeams;
    private NoScrollListView llistBattleLog; // 对战记录

    /**
     * Created on the first non-empty history response or on the first new order; after that, new
     * orders only call notifyDataSetChanged.
     */
    private BetOrderLogAdapter logAdapter;
    private MatchProfitAdapter profitAdapter; // 排行榜adapter

    // 根据数据显示隐藏
    private LinearLayout llLogs,llDatas;

    // 战绩记录
    private LinearLayout llNoLog,llTeams,llBattleLog,rlDrzcLog,llDrzcLog,llSqsjdb;
    CircleImageView leftIcon1,leftIcon2,leftIcon3,rightIcon1,rightIcon2,rightIcon3;

    /**
     * Five bars comparing the left and right team's stats, filled by setDataCompare; a bar is
     * hidden when either side's value is empty.
     */
    ComparedProgress cpCccs,cpBssl,cpZsb,cpCjzjq,cpCjjs;
    private TextView tvGameEndData;
    TextView tvNoDarenRight,tvNoDarenLeft,tvBattlaLogMore;
    private TextView tvCompNodata;
    // 排行榜
    private LinearLayout llNoRank, llRanks;

    private TextView tvRanksMore;
    // 头布局
    private View historyHeadView;
    /**
     * Ranking list header, inflated once by setRankListHeadView.
     */
    private View header;

    LinearLayout llMatch;
    private ScrollView scrollParent;

    /**
     * Same GridLayout instance as betHolder.glOptions; showBetOptions rebuilds its children.
     */
    private GridLayout glBetOpion;
    private ImageView ivRing;

    // 页面跳转 标志位
    public static String PARAM_ID = "id";
    /**
     * Intent extra keys. start() does not set PARAM_ID, so on that path betId is taken from the
     * Bet extra.
     */
    public static String PARAM_BET = "bet";
    public static String PARAM_MATCH = "mMatch";
    public static String PARAM_GROUPPOSITION = "groupposition";
    public static String PARAM_CHILDPOSITION = "childposition";


    public static int NOLOG = 1;
    public static int HASLOG = 2;
    /**
     * 跳转 竞猜详情
     * @param context
     * @param mRound
     * @param mBet
     */
    public static void start(Context context, Match mRound,
                             Bet mBet,int gourpPosition,int childPosition) {

        // Match and Bet travel as extras and are read back with getSerializableExtra in
        // getParams_2; the two positions are echoed back later in NotifyBetChange.
        Intent i = new Intent(context, GameGuessDetailAcitivity.class);
        i.putExtra(PARAM_MATCH, mRound); //赛事
        i.putExtra(PARAM_BET,mBet);
        i.putExtra(PARAM_GROUPPOSITION,gourpPosition);
        i.putExtra(PARAM_CHILDPOSITION, childPosition);
        context.startActivity(i);
    }

    //------------------吐槽模块--------------------
    private RelativeLayout mRlReplyContainer;
    private EditText mEtWriteContent;
    private LinearLayout mLlReplyList;
    private CheckBox mCkSyscDongTai;
    private TextView mTvReplyCommit, mTvContentLength, mTvNodata;
    private ImageView mIvAddLike, mIvReply;
    /**
     * Overlay behind the reply editor; clicking it calls hideReplyView.
     */
    private View mVmenban;//蒙版
    /**
     * Screenshot file name, used to build the path under the SD card's cosbox/screenImage folder
     * for both share actions.
     */
    private String mFileName;
    /**
     * Holds the trimmed, filtered reply text. syscDongTai reads this field, so submitReply must
     * set it before calling that method.
     */
    private String content;
    private NoScrollListView llistReply;
    private LinearLayout llNoReply;
    private TextView mTvReplyCheckMore,mTvAddLikeNum;
    private MarqueeLayout mlReplyContent;
    /**
     * Latest comments from DealReplyList; the like event searches it by id.
     */
    private ArrayList<BetComment> betCommentList;
    private CommontBetAdapter commontBetAdapter;
    /**
     * Ensures the no-reply placeholder is added to llNoReply only once across repeated empty
     * responses; it is reset when comments arrive.
     */
    private boolean isFirstNodata = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The EventBus registration comes before loading, and the comment
        // adapter exists before any reply response can call setReplyListView. getParams_2 sets
        // betId before getGuessDetailData builds the first request, and initView finds the views
        // that the handlers will touch.
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_game_guess_detail);
        commontBetAdapter = new CommontBetAdapter(GameGuessDetailAcitivity.this, mRequestQuee,1);
        getParams_2();
        initView();
        getGuessDetailData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the comment marquee; DealReplyList also starts it whenever it installs a new
        // adapter.
        mlReplyContent.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mlReplyContent.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no further events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to UMShareAPI so share flows started from the share dialog can
        // finish.
        UMShareAPI.get(mCtx).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点赞通知
     * @param param
     */
    public void onEventMainThread(EventBusManager.NotifyBetDianZan param) {
        // Finds the comment whose id matches the event, sets its likes to the absolute count
        // carried by the event rather than adding to the old value, and stops at the first match.
        String betId=param.id;
        for (BetComment betComment:betCommentList){
            if (betId.equals(betComment.getId())){
                betComment.setLikes(""+param.addLikeCount);
                commontBetAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    /**
     * 竞猜下注成功
     * @param param
     */
    public void onEventMainThread(EventBusManager.NotifyBetSuccessful param) {
        // Re-fetches the bet with this activity as handler, so onResponse runs again: the bet,
        // match and sections are refreshed and the order history is requested anew.
        GameBetHotRequest getGameBetRequest = new GameBetHotRequest(GameGuessDetailAcitivity.this,
                GameBetHotRequest.getSingleBet(betId));
        mRequestQuee.add(getGameBetRequest);
        // Shows the new order right away, ahead of the refreshed history, by inserting it at index
        // 0 so the newest comes first.
        if (param.order!=null) {
            if (myBetLogs==null) {
                myBetLogs = new ArrayList<Order>();
            }
            // The list may have been made INVISIBLE by showNoLogView, so it is shown again when
            // the first order appears.
            if (myBetLogs.size()==0) {
                nsllLogs.setVisibility(View.VISIBLE);
            }
            llNoLog.setVisibility(View.GONE);
            myBetLogs.add(0, param.order);
            if (logAdapter==null) {
                logAdapter = new BetOrderLogAdapter(myBetLogs);
                // The adapter takes its state from the current bet status; setLogListHeadView adds
                // the header only once.
                logAdapter.state=mBet.getStatus();
                setLogListHeadView(nsllLogs);
                nsllLogs.setAdapter(logAdapter);
            } else {
                logAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 评论增加和删除通知
     * @param param
     */
    public void onEventMainThread(EventBusManager.NotifyBetCommmCount param){
        // Adjusts the locally held comment total by one in either direction, then reloads the
        // comment preview whether or not mBet exists.
        if (mBet!=null){
            if (param.isAdd){
                mBet.setTotalComment(String.valueOf(mBet.getTotalComment()+1));
            }else {
                mBet.setTotalComment(String.valueOf(mBet.getTotalComment()-1));
            }
        }
        sendReplyListRequest();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Clicks are handled only when ViewUtils.isOverTime(v) returns true. The avatar icons are
        // matched by instance, and other views are matched by id.
        if (ViewUtils.isOverTime(v)) {
            if (v==tvBattlaLogMore){
                toBattleLogFragment();
            }else if(id==R.id.iv_game_guess_reply){
                if (CommonUI.checkNiNameAlterOrNot(mCtx)){
                    showReplyView();
                }else {
                    showReplyView();
                }

            }else if (id==R.id.tv_reply_commit){
                submitReply();
            }else if(id==R.id.iv_game_guess_addlike || id==R.id.ll_reply_list_container || id==R.id.tv_reply_check_more){
                if (null!=mBet){
                    if (mBet.getTotalComment()==0){
                        showReplyView();
                    }else {
                        toCommentListFragment();
                    }
                }
            }else if (id==R.id.v_ground){
                hideReplyView();
            }else if (v == leftIcon1 || v == leftIcon2 || v==leftIcon3) {
                clickDarenIcon(v,true);
            }else if (v == rightIcon1 ||  v == rightIcon2 || v==rightIcon3) {
                clickDarenIcon(v,false);
            }else if(id==R.id.btnRight){
                toCheckAgainstPlanWebActivity();
            }else if (id==R.id.tv_ranks_more){
                toMoreRanksFragment();
            }else if (id==R.id.tv_gameend_data){
                toGameEndDataActivity();
            }
        }
    }

    /**
     * Passes the match id and its BO round. The link that triggers this is shown only when
     * setDataCompare found a match, so mMatch is set by then.
     */
    private void toGameEndDataActivity() {
        Intent intent = new Intent(this,GameEndDataActivity.class);
        intent.putExtra("match_id",mMatch.getId());
        intent.putExtra("round",mMatch.getBORound());
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key-down closes the reply editor if it is open and otherwise finishes; either
        // way the event counts as consumed, and other keys fall through to the superclass.
        boolean isConsume = false;
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mRlReplyContainer.getVisibility()==View.VISIBLE){
                hideReplyView();
            }else {
                finish();
            }
            isConsume = true;
        }
        if (!isConsume){
            isConsume = super.onKeyDown(keyCode, event);
        }
        return isConsume;
    }

    /**
     * 获取竞猜详情
     *
     * @param error
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Any failure of the bet request closes the page. This also applies to the refresh sent
        // after NotifyBetSuccessful, because that request uses this activity as handler too.
        CommonUI.MissLoadingDialog();
        finish();
        CommonUI.toastMessage(this, R.string.network_lose);
    }

    /**
     * 获取竞猜详情
     *
     * @param response
     */
    @Override
    public void onResponse(BetList response) {
        // A response without a bet closes the page with a toast; otherwise the server bet and its
        // match replace what came in the intent.
        CommonUI.MissLoadingDialog();
        if (response==null||response.getBet()==null){
            finish();
            CommonUI.toastMessage(this,R.string.no_bet_error);
        }else {
            // setGuessDetailData runs first because it sets state, which getDate later checks. The
            // three follow-up requests need mMatch, taken here from the bet.
            mBet=response.getBet();
            mMatch=mBet.getMatch();
            setGuessDetailData();
            // Sends the fresh bet back to the calling list, with the intent positions, on every
            // successful load.
            NotifyrefreshGuessListView();
            sendBattleLogRequest();
            sendDarenZhichiRequest();
            sendReplyListRequest();
        }
    }

    /**
     * Returns null when there is no match or no game, which toCheckAgainstPlanWebActivity treats
     * as no link.
     */
    private String getAgainstPlanUrl(){
        String url=null;
        if (mMatch!=null&&mMatch.getGame()!=null){
            url=mMatch.getGame().getAgainstPlanURL();
        }
        return url;
    }

    /**
     * Builds the label used for the comment list and the synced post. With a match it concatenates
     * game name, schedule name, left team, " VS " and right team, then the bet's short name; for
     * example game "G", schedule "S", teams "A" and "B", short name "X" give "G S A VS B X".
     * Missing parts are skipped with their spacing.
     */
    private String getSourceName(){
        String srcName = "";
        if (mMatch == null) {
            // Without a match the bet's full name is used instead of its short name.
            srcName = mBet.getName();
        } else {
            if (mMatch.getGame() != null) {
                srcName += mMatch.getGame().getName() + " ";
            }
            if (mMatch.getSchedule() != null) {
                srcName += mMatch.getSchedule().getName() + " ";
            }
            if (mMatch.getLeftTeam() != null) {
                srcName += mMatch.getLeftTeam().getName();
            }
            if (mMatch.getRightTeam() != null) {
                srcName += " VS ";
                srcName += mMatch.getRightTeam().getName() + " ";
            }
            // The short name is appended even when every match part is missing.
            srcName += mBet.getShortName();
        }
        return srcName;
    }

    /**
     * 竞猜详情返回后 更新竞猜列表中选中项
     */
    private void NotifyrefreshGuessListView() {
        // The event carries the refreshed bet and the group and child positions the caller
        // supplied, defaulting to 0.
        EventBusManager.NotifyBetChange notifyBetChange=new EventBusManager.NotifyBetChange();
        notifyBetChange.bet=mBet;
        notifyBetChange.childPosition=childPostion;
        notifyBetChange.groupPosition=groupPostion;
        EventBus.getDefault().post(notifyBetChange);

    }

    private void getParams_2() {
        // PARAM_ID is consulted only when there is no Bet extra; with neither extra, betId becomes
        // whatever getStringExtra returns for a missing key.
        mBet = (Bet) getIntent().getSerializableExtra(PARAM_BET);
        if (mBet!=null){
            betId=mBet.getId();
        }else{
            betId=getIntent().getStringExtra(PARAM_ID);
        }
        mMatch = (Match) getIntent().getSerializableExtra(PARAM_MATCH);
        // Missing positions default to 0.
        groupPostion=getIntent().getIntExtra(PARAM_GROUPPOSITION,0);
        childPostion=getIntent().getIntExtra(PARAM_CHILDPOSITION,0);

    }

    private void initView() {
        // The right text button is hidden below; the icon button appears only through
        // showDuizhentuBtn once the bet loads.
        setTitle(getString(R.string.game_guess_detail_title));
        setLeftButtonVisibility(View.VISIBLE);
        setRightButtonText(getString(R.string.share));

        scrollParent = (ScrollView) findViewById(R.id.scroll_parent);
        // The ring image is looked up inside the scroll view and always hidden on this page.
        ivRing = (ImageView) scrollParent.findViewById(R.id.iv_ring);
        ivRing.setVisibility(View.GONE);
        llMatch = (LinearLayout) findViewById(R.id.layout_match);
        llRanks = (LinearLayout) findViewById(R.id.ll_ranks);


        // 排行榜
        llNoLog = (LinearLayout) findViewById(R.id.log_nodata);
        llNoRank = (LinearLayout) findViewById(R.id.rank_nodata);
        llNoReply = (LinearLayout) findViewById(R.id.reply_nodata);
        nsllRanks = (NoScrollListView) findViewById(R.id.llist_ranks);

        tvRanksMore=(TextView)findViewById(R.id.tv_ranks_more);
        llLogs = (LinearLayout) findViewById(R.id.ll_logs);
        nsllLogs = (NoScrollListView) findViewById(R.id.llist_logs);

        llSqsjdb = (LinearLayout)findViewById(R.id.ll_sqsjdb);
        llDatas = (LinearLayout)findViewById(R.id.ll_datas) ;
        tvGameEndData=(TextView)findViewById(R.id.tv_gameend_data);
        tvCompNodata=(TextView)findViewById(R.id.tv_comp_nodata);
        cpCccs=(ComparedProgress)findViewById(R.id.cp_cccs);
        cpBssl=(ComparedProgress)findViewById(R.id.cp_bssl);
        cpZsb=(ComparedProgress)findViewById(R.id.cp_zsb);
        cpCjzjq=(ComparedProgress)findViewById(R.id.cp_cjzjq);
        cpCjjs=(ComparedProgress)findViewById(R.id.cp_cjjs);


        llBattleLog=(LinearLayout)findViewById(R.id.ll_battle_log);
        llistBattleLog=(NoScrollListView)findViewById(R.id.llist_battle_log);
        //吐槽列表Listview
        llistReply=(NoScrollListView)findViewById(R.id.llist_replys);

        //暂无队伍
        llTeams=(LinearLayout)findViewById(R.id.ll_teams);
        nsllTeams = (NoScrollListView)findViewById(R.id.llist_teams);

        //达人支持模块
        llDrzcLog=(LinearLayout)findViewById(R.id.ll_drzc_log);
        rlDrzcLog=(LinearLayout)findViewById(R.id.rl_drzc_log);
        leftIcon1=(CircleImageView)findViewById(R.id.icon_left_1);
        leftIcon2=(CircleImageView)findViewById(R.id.icon_left_2);
        leftIcon3=(CircleImageView)findViewById(R.id.icon_left_3);
        rightIcon1=(CircleImageView)findViewById(R.id.icon_right_1);
        rightIcon2=(CircleImageView)findViewById(R.id.icon_right_2);
        rightIcon3=(CircleImageView)findViewById(R.id.icon_right_3);

        tvNoDarenLeft=(TextView)findViewById(R.id.tv_no_daren_left);
        tvNoDarenRight=(TextView)findViewById(R.id.tv_no_daren_right);

        tvBattlaLogMore=(TextView)findViewById(R.id.tv_battla_log_more);
        mTvReplyCheckMore=(TextView)findViewById(R.id.tv_reply_check_more);
        mTvReplyCheckMore.setOnClickListener(this);
        // 竞猜
        RelativeLayout item_game_bet = (RelativeLayout) findViewById(R.id.rl_bet);
        // The bet card holder wraps rl_bet, and the match holder wraps the match layout; both are
        // filled in setGuessDetailData.
        betHolder = new ViewBetHolder(scrollParent, item_game_bet);
        matchHolder = new ViewMatchHolder(llMatch);

        // 竞猜选项
        glBetOpion = betHolder.glOptions;
        btnRightTv.setVisibility(View.GONE);
        initShareDialog();
        mIvAddLike = (ImageView)findViewById(R.id.iv_game_guess_addlike);
        mTvAddLikeNum = (TextView)findViewById(R.id.tv_addlike_num);
        mLlReplyList = (LinearLayout)findViewById(R.id.ll_reply_list_container);
        mlReplyContent = (MarqueeLayout)findViewById(R.id.ml_content_container);
        mIvReply = (ImageView)findViewById(R.id.iv_game_guess_reply);
        mRlReplyContainer = (RelativeLayout)findViewById(R.id.rl_reply_container);
        mTvReplyCommit = (TextView)findViewById(R.id.tv_reply_commit);
        mEtWriteContent = (EditText)findViewById(R.id.et_write_content);
        // Keeps the length counter next to the editor in step with the typed text.
        mEtWriteContent.addTextChangedListener(new TextChangeListener());
        mTvContentLength = (TextView)findViewById(R.id.tv_content_length);
        mTvNodata = (TextView)findViewById(R.id.tv_noda);
        mVmenban = findViewById(R.id.v_ground);
        mCkSyscDongTai = (CheckBox)findViewById(R.id.ck_sysc_dongtai);
        // The sync-to-feed checkbox is always offered on this page; showReplyView ticks it each
        // time the editor opens.
        mCkSyscDongTai.setVisibility(View.VISIBLE);
        mLlReplyList.setOnClickListener(this);
        mIvAddLike.setOnClickListener(this);
        mIvReply.setOnClickListener(this);
        mTvReplyCommit.setOnClickListener(this);
        mVmenban.setOnClickListener(this);
        tvBattlaLogMore.setOnClickListener(this);
        tvRanksMore.setOnClickListener(this);
        tvGameEndData.setOnClickListener(this);
    }


    /**
     * 请求 竞猜信息
     */
    private void getGuessDetailData() {
        // The loading dialog is dismissed in both onResponse and onErrorResponse.
        CommonUI.LoadingDialog(this);
        GameBetHotRequest getGameBetRequest = new GameBetHotRequest(
                GameGuessDetailAcitivity.this, GameBetHotRequest.getSingleBet(betId));
        mRequestQuee.add(getGameBetRequest);
    }

    private void toBattleLogFragment() {
        // tvBattlaLogMore is made visible only by DealGetBattleLog, whose request is sent only
        // when isHaveBothTeam is true, so both team ids exist here.
        MobclickAgent.onEvent(this,"battle_log_more");
        Bundle bundle = new Bundle();
        bundle.putString("battle_log_left", mMatch.getLeftTeam().getId());
        bundle.putString("battle_log_right", mMatch.getRightTeam().getId());
        bundle.putSerializable("battle_match",mMatch);
        BodyActivity.StartActivity(mCtx, getString(R.string.game_bet_battle_log),
                BattleLogFragment.class, false, bundle);
    }

    private void toCommentListFragment() {
        Bundle bundle = new Bundle();
        // The comment list fragment receives betId under the key "commentId", together with the
        // source label from getSourceName.
        bundle.putString("commentId", betId);
        bundle.putString("srcname",getSourceName());
        BodyActivity.StartActivity(this, CommentBetListFragment.class, bundle);
    }

    /**
     * 前往对阵图补充的webView
     */
    void toCheckAgainstPlanWebActivity() {
        // Opens the landscape web page only when the game has a non-empty against-plan URL.
        if (!StringUtils.isNullEmpty(getAgainstPlanUrl())) {
            WebViewHorizonActivity.startDuizhentu(this, getAgainstPlanUrl());
        }
    }

    /**
     * 前往更多排行
     */
    void toMoreRanksFragment() {
        // Opens the generic fragment container with a title, the fragment class and a nested
        // bundle holding the bet id.
        Intent intent = new Intent(mCtx, BaseFragmentActivity.class);
        intent.putExtra("title",mCtx.getResources().getString(R.string.game_guess_detail_rank));
        intent.putExtra("class", RanksMoreFragment.class);
        Bundle bundle=new Bundle();
        bundle.putString("bet_id",betId);
        intent.putExtra("bundle",bundle);
        startActivity(intent);

    }

    /**
     * 点击达人头像
     * @param isLeft true 左侧头像，false 右侧头像
     */
    void clickDarenIcon(View v,boolean isLeft){
        // Icons set up by setIcon in individual mode carry uid and name tags and open that user's
        // page. Icons in list mode carry no tags and instead open DarenFragment for the bet and
        // the matching side's team.
        MobclickAgent.onEvent(mCtx,"daren_click_count");
        String uid= (String) v.getTag(R.string.tag_uid);
        String uname=(String)v.getTag(R.string.tag_uname);
        // Both tags are needed; if either is missing the click falls through to the list branch.
        if (uid!=null&&uname!=null){
            Intent intent=new Intent(mCtx,OtherPersonActivity.class);
            intent.putExtra("uid",uid);
            intent.putExtra("title",uname);
            mCtx.startActivity(intent);
        }else if (mBet!=null&&mMatch!=null){
            Bundle bundle=new Bundle();
            bundle.putString(DarenFragment.PARAM_BET_ID,betId);
            if (isLeft){
                bundle.putString(DarenFragment.PARAM_TEAM_ID,mMatch.getLeftTeam().getId());
            }else {
                bundle.putString(DarenFragment.PARAM_TEAM_ID,mMatch.getRightTeam().getId());
            }
            BodyActivity.StartActivity(mCtx, getString(R.string.game_bet_darenzhichi),
                    DarenFragment.class, false, bundle);
        }
     }

    /**
     * 显示回复view
     */
    private void showReplyView(){
        // Focus is requested before the soft keyboard is shown so the keyboard targets this field;
        // sync is re-ticked on every open, and the marquee row is swapped for the editor.
        mEtWriteContent.requestFocus();
        InputMethodUtils.showSoftInputMethod(mCtx, mEtWriteContent);
        //默认点选同步到动态
        mCkSyscDongTai.setChecked(true);

        //隐藏弹幕列表布局
        mLlReplyList.setVisibility(View.GONE);
        //显示编辑布局
        mRlReplyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏回复view
     */
    private void hideReplyView(){
        // Reverses showReplyView: the editor is hidden, the marquee row comes back, and the
        // keyboard is collapsed using the editor's window token.
        mRlReplyContainer.setVisibility(View.GONE);
        mLlReplyList.setVisibility(View.VISIBLE);
        // Does not clear the text; only a successful submit does that.
        InputMethodUtils.collapseSoftInputMethod(mCtx, mEtWriteContent.getWindowToken());
    }

    /**
     * 提交弹幕
     */
    private void submitReply(){
        // Without a network connection nothing is sent and the commit button stays enabled.
        if (!HttpToolKit.isNetworkAvailable(mCtx)) {
            CommonUI.toastMessage(mCtx, mCtx.getString(R.string.please_connect_network));
        } else {
            content = mEtWriteContent.getText().toString().trim();
            // The text is trimmed first, so input made only of whitespace is rejected as empty.
            if (content.isEmpty()||content==null){
                CommonUI.toastMessage(mCtx, mCtx.getString(R.string.content_no_empty));
            }else{
                // The commit button stays disabled until dealSubmitReplyBetId receives either a
                // response or an error.
                mTvReplyCommit.setClickable(false);
                MobclickAgent.onEvent(mCtx, "bet_reply");
                //敏感词替换
                content = SensitivewordFilter.getInstance().replaceSensitiveWord(content, 1, "*");
                if (mCkSyscDongTai.isChecked()) {
                    // The feed post is sent on its own request and does not wait for the reply
                    // result.
                    syscDongTai();
                }
                // The reply is tied to betId and sent with the user's token.
                ReplyRequest replyRequest = new ReplyRequest(new dealSubmitReplyBetId(), ReplyRequest.replyBetRefid(CosApp.getToken(), betId,StringEscapeUtils.escapeString(content)));
                mRequestQuee.add(replyRequest);
            }
        }
    }


    /**
     * 同步到动态
     */
    private void syscDongTai(){
        // Fills the post with the tieba user's sid, the filtered content, the source label and an
        // in-app link that carries betId.
        PostDongtaiRequest.PostParam param = new PostDongtaiRequest.PostParam();
        param.params.sid = CosApp.getmTiebaUser().getSid();
        param.params.content = content;
        param.params.src_name = getSourceName();
        param.params.src_link = "app://com.nd.cosbox/game?id="+betId;
        PostDongtaiRequest postRequest = new PostDongtaiRequest(new DealPostListener(param), param);
        mRequestQuee.add(postRequest);
    }


    /**
     * 初始化分享Dialog
     */

    private void initShareDialog() {
        // Adds two share entries. The tieba entry hands the screenshot path to TiebaPostActivity
        // through the static AbsPostActivity.mUploadImgPaths before starting it; the local entry
        // saves the screenshot.
        shareDialog = new ShareDialogFragment();
        shareDialog.overaddListener(R.string.share_tieba, new ShareDialogFragment.MediaListener() {
            @Override
            public void onChoose(int media) {
                // The upload path is set before startActivity so the post screen can read it when
                // it opens.
                Intent i = new Intent(mCtx, TiebaPostActivity.class);
                ArrayList<String> filePath = new ArrayList<String>();
                filePath.add(CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName);
                AbsPostActivity.mUploadImgPaths = filePath;
                startActivity(i);

            }
        });

        shareDialog.overaddListener(R.string.share_local, new ShareDialogFragment.MediaListener() {
            @Override
            public void onChoose(int media) {
                saveCurrentImage();

            }
        });

    }

    /**
     * 投注页面 请求魅力值排行数据
     */
    private void getDate() {
        // 只有已结算的 才有魅力之榜
        if (state == Bet.STATE_COUNTED) {
            // Runs only when state equals Bet.STATE_COUNTED. getDate is called after the history
            // response, after a history error, and from showNoLogView, so each history result
            // leads to at most one ranking request.
            currentBetRanks = null; // 先清空，再请求，保证没有加载到为空时的数据
            String paramString = BetProfitStandingRequest
                    .getJsonParamBetRanks(betId);
            // The response goes to DealGetCurremtBetRank, which either fills nsllRanks or shows
            // the no-rank view.
            mRequestQuee.add(new BetProfitStandingRequest(
                    new DealGetCurremtBetRank(), paramString));
            // The section is shown before the data arrives; the handler then swaps in the list or
            // the placeholder.
            llRanks.setVisibility(View.VISIBLE);
            nsllRanks.setVisibility(View.VISIBLE);
        }

    }


    /**
     * 请求战绩记录 数据
     */
    private void getCurrentBetLog() {
        // Requests the current user's order history for this bet with the user's token;
        // DealGetCurremtBetHistory handles the result.
        GameBetHotRequest getGameBetRequest = new GameBetHotRequest(new DealGetCurremtBetHistory(),
                GameBetHotRequest.getHistroyOfSingleBet(betId, CosApp.getToken(), 100, 0));
        mRequestQuee.add(getGameBetRequest);

    }


    /**
     * 获取竞猜详情返回后赋值
     */
    private void setGuessDetailData() {
        // 对阵图
        showDuizhentuBtn();
        // The against-plan button and the stat comparison depend only on mMatch, so they run
        // before the mBet check.
        setDataCompare();
        betHolder.setDetailData(mBet);
        if (mBet != null) {

            state = mBet.getStatus(); // 当前比赛状态
            //在竞猜之后显示战绩记录
            if (state != Bet.STATE_BEFORE){
                // Cleared so that setOptionBackGroud below marks no options until
                // DealGetCurremtBetHistory calls it again with the fresh orders.
                myBetLogs=null;
                getCurrentBetLog();
                llLogs.setVisibility(View.VISIBLE);
                nsllLogs.setVisibility(View.VISIBLE);
            }
            // The match section is filled from the bet's own match rather than from mMatch.
            matchHolder.setDetailData(mBet, mBet.getMatch());

            // 竞猜类型
            showBetOptions();
            // Marks the options the user has bet on, using myBetLogs as it is at this moment.
            betHolder.setOptionBackGroud(myBetLogs, glBetOpion);
        }
        // 如果当前定位不再竞猜页面顶部，回到顶部，否则停留在当前位置
        scrollParent.fullScroll(ScrollView.FOCUS_UP);
        scrollParent.smoothScrollTo(0, 0);

    }

    /**
     * With no match the button is hidden; with a match but no URL its visibility is left
     * unchanged.
     */
    void showDuizhentuBtn(){
        if (mMatch==null){
            setRightButtonVisibility(View.GONE);
        }else{
            GameSeasonModel model=mMatch.getGame();
            if (model!=null&&!StringUtils.isNullEmpty(model.getAgainstPlanURL())){
                setRightButton();
            }
        }
    }

    /**
     * True only when the match exists, both teams exist and both team ids are non-empty; the
     * battle-record and supporter requests depend on this.
     */
    private boolean isHaveBothTeam(){
        if (
                mMatch==null||
                mMatch.getRightTeam()==null||
                mMatch.getLeftTeam()==null||
                StringUtils.isNullEmpty(mMatch.getRightTeam().getId())||
                StringUtils.isNullEmpty(mMatch.getLeftTeam().getId())
                )
        {
            return false;
        }
        return true;
    }

    private void sendBattleLogRequest(){
        // With both teams the head-to-head records are requested for the left and right team ids.
        if (isHaveBothTeam()){
            BattleLogRequest battleLogRequest =new BattleLogRequest(
                    new DealGetBattleLog(),
                    BattleLogRequest.getBattleLog(mMatch.getLeftTeam().getId(),mMatch.getRightTeam().getId()));
            mRequestQuee.add(battleLogRequest);
        }else{
            // Otherwise a team table is built from the bet options that carry a team.
            fillTeamsToFragmentTeams(mBet.getBetOptions(), nsllTeams);
        }
    }

    private void sendDarenZhichiRequest(){
        // Skipped without a bet id or without both teams; one request is sent per side, each with
        // a handler that knows its side.
        if(mBet==null||mBet.getId()==null||!isHaveBothTeam()){
            return;
        }
        BattleLogRequest l =new BattleLogRequest(
                new DealGetDarenZhichi(true),
                BattleLogRequest.getDaren(
                        mBet.getId(),mMatch.getLeftTeam().getId()));
        mRequestQuee.add(l);
        BattleLogRequest r =new BattleLogRequest(
                new DealGetDarenZhichi(false),
                BattleLogRequest.getDaren(
                        mBet.getId(),mMatch.getRightTeam().getId()));
        mRequestQuee.add(r);
    }

    private void sendReplyListRequest(){
        ReplyRequest getScroListRequest = new ReplyRequest(
                new DealReplyList(), ReplyRequest.getScroBetReplyList(CosApp.getToken(), betId, 1, 0, 5));
        mRequestQuee.add(getScroListRequest);
    }

    /**
     * 对阵图按钮样式
     */
    protected void setRightButton() {
        // The icon replaces the text variant of the right button.
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.drawable.icon_dzt);
        btnRightTv.setVisibility(View.GONE);
    }

    // 设置对比进度条
    boolean needHide=true;
    private void setDataCompare() {
        if (mMatch==null||
                mMatch.getRightTeam()==null||
                mMatch.getLeftTeam()==null){
            return;
        }
        // The comparison section appears whenever both teams exist, even if every stat is empty;
        // in that case tvCompNodata is shown instead of the rows.
        llSqsjdb.setVisibility(View.VISIBLE);
        Team leftTeam = mMatch.getLeftTeam();
        Team rightTeam = mMatch.getRightTeam();
        needHide=true;
        setCompare(cpCccs,leftTeam.getAttendCount(),rightTeam.getAttendCount());
        setCompare(cpCjjs,leftTeam.getAvgKill(),rightTeam.getAvgKill());
        setCompare(cpCjzjq,leftTeam.getAvgMoney(),rightTeam.getAvgMoney());
        // Win rate is drawn against a fixed total of 1, while the other bars use the sum of both
        // sides; for example win rates "0.6" and "0.4" give a total of 1, and KDA "3" and "1" give
        // 4.
        setCompare(cpBssl,leftTeam.getWinRate(),rightTeam.getWinRate(),1);
        setCompare(cpZsb,leftTeam.getKDA(),rightTeam.getKDA());
        tvCompNodata.setVisibility(needHide?View.VISIBLE:View.GONE);
        llDatas.setVisibility(needHide?View.GONE:View.VISIBLE);

        // The end-of-game data link appears only when the match state is 2 and isSyncCosData() is
        // true.
        if (mMatch.getState() == 2&&mMatch.isSyncCosData()){
            tvGameEndData.setVisibility(View.VISIBLE);
        }else {
            tvGameEndData.setVisibility(View.GONE);
        }

    }
    /**
     * When both strings are non-empty they are parsed as floats and their sum is passed as the
     * total; for example "12" and "8" give 20. Text that Float.parseFloat cannot read throws
     * NumberFormatException, and an empty value on either side hides the bar.
     */
    private void setCompare(ComparedProgress cp,String str1,String str2){
        if (!StringUtils.isEmpty(str1)&&!StringUtils.isEmpty(str2)){
            needHide=false;
            float f1=0,f2=0;
            if (!StringUtils.isEmpty(str1)){
                f1=Float.parseFloat(str1);
            }
            if (!StringUtils.isEmpty(str2)){
                f2=Float.parseFloat(str2);
            }
            float all=f1+f2;
            cp.setProgressData(str1,str2,all);
        }else{
            cp.setVisibility(View.GONE);
        }

    }

    /**
     * Same as the method above, but the caller chooses the total.
     */
    private void setCompare(ComparedProgress cp,String str1,String str2,float all){
        if (!StringUtils.isEmpty(str1)&&!StringUtils.isEmpty(str2)){
            needHide=false;
            cp.setProgressData(str1,str2,all);
        }else{
            cp.setVisibility(View.GONE);
        }
    }

    /**
     * 显示竞猜选项
     */
    private void showBetOptions() {
        // When options is null the grid keeps its current children.
        ArrayList<BetOption> options = mBet.getBetOptions();
        if (options != null) {
            // Removes the old children so a reload adds exactly one view per option, in list
            // order.
            glBetOpion.removeAllViews();
            for (int i = 0; i < options.size(); i++) {
                BetOption option = options.get(i);
                glBetOpion.addView(getOptionView(option, glBetOpion, mBet));
            }

        }
    }

    /**
     * 显示暂无战队
     * @param options
     * @param nsListView
     */
    void fillTeamsToFragmentTeams(ArrayList<BetOption> options,NoScrollListView nsListView){
        // Keeps only options that carry a team; when none do, the method returns and the team
        // section keeps its current visibility.
        ArrayList<BetOption> betOptions=new ArrayList<>();
        if (options!=null){
            for (int i=0;i<options.size();i++){
                if (options.get(i).getTeam()!=null){
                    betOptions.add(options.get(i));
                }
            }
        }
        // For example, 3 options with one lacking a team give 2 rows.
        if (betOptions.size()==0){
            return;
        }
        // The header uses the same row layout as the data rows, recoloured, and is added only the
        // first time.
        if (childHead == null) {
            childHead = new TeamViewHolder(nsListView);
            childHead.tvTeamName.setTextColor(getResources().getColor(R.color.search_box_tv));
            childHead.tvSupports.setTextColor(getResources().getColor(R.color.search_box_tv));
            childHead.tvWinRate.setTextColor(getResources().getColor(R.color.search_box_tv));
            childHead.tvKillRate.setTextColor(getResources().getColor(R.color.search_box_tv));
            nsListView.addHeaderView(childHead.convertView);
        }

        // A fresh adapter is installed on each call, with its datas set before setAdapter.
        TeamAdpter teamAdpter=new TeamAdpter();
        teamAdpter.datas=betOptions;
        nsListView.setVisibility(View.VISIBLE);
        llTeams.setVisibility(View.VISIBLE);
        nsListView.setAdapter(teamAdpter);
    }




    // 截屏保存到本地
    private void saveCurrentImage() {
        // The toast with the saved path is shown only when the screenshot was saved.
        if (CommonUtils.getandSaveCurrentImage(mCtx, mFileName)) {
            CommonUI.toastMessage(
                    mCtx,
                    getString(R.string.share_local_url, CommonUtils
                            .getSDCardPath()
                            + "/cosbox/screenImage/" + mFileName));
        }
    }

    public View getOptionView(BetOption oneCurrentPage, final ViewGroup parent,
                              Bet bet) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View convertView = null;
        // A null option or one whose id is "-1" gets the placeholder layout; any other option
        // needs a non-null id for this check.
        if (oneCurrentPage == null||oneCurrentPage.getId().equals("-1")) {
            convertView = layoutInflater.inflate(R.layout.item_guess_child_nodata, null);
        }else {
            // 竞猜选项
            ViewOptionHolder optionHolder = new ViewOptionHolder(parent);
            optionHolder.setData(bet, oneCurrentPage);
            convertView = optionHolder.convertView;
        }
        // The option, which may be null, goes in the default tag and the bet under
        // guess_detail_bet; ClickXiaZhua reads both back from these tags.
        convertView.setTag(oneCurrentPage);
        convertView.setTag(R.string.guess_detail_bet, bet);
        convertView.setOnClickListener(clickXiaZhua);

        return convertView;

    }


    /**
     * 设置魅力值排行 的listView头
     */
    private void setRankListHeadView(NoScrollListView nsllRanks) {
        // The header is added only if none exists yet and the list has no header views.
        if (header == null && nsllRanks.getHeaderViewsCount() == 0) {
            LayoutInflater l = LayoutInflater.from(mCtx);
            header = l.inflate(R.layout.item_charm_standing, null);// 默认样式
            TextView place = (TextView) header.findViewById(R.id.place);
            header.findViewById(R.id.icon).setVisibility(View.GONE);
            TextView name = (TextView) header.findViewById(R.id.name);
            TextView worth = (TextView) header.findViewById(R.id.worth);
            View user = header.findViewById(R.id.user);
            // The user column is centred by giving it FrameLayout params copied from its current
            // ones, with gravity set to CENTER.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    user.getLayoutParams());
            params.gravity = (Gravity.CENTER);
            user.setLayoutParams(params);
            // The place column is set to 15sp and the header texts are drawn on a transparent
            // background.
            place.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ViewUtils.setBtn(place, getResources().getString(R.string.ranking),
                    R.color.trans, R.color.search_box_tv);
            ViewUtils.setBtn(name, getResources().getString(R.string.names),
                    R.color.trans, R.color.search_box_tv);
            ViewUtils.setBtn(worth, getResources().getString(R.string.bet_profit),
                    R.color.trans, R.color.search_box_tv);
            nsllRanks.addHeaderView(header);

        }

    }

    /**
     * 设置战绩记录的listView头
     *
     */
    private void setLogListHeadView(NoScrollListView nsllLogs) {
        // The log header is inflated once. Its profit label depends on the bet status at that
        // moment, and because the header is never rebuilt, the label is chosen only at first
        // creation.
        if (historyHeadView == null) {
            LayoutInflater l = LayoutInflater.from(mCtx);
            historyHeadView = l.inflate(R.layout.item_bet_log, null);
            TextView profit = (TextView) historyHeadView.findViewById(R.id.tv_team_profit);
            TextView name = (TextView) historyHeadView.findViewById(R.id.tv_team_name);
            TextView money = (TextView) historyHeadView.findViewById(R.id.tv_team_money);
            historyHeadView.findViewById(R.id.tv_team_name_line).setVisibility(View.GONE);
            historyHeadView.findViewById(R.id.tv_team_name_rate).setVisibility(View.GONE);
            ViewUtils.setBtn(profit, getResources().getString(R.string.game_guess_detail_ygsy),
                    R.color.trans, R.color.text_light_gray);
            // A counted bet shows the final-profit label instead of the expected-profit label.
            if (mBet.getStatus()==Bet.STATE_COUNTED){
                ViewUtils.setBtn(profit, getResources().getString(R.string.game_guess_detail_sy),
                        R.color.trans, R.color.text_light_gray);
            }
            ViewUtils.setBtn(name, getResources().getString(R.string.game_guess_detail_zcxx),
                    R.color.trans, R.color.text_light_gray);
            ViewUtils.setBtn(money, getResources().getString(R.string.game_guess_detail_hbzcq),
                    R.color.trans, R.color.text_light_gray);

            nsllLogs.addHeaderView(historyHeadView);

        }

    }

    /**
     * 设置自己的盈利
     *
     */

    private void setMyProfit(HistoryOfBet historyOfBet) {
        // Stores the history so the rank handler can call this again with it later. myStand gets
        // its earn from getTotalEarn as text, or "0" when there is no history; with no myStand
        // only the adapter is refreshed.
        this.historyOfBet = historyOfBet;
        if (myStand != null) {
            if (historyOfBet != null) {
                // The number is turned into text by appending an empty string.
                myStand.setEarn(historyOfBet.getTotalEarn() + "");

            } else {
                myStand.setEarn("0");
            }
        }
        if(profitAdapter!=null){
            profitAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置自己的排名
     *
     */
    private void setMyPlace(ArrayList<ProfitStand> models) {
        // Scans the ranks for an entry whose user uid equals the current user's and sets myStand's
        // place to index plus one followed by a space; for example a match at index 2 gives "3 ".
        // With no match the place is left unset, and with several matches the last one wins.
        if (myStand != null && models != null && models.size() != 0) {
            User me = myStand.getUser();
            for (int i = 0; i < models.size(); i++) {
                User other = models.get(i).getUser();
                if (me != null && me.uid != null && other != null && other.uid != null) {
                    if (me.uid.equals(other.uid)) {
                        // Users or uids that are null are skipped rather than compared.
                        myStand.setPlace((i + 1) + " ");
                    }
                }
            }
        }
    }

    /**
     * 设置别人的排名
     *
     */
    private void setOtherPlace(ArrayList<ProfitStand> datas) {
        // Numbers entries from 1 as plain strings; this runs before myStand is prepended, so the
        // user's own row does not shift the numbering.
        if (datas != null && datas.size() != 0) {
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setPlace("" + (i + 1));
            }
        }
    }

    /**
     * 显示 暂无记录
     */
    private void showNoLogView() {
        // The first call builds and adds the placeholder and makes the list INVISIBLE; later calls
        // only make the placeholder container visible.
        if (llNoLog.getChildCount() == 0) {

            View noDataView = CommonUI.getCommonWhiteNoDataView(mCtx,
                    getResources().getString(R.string.guess_record_nodata1), false,
                    6);
            llNoLog.addView(noDataView);
            // INVISIBLE rather than GONE, so the list keeps its space; NotifyBetSuccessful sets it
            // back to VISIBLE.
            nsllLogs.setVisibility(View.INVISIBLE);

        } else {
            llNoLog.setVisibility(View.VISIBLE);
        }
        // If a ranking is already on screen, its first entry, which the rank handler fills with
        // myStand, is removed and the list is refreshed.
        if (currentBetRanks != null && currentBetRanks.size() != 0) {
            if (profitAdapter != null) {
                currentBetRanks.remove(0);
                profitAdapter.notifyDataSetChanged();
            }
        }

        // A new ranking request follows; getDate sends it only for counted bets.
        getDate(); // 再次请求排行榜内容
    }

    /**
     * 显示 暂无记录
     */
    private void showNoRankView() {
        // Same pattern for the ranking: the placeholder is built once and later calls only show
        // it.
        if (llNoRank.getChildCount() == 0) {
            View noDataView = CommonUI.getCommonWhiteNoDataView(mCtx,
                    getString(R.string.guess_record_nodata3), false,
                    6);
            llNoRank.addView(noDataView);
            nsllRanks.setVisibility(View.INVISIBLE);

        } else {
            llNoRank.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the four text views of one team row; the row is used both as the team list header and
     * for each data row.
     */
    class TeamViewHolder {
        View convertView;
        TextView tvTeamName;
        TextView tvSupports;
        TextView tvWinRate;
        TextView tvKillRate;


        /**
         * Inflates the row without a parent; the parent view is used only for its context.
         */
        public TeamViewHolder(View parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.item_team_simple_info, null);
            tvTeamName=(TextView)convertView.findViewById(R.id.tv_team_name);
            tvSupports=(TextView)convertView.findViewById(R.id.tv_supports);
            tvWinRate=(TextView)convertView.findViewById(R.id.tv_win_rate);
            tvKillRate=(TextView)convertView.findViewById(R.id.tv_kill_rate);
        }
    }

    /**
     * One row per bet option that has a team; the list is assigned to datas before setAdapter.
     */
    class TeamAdpter extends BaseAdapter {
        ArrayList<BetOption> datas;

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are not used by this list, so every item returns 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every call; the recycled convertView is not reused.
            TeamViewHolder betLogChildViewHolder = new TeamViewHolder(parent);
            BetOption team=datas.get(position);
            if (team!=null&&team.getTeam()!=null){
                betLogChildViewHolder.tvTeamName.setText(team.getTeam().getName());
                betLogChildViewHolder.tvSupports.setText(""+team.getPeople());
                // The win rate is read with GraphQlModel.getFloat, multiplied by 100 and formatted
                // with "0.00"; for example 0.625 becomes "62.50%". The decimal separator follows
                // the default locale of DecimalFormat.getInstance.
                DecimalFormat df2  = (DecimalFormat) DecimalFormat.getInstance();
                df2.applyPattern("0.00");
                // The kill figure is shown as plain text of the team's average kills.
                String winRate = df2.format(GraphQlModel.getFloat(team.getTeam().getWinRate())*100);
                betLogChildViewHolder.tvWinRate.setText(winRate+"%");
                betLogChildViewHolder.tvKillRate.setText(""+team.getTeam().getAvgKill());
            }



            return betLogChildViewHolder.convertView;
        }
    }
    
    // 输入字数提示
    private class TextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Shows the current character count, in red once it is above zero and in the
            // max-length colour when the field is empty.
            mTvContentLength.setText(s.length() + "");
            if (s.length() > 0 ) {
                mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.common_red));
            } else {
                mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.max_length));
            }
            
        }

        @Override
        public void afterTextChanged(Editable s) {
            
        }
        
    }

    //投注点击事件
    private class ClickXiaZhua implements android.view.View.OnClickListener {
        @Override
        public void onClick(View view) {
            // With no game user the click is ignored without feedback.
            if (CosApp.getGameUser()==null){
                return;
            }
            // Both values come from the tags set in getOptionView.
            final BetOption betOption = (BetOption) view.getTag();
            final Bet bet= (Bet) view.getTag(R.string.guess_detail_bet);
            // Only a bet in STATE_START opens betting; not-started, counting or counted, and
            // cancelled bets each get their own toast, and other statuses do nothing.
            if (bet.getStatus()==Bet.STATE_START){
                if (CosApp.getGameUser()!=null){
                    // When checkNiNameAlterOrNot returns true, a nickname dialog is shown first,
                    // and betting continues only if its callback reports true.
                    if (CommonUI.checkNiNameAlterOrNot(mCtx)){
                        NinameDialog dialog=new NinameDialog(mCtx, new NinameDialog.CallBack() {
                            @Override
                            public void isDismiss(boolean b) {
                                if (b){
                                    showXiazhu(betOption);
                                }
                            }
                        });
                        dialog.show();
                    }else {
                        showXiazhu(betOption);
                    }

                }
            } else if(bet.getStatus()==Bet.STATE_BEFORE){
                // A bet that has not started yet only shows a toast.
                CommonUI.toastMessage(mCtx,getString(R.string.game_guess_detail_nostart));
            }else if (bet.getStatus()==Bet.STATE_COUNTING||bet.getStatus()==Bet.STATE_COUNTED){
                CommonUI.toastMessage(mCtx,getString(R.string.game_guess_detail_stop));
            }else if ((bet.getStatus()==Bet.STATE_CANCEL)){
                CommonUI.toastMessage(mCtx,getString(R.string.game_guess_detail_cancel));
            }
        }
    }

    /**
     * Picks the bet window from the game user's two balances and always passes mBet rather than
     * the bet stored on the tapped view.
     */
    public void showXiazhu(BetOption betOption) {
        // Both balances non-zero: a window lets the user choose which balance to use.
        if (CosApp.getGameUser().getAccount()!=0&&CosApp.getGameUser().getSoulGold()!=0){
            SelectXiazhuTypePopupWindow menuWindow = new SelectXiazhuTypePopupWindow(mCtx, mBet,betOption,mRequestQuee);
            menuWindow.showAtLocation(mCtx, getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }else if (CosApp.getGameUser().getSoulGold()!=0){
            XiazhuPopupWindow popupWindow= new XiazhuPopupWindow(mCtx, mBet,betOption,mRequestQuee,1);
            popupWindow.showAtLocation(mCtx, getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }else if (CosApp.getGameUser().getAccount()!=0){
            XiazhuPopupWindow popupWindow= new XiazhuPopupWindow(mCtx, mBet,betOption,mRequestQuee,0);
            popupWindow.showAtLocation(mCtx, getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }else {
            GameBetDialog dialog=new GameBetDialog(mCtx);
            dialog.show();
        }
    }


    // 请求最近处理结果
    private class DealGetCurremtBetHistory implements
            RequestHandler<BetList> {
        /**
         * 最近处理结果
         *
         * @param error
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed history request still triggers the ranking request.
            CommonUI.toastMessage(mCtx, error.getMessage());
            getDate();
        }

        /**
         * 最近处理结果
         *
         * @param response
         */
        @Override
        public void onResponse(BetList response) {
            // No result, or an empty result list, shows the no-log view, which also re-requests
            // the ranking.
            if (response == null || response.getRes() == null
                    || response.getRes().size() == 0) {
                showNoLogView();

            } else {
                // Only the first HistoryOfBet in the result is used.
                HistoryOfBet myHistoryOfBet=(HistoryOfBet) response.getRes().get(0);
                myBetLogs = myHistoryOfBet.getOrderList();

                // This replaces myBetLogs, so later NotifyBetSuccessful events add to this list.
                if (myBetLogs.size() == 0) {
                    showNoLogView();

                } else {
                    // The profit is stored before getDate, so when the rank response arrives,
                    // setMyProfit(historyOfBet) has the earn value.
                    setMyProfit(myHistoryOfBet);
                    logAdapter = new BetOrderLogAdapter(myBetLogs);
                    logAdapter.state=mBet.getStatus();
                    setLogListHeadView(nsllLogs);
                    nsllLogs.setAdapter(logAdapter);
                    llNoLog.setVisibility(View.GONE);
                    betHolder.setOptionBackGroud(myBetLogs, glBetOpion);
                    // The ranking is requested only after the orders are shown.
                    getDate();

                }

            }
        }

    }

    // 排行榜数据
    private class DealGetCurremtBetRank implements
            RequestHandler<UserProfitList> {
        /**
         * 本竞猜战绩排行榜（单个竞猜 竞猜之王）
         *
         * @param error
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            // A rank error only shows a toast; the section keeps the visibility that getDate set.
            CommonUI.toastMessage(mCtx, error.getMessage());
        }

        /**
         * 本竞猜战绩排行榜（单个竞猜 竞猜之王）
         *
         * @param response
         */
        @Override
        public void onResponse(UserProfitList response) {
            // A response missing the bet or its earnest list shows the no-rank view; the
            // scroll-to-top at the end runs in every case.
            if (response == null || response.getBet() == null
                    || response.getBet().getEarnest() == null) {
                showNoRankView();
            } else {
                // The header is added even when the list turns out to be empty.
                currentBetRanks = response.getBet().getEarnest();
                setRankListHeadView(nsllRanks);
                if (currentBetRanks.size() == 0) {
                    showNoRankView();
                } else {
                    // A fresh row is built for the current user on each response.
                    myStand = new ProfitStand();
                    // Without a game user, the row is built from the tieba account's name, avatar
                    // and uid.
                    if (CosApp.getGameUser() == null) {
                        User user = new User();
                        user.setName(CosApp.getmTiebaUser()
                                .getUserName());
                        user.setAvatar(CosApp.getmTiebaUser()
                                .getPhotoUrl());
                        user.setUid(CosApp.getmTiebaUser().getUid());
                        myStand.setUser(user);
                    } else {
                        myStand.setUser(CosApp.getGameUser());
                    }
                    // Uses the history stored by the history handler; if that request failed and
                    // nothing was stored, the earn is "0".
                    setMyProfit(historyOfBet); // 盈利不变，在此处提前显示
                    setMyPlace(currentBetRanks);// 更新自己的排行
                    setOtherPlace(currentBetRanks); // 更新别人的排行
                    // Prepended after the others are numbered, so the user's own row sits on top
                    // with its own place.
                    currentBetRanks.add(0, myStand);
                    llNoRank.setVisibility(View.GONE);
                    // For example, with showMyRank true the cap is 4: a server list of 6 becomes 7
                    // with the user's row, is cut to the user's row plus the top 3, and the "more"
                    // link is shown. A server list of 3 gives 4 rows and no link.
                    int size=3;
                    if (showMyRank){
                      size=4;
                    }
                    // The trimmed copy is written back into the same list object so
                    // currentBetRanks stays the list the adapter holds.
                    if (currentBetRanks.size()>size){
                        tvRanksMore.setVisibility(View.VISIBLE);
                        ArrayList<ProfitStand>tempList=new ArrayList<>();
                        for (int i=0;i<currentBetRanks.size();i++){
                            if (i<size){
                                tempList.add(currentBetRanks.get(i));
                            }
                        }
                        currentBetRanks.clear();
                        currentBetRanks.addAll(tempList);
                    }else {
                        tvRanksMore.setVisibility(View.GONE);
                    }
                    // A new adapter is created for each response.
                    profitAdapter = new MatchProfitAdapter(mCtx);
                    profitAdapter.setList(currentBetRanks);
                    nsllRanks.setAdapter(profitAdapter);
                }


            }
            // 如果当前定位不再竞猜页面顶部，回到顶部，否则停留在当前位置
            scrollParent.fullScroll(ScrollView.FOCUS_UP);
            scrollParent.smoothScrollTo(0, 0);
        }

    }

    /**
     * Shows up to three head-to-head records between the two teams, with a "more" link when there
     * are more.
     */
    private class DealGetBattleLog implements RequestHandler<BattleRecord> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
        }

        @Override
        public void onResponse(BattleRecord response) {
            // With no records the method returns and the section keeps its layout default.
            if (response==null||
                    response.getTeamGameRecords()==null||
                    response.getTeamGameRecords().size()==0){
                return;
            }
            ArrayList<BattleRecord> logs=new ArrayList<>();
            // For example, 5 records show the first 3 and the link, while 2 records show both
            // without the link.
            if (response.getTeamGameRecords().size() > 3) {
                tvBattlaLogMore.setVisibility(View.VISIBLE);
                logs.add(response.getTeamGameRecords().get(0));
                logs.add(response.getTeamGameRecords().get(1));
                logs.add(response.getTeamGameRecords().get(2));
            }else {
                tvBattlaLogMore.setVisibility(View.GONE);
                logs.addAll(response.getTeamGameRecords());
            }

            llBattleLog.setVisibility(View.VISIBLE);
            llistBattleLog.setVisibility(View.VISIBLE);

            // The adapter is given mMatch as well as the records.
            BattleLogAdapter adapter=new BattleLogAdapter(mMatch);
            adapter.setList(logs);
            llistBattleLog.setAdapter(adapter);

        }
    }

    /**
     * One instance per side. Each response rebuilds only its own side's user list, then redraws
     * both sides; a side whose response has not arrived is still null and shows its no-user text.
     */
    private class DealGetDarenZhichi implements RequestHandler<BattleRecord> {
        boolean isLeft;
        public DealGetDarenZhichi(boolean isLeft) {
            this.isLeft=isLeft;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
        }

        @Override
        public void onResponse(BattleRecord response) {
            // An empty or missing list leaves both sides as they are.
            if (response!=null&&response.getOrderOfExperts()!=null&&
                    response.getOrderOfExperts().size()!=0){

                // This assigns a new list to leftDaren or rightDaren, depending on isLeft.
                getDarenData(response.getOrderOfExperts());
                if (leftDaren!=null||rightDaren!=null){
                    llDrzcLog.setVisibility(View.VISIBLE);
                    rlDrzcLog.setVisibility(View.VISIBLE);

                    // The right side is drawn first, then the left, each with its own no-user text
                    // view.
                    setIcons(rightDaren,tvNoDarenRight, rightIcon1,rightIcon2,rightIcon3);
                    setIcons(leftDaren, tvNoDarenLeft,leftIcon1,leftIcon2,leftIcon3);

                }

            }
        }

        /**
         * Expects at least three icons. A null or empty list hides all three and shows the no-user
         * text. With more than three users, icons 0 and 1 show avatars in list mode and icon 2 is
         * shown without an avatar; all three open the list. With three or fewer, each icon shows
         * the user at its index or is hidden; for example, 2 users show icons 0 and 1 and hide
         * icon 2.
         */
        void setIcons(ArrayList<User> daren,TextView tvNodaren,CircleImageView ... icons){
            if (daren == null || daren.size() == 0) {
                icons[0].setVisibility(View.GONE);
                icons[1].setVisibility(View.GONE);
                icons[2].setVisibility(View.GONE);
                tvNodaren.setVisibility(View.VISIBLE);
            } else {
                // Icon 2 is made visible and clickable here without loading an image or setting
                // user tags.
                if(daren.size() > 3){
                    setIcon(daren, icons[0],0,true);
                    setIcon(daren, icons[1],1,true);
                    icons[2].setVisibility(View.VISIBLE);
                    icons[2].setOnClickListener(GameGuessDetailAcitivity.this);
                }else {
                    setIcon(daren,icons[0],0,false);
                    setIcon(daren,icons[1],1,false);
                    setIcon(daren,icons[2],2,false);
                }
                tvNodaren.setVisibility(View.GONE);

            }

        }

        /**
         * List mode shows the avatar, except at position 2, and sets no tags, so a click opens the
         * supporter list. Individual mode sets uid and name tags so a click opens that user, or
         * hides the icon when there is no user at that index.
         */
        void setIcon(ArrayList<User> daren,CircleImageView civDarenIcon,int position,boolean toListFragment){
            if (daren == null || daren.size() == 0){
                return;}
            civDarenIcon.setOnClickListener(GameGuessDetailAcitivity.this);
            // List mode returns before the tag code, so these icons keep whatever tags they
            // already carried.
            if (toListFragment){
                civDarenIcon.setVisibility(View.VISIBLE);
                if (position!=2){
                    mImageLoader.displayImage(daren.get(position).getAvatar(), civDarenIcon, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                }
                return;
            }
            // The uid is stored as text by appending an empty string.
            if(isHasIcon(daren,position)){
                civDarenIcon.setVisibility(View.VISIBLE);

                civDarenIcon.setTag(R.string.tag_uid,daren.get(position).getUid()+"");
                civDarenIcon.setTag(R.string.tag_uname,daren.get(position).getName());
                mImageLoader.displayImage(daren.get(position).getAvatar(), civDarenIcon, CosApp.getDefaultImageOptions(R.drawable.default_icon));
            }else {
                civDarenIcon.setVisibility(View.GONE);
            }
        }

        /**
         * True when the index is within the list and the entry at it is non-null.
         */
        boolean isHasIcon(ArrayList<User> daren,int position){
            return daren.size()>(position)&&daren.get(position)!=null;
        }

        /**
         * Copies each record's user in order; null users are kept and later filtered out by
         * isHasIcon.
         */
        void getDarenData(ArrayList<BattleRecord> orderOfExperts){

            if (isLeft){
                leftDaren=new ArrayList<>();
                for (int i=0;i<orderOfExperts.size();i++){
                    BattleRecord zhichi=orderOfExperts.get(i);
                    leftDaren.add(zhichi.getUser());
                }
            }else {
                rightDaren=new ArrayList<>();
                for (int i=0;i<orderOfExperts.size();i++){
                    BattleRecord zhichi=orderOfExperts.get(i);
                    rightDaren.add(zhichi.getUser());
                }
            }

        }

    }

    /**
     * Handles the result of a reply submit; in both outcomes the commit button is enabled again.
     */
    private class dealSubmitReplyBetId implements RequestHandler<BetCommentList> {

        /**
         * On error the editor stays open with its text, so the user can retry.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
            mTvReplyCommit.setClickable(true);

        }

        @Override
        public void onResponse(BetCommentList response) {
            // Shows the server's message when a comment object comes back.
            if (response.comment!=null&&!"".equals(response.comment)) {
                CommonUI.toastMessage(mCtx, response.comment.getMsg());
            }
            //对战相关更新吐槽相关数据
            mTvReplyCommit.setClickable(true);
            hideReplyView();
            // The local total goes up by one. The preview is reloaded only while the new total is
            // under 5; for example 3 becomes 4 and reloads, while 5 becomes 6 and does not.
            if (mBet!=null){
                mBet.setTotalComment(mBet.getTotalComment()+1);
                // Because the preview shows at most five comments, the total is checked against 5.
                if (mBet.getTotalComment()<5){
                    sendReplyListRequest();
                }
                mTvAddLikeNum.setVisibility(View.VISIBLE);
                mTvAddLikeNum.setText(StringUtils.numberToString(mBet.getTotalComment()));
            }
            // The editor is cleared only after a successful submit.
            mEtWriteContent.setText("");/**发送成功后清空EditText框中的内容**/

        }
    }

    /**
     * Handles the synced feed post; errors are shown with toastVolleyError.
     */
    private class DealPostListener implements RequestHandler<TiebaServerStatus> {
        PostDongtaiRequest.PostParam mParam;

        DealPostListener(PostDongtaiRequest.PostParam param) {
            mParam = param;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastVolleyError(mCtx, error);
        }

        @Override
        public void onResponse(TiebaServerStatus response) {
            if (response == null) {
                return;
            }
            if (response != null) {
                // A non-null server status is passed to CommonUI.showLevelUp.
                CommonUI.showLevelUp(mCtx, response);
            }
        }

    }

    /**
     * Receives the comment preview; it drives both the reply list and the scrolling marquee.
     */
    private class DealReplyList implements RequestHandler<BetCommentList> {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
        }

        @Override
        public void onResponse(BetCommentList response) {
            // The reply list and the stored comments are updated before the empty check, so like
            // events search the latest list.
            setReplyListView(response.comments);
            // Stores the server list as received; only the adapter's copy is cut to five.
            betCommentList=response.comments;
            // No comments: a no-data label replaces the marquee, and the count label keeps its
            // current state.
            if (response.comments == null || response.comments.isEmpty()) {
                mTvNodata.setVisibility(View.VISIBLE);
                mlReplyContent.setVisibility(View.GONE);
            } else {
                mTvNodata.setVisibility(View.GONE);
                mlReplyContent.setVisibility(View.VISIBLE);
                // A new marquee adapter is built on every response; each row shows the comment
                // text and, when a user exists, its avatar.
                MarqueeLayoutAdapter<BetComment> mSrcAdapter = new MarqueeLayoutAdapter<BetComment>(response.comments) {
                    @Override
                    public int getItemLayoutId() {
                        return R.layout.marquee_scorll_v;
                    }

                    @Override
                    public void initView(View view, int position,
                                         BetComment item) {
                        TextView mTvContent = (TextView) view.findViewById(R.id.tv_reply_content);
                        mTvContent.setText(item.getContent());
                        CircleImageView mCiLogo = (CircleImageView) view.findViewById(R.id.ci_reply_logo);
                        if (item.getUser()!=null){
                            mImageLoader.displayImage(item.getUser().getAvatar(), mCiLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                        }
                    }
                };
                // The marquee is started right after its adapter is set; onPause stops it and
                // onResume starts it again.
                mlReplyContent.setAdapter(mSrcAdapter);
                mlReplyContent.start();
                // The count label is shown only when the bet has a non-zero total.
                if (null != mBet && mBet.getTotalComment() != 0) {
                    mTvAddLikeNum.setText(StringUtils.numberToString(mBet.getTotalComment()));
                    mTvAddLikeNum.setVisibility(View.VISIBLE);
                } else {
                    mTvAddLikeNum.setVisibility(View.GONE);
                }
            }

        }
    }

    /**************************************************************
     * 弹幕列表Adapter的列表如果为空时需要调整的函数.
     **************************************************************/
    void setReplyListView(ArrayList<BetComment> list) {
        // The adapter instance is reused, given at most five comments, and set on the list again
        // each time.
        commontBetAdapter.setList(arrayListCountToFive(list));
        llistReply.setAdapter(commontBetAdapter);
        // An empty or null list hides the list and its "more" link.
        if (list == null || list.isEmpty()) {
            llistReply.setVisibility(View.GONE);

            mTvReplyCheckMore.setVisibility(View.GONE);
            // The placeholder is added only on the first empty response since comments were last
            // shown, so it is never added twice.
            if (isFirstNodata) {
                isFirstNodata = false;
                View noDataView = CommonUI.getCommonWhiteNoDataView(mCtx, getString(R.string.hunbi_reply_nodata), false, 6);
                llNoReply.addView(noDataView);
                llNoReply.setVisibility(View.VISIBLE);
            }
        } else {
            // When comments exist the placeholder is removed and the flag is reset, so a later
            // empty response adds it again.
            mTvReplyCheckMore.setVisibility(View.VISIBLE);
            llNoReply.removeAllViews();
            isFirstNodata = true;
            llistReply.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Returns a new list with the first five entries when there are more than five, for example
     * entries 0 to 4 of 8. Otherwise it returns the same list, or null.
     */
    ArrayList<BetComment> arrayListCountToFive(ArrayList<BetComment> list){
        if (list!=null&&list.size()>5){
            ArrayList<BetComment> lists=new ArrayList<>();
            for (int i=0;i<5;i++){
                lists.add(list.get(i));
            }
            return lists;
        }
        return list;
    }




}
