/*
 * Shows one game's detail screen, keyed by the id passed in the intent. A detail request fills
 * model, and its response handler drives every view builder plus follow-up requests for attending
 * teams, attending users, news, comments and the signed-in user's own team entry. Those handlers
 * write shared fields (myAttending, betComments, date, mCommonNum) that later clicks read, so
 * sign-up and navigation depend on the detail response having arrived. EventBus events refresh
 * parts of the screen from elsewhere. Reminder subscriptions reserve four consecutive alarm ids
 * and store the highest in AlterClockService so that all four can be cancelled together.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.CommontBetAdapter;
import com.nd.cosbox.adapter.DayTeamAdapter;
import com.nd.cosbox.adapter.GameAttendUserAdapter;
import com.nd.cosbox.adapter.GameScheduleAdapter;
import com.nd.cosbox.adapter.HorizontalDayAdapter;
import com.nd.cosbox.adapter.NewsAdapter;
import com.nd.cosbox.adapter.TeamMemberSimpleAdapter;
import com.nd.cosbox.adapter.TeamRankAdapter;
import com.nd.cosbox.business.NewsListRequest;
import com.nd.cosbox.business.PostDongtaiRequest;
import com.nd.cosbox.business.deal.BaseRequestHandler;
import com.nd.cosbox.business.deal.CommonDuelRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.AttendingUnprofessionalGameRequest;
import com.nd.cosbox.business.graph.GetUnProfessionalGameBetRequest;
import com.nd.cosbox.business.graph.ReplyRequest;
import com.nd.cosbox.business.graph.model.AttendingUnproGame;
import com.nd.cosbox.business.graph.model.AttendingUnproGamelList;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.BetCommentList;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.business.graph.model.UnprofessionalGameList;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.business.model.ShareEntity;
import com.nd.cosbox.business.model.TiebaServerStatus;
import com.nd.cosbox.chat.database.model.AlterClock;
import com.nd.cosbox.chat.database.service.AlterClockService;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.fragment.ChannelFragment;
import com.nd.cosbox.fragment.CommentBetListFragment;
import com.nd.cosbox.fragment.GameScheduleFragment;
import com.nd.cosbox.fragment.GuestFragment;
import com.nd.cosbox.fragment.ResultListFragment;
import com.nd.cosbox.fragment.TeamAttendGameFragment;
import com.nd.cosbox.fragment.UpdatePerson2DataFragment;
import com.nd.cosbox.fragment.UserAttendGameFragment;
import com.nd.cosbox.utils.AlarmUtils;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.cosbox.widget.CommonPopupWindowConfirm;
import com.nd.cosbox.widget.CustomProgress;
import com.nd.cosbox.widget.HorizontalListView;
import com.nd.cosbox.widget.InnerHorizontalListView;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * @ClassName: SaishiDetailActivity
 * @Description:赛事详情
 */
