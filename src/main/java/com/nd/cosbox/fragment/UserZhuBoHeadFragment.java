/*
 * Builds the profile header for one user from a DongTaiPersonModel read out of the fragment
 * arguments. initView binds the widgets and sets mIsOneSelf when the logged-in user is the one
 * shown. initData then fills in the avatar, medals, gender, level, experience bar, signature and
 * counters. mIsOneSelf decides which rows get click listeners and whether the app-wide user's
 * level data is refreshed, so initView must run before initData. onClick sends each tap to a
 * detail screen, except the live-time row, which posts an event; setTimeText writes an edited time
 * back.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.AttentionActivity;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.CharmActivity;
import com.nd.cosbox.activity.DetailRankTitleActivity;
import com.nd.cosbox.activity.WebViewForCenterActivity;
import com.nd.cosbox.activity.ZhanjiActivity;
import com.nd.cosbox.business.model.DongTaiPersonModel;
import com.nd.cosbox.business.model.LvInfoModel;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

public class UserZhuBoHeadFragment extends BaseNetFragment{
    /**
     * Arguments key under which the caller stores the serializable DongTaiPersonModel; inflateView
     * reads it back with getSerializable.
     */
    public static String ZHUBOMODEL="zhuboModel";
    private CircleImageView mCvLogo;
    private TextView mTvZhanji;
    private TextView mTVHuiYuan;
    private TextView mTvName;
    private ImageView mIvSex;
    private TextView mTvLevelCount;
    private TextView mTvLevelName;
    private ProgressBar mPbJingYan;
    private RelativeLayout mRlRankContainer;
    private TextView mTvSign;
    private LinearLayout mLlTimeContainer;
    private TextView mTvTime;
    private LinearLayout mLlCharmContainer;
    private LinearLayout mLlFollowContainer;
    private LinearLayout mLlFansContainer;
    private TextView mTvCharmNum;
    private TextView mTvFollowNum;
    private TextView mTvFansNum;
    private ImageLoader mImageLoader;
    private LvInfoModel lvInfoModel;
    public DongTaiPersonModel mPersonModel;
    /**
     * True only when the logged-in user's uid equals the shown model's uid; set in initView and
     * read again in initData.
     */
    private boolean mIsOneSelf=false;
    private TextView mTvWatchNum;
    private LinearLayout mllWatchContainer;
    /**
     * Whether the signature is collapsed to one line; each tap on the signature flips it together
     * with the TextView.
     */
    private boolean mIsSingleLine=true;
    ImageView mVIv;
    LinearLayout mMedalLL;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View mHeadView=inflater.inflate(R.layout.fragment_userhead_zhubo, null);
         // The model is read before initView because initView compares its uid and decides the
         // listeners from it; arguments must carry it under ZHUBOMODEL.
         mPersonModel= (DongTaiPersonModel) getArguments().getSerializable(ZHUBOMODEL);

        initView(mHeadView);
        // Runs after initView so that mIsOneSelf, mVIv and mMedalLL are already set; initData
        // reads mPersonModel without a null check.
        initData();
        return mHeadView;
    }

    private void initView(View mHeadView){
        mCvLogo= (CircleImageView) mHeadView.findViewById(R.id.cv_zhubohead_userlogo);
        mTvZhanji= (TextView) mHeadView.findViewById(R.id.tv_zhubohead_zj);
        mTVHuiYuan= (TextView) mHeadView.findViewById(R.id.tv_zhubohead_huiyuan);
        mTvName= (TextView) mHeadView.findViewById(R.id.tv_zhubohead_name);
        mIvSex= (ImageView) mHeadView.findViewById(R.id.iv_zhubohead_sex);
        mTvLevelCount= (TextView) mHeadView.findViewById(R.id.tv_zhubohead_level);
        mTvLevelName= (TextView) mHeadView.findViewById(R.id.tv_zhubohead_level_name);
        mPbJingYan= (ProgressBar) mHeadView.findViewById(R.id.pb_zhubohead_jingyan);
        mRlRankContainer= (RelativeLayout) mHeadView.findViewById(R.id.rl_zhubohead_rank_container);
        mTvSign= (TextView) mHeadView.findViewById(R.id.tv_zhubohead_sign);
        mLlTimeContainer= (LinearLayout) mHeadView.findViewById(R.id.ll_zhubohead_time_container);
        mTvTime= (TextView) mHeadView.findViewById(R.id.tv_zhubohead_time);
        mLlCharmContainer= (LinearLayout) mHeadView.findViewById(R.id.ll_zhubohead_charm_container);
        mLlFollowContainer= (LinearLayout) mHeadView.findViewById(R.id.ll_zhubohead_follow_container);
        mLlFansContainer= (LinearLayout) mHeadView.findViewById(R.id.ll_zhubohead_fans_container);
        mTvCharmNum= (TextView) mHeadView.findViewById(R.id.tv_zhubohead_charm_num);
        mTvFollowNum= (TextView) mHeadView.findViewById(R.id.tv_zhubohead_follow_num);
        mTvFansNum= (TextView) mHeadView.findViewById(R.id.tv_zhubohead_fans_num);
        mTvWatchNum= (TextView) mHeadView.findViewById(R.id.tv_zhubohead_watchnum);
        mllWatchContainer= (LinearLayout) mHeadView.findViewById(R.id.ll_watch_container);
        // Listener wiring and the lookups of the verified icon and the medal row happen only when
        // a model was passed in.
        if(mPersonModel!=null){
            // Ownership is a string equals on uids; with nobody logged in the profile is treated
            // as someone else's.
            if(CosApp.getmTiebaUser()!=null && CosApp.getmTiebaUser().getUid().equals(mPersonModel.getUid())){
                mIsOneSelf =true;
                // The membership entry is shown only on the viewer's own profile.
                mTVHuiYuan.setVisibility(View.VISIBLE);
            }else{
                mTVHuiYuan.setVisibility(View.GONE);
                mIsOneSelf =false;
            }
            // The rank and live-time rows react to taps only for the owner; for others they are
            // shown but stay inert.
            if(mIsOneSelf){
                mRlRankContainer.setOnClickListener(this);
                mLlTimeContainer.setOnClickListener(this);
            }
            mTvSign.setOnClickListener(this);
            mTvZhanji.setOnClickListener(this);
            mTVHuiYuan.setOnClickListener(this);
            mLlCharmContainer.setOnClickListener(this);
            mLlFollowContainer.setOnClickListener(this);
            mLlFansContainer.setOnClickListener(this);
            mVIv = (ImageView)mHeadView.findViewById(R.id.v);
            mMedalLL =(LinearLayout)mHeadView.findViewById(R.id.medals);

        }
    }

    private void initData(){

    // Level info supplies the rank, rank name and next-level threshold used for the badge and the
    // progress bar below.
    lvInfoModel=mPersonModel.getLvinfo();


        mImageLoader=ImageLoader.getInstance();
        mImageLoader.displayImage(mPersonModel.getAvatar(), mCvLogo, CosApp.getDefaultImageOptions());
        //medal list
        if(mPersonModel.getMedal() != null && !mPersonModel.getMedal().isEmpty()){
            mVIv.setVisibility(View.VISIBLE);
            mTvName.setTextColor(Color.parseColor("#faba40"));
            LayoutInflater mInflater =  LayoutInflater.from(mActivity);
            // One item view is inflated and added per medal id, even when no entry in
            // CosApp.mMedals matches, in which case its icon stays empty.
            for(final int i : mPersonModel.getMedal()){
                View view = mInflater.inflate(R.layout.item_medal, null);
                ImageView ic = (ImageView)view.findViewById(R.id.ic);
                if (CosApp.mMedals!= null){
                    for (final MedalList.MedalEntity entity:CosApp.mMedals) {
                        // A matching entry supplies the icon image and the tap target; if several
                        // entries share the id, each one rebinds the same ImageView.
                        if(entity.id == i){
                            mImageLoader.displayImage(entity.image, ic, CosApp.getDefaultImageOptions());
                            ic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String str = entity.url;
                                    // A tap opens the video player only when the medal entry has a
                                    // non-empty url; otherwise nothing happens.
                                    if (!TextUtils.isEmpty(str)){
                                        // 打开视频播放
                                        OpenRouter.openVideoActivity(mActivity,str,entity.name,OpenRouter.DEFAULT_SIZE);
                                    }
                                }
                            });
                        }
                    }
                }
                // Medal id 1 switches to the blue verified icon and a blue name; no later id
                // resets this, so id 1 anywhere in the list wins over gold.
                if(i == 1){
                    mVIv.setImageResource(R.drawable.ic_v_blue);
                    mTvName.setTextColor(Color.parseColor("#36a6fa"));
                }
                mMedalLL.addView(view);
            }
        }
            // Gender 1 shows the male icon, 2 the female icon, and any other value hides the icon.
            if(mPersonModel.getGender()==1){
                mIvSex.setImageResource(R.drawable.male);
                mIvSex.setVisibility(View.VISIBLE);

            }else if(mPersonModel.getGender()==2){
                mIvSex.setImageResource(R.drawable.female);
                mIvSex.setVisibility(View.VISIBLE);
            }else{
                mIvSex.setVisibility(View.GONE);
            }
        mTvName.setText(mPersonModel.getNickname());
        mTvLevelCount.setText(""+lvInfoModel.getRank());
        // Background badge is picked per rank through Constants.getLevelBgIconValue.
        mTvLevelCount.setBackgroundResource(Constants.getLevelBgIconValue(lvInfoModel.getRank()));
        mTvLevelName.setText(lvInfoModel.getRankName());
        // Integer percentage: exp 450 against nextExp 1000 gives 450*100/1000 = 45. A zero
        // threshold skips the division, which would throw, and shows 0.
        if (lvInfoModel.getNextExp() != 0) {
            mPbJingYan.setProgress(mPersonModel.getExp() * 100 / lvInfoModel.getNextExp());
        } else {
            mPbJingYan.setProgress(0);
        }
        // For the owner, the app-wide user object is refreshed with the level just loaded;
        // experience values are copied only when a threshold exists.
        if(mIsOneSelf){
            CosApp.getmTiebaUser().setRankName(lvInfoModel.getRankName());
            CosApp.getmTiebaUser().setRank(lvInfoModel.getRank());
            if (lvInfoModel.getNextExp() != 0) {
                CosApp.getmTiebaUser().setNextExp(lvInfoModel.getNextExp());
                CosApp.getmTiebaUser().setCurrentExperience(mPersonModel.getExp());
            }

        }

        // The signature is shown only if it is non-blank after trimming; getSign must return
        // non-null or this line throws.
        if(!("").equals(mPersonModel.getSign().toString().trim())){
            mTvSign.setText(mPersonModel.getSign());
        }else {
            mTvSign.setVisibility(View.GONE);
        }
        mTvTime.setText(mPersonModel.getLive_time());
        // Each count goes through Integer.valueOf and is then shortened for display by
        // StringUtils.numberToString.
        mTvCharmNum.setText(StringUtils.numberToString(Integer.valueOf(mPersonModel.getCharm())));
        mTvFollowNum.setText(StringUtils.numberToString(Integer.valueOf(mPersonModel.getFollow())));
        mTvFansNum.setText(StringUtils.numberToString(Integer.valueOf(mPersonModel.getFans())));
        // A watch count of zero or below hides the whole watch row.
        if(mPersonModel.getWatch_num()<=0){
            mllWatchContainer.setVisibility(View.GONE);
        }else{
            mllWatchContainer.setVisibility(View.VISIBLE);
            mTvWatchNum.setText(StringUtils.numberToString(mPersonModel.getWatch_num()));
        }

    }
@Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_zhubohead_rank_container) {//rank
            MobclickAgent.onEvent(mActivity, "rank_detail");
            Intent intent = new Intent(mActivity, DetailRankTitleActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_zhubohead_time_container) {//modify time
            // Instead of opening a screen, this posts a NotifyFleshMeView event with a tag, uid,
            // prefix and current live time for a subscriber to act on; setTimeText is how a new
            // value gets back into this header.
            EventBusManager.NotifyFleshMeView event = new EventBusManager.NotifyFleshMeView();
            event.tag = mActivity.getResources().getString(R.string.showMidfyZhuboTime_tag);
            event.uid = mPersonModel.getUid();
            event.prefixStr = mActivity.getResources().getString(R.string.timeprefix);
            event.contentStr =  mPersonModel.getLive_time();
            EventBus.getDefault().post(event);
        } else if (v.getId() == R.id.ll_zhubohead_charm_container) {//魅力
            Intent intent = new Intent(mActivity, CharmActivity.class);
            intent.putExtra(CharmActivity.PARAM_MODEL, mPersonModel);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_zhubohead_follow_container) {//关注
            Intent intent = new Intent(mActivity, AttentionActivity.class);
            intent.putExtra("uid", mPersonModel.getUid());
            startActivity(intent);
        } else if (v.getId() == R.id.ll_zhubohead_fans_container) {//粉丝
            Bundle bundle = new Bundle();
            // The fans list opens inside BodyActivity, which hosts FansFragment and receives the
            // uid through the bundle.
            bundle.putString(FansFragment.UID, mPersonModel.getUid());
            BodyActivity.StartActivity(mActivity, "粉丝", FansFragment.class, false, bundle);
        } else if (v.getId() == R.id.tv_zhubohead_sign) {//展开收起个人签名
            // Flips single-line mode on the signature and keeps the flag in step, so each tap
            // expands or collapses it.
            if (mIsSingleLine) {
                mTvSign.setSingleLine(false);
                mIsSingleLine = false;
            } else {
                mTvSign.setSingleLine(true);
                mIsSingleLine = true;
            }
        } else if (v.getId()== R.id.tv_zhubohead_zj) {
            Intent intent = new Intent(mActivity, ZhanjiActivity.class);
            intent.putExtra(ZhanjiActivity.UID, mPersonModel.getUid());
            if (mPersonModel!=null){
                intent.putExtra(ZhanjiActivity.TITLENAME, mPersonModel.getNickname());
                // Role info reaches ZhanjiActivity through its static field, not the intent, so it
                // is assigned right before startActivity.
                ZhanjiActivity.mRoleInfoList =mPersonModel.getRoleinfo();
                startActivity(intent);
            }

        }else if(v.getId() == R.id.tv_zhubohead_huiyuan){
            MobclickAgent.onEvent(mActivity, "me_vip");
            Intent intent = new Intent(mActivity, WebViewForCenterActivity.class);
            // The VIP page opens in a web view with a fixed title and no right button; two
            // analytics events are logged for the same tap.
            intent.putExtra("url", Constants.NetInterface.VIP_FORWARD);
            MobclickAgent.onEvent(mActivity, "pop_me_vip");
            intent.putExtra("TITLE", mActivity.getResources().getString(R.string.active_center));
            intent.putExtra("RIGHT_BTN", false);
            mActivity.startActivity(intent);
        }
    }
    /**
     * Updates both the label and the model, so a later tap on the time row posts the new value.
     */
    public void setTimeText(String liveTime){
        mTvTime.setText(liveTime);
        mPersonModel.setLive_time(liveTime);
    }
}
