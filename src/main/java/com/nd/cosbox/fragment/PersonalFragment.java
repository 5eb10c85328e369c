/*
 * Shows a user's profile screen and routes taps from it to related screens. On creation it reads
 * an optional "uid" argument, registers with EventBus and queues a DongTaiPersonRequest. Its
 * handler, DealSuccessRequest, stores the model, queues a team and honor lookup, and fills the
 * views through setUserInfo. Pull-to-refresh, NotifyFleshMeHead events and onResume (when mIsFlesh
 * is set) re-run that same request, and every resume also fetches task completions to toggle the
 * task badge. mPersonModel stays null until the first successful response, so several click
 * branches check it before using it.
 */
package com.nd.cosbox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.AttentionActivity;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.CharmActivity;
import com.nd.cosbox.activity.DetailRankTitleActivity;
import com.nd.cosbox.activity.GiftDetailActivity;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.activity.MyStoreMainActivity;
import com.nd.cosbox.activity.MyZhanduiActivity;
import com.nd.cosbox.activity.QRCodeActivity;
import com.nd.cosbox.activity.SettingActivity;
import com.nd.cosbox.activity.TaskAcitivity;
import com.nd.cosbox.activity.UpdatePersonalInfoFragment;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.activity.ZhanjiActivity;
import com.nd.cosbox.business.DongTaiPersonRequest;
import com.nd.cosbox.business.PostModifyZhuBoInfoRequest;
import com.nd.cosbox.business.deal.BaseRequestHandler;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.TaskRequest;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.GraphQlModel;
import com.nd.cosbox.business.graph.model.TaskEntry;
import com.nd.cosbox.business.graph.model.TaskList;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.business.model.DongTaiPersonModel;
import com.nd.cosbox.business.model.LvInfoModel;
import com.nd.cosbox.business.model.RoleArea;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.cosbox.widget.ChooseHonorHeadDialog;
import com.nd.cosbox.widget.CustomProgress;
import com.nd.cosbox.widget.HonorDialog;
import com.nd.cosbox.widget.MipcaActivityCapture;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.SpenEditText;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
 * 个人中心
 */
public class PersonalFragment extends BaseNetFragment {
	private PullToRefreshScrollView pullScv;
	private FrameLayout mFlTitle;
	private TextView mTvScan;
	private TextView mTvTitle;
	private ImageButton mBtnRightContainer;
	private RelativeLayout mLlHeadInfo;
	private TextView mTvName;
	private RelativeLayout mRlHunbi;
	private TextView mTvHunbi;
	private TextView mTvHunbiBill;
	private TextView mTvZcq;
	private TextView mTvDefaultArea;
	private TextView mTvZhuboheadLevel;
	private TextView mTvZhuboheadLevelName;
	private CustomProgress mPbZhuboheadJingyan;
	private ImageView mIvRight;
	private PendantView rlHead;
	private TextView mTvSignature;
	private TextView mTvMsgNum;
	private TextView mTvLiveForenotice;
	private TextView mTvLiveRoom;
	private LinearLayout mLyBottom;
	private LinearLayout mLlZhuboheadCharmContainer;
	private TextView mTvZhuboheadCharmNum;
	private View mBtnLine1;
	private LinearLayout mLlZhuboheadFollowContainer;
	private TextView mTvZhuboheadFollowNum;
	private View mBtnLine2;
	private LinearLayout mLlZhuboheadFansContainer;
	private TextView mTvZhuboheadFansNum;
	ImageLoader mImageLoader;
	private LinearLayout mLlCombat;
	private LinearLayout mLlFriend;
	private LinearLayout mLlTeam;
	private LinearLayout mLlDongtai;
	private LinearLayout mLlMessage;
	private LinearLayout mLlMySendGift;
	private LinearLayout mLlWatchContainer;
	private LinearLayout mLlCard;
	private LinearLayout mModifyTimeLl;
	private SpenEditText mModifyTiemEt;
	private Button mModifySendBtn;
	/**
	 * True while the signature shows on one line; the tv_signature click flips this and the view
	 * together, so the two stay in step.
	 */
	private boolean mIsSingleLine = true;
	/**
	 * Request code for the QR scanner; onActivityResult acts only on results that carry this code.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Taken from the "uid" argument, and null when no arguments were given. It is sent as the uid
	 * of the profile request and compared with the logged-in uid to decide whether mIsFlesh is set
	 * and whether the notice editor may open.
	 */
	private String mUid;
	private LinearLayout mMyrepeatll;
	private LinearLayout mMystorell;
	/**
	 * Set only by DealSuccessRequest on response code "0". Its uid is then overwritten with the
	 * logged-in user's uid, so later uid-based navigation uses that value.
	 */
	DongTaiPersonModel mPersonModel;
	/**
	 * Filled by getCurUserTeam. toJuntuanDetail passes it to JunTuanDetailActivity when the
	 * profile is not the current user's, and it is null until that lookup answers.
	 */
	private Team curUserTeam;
	/**
	 * Filled by getCurUserTeam. A null or empty list sends the team tap to JunTuanDetailActivity;
	 * any entries send it to MyZhanduiActivity instead.
	 */
	private ArrayList<Team> tmpTeams;
	/**
	 * Set by a NotifyFleshMeHead event for the user's own profile, and consumed by the next
	 * onResume, which re-fetches the profile once and clears it.
	 */
	private boolean mIsFlesh = false;
	private LinearLayout mLlActivityCenter;
	private ImageView ivHonor;
	private HonorDialog dialog;
	private ImageView ivTask;
	private ChooseHonorHeadDialog honorHeadDialog;
	/**
	 * Avatar box id from the last team lookup (0 before it answers); it preselects the choice in
	 * the honor head dialog.
	 */
	private int avatBox;
	private boolean haveHonor;// 是否有荣誉之剑
	/**
	 * Created each time the scanner returns data, and released and nulled in onDestroy.
	 */
	private AMapLocationClient locationClient;
	private TextView tvTaskNum;
	/**
	 * Copied from the latest NotifyFleshMeHead event. While true, each successful profile response
	 * also stores the matching role area and posts NotifyArea.
	 */
	private boolean modifyArea;
	private RelativeLayout rlTask;

