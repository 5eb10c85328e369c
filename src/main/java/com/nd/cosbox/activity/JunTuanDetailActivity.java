/*
 * Shows one team's detail page: its profile, stats, up to three member avatars and three lists of
 * match records, with buttons set by the viewer's role. onCreate wires views, then initData reads
 * the intent extras. With no team and no id it shows a no-team panel. Otherwise getDetailData
 * queues one detail request and three record requests. Their handlers fill the page through
 * setData and setAttendData, and showAttendingView counts record replies to decide on the empty
 * state. Finished records are paged on pull-up through mCurrentPage, EventBus events reload the
 * page or edit the member list, and onClick dispatches by view id and, for the join button, by its
 * current label.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.JunTuanAttendingAdapter;
import com.nd.cosbox.business.deal.BaseRequestHandler;
import com.nd.cosbox.business.deal.CommonDuelRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.SYSMessageRequest;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.DuelList;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.chat.mqtt.MqttOperation;
import com.nd.cosbox.chat.utils.DbUtils;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.ChallengeListFragment;
import com.nd.cosbox.fragment.JoinTeamsFragment;
import com.nd.cosbox.fragment.ZhanDuiApplyListFragment;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.CommonPopupWindowConfirm;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.cosbox.widget.ShSwitchView;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import static com.nd.cosbox.activity.JunTuanDetailActivity.TEAM;

/**
 * TEAM is statically imported so the router annotation can name it as its key.
 */
@MLinkRouter(keys = { TEAM })
public class JunTuanDetailActivity extends BaseNetActivity {

	// Intent extra keys: TEAM holds a serialized Team, TEAMID a team id string, DUEL_ID a duel id,
	// and USER_ROLE an int that is either MYSELF or OTHER.
	public static final String TEAM = "team";
	public static final String TEAMID="id";
	public static  final  String DUEL_ID="duel_id";
	public static final String USER_ROLE = "user_role";
	private CircleImageView mCIVLogo;
	private TextView mTvName;
	private TextView mTvAddress;
	/**个性签名*/
	private TextView mTvSlogen;
	private RelativeLayout mLlApplyListContainer;
	private TextView mTvApplyCount;
	private TextView mTvApplyList;
	private NoScrollListView mNlvBefore;
	private NoScrollListView mNlvHaving;
	private NoScrollListView mNlvEnd;
	private TextView mTvChat;
	/**解散队伍*/
	private TextView mTvDisband;
	/*退出队伍*/
	private TextView mTvKictout;
	/**胜率*/
	private TextView mTvShengLv;
	/**军团积分*/
	private TextView mTvScore;
	/**胜场*/
	private TextView mTvShengChang;
	/**负场*/
	private TextView mTvFuChang;
	/**成员数量*/
	private TextView mTvMemberNums;
	private LinearLayout mLlAttendingContainer;
	private RelativeLayout mRlMemberContainer;
	/**申请加入*/
	private TextView mTvJoin;
	private LinearLayout mLlMemberContainer;
	private LinearLayout lyMyself,lyOther;
	/**是否显示添加队员按钮*/
	private boolean showMemberAdd=false;
	// Members of the loaded team; setData replaces it, and the kick-out and add-member event
	// handlers modify it in place.
	private ArrayList<User> mUserList=new ArrayList<User>();
	// Record lists for states 1, 2 and 3 (before, having, end); getDetailData replaces all three
	// with new lists on every load.
	private List<Team> mBefore=new ArrayList<Team>();
	private List<Team> mHave=new ArrayList<Team>();
	private List<Team> mEnd=new ArrayList<Team>();
	/**请求总数*/
	private int requestNums=0;
	// End-record paging: mCurrentPage counts pages loaded so far, mInitPage is the first page (0),
	// and mPageCount is the page size (20).
	private int mCurrentPage = 0;
	private int mInitPage = 0;
	private int mPageCount = 20;
	/**保存当前人员的角色 用户设置按钮状态**/
	private int curRole;
	// Last known join-review flag, where 1 means on; the switch listener compares against it to
	// avoid sending a value already stored.
	private int review;
	private ShSwitchView sbtnSp;
	/**判断为普通或是队长的状态*/
	public static final int MYSELF = 10;
	public static final int OTHER = 20;
	public static final String UID="uid";
	public static final int  IMG_MAX=3;
	private PullToRefreshScrollView scrollView;
	private JunTuanAttendingAdapter beforeAdapter;
	private JunTuanAttendingAdapter havingAdapter;
	private JunTuanAttendingAdapter endAdapter;
	private Team team,getTeam;
	private String duelId;
	// Defaults to OTHER when the intent carries no role.
	private int userRole = OTHER;
	private RelativeLayout rlNodata;
	private TextView tvCreate,tvJoinTeam;
	private String mTeamid;
	private LinearLayout lySp;
	private TextView mTvDisbandTip;
	private RelativeLayout mRlHead,mRlMain;
	private LinearLayout mLlOperate,mLlDisband,mLlData,mLlAttending;
	/**添加头部*/
	private boolean addHeadView=false;
	private TextView mTvNodata;
	private LinearLayout mLlQr;

