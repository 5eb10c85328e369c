/*
 * Shows one user's game profile for a chosen area: level, VIP look, legions and clans, per-mode
 * scores with rank icons and stars, totals summed across modes, and a list of recent matches.
 * onCreate reads the user id, display name and logo from the Intent, then must call initView,
 * initNowArea and initData in that order. initView binds the widgets that initData writes to, and
 * initNowArea picks mNowArea, which initData needs for the server and the role id. initData resets
 * every widget to defaults and sends a QueryProfileAndHistoryRequest, whose success callback fills
 * the screen. Choosing an area in the popup or pulling to refresh runs initData again. Clicks on
 * mode rows, history rows and the store button open detail screens, using whatever the last
 * successful response stored in the fields.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.AreaListPopAdapter;
import com.nd.cosbox.adapter.MyHeroGridAdapter;
import com.nd.cosbox.business.QueryProfileAndHistoryRequest;
import com.nd.cosbox.business.model.HistoryModel;
import com.nd.cosbox.business.model.MeRequestParam;
import com.nd.cosbox.business.model.ProfileModel;
import com.nd.cosbox.business.model.ProfileModelList;
import com.nd.cosbox.business.model.RoleArea;
import com.nd.cosbox.business.model.ScoresModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.database.table.User_Head_Icon_Table;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.model.UserHeadIconModel;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick method handles the back button, the five mode rows and the store button, because
 * initView registers this activity as their listener.
 */
public class ZhanjiActivity extends BaseNetActivity implements View.OnClickListener{
	private Context mCtx;
	//记录用户Id的key
	public static String UID = "uid";
	//记录用户名称
	public static String TITLENAME = "titlename";
	/**
	 * Intent extra key for the logo; onCreate reads it and onClick forwards it unchanged under
	 * "logo" to GameDetailActivity.
	 */
	public static String LOGO = "logo";
	LinearLayout mNodataShow;
	LinearLayout mLoadingShow;
	/**
	 * Shows the current area name. Tapping it opens the area popup below mArea.
	 */
	public TextView mTvTitle;

	public PullToRefreshScrollView scrollView;
    public LinearLayout mAllLayout;
	public FrameLayout mArea;
	public RelativeLayout mUserLogoll;
	TextView mGhTv,mLevelTv,mCosName;
	/**
	 * Profile from the most recent successful response. It stays null until one arrives, and the
	 * store button does nothing while it is null.
	 */
	public ProfileModel mZjModel;
	private LinearLayout mContent;
	public LinearLayout mContentll;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDpOption;
	/**
	 * The whole data block of the latest successful response. onClick reads its legions and clans
	 * when it builds the GameDetailActivity extras.
	 */
	private ProfileModelList.ProfileAndHistoryModel phm;
	//总览信息
	private ImageView iv_fzst,iv_jzzg,iv_dsfz,iv_msbl;
	private LinearLayout ll_jzsg_star,ll_fzst_star,ll_dsfz_star,ll_msbl_star;
	//地区选择的PopupWindow
	private PopupWindow mPopupWindow;
	//分组的ListView
	private ListView mLvArea;
	//show VIP头像
	private ImageView mVipHeadIv;
	//当前VIP等级信息
	private ImageView mVipLevelIv;
	//当前区服
	private RoleArea mNowArea;
	//分组信息的Popupwindow信息
	private AreaListPopAdapter mGroupAdapter;
	//用户ID、当前区服名称
	private String mUid,title;
	private String mTitleName;

	private boolean isSigned = false;
	//无数据页面的文字描述
	private TextView  mNoHisTv,mNoDataTV,mNoMoreTv;

	/**
	 * Built once in onCreate and reused for every history row. Each click replaces its "zj" extra
	 * before ZjDetailActivity starts, so no data from an earlier row is carried over.
	 */
	private Intent toDetail;
	private View root;
    private WindowManager mWindowManager;

	/**
	 * mGameLogp gets the profile's head icon image, and mZdTv gets the clan names or the "nothing"
	 * text.
	 */
	private ImageView mGameLogp; private TextView mZdTv;
	//各模式战绩分数
	private ScoresModel mFzstScore,mJzzgScore,mRpgScore,mDsfzScore,mMsblScore;
	/**
	 * Score text for each mode. initData resets these to the default score and fills them from the
	 * response's scores list.
	 */
	private TextView mFzstLevelTv,mJzzgLevelTv,mRpgLevelTv,mTvDsfzLevel,mTvMsblLevel;

	private TextView mTvMVP, mTvPodi, mTvPianJiang, mTvPoYing, mTvFuHao, mTvYingLing, mTvXiSheng;