	LinearLayout mMedalLL;


	/**
	 * Replaced wholesale by every task response: cleared, then refilled, before the badge check
	 * runs.
	 */
	private List<TaskEntry> dayList = new ArrayList<TaskEntry>();

	@Override
	protected View inflateView(LayoutInflater inflater) {
		// Inflated with no parent, so the layout's root layout params are not applied against a
		// container here.
		View view = inflater.inflate(R.layout.fragment_personal, null);
		// Registered here and unregistered in onDestroy; the onEventMainThread methods receive
		// NotifyFleshMeHead and NotifyMsgCount on the main thread.
		EventBus.getDefault().register(this);

		if (getArguments() != null) {
			mUid = getArguments().getString("uid");
		}
		CommonUI.updateHonorData(mActivity);
		// Views must be bound before getUserInfo, because its response handler writes straight
		// into them.
		initView(view);
		getUserInfo();
		return view;
	}

	/**
	 * Re-fetches the profile straight away. For the user's own profile it also sets mIsFlesh,
	 * which causes one more fetch on the next onResume.
	 */
	public void onEventMainThread(EventBusManager.NotifyFleshMeHead event) {
		modifyArea = event.modifyArea;
		getUserInfo();
		if (CosApp.getmTiebaUser().getUid().equals(mUid)) {
			mIsFlesh = true;
		}
	}

	public void onEventMainThread(EventBusManager.NotifyMsgCount event) {
		refreshCount();
	}

	/**
	 * Does nothing when no user is logged in. Otherwise it sends the session sid and mUid, and the
	 * same DealSuccessRequest object is passed as both listener arguments of the request.
	 */
	void getUserInfo() {
		if (CosApp.getmTiebaUser() != null) {
			DongTaiPersonRequest.PostParam params = new DongTaiPersonRequest.PostParam();
			params.params.sid = CosApp.getmTiebaUser().getSid();
			params.params.uid = mUid;

			DealSuccessRequest dealSuccessRequest = new DealSuccessRequest();
			DongTaiPersonRequest postRequest = new DongTaiPersonRequest(dealSuccessRequest,
					dealSuccessRequest, params);
			mRequestQuee.add(postRequest);
		}
	}

	LvInfoModel lvInfoModel;

