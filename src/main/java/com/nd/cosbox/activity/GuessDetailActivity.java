/*
 * Shows the detail screen for one bet: a match header with team logos, names, odds or scores, a
 * countdown and a support bar; a four-tab pager; and a bottom bar with a scrolling preview of the
 * latest comments plus a composer. start() packs the Bet and Match as intent extras. onCreate
 * registers for EventBus, binds views and reads the extras. If a Bet came in, the header and tabs
 * are drawn from it at once. In every case the bet is then fetched again by betId, and onResponse
 * redraws the header and loads the comment preview. Other screens drive refreshes, the betting
 * popup, button highlights and reply mode through onEventMainThread handlers.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.TabPageIndicatorAdapter;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.business.PostDongtaiRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GameBetHotRequest;
import com.nd.cosbox.business.graph.ReplyRequest;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.BetCommentList;
import com.nd.cosbox.business.graph.model.BetList;
import com.nd.cosbox.business.graph.model.BetOption;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.model.TiebaServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.CommentBetListFragment;
import com.nd.cosbox.fragment.GuessCommentListFragment;
import com.nd.cosbox.fragment.GuessHotFragment;
import com.nd.cosbox.fragment.GuessLogMainFragment;
import com.nd.cosbox.fragment.RanksMoreFragment;
import com.nd.cosbox.fragment.TeamsAnalysisFragment;
import com.nd.cosbox.utils.CalUtils;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.CustomProgress;
import com.nd.cosbox.widget.GameBetDialog;
import com.nd.cosbox.widget.MarqueeLayout;
import com.nd.cosbox.widget.MarqueeLayoutAdapter;
import com.nd.cosbox.widget.NinameDialog;
import com.nd.cosbox.widget.SelectXiazhuTypePopupWindow;
import com.nd.cosbox.widget.XiazhuPopupWindow;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RequestHandler<BetList> so the single-bet request started by getGuessDetailData
 * reports straight back to this activity's onResponse and onErrorResponse.
 */
public class GuessDetailActivity extends BaseNetActivity implements RequestHandler<BetList> {


	private Match mMatch;

	ViewPager pager;

	ImageView[] imageViews;

	private TabPageIndicatorAdapter mFdapter;
	PagerSlidingTabStrip tabs;
	/**
	 * String ids of the four tab titles, in pager order. setFragments overwrites element 0 with
	 * either the hot-bet title or the team-analysis title, and because the array is static, that
	 * choice persists into later instances.
	 */
	public final static int[] TITLE = {R.string.game_guess_team_analyse,
			R.string.game_guess_history, R.string.game_guess_talk,
			R.string.game_guess_profit_rank};

	/**
	 * Pager items handed to TabPageIndicatorAdapter. They are cleared and refilled only on the
	 * single pass through setFragments that the load flag allows.
	 */
	private List<Item> mOrderItems = new ArrayList<Item>();

	ImageView tvLeftTeamIcon;
	ImageView tvRightTeamIcon;
	LinearLayout llTeamCenter;
	LinearLayout llVideo;
	TextView btnVideoText;
	Button btnGuessRight;
	Button btnGuessLeft;
	TextView txtGuessLeft;
	TextView txtNameLeft;
	TextView txtBetRateLeft;
	TextView txtBetRateLeftTip;
	TextView txtBetRateRightTip;
	TextView txtGuessRight;
	TextView txtNameRight;
	TextView txtBetRateRight;
	CountdownView txtTime;
	CustomProgress pbSupportCompare;
	TextView txtCount;
	private LinearLayout llTop;

	private Bet mBet;
	private BetComment betComment;

	/**
	 * Read from the launch intent in getParams_2, defaulting to 0 when absent.
	 */
	private int groupPostion;
	private int childPostion;

	/**
	 * Key for a bare string id, read only when no Bet extra was passed. start() never sets it, so
	 * callers who launch by id must put it themselves.
	 */
	public static String PARAM_ID = "id";
	public static String PARAM_BET = "bet";
	public static String PARAM_MATCH = "mMatch";
	public static String PARAM_GROUPPOSITION = "groupposition";
	public static String PARAM_CHILDPOSITION = "childposition";
	/**
	 * Set on the first setFragments call, so the adapter and tabs are built once even though both
	 * getParams_2 and onResponse call setFragments.
	 */
	boolean load;

	private EditText mEtContent;

	private View mVMenban;
	private TextView mTvCommit;

	private String mUrl;

	GuessHotFragment guessHotFragment;
	GuessLogMainFragment guessLogMainFragment;
	GuessCommentListFragment commentListFragment;
	RanksMoreFragment ranksMoreFragment;

	private LinearLayout rlContent;
	private TextView mTvContentLength;
	private RelativeLayout mRlReplyContaier;
	private CheckBox mCkSyscDongTai;

	private LinearLayout mLlReplyList;
	private MarqueeLayout mlReplyContent;
	private String mContent;
	private TextView mTvNodata;
	private ImageView mIvAddLike;
	private TextView mTvAddLikeNum;

	/**
	 * Decides which request the commit button builds, the colour of the length counter, and
	 * whether the post can be synced to the community feed (only when false).
	 */
	private boolean isReplyOther = true;// isReplyOther true只是 是回复评论  false 是发表评论