public class SaishiDetailActivity extends BaseNetActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent extra key read in onCreate. Its value becomes gameId, and an empty or missing value
     * makes getSaishiDetailData finish the activity.
     */
    public static final String PARAM_GAME_ID = "id";
    //赛事活动參數
    public static final String MATCHTYPE = "match_type";
    private ScrollView scrollView;
    private RelativeLayout rlSaishiScheduleTilte, rlSaishiMyTeams, rlSaishiNewTitle;
    //基本信息
    private TextView saishiTime, saishiPlace, saishiHoster, saishiPhoneNumber;
    private RelativeLayout rlSaishiMyTeamTitle;
    private ImageView ivSaishiMoreTeam, ivSaishiMoreNews;
    private LinearLayout rlSaishiResult;
    //赛程
    private LinearLayout llSaishiSchedule;
    private ImageView ivSaishiMoreResult;
    private RelativeLayout rlSaishiTitleResult, rlSaishiNews, rlSaishiZhubo;
    //战绩
    private TextView tvSaishiMyTeamRank, tvSaishiTitleResult;
    private LinearLayout llSaishiHoster, llSaishiPhoneNumber, llSaishiMyTeamRank;
    private RelativeLayout weiboUser;
    //activity 参数
    private AttendingUnproGame myAttending;
    /**
     * Comments shown in the reply list. DealGetReplyHandler replaces it with each non-empty
     * response and clears it on an empty one, and like events update its entries in place.
     */
    private ArrayList<BetComment> betComments = new ArrayList<>();
    private NoScrollListView lvSaishiBounds, mLvReply;
    //战队
    private TextView tvMyTeam;
    /**
     * Taken from CosApp.getGameUser() on each detail load and on NotifyUserTeam. While it is null,
     * isAttendGame() is false and both the team link and the rank row are skipped.
     */
    private Team myTeam; //用户战队
    private ImageView ivMyTeamState;
    private HorizontalListView hlvMyTeamNumbers;
    //赛事
    private TextView tvSaishiName, tvSaishiState, tvSaishiDesc, tvMyTeamNumberLabel;
    private NoScrollListView flNews;
    private ImageView ivSaishiLogo, ivSaishiTag;

    private InnerHorizontalListView mHlvSchedule;
    private ImageView mTvHasMoreSchedule;
    private HorizontalDayAdapter dayAdapter;
    private NoScrollListView mLvJoinSchedule;//赛事

    private TextView mTvProgress;//  报名战队 进度
    private TextView mTvManJoinNum;//参加球员数量
    private ImageView mTvHasMoreMan;
    private TextView mTvBtn, mTvTeamJoin;

    private CustomProgress mPbTeamJoin;
    private NoScrollListView mLvJoinTeam;
    private TextView mTvCheckMoreTeam;
    /**
     * Every request on this screen is keyed by this id, and it is forwarded to the sub-screens
     * opened from here.
     */
    private String gameId;
    /**
     * Null until DealGetDetailInfo succeeds, so most click handlers check it before use. Its state
     * value drives the buttons, the visible sections and whether sign-up is allowed.
     */
    private UnproGame model;
    /**
     * Local comment count. It is seeded from model.getTotalComment(), moved up or down by one on
     * each comment-count event, and shown through StringUtils.numberToString after an int cast.
     */
    long mCommonNum = 0;
    private HorizontalListView mHlvJoinMan;
    private LinearLayout mLlTeamJoin;
    private RelativeLayout mRlManJoin;
    private TextView mTvReplyCheckMore, mTvReply;
    private PopupWindow mPopupWindow;
    /**
     * Set by setGameTypeView only for types 2 and 3 and otherwise left as it was. It is passed to
     * the profile screen when sign-up finds incomplete user details.
     */
    private String matchType;
    /**
     * Rebuilt on every showBaseInfoView call, so it stays null until the first detail response
     * arrives.
     */
    ShareDialogFragment shareDialog;

    /**
     * Play time of the selected day, sent with team-list and sign-up requests. It starts empty,
     * and sendDayTeamRequest only overwrites it with a non-null day, so a null day reuses the last
     * value.
     */
    private String date = "";


    /**
     * A day was selected elsewhere: moves the day highlight to the event's position if the day
     * list exists, then reloads that day's teams. Events without a time are ignored.
     */
    public void onEventMainThread(EventBusManager.NotifyGetDayTeam day) {
        if (day.time != null) {
            if (dayAdapter != null) {
                dayAdapter.setCurrentPosition(day.position);
            }
            sendDayTeamRequest(day.time);
        }
    }

    /**
     * Refreshes myTeam after a team change. It assigns only when both the user and the team are
     * present, so a null team leaves the previous value in place.
     */
    public void onEventMainThread(EventBusManager.NotifyUserTeam pay) {
        if (CosApp.getGameUser() != null && CosApp.getGameUser().getTeam() != null) {
            myTeam = CosApp.getGameUser().getTeam();
        }
    }


    /**
     * Like-count update for one comment. It finds the first comment with the event's id, stores
     * the new count as a string and redraws the list. When no comment matches, the list is
     * untouched.
     */
    public void onEventMainThread(EventBusManager.NotifyUnproGameDianZan param) {
        String betId = param.id;
        for (BetComment betComment : betComments) {
            if (betId.equals(betComment.getId())) {
                betComment.setLikes(param.addLikeCount + "");
                commontBetAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Reloads the whole screen, which re-runs the detail request and every request that depends on
     * it.
     */
    public void onEventMainThread(EventBusManager.NotifySaishiDetailRefresh pay) {
        getSaishiDetailData();
    }

    /**
     * Adjusts the counter by one per event, so 12 with isAdd true becomes 13. It then reloads the
     * first five comments so that the list matches the count.
     */
    public void onEventMainThread(EventBusManager.NotifyUnprofessionalGameCommCount pay) {
        if (pay.isAdd) {
            mCommonNum = mCommonNum + 1;
        } else {
            mCommonNum = mCommonNum - 1;
        }
        mTvReply.setText(StringUtils.numberToString((int)mCommonNum));
        sendReplyRequest();
    }

    /**
     * Order matters here. EventBus registration comes first, the AlterClockService must exist
     * before isStore() can run, gameId must be read before the detail request, and the title
     * background is set only after the layout is inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_saishi_detail);
        service = new AlterClockService(mCtx);
        gameId = getIntent().getStringExtra(PARAM_GAME_ID);
        setTitle(R.string.saishi_detail_title);
        btnBack.setVisibility(View.VISIBLE);
        initView();
        getSaishiDetailData();
        findViewById(R.id.layout_title_id).setBackgroundResource(R.color.tieba_title_white);
    }

    /**
     * Unregisters from EventBus so that events stop reaching this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Single click dispatcher for every view wired in initView and in the popup. Clicks are
     * handled only when ViewUtils.isOverTime(v) returns true. The main button leads to the
     * schedule when the game state is above 1, and to sign-up otherwise.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (ViewUtils.isOverTime(v)) {
            if (id == R.id.rl_saishi_title_base) { //规则
                doToRulerWebActivity();
            } else if (id == R.id.rl_saishi_my_team_title) {
                if (myTeam != null)
                    JunTuanDetailActivity.intentActivity(mCtx, myTeam);
            } else if (id == R.id.iv_saishi_more_schedule || id == R.id.rl_saishi_schedule_tilte) {
                toScheduleFragment();
            } else if (id == R.id.rl_saishi_title_result) {
                toResultListFragment();
            } else if (id == R.id.rl_saishi_new_title) {
                if (model != null) {
                    Bundle tjbundle = new Bundle();
                    tjbundle.putString("key", model.getNewsId() + "");
                    BodyActivity.StartActivity(this, SaishiDetailActivity.this.getString(R.string.saishi_detail_title_new), ChannelFragment.class, false, tjbundle);
                }
            } else if (id == R.id.to_fav) { //订阅
                doStoreSaiShi();
            } else if (id == R.id.to_share) {
                doShowSharePopupWindow();
            } else if (v == btnRight) {
                if (mPopupWindow != null) {
                    mPopupWindow.showAsDropDown(btnRight);
                    // The label is refreshed each time the popup opens, because the subscription
                    // can change while the popup is closed.
                    cbDingyu.setText(isStore() ? R.string.dingyu_cancel : R.string.dingyu);
                }
            } else if (v == mTvReply || v == mTvReplyCheckMore) {
                toReplyFragment();
            } else if (v == mRlManJoin) {
                toAttendManFragment();
            } else if (v == mTvCheckMoreTeam || v == mPbTeamJoin) {
                toAttendTeamFragment();
            } else if (v == mTvBtn) {
                if (model != null && model.getState() > 1) {
                    toScheduleFragment();
                } else {
                    doBaoming(v);
                }
            }
        }
    }

    /**
     * Closes the operations popup, then opens the share dialog with the title, content, link and
     * image from getShareEntity(). The dialog exists only after showBaseInfoView has run.
     */
    void doShowSharePopupWindow() {
        mPopupWindow.dismiss();
        ShareEntity shareEntity = getShareEntity();
        shareDialog.share(this, 0, shareEntity.getTitle(), shareEntity.getContent(), shareEntity.getUrl(), 4, shareEntity.getPhoto());
    }

    /**
     * Opens the full result list only in state 3 and only when there is a reward list. The rewards
     * travel through a static field on ResultListFragment, not through the empty bundle.
     */
    protected void toResultListFragment() {
        if (model.getReward() != null && model.getState() == 3) {
            Bundle bundle = new Bundle();
            ResultListFragment.rewards = model.getReward();
            BodyActivity.StartActivity(mCtx, getResources().getString(R.string.saishi_detail_result), ResultListFragment.class, false, bundle);
        }
    }

    /**
     * Opens the schedule screen only when the game has matches and its state is above 1; this is
     * the same condition under which setBtnView shows the schedule label. It also logs an
     * analytics event.
     */
    protected void toScheduleFragment() {
        if (model != null && model.getUnprofessionalMatch() != null && model.getUnprofessionalMatch().size() != 0 && model.getState() > 1) {
            MobclickAgent.onEvent(mCtx, "match_detail_schedule_more");
            Bundle bundle = new Bundle();
            bundle.putString("game_id", gameId);
            bundle.putString("game_title", model.getTitle());
            bundle.putString("game_url", model.getAgainstPlanURL());
            bundle.putBoolean(BodyActivity.BODY_PARAM_TITLE_VISIBILITY, false);
            BodyActivity.StartActivity(SaishiDetailActivity.this, GameScheduleFragment.class, bundle);

        }
    }

    /**
     * The add flag is the inverse of isAttendGame(), so a user without a team gets the add variant
     * of the attended-users screen.
     */
    protected void toAttendManFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(UserAttendGameFragment.PARAM_IS_ADD, !isAttendGame());
        bundle.putString(UserAttendGameFragment.PARAM_GAME_ID, gameId);
        BodyActivity.StartActivity(this, getString(R.string.man_has_attend), UserAttendGameFragment.class, false, bundle);
    }

    /**
     * Passes the selected day, whether the user has a team, the team cap and the full play-time
     * list, so the team screen can offer the same choice of days.
     */
    protected void toAttendTeamFragment() {
        if (model != null) {
            Bundle bundle = new Bundle();
            bundle.putString(TeamAttendGameFragment.PARAM_GAME_ID, gameId);
            bundle.putString(TeamAttendGameFragment.PARAM_CURRENT_DATE, date);
            bundle.putBoolean(TeamAttendGameFragment.PARAM_IS_ATTENDED, isAttendGame());
            bundle.putInt(TeamAttendGameFragment.PARAM_All_TEAMS, model.getTeamsNumber());
            bundle.putSerializable(TeamAttendGameFragment.PARAM_DATE, model.getPlayTimeArray());
            BodyActivity.StartActivity(this, getString(R.string.team_has_attend), TeamAttendGameFragment.class, false, bundle);
        }
    }

    /**
     * Checks only that the user has a team. It does not look at myAttending, so it returns true
     * even before that team has signed up for this game.
     */
    private boolean isAttendGame() {
        return myTeam != null;
    }

    /**
     * Opens the full comment list for this game with comment_type "1". Nothing happens before the
     * detail has loaded.
     */
    protected void toReplyFragment() {
        if (model != null) {
            Bundle bundle = new Bundle();
            bundle.putString("commentId", gameId);
            bundle.putString("srcname", model.getTitle());
            bundle.putString("comment_type", "1");
            BodyActivity.StartActivity(SaishiDetailActivity.this, CommentBetListFragment.class, bundle);
        }
    }

    /**
     * @Description: 打开赛事规则页面
     */
    protected void doToRulerWebActivity() {
        // Opens the rule page in WebCenterActivity only when the rule link is non-null and
        // non-empty. The title extra is passed as a string resource id.
        if (model.getRuleURL() != null && !model.getRuleURL().equals("")) {
            Intent intent = new Intent(this, WebCenterActivity.class);
            intent.putExtra("TITLE", R.string.saishi_detail_title_ruler);
            intent.putExtra("url", model.getRuleURL());
            intent.putExtra("RIGHT_BTN", false);
            intent.putExtra("ISGETSID", false);
            startActivity(intent);
        }
    }

    /**
     * @Description: 订阅或取消订阅赛事提醒
     */
    protected void doStoreSaiShi() {
        // Subscribing reserves four alarm ids above the stored maximum. With maxId 10, the stored
        // maximum becomes 14, and the start, end, sign-up start and sign-up end alarms get ids 11
        // to 14; each alarm is skipped when its time is 0. Id 14 is saved with the game.
        // Unsubscribing reads the saved id and cancels it together with the three ids below it, 14
        // down to 11.
        mPopupWindow.dismiss();
        if (model != null) {
            if (!isStore()) {
                int maxId = CommonUtils.getAlarmMaxId(mCtx);
                CommonUtils.setAlarmMaxId(mCtx, maxId + 4);
                LogUtils.d("maxId:" + maxId);
                if (model.getStartTime() != 0) {
                    String contentStart = getString(R.string.saishi_start, model.getTitle());
                    setAlarm(contentStart, model.getStartTime(), maxId + 1);
                }
                if (model.getEndTime() != 0) {
                    String contentEnd = getString(R.string.saishi_end, model.getTitle());
                    setAlarm(contentEnd, model.getEndTime(), maxId + 2);
                }

                if (model.getSignUpStartTime() != 0) {
                    String contentSignUpStartTime = getString(R.string.saishi_sign_start, model.getTitle());
                    setAlarm(contentSignUpStartTime, model.getSignUpStartTime(), maxId + 3);
                }
                if (model.getSignUpEndTime() != 0) {
                    String contentSignUpEndTime = getString(R.string.saishi_sign_end, model.getTitle());
                    setAlarm(contentSignUpEndTime, model.getSignUpEndTime(), maxId + 4);
                }
                // Saves the highest reserved id with the game id and start time; isStore() later
                // finds this record by game id.
                service.save(maxId + 4, model.getId(), model.getStartTime(), "saishi", model.getTitle());
                CommonUI.toastMessage(mCtx, R.string.saishi_dingyue);
            } else {
                AlterClock alterClock = service.getId(model.getId());
                service.deleteId((int) alterClock.getId());
                if (alterClock != null && alterClock.getId() != 0) {
                    LogUtils.d("maxId:" + alterClock.getId());
                    AlarmUtils.cancelSaishiAlarm((int) alterClock.getId());
                    AlarmUtils.cancelSaishiAlarm(((int) alterClock.getId()) - 1);
                    AlarmUtils.cancelSaishiAlarm(((int) alterClock.getId()) - 2);
                    AlarmUtils.cancelSaishiAlarm(((int) alterClock.getId()) - 3);
                    CommonUI.toastMessage(mCtx, R.string.saishi_cancel_dingyue);
                }
            }
        }
    }

    /**
     * Posts a share entry to the user's feed. It uses content from resources, the game title as
     * the source name, an in-app link built from the game id, and the advertising image with the
     * literal "|i" suffix. The result goes to DealPostListener.
     */
    public void doShareDongTai() {
        if (model != null) {
            PostDongtaiRequest.PostParam params = new PostDongtaiRequest.PostParam();
            params.params.sid = CosApp.getmTiebaUser().getSid();
            params.params.content = getResources().getString(R.string.share_saishi_content);
            params.params.src_name = model.getTitle();
            params.params.src_link = "app://com.nd.cosbox/match?id=" + model.getId();
            params.params.remoto = model.getAdvertisingImage() + "|i";
            PostDongtaiRequest request = new PostDongtaiRequest(new DealPostListener(), params);
            mRequestQuee.add(request);
        }

    }

    /**
     * Handles the result of the feed post: errors are shown as a Volley error toast, and a
     * non-null status is passed to CommonUI.showLevelUp.
     */
    class DealPostListener implements RequestHandler<TiebaServerStatus> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastVolleyError(mCtx, error);
        }

        @Override
        public void onResponse(TiebaServerStatus response) {
            if (response != null) {
                if (response != null) {
                    CommonUI.showLevelUp(mCtx, response);
                }
            }
        }
    }

    /**
     * Schedules one reminder for this game with the given id. The model time is multiplied by
     * 1000, so 1500000000 becomes 1500000000000, as when converting seconds to milliseconds.
     */
    void setAlarm(String content, long time, int maxId) {
        AlarmUtils.setSaishiAlarm(time * 1000, content, model.getId(), maxId);
    }

    /**
     * Stores subscription records keyed by game id. It is created in onCreate, before any call to
     * isStore().
     */
    private AlterClockService service;

    /**
     * @Description: 报名
     * @param v
     */
    public void doBaoming(View v) {
        // Sign-up requires a game user, a loaded model and state 1. The ID number, QQ, real name
        // and telephone fields must all be non-empty, and type 2 also needs a university with a
        // name. If any of these is empty, a confirm popup leading to the profile form appears
        // after 500 ms. If all are filled, the sign-up for myTeam on the selected date is sent,
        // but only when CommonDuelRequest.baomingMatch returns true.
        if (!canAttend())
            return;

        if (CosApp.getGameUser() != null) {
            boolean isSchoolGame = false; //校赛
            boolean isEmpty = false; //信息是否填写
            String title = getString(R.string.complete_zhandui_info);
            if (model.getType() == 2) {
                isSchoolGame = true;
                title = getString(R.string.complete_zhandui_info2);
            }
            if (CosApp.getGameUser() != null) {
                isEmpty = StringUtils.isNullEmpty(CosApp.getGameUser().getIDNumber()) || StringUtils.isNullEmpty(CosApp.getGameUser().getQq())
                        || StringUtils.isNullEmpty(CosApp.getGameUser().getRealName()) || StringUtils.isNullEmpty(CosApp.getGameUser().getTelephone());
                if(isSchoolGame){
                    // For type 2, a missing university object alone marks the details as
                    // incomplete. Otherwise, an empty university name is added to the earlier
                    // check.
                    isEmpty = CosApp.getGameUser().getUniversity() == null ? true : isEmpty||StringUtils.isEmpty(CosApp.getGameUser().getUniversity().getName());
                }
            } else {
                isEmpty = true;
            }

            final boolean finalIsEmpty = isEmpty;
            final String finalTitle = title;
            if (isEmpty) {
                // The popup is posted with a 500 ms delay and anchored to the window's decor view
                // at the centre, so it shows over the whole screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finalIsEmpty) {
                            CommonPopupWindowConfirm confirm = new CommonPopupWindowConfirm(mCtx, finalTitle, new updateUniversityListener());
                            confirm.setIsClose(true);
                            confirm.showAtLocation(SaishiDetailActivity.this,
                                    getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }
                    }
                }, 500);
            } else {
                // The request is queued only when CommonDuelRequest.baomingMatch approves the
                // team. The current date value is sent with it.
                if (CommonDuelRequest.baomingMatch(mCtx, myTeam)) {
                    GetUnProfessionalGameBetRequest.baoming(mRequestQuee, CosApp.getToken(), myTeam.getId(), gameId, date, new DealBaoming(myTeam));
                }
            }
        }
    }

    /**
     * Confirm action of the incomplete-details popup. It opens the profile form with the match
     * type and with exit_after_submit set to true.
     */
    class updateUniversityListener implements CommonPopupWindowConfirm.ConfirmOperation {
        @Override
        public void Confirm() {
            Bundle bundle = new Bundle();
            bundle.putString(MATCHTYPE, matchType);
            bundle.putBoolean("exit_after_submit", true);
            BodyActivity.StartActivity(mCtx, mCtx.getString(R.string.mine_main_data), UpdatePerson2DataFragment.class, false, bundle);
        }
    }

    /**
     * Handles the sign-up result. Status 0 posts NotifyZhanDui, shows a success toast and reloads
     * the detail so the buttons and team sections reflect the new entry. Any other status shows
     * the server's message, and a response without a sign-up body shows the server error text.
     */
    class DealBaoming extends BaseRequestHandler<UnprofessionalGameList> {
        private Team team;

        public DealBaoming(Team team) {
            this.team = team;
        }

        @Override
        public void onResponse(UnprofessionalGameList response) {
            if (response != null && response.getSignUpUnprofessionalGame() != null) {
                if (response.getSignUpUnprofessionalGame().getStatus() == 0) {
                    EventBusManager.NotifyZhanDui pay = new EventBusManager.NotifyZhanDui();
                    EventBus.getDefault().post(pay);
                    CommonUI.toastMessage(mCtx, R.string.saishi_baoming_sucess);
                    getSaishiDetailData();
                } else {
                    CommonUI.show(mCtx, response.getSignUpUnprofessionalGame().getMsg());
                }
            } else {
                CommonUI.toastMessage(mCtx, R.string.server_error);
            }
        }
    }

    /**
     * True only with a game user, a loaded model and state 1. State 1 is also the only state in
     * which showDaysView loads the day teams and attending users.
     */
    private boolean canAttend() {
        return CosApp.getGameUser() != null && model != null && model.getState() == 1;
    }

    /**
     * Binds every view once and sends all listeners to this activity's onClick. Because
     * setOnClickListener makes a view clickable, the main button is set unclickable right after.
     * Only setBtnView or the my-team response enables it again.
     */
    protected void initView() {
        scrollView = (ScrollView) findViewById(R.id.sv_mian_container);
        saishiTime = (TextView) findViewById(R.id.saishi_time);
        saishiPlace = (TextView) findViewById(R.id.saishi_place);
        saishiHoster = (TextView) findViewById(R.id.saishi_hoster);

        llSaishiHoster = (LinearLayout) findViewById(R.id.ll_saishi_hoster);
        rlSaishiScheduleTilte = (RelativeLayout) findViewById(R.id.rl_saishi_schedule_tilte);
        saishiPhoneNumber = (TextView) findViewById(R.id.saishi_phone_number);
        llSaishiPhoneNumber = (LinearLayout) findViewById(R.id.ll_saishi_phone_number);
        rlSaishiMyTeams = (RelativeLayout) findViewById(R.id.rl_saishi_my_teams);
        rlSaishiMyTeamTitle = (RelativeLayout) findViewById(R.id.rl_saishi_my_team_title);
        ivSaishiMoreTeam = (ImageView) findViewById(R.id.iv_saishi_more_team);

        rlSaishiResult = (LinearLayout) findViewById(R.id.rl_saishi_result);
        llSaishiSchedule = (LinearLayout) findViewById(R.id.ll_saishi_schedule);
        rlSaishiTitleResult = (RelativeLayout) findViewById(R.id.rl_saishi_title_result);
        ivSaishiMoreResult = (ImageView) findViewById(R.id.iv_saishi_more_result);
        tvSaishiMyTeamRank = (TextView) findViewById(R.id.tv_saishi_my_team_rank);
        tvSaishiTitleResult = (TextView) findViewById(R.id.rl_saishi_title_result_txt);
        lvSaishiBounds = (NoScrollListView) findViewById(R.id.lv_saishi_bounds);

        rlSaishiNews = (RelativeLayout) findViewById(R.id.rl_saishi_news);
        rlSaishiNewTitle = (RelativeLayout) findViewById(R.id.rl_saishi_new_title);
        ivSaishiMoreNews = (ImageView) findViewById(R.id.iv_saishi_more_news);
        flNews = (NoScrollListView) findViewById(R.id.lv_news);

        rlSaishiZhubo = (RelativeLayout) findViewById(R.id.rl_saishi_zhubo);
        weiboUser = (RelativeLayout) findViewById(R.id.weibo_user);

        ivSaishiLogo = (ImageView) findViewById(R.id.iv_saishi_logo);
        ivSaishiTag = (ImageView) findViewById(R.id.iv_saishi_tag);
        tvSaishiName = (TextView) findViewById(R.id.tv_saishi_name);
        tvSaishiState = (TextView) findViewById(R.id.tv_saishi_state);
        tvSaishiDesc = (TextView) findViewById(R.id.tv_saishi_desc);

        llSaishiMyTeamRank = (LinearLayout) findViewById(R.id.ll_saishi_my_team_rank);
        tvMyTeam = (TextView) findViewById(R.id.tv_my_team);
        ivMyTeamState = (ImageView) findViewById(R.id.iv_my_team_state);
        tvMyTeamNumberLabel = (TextView) findViewById(R.id.tv_my_team_number_label);
        hlvMyTeamNumbers = (HorizontalListView) findViewById(R.id.hlv_my_team_numbers);

        //赛程
        mHlvSchedule = (InnerHorizontalListView) findViewById(R.id.hlv_schedule);
        mHlvJoinMan = (HorizontalListView) findViewById(R.id.hlv_join_man);
        mPbTeamJoin = (CustomProgress) findViewById(R.id.pb_team_join);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        mTvTeamJoin = (TextView) findViewById(R.id.tv_team_join);
        mTvCheckMoreTeam = (TextView) findViewById(R.id.tv_check_more_team);
        mTvManJoinNum = (TextView) findViewById(R.id.tv_man_join_num);
        mTvHasMoreMan = (ImageView) findViewById(R.id.tv_has_more_man);
        mTvHasMoreSchedule = (ImageView) findViewById(R.id.iv_saishi_more_schedule);
        mTvReplyCheckMore = (TextView) findViewById(R.id.tv_reply_check_more);
        mTvReply = (TextView) findViewById(R.id.tv_reply);
        mTvBtn = (TextView) findViewById(R.id.tv_btn);

        mLvJoinTeam = (NoScrollListView) findViewById(R.id.lv_join_team);
        mLvJoinSchedule = (NoScrollListView) findViewById(R.id.lv_join_schedule);
        mLlTeamJoin = (LinearLayout) findViewById(R.id.ll_team_join);
        mRlManJoin = (RelativeLayout) findViewById(R.id.ll_man_join);
        mLvReply = (NoScrollListView) findViewById(R.id.lv_reply);


        rlSaishiMyTeamTitle.setOnClickListener(this);
        mLvJoinSchedule.setOnItemClickListener(this);
        rlSaishiNewTitle.setOnClickListener(this);
        rlSaishiTitleResult.setOnClickListener(this);
        rlSaishiScheduleTilte.setOnClickListener(this);
        mTvCheckMoreTeam.setOnClickListener(this);
        mTvHasMoreMan.setOnClickListener(this);
        llSaishiSchedule.setOnClickListener(this);
        mTvReplyCheckMore.setOnClickListener(this);
        mPbTeamJoin.setOnClickListener(this);
        mTvReply.setOnClickListener(this);
        mTvBtn.setOnClickListener(this);
        mTvBtn.setClickable(false);
        mRlManJoin.setOnClickListener(this);
        mTvHasMoreSchedule.setOnClickListener(this);
        initOperatView();
    }

    private View root;
    private CheckBox cbDingyu, cbShare;

    /**
     * Builds the operations popup once. It reuses a shared popup layout, hides two of its entries
     * and shows subscribe and share. A non-null background together with setFocusable(true) lets
     * the popup close when the user touches outside it.
     */
    void initOperatView() {
        root = getLayoutInflater().inflate(R.layout.popup_tieba_detail, null);
        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        root.findViewById(R.id.to_look).setVisibility(View.GONE);
        root.findViewById(R.id.to_report).setVisibility(View.GONE);
        cbDingyu = (CheckBox) root.findViewById(R.id.to_fav);
        cbShare = (CheckBox) root.findViewById(R.id.to_share);
        cbDingyu.setVisibility(View.VISIBLE);
        cbShare.setVisibility(View.VISIBLE);
        cbDingyu.setOnClickListener(this);
        cbShare.setOnClickListener(this);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
    }

    /**
     * Starts a detail request with a loading dialog; its response handler calls
     * setSaishiDetailData. Without a game id, the activity finishes instead. The method also
     * scrolls back to the top and refreshes myTeam from the game user, so the builders that run
     * later use the current team.
     */
    protected void getSaishiDetailData() {
        if (!StringUtils.isNullEmpty(gameId)) {
            DealGetDetailInfo getDetailRequest = new DealGetDetailInfo();
            GetUnProfessionalGameBetRequest request = new GetUnProfessionalGameBetRequest(getDetailRequest, GetUnProfessionalGameBetRequest.getSaishiXiangqing(gameId));
            mRequestQuee.add(request);
            CommonUI.loading(mCtx, getString(R.string.loading));
        } else {
            CommonUI.toastMessage(mCtx, "null");
            finish();
        }
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        scrollView.smoothScrollBy(0, 0);

        if (CosApp.getGameUser() != null) {
            myTeam = CosApp.getGameUser().getTeam();
        }
    }

    /**
     * Runs after each successful detail load. It builds sections from model synchronously and
     * queues the news, comment and my-team requests; showDaysView may also queue team and user
     * requests. Each handler updates its own section when its answer arrives, in any order.
     */
    public void setSaishiDetailData() {
        showBaseInfoView();
        showResultView();
        showZhuboView();
        showDaysView();
        showScheduleView();
        sendNewsRequest();
        sendReplyRequest();
        sendMyTeamRequest();
    }

    /**
     * A game counts as subscribed when a stored record exists for its id and has a non-empty
     * string id. With no model, this returns false.
     */
    private boolean isStore() {
        if (model != null) {
            AlterClock alterClock = service.getId(model.getId());
            if (alterClock != null && !StringUtils.isNullEmpty(alterClock.getStringId())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Fills the header from model and rebuilds the share dialog with a feed entry and a chat
     * entry. An empty hoster or phone hides its row. It then sets the main button, type tag, team
     * progress and state badge, and seeds the comment counter. In state 1, it picks the team-join
     * label according to whether play days exist.
     */
    protected void showBaseInfoView() {
        if (model != null) {
            setRightButtonBackground(R.drawable.more_btn);
            shareDialog = new ShareDialogFragment();
            shareDialog.overaddListener(R.string.share_dongtai, new ShareDialogFragment.MediaListener() {
                @Override
                public void onChoose(int id) {
                    doShareDongTai();
                }
            });
            shareDialog.overaddListener(R.string.share_chat, new ShareDialogFragment.MediaListener() {
                @Override
                public void onChoose(int id) {
                    // Chat sharing opens AttentionActivity with the user's uid, type 4 and the
                    // share entity as an extra.
                    ShareEntity entiry = getShareEntity();
                    Intent intent = new Intent(mCtx, AttentionActivity.class);
                    intent.putExtra("uid", CosApp.getmTiebaUser().getUid());
                    intent.putExtra("type", 4);
                    intent.putExtra("share_data", entiry);
                    mCtx.startActivity(intent);
                }
            });
            setRightButtonVisibility(View.VISIBLE);
            if (!StringUtils.isNullEmpty(model.getAdvertisingImage()))
                mImageLoader.displayImage(model.getAdvertisingImage(), ivSaishiLogo, mDpOption);

            if (!StringUtils.isNullEmpty(model.getTitle()))
                tvSaishiName.setText(model.getTitle());
            if (!StringUtils.isNullEmpty(model.getDescription()))
                tvSaishiDesc.setText(model.getDescription());
            if (!StringUtils.isNullEmpty(model.getHoster())) {
                saishiHoster.setText(model.getHoster());
            } else {
                llSaishiHoster.setVisibility(View.GONE);
            }
            if (!StringUtils.isNullEmpty(model.getTelephone())) {
                saishiPhoneNumber.setText(model.getTelephone());
            } else {
                llSaishiPhoneNumber.setVisibility(View.GONE);
            }
            if (model.getStartTime() != 0) {
                saishiTime.setText(TimeUtil.timestamp2AllString(model.getStartTime()));
            }
            if (model.getPlaceBelong() != null && !StringUtils.isNullEmpty(model.getPlaceBelong().getAddress()))
                saishiPlace.setText(model.getPlaceBelong().getAddress());
            setBtnView(model.getState());
            setGameTypeView(model.getType());
            showProgressView(model.getAttendTeamNumber(), model.getTeamsNumber());
            setSaishiState(model.getState());
            mCommonNum = model.getTotalComment();
            mTvReply.setText(StringUtils.numberToString((int)model.getTotalComment()));

            if (model.getState() == 1) {
                if (model.getPlayTimeArray() != null && !model.getPlayTimeArray().isEmpty()) {
                    mTvTeamJoin.setText(R.string.saishi_detail_the_day_join_team);
                } else {
                    mTvTeamJoin.setText(R.string.saishi_detail_the_join_team);
                }
                mLlTeamJoin.setVisibility(View.VISIBLE);
            } else {
                mTvTeamJoin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null when the model is not loaded. Otherwise it returns a share entity with the game
     * title, a web link built from the game id, and content and source text from resources.
     */
    ShareEntity getShareEntity() {
        ShareEntity entity = null;
        if (model != null) {
            entity = new ShareEntity();
            entity.setTitle(model.getTitle());
            entity.setUrl("https://share.example/cos/" + model.getId() + "#/unprofessionalGame");
            entity.setContent(getResources().getString(R.string.share_saishi_content));
            entity.setFrom(getResources().getString(R.string.esport_main_qms));
        }
        return entity;
    }


    /**
     * Starts from unclickable and enables the button in only two cases: state 1 with no entry yet
     * for the user's team, and states above 1 with matches, where it shows the schedule label.
     * State 0, state 1 with an entry, and states above 1 without matches are greyed out.
     */
    protected void setBtnView(int state) {
        mTvBtn.setClickable(false);
        if (state == 0) {
            mTvBtn.setText(R.string.saishi_detail_before);
            mTvBtn.setTextColor(getResources().getColor(R.color.dark_grey));
            mTvBtn.setBackgroundResource(R.color.light_grey);
        } else if (state == 1) {
            if (myAttending != null) {
                mTvBtn.setText(R.string.main_match_status_6);
                mTvBtn.setTextColor(getResources().getColor(R.color.dark_grey));
                mTvBtn.setBackgroundResource(R.color.light_grey);
            } else {
                mTvBtn.setClickable(true);
            }
        } else {
            if (model != null && model.getUnprofessionalMatch() != null && model.getUnprofessionalMatch().size() != 0) {
                mTvBtn.setText(R.string.main_match_status_7);
                mTvBtn.setClickable(true);
            } else {
                mTvBtn.setBackgroundResource(R.color.light_grey);
                mTvBtn.setTextColor(getResources().getColor(R.color.dark_grey));
                mTvBtn.setText(R.string.main_match_status_3);
            }
        }
    }

    /**
     * Types 2 and 3 get their own tag icon and a match-type text. Any other type hides the tag and
     * leaves matchType unchanged.
     */
    protected void setGameTypeView(int type) {
        if (type == 2) {
            ivSaishiTag.setImageResource(R.drawable.icon_match_school);
            matchType = getResources().getString(R.string.main_match_type_school);
        } else if (type == 3) {
            ivSaishiTag.setImageResource(R.drawable.icon_match_city);
            matchType = getResources().getString(R.string.main_match_type_city);
        } else {
            ivSaishiTag.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each of the states 0 to 4 to a badge background, text colour and label. Any other value
     * leaves the badge as it was laid out.
     */
    protected void setSaishiState(int state) {
        if (state == 1) {
            setTextState(R.drawable.border_txt_red, R.color.color_red_f51, R.string.saishi_detail_baoming);
        } else if (state == 4) {
            setTextState(R.drawable.border_txt_blue, R.color.color_blue_c36, R.string.saishi_detail_baoming_end);
        } else if (state == 0) {
            setTextState(R.drawable.border_txt_orange, R.color.team_support_color, R.string.saishi_detail_before);
        } else if (state == 3) {
            setTextState(R.drawable.border_txt_grey, R.color.color_gray_c99, R.string.saishi_detail_end);
        } else if (state == 2) {
            setTextState(R.drawable.border_txt_green, R.color.color_green_3db, R.string.saishi_detail_start);
        }
    }

    protected void setTextState(int bg, int textColor, int str) {
        tvSaishiState.setText(str);
        tvSaishiState.setBackgroundResource(bg);
        tvSaishiState.setTextColor(getResources().getColor(textColor));
    }

    /**
     * Runs only when the server returned an entry for the user's team. It refreshes the main
     * button now that myAttending is set, and lists myTeam's members and name if present. For the
     * approval icon, values 1 and 2 each have their own icon, and every other value shares a
     * third.
     */
    protected void showMyTeamView(AttendingUnproGame myAttendingTeam) {
        if (myAttendingTeam != null) {
            rlSaishiMyTeams.setVisibility(View.VISIBLE);
            if (model != null) {
                setBtnView(model.getState());
            }

            if (myTeam != null) {
                TeamMemberSimpleAdapter teamMemberSimpleAdapter = new TeamMemberSimpleAdapter();

                if (myTeam.getMembers() != null) {
                    teamMemberSimpleAdapter.setList(myTeam.getMembers());
                }

                hlvMyTeamNumbers.setAdapter(teamMemberSimpleAdapter);
                if (!StringUtils.isNullEmpty(myTeam.getName()))
                    tvMyTeam.setText(myTeam.getName());
            }

            ivMyTeamState.setVisibility(View.VISIBLE);
            if (myAttendingTeam.getApprove() == 1) {
                ivMyTeamState.setImageResource(R.drawable.icon_baoming_success);
            } else if (myAttendingTeam.getApprove() == 2) {
                ivMyTeamState.setImageResource(R.drawable.icon_baoming_fail);
            } else {
                ivMyTeamState.setImageResource(R.drawable.icon_baoming_auditing);
            }
        }
    }

    /**
     * Shows the reward list when the model has at least one reward, and hides the section
     * otherwise. Only state 3 shows the more arrow that toResultListFragment responds to; other
     * states change the title text instead.
     */
    protected void showResultView() {
        if (model != null && model.getReward() != null && model.getReward().size() != 0) {
            rlSaishiResult.setVisibility(View.VISIBLE);
            TeamRankAdapter adapter = new TeamRankAdapter();
            adapter.setList(model.getReward());
            lvSaishiBounds.setAdapter(adapter);
            showMyTeamRank();
            if (model.getState() != 3) {
                tvSaishiTitleResult.setText(getResources().getString(R.string.saishi_detail_jl));
                ivSaishiMoreResult.setVisibility(View.GONE);
            } else {
                ivSaishiMoreResult.setVisibility(View.VISIBLE);
            }
        } else {
            rlSaishiResult.setVisibility(View.GONE);
        }
    }

    /**
     * Needs both a team and an entry for it. It starts with "-" and scans all rewards without
     * stopping, so if the team appears twice, the last rank wins.
     */
    protected void showMyTeamRank() {
        if (myTeam != null && myAttending != null) {
            llSaishiMyTeamRank.setVisibility(View.VISIBLE);
            findViewById(R.id.v_saishi_my_team_rank).setVisibility(View.VISIBLE);
            tvSaishiMyTeamRank.setText("-");
            if (model != null && model.getReward() != null) {
                for (int i = 0; i < model.getReward().size(); i++) {
                    Team team = model.getReward().get(i).getTeam();
                    if (team != null && team.getId().equals(myTeam.getId())
                            ) {
                        tvSaishiMyTeamRank.setText(model.getReward().get(i).getRank());
                    }
                }
            }
        }
    }

    /**
     * Adds the guest fragment only the first time guests exist. Later reloads keep that fragment
     * with its first guest list, and an empty guest list hides the section.
     */
    protected void showZhuboView() {
        if (model != null && model.getGuest() != null && model.getGuest().size() != 0) {
            rlSaishiZhubo.setVisibility(View.VISIBLE);
            if (guestFragment == null) {
                guestFragment = new GuestFragment();
                guestFragment.guests = model.getGuest();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.fl_zhubo, guestFragment, "fragment");
                transaction.commit();
            }
        } else {
            rlSaishiZhubo.setVisibility(View.GONE);
        }
    }


    GuestFragment guestFragment;

    /**
     * Runs only in state 1. With play days, it shows the day strip and loads the teams for the
     * first day. Without them, it loads teams for the current date value. Both cases also load the
     * attending users, and other states hide the strip.
     */
    protected void showDaysView() {
        if (model != null && model.getState() == 1) {
            if (model.getPlayTimeArray() != null && model.getPlayTimeArray().size() != 0) {
                mHlvSchedule.setVisibility(View.VISIBLE);
                dayAdapter = new HorizontalDayAdapter();
                dayAdapter.setList(model.getPlayTimeArray());
                mHlvSchedule.setAdapter(dayAdapter);
                if (model.getPlayTimeArray().get(0) != null) {
                    sendDayTeamRequest(model.getPlayTimeArray().get(0));
                }
            } else {
                mHlvSchedule.setVisibility(View.GONE);
                sendDayTeamRequest(null);
            }
            sendJoinManRequest();
        } else {
            mHlvSchedule.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the team progress. A cap of 0 shows the count against the no-limit text and, once any
     * team has joined, draws a fixed bar of 3 out of 10. For example, 7 teams with cap 0 shows "7"
     * and a 30 percent bar. A non-zero cap uses the real ratio, such as 8 of 16.
     */
    protected void showProgressView(int mashNum, int matchNNum) {
        if (matchNNum == 0) {
            mTvProgress.setText(Html.fromHtml(getString(R.string.saishi_detail_progress, mashNum + "", getString(R.string.without_limit))));
            if (mashNum != 0) {
                mPbTeamJoin.setPercent(3, 10);
            }
        } else {
            mPbTeamJoin.setPercent(mashNum, matchNNum);
            mTvProgress.setText(Html.fromHtml(getString(R.string.saishi_detail_progress, mashNum + "", matchNNum + "")));
        }
    }

    /**
     * Requests the first five teams for the date, starting at offset 0. The day object goes to
     * DealGetTeams so that the progress can use that day's team cap.
     */
    protected void sendDayTeamRequest(UnproGame.DayNum dayNum) {
        if (dayNum != null)
            date = dayNum.getPlayTime();
        AttendingUnprofessionalGameRequest request = new AttendingUnprofessionalGameRequest(new DealGetTeams(dayNum), AttendingUnprofessionalGameRequest.getAttendTeams(date, gameId, 0, 5));
        mRequestQuee.add(request);
    }

    /**
     * Disables the progress bar and the more-teams button until DealGetMyTeam answers. Both its
     * success path and its error path enable them again, together with the main button.
     */
    protected void sendMyTeamRequest() {
        mPbTeamJoin.setClickable(false);
        mTvCheckMoreTeam.setClickable(false);
        AttendingUnprofessionalGameRequest request = new AttendingUnprofessionalGameRequest(new DealGetMyTeam(), AttendingUnprofessionalGameRequest.getMyAttendTeam(CosApp.getToken(), gameId));
        mRequestQuee.add(request);
    }


    /**
     * Lists the matches when the state is above 1 and matches exist. Otherwise it hides the
     * schedule and shows the team-join block.
     */
    protected void showScheduleView() {
        if (model != null && model.getState() > 1 && model.getUnprofessionalMatch() != null && model.getUnprofessionalMatch().size() > 0) {
            llSaishiSchedule.setVisibility(View.VISIBLE);
            GameScheduleAdapter scheduleAdapter = new GameScheduleAdapter(mCtx);
            scheduleAdapter.setList(model.getUnprofessionalMatch());
            mLvJoinSchedule.setAdapter(scheduleAdapter);
        } else {
            mLlTeamJoin.setVisibility(View.VISIBLE);
            llSaishiSchedule.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the attending users. A non-empty list shows the row, the total from the model and
     * the returned users; an empty or missing list hides the row. Errors show the error message.
     */
    protected class DealGetUsers implements RequestHandler<AttendingUnproGamelList> {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
        }

        @Override
        public void onResponse(AttendingUnproGamelList response) {
            if (response != null && response.getAttendUnprofessionalGameUsers() != null && response.getAttendUnprofessionalGameUsers().size() != 0) {
                mRlManJoin.setVisibility(View.VISIBLE);
                if (model != null)
                    mTvManJoinNum.setText(mTvManJoinNum.getContext().getString(R.string.saishi_detail_attention_man_num, model.getAttendPeopleNumber() + ""));
                GameAttendUserAdapter adapter = new GameAttendUserAdapter();
                adapter.setList(response.getAttendUnprofessionalGameUsers());
                mHlvJoinMan.setAdapter(adapter);
            } else {
                mRlManJoin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads news only when the news id is set and is not "0".
     */
    protected void sendNewsRequest() {
        if (model != null && !StringUtils.isNullEmpty(model.getNewsId()) && !model.getNewsId().equals("0")) {
            DealNewsRequest deal = new DealNewsRequest();
            NewsListRequest request = new NewsListRequest(deal, deal, 0, model.getNewsId());
            mRequestQuee.add(request);
        }
    }

    /**
     * Requests the first six attending users, starting at offset 0.
     */
    protected void sendJoinManRequest() {
        AttendingUnprofessionalGameRequest getUserInfRequest = new AttendingUnprofessionalGameRequest(new DealGetUsers(), AttendingUnprofessionalGameRequest.getAttenGameUsers(gameId, 0, 6));
        mRequestQuee.add(getUserInfRequest);
    }

    /**
     * Requests the first five comments for this game, sending the user token. It is called on each
     * detail load and after every comment-count event.
     */
    protected void sendReplyRequest() {
        ReplyRequest replyRequest = new ReplyRequest(new DealGetReplyHandler(), ReplyRequest.getUnproSaishiCommontList(CosApp.getToken(), gameId, 1, 0, 5));
        mRequestQuee.add(replyRequest);
    }

    /**
     * Any schedule row opens the full schedule screen, whatever its position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        toScheduleFragment();
    }



    /**
     * Errors are ignored, and the news section stays as it was laid out. A non-empty list shows
     * the section with at most three entries, so five entries are cut to the first three. Tapping
     * a row opens the entry stored in that row's tag in WebCenterActivity.
     */
    protected class DealNewsRequest implements RequestHandler<NewsList> {

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(NewsList response) {
            if (response != null && response.getList().size() != 0) {
                rlSaishiNews.setVisibility(View.VISIBLE);
                NewsAdapter adapter = new NewsAdapter(mCtx);
                // 最多显示前三条资讯
                if (response.getList().size() > 3) {
                    ArrayList<NewsList.NewsEntry> list = new ArrayList<NewsList.NewsEntry>();
                    list.add(response.getList().get(0));
                    list.add(response.getList().get(1));
                    list.add(response.getList().get(2));
                    adapter.setList(list);
                } else {
                    adapter.setList(response.getList());
                }

                flNews.setAdapter(adapter);

                flNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        NewsList.NewsEntry model = (NewsList.NewsEntry) view
                                .getTag(R.string.tag_new);
                        Intent toDetailIntent = new Intent(mCtx,
                                WebCenterActivity.class);
                        if (model != null) {
                            toDetailIntent.putExtra("TITLE", model.newstitle);
                            toDetailIntent.putExtra("url", model.newsurl);
                            toDetailIntent.putExtra("RIGHT_BTN", true);
                            startActivity(toDetailIntent);
                        }
                    }
                });
            }
        }
    }

    private CommontBetAdapter commontBetAdapter;

    /**
     * A non-empty response replaces the comment list and shows the more link. An empty response
     * clears the list and shows the no-data text. A new adapter is built each time, which is the
     * adapter that like events notify, and the view then scrolls back to the top.
     */
    protected class DealGetReplyHandler implements RequestHandler<BetCommentList> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
        }

        @Override
        public void onResponse(BetCommentList response) {
            if (response != null && response.getComments() != null && response.getComments().size() != 0) {
                // The response list itself becomes betComments, so later like events change the
                // objects that are shown.
                betComments = response.getComments();
                mTvReplyCheckMore.setVisibility(View.VISIBLE);
                mTvReplyCheckMore.setText(R.string.saishi_detail_reply_more);
                mTvReplyCheckMore.setTextColor(mCtx.getResources().getColor(R.color.color_blue_c36));
                mTvReplyCheckMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_blue_more, 0);
            } else {
                if (!betComments.isEmpty()) {
                    betComments.clear();
                }
                mTvReplyCheckMore.setVisibility(View.VISIBLE);
                mTvReplyCheckMore.setText(R.string.reply_nodata);
                mTvReplyCheckMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mTvReplyCheckMore.setTextColor(mCtx.getResources().getColor(R.color.color_gray_c66));
            }
            commontBetAdapter = new CommontBetAdapter(SaishiDetailActivity.this, mRequestQuee, 1);
            commontBetAdapter.setList(betComments);
            mLvReply.setAdapter(commontBetAdapter);
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            scrollView.smoothScrollBy(0, 0);
        }
    }

    /**
     * Stores the game and builds the screen. The loading dialog stays up until DealGetMyTeam
     * closes it. An error, or a response without a game, closes the dialog here.
     */
    protected class DealGetDetailInfo implements RequestHandler<UnprofessionalGameList> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
            CommonUI.MissLoadingDialog();
        }

        @Override
        public void onResponse(UnprofessionalGameList response) {
            if (response != null && response.getUnprofessionalGame() != null) {
                model = response.getUnprofessionalGame();
                setSaishiDetailData();
            } else {
                CommonUI.MissLoadingDialog();
            }
        }
    }

    /**
     * Keeps the requested day. When that day is non-null, the progress is redrawn with the
     * returned total against the day's team cap, and the returned teams fill the list.
     */
    protected class DealGetTeams implements RequestHandler<AttendingUnproGamelList> {

        UnproGame.DayNum day;

        DealGetTeams(UnproGame.DayNum day) {
            this.day = day;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(mCtx, error.getMessage());
        }

        @Override
        public void onResponse(AttendingUnproGamelList response) {
            if (response != null && response.getAttendUnprofessionalGameTeams() != null && response.getAttendUnprofessionalGameTeams().getTeamAttending() != null) {
                if (day != null) {
                    showProgressView(response.getAttendUnprofessionalGameTeams().getTotal(), day.getTodayTeamsNumber());
                }
                ArrayList<AttendingUnproGame> list = response.getAttendUnprofessionalGameTeams().getTeamAttending();
                showTeamJoin(list);
            }
        }
    }

    /**
     * Whatever the result, it enables the buttons that sendMyTeamRequest disabled and closes the
     * loading dialog. An entry with a team sets myAttending and shows the team block. An empty
     * answer leaves myAttending as it was.
     */
    protected class DealGetMyTeam implements RequestHandler<AttendingUnproGamelList> {
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastMessage(mCtx, error.getMessage());
            mTvBtn.setClickable(true);
            mPbTeamJoin.setClickable(true);
            mTvCheckMoreTeam.setClickable(true);
        }

        @Override
        public void onResponse(AttendingUnproGamelList response) {
            // setBtnView, reached through showMyTeamView after these lines, has the last word on
            // the main button whenever an entry is returned.
            mTvBtn.setClickable(true);
            mPbTeamJoin.setClickable(true);
            mTvCheckMoreTeam.setClickable(true);
            CommonUI.MissLoadingDialog();
            if (response != null && response.getMyAttendUnprofessionalGameTeam() != null && response.getMyAttendUnprofessionalGameTeam().getTeam() != null) {
                myAttending = response.getMyAttendUnprofessionalGameTeam();
                showMyTeamView(myAttending);
            }
        }
    }

    /**
     * Builds a new adapter on each call. A non-empty list styles the more button as a link, while
     * an empty or null list shows the no-data text instead. The button is made visible in both
     * cases.
     */
    void showTeamJoin(ArrayList<AttendingUnproGame> list) {
        DayTeamAdapter dayTeamAdapter = new DayTeamAdapter();
        dayTeamAdapter.setList(list);
        mLvJoinTeam.setAdapter(dayTeamAdapter);
        if (list != null && list.size() > 0) {
            mTvCheckMoreTeam.setBackgroundResource(R.drawable.border_txt_gold);
            mTvCheckMoreTeam.setTextColor(getResources().getColor(R.color.team_support_color));
            mTvCheckMoreTeam.setText(R.string.saishi_detail_check_more_team);
        } else {

            mTvCheckMoreTeam.setBackgroundResource(0);
            mTvCheckMoreTeam.setTextColor(getResources().getColor(R.color.dark_grey));
            mTvCheckMoreTeam.setText(R.string.saishi_team_nodata);
        }
        mTvCheckMoreTeam.setVisibility(View.VISIBLE);
    }
}