	/**
	 * The parameter shadows the field of the same name, so only the response passed in is read
	 * here. It is called only from DealSuccessRequest after a successful response.
	 */
	void setUserInfo(final DongTaiPersonModel mPersonModel) {
		mTvTitle.setText(R.string.tab_me);
		CommonUI.setTextShadowBg(mTvTitle);

		lvInfoModel = mPersonModel.getLvinfo();
		// An area id of 0 skips both the label and the stored default area, so the label keeps
		// whatever it showed before.
		if (mPersonModel.getAreaid() != 0) {
			mTvDefaultArea.setText("(" + mPersonModel.getAreaname() + ")");
			CommonUtils.setDefaultArea(mActivity, mPersonModel.getAreaid());
			CommonUtils.setDefaultAreaName(mActivity, mPersonModel.getAreaname());
		}

		mImageLoader = ImageLoader.getInstance();
		mImageLoader.displayImage(mPersonModel.getAvatar(), rlHead.getIvHead(),
				CosApp.getDefaultImageOptions(R.drawable.default_icon));

		// Existing medal views are removed only when the new list has entries; setMetals then adds
		// the new ones, so a refresh does not stack duplicates.
		if(mPersonModel.getMedal().size() != 0){
			mMedalLL.removeAllViews();   //防止上拉刷新内容显示重复
		}
		CommonUI.setMetals(mPersonModel.getMedal(), mActivity, mImageLoader, CosApp.getDefaultImageOptions(), mTvName,mMedalLL);// 勋章和昵称
		mTvName.setText(mPersonModel.getNickname());
		mTvZhuboheadLevel.setText("" + lvInfoModel.getRank());
		mTvZhuboheadLevel.setBackgroundResource(Constants
				.getLevelBgIconValue(lvInfoModel.getRank()));
		mTvZhuboheadLevelName.setText(lvInfoModel.getRankName());

		// A next-level experience of 0 shows an empty bar, which also avoids dividing by zero.
		if (lvInfoModel.getNextExp() != 0) {
			// Integer percentage of the way to the next level: for example, exp 450 with nextExp
			// 1000 gives 450 * 100 / 1000 = 45.
			int progress = (int) (mPersonModel.getExp() * 100 / (lvInfoModel.getNextExp()));
			mPbZhuboheadJingyan.setPercent(progress, 100);
		} else {
			mPbZhuboheadJingyan.setPercent(0, 100);
		}

		// Copies the rank into the logged-in session user; experience is copied only when there is
		// a next level to measure it against.
		if (CosApp.getmTiebaUser() != null) {
			CosApp.getmTiebaUser().setRankName(lvInfoModel.getRankName());
			CosApp.getmTiebaUser().setRank(lvInfoModel.getRank());

			if (lvInfoModel.getNextExp() != 0) {
				CosApp.getmTiebaUser().setNextExp(lvInfoModel.getNextExp());
				CosApp.getmTiebaUser().setCurrentExperience(mPersonModel.getExp());
			}
		}
		mTvSignature.setText(mPersonModel.getSign());
		mTvLiveForenotice.setText(getString(R.string.timeprefix) + mPersonModel.getLive_time());

		// Empty values and the literal text "null" leave the previous count on screen. Otherwise
		// Integer.valueOf parses the string and numberToString formats it for display.
		if (!StringUtils.isNullEmpty(mPersonModel.getCharm())
				&& !mPersonModel.getCharm().toLowerCase().equals("null")) {
			mTvZhuboheadCharmNum.setText(StringUtils.numberToString(Integer.valueOf(mPersonModel
					.getCharm())));
		}

		if (!StringUtils.isNullEmpty(mPersonModel.getFollow())
				&& !mPersonModel.getFollow().toLowerCase().equals("null")) {
			mTvZhuboheadFollowNum.setText(StringUtils.numberToString(Integer.valueOf(mPersonModel
					.getFollow())));
		}

		if (!StringUtils.isNullEmpty(mPersonModel.getFans())
				&& !mPersonModel.getFans().toLowerCase().equals("null")) {
			mTvZhuboheadFansNum.setText(StringUtils.numberToString(Integer.valueOf(mPersonModel
					.getFans())));
		}

		// A game user whose value is 0 leaves the previous text unchanged; the same rule applies
		// to the account value below.
		if (CosApp.getGameUser() != null && CosApp.getGameUser().getSoulGold() != 0) {
			mTvHunbi.setText(CosApp.getGameUser().getSoulGold() + "");
		}

		if (CosApp.getGameUser() != null && CosApp.getGameUser().getAccount() != 0) {
			mTvZcq.setText(CosApp.getGameUser().getAccount() + "");
		}
		// The message badge is recomputed here too, since the CosApp counters may have changed
		// since the last NotifyMsgCount.
		refreshCount();
		changeUi();
	}

