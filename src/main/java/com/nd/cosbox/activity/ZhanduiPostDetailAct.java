/*
 * Shows one post's detail screen. It reads a DongTaiTieba summary from the launching intent and
 * shows its name, time and text at once, then requests the full DongtaiModel; on success it fills
 * in the avatar, medals, images and voice clip and builds two tabs, comments and likes. View and
 * popup-menu clicks go through onClick, which queues like, favorite, comment and delete requests
 * on mRequestQuee, and each inner handler class writes its result into the shared fields dongtai,
 * isdianzan, isstore and mOrderItems. EventBus events arrive only between onStart and onStop, and
 * the like, favorite and comment paths depend on the detail response having set those fields
 * first.
 */
package com.nd.cosbox.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.TabPageIndicatorAdapter;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.business.GetDongtaiDetailRequest;
import com.nd.cosbox.business.PostDongtaiCommentRequest;
import com.nd.cosbox.business.PostDongtaiDeleteRequest;
import com.nd.cosbox.business.PostDongtaiDianzanRequest;
import com.nd.cosbox.business.PostDongtaiStoreRequest;
import com.nd.cosbox.business.RequestHandler;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.TweetModel;
import com.nd.cosbox.business.model.DongTaiTieba;
import com.nd.cosbox.business.model.DongtaiModel;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.business.model.PostDongtaiCommentModeal;
import com.nd.cosbox.business.model.ReportModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.common.ShareUtil;
import com.nd.cosbox.fragment.DongtaiCommentListFragment;
import com.nd.cosbox.fragment.DongtaiDianzanListFragment;
import com.nd.cosbox.fragment.MeFragment;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.INetVoicePlayer;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.OneNetVoicePlayer;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.SpenEditText;
import com.nd.cosbox.widget.smiley.SmileyView;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scrollablelayout.ScrollableHelper;
import com.scrollablelayout.ScrollableLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ZhanduiPostDetailAct extends BaseNetActivity {

	/**
	 * Header and action views bound in initView; mTvLike and mTvLikeNum are both bound to
	 * R.id.like_num, so they are the same view.
	 */
	TextView mTvTitle, mTvName, mTvTime, mTvLikeNum, mTvCommentNum,
			mTvLike, mTvStore, mTvVoice;
	private TextView mTvLocation;
	FrameLayout mFlComment, mFlDianzan, mFlStore;
	LinearLayout mLlComment, mMedalLL,mLlVoice;
	/**
	 * Summary passed in through PARAM_MODEL; its id keys every request, and its uid goes to the
	 * tab fragments and to NotifyFleshMeBody events.
	 */
	DongTaiTieba mDongTaiTieba;
	/**
	 * Full post from the detail request; null until DealDetailRequest gets code "0", after which
	 * the like and comment handlers adjust its counts in place.
	 */
	DongtaiModel dongtai;
	SpenEditText mEtContent;
	ImageButton mSmileIB;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDpOption;
	PagerSlidingTabStrip indicator;
	ScrollableLayout mScrollParent;
	/**
	 * Tab list with fixed positions: index 0 is the comments tab and index 1 the likes tab, and
	 * handlers rename tabs by these indexes.
	 */
	ArrayList<Item> mOrderItems;
	DongtaiCommentListFragment commentListFragment;
	DongtaiDianzanListFragment dianzanListFragment;
	private PopupWindow mPopupWindow;
	private View root;
	Button mSendBtn;
	SpenEditText mCommentEdit;
	ImageButton mBtnVideo;
	ViewPager pager;
	TabPageIndicatorAdapter mFdapter;
	ImageView mIvVoiceIcon, mIvIcon, mVIv;
	ProgressBar mPbVoice;
	View mTitleView;
	/**
	 * Times of the previous and latest title-bar clicks, used for double-tap detection.
	 */
	long mLastTime;
	long mCurTime;

	/**
	 * Liked and favorited state, null until the detail response sets them; the click and response
	 * handlers read them as plain booleans, so they depend on that response arriving first.
	 */
	volatile Boolean isdianzan, isstore;
	/**
	 * Target comment id sent with a new comment: 0 for a top-level comment, otherwise the id of
	 * the comment being replied to; set only by comment().
	 */
	int pid = 0;
	/**
	 * Post text used as share title and body; stays "" until the detail response stores the
	 * content.
	 */
	String mContent="";
	String commentContent;

	public static String PARAM_MODEL = "model";
	NoScrollGridView img_grid_view;
	SmileyView mCommentSmileyView;
	private CheckBox mFavorite, mDelete, mReport;
	/**
	 * Comment being replied to, or null for a top-level comment; send_btn reads it to build the
	 * reply prefix.
	 */
	BetComment model;
	ShareDialogFragment shareDialog;
	/**
	 * Created on the first voice tap and reused while its URL matches dongtai's voice URL.
	 */
	OneNetVoicePlayer netVoicePlayer;

	/**
	 * Posted by the download listener in setVoice once the clip is ready. The duration is shown in
	 * whole seconds, e.g. alltime 12500 ms gives 12". The icon animation loops until the polling
	 * thread sees playback end.
	 */
	public void onEventMainThread(EventBusManager.NotifyVoicePlayDetail event) {
		LogUtils.e("onEventMainThread NotifyVoicePlayDetail");
		mPbVoice.setVisibility(View.INVISIBLE);
		mTvVoice.setText(event.alltime / 1000 + "\"");
		mTvVoice.setVisibility(View.VISIBLE);
		// Clears the static background so only the animated image is drawn.
		mIvVoiceIcon.setBackgroundResource(0);
		mIvVoiceIcon.setImageResource(R.drawable.voice_playing);
		// 通过 AnimationDrawable 来播放动画图片.
		final AnimationDrawable animationDrawable = (AnimationDrawable) mIvVoiceIcon
				.getDrawable();
		animationDrawable.setOneShot(false);
		animationDrawable.start();
		// Polling sleeps between checks, so it runs on its own thread rather than on the main
		// thread.
		animationRun animationRun = new animationRun(event, animationDrawable);
		new Thread(animationRun).start();
	}

	public void onEventMainThread(EventBusManager.NotifyDongtaiCommentDelete event) {
		// dongtai and mOrderItems are set in the same successful detail branch, so checking
		// dongtai also guards the tab list.
		if (dongtai != null) {
			dongtai.setComment_num(dongtai.getComment_num() - 1);
			mOrderItems.get(0).setName(
					getString(R.string.comment) + "："
							+ dongtai.getComment_num());
			indicator.notifyDataSetChanged();
		}
	}

	public void onEventMainThread(EventBusManager.NotifyDongtaiCommentReply event) {
		// A reply request from the comment list opens the comment bar aimed at that comment.
		comment(event.model);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhandui_postdetail);
		// The summary must be read before initView and initData, which read its nickname, time,
		// content and id.
		mDongTaiTieba = getIntent().getParcelableExtra(PARAM_MODEL);
		mImageLoader = ImageLoader.getInstance();
		mDpOption = CosApp.getDefaultImageOptions(R.drawable.default_icon);
		// mCtx is set before initData because initData shows the loading dialog on it.
		mCtx = this;
		// A click on the main area reaches onClick's ll_main case, which hides the comment bar and
		// keyboard.
		findViewById(R.id.ll_main).setOnClickListener(this);
		initView();
		initData();
		shareDialog = new ShareDialogFragment();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart and unregistered in onStop, so events posted while the screen is
		// stopped do not reach it.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Releases the voice player when the screen goes, which also ends the animation poller.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (netVoicePlayer != null) {
			netVoicePlayer.stop();
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open smiley panel; only a press with the panel closed
		// finishes the screen.
		if (mCommentSmileyView.isShowing()) {
			mCommentSmileyView.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	/**
	 * Binds views, fills the header from the intent summary, wires listeners and builds the popup
	 * menu. Listeners set to this are dispatched in onClick.
	 */
	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvTitle.setText(getResources().getString(R.string.dtxq));
		mTvLocation = (TextView) findViewById(R.id.dongtai_tiebadetail_location);
		setRightButtonBackground(R.drawable.more_btn);
		setLeftButtonVisibility(View.VISIBLE);
		mIvIcon = ((PendantView) findViewById(R.id.icon)).getIvHead();
		mVIv = (ImageView) findViewById(R.id.v);
		mMedalLL = (LinearLayout) findViewById(R.id.medals);
		mTvName = (TextView) findViewById(R.id.name);
		mTvTime = (TextView) findViewById(R.id.time);
		mEtContent = (SpenEditText) findViewById(R.id.content);
		mSmileIB = (ImageButton) findViewById(R.id.smiley);

		// Shows the summary data right away; the detail response later overwrites name, time and
		// content.
		mTvName.setText(mDongTaiTieba.getNickname());
		mTvTime.setText(TimeUtil.format2HumanTime(mDongTaiTieba.getPub_time()));
		mEtContent.setText(mDongTaiTieba.getContent());
		mSmileIB.setOnClickListener(this);

		mTvLikeNum = (TextView) findViewById(R.id.like_num);
		mTvCommentNum = (TextView) findViewById(R.id.comment_num);
		mFlComment = (FrameLayout) findViewById(R.id.btn_comment);
		mLlComment = (LinearLayout) findViewById(R.id.show_commend);
		mLlComment.setOnClickListener(this);
		mFlDianzan = (FrameLayout) findViewById(R.id.btn_like);
		mTvLike = (TextView) findViewById(R.id.like_num);
		mTvStore = (TextView) findViewById(R.id.store_num);
		mFlStore = (FrameLayout) findViewById(R.id.btn_store);
		mFlStore.setOnClickListener(this);

		mScrollParent = (ScrollableLayout) findViewById(R.id.parent_scroll);
		// Any touch on the scroll area hides the comment bar and keyboard; returning false lets
		// the layout still scroll.
		mScrollParent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mLlComment.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
				return false;
			}
		});
		// 双击标题栏回到顶部
		mTitleView = findViewById(R.id.dongtai_detail_titlebar);
		mTitleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Two clicks less than 500 ms apart count as a double tap. For example, clicks at
				// 1000 and 1300 ms give 300 < 500, so the lists are told to move to top and the
				// layout scrolls to 0,0.
				mLastTime = mCurTime;
				mCurTime = System.currentTimeMillis();

				if (mCurTime - mLastTime < 500) {
					EventBusManager.NotifyMoveToTop moveToTop = new EventBusManager.NotifyMoveToTop();
					EventBus.getDefault().post(moveToTop);
					mScrollParent.scrollTo(0, 0);
				}
			}
		});
		mPbVoice = (ProgressBar) findViewById(R.id.voice_pb);
		mIvVoiceIcon = (ImageView) findViewById(R.id.voice_icon);
		mTvVoice = (TextView) findViewById(R.id.voice_tv);
		mLlVoice = (LinearLayout) findViewById(R.id.voice_layout);

		img_grid_view = (NoScrollGridView) findViewById(R.id.img_grid_view);
		mBtnVideo = (ImageButton) findViewById(R.id.btn_video);
		mCommentEdit = (SpenEditText) findViewById(R.id.commend);
		mCommentSmileyView = (SmileyView) findViewById(R.id.commentSmileyView);
		// Makes the smiley panel insert into mCommentEdit and start hidden.
		mCommentSmileyView.setParam(mCommentEdit, 1);
		mCommentSmileyView.hideCatagory(3);
		mCommentSmileyView.hideCatagory(0);
		mCommentSmileyView.hideCatagory(2);
		mCommentSmileyView.setShow(false);
		mCommentSmileyView.setIsShowSmileyFunc(false);
		mCommentSmileyView.showSelection(1);
		mBtnVideo.setOnClickListener(this);
		// setVoice replaces this listener when the post has a voice clip.
		mLlVoice.setOnClickListener(this);
		mCommentEdit.setOnClickListener(this);
		mCommentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus makes the bar INVISIBLE, which keeps its space, while other paths
				// use GONE.
				if (!hasFocus) {
					mLlComment.setVisibility(View.INVISIBLE);

				} else {
					
					mSmileIB.setBackgroundResource(R.drawable.smiley_btn);
				}

			}
		});
		// Only the send button's color follows whether text is present; send_btn still checks for
		// empty input itself.
		mCommentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mCommentEdit.getText().toString().length() > 0) {
					mSendBtn.setTextColor(getResources().getColor(
							R.color.tieba_commend_bottombg));
				} else
					mSendBtn.setTextColor(getResources().getColor(
							R.color.tieba_commend_grey));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mFlDianzan.setOnClickListener(this);
		mFlComment.setOnClickListener(this);
		// mSendBtn is bound after the watcher is added, but the watcher only runs on later text
		// edits, when it is already set.
		mSendBtn = (Button) findViewById(R.id.send_btn);
		mSendBtn.setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// The popup menu's items route clicks to onClick, and the to_look item is hidden. A
		// background drawable plus setFocusable(true) lets a touch outside close the popup.
		root = getLayoutInflater().inflate(R.layout.popup_tieba_detail, null);
		mPopupWindow = new PopupWindow(root, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		root.setFocusable(true);
		root.setFocusableInTouchMode(true);
		mFavorite = (CheckBox) root.findViewById(R.id.to_fav);
		mDelete = (CheckBox) root.findViewById(R.id.delete);
		mReport = (CheckBox) root.findViewById(R.id.to_report);
		mFavorite.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mReport.setOnClickListener(this);
		root.findViewById(R.id.to_share).setOnClickListener(this);
		root.findViewById(R.id.to_look).setVisibility(View.GONE);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);

	}

	/**
	 * Queues the detail request with the user's sid and the post id, which must be a numeric
	 * string for parseInt. The loading dialog is dismissed by DealDetailRequest on both success
	 * and error.
	 */
	private void initData() {

		GetDongtaiDetailRequest.PostParam param = new GetDongtaiDetailRequest.PostParam();
		param.params.sid = CosApp.getmTiebaUser().getSid();
		param.params.id = Integer.parseInt(mDongTaiTieba.getId());
		DealDetailRequest dealDetailRequest = new DealDetailRequest();
		GetDongtaiDetailRequest dongtaiDetailRequest = new GetDongtaiDetailRequest(
				dealDetailRequest, param);
		mRequestQuee.add(dongtaiDetailRequest);
		CommonUI.LoadingDialog(mCtx);
	}

	/**
	 * Shows the voice row. Child 0 is the icon and child 1 is hidden at first. Child 2 is shown
	 * only when OneNetVoicePlayer.checkFileExist finds the clip already stored locally.
	 */
	void setVoice(final DongtaiModel response) {

		mLlVoice.setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView) mLlVoice.getChildAt(0);
		imageView.setImageDrawable(null);
		mLlVoice.getChildAt(1).setVisibility(View.INVISIBLE);
		// 先判断本地是否存在
		boolean isExists = OneNetVoicePlayer.checkFileExist(this,
				response.getVoice());
		if (isExists) {
			imageView.setBackgroundResource(R.drawable.voice_play_ing);
			mLlVoice.getChildAt(2).setVisibility(View.VISIBLE);

		} else {
			imageView.setBackgroundResource(R.drawable.voice_before_get);
			mLlVoice.getChildAt(2).setVisibility(View.INVISIBLE);
		}

		// Replaces the row's earlier click listener with one bound to this post's clip.
		mLlVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				mPbVoice.setVisibility(View.VISIBLE);

				// A tap on the same clip toggles pause and play on the existing player, while a
				// new URL builds a fresh player and downloads first.
				if (netVoicePlayer != null
						&& netVoicePlayer.getmUrl().equals(
								dongtai.getVoice())) {
					if (netVoicePlayer.isPlaying()) {
						netVoicePlayer.pause();
						mLlVoice.getChildAt(1).setVisibility(View.INVISIBLE);
					} else
						netVoicePlayer.play();
				} else {
					// The player gets the application context, so it does not hold this activity.
					netVoicePlayer = new OneNetVoicePlayer(getApplicationContext(),
							dongtai.getVoice());

					INetVoicePlayer.MusicDownloadListenr downloadListenr = new INetVoicePlayer.MusicDownloadListenr() {

						@Override
						public void onDownSuccess() {
							LogUtils.d("点击事件开始————————下载成功 播放———————————");
							EventBusManager.NotifyVoicePlayDetail notifyVoicePlay = new EventBusManager.NotifyVoicePlayDetail();
							// Duration and position are read at download success and carried in
							// the event, together with the player that the polling thread watches.
							notifyVoicePlay.alltime = netVoicePlayer
									.getDuration();
							notifyVoicePlay.currenttime = netVoicePlayer
									.getCurrentPosition();
							notifyVoicePlay.netVoicePlayer = netVoicePlayer;
							EventBus.getDefault().post(notifyVoicePlay);
						}

						@Override
						public void onDownError() {
							CommonUI.toastMessage(mCtx, "网络异常");
						}
					};
					LogUtils.d("点击事件开始————————设置下载监听———————————");
					netVoicePlayer.setOnDownLoadListener(downloadListenr);
					netVoicePlayer.down();
				}

			}
		});

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onClick(View v) {
		// super.onClick runs first, so ids handled by the base class still work before this
		// switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_like:
			PostDongtaiDianzanRequest.PostParam param = new PostDongtaiDianzanRequest.PostParam();
			param.params.sid = CosApp.getmTiebaUser().getSid();
			param.params.pid = Integer.parseInt(mDongTaiTieba.getId());
			DealDianzanListenr dealDianzanRequest = new DealDianzanListenr();
			// The current isdianzan is passed so getRequest can build the request for that state.
			// The like button stays disabled until DealDianzanListenr re-enables it on either
			// outcome, so repeated taps cannot queue overlapping toggles.
			PostDongtaiDianzanRequest dianzanRequest = PostDongtaiDianzanRequest
					.getRequest(isdianzan, dealDianzanRequest, param);
			mRequestQuee.add(dianzanRequest);
			mFlDianzan.setClickable(false);
			break;
		case R.id.btn_comment:
			comment(null);
			break;
		case R.id.to_fav:
			mPopupWindow.dismiss();
			// The two branches differ only in the field that carries the post id: id when the post
			// is already favorited, pid otherwise.
			if (isstore) {
				PostDongtaiStoreRequest.PostParam param3 = new PostDongtaiStoreRequest.PostParam();
				param3.params.sid = CosApp.getmTiebaUser().getSid();
				param3.params.id = Integer.parseInt(mDongTaiTieba.getId());
				DealStoreListener dealStoreRequest = new DealStoreListener();
				PostDongtaiStoreRequest storeRequest = PostDongtaiStoreRequest
						.getRequest(isstore, dealStoreRequest, param3);
				mRequestQuee.add(storeRequest);
				CommonUI.LoadingDialog(mCtx);
			} else {
				PostDongtaiStoreRequest.PostParam param2 = new PostDongtaiStoreRequest.PostParam();
				param2.params.sid = CosApp.getmTiebaUser().getSid();
				param2.params.pid = Integer.parseInt(mDongTaiTieba.getId());
				DealStoreListener dealStoreRequest = new DealStoreListener();
				PostDongtaiStoreRequest storeRequest = PostDongtaiStoreRequest
						.getRequest(isstore, dealStoreRequest, param2);
				mRequestQuee.add(storeRequest);
				CommonUI.LoadingDialog(mCtx);
			}
			mFlStore.setClickable(false);

			break;
		case R.id.send_btn:
			// Trimmed text; an empty result shows a toast and sends nothing.
			commentContent = mCommentEdit.getText().toString().trim();
			if (commentContent != null && !commentContent.equals("")) {
				DealCommentListener dealCommentRequest = new DealCommentListener();
				PostDongtaiCommentRequest.PostParam param1 = new PostDongtaiCommentRequest.PostParam();
				// A reply gets the reply string, the target's name and " : " before the text, e.g.
				// the name N and text hi give the reply string + "N : hi".
				if (this.model != null) {
					commentContent = getString(R.string.reply) + this.model.getUser().getName()
							+ " : " + commentContent;
				}
				// The filter runs after the prefix is added, so the whole sent text, name
				// included, is checked, with matches replaced by "*".
				commentContent = SensitivewordFilter.getInstance()
						.replaceSensitiveWord(commentContent, 1, "*");
				param1.params.content = commentContent;
				// repid is the post id and pid is 0 or the id of the comment being replied to, as
				// set by comment().
				param1.params.repid = Integer.parseInt(mDongTaiTieba.getId());
				param1.params.pid = pid;
				param1.params.sid = CosApp.getmTiebaUser().getSid();
				PostDongtaiCommentRequest commentRequest = new PostDongtaiCommentRequest(
						dealCommentRequest, param1);
				mRequestQuee.add(commentRequest);
				CommonUI.LoadingDialog(mCtx);
			} else {
				CommonUI.toastMessage(mCtx, R.string.input_no_null);
			}
			break;
		case R.id.btn_video:

			Intent intent = new Intent(getBaseContext(), VideoPlayActivity.class);
			// The post's content string is passed as the video uri, with isNet given as the string
			// "true".
			intent.putExtra("uri", dongtai.getContent());
			intent.putExtra("isNet", "true");
			startActivity(intent);

			break;
		case R.id.btnRight:
			if (mPopupWindow != null)
				mPopupWindow.showAsDropDown(btnRight);
			break;
		case R.id.to_share:
			// mContent serves as both share title and text; it is "" until the detail response
			// loads.
			shareDialog.share(this, 0L, mContent, mContent,
					"http://cos.qq.com",
					4, null);
			break;
		case R.id.to_report:
			Intent intent1 = new Intent(this, ReportActivity.class);
			ReportModel model = new ReportModel();
			model.setUname(dongtai.getNickname());
			model.setIcon(dongtai.getAvatar());
			model.setRefid("" + dongtai.getId());
			// When the text is null or only whitespace, the report carries the post's images
			// instead of its text.
			if (dongtai.getContent() == null
					|| dongtai.getContent().trim().equals(""))
				model.setImages(dongtai.getImages());
			else
				model.setContent(dongtai.getContent());
			model.setReftype(ReportActivity.TYPE_DONGTAI_THEME);
			model.setTime(dongtai.getPub_time());
			intent1.putExtra(ReportActivity.PARAM_MODEL, model);
			startActivity(intent1);
			break;
		case R.id.delete:
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			// Delete waits for confirmation. Confirm queues the request and leaves the popup for
			// DealDongtaiDeleteListener to close, while cancel closes the dialog and popup.
			builder.setPositiveButton(getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							DealDongtaiDeleteListener dealCommentRequest = new DealDongtaiDeleteListener();
							PostDongtaiDeleteRequest.PostParam param = new PostDongtaiDeleteRequest.PostParam();
							param.params.sid = CosApp.getmTiebaUser().getSid();
							param.params.id = Integer.parseInt(mDongTaiTieba
									.getId());
							PostDongtaiDeleteRequest commentRequest = new PostDongtaiDeleteRequest(
									dealCommentRequest, param);
							mRequestQuee.add(commentRequest);
							CommonUI.LoadingDialog(mCtx);
						}
					});
			builder.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mPopupWindow.dismiss();
						}
					});
			builder.setMessage(getString(R.string.confirm_to_delete));
			builder.create().show();
			break;
		case R.id.smiley:
			// Toggles between smiley panel and keyboard: opening the panel hides the keyboard and
			// shows the keyboard icon, and closing it does the reverse.
			if (mCommentSmileyView.getVisibility() == View.GONE) {
				
				mSmileIB.setBackgroundResource(R.drawable.keybord_btn);
				InputMethodUtils.collapseSoftInputMethod(this,
						mCommentEdit.getWindowToken());
				mCommentSmileyView.setVisibility(View.VISIBLE);
			} else {
				mSmileIB.setBackgroundResource(R.drawable.smiley_btn);
				
				mCommentSmileyView.setVisibility(View.GONE);
				InputMethodUtils
						.showSoftInputMethod(this, mCommentEdit);

			}
			break;
		case R.id.commend:
			// Tapping the comment field closes the smiley panel so it and the keyboard are not
			// both shown.
			mSmileIB.setBackgroundResource(R.drawable.smiley_btn);
			
			if (mCommentSmileyView.isShowing()) {
				mCommentSmileyView.setVisibility(View.GONE);
			}
			break;
		case R.id.icon:
		case R.id.name:
			// Opens the author's profile, passing the uid as a string and the nickname as title.
			Intent intent2 = new Intent(this, OtherPersonActivity.class);
			intent2.putExtra(MeFragment.UID, "" + dongtai.getUid());
			intent2.putExtra(MeFragment.TITLE, dongtai.getNickname());
			startActivity(intent2);
			break;
		case R.id.ll_main:
			// Same as a touch on the scroll area: hide the comment bar and keyboard.
			mLlComment.setVisibility(View.GONE);
			InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
			break;
		}
	}

	/**
	 * Sets up the comment bar for either a reply or a top-level comment. A non-null model supplies
	 * pid, parsed from its id, and a hint naming its author, while null resets pid to 0.
	 */
	void comment(BetComment model) {
		this.model = model;
		if (model != null) {
			pid = Integer.parseInt(model.getId());
			mCommentEdit.setHint(getString(R.string.reply) + model.getUser().getName());
		} else {
			pid = 0;
			mCommentEdit.setHint(R.string.commed_hint);
		}
		
		
		
		mLlComment.setVisibility(View.VISIBLE);
		mCommentEdit.setFocusableInTouchMode(true);
		mCommentEdit.requestFocus();
		// R.id.smiley is the same view as mSmileIB.
		findViewById(R.id.smiley).setBackgroundResource(R.drawable.biaoqing_btn);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state to bring it up for the focused field.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * Waits for playback to finish on a background thread, then restores the static icon.
	 */
	class animationRun implements Runnable {
		EventBusManager.NotifyVoicePlayDetail event;
		AnimationDrawable animationDrawable;

		animationRun(EventBusManager.NotifyVoicePlayDetail event,
				AnimationDrawable animationDrawable) {
			this.event = event;
			this.animationDrawable = animationDrawable;
		}

		@Override
		public void run() {
			try {
				// The short wait gives playback a moment to start before polling.
				Thread.sleep(10);
				if (event.netVoicePlayer != null) {
					// Polls every 350 ms until the position reads 0, e.g. a 3.2 s clip takes about
					// ten polls. With a null player it skips polling and stops the animation right
					// away.
					while (event.netVoicePlayer.getCurrentPosition() != 0) {
						LogUtils.e("getCurrentPosition"
								+ event.netVoicePlayer.getCurrentPosition());
						Thread.sleep(350);

					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			animationDrawable.stop();
			// The icon change goes through runOnUiThread because this runs off the main thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ImageView imageView = (ImageView) mLlVoice.getChildAt(0);
					imageView.setImageResource(R.drawable.voice_play_ing);
				}
			});

		}
	}

	/**
	 * Loads the full post. An error closes the screen. Only a response with code "0" fills the
	 * views and builds the tabs; anything else shows a toast and closes the screen too, as the
	 * like, favorite and comment handlers need the loaded post.
	 */
	class DealDetailRequest implements RequestHandler<DongtaiModel> {

		@Override
		public void onErrorResponse(VolleyError error) {

			CommonUI.MissLoadingDialog();
			CommonUI.toastMessage(mCtx, error.getMessage());
			finish();
		}

		@Override
		public void onResponse(DongtaiModel response) {
			CommonUI.MissLoadingDialog();
			// A null response or a non-"0" code both take the else branch.
			if (response != null
					&& response.getCode().equals("0")) {
				// dongtai is stored first because the like, favorite, comment and report paths
				// read it.
				dongtai = response;
				if (response.getNickname() != null) {
					mTvName.setText(response.getNickname());
				}
				if (response.getAvatar() != null) {
					mImageLoader.displayImage(response.getAvatar(), mIvIcon,
							mDpOption);
					// Medals are only processed when the avatar is non-null. Any medal shows mVIv
					// and recolors the name.
					if (response.getMedal() != null
							&& !response.getMedal().isEmpty()) {
						mVIv.setVisibility(View.VISIBLE);
						mTvName.setTextColor(Color.parseColor("#faba40"));
						LayoutInflater inflater = LayoutInflater.from(mCtx);
						// Each medal id inflates a badge. Its image and click target come from the
						// CosApp.mMedals entry with the same id, and the click opens that entry's
						// url only if the url is non-empty.
						for (final int i : response.getMedal()) {
							View view = inflater.inflate(
									R.layout.item_medal, null);
							ImageView ic = (ImageView) view.findViewById(R.id.ic);
							if (CosApp.mMedals != null) {
								for (final MedalList.MedalEntity entity : CosApp.mMedals) {
									if (entity.id == i) {
										mImageLoader.displayImage(entity.image,
												ic, mDpOption);
										ic.setOnClickListener(new View.OnClickListener(){

											@Override
											public void onClick(View view) {
												String url = entity.url;
												if((!TextUtils.isEmpty(url))){
													OpenRouter.openVideoActivity(mCtx, url,entity.name,OpenRouter.DEFAULT_SIZE);
												}
												
											}
											
										});
									}
								}
							}
							// Medal id 1 switches to the ic_v_blue icon and its own name color. No
							// later step resets them, so id 1 wins regardless of order.
							if (i == 1) {
								mVIv.setImageResource(R.drawable.ic_v_blue);
								mTvName.setTextColor(Color.parseColor("#36a6fa"));
							}
							mMedalLL.addView(view);
						}
					}
				}
				// Any non-zero is_praise or is_collect counts as true.
				isdianzan = (dongtai.getIs_praise() == 0) ? false : true;
				isstore = (dongtai.getIs_collect() == 0) ? false : true;
				if (dongtai.getIs_praise() == 0)
					mTvLike.setBackgroundResource(R.drawable.like);
				else
					mTvLike.setBackgroundResource(R.drawable.like_pressed);
				if (dongtai.getIs_collect() == 0) {
					mFavorite.setText(R.string.store);
					mTvStore.setBackgroundResource(R.drawable.zhandui_store);
				} else {
					mFavorite.setText(R.string.cancel_store);
					mTvStore.setBackgroundResource(R.drawable.tofav1);
				}
				// Delete is offered only when the post's author uid equals the logged-in user's
				// uid.
				if (CosApp.getmTiebaUser().getUid()
						.equals(dongtai.getUid()))
					mDelete.setVisibility(View.VISIBLE);
				mTvTime.setText(TimeUtil.format2HumanTime(
						mCtx, response.getPub_time()));
				// getContent must be non-null here. Smileys are resolved at size 32, then URLs in
				// the text are made clickable.
				if (response.getContent().length() > 0) {
					SpannableString ss = TiebaUtils.resolveSmiley(mCtx,
							response.getContent(), 32);
					mEtContent.setText(CommonUtils.resolveUrl(mCtx, response
							.getContent().toString(), ss));
					mEtContent.setVisibility(View.VISIBLE);
				}
			if (response.getAddress() != null&&!"".equals(response.getAddress())) {
					mTvLocation.setText(response.getAddress());
					mTvLocation.setVisibility(View.VISIBLE);
				} else {
					mTvLocation.setVisibility(View.GONE);
				}
				// The image grid is filled only for a non-empty list.
				if (response.getImages() != null&&response.getImages().size() != 0) {
					if (response.getImages().size() > 0) {
						ImageGridUtils.setImgToGrid(img_grid_view,
								response.getImages(),mCtx);
					} else {
						img_grid_view.setVisibility(View.GONE);
					}
				}
				if(response.getVoice()!=null&&!response.getVoice().equals("")){
					setVoice(response);
				}
				ShareUtil shareUtil = new ShareUtil(mCtx,
						"http://cos.qq.com", response.getContent(), null);
				shareUtil.configPlatforms();
				mContent = response.getContent();
				// Builds the two tabs with counts in their titles, e.g. 5 comments gives the
				// comment string + "：5". The fragments get the uid from the intent summary, but
				// the tweet id and author uid from the loaded post.
				mOrderItems = new ArrayList<Item>();
				commentListFragment = new DongtaiCommentListFragment();
				dianzanListFragment = new DongtaiDianzanListFragment();
				commentListFragment.setUid(mDongTaiTieba.getUid());
				dianzanListFragment.setUid(mDongTaiTieba.getUid());
				TweetModel tweet = new TweetModel();
				tweet.setId("" + dongtai.getId());
				tweet.setFromUid(dongtai.getUid());
				commentListFragment.setmDongtai(tweet);
				dianzanListFragment.setmDongtai(tweet);
				mOrderItems.add(new Item(0, mCtx.getString(R.string.comment)
						+ "：" + response.getComment_num(), commentListFragment));
				mOrderItems.add(new Item(0, mCtx.getString(R.string.dz) + "："
						+ response.getPraise_num(), dianzanListFragment));
				mFdapter = new TabPageIndicatorAdapter(
						getSupportFragmentManager(), mOrderItems);
				pager.setAdapter(mFdapter);
				indicator.setViewPager(pager);
				indicator
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageScrollStateChanged(int arg0) {
							}

							@Override
							public void onPageScrolled(int arg0, float arg1,
									int arg2) {

							}

							@Override
							public void onPageSelected(int position) {
								// Switching tabs hands the layout's scrolling to the selected
								// fragment's list, so each tab's fragment must implement
								// ScrollableContainer. It also closes the keyboard, comment bar
								// and smiley panel.
								mScrollParent
										.getHelper()
										.setCurrentScrollableContainer(
												(ScrollableHelper.ScrollableContainer) mOrderItems.get(position)
														.getFragment());
								LogUtils.e("onPageSelected");
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										mCommentEdit.getWindowToken(), 0);
								mLlComment.setVisibility(View.GONE);
								mCommentSmileyView.setVisibility(View.GONE);
							}
						});
				// Sets tab 0 as the first scroll container here, since onPageSelected does not
				// fire for the starting page.
				mScrollParent.getHelper().setCurrentScrollableContainer(
						(ScrollableHelper.ScrollableContainer) mOrderItems.get(0).getFragment());
			} else {
				CommonUI.toastMessage(mCtx, R.string.nodata_refresh);
				finish();
			}

		}
	}

	/**
	 * Flips isstore and the popup label on any response without checking its content, and posts
	 * NotifyDongTaiStore in both directions. An error leaves the state unchanged.
	 */
	class DealStoreListener implements RequestHandler<ServerStatus> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.MissLoadingDialog();
			CommonUI.toastMessage(mCtx, error.getMessage()
					+ getString(R.string.confirm_is_other_login));
		}

		@Override
		public void onResponse(ServerStatus response) {
			CommonUI.MissLoadingDialog();
			if (isstore) {
				EventBusManager.NotifyDongTaiStore dongtaiStore = new EventBusManager.NotifyDongTaiStore();
				EventBus.getDefault().post(dongtaiStore);
				mFavorite.setText(R.string.store);
				isstore = false;

				CommonUI.toastMessage(mCtx, R.string.cancel_store_success);
			} else {
				EventBusManager.NotifyDongTaiStore dongtaiStore = new EventBusManager.NotifyDongTaiStore();
				EventBus.getDefault().post(dongtaiStore);
				isstore = true;
				mFavorite.setText(R.string.cancel_store);
				CommonUI.toastMessage(mCtx, R.string.store_success);
			}
		}
	}

	/**
	 * On success it closes and clears the comment bar and raises the comment count by one. For
	 * example, 4 becomes 5 and tab 0 reads the comment string + "：5". It then reloads the comment
	 * list and posts refresh events.
	 */
	class DealCommentListener implements RequestHandler<PostDongtaiCommentModeal> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.MissLoadingDialog();
			CommonUI.toastMessage(mCtx, error.getMessage()
					+ getString(R.string.confirm_is_other_login));
		}

		@Override
		public void onResponse(PostDongtaiCommentModeal response) {
			CommonUI.MissLoadingDialog();
			mLlComment.setVisibility(View.GONE);
			mCommentSmileyView.setVisibility(View.GONE);
			// The send button is made clickable again here.
			mSendBtn.setClickable(true);
			CommonUI.toastMessage(mCtx, R.string.post_success);
			InputMethodUtils.collapseSoftInputMethod(mCtx,
					mCommentEdit.getWindowToken());
			mCommentEdit.setText("");
			dongtai.setComment_num(dongtai.getComment_num() + 1);
			mOrderItems.get(0).setName(
					getString(R.string.comment) + "：" + dongtai.getComment_num());
			commentListFragment.reset();
			indicator.notifyDataSetChanged();
			EventBusManager.NotifyFleshMeBody event = new EventBusManager.NotifyFleshMeBody();
			event.Uid = mDongTaiTieba.getUid();
			EventBus.getDefault().post(event);
			EventBusManager.NotifyDongTaiStore dongtaiStore = new EventBusManager.NotifyDongTaiStore();
			EventBus.getDefault().post(dongtaiStore);
		}
	}

	class DealDongtaiDeleteListener implements RequestHandler<ServerStatus> {

		/**
		 * On error only the loading dialog is dismissed, and the screen stays open.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.MissLoadingDialog();
		}

		@Override
		public void onResponse(ServerStatus response) {
			// On success it closes the popup and tells profile views for the author's uid to
			// refresh, then finishes the screen.
			mPopupWindow.dismiss();
			EventBusManager.NotifyFleshMeBody event = new EventBusManager.NotifyFleshMeBody();
			event.Uid = mDongTaiTieba.getUid();
			EventBus.getDefault().post(event);
			CommonUI.MissLoadingDialog();
			CommonUI.toastMessage(mCtx, R.string.delete_success);
			finish();
		}
	}

	/**
	 * Re-enables the like button on either outcome.
	 */
	class DealDianzanListenr implements RequestHandler<ServerStatus> {

		@Override
		public void onErrorResponse(VolleyError error) {
			mFlDianzan.setClickable(true);
			CommonUI.toastMessage(mCtx, error.getMessage()
					+ getString(R.string.confirm_is_other_login));
		}

		@Override
		public void onResponse(ServerStatus response) {
			mFlDianzan.setClickable(true);
			EventBusManager.NotifyFleshMeBody event = new EventBusManager.NotifyFleshMeBody();
			event.Uid = mDongTaiTieba.getUid();
			EventBus.getDefault().post(event);
			// Toggles from the prior state, e.g. liked with praise_num 7 becomes unliked with 6,
			// and tab 1 is renamed to the like string + "：6". The likes list is then reset and the
			// tab strip redrawn.
			if (isdianzan) {
				isdianzan = false;
				mTvLike.setBackgroundResource(R.drawable.like);
				CommonUI.toastMessage(mCtx, R.string.canceal_dz_success);
				dongtai.setPraise_num(dongtai.getPraise_num() - 1);
				mOrderItems.get(1).setName(
						getString(R.string.dz) + "：" + dongtai.getPraise_num());
			} else {
				isdianzan = true;
				mTvLike.setBackgroundResource(R.drawable.like_pressed);
				CommonUI.toastMessage(mCtx, R.string.dz_success);
				dongtai.setPraise_num(dongtai.getPraise_num() + 1);
				mOrderItems.get(1).setName(
						getString(R.string.dz) + "：" + dongtai.getPraise_num());
			}
			EventBusManager.NotifyDongTaiStore dongtaiStore = new EventBusManager.NotifyDongTaiStore();
			EventBus.getDefault().post(dongtaiStore);
			dianzanListFragment.reset();
			indicator.notifyDataSetChanged();
		}
	}
}
