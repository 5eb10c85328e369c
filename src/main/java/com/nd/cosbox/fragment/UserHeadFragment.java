/*
 * Builds and runs the profile header shown for a user, driven by the person model, team data and a
 * flag passed in the fragment arguments. inflateView reads the arguments, initView looks up the
 * views and switches controls between the viewer's own profile and someone else's, and initData
 * fills in the values. That order matters, because initData relies on mIsOneSelf, which initView
 * sets. The fragment itself is the click listener, and onClick routes taps to other screens, the
 * subscribe dialog or events. Between onCreate and onDestroy it stays registered on the default
 * EventBus, so message-count events and onResume both redraw the unread badge through
 * refreshCount.
 */
package com.nd.cosbox.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.AttentionActivity;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.CharmActivity;
import com.nd.cosbox.activity.DetailRankTitleActivity;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.activity.MyZhanduiActivity;
import com.nd.cosbox.activity.QRCodeActivity;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.activity.ZhanjiActivity;
import com.nd.cosbox.business.SubscribeRequest;
import com.nd.cosbox.business.graph.model.GraphQlModel;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.model.DongTaiPersonModel;
import com.nd.cosbox.business.model.LvInfoModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.cosbox.widget.CustomProgress;
import com.nd.cosbox.widget.PendantView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class UserHeadFragment extends BaseNetFragment {

    /**
     * Set only in initView from isCurrentUser(); it decides whether the rank and time containers
     * get click listeners and whether initData writes level data into the cached app user.
     */
    private boolean mIsOneSelf = false;
    private TextView mTVDingyue;
    private TextView mTVHuiYuan;
    private TextView mTVSaiShi;
    private TextView mTvZcq;
    private TextView mTvHunbi;
    private TextView tvAnimPop;
    private TextView mTvHunbiBill;
    private TextView mTvName;
    private ImageView mIvSex;
    private ImageView mIvMyCard;
    /**
     * Used as the extra key for the user id sent to AttentionActivity.
     */
    public static final  String UID = "uid";
    public static final String ISOTHER = "isother";
    private TextView mTvLevelCount;
    private TextView mTvLevelName;
    private TextView mAreaName;
    private CustomProgress mPbJingYan;
    private RelativeLayout mRlRankContainer;
    private TextView mTvSign;
    /**
     * Tracks whether the signature is collapsed to one line. onClick flips it, and refreshCount
     * resets it to true along with the view.
     */
    private boolean mIsSingleLine = true;
    private LinearLayout mLlTimeContainer;
    private TextView mTvTime;
    private LinearLayout mLlCharmContainer;
    private LinearLayout mLlFollowContainer;
    private LinearLayout mLlFansContainer;
    private TextView mTvCharmNum;
    private TextView mTvFollowNum;
    private TextView mTvFansNum;
    private ImageLoader mImageLoader;
    private PendantView pendantView;
    private TextView mTvWatchNum;
    private LinearLayout mllWatchContainer;
    private TextView mTvZhanji;
    private TextView mMessageCenter;
    private TextView mMessageNum;
    private LvInfoModel lvInfoModel;
    View mTopLine;
    View mBtnLine1;
    View mBtnLine2;
    LinearLayout mMedalLL;
    ImageView mVIv;
    private RelativeLayout mRlHunbi;
    /**
     * Read from the arguments under ZHUBOMODEL. When it is null, initView leaves the optional
     * controls with their layout defaults and attaches no listeners, and initData is skipped.
     */
    public DongTaiPersonModel mPersonModel;
    public static String ZHUBOMODEL = "zhuboModel";
    public static String USER_TEAM = "userTeam";
    /**
     * Team passed to JunTuanDetailActivity when the profile belongs to another user and tmpTeams
     * is empty.
     */
    private Team curUserTeam;
    public static String TEMP_TEAM = "tempTeam";
    /**
     * When this list is non-null and non-empty, the team button opens MyZhanduiActivity instead of
     * JunTuanDetailActivity.
     */
    private ArrayList<Team> tmpTeams;
    public static String HAVA_ZJ = "havaZj";
    /**
     * Read from the arguments under HAVA_ZJ; when true, the honor button is made visible, and it
     * defaults to false when there are no arguments.
     */
    private boolean havaZj;
    private TextView tvHonor;
    private TextView mTvApplyList;
    public static String IS_REFRESH ="isrefresh";

    /**
     * EventBus 2.x sends posted events of the matching type to methods named onEventMainThread on
     * the main thread, so the badge views are updated on the UI thread.
     */
    public void onEventMainThread(EventBusManager.NotifyMsgCount event) {
        refreshCount();
    }

    public void onEventMainThread(EventBusManager.NotifyChatMsgCount event) {
        refreshCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by unregister in onDestroy, so the count handlers stay live
        // for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // Inflated with no parent, so the layout is not attached here; the caller places the
        // returned view.
        View mHeadView = inflater.inflate(R.layout.fragment_userhead_zhubo, null);
        // All four values are optional. Without arguments, the model, teams and havaZj keep their
        // defaults.
        if (getArguments() != null) {
            mPersonModel = (DongTaiPersonModel) getArguments().getSerializable(ZHUBOMODEL);
            curUserTeam = (Team) getArguments().getSerializable(USER_TEAM);
            tmpTeams = (ArrayList<Team>) getArguments().getSerializable(TEMP_TEAM);
            havaZj = getArguments().getBoolean(HAVA_ZJ);
        }
        // initView must run before initData, because initData reads mIsOneSelf and the views that
        // initView assigns.
        initView(mHeadView);
        if (null != mPersonModel)
            initData();
        return mHeadView;
    }

    /**
     * Looks up every view, then sets visibility, labels and listeners only when a person model is
     * present. mVIv and mMedalLL are looked up only in that case, and initData later passes them
     * to setMetals.
     */
    private void initView(View mHeadView) {
        pendantView = (PendantView) mHeadView.findViewById(R.id.cv_zhubohead_userlogo);
        mTvZhanji = (TextView) mHeadView.findViewById(R.id.tv_zhubohead_zj);
        mTVHuiYuan = (TextView) mHeadView.findViewById(R.id.tv_zhubohead_huiyuan);
        mTVDingyue = (TextView) mHeadView.findViewById(R.id.tv_zhubohead_subscribe);
        mTVSaiShi = (TextView) mHeadView.findViewById(R.id.tv_oneself_saishi);
        mTvApplyList = (TextView) mHeadView.findViewById(R.id.tv_applylist_count);
        tvHonor = (TextView) mHeadView.findViewById(R.id.tv_zhubohead_honor);
        mTopLine = mHeadView.findViewById(R.id.top_line);
        mBtnLine1 = mHeadView.findViewById(R.id.btn_line1);
        mBtnLine2 = mHeadView.findViewById(R.id.btn_line2);
        mRlHunbi = (RelativeLayout) mHeadView.findViewById(R.id.rl_hunbi);
        mTvHunbi = (TextView) mHeadView.findViewById(R.id.tv_my_hunbi);
        tvAnimPop = (TextView) mHeadView.findViewById(R.id.tv_anim);
        mTvHunbiBill = (TextView) mHeadView.findViewById(R.id.tv_hbjl);
        mTvZcq = (TextView) mHeadView.findViewById(R.id.tv_my_zhichiquan);
        mMessageCenter = (TextView) mHeadView.findViewById(R.id.tv_zhubohead_xiaoxi);
        mMessageNum = (TextView) mHeadView.findViewById(R.id.tv_zhubohead_xiaoxi_num);
        mTvName = (TextView) mHeadView.findViewById(R.id.tv_zhubohead_name);
        mIvSex = (ImageView) mHeadView.findViewById(R.id.iv_zhubohead_sex);
        mTvLevelCount = (TextView) mHeadView.findViewById(R.id.tv_zhubohead_level);
        mTvLevelName = (TextView) mHeadView.findViewById(R.id.tv_zhubohead_level_name);
        mPbJingYan = (CustomProgress) mHeadView.findViewById(R.id.pb_zhubohead_jingyan);
        mRlRankContainer = (RelativeLayout) mHeadView.findViewById(R.id.rl_zhubohead_rank_container);
        mTvSign = (TextView) mHeadView.findViewById(R.id.tv_zhubohead_sign);
        mLlTimeContainer = (LinearLayout) mHeadView.findViewById(R.id.ll_zhubohead_time_container);
        mTvTime = (TextView) mHeadView.findViewById(R.id.tv_zhubohead_time);
        mLlCharmContainer = (LinearLayout) mHeadView.findViewById(R.id.ll_zhubohead_charm_container);
        mLlFollowContainer = (LinearLayout) mHeadView.findViewById(R.id.ll_zhubohead_follow_container);
        mLlFansContainer = (LinearLayout) mHeadView.findViewById(R.id.ll_zhubohead_fans_container);
        mTvCharmNum = (TextView) mHeadView.findViewById(R.id.tv_zhubohead_charm_num);
        mTvFollowNum = (TextView) mHeadView.findViewById(R.id.tv_zhubohead_follow_num);
        mTvFansNum = (TextView) mHeadView.findViewById(R.id.tv_zhubohead_fans_num);
        mTvWatchNum = (TextView) mHeadView.findViewById(R.id.tv_zhubohead_watchnum);
        mllWatchContainer = (LinearLayout) mHeadView.findViewById(R.id.ll_watch_container);
        mAreaName = (TextView) mHeadView.findViewById(R.id.tv_zhubohead_areaname);
        mIvMyCard = (ImageView) mHeadView.findViewById(R.id.iv_zhubohead_mp);
        if (null != mPersonModel) {
            if (havaZj) {
                tvHonor.setVisibility(View.VISIBLE);
            }
            mTVSaiShi.setVisibility(View.VISIBLE);
            // On the viewer's own profile, the message center, member button, card and soul-gold
            // row are shown and the subscribe button is hidden. The team button gets the "my team"
            // label.
            if (mPersonModel.isCurrentUser()) {
                mIsOneSelf = true;
                mMessageNum.setVisibility(View.VISIBLE);
                mMessageCenter.setVisibility(View.VISIBLE);
                mTVHuiYuan.setVisibility(View.VISIBLE);
                mTVDingyue.setVisibility(View.GONE);
                mTVSaiShi.setText(mActivity.getResources().getString(R.string.oneself_head_myteam));
                mIvMyCard.setVisibility(View.VISIBLE);
                mRlHunbi.setVisibility(View.VISIBLE);
                mTvHunbiBill.setOnClickListener(this);
                CosApp.getGameUserInfo();
            } else {
                // The subscribe button is shown only when the model type is 2; for other types it
                // keeps the layout's default visibility.
                if (mPersonModel.getType() == 2) {
                    mTVDingyue.setVisibility(View.VISIBLE);
                }
                // A sub_status of 1 switches the label to the cancel-subscription text; otherwise
                // the layout's label is kept.
                if (null != mPersonModel && mPersonModel.getSub_status() == 1) {
                    mTVDingyue.setText(R.string.user_head_qxdy);
                }
                mMessageNum.setVisibility(View.GONE);
                mMessageCenter.setVisibility(View.GONE);
                mTVHuiYuan.setVisibility(View.GONE);
                mTVSaiShi.setText(mActivity.getResources().getString(R.string.oneself_head_team));
                mIsOneSelf = false;
                mIvMyCard.setVisibility(View.GONE);
                mRlHunbi.setVisibility(View.GONE);
            }
            // The rank and time containers respond to taps only on the viewer's own profile, while
            // the other listeners below are attached for every profile.
            if (mIsOneSelf) {
                mRlRankContainer.setOnClickListener(this);
                mLlTimeContainer.setOnClickListener(this);
            }
            mTvSign.setOnClickListener(this);
            mTvZhanji.setOnClickListener(this);
            mMessageCenter.setOnClickListener(this);
            mTVDingyue.setOnClickListener(this);
            mTVSaiShi.setOnClickListener(this);
            mTVHuiYuan.setOnClickListener(this);
            tvHonor.setOnClickListener(this);
            mLlCharmContainer.setOnClickListener(this);
            mIvMyCard.setOnClickListener(this);
            mLlFollowContainer.setOnClickListener(this);
            mLlFansContainer.setOnClickListener(this);
            mVIv = (ImageView) mHeadView.findViewById(R.id.v);
            mMedalLL = (LinearLayout) mHeadView.findViewById(R.id.medals);
            changeUi(mHeadView);
        }
    }

    /**
     * Applies the alternate background and line drawables and shows the time container when the
     * model type is 2. For any other type the layout defaults stay in place.
     */
    void changeUi(View headView) {
        if (null != mPersonModel && mPersonModel.getType() == 2) {
            headView.setBackgroundResource(R.drawable.bg_userhead_zhubo);
            mBtnLine1.setBackgroundResource(R.drawable.user_zhubo_bottom_line);
            mBtnLine2.setBackgroundResource(R.drawable.user_zhubo_bottom_line);
            mTopLine.setBackgroundResource(R.drawable.user_zhubo_top_line);
            mLlTimeContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the header from mPersonModel and its level info. It is called only when the model is
     * non-null, and it expects getLvinfo() to return a value, because lvInfoModel is dereferenced
     * without a check.
     */
    private void initData() {
        lvInfoModel = mPersonModel.getLvinfo();
        // The area name is shown in parentheses, for example "(North)", only when the area id is
        // non-zero.
        if (mPersonModel.getAreaid() != 0) {
            mAreaName.setText("(" + mPersonModel.getAreaname() + ")");
        }
        mImageLoader = ImageLoader.getInstance();
        LogUtils.d("user　ｕｓｅｒ logo " + mPersonModel.getAvatar());
        mImageLoader.displayImage(mPersonModel.getAvatar(), pendantView.getIvHead(), CosApp.getDefaultImageOptions(R.drawable.default_icon));
        // setMetals reports whether a pop animation should play. The result is kept and used at
        // the end of this method.
        boolean havePop = CommonUI.setMetals(mPersonModel.getMedal(), mActivity, mVIv, mTvName, mMedalLL, pendantView);
        mTvName.setText(mPersonModel.getNickname());
        setSexView(mPersonModel.getGender());
        mTvLevelCount.setText("" + lvInfoModel.getRank());
        mTvLevelCount.setBackgroundResource(Constants.getLevelBgIconValue(lvInfoModel.getRank()));
        mTvLevelName.setText(lvInfoModel.getRankName());
        // Integer percentage of progress toward the next level, for example exp 350 and nextExp
        // 1000 give 350*100/1000 = 35. A nextExp of 0 would divide by zero, so the bar is set to 0
        // instead.
        if (lvInfoModel.getNextExp() != 0) {
            mPbJingYan.setPercent(mPersonModel.getExp() * 100 / lvInfoModel.getNextExp(), 100);
        } else {
            mPbJingYan.setPercent(0, 100);
        }
        // Copies the displayed rank into the cached app user for the viewer's own profile.
        // Experience values are copied only when nextExp is non-zero, so a zero never overwrites
        // them.
        if (mIsOneSelf) {
            CosApp.getmTiebaUser().setRankName(lvInfoModel.getRankName());
            CosApp.getmTiebaUser().setRank(lvInfoModel.getRank());
            if (lvInfoModel.getNextExp() != 0) {
                CosApp.getmTiebaUser().setNextExp(lvInfoModel.getNextExp());
                CosApp.getmTiebaUser().setCurrentExperience(mPersonModel.getExp());
            }
            // Soul gold and account values replace the layout text only when the game user exists
            // and the value is non-zero.
            if (CosApp.getGameUser() != null && CosApp.getGameUser().getSoulGold() != 0)
                mTvHunbi.setText("" + CosApp.getGameUser().getSoulGold());
            if (CosApp.getGameUser() != null && CosApp.getGameUser().getAccount() != 0)
                mTvZcq.setText("" + CosApp.getGameUser().getAccount());

        }
        // The signature view is made visible only when the text is non-empty; otherwise it keeps
        // its layout visibility.
        if (!StringUtils.isNullEmpty(mPersonModel.getSign())) {
            mTvSign.setText(mPersonModel.getSign());
            mTvSign.setVisibility(View.VISIBLE);
        }
        mTvTime.setText(mPersonModel.getLive_time());
        // Charm, follow and fans arrive as strings. Each is skipped when it is null, empty or the
        // literal text "null" in any case; any other value must be a decimal integer, because
        // Integer.valueOf is called without a catch.
        if (!StringUtils.isNullEmpty(mPersonModel.getCharm()) && !"null".equals(mPersonModel.getCharm().toLowerCase())) {
            mTvCharmNum.setText(StringUtils.numberToString(Integer.valueOf(mPersonModel.getCharm())));
        }
        if (!StringUtils.isNullEmpty(mPersonModel.getFollow()) && !"null".equals(mPersonModel.getFollow().toLowerCase())) {
            mTvFollowNum.setText(StringUtils.numberToString(Integer.valueOf(mPersonModel.getFollow())));
        }
        if (!StringUtils.isNullEmpty(mPersonModel.getFans()) && !"null".equals(mPersonModel.getFans().toLowerCase())) {
            mTvFansNum.setText(StringUtils.numberToString(Integer.valueOf(mPersonModel.getFans())));
        }

        // A watch count of zero or less hides the whole container rather than showing 0.
        if (mPersonModel.getWatch_num() <= 0) {
            mllWatchContainer.setVisibility(View.GONE);
        } else {
            mllWatchContainer.setVisibility(View.VISIBLE);
            mTvWatchNum.setText(StringUtils.numberToString(mPersonModel.getWatch_num()));
        }
        // The pop animation plays last, after all text is set, and only when setMetals returned
        // true.
        if (havePop) {
            CommonUI.showAnimPop(mActivity, tvAnimPop, R.array.other_pop);
        }
    }

    /**
     * A value of 1 shows the male icon, and any other value, including 0, shows the female icon.
     * Either way the icon is made visible.
     */
    void setSexView(int sex) {
        if (sex == 1) {
            mIvSex.setImageResource(R.drawable.male);
            mIvSex.setVisibility(View.VISIBLE);
        } else {
            mIvSex.setImageResource(R.drawable.female);
            mIvSex.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the unread badge each time the fragment resumes, so counts changed on other
        // screens show up; this also collapses the signature.
        refreshCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches on the tapped view's id. Ids with no listener attached, such as the rank
     * container on another user's profile, never reach this method.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_zhubohead_rank_container) {
            MobclickAgent.onEvent(mActivity, "rank_detail");
            Intent intent = new Intent(mActivity, DetailRankTitleActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_zhubohead_time_container) {
            // Posts a NotifyFleshMeView event carrying a tag string, the user id, a prefix and the
            // current live time, leaving the editing to whichever subscriber handles that tag.
            EventBusManager.NotifyFleshMeView event = new EventBusManager.NotifyFleshMeView();
            event.tag = mActivity.getResources().getString(R.string.showMidfyZhuboTime_tag);
            event.uid = mPersonModel.getUid();
            event.prefixStr = mActivity.getResources().getString(R.string.timeprefix);
            event.contentStr = mPersonModel.getLive_time();
            EventBus.getDefault().post(event);
        } else if (v.getId() == R.id.ll_zhubohead_charm_container) {
            Intent intent = new Intent(mActivity, CharmActivity.class);
            intent.putExtra(CharmActivity.PARAM_MODEL, mPersonModel);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_zhubohead_follow_container) {
            Intent intent = new Intent(mActivity, AttentionActivity.class);
            intent.putExtra(UID, mPersonModel.getUid());
            startActivity(intent);
        } else if (v.getId() == R.id.ll_zhubohead_fans_container) {
            Bundle bundle = new Bundle();
            bundle.putString(FansFragment.UID, mPersonModel.getUid());
            BodyActivity.StartActivity(mActivity, getString(R.string.fans), FansFragment.class, false, bundle);
        } else if (v.getId() == R.id.tv_zhubohead_sign) {
            // Each tap switches the signature between one line and wrapped text, keeping
            // mIsSingleLine in step with the view.
            if (mIsSingleLine) {
                mTvSign.setSingleLine(false);
                mIsSingleLine = false;
            } else {
                mTvSign.setSingleLine(true);
                mIsSingleLine = true;
            }
        } else if (v.getId() == R.id.tv_zhubohead_zj) {
            toCheckZhanji();
        } else if (v.getId() == R.id.tv_zhubohead_huiyuan) {
            toCenter();
        } else if (v.getId() == R.id.tv_zhubohead_xiaoxi) {
            BodyActivity.StartActivity(mActivity, mActivity.getString(R.string.message), MessageFragment.class, false);
        } else if (v.getId() == R.id.tv_zhubohead_subscribe) {
            doDingyue();
        } else if (v.getId() == R.id.tv_oneself_saishi) {
            toJuntuanDetail();
        } else if (v.getId() == R.id.iv_zhubohead_mp) {
            Intent toPersonalInfoIntent = new Intent(mActivity, QRCodeActivity.class);
            startActivity(toPersonalInfoIntent);
        } else if (v.getId() == R.id.tv_hbjl) {
            BodyActivity.StartActivity(mActivity, mActivity.getString(R.string.hunbi_bill_title), HunBiBillFragment.class, true);
        } else if (v.getId() == R.id.tv_zhubohead_honor) {
            // The literal "uid" key matches the value of UID; the fans branch uses
            // FansFragment.UID instead.
            Bundle bundle = new Bundle();
            bundle.putString("uid", mPersonModel.getUid());
            BodyActivity.StartActivity(mActivity, getString(R.string.user_head_ryzj), HonorFragment.class, false, bundle);
        }
    }

    /**
     * Opens the record screen with the user's id, nickname and avatar. The role list is handed
     * over through the static ZhanjiActivity.mRoleInfoList field rather than the intent, so it
     * must be set before startActivity.
     */
    private void toCheckZhanji() {
        Intent intent = new Intent(mActivity, ZhanjiActivity.class);
        intent.putExtra(ZhanjiActivity.UID, mPersonModel.getUid());
        if (mPersonModel != null) {
            intent.putExtra(ZhanjiActivity.TITLENAME, mPersonModel.getNickname());
            intent.putExtra(ZhanjiActivity.LOGO, mPersonModel.getAvatar());
            ZhanjiActivity.mRoleInfoList = mPersonModel.getRoleinfo();

            startActivity(intent);
        }
    }

    /**
     * Opens the web center at the VIP_FORWARD address, with the active-center title and the right
     * button turned off.
     */
    private void toCenter() {
        MobclickAgent.onEvent(mActivity, "me_vip");
        Intent intent = new Intent(mActivity, WebCenterActivity.class);
        intent.putExtra("url", Constants.NetInterface.VIP_FORWARD);
        intent.putExtra("TITLE", mActivity.getResources().getString(R.string.active_center));
        intent.putExtra("RIGHT_BTN", false);
        mActivity.startActivity(intent);
    }

    /**
     * A non-empty tmpTeams opens MyZhanduiActivity with the numeric user id. The flag is false for
     * the viewer's own profile and true for others. Otherwise JunTuanDetailActivity receives a
     * team and a role value: the game user's team and 10 for the viewer (team omitted when there
     * is no game user), and curUserTeam and 20 for others.
     */
    private void toJuntuanDetail() {
        MobclickAgent.onEvent(mActivity, "me_my_team");
        if (null != tmpTeams && 0 != tmpTeams.size()) {
            if (mPersonModel.isCurrentUser()) {
                MyZhanduiActivity.StartActivity(mActivity, GraphQlModel.getInt(mPersonModel.getUid()), false);
            } else {
                MyZhanduiActivity.StartActivity(mActivity, GraphQlModel.getInt(mPersonModel.getUid()), true);
            }
        } else {
            Intent intent = new Intent(mActivity, JunTuanDetailActivity.class);
            if (mPersonModel.isCurrentUser()) {
                if (CosApp.getGameUser() != null)
                    intent.putExtra("team", CosApp.getGameUser().getTeam());
                intent.putExtra("user_role", 10);
            } else {
                intent.putExtra("team", curUserTeam);
                intent.putExtra("user_role", 20);
            }
            startActivity(intent);
        }
    }

    /**
     * Asks for confirmation before sending anything. A sub_status of 1 picks the cancel question
     * and 0 the subscribe question; any other status leaves the message null. The request is sent
     * only from the confirm button.
     */
    private void doDingyue() {
        String dialogTitle = null;
        if (mPersonModel.getSub_status() == 1) {
            dialogTitle = mActivity.getResources().getString(R.string.is_cancel_subsrcibe);
        } else if (mPersonModel.getSub_status() == 0) {
            dialogTitle = mActivity.getResources().getString(R.string.is_subscribe);
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setMessage(dialogTitle);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Subscribe(mPersonModel, mTVDingyue);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sends the subscribe toggle for model's user. sid comes from the cached user when one exists,
     * and the type is 0 to unsubscribe (status 1) or 1 to subscribe (status 0). With any other
     * status, type is left unset.
     */
    private void Subscribe(final DongTaiPersonModel model, final TextView textView) {
        SubscribeRequest.PostParam postParam = new SubscribeRequest.PostParam();
        if (CosApp.getmTiebaUser() != null) {
            postParam.params.sid = CosApp.getmTiebaUser().getSid();
        }
        postParam.params.auid = model.getUid();
        if (model.getSub_status() == 1) {
            postParam.params.type = 0;
        } else if (model.getSub_status() == 0) {
            postParam.params.type = 1;
            MobclickAgent.onEvent(mActivity, "zhubo_sub");
        }
        SubscribeRequest subscribeRequest = new SubscribeRequest(new Response.Listener<ServerStatus>() {
            @Override
            public void onResponse(ServerStatus response) {
                // The branch is chosen by the model's status when the response arrives. On success
                // the label, toast and status all flip, and a NotifySub event with the new state
                // and user id is posted for other screens. A failed status changes nothing.
                if (response != null && response.isSuccess()) {
                    if (model.getSub_status() == 1) {
                        textView.setText(R.string.user_head_djdy);
                        CommonUI.toastMessage(mActivity, R.string.dingyue_cancle);
                        model.setSub_status(0);
                        EventBusManager.NotifySub event = new EventBusManager.NotifySub();
                        event.sub = 0;
                        event.id = model.getUid();
                        EventBus.getDefault().post(event);
                    } else if (model.getSub_status() == 0) {
                        textView.setText(R.string.user_head_qxdy);
                        CommonUI.toastMessage(mActivity, R.string.dingyue_success);
                        model.setSub_status(1);
                        EventBusManager.NotifySub event = new EventBusManager.NotifySub();
                        event.sub = 1;
                        event.id = model.getUid();
                        EventBus.getDefault().post(event);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only show the error message as a toast. The model and label stay
                // unchanged, so the user can try again.
                CommonUI.toastMessage(mActivity, error.getMessage());
            }
        }, postParam);

        // The request runs on the queue held by the base fragment, which calls one of the two
        // listeners above when it completes.
        mRequestQuee.add(subscribeRequest);
    }

    /**
     * Updates both the label and the model, so the next tap on the time container sends the new
     * value as contentStr.
     */
    public void setTimeText(String str) {
        mTvTime.setText(str);
        mPersonModel.setLive_time(str);
    }

    /**
     * Sums six unread counters from CosApp. A total of 0 clears the badge and makes its background
     * transparent, 3 shows " 3 ", and 120 shows " 99+ ". It also collapses the signature to one
     * line, so a resume or a count event undoes an expanded signature.
     */
    private void refreshCount() {
        int count = CosApp.dongtaiCount + CosApp.giftCount + CosApp.sysCount + CosApp.tiebaCount + CosApp.tiebaAtCount + CosApp.chatCount;
        if (count == 0) {
            mMessageNum.setText("");
            mMessageNum.setBackgroundResource(R.color.trans);
        } else {
            mMessageNum.setBackgroundResource(R.drawable.msg_bg);
            mMessageNum.setText(count > 99 ? " 99+ " : " " + count + " ");
        }
        mTvSign.setSingleLine(true);
        mIsSingleLine = true;
    }
}