	/**
	 * Index of the last page selected, kept by the page listener and restored with setCurrentItem
	 * when the pager is set up.
	 */
	int currentTab = 0;

	/**
	 * The bet's id is taken later from the serialized Bet, so launching through this method never
	 * needs PARAM_ID.
	 */
	public static void start(Context context, Match mMatch, Bet mBet,
			int gourpPosition, int childPosition) {
		Intent intent = new Intent(context, GuessDetailActivity.class);
		intent.putExtra(PARAM_MATCH, mMatch);
		intent.putExtra(PARAM_BET, mBet);
		intent.putExtra(PARAM_GROUPPOSITION, gourpPosition);
		intent.putExtra(PARAM_CHILDPOSITION, childPosition);
		context.startActivity(intent);
	}
	
	/**
	 * After a bet succeeds elsewhere, the bet is reloaded so odds, percentages and participant
	 * counts show the new totals.
	 */
	public void onEventMainThread(EventBusManager.NotifyBetSuccessful param) {
		isBetSuccess = true;
		getGuessDetailData();
	}

	/**
	 * Opens the same betting popup that tapping a guess button would, for the option carried by
	 * the event.
	 */
	public void onEventMainThread(EventBusManager.NotifyXiazhu param) {
		showXiazhu(param.option);
	}

	/**
	 * Highlights the side or sides the user voted for. Null votes leave both buttons white. One
	 * entry equal to 0 lights only the left button, and one entry of any other value lights only
	 * the right. Zero entries, or two or more, light both, because every size other than 1 takes
	 * the else branch.
	 */
	public void onEventMainThread(EventBusManager.NotifyGuessBtn param) {
		Boolean leftShow = false;
		Boolean rightShow = false;
		if(param.votes!=null){
			if(param.votes.size()==1){
				if(param.votes.get(0).intValue()==0){
					leftShow=true;
					rightShow=false;
				}else{
					leftShow=false;
					rightShow=true;
				}
			}else{
				leftShow=true;
				rightShow=true;
			}
		}
		btnGuessLeft.setBackgroundResource(leftShow?R.drawable.border_black_golden:R.drawable.border_black_white);
		btnGuessLeft.setTextColor(mCtx.getResources().getColor(leftShow?R.color.base_text_14:R.color.base_bg_14_40));
		btnGuessRight.setBackgroundResource(rightShow?R.drawable.border_black_golden:R.drawable.border_black_white);
		btnGuessRight.setTextColor(mCtx.getResources().getColor(rightShow?R.color.base_text_14:R.color.base_bg_14_40));
	}

	/**
	 * Switches the composer into reply-to-comment mode. The sync checkbox is hidden and unchecked,
	 * so a reply is never also posted to the community, and the hint names the author when a user
	 * is attached.
	 */
	public void onEventMainThread(EventBusManager.NotifyGuessCommentUI param) {
		betComment = param.betComment;
		isReplyOther = param.isReplyOther;
		mCkSyscDongTai.setVisibility(View.GONE);
		mCkSyscDongTai.setChecked(false);
		showReplyContainer();
		if (param.betComment.getUser() != null) {
			mEtContent.setHint(mCtx.getString(R.string.reply) + " " + param.betComment.getUser().getName());
		}
	}