	// Opens the page for a Team; initData takes the team's id because no TEAMID extra is set.
	public static void intentActivity(Context context, Team team) {
		Intent intent = new Intent(context, JunTuanDetailActivity.class);
		intent.putExtra(TEAM, team);
		context.startActivity(intent);
	}

	// The extra duel id makes setButtonState show the invite label on the join button, whatever
	// the viewer's role.
	public static void intentActivity(Context context, Team team,String duelId) {
		Intent intent = new Intent(context, JunTuanDetailActivity.class);
		intent.putExtra(TEAM, team);
		intent.putExtra(DUEL_ID,duelId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_juntuan_card);
        // Registered before initData so the onEventMainThread handlers get events for as long as
        // the page is open; onDestroy unregisters.
        EventBus.getDefault().register(this);
		initView();
		initData();
	}

	private void initView() {
		setTitle(mCtx.getString(R.string.juntuan_title));
		setLeftButtonVisibility(View.VISIBLE);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll);
		mCIVLogo = (CircleImageView) findViewById(R.id.ci_juntuan_icon);
		mTvName = (TextView) findViewById(R.id.tv_juntuan_name);
		mTvAddress = (TextView) findViewById(R.id.tv_juntuan_address);
		mTvSlogen = (TextView) findViewById(R.id.tv_juntuan_slogen);
		mTvNodata = (TextView) findViewById(R.id.tv_nodata);
		mTvDisband = (TextView) findViewById(R.id.tv_juntuan_disband);
		mTvKictout= (TextView) findViewById(R.id.tv_juntuan_kictout);
		mTvShengLv = (TextView) findViewById(R.id.tv_juntuan_shenglv);
		mTvScore = (TextView) findViewById(R.id.tv_juntuan_score);
		mTvShengChang = (TextView) findViewById(R.id.tv_juntuan_shengchang);
		mTvFuChang = (TextView) findViewById(R.id.tv_juntuan_fuchang);
		mTvMemberNums = (TextView) findViewById(R.id.tv_chengyuan_num);
		mLlApplyListContainer = (RelativeLayout) findViewById(R.id.rl_apply_container);
		mTvApplyCount = (TextView) findViewById(R.id.tv_apply_count);
		mTvApplyList = (TextView) findViewById(R.id.tv_juntuan_applylist);
		mTvApplyList.setOnClickListener(this);
		mRlMemberContainer = (RelativeLayout) findViewById(R.id.rl_member_container);
		mRlMemberContainer.setOnClickListener(this);
		mLlMemberContainer = (LinearLayout) findViewById(R.id.hlv_team_numbers);
		mLlAttendingContainer = (LinearLayout) findViewById(R.id.ll_attending_container);
		mNlvBefore = (NoScrollListView) findViewById(R.id.nlv_before);
		mNlvHaving = (NoScrollListView) findViewById(R.id.nlv_having);
		mNlvEnd = (NoScrollListView) findViewById(R.id.nlv_end);
		mTvChat = (TextView) findViewById(R.id.tv_juntuan_chat);
		rlNodata = (RelativeLayout) findViewById(R.id.rl_noteam);
		lyMyself = (LinearLayout) findViewById(R.id.ly_myself);
		lyOther = (LinearLayout) findViewById(R.id.ly_other);
		//入团审核开关
		lySp = (LinearLayout) findViewById(R.id.show_sp);
		sbtnSp = (ShSwitchView) findViewById(R.id.btn_sp);
		mLlOperate=(LinearLayout) findViewById(R.id.ll_operation);
		mLlDisband=(LinearLayout) findViewById(R.id.is_disband);
		mLlData=(LinearLayout) findViewById(R.id.ll_data_1);
		mLlAttending=(LinearLayout) findViewById(R.id.ll_attending);
		mTvDisbandTip=(TextView) findViewById(R.id.nodata_text);
		mRlHead=(RelativeLayout) findViewById(R.id.re_head);
		mRlMain=(RelativeLayout) findViewById(R.id.rl_team_maincontainer);
		mLlQr  = (LinearLayout) findViewById(R.id.ll_juntuan_qr);
		mLlQr.setOnClickListener(this);
		tvCreate=(TextView) findViewById(R.id.tv_create_team);
		tvJoinTeam=(TextView) findViewById(R.id.tv_join_team);
		CommonUI.setTextShadowBg(mTvChat);
		mTvJoin = (TextView) findViewById(R.id.tv_apply_join);
		mTvJoin.setOnClickListener(this);
		tvJoinTeam.setOnClickListener(this);
		tvCreate.setOnClickListener(this);
		mTvDisband.setOnClickListener(this);
		mTvKictout.setOnClickListener(this);
		// Only pull-up is enabled, and it loads the next page of finished records; the pull-down
		// callback is empty.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getEndAttendings();
				// The refresh indicator is cleared after a fixed 500 ms whether or not the page
				// request has answered.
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
		team = (Team) getIntent().getSerializableExtra(TEAM);
		mTeamid = getIntent().getStringExtra(TEAMID);
		duelId = getIntent().getStringExtra(DUEL_ID);
		userRole = getIntent().getIntExtra(USER_ROLE, OTHER);
		// Neither a team nor an id: the no-team panel shows create/join options when USER_ROLE is
		// MYSELF, and the other layout for anyone else.
		if (team == null && StringUtils.isEmpty(mTeamid)) {
			rlNodata.setVisibility(View.VISIBLE);
			if (userRole == MYSELF) {
				lyMyself.setVisibility(View.VISIBLE);
				lyOther.setVisibility(View.GONE);
			} else {
				lyMyself.setVisibility(View.GONE);
				lyOther.setVisibility(View.VISIBLE);
			}
		} else {
            rlNodata.setVisibility(View.GONE);
			// An explicit TEAMID extra wins over the passed team's id.
			if (StringUtils.isEmpty(mTeamid)) {
				mTeamid = team.getId();
			}
			// Record group headers are added only on this first load; event-driven reloads clear
			// the flag so the headers already attached are not added again.
			addHeadView=true;
			getDetailData();
		}
	}

	/**
	 * 设置本页数据
	 *
	 * @param t
	 */
	private void setData(Team t) {
		// Stores the loaded team, which the click handlers, member screen and QR page then use.
		team=t;
		mImageLoader.displayImage(t.getLogo(), mCIVLogo,CosApp.getDefaultImageOptions(R.drawable.default_icon));
		mTvName.setText(t.getName());
		review = t.getReview();
		// Only review 1 turns the switch on; any other value leaves it off.
		if (review == 1) {
			sbtnSp.setOn(true);
		} else {
			sbtnSp.setOn(false);
		}
		if (StringUtils.isEmpty(t.getAddress())) {
			mTvAddress.setText("");
		} else {
			mTvAddress.setText(mCtx.getString(R.string.address_partten, t.getAddress()));
		}
		if (StringUtils.isEmpty(t.getSlogen())) {
			mTvSlogen.setText("");
		} else {
			mTvSlogen.setText(t.getSlogen());
		}
		// Status 2 is treated as disbanded: the disband panel replaces stats and records, and
		// setButtonState is not called, so role buttons keep their previous state.
		if(t.getStatus()==2){
			mLlQr.setVisibility(View.GONE);
			showDisbandView();
		}else{
			setButtonState(t);
			mUserList = t.getMembers();
			mTvShengLv.setText(t.getPercentWinRate());
			mTvScore.setText(String.valueOf(t.getScore()));
			mTvShengChang.setText(mCtx.getString(R.string.many_field, t.getIntDuelWinTime()));
			mTvFuChang.setText(mCtx.getString(R.string.many_field, t.getIntFuChang()));
			mTvMemberNums.setText(mCtx.getString(R.string.many_member, t.getIntMembers()));
			// Avatars are capped at IMG_MAX; with 5 members, subList(0, 3) passes the first three.
			// showMemberAdd was set by setButtonState just above.
			ImageGridUtils.setImageviewList(mCtx, mUserList.size() > IMG_MAX ? mUserList
					.subList(0, IMG_MAX) : mUserList, mLlMemberContainer, showMemberAdd, true, team);
		}
	}

	private void showDisbandView(){
		mLlOperate.setVisibility(View.GONE);
		mLlDisband.setVisibility(View.VISIBLE);
		mLlData.setVisibility(View.GONE);
		mLlAttending.setVisibility(View.GONE);
		lySp.setVisibility(View.GONE);
		mTvDisbandTip.setText(mCtx.getString(R.string.team_disband_tip));

		// Sizes are only known after layout, so the listener waits until the head has a non-zero
		// height. It then sizes the disband panel to the main container height minus 48dp and the
		// head height, and removes itself so this runs once.
		mRlHead.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int height=mRlHead.getHeight();
				if(height>0){
					mLlDisband.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(mCtx), mRlMain.getMeasuredHeight() - DisplayUtil.dip2px(48) - mRlHead.getMeasuredHeight()));

					// Below API 16 only the older removeGlobalOnLayoutListener name exists.
					if (Build.VERSION.SDK_INT < 16) {
						mRlHead.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						mRlHead.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}

				}
			}
		});
	}

	private void setButtonState(Team team){
		// Starts from outsider defaults (curRole 4, disband and leave hidden, no add-member tile)
		// so a reload after a role change does not keep old buttons.
		curRole=4;
		mTvDisband.setVisibility(View.GONE);
		mTvKictout.setVisibility(View.GONE);
		showMemberAdd=false;
		// A duel id selects the invite label and skips all role branches, so curRole stays 4 and
		// the review switch is hidden.
		if (!StringUtils.isEmpty(duelId)){
			mTvJoin.setText(getResources().getString(R.string.appoint_war_detail_invite));
			mLlApplyListContainer.setVisibility(View.GONE);
            mTvJoin.setVisibility(View.VISIBLE);
		}else{
			mTvJoin.setText(getResources().getString(R.string.appoint_war_marker_dialog_sqjr));
			if (team!=null) {
				// With no game user logged in, nothing beyond the defaults is applied.
				if (CosApp.getGameUser()!=null) {
					//我是队长
					if (team.isLeader(CosApp.getGameUser().getUid())) {
						mLlApplyListContainer.setVisibility(View.VISIBLE);
						mLlQr.setVisibility(View.VISIBLE);
						mCIVLogo.setOnClickListener(this);
						mTvJoin.setVisibility(View.VISIBLE);
						mTvJoin.setText("挑战申请列表");
						mTvApplyList.setText("入团申请列表");
						btnRight.setVisibility(View.VISIBLE);
						btnRight.setClickable(true);
						mTvChat.setVisibility(View.VISIBLE);
						mTvChat.setOnClickListener(this);
						showMemberAdd = true;
						curRole = 2;
						mTvDisband.setVisibility(View.VISIBLE);
					} else {
						// Member: chat, QR and leave are shown and the join button is hidden.
						if (team.isMember(CosApp.getGameUser().getUid())) {
							mTvJoin.setVisibility(View.GONE);
							mTvChat.setVisibility(View.VISIBLE);
							mLlQr.setVisibility(View.VISIBLE);
							mCIVLogo.setOnClickListener(this);
							mTvChat.setOnClickListener(this);
							curRole = 3;
							mTvKictout.setVisibility(View.VISIBLE);
						} else {
							mTvChat.setVisibility(View.GONE);
							// Outsider: a leader of another team gets "挑战". A member of another
							// team gets "通知团长挑战", and the apply-list button is relabelled as
							// apply-join. A user with no team keeps the apply-join label set
							// above.
							if (CosApp.getGameUser() != null && CosApp.getGameUser().getTeam() != null) {
								if (CosApp.getGameUser().getTeam().isLeader(CosApp.getGameUser().getUid())) {
									mTvJoin.setVisibility(View.VISIBLE);
									mTvJoin.setText("挑战");
								} else if (CosApp.getGameUser().getTeam().isMember(CosApp.getGameUser().getUid())) {
									mTvJoin.setText("通知团长挑战");
									mTvJoin.setVisibility(View.VISIBLE);
									mLlApplyListContainer.setVisibility(View.VISIBLE);
									mTvApplyList.setText(mCtx.getString(R.string.appoint_war_marker_dialog_sqjr));
								}
							}else {
								mTvJoin.setVisibility(View.VISIBLE);
							}
						}
						// The edit button is only usable by the leader.
						btnRight.setVisibility(View.INVISIBLE);
						btnRight.setClickable(false);
					}
				}
			}
		}
		// Only the leader gets the review switch and its listener.
		if(curRole==2) {
			sbtnSp.setEnabled(true);
			lySp.setVisibility(View.VISIBLE);
			sbtnSp.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
				@Override
				public void onSwitchStateChange(boolean isOn) {
					// Example: turning the switch on gives re = 1; if review was 0, an update is
					// sent and review becomes 1, so a second "on" event sends nothing.
					int re=0;
					if(isOn){
						re=1;
					}
					// A request is sent only when the switch differs from the value last loaded
					// or last sent; review is updated on each send and by the next setData.
					if(re != review){
						CommonDuelRequest.updateTeamInfo(JunTuanDetailActivity.this,mRequestQuee,team.getId(),re,null);
						review = re;
					}
				}
			});
		}else{
			lySp.setVisibility(View.GONE);
			sbtnSp.setEnabled(false);
		}
	}

	// Dismisses the loading dialog on both outcomes; the page is filled only when the reply holds
	// a team.
	private class DealGetDetailData implements RequestHandler<TeamList> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.MissLoadingDialog();
			CommonUI.toastMessage(mCtx, error.getMessage());
		}

		@Override
		public void onResponse(TeamList response) {
			CommonUI.MissLoadingDialog();
			if (response != null && response.getTeam() != null) {
				setData(response.getTeam());
			}
		}
	}

	/**展现界面 是否有数据*/
	private void showAttendingView() {
		// Each record reply adds one. From the third reply on, if all three lists are empty, the
		// no-data text shows and paging is disabled. The count is never reset and error replies
		// don't call this method.
		requestNums++;
		if (requestNums >= 3) {
			if (mBefore.size() == 0 && mHave.size() == 0 && mEnd.size() == 0) {
				mTvNodata.setVisibility(View.VISIBLE);
				mLlAttendingContainer.setVisibility(View.GONE);
				scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				mTvNodata.setVisibility(View.GONE);
				mLlAttendingContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	// state picks the target list: 1 before, 2 having, 3 end.
	private class DealAttendings implements RequestHandler<TeamList> {

		private int state;
		public DealAttendings(int state) {
			this.state = state;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.MissLoadingDialog();
			CommonUI.toastMessage(mCtx, error.getMessage());
		}

		@Override
		public void onResponse(TeamList response) {
			CommonUI.MissLoadingDialog();
			// A null or empty reply leaves the lists and page counter untouched, but still counts
			// toward showAttendingView.
			if (response != null && response.teamUnGameRecords != null	&& response.teamUnGameRecords.size() > 0) {
				setAttendData(state, response.teamUnGameRecords);
			}
			showAttendingView();
		}
	}

	// Appends the new items, then builds a fresh adapter over the whole accumulated list, so
	// earlier pages stay visible.
	private void setAttendData(int state, ArrayList list) {
		if (state == 1) {
			mBefore.addAll(list);
			if(addHeadView) {
				mNlvBefore.addHeaderView(addAttendingTop(mCtx.getString(R.string.before_record)));
			}
			beforeAdapter=new JunTuanAttendingAdapter(mCtx,mTeamid);
			beforeAdapter.setList(mBefore);
			mNlvBefore.setAdapter(beforeAdapter);
		} else if (state == 2) {
			mHave.addAll(list);
			if(addHeadView) {
				mNlvHaving.addHeaderView(addAttendingTop(mCtx.getString(R.string.having_record)));
			}
			havingAdapter=new JunTuanAttendingAdapter(mCtx,mTeamid);
			havingAdapter.setList(mHave);
			mNlvHaving.setAdapter(havingAdapter);
		} else if (state == 3) {
			mEnd.addAll(list);
			// The end header is added only with the first page, so later pages don't add more
			// headers.
			if(mCurrentPage== mInitPage && addHeadView) {
				mNlvEnd.addHeaderView(addAttendingTop(mCtx.getString(R.string.end_record)));
			}
			endAdapter=new JunTuanAttendingAdapter(mCtx,mTeamid);
			endAdapter.setList(mEnd);
			mNlvEnd.setAdapter(endAdapter);
			// Advanced only for non-empty pages, because empty replies never reach here.
			mCurrentPage++;
			// A short page ends paging: for example 12 items < 20 disables pull-up.
			if (list.size() < mPageCount) {
				scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
	}

	/***
	 * 获取军团详情
	 */
	private void getDetailData() {
		// Shows the loading dialog, which the detail handler dismisses.
		Log.i("sgl", "======" + mTeamid);
		CommonUI.LoadingDialog(this);
		TeamRequest request = new TeamRequest(new DealGetDetailData(),
				TeamRequest.getJunTuanDetail(mTeamid));
		mRequestQuee.add(request);
		// Fresh lists and a reset page make a reload start at offset 0 instead of appending to old
		// records.
		mBefore = new ArrayList<Team>();
		mHave = new ArrayList<Team>();
		mEnd = new ArrayList<Team>();
		mCurrentPage = mInitPage;
		getTeamAttendings();
	}

	/**请求赛事列表*/
	private void getTeamAttendings() {
		// States 1 and 2 are fetched once, from mInitPage with a limit of 50, and are not paged.
		TeamRequest beforeRequest = new TeamRequest(new DealAttendings(1),
				TeamRequest.getTeamAttendings(mTeamid, 1, mInitPage,50));
		mRequestQuee.add(beforeRequest);

		TeamRequest havingRequest = new TeamRequest(new DealAttendings(2),
				TeamRequest.getTeamAttendings(mTeamid, 2, mInitPage,50));
		mRequestQuee.add(havingRequest);

		getEndAttendings();
	}

	private void getEndAttendings() {
		TeamRequest endRequest = new TeamRequest(new DealAttendings(3),
				TeamRequest.getTeamAttendings(mTeamid, 3,mCurrentPage * mPageCount, mPageCount));
		mRequestQuee.add(endRequest);
	}

	/** * 生成赛事记录分组标题 */
	public View addAttendingTop(String title) {
		// Reuses the record row layout as a group header: the time, small icon and content are
		// hidden, and only the title and big icon show.
		View view = LayoutInflater.from(mCtx).inflate(R.layout.item_juntuan_attending, null);
		TextView mTvTitle=(TextView) view.findViewById(R.id.tv_record_time);
		mTvTitle.setVisibility(View.GONE);
		TextView mTvTip=(TextView) view.findViewById(R.id.tv_tip);
		mTvTip.setVisibility(View.VISIBLE);
		mTvTip.setText(title);
		ImageView big=(ImageView) view.findViewById(R.id.iv_icon_big);
		big.setVisibility(View.VISIBLE);
		ImageView small=(ImageView) view.findViewById(R.id.iv_icon_small);
		small.setVisibility(View.GONE);
		LinearLayout mLlContent=(LinearLayout) view.findViewById(R.id.ll_item_content);
		mLlContent.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The disband check is a separate if; the else-if chain starts with the leave check, and
		// the ids differ, so only one branch runs.
		if (id == R.id.tv_juntuan_disband) {
			CommonPopupWindowConfirm windowConfirm = new CommonPopupWindowConfirm(
					mCtx,
					mCtx.getString(R.string.team_dismiss_is_sure),
					new disbandTeamlistener());
			windowConfirm.showAtLocation(mCtx,mCtx.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
		if (id == R.id.tv_juntuan_kictout) {
			CommonPopupWindowConfirm windowConfirm = new CommonPopupWindowConfirm(
					mCtx,
					mCtx.getString(R.string.team_leave_is_sure),
					new leaveTeamlistener());
			windowConfirm.showAtLocation(mCtx,mCtx.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}else if (id == R.id.rl_member_container) {
			JunTuanMemberActivity.startActivty(mCtx, team,mUserList, curRole);
		}  else if (id == R.id.tv_juntuan_applylist) {//入团申请列表
			// The same button opens the join-request list for leaders and sends an apply-join
			// request when setButtonState gave it the apply-join label.
			if (mTvApplyList.getText().toString().equals(mCtx.getString(R.string.appoint_war_marker_dialog_sqjr))) {
				CommonDuelRequest.doApplyTeam(this, mRequestQuee, mTeamid, null);
			} else {
				Bundle bundle=new Bundle();
				bundle.putString("teamid", team.getId());
				BodyActivity.StartActivity(mCtx, mCtx.getString(R.string.attention_title_sqlb), ZhanDuiApplyListFragment.class, false,bundle);
			}
		} else if (id == R.id.tv_juntuan_chat) {
			MobclickAgent.onEvent(mCtx, "team_chat");
			ChatActivity.startGroupChat(mCtx, team.getName(),team.getLogo(), team.getId(),
					CosApp.getGameUser().getName(),CosApp.getGameUser().getAvatar(),"1");
		}else if (id == R.id.btnRight) {//编辑
			// Posts the finish event before opening the editor.
			EventBusManager.NotifyActivityFinish event= new EventBusManager.NotifyActivityFinish();
			EventBus.getDefault().post(event);
			CreateTeamActivity.startActivity(this, team);
		}else if (id == R.id.tv_apply_join) {//申请加入|挑战|挑战申请列表
			if(haveNetOrNot(this)) {
				if (mTvJoin.getText().toString().equals("挑战")) {
		        	// The duel screen opens only when startDuel returns true and a game user
		        	// exists.
		        	if (CommonDuelRequest.startDuel(mCtx, null, mRequestQuee, true)) {
						if (CosApp.getGameUser() != null) {
							CreateDuelActivity.startActivity(mCtx, CosApp.getGameUser().getTeam(), mTeamid);
						}
					}
				} else if (mTvJoin.getText().toString().equals("通知团长挑战")) {
					//给团长发消息
					if (team != null && team.getLeader() != null) {
						// Messages the leader of the viewer's own team, naming this team; status 0
						// shows success and closes the page, any other status shows the server
						// message.
						SYSMessageRequest.startChanllenge(mRequestQuee, "" + CosApp.getGameUser().getTeam().getLeader().getUid(),
								getResources().getString(R.string.notify_leader_chanllenge,
										   CosApp.getGameUser().getName(), team.getName()), team.getId(),
								new BaseRequestHandler<DuelList>() {

									@Override
									public void onResponse(DuelList response) {
										if (response != null && response.getSendMsg() != null) {
											if (response.getSendMsg() != null && response.getSendMsg().getStatus() == 0) {
												CommonUI.toastMessage(mCtx, getResources().getString(R.string.duel_notify_leader_duel_success));
												finish();
											} else {
												CommonUI.toastMessage(mCtx, response.getMsg());
											}
										}
									}

								});
					}

				} else if (mTvJoin.getText().toString().equals("挑战申请列表")) {
					Bundle bundle=new Bundle();
					bundle.putString("teamid", team.getId());
					BodyActivity.StartActivity(mCtx, mCtx.getString(R.string.challenge_title), ChallengeListFragment.class, false,bundle);
				} else if(mTvJoin.getText().toString().equals(getResources().getString(R.string.appoint_war_marker_dialog_sqjr))){
				    //申请加入
					CommonDuelRequest.doApplyTeam(this, mRequestQuee, mTeamid, null);
				}else{
		    		//队员给队长发消息
					if (team != null && team.getLeader() != null ) {
						SYSMessageRequest.startRequest(mRequestQuee, team.getLeader().uid,
								CosApp.getGameUser().getTeam().getName() + getResources().getString(R.string.duel_notify_leader_duel),
								duelId, new BaseRequestHandler<DuelList>() {

									@Override
									public void onResponse(DuelList response) {
										if (response != null && response.getSendMsg() != null) {
											if (response.getSendMsg() != null && response.getSendMsg().getStatus() == 0) {
												CommonUI.toastMessage(mCtx, getResources().getString(R.string.duel_notify_leader_duel_success));
												finish();
											} else {
												CommonUI.toastMessage(mCtx, response.getMsg());
											}
										}
									}

								});
					}
				}
			}
		}else if(id== R.id.tv_create_team){
			CreateTeamActivity.startActivity(this, team);
		}else if(id==R.id.tv_join_team){
			BodyActivity.StartActivity(this, getResources().getString(R.string.appoint_war_tip_dialog_jrjt), JoinTeamsFragment.class, false);
		}else if (id == R.id.ci_juntuan_icon || id == R.id.ll_juntuan_qr) {//跳转二维码页面
			// A disbanded team (status 2) has no QR page.
			if(team.getStatus()!=2){
				JunTuanQRCodeActivity.startActivity(mCtx,team);
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		 EventBus.getDefault().unregister(this);
	}

	// Switches the page to the viewer's current team and reloads it. A viewer with no team closes
	// the page.
	public void onEventMainThread(EventBusManager.NotifyUserTeam event) {
		Log.i("sgl", "shuaxin");
		rlNodata.setVisibility(View.GONE);
		if (CosApp.getGameUser() != null && CosApp.getGameUser().getTeam() != null) {
			mTeamid = CosApp.getGameUser().getTeam().getId();
			// Headers from the first load stay on the list views, so the flag is cleared before
			// reloading.
			if(addHeadView) {
				addHeadView=false;
			}
			getDetailData();
			// Dismisses the dialog that getDetailData just showed, so this reload shows no loading
			// dialog.
			CommonUI.MissLoadingDialog();
		} else {
			if (!isFinishing()) {
				finish();
			}
		}
	}

	// Reloads the same team id; record headers are not added again.
	public void onEventMainThread(EventBusManager.NotifyChangerLeader event) {
		if(addHeadView) {
			addHeadView=false;
		}
		getDetailData();
	}

	/**成员被踢出后刷新成员列表*/
	public void onEventMainThread(EventBusManager.NotifyKickOutMember event) {
		// The count and avatars come from the event's new list, which then replaces mUserList's
		// contents.
		mTvMemberNums.setText(mCtx.getString(R.string.many_member, event.newLists.size()));
		ImageGridUtils.setImageviewList(mCtx, event.newLists.size() >IMG_MAX
				? event.newLists.subList(0, IMG_MAX) : event.newLists, mLlMemberContainer, showMemberAdd, true, team);
		mUserList.clear();
		mUserList.addAll(event.newLists);
	}

	public void onEventMainThread(EventBusManager.NotifyAddMember addMember) {
		// Appends the new member, then redraws the count and the first IMG_MAX avatars.
		mUserList.add(addMember.user);
		mTvMemberNums.setText(mCtx.getString(R.string.many_member, mUserList.size()));
		ImageGridUtils.setImageviewList(mCtx, mUserList.size() > IMG_MAX
				? mUserList.subList(0, IMG_MAX) : mUserList, mLlMemberContainer, showMemberAdd, true, team);
	}

	/**
	 * 退出队伍
	 */
	class leaveTeamlistener implements CommonPopupWindowConfirm.ConfirmOperation {

		@Override
		public void Confirm() {
			TeamRequest request = new TeamRequest(new RequestHandler<TeamList>() {

				@Override
				public void onErrorResponse(VolleyError error) {
					CommonUI.toastMessage(mCtx, error.getMessage());
				}

				@Override
				public void onResponse(TeamList response) {
					if (response != null && response.getLeaveTeam() != null) {
						if (response.getLeaveTeam().getStatus() == 0) {
							// 把未读消息记录数量清除为零
							CosApp.getInstance();
							CosApp.getGameUserInfo();
							DbUtils.clearUnReadMsg(mCtx, mTeamid);
							MqttOperation.unSubscribe(mCtx, "Group/"
									+ mTeamid + "/#", CosApp.getInstance()
									.getClinetHandle());

							mCtx.finish();
						} else {
							CommonUI.toastMessage(mCtx, response.getLeaveTeam().getMsg());
						}
					}

				}

			}, TeamRequest.leaveTeam(CosApp.getToken(), mTeamid));
			mRequestQuee.add(request);
		}

	}

	/**
	 * 解散队伍
	 */
	class disbandTeamlistener implements CommonPopupWindowConfirm.ConfirmOperation {
		@Override
		public void Confirm() {
			TeamRequest request = new TeamRequest(new RequestHandler<TeamList>() {
				@Override
				public void onErrorResponse(VolleyError error) {
					CommonUI.toastMessage(mCtx, error.getMessage());
				}

				@Override
				public void onResponse(TeamList response) {
					if (response != null && response.getDisband() != null) {
						if (response.getDisband().getStatus() == 0) {
							CommonUI.toastMessage(mCtx, mCtx.getString(R.string.dismiss_team_success));
							// 把未读消息记录数量清除为零
							DbUtils.clearUnReadMsg(mCtx, mTeamid);
							MqttOperation.unSubscribe(mCtx, "Group/"
											+ mTeamid + "/#",
									CosApp.getInstance().getClinetHandle());

							CosApp.getInstance();
							CosApp.getGameUserInfo();
							mCtx.finish();
						} else {
							CommonUI.toastMessage(mCtx, response.getDisband().getMsg());
						}

					}
				}

			}, TeamRequest.disbandTeam(CosApp.getToken(), mTeamid));
			mRequestQuee.add(request);
		}
	}

}