	/**
	 * Emptied at the start of every initData call for a signed-in user.
	 */
	private List<HeroModel> mHerosList = new ArrayList<HeroModel>();
	private MyHeroGridAdapter mGgridAdapter;
	//是否被加载
	private boolean isLoad = false;
	/**
	 * Popup cell size, computed once in onCreate from the screen width and the pop_margin
	 * dimension.
	 */
	private int mPopWidth;
	private int mPopHeight;
	private String logo;
	//true:自己   false:他人
	private boolean isMe = true;
	//角色信息
	public static ArrayList<RoleArea> mRoleInfoList;
	/**
	 * Store button. It is set to INVISIBLE when the page belongs to another user, and it opens
	 * MyHeroAndSkinActivity for the owner.
	 */
	private TextView mMyStore;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanji);
		mCtx = this;
		// The UID extra is compared with the signed-in user's uid to decide isMe, the screen title
		// and several no-data messages.
		mUid = getIntent().getStringExtra(UID);
		mTitleName = getIntent().getStringExtra(TITLENAME);
		logo = getIntent().getStringExtra(LOGO);
		mImageLoader = ImageLoader.getInstance();
		// The same option object is used for every image this screen loads, from the head icon to
		// the hero icons in history rows.
		mDpOption = CosApp.getDefaultImageOptions(R.drawable.global_default);

		mContent = (LinearLayout) findViewById(R.id.content);
		// Only the extras change between uses, so one Intent object is enough.
		toDetail=new Intent(this,ZjDetailActivity.class);

		iv_fzst = (ImageView) findViewById(R.id.fzlt_icon);
		iv_jzzg = (ImageView) findViewById(R.id.jzzg_icon);
		iv_dsfz = (ImageView) findViewById(R.id.dsfz_icon);
		iv_msbl = (ImageView) findViewById(R.id.msbl_icon);

		ll_jzsg_star = (LinearLayout) findViewById(R.id.ll_start);
		ll_fzst_star = (LinearLayout) findViewById(R.id.ll_fzst_start);
		ll_dsfz_star = (LinearLayout) findViewById(R.id.ll_dsfz_start);
		ll_msbl_star = (LinearLayout) findViewById(R.id.ll_msbl_start);

		int mMargin = (int) getResources().getDimension(R.dimen.pop_margin);
		// Integer arithmetic: with a 1080-pixel-wide screen and a 30-pixel margin, the width is
		// (1080 - 60) / 7 = 145 and the height is 2 * 145 / 3 = 96.
		mPopWidth = (Constants.mDisplay.widthPixels - mMargin * 2) / 7;
		mPopHeight = 2 * mPopWidth / 3;

		// isMe starts true and only becomes false when a signed-in user exists and their uid
		// differs from mUid. Each case logs its own analytics event id.
		if (CosApp.getmTiebaUser() != null){
			if (!CosApp.getmTiebaUser().getUid().equals(mUid)){
				isMe = false;
				MobclickAgent.onEvent(ZhanjiActivity.this, "zb_zj");
			}else{
				MobclickAgent.onEvent(ZhanjiActivity.this, "yxzj");
			}
		}
		// Order matters: initData writes to views bound here and reads mNowArea, which initNowArea
		// sets.
		initView();
		initNowArea();
		initData();
	}


	/**
	 * @Description: 初始化默认的角色分组信息
	 */
	private void initNowArea() {
		// mRoleInfoList is static and is filled outside this class. If it is null or empty,
		// mNowArea stays null and initData later shows the no-data page.
		if (mRoleInfoList != null && !mRoleInfoList.isEmpty()) {
			//默认第一区
			if (mUid.equals(CosApp.getmTiebaUser().getUid())){
				mNowArea = CommonUtils.getRoleArea(mCtx);
				if(mNowArea.getArea_id() == 0){
					mNowArea = mRoleInfoList.get(0);
					CommonUtils.setRoleArea(mCtx, mNowArea);
				}
				// Also stored on the signed-in user object, so the current area is kept on that
				// shared object as well.
				CosApp.getmTiebaUser().setNowRoleArea(mNowArea);
			}else{
				// Another user's page always starts on their first role and leaves the saved
				// choice of the signed-in user unchanged.
				mNowArea = mRoleInfoList.get(0);
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static list when this screen closes. If it is not filled again before
		// the next launch, initNowArea leaves mNowArea null and the no-data view is shown.
		mRoleInfoList = null;
	}

	@Override
	public void onClick(View view) {
		// The back button just finishes. Every other click first builds a GameDetailActivity
		// intent with the shared profile, legion, clan, role and owner extras.
		if(view.getId()==R.id.btnBack){
			finish();
		}else{
			Intent intent =  new Intent(mCtx, GameDetailActivity.class);
			// This can be null if no successful response has arrived yet.
			intent.putExtra("PROMODEL", mZjModel);
			if(phm!=null){
				if(phm.getLegions() != null && !phm.getLegions().isEmpty()){
					// The list is turned into one string by StringUtils.listToString with ',' as
					// the separator, and that string is sent under GH_PARAM. ZD_PARAM below does
					// the same for clans.
					String value = StringUtils.listToString(phm.getLegions(), ',');
					intent.putExtra("GH_PARAM", value);
				}
				if(phm.getClans()!=null && !phm.getClans().isEmpty()){
					String value = StringUtils.listToString(phm.getClans(), ',');
					intent.putExtra("ZD_PARAM", value);
				}
			}
			if(mNowArea!=null) {
			   // The role id of the current area is sent as a string, not the account uid held in
			   // mUid.
			   intent.putExtra("userid", "" + mNowArea.getRole_id());
			}
			intent.putExtra("isme", isMe);
			// Each mode row sends its own score field, which is null when the last response had no
			// score for that mode, together with its title string.
			if(view.getId()==R.id.rpg_rl){
				intent.putExtra("ZJMODEL", mRpgScore);
				intent.putExtra("zjtitle", getResources().getString(R.string.rpgfb));
				intent.putExtra("name", mTitleName);
				intent.putExtra("logo", logo);
				mCtx.startActivity(intent);
			}else if(view.getId()==R.id.jzzg_rl){
				intent.putExtra("ZJMODEL", mJzzgScore);
				intent.putExtra("zjtitle", getResources().getString(R.string.jzzg));
				intent.putExtra("name", mTitleName);
				intent.putExtra("logo", logo);
				mCtx.startActivity(intent);
			}else if(view.getId()==R.id.fzst_rl){
				intent.putExtra("ZJMODEL", mFzstScore);
				intent.putExtra("zjtitle", getResources().getString(R.string.fzst));
				intent.putExtra("name", mTitleName);
				intent.putExtra("logo", logo);
				mCtx.startActivity(intent);
			}else if(view.getId()==R.id.dsfz_rl){
				intent.putExtra("ZJMODEL", mDsfzScore);
				intent.putExtra("zjtitle", getResources().getString(R.string.fbzj));
				intent.putExtra("name", mTitleName);
				intent.putExtra("logo", logo);
				mCtx.startActivity(intent);
			}else if(view.getId()==R.id.msbl_rl){
				intent.putExtra("ZJMODEL", mMsblScore);
				intent.putExtra("zjtitle", getResources().getString(R.string.msbl));
				intent.putExtra("name", mTitleName);
				intent.putExtra("logo", logo);
				mCtx.startActivity(intent);
			}else if(view.getId() == R.id.my_store){
				if(mZjModel == null){
					return;
				}
				Intent meIntent = new Intent(mCtx, MyHeroAndSkinActivity.class);
				meIntent.putExtra(MyHeroAndSkinActivity.ME_PARAM,mZjModel);
				meIntent.putExtra(MyHeroAndSkinActivity.ME_TITLE,title);
				meIntent.putExtra(MyHeroAndSkinActivity.USERID, "" + mNowArea.getRole_id());
				mCtx.startActivity(meIntent);
			}
		}
	}


	/**
	 * Description：初始化View
	 */
	public void initView() {
		// Binds every widget and listener that initData later updates. It runs once, before
		// initNowArea and initData.
		setLeftButtonVisibility(View.VISIBLE);
		findViewById(R.id.xxll).setOnClickListener(this);

		mLoadingShow = (LinearLayout) findViewById(R.id.loadingLl);
		mTvTitle = (TextView) findViewById(R.id.areaTitle);
		// Marks the current area in the adapter before showing the list. This needs mGroupAdapter
		// and mPopupWindow, which showWindow creates when initData runs with a non-null mNowArea.
		mTvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mGroupAdapter.setmArea(mNowArea);
				mGroupAdapter.notifyDataSetChanged();
				mPopupWindow.showAsDropDown(mArea);
			}
		});
		mNoHisTv = (TextView) findViewById(R.id.noHistroryTv);
		mNoMoreTv = (TextView) findViewById(R.id.noMostHeroTv);
		mMyStore = (TextView) findViewById(R.id.my_store);

		// The title and the store button are changed only when a signed-in user with a uid exists.
		// Otherwise the layout defaults stay.
		if(CosApp.getmTiebaUser() != null && CosApp.getmTiebaUser().getUid() != null){
			if (!mUid.equals(CosApp.getmTiebaUser().getUid())){
				// INVISIBLE keeps the button's space in the layout, so the header does not shift.
				mMyStore.setVisibility(View.INVISIBLE);
				setTitle(mTitleName);
			} else {
				setTitle(getString(R.string.my_combat_gain));
			}
		}
		mMyStore.setOnClickListener(this);
		mVipHeadIv = (ImageView)findViewById(R.id.vip_head_iv);
		mVipLevelIv = (ImageView)findViewById(R.id.vip_level_iv);
		mGhTv = (TextView) findViewById(R.id.ghTv);
		mLevelTv = (TextView) findViewById(R.id.levelTv);
		mGameLogp = (ImageView) findViewById(R.id.gamelogo);
		mUserLogoll = (RelativeLayout) findViewById(R.id.userlogoll);
		mArea = (FrameLayout) findViewById(R.id.area);
		mAllLayout=(LinearLayout) findViewById(R.id.fl_title);
		mCosName=(TextView) findViewById(R.id.cosName);
		mContentll = (LinearLayout) findViewById(R.id.contentll);
		mZdTv = (TextView) findViewById(R.id.zdTv);
		mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

		scrollView = (PullToRefreshScrollView)findViewById(R.id.scroll_view);
		// Only a pull from the top triggers a refresh, so onPullUpToRefresh is never called in
		// this mode.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Re-runs the full load and hides the refresh spinner after a fixed 1000 ms,
				// whether or not the request has finished by then.
				initData();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						scrollView.onRefreshComplete();
					}
				}, 1000);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});

		mNodataShow = (LinearLayout)findViewById(R.id.nodatashow);
		mNoDataTV = (TextView)findViewById(R.id.nodata_text);
		findViewById(R.id.fzst_rl).setOnClickListener(this);
		findViewById(R.id.jzzg_rl).setOnClickListener(this);
		findViewById(R.id.rpg_rl).setOnClickListener(this);
		findViewById(R.id.dsfz_rl).setOnClickListener(this);
		findViewById(R.id.msbl_rl).setOnClickListener(this);

		mFzstLevelTv = (TextView) findViewById(R.id.fzst_level_tv);
		mJzzgLevelTv = (TextView) findViewById(R.id.jzzg_level_tv);
		mRpgLevelTv = (TextView) findViewById(R.id.rpg_level_tv);
		mTvDsfzLevel = (TextView) findViewById(R.id.dsfz_level_tv);
		mTvMsblLevel = (TextView) findViewById(R.id.msbl_level_tv);

		mTvMVP = (TextView) findViewById(R.id.tv_zj_mvp);
		mTvPodi = (TextView) findViewById(R.id.tv_zj_podi);
		mTvPianJiang = (TextView) findViewById(R.id.tv_zj_pianjiang);
		mTvPoYing = (TextView) findViewById(R.id.tv_zj_poying);
		mTvFuHao = (TextView) findViewById(R.id.tv_zj_fuhao);
		mTvYingLing = (TextView) findViewById(R.id.tv_zj_yingling);
		mTvXiSheng = (TextView) findViewById(R.id.tv_zj_xisheng);

		// Marks that initView has finished binding the views.
		isLoad = true;
	}

	/**
	 * 区服PopupWindow信息显示
	 */
	private void showWindow() {
		// The popup and its adapter are built once, on the first call. The rows are area names
		// produced by Constants.getAreaValue for each role, in list order.
		if (mPopupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.popup_area_list, null);
			mLvArea = (ListView) view.findViewById(R.id.lvArea);
			if (mRoleInfoList != null && !mRoleInfoList.isEmpty()) {
				//数据适配
				ArrayList<String> infolist = new ArrayList<String>();
				for (RoleArea info : mRoleInfoList) {
					infolist.add(Constants.getAreaValue(this,info.getArea_id()));
				}
				mGroupAdapter = new AreaListPopAdapter(this, infolist,mNowArea);
				mLvArea.setAdapter(mGroupAdapter);
			}
			// The popup is as wide as its parent and as tall as its content.
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Focusable and outside-touchable with a background drawable, so a touch outside the popup
		// or the back key dismisses it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mLvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,long arg3) {
				// The row's tag R.id.tag_view holds the area name. It is mapped back to an area
				// id, and the first role with that id becomes the current area.
				String areaName = (String) view.getTag(R.id.tag_view);
				int areaId = Constants.getAreaId(mCtx,areaName);
				if(mRoleInfoList!=null){
					for(RoleArea info:mRoleInfoList){
						if(info.getArea_id() == areaId){
							mNowArea = info;
							break;
						}
					}
				}
				// Shows a loading dialog that both request callbacks in initData dismiss.
				CommonUI.LoadingDialog(mCtx);
				if(mNowArea!=null){
					// Points later requests at the chosen area's server. Only the owner's choice
					// is saved and pushed onto the signed-in user.
					Constants.NetInterface.nowAreaServer = Constants.getAreaUrl(mNowArea.getArea_id());
					if(isMe){
						CommonUtils.setRoleArea(mCtx, mNowArea);
						CosApp.getmTiebaUser().setNowRoleArea(mNowArea);
					}
				}
				mTvTitle.setText(areaName);
				title = areaName;
				// Reloads everything for the newly chosen area, then refreshes the highlighted
				// row.
				initData();
				mGroupAdapter.notifyDataSetChanged();
				//关闭选择框
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Resets every widget to its default state, then requests the profile and history for the
	 * current role. With no signed-in user it does nothing at all.
	 */
	private void initData()
	{
		if(CosApp.getmTiebaUser()!=null) {
			mHerosList.clear();

			// Defaults are written before the request, so a mode missing from the new response
			// does not keep values from a previous area or refresh.
			mFzstLevelTv.setText(getString(R.string.level_count,1200));
			mJzzgLevelTv.setText(getString(R.string.level_count,1200));
			mTvDsfzLevel.setText(getString(R.string.level_count,1200));
			mTvMsblLevel.setText(getString(R.string.level_count,1200));
			mRpgLevelTv.setText(getString(R.string.average_battle,0));

			//重置为灰色
			mVipHeadIv.setImageResource(R.drawable.vip_head_befor);
			//重置为 没有VIP等级icon
			mVipLevelIv.setImageResource(0);
			mCosName.setTextColor(getResources().getColor(R.color.tieba_content_white));

			// Nulling the scores means onClick and setZhanjiData only see scores from the response
			// that follows.
			mFzstScore = null;mJzzgScore = null;mRpgScore = null;mDsfzScore = null;mMsblScore = null;
			addStartImage(0, ll_fzst_star);
			addStartImage(0, ll_jzsg_star);
			addStartImage(0, ll_dsfz_star);
			addStartImage(0, ll_msbl_star);
			// Each rank icon is reset to the one Constants returns for a score of 0.
			iv_fzst.setBackgroundResource(Constants.getduanweiIconValue(mCtx,0L));
			iv_jzzg.setBackgroundResource(Constants.getduanweiIconValue(mCtx,0L));
			iv_dsfz.setBackgroundResource(Constants.getduanweiIconValue(mCtx,0L));
			iv_msbl.setBackgroundResource(Constants.getduanweiIconValue(mCtx,0L));
			mLevelTv.setText("");
			mCosName.setText("");
			mGhTv.setText(getString(R.string.nothing));
			mZdTv.setText(getString(R.string.nothing));
			// With an area selected, the request server is set, the popup is built if needed, and
			// the content is shown. Without one, only the loading view is hidden.
			if(mNowArea!=null) {
				Constants.NetInterface.nowAreaServer = Constants.getAreaUrl(mNowArea.getArea_id());
				String area = Constants.getAreaValue(this,mNowArea.getArea_id());
				showWindow();
				mTvTitle.setText(area);
				title = area;
				mLoadingShow.setVisibility(View.GONE);
				mNodataShow.setVisibility(View.GONE);
				mContent.setVisibility(View.VISIBLE);
			}else{
				mLoadingShow.setVisibility(View.GONE);
			}

			// A request is sent only when roles exist. Otherwise the no-data view replaces the
			// content.
			if (mRoleInfoList != null && !mRoleInfoList.isEmpty() ) {
				MeRequestParam param = new MeRequestParam();
				// The request is keyed by the role id of the current area.
				param.userId = "" + mNowArea.getRole_id();

				QueryProfileAndHistoryRequest profileRequest = new QueryProfileAndHistoryRequest(
                        new Response.Listener<ProfileModelList>(){
                            @Override
                            public void onResponse(ProfileModelList arg0) {
                                // The loading dialog is dismissed on success and on error,
                                // matching the one shown when an area is picked.
                                CommonUI.MissLoadingDialog();
                                if (arg0 != null && arg0 != null) {
                                    ProfileModelList pml = arg0;
                                    // Only code "0" with data counts as success. Any other
                                    // response leaves the reset defaults on screen.
                                    if(pml.getCode().equals("0") && pml.getData()!=null)
                                    {
                                        phm = pml.getData();
                                        mZjModel = phm.getProfile();

                                        if(mZjModel!=null)
                                        {

                                            // For example, a level of 12 is shown as "Lv 12".
                                            mLevelTv.setText("Lv "+mZjModel.getLevel());
                                            mCosName.setText(mZjModel.getNickName());

                                            // VIP level above 0 lights the head badge, shows the
                                            // level icon and colours the name. Otherwise the grey
                                            // badge and white name set by the reset remain.
                                            if(mZjModel.getVipLevel() > 0){
                                                //VIP头像亮色
                                                mVipHeadIv.setImageResource(R.drawable.vip_head);
                                                //显示VIP等级
                                                mVipLevelIv.setImageResource(Constants.getVipLevelIconValue(mCtx,mZjModel.getVipLevel()));
                                                //根据VIP等级显示名字的颜色
                                                mCosName.setTextColor(getResources().getColor(Constants.getCosNameColorValue(mZjModel.getVipLevel())));
                                            }
                                            mLoadingShow.setVisibility(View.GONE);
                                            mNodataShow.setVisibility(View.GONE);
                                            mContent.setVisibility(View.VISIBLE);

                                            User_Head_Icon_Table headIcon_Table = new User_Head_Icon_Table(ZhanjiActivity.this);
                                            // Integer division picks the head icon table key. For
                                            // example, a lookface of 1234 looks up icon 123.
                                            UserHeadIconModel userHeadIconModel = headIcon_Table.getHeadIcon(mZjModel.getLookface() / 10);

                                            mImageLoader.displayImage(userHeadIconModel.getUrl(), mGameLogp, mDpOption);
                                        }
                                        if(phm!=null){
                                            // Legion and clan text is replaced only when the lists
                                            // are non-empty. Otherwise the "nothing" text from the
                                            // reset stays.
                                            if(phm.getLegions() != null && !phm.getLegions().isEmpty()){
                                                String value = StringUtils.listToString(phm.getLegions(), ',');
                                                mGhTv.setText(value);
                                            }
                                            if(phm.getClans() != null && !phm.getClans().isEmpty()){
                                                String value = StringUtils.listToString(phm.getClans(), ',');
                                                mZdTv.setText(value);
                                            }
                                            ArrayList<ScoresModel> scoresList = phm.getScores();

                                            // Each score is routed by its game mode code. A later
                                            // score with the same code overwrites an earlier one,
                                            // and unmatched codes are ignored. Code 1116 only sets
                                            // the average text and gets no icon or stars.
                                            if(scoresList!=null && !scoresList.isEmpty()){
                                                for (ScoresModel score:scoresList) {
                                                    if(score.getGameMode()== 1101){
                                                        mFzstScore = score;
                                                        mFzstLevelTv.setText(String.format(mCtx.getString(R.string.level_count), score.getScore()));
                                                        iv_fzst.setBackgroundResource(Constants.getduanweiIconValue(mCtx, score.getScore()));
                                                        // The star count comes from
                                                        // Constants.getStartNumbers for this score, and
                                                        // addStartImage draws it.
                                                        addStartImage(Constants.getStartNumbers(score.getScore()), ll_fzst_star);
                                                    }else if(score.getGameMode()== 1102){
                                                        mJzzgScore = score;
                                                        mJzzgLevelTv.setText(String.format(mCtx.getString(R.string.level_count), score.getScore()));
                                                        iv_jzzg.setBackgroundResource(Constants.getduanweiIconValue(mCtx, score.getScore()));
                                                        addStartImage(Constants.getStartNumbers(score.getScore()), ll_jzsg_star);
                                                    }else if(score.getGameMode()== 1109){
                                                        mDsfzScore = score;
                                                        mTvDsfzLevel.setText(String.format(mCtx.getString(R.string.level_count), score.getScore()));
                                                        iv_dsfz.setBackgroundResource(Constants.getduanweiIconValue(mCtx, score.getScore()));
                                                        addStartImage(Constants.getStartNumbers(score.getScore()), ll_dsfz_star);
                                                    }else if(score.getGameMode()== 1107){
                                                        mMsblScore = score;
                                                        mTvMsblLevel.setText(String.format(mCtx.getString(R.string.level_count), score.getScore()));
                                                        iv_msbl.setBackgroundResource(Constants.getduanweiIconValue(mCtx, score.getScore()));
                                                        addStartImage(Constants.getStartNumbers(score.getScore()), ll_msbl_star);
                                                    }else if(score.getGameMode()== 1116){
                                                        mRpgScore = score;
                                                        mRpgLevelTv.setText(mCtx.getString(R.string.average_battle, score.getScore()));
                                                    }
                                                }

                                            }
                                        }
										// The totals are computed after the loop, so they include
										// every mode score found in this response.
										setZhanjiData();

                                        // Rows from the previous load are removed before new ones
                                        // are added.
                                        mContentll.removeAllViews();
                                        List<HistoryModel> list = phm.getHistory();
                                        Hero_Table table = new Hero_Table(mCtx);
                                        if (list.size() > 0) {
                                            mNoHisTv.setVisibility(View.GONE);
                                            mContentll.setVisibility(View.VISIBLE);
                                            for (final HistoryModel hero : list) {
                                                //根据id获取英雄信息
                                                HeroModel heroModel = table.getHeroById(hero.getHeroType());
                                                if(heroModel == null){
                                                    continue;
                                                }
                                                View convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_history, null);
                                                TextView killcount = (TextView) convertView.findViewById(R.id.killcountTv);
                                                TextView deathcount = (TextView) convertView.findViewById(R.id.deathcountTv);
                                                TextView helpcount = (TextView) convertView.findViewById(R.id.helpcountTv);
                                                TextView gametype = (TextView) convertView.findViewById(R.id.gametype);
                                                TextView result = (TextView) convertView.findViewById(R.id.result);
                                                TextView timeTv = (TextView) convertView.findViewById(R.id.timeTv);
                                                // The game time is turned into a string and
                                                // formatted by TimeUtil.
                                                timeTv.setText(TimeUtil.specialDateToStr("" + hero.getGameTime()));
                                                gametype.setText(hero.getGameModeName());
                                                ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
                                                mImageLoader.displayImage(heroModel.getIcon(), iv, mDpOption);
                                                // KHA, DA and SAA are shown exactly as received,
                                                // converted to text.
                                                killcount.setText("" + hero.getKHA());
                                                deathcount.setText("" + hero.getDA());
                                                helpcount.setText("" + hero.getSAA());
                                                result.setText(Constants.getGameResultValue(mCtx, hero.getResult()));

                                                // 结果为0、4时用胜利样式，2、3时用逃跑样式，其余用失败样式
                                                if(hero.getResult() == 0 || hero.getResult() == 4){
                                                    result.setTextColor(mCtx.getResources().getColor(R.color.hero_type_green));
                                                    killcount.setTextColor(mCtx.getResources().getColor(R.color.hero_type_green));
                                                    deathcount.setTextColor(mCtx.getResources().getColor(R.color.hero_type_green));
                                                    helpcount.setTextColor(mCtx.getResources().getColor(R.color.hero_type_green));
                                                    result.setBackgroundResource(R.drawable.game_result_win_bg);
                                                }else{
                                                    if(hero.getResult() == 2 || hero.getResult() == 3){
                                                        result.setTextColor(mCtx.getResources().getColor(R.color.tieba_time_white));
                                                        killcount.setTextColor(mCtx.getResources().getColor(R.color.tieba_time_white));
                                                        deathcount.setTextColor(mCtx.getResources().getColor(R.color.tieba_time_white));
                                                        helpcount.setTextColor(mCtx.getResources().getColor(R.color.tieba_time_white));
                                                        result.setBackgroundResource(R.drawable.game_result_escape_bg);
                                                    }else{
                                                        result.setTextColor(mCtx.getResources().getColor(R.color.hero_type_red));
                                                        killcount.setTextColor(mCtx.getResources().getColor(R.color.hero_type_red));
                                                        deathcount.setTextColor(mCtx.getResources().getColor(R.color.hero_type_red));
                                                        helpcount.setTextColor(mCtx.getResources().getColor(R.color.hero_type_red));
                                                        result.setBackgroundResource(R.drawable.game_result_fail_bg);
                                                    }
                                                }

                                                // The row's tag holds its HistoryModel. The click
                                                // handler reads it back, so each row opens its own
                                                // match.
                                                convertView.setTag(hero);
                                                mContentll.addView(convertView);

                                                convertView.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Bundle b = new Bundle();
                                                        HistoryModel heroModel = (HistoryModel) view.getTag();
                                                        b.putParcelable("id", heroModel);
                                                        b.putBoolean("isme",isMe);
                                                        // The match and the owner flag go in a Bundle under
                                                        // "zj". The match is stored as a Parcelable with the
                                                        // key "id".
                                                        toDetail.putExtra("zj", b);
                                                        startActivity(toDetail);
                                                    }
                                                });
                                            }
                                        } else {
                                            // Empty history shows a message instead of rows, and
                                            // other users' pages get the no_play3 text.
                                            mNoHisTv.setVisibility(View.VISIBLE);
                                            if (!mUid.equals(CosApp.getmTiebaUser().getUid())){
                                                mNoHisTv.setText(getString(R.string.no_play3));
                                            }
                                            mContentll.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                // On a failed request the widgets keep the defaults written by the
                                // reset, and a toast describes the error.
                                CommonUI.MissLoadingDialog();
								CommonUI.toastVolleyError(mCtx, arg0);
                            }
                        }, param);
				// The request runs on mRequestQuee, which comes from BaseNetActivity.
				mRequestQuee.add(profileRequest);
			}else{
				// No roles means there is nothing to request. Other users' pages get the
				// othernodata text instead of the layout default.
				mContent.setVisibility(View.GONE);
				mNodataShow.setVisibility(View.VISIBLE);
				if (!mUid.equals(CosApp.getmTiebaUser().getUid())) {
					mNoDataTV.setText(getResources().getString(R.string.othernodata));
				}
				mLoadingShow.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sums seven counters across the five mode scores, where a null mode adds nothing. For
	 * example, an MVP of 3 in fzst and 2 in jzzg with the other modes null shows 5. After a failed
	 * or empty load every total shows 0.
	 */
	private void setZhanjiData() {
		int mvpData = 0,podiData = 0,pianjiangData = 0,poyingData = 0,fuhaoData = 0,yinglingData = 0,xishengData = 0;
		if (null != mFzstScore) {
			mvpData += mFzstScore.getMVP();
			podiData += mFzstScore.getPD();
			pianjiangData += mFzstScore.getPJ();
			poyingData += mFzstScore.getPY();
			fuhaoData += mFzstScore.getFH();
			yinglingData += mFzstScore.getYL();
			xishengData += mFzstScore.getXS();
		}
		if (null != mJzzgScore) {
			mvpData += mJzzgScore.getMVP();
			podiData += mJzzgScore.getPD();
			pianjiangData += mJzzgScore.getPJ();
			poyingData += mJzzgScore.getPY();
			fuhaoData += mJzzgScore.getFH();
			yinglingData += mJzzgScore.getYL();
			xishengData += mJzzgScore.getXS();
		}
		if (null != mDsfzScore) {
			mvpData += mDsfzScore.getMVP();
			podiData += mDsfzScore.getPD();
			pianjiangData += mDsfzScore.getPJ();
			poyingData += mDsfzScore.getPY();
			fuhaoData += mDsfzScore.getFH();
			yinglingData += mDsfzScore.getYL();
			xishengData += mDsfzScore.getXS();
		}
		if (null != mMsblScore) {
			mvpData += mMsblScore.getMVP();
			podiData += mMsblScore.getPD();
			pianjiangData += mMsblScore.getPJ();
			poyingData += mMsblScore.getPY();
			fuhaoData += mMsblScore.getFH();
			yinglingData += mMsblScore.getYL();
			xishengData += mMsblScore.getXS();
		}
		if (null != mRpgScore) {
			mvpData += mRpgScore.getMVP();
			podiData += mRpgScore.getPD();
			pianjiangData += mRpgScore.getPJ();
			poyingData += mRpgScore.getPY();
			fuhaoData += mRpgScore.getFH();
			yinglingData += mRpgScore.getYL();
			xishengData += mRpgScore.getXS();
		}
		// Every total uses the same zj_parten format string.
		mTvMVP.setText(getString(R.string.zj_parten,mvpData));
		mTvPodi.setText(getString(R.string.zj_parten,podiData));
		mTvPianJiang.setText(getString(R.string.zj_parten,pianjiangData));
		mTvPoYing.setText(getString(R.string.zj_parten,poyingData));
		mTvFuHao.setText(getString(R.string.zj_parten,fuhaoData));
		mTvYingLing.setText(getString(R.string.zj_parten,yinglingData));
		mTvXiSheng.setText(getString(R.string.zj_parten,xishengData));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Adds nothing beyond the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rebuilds the row of stars: num filled stars, then blank slots up to 3. For example, 2 gives
	 * two filled and one blank, 0 or a negative number gives three blanks, and 5 gives five filled
	 * with no blanks.
	 */
	private void addStartImage(int num, LinearLayout ll){
		ll.removeAllViews();
		if(num > 0) {
			for (int i = 0; i < num; i++) {
				// Filled stars get R.drawable.start. Blank slots keep whatever image the
				// view_start layout defines.
				View view = LayoutInflater.from(mCtx).inflate(R.layout.view_start, null);
				ImageView iv = (ImageView) view.findViewById(R.id.stars);
				iv.setImageResource(R.drawable.start);
				ll.addView(view);
			}
			if (num < 3) {
				for (int i = 0; i < 3 - num; i++) {
					View view = LayoutInflater.from(mCtx).inflate(R.layout.view_start, null);
					ll.addView(view);
				}
			}
		} else {
			for (int i = 0; i < 3; i++) {
				View view = LayoutInflater.from(mCtx).inflate(R.layout.view_start, null);
				ll.addView(view);
			}
		}
	}

}