	/**
	 * Keeps the local comment total in step with adds and deletes made elsewhere, then refetches
	 * the preview. The count is written back through a String setter.
	 */
	public void onEventMainThread(EventBusManager.NotifyBetCommmCount param) {
		if(mBet!=null){
			if(param.isAdd){
				mBet.setTotalComment(String.valueOf(mBet.getTotalComment()+1));
			}else{
				mBet.setTotalComment(String.valueOf(mBet.getTotalComment()-1));
			}
		}
		getScroCommentList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any request is sent so that events raised during loading still arrive;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_guess_detail);
		initView();
		// Must follow initView, because getParams_2 can call setView, which writes to the bound
		// views straight away.
		getParams_2();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vId = v.getId();
		// Left and right guess taps do nothing here. Once a bet has two options, setCompareView
		// replaces their listener with clickXiaZhua; with fewer options the taps land in this
		// empty branch.
		if (vId == R.id.btn_guess_left || vId == R.id.btn_guess_right) {
		} else if(vId == R.id.v_ground){
			if (mLlReplyList.getVisibility() == View.VISIBLE) {
				showReplyContainer();
			} else {
				hideReplyContainer();
			}
			
		} else if(vId == R.id.iv_game_guess_reply){
			// The reply icon opens the composer for a top-level comment on the bet, with community
			// sync pre-checked and visible.
			isReplyOther = false;
			mCkSyscDongTai.setChecked(true);
			mEtContent.setHint("");
			mCkSyscDongTai.setVisibility(View.VISIBLE);
			showReplyContainer();
			
		} else if(vId == R.id.ll_video){
			CommonUtils.startWebViewForVideo(mUrl,v.getContext());
		} else if (vId == R.id.tv_reply_commit) {
			if (!HttpToolKit.isNetworkAvailable(mCtx)) {
				CommonUI.toastMessage(mCtx, mCtx.getString(R.string.please_connect_network));
			} else {
				// The text is trimmed and sensitive words are masked with "*" before the empty
				// check, so whitespace-only input is rejected.
				mContent = mEtContent.getText().toString().trim();
				mContent = SensitivewordFilter.getInstance().replaceSensitiveWord(
						mContent, 1, "*");
				if (mContent == null || "".equals(mContent) || mContent.isEmpty()) {
					CommonUI.toastMessage(mCtx, mCtx.getString(R.string.content_no_empty));
				} else {
					// Commit stays disabled until dealCommitReplyContent re-enables it on success
					// or on error, which blocks double submission.
					mTvCommit.setClickable(false);
					String params = null;
					if (isReplyOther) {
						// The comment author's uid must be numeric: Integer.parseInt throws
						// NumberFormatException otherwise.
						params = ReplyRequest.replyBetOtherUser(CosApp.getToken(), Integer.parseInt(betComment.getUid()),betComment.getId(),mBet.getId(),
								StringEscapeUtils.escapeString(mContent));
					} else {
						params = ReplyRequest.replyBetRefid(
								CosApp.getToken(), mBet.getId(),StringEscapeUtils.escapeString(mContent));
					}
					ReplyRequest mContentRequest = new ReplyRequest(new dealCommitReplyContent(), params);
					mRequestQuee.add(mContentRequest);
					MobclickAgent.onEvent(mCtx, "bet_reply");
					//如果是直接回复竞猜同步到动态
					if (mCkSyscDongTai.isChecked()&&!isReplyOther) {
						// The community post is queued alongside the reply request, not after it
						// succeeds, so the sync goes out even if the reply later fails.
						syscDongTai();
					}
				}
			}
		}else if (vId == R.id.iv_game_guess_addlike || vId == R.id.ll_reply_list_container) {
			// With no comments yet, the tap opens the composer to write the first one; otherwise
			// it leaves for the full comment list. Nothing happens until mBet is loaded.
			if (mBet != null) {
				if (mBet.getTotalComment() == 0) {
					isReplyOther = false;
					mCkSyscDongTai.setChecked(true);
					mEtContent.setHint("");
					mCkSyscDongTai.setVisibility(View.VISIBLE);
					showReplyContainer();
				} else {
					toCommentListFragment();
				}
			}
		}
	}

	/**
	 * ADJUST_RESIZE shrinks the window above the keyboard so the composer stays in view.
	 * hideReplyContainer goes back to ADJUST_PAN and swaps the two bars back.
	 */
	private void showReplyContainer() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mEtContent.requestFocus();
		InputMethodUtils.showSoftInputMethod(this, mEtContent);
		mRlReplyContaier.setVisibility(View.VISIBLE);
		mLlReplyList.setVisibility(View.GONE);
	}

	private void hideReplyContainer() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		InputMethodUtils.collapseSoftInputMethod(this, mEtContent.getWindowToken());
		mRlReplyContaier.setVisibility(View.GONE);
		mLlReplyList.setVisibility(View.VISIBLE);
	}

	/**
	 * When a full Bet was passed, the header and tabs are drawn from it immediately. Otherwise
	 * only betId comes from the PARAM_ID string. Either way a fresh fetch by betId follows.
	 */
	private void getParams_2() {
		mBet = (Bet) getIntent().getSerializableExtra(PARAM_BET);
		mMatch = (Match) getIntent().getSerializableExtra(PARAM_MATCH);
		groupPostion = getIntent().getIntExtra(PARAM_GROUPPOSITION, 0);
		childPostion = getIntent().getIntExtra(PARAM_CHILDPOSITION, 0);
		if (mBet != null) {
			betId = mBet.getId();
			setFragments();
			setView();
		}else{
			betId = getIntent().getStringExtra(PARAM_ID);
		}
		getGuessDetailData();
	}

	/**
	 * 获取竞猜详情数据
	 */
	private void getGuessDetailData() {
		// The loading dialog opened here is dismissed in onResponse or onErrorResponse.
		CommonUI.LoadingDialog(this);
		GameBetHotRequest getGameBetRequest = new GameBetHotRequest(this,
				GameBetHotRequest.getSingleBet(betId));
		mRequestQuee.add(getGameBetRequest);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		CommonUI.MissLoadingDialog();
		// Any network error closes the screen after the toast, so the activity never stays open
		// without bet data.
		CommonUI.toastMessage(this, R.string.network_lose);
		finish();

	}

	@Override
	public void onResponse(BetList response) {
		CommonUI.MissLoadingDialog();
		// A null body or a body without a bet also closes the screen.
		if (response == null || response.getBet() == null) {
			finish();
			CommonUI.toastMessage(this, R.string.no_bet_error);
			return;
		}
		mBet = response.getBet();
		mMatch = mBet.getMatch();
		// If the tabs were already built from the intent Bet, this call is a no-op: the fragments
		// keep their original arguments and only the header is redrawn from the new data.
		setFragments();
		setView();
		NotifyrefreshGuessListView();
		if (mBet != null) {
			NotifyGuessHotFragment(response.getBet());
		}
		getScroCommentList();
	}

	/**
	 * Fetches a short comment list for the marquee preview; the result is handled by
	 * DealReplyList.
	 */
	private void getScroCommentList() {
		ReplyRequest getScroListRequest = new ReplyRequest(new DealReplyList(),
				ReplyRequest.getBetCommontList(CosApp.getToken(), betId, 1, 0, 5));
		mRequestQuee.add(getScroListRequest);
	}

	/**
	 * Binds every view. The guess buttons first route to this activity's onClick, until
	 * setCompareView replaces their listener.
	 */
	private void initView() {
		rlContent = (LinearLayout) findViewById(R.id.ly_content);
		llTop = (LinearLayout) findViewById(R.id.ll_top);
		tvLeftTeamIcon = (ImageView) findViewById(R.id.tv_left_team_icon);
		btnGuessLeft = (Button) findViewById(R.id.btn_guess_left);
		txtGuessLeft = (TextView) findViewById(R.id.txt_guess_left);
		txtNameLeft = (TextView) findViewById(R.id.txt_name_left);
		txtBetRateLeft = (TextView) findViewById(R.id.txt_bet_rate_left);
		txtBetRateLeftTip = (TextView) findViewById(R.id.txt_bet_rate_left_tip);
		txtBetRateRightTip = (TextView) findViewById(R.id.txt_bet_rate_right_tip);
		txtNameRight = (TextView) findViewById(R.id.txt_name_right);
		txtBetRateRight = (TextView) findViewById(R.id.txt_bet_rate_right);
		btnVideoText = (TextView) findViewById(R.id.btn_video_text);
		txtTime = (CountdownView) findViewById(R.id.txt_time);
		txtCount = (TextView) findViewById(R.id.txt_count);
		llTeamCenter = (LinearLayout) findViewById(R.id.ll_team_center);
		llVideo = (LinearLayout) findViewById(R.id.ll_video);
		llVideo.setOnClickListener(this);
		tvRightTeamIcon = (ImageView) findViewById(R.id.tv_right_team_icon);
		btnGuessRight = (Button) findViewById(R.id.btn_guess_right);
		txtGuessRight = (TextView) findViewById(R.id.txt_guess_right);
		pbSupportCompare = (CustomProgress) findViewById(R.id.pb_support_compare);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		// Four indicator images under the tabs, index-aligned with the pages. onPageSelected shows
		// the strip under one of them and clears the rest.
		ImageView imageView1 = (ImageView) findViewById(R.id.tab1);
		ImageView imageView2 = (ImageView) findViewById(R.id.tab2);
		ImageView imageView3 = (ImageView) findViewById(R.id.tab3);
		ImageView imageView4 = (ImageView) findViewById(R.id.tab4);
		imageViews = new ImageView[]{imageView1, imageView2, imageView3,
				imageView4};

		pager = (ViewPager) findViewById(R.id.pager);
		btnGuessLeft.setOnClickListener(this);
		btnGuessRight.setOnClickListener(this);
		mRlReplyContaier = (RelativeLayout) findViewById(R.id.rl_reply_container);
		mCkSyscDongTai = (CheckBox) findViewById(R.id.ck_sysc_dongtai);
		mEtContent = (EditText) findViewById(R.id.et_write_content);
		mEtContent.addTextChangedListener(new TextChangeListener());
		mEtContent.addTextChangedListener(new TextChangeListener());
		mVMenban = findViewById(R.id.v_ground);
		mTvCommit = (TextView) findViewById(R.id.tv_reply_commit);
		mTvCommit.setOnClickListener(this);
		mTvContentLength = (TextView) findViewById(R.id.tv_content_length);
		mVMenban.setOnClickListener(this);
		mLlReplyList = (LinearLayout) findViewById(R.id.ll_reply_list_container);
		mLlReplyList.setOnClickListener(this);
		mlReplyContent = (MarqueeLayout) findViewById(R.id.ml_content_container);
		mIvAddLike = (ImageView) findViewById(R.id.iv_game_guess_addlike);
		mIvAddLike.setOnClickListener(this);
		mTvAddLikeNum = (TextView) findViewById(R.id.tv_addlike_num);
		mTvNodata = (TextView) findViewById(R.id.tv_noda);
		findViewById(R.id.iv_game_guess_reply).setOnClickListener(this);
	}

	private void setFragments() {
		if (!load) {
			load = true;
			mOrderItems.clear();
			// A hot bet gets the hot-bet fragment as its first tab and the compact header from
			// showTop. Any other bet gets team analysis. The other three tabs are the same in both
			// cases.
			if (mBet != null && mBet.isHot) {// 热门竞猜
				TITLE[0] = R.string.esport_main_bet;
				mOrderItems.add(new Item(0, getString(TITLE[0]),getGuessFragment()));
				showTop();
			} else {
				TITLE[0] = R.string.game_guess_team_analyse;
				mOrderItems.add(new Item(0, getString(TITLE[0]),getTeamsAnalysisFragment()));
			}
			mOrderItems.add(new Item(1, getString(TITLE[1]),getGuessLogMainFragment()));
			mOrderItems.add(new Item(2, getString(TITLE[2]),getCommontBetListFragment()));
			mOrderItems.add(new Item(3, getString(TITLE[3]),getRanksMoreFragment()));

			mFdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(),mOrderItems);
			pager.setAdapter(mFdapter);
			tabs.setViewPager(pager);
			pager.setCurrentItem(currentTab);
			tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					currentTab = position;
					// The bound of 4 must match both the number of pager items and the length of
					// imageViews.
					for (int i = 0; i < 4; i++) {
						if (i == position) {
							imageViews[i].setImageResource(R.drawable.bg_strip);
						} else {
							imageViews[i].setImageResource(R.drawable.tran_drawable);
						}
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}

	}

	/**
	 * Hides the top block and repoints txtCount to the alternate txt_count2 view, so
	 * setCompareView writes the participant count there. This runs before setView because
	 * setFragments is always called first.
	 */
	void showTop() {
		llTop.setVisibility(View.GONE);
		txtCount.setVisibility(View.GONE);
		txtCount = (TextView) findViewById(R.id.txt_count2);
		txtCount.setVisibility(View.VISIBLE);
	}

	private GuessHotFragment getGuessFragment() {
		// The reference is kept so NotifyGuessHotFragment can push fresh options into it directly
		// instead of broadcasting.
		guessHotFragment = new GuessHotFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bet", mBet);
		guessHotFragment.setArguments(bundle);
		return guessHotFragment;
	}

	private TeamsAnalysisFragment getTeamsAnalysisFragment() {
		TeamsAnalysisFragment fragment = new TeamsAnalysisFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(TeamsAnalysisFragment.PARAM_MATCH, mMatch);
		fragment.setArguments(bundle);
		return fragment;
	}

	private GuessLogMainFragment getGuessLogMainFragment() {
		guessLogMainFragment = new GuessLogMainFragment();
		Bundle bundle = new Bundle();
		// The bundle stays empty only when mBet is null. From onResponse, mBet is always set.
		if(mBet!=null){
			bundle.putString("bet_id", mBet.getId());
			bundle.putInt("state", mBet.getStatus());
		}
		guessLogMainFragment.setArguments(bundle);
		return guessLogMainFragment;
	}

	private GuessCommentListFragment getCommontBetListFragment() {
		commentListFragment = new GuessCommentListFragment();
		Bundle bundle = new Bundle();
		if(mBet!=null){
			bundle.putString("betid", mBet.getId());
		}
		commentListFragment.setArguments(bundle);
		return commentListFragment;
	}

	private RanksMoreFragment getRanksMoreFragment() {
		ranksMoreFragment = new RanksMoreFragment();
		Bundle bundle = new Bundle();
		// Uses betId instead of mBet, so this tab works even when the screen was opened by id
		// alone.
		bundle.putSerializable("bet_id", betId);
		ranksMoreFragment.setArguments(bundle);
		return ranksMoreFragment;
	}

	private void setView() {
		if (mMatch != null) {
			btnRight.setImageResource(Constants.getMatchStateIconValue(mMatch.getState()));
			txtTime.setOnCountdownEndListener(this.endTimeListener);
			// Remaining milliseconds equal the start time in seconds times 1000 minus now. For
			// example, a start 1,800 s away gives 1,800,000 ms, which takes the under-one-hour
			// branch and shows minutes and seconds.
			refreshTime(mMatch.getStartTime() * 1000L - System.currentTimeMillis(),
					mMatch.getState());
			if (mMatch.getGame() != null && mBet != null) {
				setTitle(mMatch.getGame().getName() + mBet.getShortName());
			}
			if (mMatch.getLeftTeam() != null) {
				Team team = mMatch.leftTeam;
				mImageLoader.displayImage(team.getLogo(), tvLeftTeamIcon,mDpOption);
				txtNameLeft.setText(team.getName());
			}

			if (mMatch.rightTeam != null) {
				Team team = mMatch.rightTeam;
				mImageLoader.displayImage(team.getLogo(), tvRightTeamIcon,mDpOption);
				txtNameRight.setText(team.getName());
			}

			// Once a match is past STATE_START and has a recorded video, the link opens the
			// replay.
			if (mMatch.getState() > Match.STATE_START && !StringUtils.isNullEmpty(mMatch.getVideoURL())) {
				btnVideoText.setText(R.string.watch_video);
				llVideo.setVisibility(View.VISIBLE);
				mUrl = mMatch.getVideoURL();
			}else{
				llVideo.setVisibility(View.GONE);
			}
			// During STATE_START, a live URL shows the link again and replaces mUrl, even if the
			// previous check hid it.
			if (mMatch.getState() == Match.STATE_START && !StringUtils.isNullEmpty(mMatch.getLiveURL())) {
				llVideo.setVisibility(View.VISIBLE);
				mUrl = mMatch.getLiveURL();
			}
		}
		setCompareView();
		if(mMatch!=null){
			// After the match begins, the guess buttons are hidden and the odds fields are reused
			// to show each team's score at size 26.
			if(mMatch.getState()> Match.STATE_BEFORE){
				btnGuessLeft.setVisibility(View.GONE);
				btnGuessRight.setVisibility(View.GONE);
				//已开始 直接显示 战绩
				txtBetRateLeft.setText(String.valueOf(mMatch.getLeftTeamScore()));
				txtBetRateLeft.setTextSize(26);
				txtBetRateRight.setText(String.valueOf(mMatch.getRightTeamScore()));
				txtBetRateRight.setTextSize(26);
				txtBetRateLeftTip.setVisibility(View.GONE);
				txtBetRateRightTip.setVisibility(View.GONE);
			}
			// A one-time highlight guide over the left button, shown only for non-hot bets while
			// that button is visible. The flag is persisted, so it appears once across launches.
			if(btnGuessLeft.getVisibility()==View.VISIBLE&&!mBet.isHot&&!CommonUtils.hasShowGuessMengbang(this)){
				//闷绑内容
				CommonUI.setHightLightBg(this, btnGuessLeft, R.drawable.guess_menbang);
				CommonUtils.setHasShowGuessMengbang(this, true);
			}
		}
	}

	void setCompareView() {
		if (mBet != null) {
			// Hot bets hide the support bar and show the participant and total-in count. Other
			// bets do the opposite.
			if (mBet.isHot) {
				pbSupportCompare.setVisibility(View.GONE);
				btnRight.setImageResource(Constants.getBetStateIconValue(mBet.getStatus()));
				txtCount.setText(getString(R.string.game_guess_count2, "" + mBet.getAllMan(),
						"" + mBet.getTotalIn()));
				setTitle(mBet.getName());

			} else {
				txtCount.setVisibility(View.GONE);
				pbSupportCompare.setVisibility(View.VISIBLE);
			}

			// With fewer than two options, the labels are cleared and the bar is drawn at half.
			if (mBet.getBetOptions() == null || mBet.getBetOptions().size() < 2) {
				txtGuessRight.setText("");
				txtGuessLeft.setText("");
				pbSupportCompare.setPercent(1, 2);
			} else {
				BetOption optionleft = mBet.getBetOptions().get(0);
				BetOption optionright = mBet.getBetOptions().get(1);
				if (optionleft != null && optionright != null) {
					txtBetRateLeft.setText(optionleft.odds);
					txtBetRateRight.setText(optionright.odds);
				}

				// The option is stored as the default tag and the bet under the
				// R.string.guess_detail_bet key. ClickXiaZhua reads both back from the tapped
				// view.
				btnGuessLeft.setTag(optionleft);
				btnGuessLeft.setTag(R.string.guess_detail_bet, mBet);
				btnGuessLeft.setOnClickListener(clickXiaZhua);

				btnGuessRight.setTag(optionright);
				btnGuessRight.setTag(R.string.guess_detail_bet, mBet);
				btnGuessRight.setOnClickListener(clickXiaZhua);

				int max = optionleft.getPeople() + optionright.getPeople();
				if (max == 0) {// 尚无人下注
					txtGuessLeft.setVisibility(View.GONE);
					txtGuessRight.setVisibility(View.GONE);
					pbSupportCompare.setPercent(1, 2);
				} else {
					txtGuessLeft.setVisibility(View.VISIBLE);
					txtGuessRight.setVisibility(View.VISIBLE);
					// One-sided totals give 0%/100% labels, while the bar is set to 1/100 or
					// 99/100.
					if ( optionleft.getPeople()==0) {
						txtGuessLeft.setText("0%");
						txtGuessRight.setText("100%");
						pbSupportCompare.setPercent(1, 100);
					} else if ( optionright.getPeople()==0) {
						txtGuessLeft.setText("100%");
						txtGuessRight.setText("0%");
						pbSupportCompare.setPercent(99, 100);
					} else {
						// Worked example: left 3 and right 1 give max 4. A quotient of 0.75 times
						// 100, with trailing zeros dropped, gives "75", so the labels read 75% and
						// 25% and the bar is set to 3 of 4. The right label is always 100 minus
						// the left, so the two sum to 100.
						String num = CalUtils.subZeroAndDot(CalUtils.multiply(String.valueOf(CalUtils.div(optionleft.getPeople(), max, 2)),"100"));
						int curNum=0;
						if(!StringUtils.isEmpty(num)){
							curNum=Integer.parseInt(num);
						}
						txtGuessLeft.setText(curNum+"%");
						txtGuessRight.setText(100-curNum+"%");
						pbSupportCompare.setPercent(optionleft.getPeople(), max);
					}
				}

			}

		}
	}

	ClickXiaZhua clickXiaZhua = new ClickXiaZhua();

	/**
	 * Betting opens only while the bet is at STATE_START. If checkNiNameAlterOrNot returns true,
	 * the nickname dialog comes first and the popup follows only when its callback reports true.
	 * Other states show a matching toast.
	 */
	private class ClickXiaZhua implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(CosApp.getGameUser()==null){
				
			} else {
				final BetOption betOption = (BetOption) v.getTag();
				Bet bet = (Bet) v.getTag(R.string.guess_detail_bet);
				if (bet.getStatus() == Bet.STATE_START && CosApp.getGameUser() != null) {
					if (CommonUI.checkNiNameAlterOrNot(mCtx)) {
						NinameDialog dialog = new NinameDialog(mCtx, new NinameDialog.CallBack() {
							@Override
							public void isDismiss(boolean isDis) {
								if (isDis)
									showXiazhu(betOption);
							}
						});
						dialog.show();
					}else{
						showXiazhu(betOption);
					}
				}
				else if (bet.getStatus() == Bet.STATE_BEFORE){
					CommonUI.toastMessage(mCtx, getString(R.string.game_guess_detail_nostart));
				}else if(bet.getStatus() == Bet.STATE_COUNTING || bet.getStatus() == Bet.STATE_COUNTED){
					CommonUI.toastMessage(mCtx, getString(R.string.game_guess_detail_stop));
				}else if(bet.getStatus() == Bet.STATE_CANCEL){
					CommonUI.toastMessage(mCtx, getString(R.string.game_guess_detail_cancel));
				}
			}
		}

	}

	/**
	 * Hides the countdown once it reaches zero. INVISIBLE keeps its layout space, so the header
	 * does not shift.
	 */
	class EndTimeListener implements CountdownView.OnCountdownEndListener {

		@Override
		public void onEnd(CountdownView cv) {
			txtTime.setVisibility(View.INVISIBLE);
		}
	}

	private EndTimeListener endTimeListener = new EndTimeListener();

	/**
	 * Joins the game, schedule, both teams and the bet short name, skipping parts that are
	 * missing. For example, game "A", schedule "B", teams "X" and "Y", and short name "S" give "A
	 * B X VS Y S". Without a match it is just the bet name. Used as the community post source and
	 * passed to the comment list.
	 */
	private String getSourceName() {
		String result = "";
		if (mMatch == null) {
			result = mBet.getName();
		} else {
			if (mMatch.getGame() != null) {
				result = mMatch.getGame().getName() + " ";
			}
			if (mMatch.getSchedule() != null) {
				result += mMatch.getSchedule().getName() + " ";
			}
			if (mMatch.getLeftTeam() != null) {
				result += mMatch.getLeftTeam().getName();
			}
			if (mMatch.getRightTeam() != null) {
				result += " VS " + mMatch.getRightTeam().getName() + " ";
			}
			result += mBet.getShortName();
		}
		return result;
	}

	/**
	 * Only STATE_BEFORE with time left shows a running countdown. A non-positive time stops and
	 * hides it, and any other state hides it.
	 */
	public void refreshTime(long leftTime, int state) {
		DynamicConfig.Builder config = new DynamicConfig.Builder();
		if (state == Match.STATE_BEFORE) {
			txtTime.setVisibility(View.VISIBLE);
			if (leftTime > 0) {
				txtTime.setText("");
				txtTime.start(leftTime);
				// 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which fits in an int. Beyond that a
				// fixed "after one week" text is set; two days left would instead take the next
				// branch and show days only.
				if (leftTime > 7 * 24 * 60 * 60 * 1000) {// 大于一周
					txtTime.setText(mCtx.getString(R.string.after_one_week));
				} else if (leftTime > 1 * 24 * 60 * 60 * 1000) {// 大于一天
					config.setShowDay(true);
					config.setSuffixDay(mCtx.getString(R.string.day_after));
					config.setShowHour(false);
					config.setShowMinute(false);
					config.setShowSecond(false);
				} else if (leftTime > 60 * 60 * 1000) {// 大于一小时
					config.setShowDay(false);
					config.setShowHour(true);
					config.setShowMinute(true);
					config.setShowSecond(true);
				}else{
					config.setShowDay(false);
					config.setShowHour(false);
					config.setShowMinute(true);
					config.setShowSecond(true);
				}
				txtTime.dynamicShow(config.build());

			} else {
				txtTime.stop();
				txtTime.setVisibility(View.GONE);
			}
		} else {
			txtTime.setVisibility(View.GONE);
		}

	}

	private void NotifyrefreshGuessListView() {
	}

	private void NotifyGuessHotFragment(Bet bet) {
		// For non-hot bets no hot fragment exists, so the new bet is broadcast as
		// NotifyGuessRefresh; otherwise the options are handed over directly.
		if (guessHotFragment == null) {
			EventBusManager.NotifyGuessRefresh notify = new EventBusManager.NotifyGuessRefresh();
			notify.bet = bet;
			EventBus.getDefault().post(notify);
		} else {
			guessHotFragment.notifyOptions(bet);
		}
	}

	/**
	 * The id used by every fetch: the bet, the preview list, the rank tab and the comment-list
	 * screen. It starts empty until getParams_2 fills it.
	 */
	private String betId = "";
	private boolean isBetSuccess = false;

	/**
	 * Picks the betting UI from the user's two balances. Both non-zero opens the type-selection
	 * popup. Only soul gold opens XiazhuPopupWindow in mode 1, only account opens mode 0, and
	 * neither opens GameBetDialog. CosApp.getGameUser() must be non-null here.
	 */
	public void showXiazhu(BetOption betOption) {
		if (CosApp.getGameUser().getAccount() == 0 || CosApp.getGameUser().getSoulGold() == 0) {
			if (CosApp.getGameUser().getSoulGold() != 0) {
				XiazhuPopupWindow pop = new XiazhuPopupWindow(mCtx, mBet, betOption,
						mRequestQuee, 1);
				pop.showAtLocation(mCtx, getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			} else if (CosApp.getGameUser().getAccount() != 0) {
				XiazhuPopupWindow pop = new XiazhuPopupWindow(mCtx, mBet, betOption,
						mRequestQuee, 0);
				pop.showAtLocation(mCtx, getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			} else {
				GameBetDialog dialog = new GameBetDialog(mCtx);
				dialog.show();
			}
		} else {
			SelectXiazhuTypePopupWindow pop = new SelectXiazhuTypePopupWindow(mCtx, mBet, betOption,
					mRequestQuee);
			pop.showAtLocation(mCtx, getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}

	}

	private class TextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows the live character count. An empty box uses max_length, reply mode uses
			// text_length and top-level comment mode uses common_red.
			mTvContentLength.setText(s.length() + "");
			if (s.length() > 0) {
				if (isReplyOther) {
					mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.text_length));
				} else {
					mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.common_red));
				}
			} else {
				mTvContentLength.setTextColor(mCtx.getResources().getColor(R.color.max_length));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * On success it shows the server message, closes and clears the composer and adds one to the
	 * comment total. The preview is refetched only while the total is below 5. Commit is
	 * re-enabled on both paths, and NotifyCommentList tells open comment lists to reload.
	 */
	private class dealCommitReplyContent implements RequestHandler<BetCommentList> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(mCtx, error.getMessage());
			mTvCommit.setClickable(true);
		}

		@Override
		public void onResponse(BetCommentList response) {
			if (response.comment != null && !"".equals(response.comment)) {
				CommonUI.toastMessage(mCtx, response.comment.getMsg());
			}
			mTvCommit.setClickable(true);
			hideReplyContainer();
			mEtContent.setText("");
			if (mBet != null) {
				mBet.setTotalComment(""+(mBet.getTotalComment() + 1));
				if (mBet.getTotalComment() < 5) {
					getScroCommentList();
				}
				mTvAddLikeNum.setVisibility(View.VISIBLE);
				mTvAddLikeNum.setText(""+mBet.getTotalComment());
			}
			//发表回复后通知评论列表更新
			EventBusManager.NotifyCommentList notify = new EventBusManager.NotifyCommentList();
			EventBus.getDefault().post(notify);
		}
	}

	/**
	 * Fills the marquee with avatars and text from the returned comments and starts scrolling. An
	 * empty or null list shows the no-data text instead. The count badge shows the formatted total
	 * only when it is non-zero.
	 */
	private class DealReplyList implements RequestHandler<BetCommentList> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(mCtx, error.getMessage());
		}

		@Override
		public void onResponse(BetCommentList response) {
			if (response.comments != null && !response.comments.isEmpty()) {
				mTvNodata.setVisibility(View.GONE);
				mlReplyContent.setVisibility(View.VISIBLE);
				MarqueeLayoutAdapter<BetComment> mSrcAdapter = new MarqueeLayoutAdapter<BetComment>(response.comments) {

					@Override
					public int getItemLayoutId() {
						return R.layout.marquee_scorll_v;
					}

					@Override
					public void initView(View view, int position, BetComment item) {
						TextView mTvContent = (TextView) view.findViewById(R.id.tv_reply_content);
						mTvContent.setText(item.getContent());
						CircleImageView mCiLogo = (CircleImageView) view.findViewById(R.id.ci_reply_logo);
						if (item.getUser() != null) {
							mImageLoader.displayImage(item.getUser().getAvatar(), mCiLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
						}
					}
				};
				mlReplyContent.setAdapter(mSrcAdapter);
				mlReplyContent.start();
				if (mBet != null && mBet.getTotalComment() != 0) {
					mTvAddLikeNum.setText(StringUtils.numberToString(mBet.getTotalComment()));
					mTvAddLikeNum.setVisibility(View.VISIBLE);
				} else {
					mTvAddLikeNum.setVisibility(View.GONE);
				}
			} else {
				mTvNodata.setVisibility(View.VISIBLE);
				mlReplyContent.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 动态同步到社区
	 */
	public void syscDongTai() {
		// Posts the masked comment text to the community with the forum user's sid, the source
		// name from getSourceName and an in-app link ending in the bet id. It needs mBet and
		// CosApp.getmTiebaUser() to be non-null.
		PostDongtaiRequest.PostParam param = new PostDongtaiRequest.PostParam();
		param.params.sid = CosApp.getmTiebaUser().getSid();
		param.params.content = mContent;
		param.params.src_name = getSourceName();
		param.params.src_link = "app://com.nd.cosbox/game?id=" + mBet.getId();
		PostDongtaiRequest postRequest = new PostDongtaiRequest(new DealPostListener(param), param);
		mRequestQuee.add(postRequest);
	}

	/**
	 * 同步社区的回调
	 */
	class DealPostListener implements RequestHandler<TiebaServerStatus> {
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
			if (response == null || response == null) {
				return;
			}
			CommonUI.showLevelUp(mCtx, response);
		}

	}
	
	/**
	 * Opens BodyActivity hosting CommentBetListFragment, passing betId under "commentId" and the
	 * source name under "srcname".
	 */
	private void toCommentListFragment() {
		Bundle bundle = new Bundle();
		bundle.putString("commentId", betId);
		bundle.putString("srcname", getSourceName());
		BodyActivity.StartActivity(this,
				CommentBetListFragment.class,
				bundle);
	}
}