	/**
	 * Only type 2 gets the alternate backgrounds and the visible live-time and live-room rows.
	 * Nothing is reverted for other types, so those views keep their current state.
	 */
	void changeUi() {
		if (mPersonModel != null && mPersonModel.getType() == 2) {
			// 主播样式
			mFlTitle.setBackgroundResource(R.drawable.bg_zhubo_title);
			mLlHeadInfo.setBackgroundResource(R.drawable.bg_zhubo_head_info);
			mBtnLine1.setBackgroundResource(R.drawable.user_zhubo_bottom_line);
			mBtnLine2.setBackgroundResource(R.drawable.user_zhubo_bottom_line);

			mTvLiveForenotice.setVisibility(View.VISIBLE);
			mTvLiveRoom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the web activity center with a fixed URL and title, passing RIGHT_BTN false, and
	 * records a "me_vip" analytics event first.
	 */
	private void toCenter() {
		MobclickAgent.onEvent(mActivity, "me_vip");
		Intent intent = new Intent(mActivity, WebCenterActivity.class);
		intent.putExtra("url", Constants.NetInterface.VIP_FORWARD);
		intent.putExtra("TITLE", mActivity.getResources()
				.getString(R.string.active_center));
		intent.putExtra("RIGHT_BTN", false);
		mActivity.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		// The base class handles the click first; the rest of the method picks a branch by view
		// id, and at most one branch runs.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.tv_scan) {
			// The scanner opens only when ViewUtils.isOverTime allows it and the camera can be
			// used; its result comes back to onActivityResult under SCANNIN_GREQUEST_CODE.
			if (ViewUtils.isOverTime(v)) {
				if (CommonUtils.canUseCamera(mActivity)) { // 检查相机是否可用
					Intent intent = new Intent();
					intent.setClass(mActivity, MipcaActivityCapture.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				} else {
					CommonUI.toastMessage(mActivity, R.string.camera_error_tip);
				}
			}
		} else if (id == R.id.btnRight_container) {
			Intent intent = new Intent(mActivity, SettingActivity.class);
			startActivity(intent);
		} else if (id == R.id.tv_default_area ||
				id == R.id.tv_zhubohead_level || id == R.id.tv_zhubohead_level_name
				|| id == R.id.pb_zhubohead_jingyan) {
			MobclickAgent.onEvent(mActivity, "rank_detail");
			Intent intent = new Intent(mActivity, DetailRankTitleActivity.class);
			startActivity(intent);
		} else if (id == R.id.ll_zhubohead_charm_container) {
			Intent intent = new Intent(mActivity, CharmActivity.class);
			intent.putExtra(CharmActivity.PARAM_MODEL, mPersonModel);
			startActivity(intent);
		} else if (id == R.id.ll_zhubohead_follow_container) {
			// Following and fans both need the loaded profile for its uid, so taps before the
			// first response do nothing.
			if (mPersonModel != null) {
				Intent intent = new Intent(mActivity, AttentionActivity.class);
				intent.putExtra("uid", mPersonModel.getUid());
				startActivity(intent);
			}
		} else if (id == R.id.ll_zhubohead_fans_container) {
			if (mPersonModel != null) {
				Bundle bundle = new Bundle();
				bundle.putString(FansFragment.UID, mPersonModel.getUid());
				BodyActivity.StartActivity(mActivity, getString(R.string.fans), FansFragment.class,
						false, bundle);
			}
		} else if (id == R.id.ll_combat) {
			toCheckZhanji();
		} else if (id == R.id.ll_haoyou_tuijian) {
			BodyActivity.StartActivity(mActivity, getString(R.string.haoyou_tuijian),
					FriendAddFragment.class, false, new Bundle());
		} else if (id == R.id.ll_team) {
			toJuntuanDetail();
		} else if (id == R.id.ll_dongtai) {
			BodyActivity.StartActivity(mActivity, TweetListFragment.class);
		} else if (id == R.id.ll_message) {
			BodyActivity.StartActivity(mActivity, mActivity.getString(R.string.message),
					MessageFragment.class, false);
		} else if (id == R.id.tv_signature) {
			if (mIsSingleLine) {
				mTvSignature.setSingleLine(false);
				mIsSingleLine = false;
			} else {
				mTvSignature.setSingleLine(true);
				mIsSingleLine = true;
			}
		} else if (v.getId() == R.id.myrepeatll) {
			Intent toPersonalInfoIntent = new Intent(mActivity, TiebaMyRepeatListFragment.class);
			startActivity(toPersonalInfoIntent);
		} else if (v.getId() == R.id.mystorell) {
			Intent toPersonalInfoIntent = new Intent(mActivity, MyStoreMainActivity.class);
			startActivity(toPersonalInfoIntent);
		} else if (v.getId() == R.id.ll_my_send_gift) {
			Intent toMysendGift = new Intent(mActivity, GiftDetailActivity.class);
			startActivity(toMysendGift);

		} else if (id == R.id.tv_live_room) {
			// A missing or empty live room URL shows a toast instead of starting playback.
			if (mPersonModel != null && !TextUtils.isEmpty(mPersonModel.getLive_room())) {
				MobclickAgent.onEvent(mActivity, "zb_video");
				CommonUtils.starForVideo2(mPersonModel.getLive_room(), mActivity);
			} else {
				CommonUI.toastMessage(mActivity, R.string.no_set_live);
			}
		} else if (id == R.id.iv_right) {
			clickToPersonalInfo();
		} else if (id == R.id.ll_card) {
			Intent toPersonalInfoIntent = new Intent(mActivity, QRCodeActivity.class);
			startActivity(toPersonalInfoIntent);
		} else if (id == R.id.ll_activity_center) {
			toCenter();
		} else if (v.getId() == R.id.tv_hbjl) {
			BodyActivity.StartActivity(mActivity,
					mActivity.getString(R.string.hunbi_bill_title), HunBiBillFragment.class, true);
		} else if (v.getId() == R.id.modify_send) {
			postModifyZhuboinfo();
		} else if (id == R.id.tv_live_forenotice) {
			// The notice editor toggles only on the user's own profile. When the fragment was
			// created without a uid argument, mUid is null and the editor never opens.
			if (mUid != null && mUid.equals(CosApp.getmTiebaUser().getUid())) {
				mModifyTimeLl
						.setVisibility(mModifyTimeLl.getVisibility() == View.VISIBLE ?
								View.GONE
								: View.VISIBLE);
			}
		} else if (id == R.id.iv_task) {
			Intent intent = new Intent(mActivity, TaskAcitivity.class);
			startActivity(intent);
		} else if (id == R.id.iv_honor) {
			// haveHonor comes from the last getCurUserTeam response and is false before it
			// answers, so early taps show the HonorDialog.
			if (haveHonor) {
				Bundle bundle = new Bundle();
				bundle.putString("uid", mPersonModel.getUid());
				BodyActivity.StartActivity(mActivity, getString(R.string.user_head_ryzj),
						HonorFragment.class,
						false, bundle);
			} else if (dialog != null) {
				dialog.show();
			}

		} else if (id == R.id.rl_head) {
			// The head chooser opens only when the Constants flag is on and the dialog exists; it
			// is preloaded with the last known avatar box.
			if (Constants.HAVE_HORNOR_SETTING) {
				if (honorHeadDialog != null) {
					honorHeadDialog.setData(avatBox);
					honorHeadDialog.show();
				}
			}
		}
	}

	/**
	 * The task badge becomes visible when any entry has state 1, a non-null task object, repeat 0
	 * and a non-zero gift type. The loop stops at the first match, so for entries [non-matching,
	 * matching] it sets the badge invisible and then visible. An empty list leaves the badge as it
	 * was.
	 */
	private void getTask() {
		TaskRequest request = new TaskRequest(
				new RequestHandler<TaskList>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUI.toastMessage(mActivity,
								error.getMessage());
					}

					@Override
					public void onResponse(TaskList response) {
						if (response == null || response.getTaskCompletions() == null) {

							return;
						}
						dayList.clear();
						dayList.addAll(response.getTaskCompletions());
						for (TaskEntry taskEntry : dayList) {
							if (taskEntry.getState() == 1 && taskEntry.getTaskObj() != null
									&& taskEntry.getTaskObj().getRepeat() == 0 && taskEntry.getTaskObj().getGiftType() != 0) {
								tvTaskNum.setVisibility(View.VISIBLE);
								return;
							} else {
								tvTaskNum.setVisibility(View.INVISIBLE);
							}
						}
					}
				}, TaskRequest
				.getTaskCompletions()
		);
		mRequestQuee.add(request);
	}

	/**
	 * With no tmpTeams, it opens the legion detail with user_role 10 and the game user's team for
	 * the current user, or user_role 20 and curUserTeam otherwise. With tmpTeams present, it opens
	 * MyZhanduiActivity for the profile's numeric uid.
	 */
	private void toJuntuanDetail() {
		MobclickAgent.onEvent(mActivity, "me_my_team");
		if (mPersonModel != null) {
			if (tmpTeams == null || tmpTeams.size() == 0) {

				Intent intent = new Intent(mActivity, JunTuanDetailActivity.class);
				if (mPersonModel.isCurrentUser() == true) {
					if (CosApp.getGameUser() != null) {
						intent.putExtra("team", CosApp.getGameUser().getTeam());
					}
					intent.putExtra("user_role", 10);
				} else {
					intent.putExtra("team", curUserTeam);
					intent.putExtra("user_role", 20);
				}
				startActivity(intent);
			} else {
				//跳我的战队
				if (mPersonModel.isCurrentUser() == true) {
					MyZhanduiActivity.StartActivity(mActivity,
							GraphQlModel.getInt(mPersonModel.getUid()), false);
				} else {
					MyZhanduiActivity.StartActivity(mActivity,
							GraphQlModel.getInt(mPersonModel.getUid()), false);
				}

			}
		}
	}

	public void clickToPersonalInfo() {
		Intent toPersonalInfoIntent = new Intent(mActivity, UpdatePersonalInfoFragment.class);
		startActivity(toPersonalInfoIntent);
	}

	/**
	 * The role list travels through the static ZhanjiActivity.mRoleInfoList rather than the
	 * intent, so it is assigned before the activity starts.
	 */
	private void toCheckZhanji() {
		if (mPersonModel != null) {
			Intent intent = new Intent(mActivity, ZhanjiActivity.class);
			intent.putExtra(ZhanjiActivity.UID, mPersonModel.getUid());
			intent.putExtra(ZhanjiActivity.TITLENAME, mPersonModel.getNickname());
			intent.putExtra(ZhanjiActivity.LOGO, mPersonModel.getAvatar());
			ZhanjiActivity.mRoleInfoList = mPersonModel.getRoleinfo();
			startActivity(intent);
		}
	}

	/**
	 * Binds every view and wires the click listener, pull-to-refresh and both dialogs. It runs
	 * once from inflateView, before any response can call setUserInfo.
	 */
	private void initView(View view) {
		mLlHeadInfo = (RelativeLayout) view.findViewById(R.id.ll_head_info);
		mFlTitle = (FrameLayout) view.findViewById(R.id.fl_title);
		mTvScan = (TextView) view.findViewById(R.id.tv_scan);
		tvTaskNum = (TextView) view.findViewById(R.id.tv_task_num);
		mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
		mBtnRightContainer = (ImageButton) view.findViewById(R.id.btnRight_container);
		mTvName = (TextView) view.findViewById(R.id.tv_name);
		mRlHunbi = (RelativeLayout) view.findViewById(R.id.rl_hunbi);
		mTvHunbi = (TextView) view.findViewById(R.id.tv_my_hunbi);
		mTvHunbiBill = (TextView) view.findViewById(R.id.tv_hbjl);
		mTvZcq = (TextView) view.findViewById(R.id.tv_my_zhichiquan);
		mTvDefaultArea = (TextView) view.findViewById(R.id.tv_default_area);
		mTvZhuboheadLevel = (TextView) view.findViewById(R.id.tv_zhubohead_level);
		mTvZhuboheadLevelName = (TextView) view.findViewById(R.id.tv_zhubohead_level_name);
		mPbZhuboheadJingyan = (CustomProgress) view.findViewById(R.id.pb_zhubohead_jingyan);
		mIvRight = (ImageView) view.findViewById(R.id.iv_right);
		ivTask = (ImageView) view.findViewById(R.id.iv_task);
		rlHead = (PendantView) view.findViewById(R.id.rl_head);
		ivHonor = (ImageView) view.findViewById(R.id.iv_honor);
		rlTask = (RelativeLayout) view.findViewById(R.id.rl_task);
		mTvSignature = (TextView) view.findViewById(R.id.tv_signature);
		mTvMsgNum = (TextView) view.findViewById(R.id.tv_msg_num);
		mTvLiveForenotice = (TextView) view.findViewById(R.id.tv_live_forenotice);
		mTvLiveForenotice.setOnClickListener(this);
		mTvLiveRoom = (TextView) view.findViewById(R.id.tv_live_room);
		mLyBottom = (LinearLayout) view.findViewById(R.id.ly_bottom);
		mLlZhuboheadCharmContainer = (LinearLayout) view
				.findViewById(R.id.ll_zhubohead_charm_container);
		mTvZhuboheadCharmNum = (TextView) view.findViewById(R.id.tv_zhubohead_charm_num);
		mBtnLine1 = (View) view.findViewById(R.id.btn_line1);
		mLlZhuboheadFollowContainer = (LinearLayout) view
				.findViewById(R.id.ll_zhubohead_follow_container);
		mTvZhuboheadFollowNum = (TextView) view.findViewById(R.id.tv_zhubohead_follow_num);
		mBtnLine2 = (View) view.findViewById(R.id.btn_line2);

		mMedalLL = (LinearLayout) view.findViewById(R.id.medals);
		
		mLlZhuboheadFansContainer = (LinearLayout) view
				.findViewById(R.id.ll_zhubohead_fans_container);
		mLlActivityCenter = (LinearLayout) view.findViewById(R.id.ll_activity_center);
		mTvZhuboheadFansNum = (TextView) view.findViewById(R.id.tv_zhubohead_fans_num);
		mLlCombat = (LinearLayout) view.findViewById(R.id.ll_combat);
		mLlFriend = (LinearLayout) view.findViewById(R.id.ll_haoyou_tuijian);
		mLlTeam = (LinearLayout) view.findViewById(R.id.ll_team);
		mLlDongtai = (LinearLayout) view.findViewById(R.id.ll_dongtai);
		mLlMessage = (LinearLayout) view.findViewById(R.id.ll_message);
		mMyrepeatll = (LinearLayout) view.findViewById(R.id.myrepeatll);
		mMystorell = (LinearLayout) view.findViewById(R.id.mystorell);
		mLlMySendGift = (LinearLayout) view.findViewById(R.id.ll_my_send_gift);
		mLlWatchContainer = (LinearLayout) view.findViewById(R.id.ll_watch_container);
		mLlCard = (LinearLayout) view.findViewById(R.id.ll_card);

		mModifyTimeLl = (LinearLayout) view.findViewById(R.id.modify_zhuboinfo);
		mModifyTiemEt = (SpenEditText) view.findViewById(R.id.modify_info);
		mModifySendBtn = (Button) view.findViewById(R.id.modify_send);
		mModifySendBtn.setOnClickListener(this);

		pullScv = (PullToRefreshScrollView) view.findViewById(R.id.pull_scv);
		// Only the pull-down gesture is enabled, which is why onPullUpToRefresh is left empty.
		pullScv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullScv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The spinner is closed after a fixed 500 ms whether or not the profile request
				// has answered; the response updates the views on its own when it arrives.
				getUserInfo();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pullScv.onRefreshComplete();
					}
				}, 500);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});

		mTvSignature.setOnClickListener(this);
		mLlActivityCenter.setOnClickListener(this);
		mRlHunbi.setOnClickListener(this);
		mTvHunbiBill.setOnClickListener(this);
		mTvHunbi.setOnClickListener(this);
		mTvZcq.setOnClickListener(this);
		mLlCard.setOnClickListener(this);
		mMyrepeatll.setOnClickListener(this);
		mMystorell.setOnClickListener(this);
		ivHonor.setOnClickListener(this);
		mLlMySendGift.setOnClickListener(this);
		mTvScan.setOnClickListener(this);
		rlHead.setOnClickListener(this);
		mBtnRightContainer.setOnClickListener(this);

		mLlTeam.setOnClickListener(this);

		mTvLiveRoom.setOnClickListener(this);

		mLlCombat.setOnClickListener(this);
		mLlFriend.setOnClickListener(this);
		mLlDongtai.setOnClickListener(this);
		mLlMessage.setOnClickListener(this);
		mLlZhuboheadFansContainer.setOnClickListener(this);
		mLlZhuboheadFollowContainer.setOnClickListener(this);
		mLlZhuboheadCharmContainer.setOnClickListener(this);

		mIvRight.setOnClickListener(this);
		ivTask.setOnClickListener(this);
		mTvZhuboheadLevel.setOnClickListener(this);
		mTvZhuboheadLevelName.setOnClickListener(this);
		mPbZhuboheadJingyan.setOnClickListener(this);
		mLlHeadInfo.setOnClickListener(this);
		mLlHeadInfo.setOnClickListener(this);
		// The badge stays hidden until a task response finds a matching entry.
		tvTaskNum.setVisibility(View.INVISIBLE);
		dialog = new HonorDialog(mActivity);

		// After a head is chosen, the team lookup is re-queued and the chosen head is drawn at
		// once, without waiting for that response.
		honorHeadDialog = new ChooseHonorHeadDialog(mActivity, mRequestQuee,
				new ChooseHonorHeadDialog.CallBack() {
					@Override
					public void choose(int type, String url) {
						getCurUserTeam();
						rlHead.showHonorHead(url, type);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mIsFlesh) {
			getUserInfo();
			mIsFlesh = false;
		}
		CosApp.getInstance().refreshMsgCount();
		getTask();
	}

	/**
	 * Needs the loaded profile for its long uid, so it returns at once before the first response.
	 */
	private void getCurUserTeam() {
		if (mPersonModel == null) {
			return;
		}

		// On success it stores the team, temporary teams and honor state. When a game user exists,
		// it also writes the avatar box, pendant and team into it, posts NotifyUserTeam and
		// redraws the head from those values. An honorCount of 3, for example, sets haveHonor to
		// true.
		UserRequest getUserInfRequest = new UserRequest(new RequestHandler<User4Game>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUI.toastMessage(mActivity, error.getMessage());
			}

			@Override
			public void onResponse(User4Game response) {
				if (response == null || response.getUser() == null) {
					return;
				}

				curUserTeam = response.getUser().getTeam();
				tmpTeams = response.getUser().getTmpTeams();
				//是否拥有荣誉套装
				if (response.getUser().getHonorCount() == 0) {
					haveHonor = false;
				} else {
					haveHonor = true;
				}
				if (CosApp.getGameUser() != null) {
					avatBox = response.getUser().getAvatarBox();
					CosApp.getGameUser().setAvatarBox(avatBox);
					CosApp.getGameUser().setAvatarPendant(response.getUser().getAvatarPendant());
					CosApp.getGameUser().setTeam(curUserTeam);
					EventBus.getDefault().post(new EventBusManager.NotifyUserTeam());

					rlHead.showHonorHead(mActivity, CosApp.getGameUser().getAvatarBox(),
							CosApp.getGameUser().getAvatarPendant());
				}

			}
		}, UserRequest.GetUserTeam(CosApp.getToken(), mPersonModel
				.getLongUid()));
		mRequestQuee.add(getUserInfRequest);

	}

	/**
	 * Sums the five unread counters held on CosApp. For example, 3 + 0 + 1 + 0 + 0 shows " 4 ",
	 * and any total above 99 shows " 99+ ".
	 */
	private void refreshCount() {
		int count = CosApp.dongtaiCount + CosApp.giftCount + CosApp.sysCount
				+ CosApp.tiebaCount + CosApp.tiebaAtCount;
		if (count == 0) {
			mTvMsgNum.setText("");
			mTvMsgNum.setBackgroundResource(R.color.trans); // 这一行代码不要去掉
		} else {
			mTvMsgNum.setBackgroundResource(R.drawable.msg_bg);
			mTvMsgNum.setText(count > 99 ? " 99+ " : " " + count + " ");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the location client if a scan created one, then drops this fragment from
		// EventBus, matching the registration in inflateView.
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only scanner results that carry data are handled; a non-empty "result" string is handed
		// to the Router to open.
		if (requestCode == SCANNIN_GREQUEST_CODE && data != null) {
			locationClient = new AMapLocationClient(getActivity());
			Bundle bundle = data.getExtras();
			if (bundle != null && bundle.getString("result") != null) {
				String url = bundle.getString("result");

				if (!StringUtils.isNullEmpty(url)) {
					Router.sharedRouter().open(url, null, mActivity);
				}
			}
		}
	}

	/**
	 * Sends the session sid, the profile's current live room URL and the trimmed notice text. It
	 * reads mPersonModel and the logged-in user without checking either for null.
	 */
	private void postModifyZhuboinfo() {
		PostModifyZhuBoInfoRequest.PostParam postParam = new PostModifyZhuBoInfoRequest.PostParam();
		postParam.params.sid = CosApp.getmTiebaUser().getSid();
		postParam.params.url = mPersonModel.getLive_room();

		// The text is kept in a field so the success callback can show exactly what was sent, even
		// after the input is cleared.
		modifytimeStr = mModifyTiemEt.getText().toString().trim();
		postParam.params.notice = modifytimeStr;

		PostModifyZhuBoInfoRequest postRequest = new PostModifyZhuBoInfoRequest(
				new Response.Listener<ServerStatus>() {

					@Override
					public void onResponse(ServerStatus response) {
						// Code "0" confirms the change, clears the input, updates the notice label
						// and toggles the soft keyboard with HIDE_NOT_ALWAYS. Any non-null
						// response, successful or not, hides the editor.
						if (response != null) {
							if (response.getCode().equals("0")) {
								CommonUI.toastMessage(mActivity, R.string.change_success);
								mModifyTiemEt.setText("");
								mTvLiveForenotice.setText(getString(R.string.timeprefix)
										+ modifytimeStr);
								((InputMethodManager)
										(mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)))
										.toggleSoftInput(0,
												InputMethodManager.HIDE_NOT_ALWAYS);
							}

							mModifyTimeLl.setVisibility(View.GONE);
						}
					}

				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the editor is hidden as well, and the typed text stays in the
				// input.
				CommonUI.toastMessage(mActivity, error.getMessage());
				mModifyTimeLl.setVisibility(View.GONE);
			}
		}, postParam);
		mRequestQuee.add(postRequest);
	}

	/**
	 * The notice text sent by the last postModifyZhuboinfo call.
	 */
	String modifytimeStr;

	/**
	 * Response code "0" stores the model and sets its uid to the logged-in user's, queues the team
	 * lookup and fills the views; any other code shows a server error toast.
	 */
	private class DealSuccessRequest extends BaseRequestHandler<DongTaiPersonModel> {
		@Override
		public void onResponse(DongTaiPersonModel response) {
			if ("0".equals(response.getCode())) {
				mPersonModel = response;
				if (mPersonModel != null) {
					if (CosApp.getmTiebaUser() != null) {
						mPersonModel.setUid(CosApp.getmTiebaUser().getUid());
					}
					getCurUserTeam();
					setUserInfo(mPersonModel);

					// When modifyArea is set, each role entry whose area id equals the profile's
					// area id is stored in turn, so the last match is the one kept. NotifyArea is
					// posted even when the area id is 0 and nothing was stored.
					if(modifyArea){
						int isSetArea = response.getAreaid();
						if(isSetArea!=0){
							for(RoleArea area:response.getRoleinfo()){
								if(area.getArea_id() ==isSetArea){
									CommonUtils.setRoleArea(mActivity,area);
								}
							}
						}
						EventBus.getDefault().post(new EventBusManager.NotifyArea());
					}

				}
			} else {
				CommonUI.toastMessage(mActivity, R.string.server_error);
			}
		}
	}
}
