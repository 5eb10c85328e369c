/*
 * Builds a five-panel discovery screen: the user's recent heroes with news and tieba posts for the
 * selected one, a filterable hero list, the week's free heroes, a grid of final items and a PVE
 * map list. inflateView binds every panel's widgets and then calls setData, which loads each
 * panel, shows the recent-hero panel and installs a tab listener that shows one panel per known
 * tab id. The recent-hero panel runs a chain of queued requests: person info, then profile
 * history, then news for a hero, then tieba posts when a tieba user exists. Hero filtering is
 * driven by two sets of boolean toggles that the click handlers flip and the two search methods
 * read to rebuild the list adapter. The free-hero panel downloads a script on a background task
 * and parses it with regular expressions.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.HeroDetailFragment;
import com.nd.cosbox.adapter.HeroListAdapter;
import com.nd.cosbox.adapter.HeroNewsAdapter;
import com.nd.cosbox.adapter.HeroTiebaAdapter;
import com.nd.cosbox.adapter.ItemsAdapter;
import com.nd.cosbox.adapter.PVEMapAndCircleListAdapter;
import com.nd.cosbox.business.DongTaiPersonRequest;
import com.nd.cosbox.business.HeroTiebaListRequest;
import com.nd.cosbox.business.NewsListRequest;
import com.nd.cosbox.business.QueryProfileAndHistoryRequest;
import com.nd.cosbox.business.deal.BaseRequestHandler;
import com.nd.cosbox.business.model.DongTaiPersonModel;
import com.nd.cosbox.business.model.HistoryModel;
import com.nd.cosbox.business.model.MeRequestParam;
import com.nd.cosbox.business.model.NewsList;
import com.nd.cosbox.business.model.ProfileModelList;
import com.nd.cosbox.business.model.RoleArea;
import com.nd.cosbox.business.model.Tieba;
import com.nd.cosbox.business.model.TiebaList;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.database.table.Item_Table;
import com.nd.cosbox.database.table.PVE_map_Table;
import com.nd.cosbox.fragment.base.BaseNetLazyLoadFragment;
import com.nd.cosbox.model.HeroModel;
import com.nd.cosbox.model.ItemModel;
import com.nd.cosbox.model.ItemTypeModel;
import com.nd.cosbox.model.PVEMapModel;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.Myscrollview;
import com.nd.cosbox.widget.NestRadioGroup;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stickygridheaders.StickyGridHeadersGridView;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * mActivity and mRequestQuee are not declared here, so they come from the base class;
 * setOnClickListener(this) below also needs the base to be a View.OnClickListener, whose onClick
 * is overridden here.
 */
public class DiscoveryFragment extends BaseNetLazyLoadFragment  {
	RadioButton mRbHero;
	RadioButton mRbWeekFree;
	RadioButton mRbPVEMap;
	RadioButton mRItemFinal;
	/**
	 * Filled by initPveData from the map table, with two extra entries inserted at indexes 8 and
	 * 9.
	 */
	List<PVEMapModel> mPVEMapList;
	NestRadioGroup mRgTab;
	
	private View recentHeroView;
	private View weekView;
	private View heroView;
	private View itemView;
	private View pveView;
	
	
	/**
	 * Only the width is read in this class, to size the PVE map tiles.
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	//英雄一览页的公用变量
	public EditText mKeyWord;
	/**
	 * Last keyword the text watcher acted on; a new search runs only when the trimmed text differs
	 * from it, so repeated watcher calls with the same text do nothing.
	 */
	private String tagKey;
	/**
	 * Trimmed keyword read from mKeyWord at the start of each search.
	 */
	private String condition;
	/**
	 * When set, it is copied into every HeroListAdapter this class builds; it must be set before
	 * the view is inflated to reach the first adapter, made in initHeroData.
	 */
	public HeroListAdapter.OnItemClickListner onItemClickListner;
	public StickyGridHeadersGridView mLlTypeGv;
	private ItemsAdapter mItemAdapter;
	
    /**
     * The three lists are filled by initItemData, which appends without clearing them: mItems
     * holds the items group after group, mGroupNumList the size of each group in that order, and
     * mItemTypes the four group headers with codes 0 to 3.
     */
    public List<ItemModel> mItems=new ArrayList<ItemModel>();
	public List<Integer> mGroupNumList=new ArrayList<Integer>();
	public List<ItemTypeModel> mItemTypes=new ArrayList<ItemTypeModel>();
	
	//英雄搜索栏相关
	public View mCover;
	public LinearLayout mSearchArea;
	private HeroListAdapter mNewAdapter;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mDpOption;
	private Hero_Table heroDao;
	/**
	 * True while the search area and its cover are shown; clickForSearch flips it and every search
	 * sets it back to false.
	 */
	boolean isOpenSearch=false;
	/**
	 * Passed to the adapter when no filter is active; searchByCondition passes true instead
	 * whenever a keyword or toggle is active.
	 */
	public boolean isShowHeadView=false;//是否展示faceIcon和名字的标头
	
	
	public ImageView mClear;
	/**
	 * First row of filter buttons; searchByCondition styles each one by background and text
	 * colour.
	 */
	public TextView mJzBtn,mYcBtn,mTjBtn,mHqBtn,mBfBtn,mKzBtn,mYzBtn,mTkBtn;
	/**
	 * Second row of filter buttons; searchByCondition1 styles these through the selected state and
	 * the matching cancel label.
	 */
	public TextView mJzBtn1,mYcBtn1,mTjBtn1,mHqBtn1,mBfBtn1,mKzBtn1,mYzBtn1,mTkBtn1;
	public TextView mJzCancel,mYcCancel,mTjCancel,mHqCancel,mBfCancel,mKzCancel,mYzCancel,mTkCancel;
	/**
	 * Toggle state of the first row; only searchByCondition reads it, so the two rows never
	 * combine into one query.
	 */
	boolean isJz=false,isYc=false,isTj=false,isKz=false,isYz=false,isTk=false,isHq=false,isBf=false;
	/**
	 * Toggle state of the second row, read only by searchByCondition1.
	 */
	boolean isJz1=false,isYc1=false,isTj1=false,isKz1=false,isYz1=false,isTk1=false,isHq1=false,isBf1=false;

	PinnedHeaderListView mPVEMapListView;
	public PinnedHeaderListView mHeroList;
	/**
	 * Recent heroes after removing duplicate names; index 0 to 3 maps to the slots first to four,
	 * and OnClickRecentHero reads it by that index.
	 */
	private ArrayList<HeroModel> recentHeroList;
	GridView mHerosGridView;
	private NoScrollListView gList,lvTieba;//攻略列表+贴吧列表
	/**
	 * The *_b images mark which slot is selected; exactly one is made visible by a slot click.
	 */
	private ImageView firstIv,secondIv,thirdIv,fourIv,first_b,second_b,third_b,four_b;
	private TextView firstTv,secondTv,thirdTv,fourTv;
	private LinearLayout lyNodata,lyContent;
	private TextView tvNodata;
	private LinearLayout first,second,third,four;//头像区
	private LinearLayout lyNoGl;
	private Myscrollview myscrollview;
	/**
	 * Shared with mAdapter, which holds the same list object; each news response clears and
	 * refills it before setList.
	 */
	private List<NewsList.NewsEntry> mGlList=new ArrayList<NewsList.NewsEntry>();
	private HeroNewsAdapter mAdapter;
	private HeroTiebaAdapter mTiebaAdapter;
	/**
	 * Shared in the same way with mTiebaAdapter.
	 */
	private List<Tieba> tiebaList=new ArrayList<Tieba>();
	private DongTaiPersonModel mPersonModel;
	private RoleArea mNowArea;
	/**
	 * One listener instance serves all four slots and tells them apart by view id.
	 */
	private OnClickRecentHero onClickRecentHero = new OnClickRecentHero();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering in onCreate means area events can arrive before inflateView has bound the
		// views, which is why the event handler checks first_b for null; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.hero_main, null);
		heroView = view.findViewById(R.id.hero_layout);
		mRgTab = (NestRadioGroup) view.findViewById(R.id.rgTab);
		mRbHero = (RadioButton) view.findViewById(R.id.rbTabHero);
		mRbWeekFree = (RadioButton) view.findViewById(R.id.rbTabWeekFree);
		mRItemFinal = (RadioButton) view.findViewById(R.id.rbTabItemFinal);
		mRbPVEMap = (RadioButton) view.findViewById(R.id.rbTabPVEMap);
		// The loader and its options are used for recent-hero icons and the free-hero grid cells.
		mImageLoader=ImageLoader.getInstance();
		mDpOption=CosApp.getDefaultImageOptions();
		
		// Metrics of the default display in pixels.
		DisplayMetrics dm = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	    mScreenWidth = dm.widthPixels;
	    mScreenHeight = dm.heightPixels;
	    
		// The order here matters: setData, called at the end, uses widgets bound by initHeroView,
		// initRecentHeroView and initItemView and the PVE list view, so all of them must be found
		// before it runs.
		initHeroView(heroView);
		weekView = view.findViewById(R.id.weekhero_fragment);
		// initWeekHeroView also starts the free-hero download, so that request is sent as soon as
		// the view is created.
		initWeekHeroView(weekView);
		
		recentHeroView = view.findViewById(R.id.recent_hero_layout);
		initRecentHeroView();
		
		// 最终装备
		itemView = view.findViewById(R.id.finalitem_fragment);
		initItemView(itemView);
		// PVE地图列表
		pveView = view.findViewById(R.id.pvemap_fragment);
		mPVEMapListView = (PinnedHeaderListView) pveView
				.findViewById(R.id.pve_map_list);
		setData();
				
		return view;
	}
	
	/**
	 * Binds the recent-hero widgets, then setGlData attaches adapters over mGlList and tiebaList
	 * so later responses only have to refill those lists.
	 */
	private void initRecentHeroView(){
		gList=(NoScrollListView) recentHeroView.findViewById(R.id.gl_list);
		lvTieba=(NoScrollListView) recentHeroView.findViewById(R.id.lv_tieba);
		firstIv=(ImageView) recentHeroView.findViewById(R.id.first_iv);
		secondIv=(ImageView) recentHeroView.findViewById(R.id.second_iv);
		thirdIv=(ImageView) recentHeroView.findViewById(R.id.third_iv);
		fourIv=(ImageView) recentHeroView.findViewById(R.id.four_iv);
		
		first_b=(ImageView) recentHeroView.findViewById(R.id.first_b);
		second_b=(ImageView) recentHeroView.findViewById(R.id.second_b);
		third_b=(ImageView) recentHeroView.findViewById(R.id.third_b);
		four_b=(ImageView) recentHeroView.findViewById(R.id.four_b);
		
		
		firstTv=(TextView) recentHeroView.findViewById(R.id.first_tv);
		secondTv=(TextView) recentHeroView.findViewById(R.id.second_tv);
		thirdTv=(TextView) recentHeroView.findViewById(R.id.third_tv);
		fourTv=(TextView) recentHeroView.findViewById(R.id.four_tv);
		lyNodata=(LinearLayout) recentHeroView.findViewById(R.id.ly_nodata);
		lyContent=(LinearLayout) recentHeroView.findViewById(R.id.ly_content);
		tvNodata=(TextView) recentHeroView.findViewById(R.id.nodata_text);
		first=(LinearLayout) recentHeroView.findViewById(R.id.first);
		second=(LinearLayout) recentHeroView.findViewById(R.id.second);
		third=(LinearLayout) recentHeroView.findViewById(R.id.third);
		four=(LinearLayout) recentHeroView.findViewById(R.id.four);
		lyNoGl=(LinearLayout) recentHeroView.findViewById(R.id.ly_nogl);
		myscrollview=(Myscrollview) recentHeroView.findViewById(R.id.scroll_view);
		
		setGlData();
		
	}
	@Override
	public void setData() {
		super.setData();
		Log.i("sgl", "软加载");
		loadUserForRecent();
		initHeroData();
		initItemData();
		initPveData();
		
		recentHeroView.setVisibility(View.VISIBLE);
		weekView.setVisibility(View.GONE);
		heroView.setVisibility(View.GONE);
		itemView.setVisibility(View.GONE);
		pveView.setVisibility(View.GONE);
		
		mRgTab.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(NestRadioGroup group, int checkedId) {
				// Text sizes are updated before visibility, for every checked id, including ids
				// matched by no branch below.
				updateTabStyles(mRgTab, checkedId);

				// Each branch shows one panel and hides the other four; all branches except the
				// recent-hero one also send an analytics event.
				if (checkedId == R.id.rbTabRecentHero) {
					recentHeroView.setVisibility(View.VISIBLE);
					weekView.setVisibility(View.GONE);
					heroView.setVisibility(View.GONE);
					itemView.setVisibility(View.GONE);
					pveView.setVisibility(View.GONE);
				} else if (checkedId == R.id.rbTabHero) {
					recentHeroView.setVisibility(View.GONE);
					weekView.setVisibility(View.GONE);
					heroView.setVisibility(View.VISIBLE);
					itemView.setVisibility(View.GONE);
					pveView.setVisibility(View.GONE);
					MobclickAgent.onEvent(mActivity, "hero_tab");
				} else if (checkedId == R.id.rbTabWeekFree) {
					recentHeroView.setVisibility(View.GONE);
					weekView.setVisibility(View.VISIBLE);
					heroView.setVisibility(View.GONE);
					itemView.setVisibility(View.GONE);
					pveView.setVisibility(View.GONE);
					MobclickAgent.onEvent(mActivity, "hero_week");
				} else if (checkedId == R.id.rbTabItemFinal) {
					recentHeroView.setVisibility(View.GONE);
					weekView.setVisibility(View.GONE);
					heroView.setVisibility(View.GONE);
					itemView.setVisibility(View.VISIBLE);
					pveView.setVisibility(View.GONE);
					MobclickAgent.onEvent(mActivity, "hero_item");
				} else if (checkedId == R.id.rbTabPVEMap) {
					recentHeroView.setVisibility(View.GONE);
					weekView.setVisibility(View.GONE);
					heroView.setVisibility(View.GONE);
					itemView.setVisibility(View.GONE);
					pveView.setVisibility(View.VISIBLE);
					MobclickAgent.onEvent(mActivity, "hero_pve");
				}
				
			}
			
		});
	}
	
	
	/**
	 * Three outcomes: not logged in shows the no-login text and the no-data panel; logged in
	 * without a tieba user or with an empty uid shows the no-data panel with whatever text
	 * tvNodata already had; otherwise a person request is queued and DealSuccessRequest continues
	 * the chain.
	 */
	void loadUserForRecent(){
		if (!CosApp.isLogin()) {
			tvNodata.setText(mActivity.getResources().getString(R.string.no_login));
			clearData();
		}else{
	    	DongTaiPersonRequest.PostParam param = new DongTaiPersonRequest.PostParam();
	    	// Only the uid is checked for emptiness; the sid is sent as it is.
	    	if(CosApp.getmTiebaUser()!=null&&!StringUtils.isEmpty(CosApp.getmTiebaUser().getUid())){
	    		param.params.sid = CosApp.getmTiebaUser().getSid();
	    		param.params.uid = CosApp.getmTiebaUser().getUid();
	    		
	    		// The same handler object is passed as both the success and the error listener.
	    		DealSuccessRequest dealSuccessRequest = new DealSuccessRequest();
	    		DongTaiPersonRequest postRequest = new DongTaiPersonRequest(dealSuccessRequest, dealSuccessRequest, param);
	    		mRequestQuee.add(postRequest);
	    	}else{
	    		clearData();
	    	}
		}
	}
	/**
	 * clearData and showData are exact opposites, switching between the no-data panel and the
	 * content panel.
	 */
	private void clearData(){
			lyNodata.setVisibility(View.VISIBLE);
			lyContent.setVisibility(View.GONE);
	}
	private void showData(){
		lyNodata.setVisibility(View.GONE);
		lyContent.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A stored role id of 0 ends the chain at once with the no-data panel; otherwise the profile
	 * and history request is built for that role.
	 */
	private void initRescentHero(){
		mNowArea=CommonUtils.getRoleArea(CosApp.mCtx);
		if(mNowArea.getRole_id()==0){
			clearData();
			return;
		}
		// Writes a static field shared by the app from the area id; it is set before the request
		// below is created.
		Constants.NetInterface.nowAreaServer=Constants.getAreaUrl(mNowArea.getArea_id());
		MeRequestParam param=new MeRequestParam();
		param.userId=""+mNowArea.getRole_id();
		QueryProfileAndHistoryRequest profileRequest=new QueryProfileAndHistoryRequest(new Response.Listener<ProfileModelList>() {

			@Override
			public void onResponse(ProfileModelList response) {
				// The loading dialog is dismissed on both the success and the error path.
				CommonUI.MissLoadingDialog();
				if(null==response||null==response){
					return;
				}
				ProfileModelList profileList=response;
				// A code other than "0", or missing data, returns without changing which panel is
				// shown.
				if(response.getCode().equals("0")){
					if(null==response.getData()){
						return;
					}
					ProfileModelList.ProfileAndHistoryModel phm=profileList.getData();
					List<HistoryModel> list=phm.getHistory();
					Hero_Table table=new Hero_Table(CosApp.mCtx);
					// An empty history shows the no-data panel.
					if(list.size()>0){
						recentHeroList=new ArrayList<HeroModel>();
						for (HistoryModel hero: list) {
							// Entries with hero type 0 are skipped; a type with no row in the hero
							// table ends the whole loop, so later history entries are not added.
							if (hero.getHeroType()==0) {
								continue;
							}
							HeroModel heroModel=table.getHeroById(hero.getHeroType());
							if (heroModel==null) {
								break;
							}
							recentHeroList.add(heroModel);
						}
						// Keeps the first hero of each name in history order; names A, B, A, C
						// give A, B, C.
						List<String> newList=new ArrayList<String>();
						List<HeroModel> newModelList=new ArrayList<HeroModel>();
						
						for (HeroModel model : recentHeroList) {
							if (!newList.contains(model.getName())) {
								newList.add(model.getName());
								newModelList.add(model);
							}
						}
						recentHeroList.clear();
						recentHeroList.addAll(newModelList);
						// At most four slots are filled; with six unique heroes only indexes 0 to
						// 3 are shown.
						int size=recentHeroList.size();
						if(size>4){
							size=4;
						}
						for (int j = 0; j < size; j++) {
							// Only the first slot gets its marker shown and its news loaded, so
							// the first hero is selected by default; slots past the list size keep
							// their earlier visibility.
							if(j==0){
								first_b.setVisibility(View.VISIBLE);
								mImageLoader.displayImage(recentHeroList.get(0).getIcon(), firstIv, mDpOption);
								firstTv.setText(recentHeroList.get(0).name);
								first.setVisibility(View.VISIBLE);
								loadGl(recentHeroList.get(0));
								first.setOnClickListener(onClickRecentHero);
							}else if(j==1){
								mImageLoader.displayImage(recentHeroList.get(1).getIcon(), secondIv, mDpOption);
								secondTv.setText(recentHeroList.get(1).name);
								second.setOnClickListener(onClickRecentHero);
								second.setVisibility(View.VISIBLE);
							}else if(j==2){
								mImageLoader.displayImage(recentHeroList.get(2).getIcon(), thirdIv, mDpOption);
								thirdTv.setText(recentHeroList.get(2).name);
								third.setOnClickListener(onClickRecentHero);
								third.setVisibility(View.VISIBLE);
							}else if(j==3){
								mImageLoader.displayImage(recentHeroList.get(3).getIcon(), fourIv, mDpOption);
								fourTv.setText(recentHeroList.get(3).name);
								four.setOnClickListener(onClickRecentHero);
								four.setVisibility(View.VISIBLE);
							}
						}
						
						// A history made only of type-0 entries leaves the list empty and shows
						// the no-data panel.
						if(null==recentHeroList){
							clearData();
							return;
						}
						if(recentHeroList.size()==0){
							clearData();
							return;
						}
						showData();
					}else{
						clearData();
					}
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUI.MissLoadingDialog();
				CommonUI.toastVolleyError(CosApp.mCtx, error);
			}
		}, param);
		mRequestQuee.add(profileRequest);
	}
	
	/**
	 * Shows the marker of the tapped slot, hides the other three, and loads news for the hero at
	 * the same index; listeners are attached only to slots filled from recentHeroList.
	 */
	class OnClickRecentHero implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v.getId()==first.getId()){
				first_b.setVisibility(View.VISIBLE);
				second_b.setVisibility(View.GONE);
				third_b.setVisibility(View.GONE);
				four_b.setVisibility(View.GONE);
				loadGl(recentHeroList.get(0));
				
			}else if(v.getId()==second.getId()){
				first_b.setVisibility(View.GONE);
				second_b.setVisibility(View.VISIBLE);
				third_b.setVisibility(View.GONE);
				four_b.setVisibility(View.GONE);
				loadGl(recentHeroList.get(1));
			}else if(v.getId()==third.getId()){
				first_b.setVisibility(View.GONE);
				second_b.setVisibility(View.GONE);
				third_b.setVisibility(View.VISIBLE);
				four_b.setVisibility(View.GONE);
				loadGl(recentHeroList.get(2));
			}else if(v.getId()==four.getId()){
				first_b.setVisibility(View.GONE);
				second_b.setVisibility(View.GONE);
				third_b.setVisibility(View.GONE);
				four_b.setVisibility(View.VISIBLE);
				loadGl(recentHeroList.get(3));
			}
		}
	}
	/**
	 * 加载新闻和贴吧数据
	 * @param hero
	 */
	private void loadGl(HeroModel hero){
		// Queues a news request with 0, the hero's channel as a string and a fixed list key. The
		// response refills mGlList; with a tieba user, requestTieba then decides what is visible,
		// otherwise the scroll view is shown only when news exists and the panels are left as they
		// are when it is empty.
		NewsListRequest request=new NewsListRequest(new Response.Listener<NewsList>() {

			@Override
			public void onResponse(NewsList response) {
				if(null==response||null==response){
					return;
				}
				mGlList.clear();
				mGlList.addAll(response.indexdata);
				mAdapter.setList(mGlList);
				
				if(CosApp.getmTiebaUser()!=null){
					requestTieba(hero);
				}else{
					if(mGlList.size()>0){
						lyNoGl.setVisibility(View.GONE);
						lvTieba.setVisibility(View.GONE);
						myscrollview.setVisibility(View.VISIBLE);
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUI.toastVolleyError(mActivity, error);
			}
		}, 0, String.valueOf(hero.getChannel()), "yxgl_list");
		mRequestQuee.add(request);
	}
	
	/**
	 * 请求官方贴吧列表
	 * @param hero
	 */
	private void requestTieba(final HeroModel hero){
		// Asks for the first page of tieba posts for the hero's name with the user's sid; callers
		// must make sure a tieba user exists, since its sid is read here.
		HeroTiebaListRequest.PostParam param=new HeroTiebaListRequest.PostParam();
		param.params.start=0;
		param.params.sid=CosApp.getmTiebaUser().getSid();
		param.params.heroname=hero.getName();
		
		HeroTiebaListRequest request=new HeroTiebaListRequest(new Response.Listener<TiebaList>() {

			@Override
			public void onResponse(TiebaList response) {
				// The tieba list stays hidden unless the response carries data.
				tiebaList.clear();
				lvTieba.setVisibility(View.GONE);
				if(null!=response.getData()){
					tiebaList.addAll(response.getData());	
					lvTieba.setVisibility(View.VISIBLE);
				}
				
				mTiebaAdapter.setList(tiebaList);
				// loadGl refilled mGlList before calling this, so the check sees the current
				// hero's news; only when both lists are empty is the no-guide panel shown.
				if(tiebaList.size()==0&&mGlList.size()==0){
					myscrollview.setVisibility(View.GONE);
					lyNoGl.setVisibility(View.VISIBLE);
				}else{
					myscrollview.setVisibility(View.VISIBLE);
					lyNoGl.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUI.toastVolleyError(mActivity, error);
			}
		}, param);
		mRequestQuee.add(request);
	}
	
	/**
	 * Each adapter is given the same list object this class refills later.
	 */
	private void setGlData(){
		mAdapter=new HeroNewsAdapter(mActivity, mGlList, R.layout.item_news);
		gList.setAdapter(mAdapter);
		mTiebaAdapter=new HeroTiebaAdapter(mActivity, tiebaList, R.layout.item_hero_tieba);
		lvTieba.setAdapter(mTiebaAdapter);
	}
	
	private void initPveData() {
		// The two add calls below insert at indexes 8 and 9, so the table must return at least
		// eight maps or add throws IndexOutOfBoundsException; with twelve maps, old entries 8 to
		// 11 move to 10 to 13.
		mPVEMapList = new PVE_map_Table(mActivity).getPVEMapList();

		PVEMapModel shopModel = new PVEMapModel();
		shopModel.setCode(400);
		shopModel.setName(getResources().getString(R.string.rywp));
		shopModel.setType((byte) 2);
		shopModel.setIcon("rywp.jpg");
		mPVEMapList.add(8, shopModel);

		PVEMapModel rankModel = new PVEMapModel();
		rankModel.setCode(410);
		rankModel.setName(getResources().getString(R.string.rydj));
		rankModel.setType((byte) 2);
		rankModel.setIcon("rydj.jpg");
		mPVEMapList.add(9, rankModel);

		
		CommonAdapter<PVEMapModel> mAdapter = new CommonAdapter<PVEMapModel>(
				mActivity, mPVEMapList, R.layout.item_pve_map,
				R.layout.pve_map_list_header) {

			@Override
			public void convert(ViewHolder holder, PVEMapModel model) {
				ImageView imageView = holder.getView(R.id.pve_map_icon);
				ViewGroup.LayoutParams param = imageView.getLayoutParams();
				// Tiles are half the screen width less 20 pixels, at 16:9; a 1080-pixel screen
				// gives (1080-20)/2 = 530 wide and 530*9/16 = 298 high after integer division.
				param.width = (int)((mScreenWidth - 20) / 2);
				param.height = (int)(param.width * 9 / 16);
				imageView.setLayoutParams(param);

				String preUrl = model.getIcon();
				if(!TextUtils.isEmpty(preUrl)){
					// The icon name loses ".jpg" and is lowercased, so "rywp.jpg" becomes
					// "raw/rywp", which is then looked up as a raw resource in the app package.
					String icon = "raw/"+preUrl.replace(".jpg", "").toLowerCase();
					int resID = getActivity().getResources().getIdentifier(icon, null, getActivity().getPackageName());
					Bitmap bitmap = BitmapFactory.decodeStream(getActivity().getResources().openRawResource(resID)); 
					imageView.setImageBitmap(bitmap);
				}
				TextView titleView = holder.getView(R.id.pve_map_name);
				titleView.setText(model.getName());
			}

			@Override
			public int convertHeaderId(PVEMapModel model) {
				// Maps are grouped under headers by their type byte.
				return model.type;
			}

			@Override
			public void convertHeader(ViewHolder holder, PVEMapModel model) {
				TextView titleView = holder.getView(R.id.pve_map_header_name);
				long headerId = model.getType();
				// Types 1, 2 and 3 set a header title; any other type leaves the header text as it
				// was.
				switch ((int) headerId) {
				case 1:
					titleView.setText(R.string.slfb);
					break;
				case 2:
					titleView.setText(R.string.ryzc);
					break;
				case 3:
					titleView.setText(R.string.shzsd);
					break;
				}
			}
		};

		// The pinned-header list is driven by this adapter over the same map list.
		PVEMapAndCircleListAdapter pveAdapter = new PVEMapAndCircleListAdapter(
				mPVEMapList, mActivity, false, mPVEMapListView);
		mPVEMapListView.setAdapter(pveAdapter);

	}

	/**
	 * Binds the sticky item grid; the all-items label starts ItemFragment as an activity.
	 */
	private void initItemView(View view) {
		mLlTypeGv=(StickyGridHeadersGridView) view.findViewById(R.id.itemlist);
		view.findViewById(R.id.allTv).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent toDetailIntent = new Intent(mActivity,ItemFragment.class);
				startActivity(toDetailIntent);
			}
			
		});
	}
	/**
	 * Builds four item groups with codes 0 to 3, each from a fixed WHERE clause, tags each item
	 * with its group code, then flattens them in group order. If every listed code exists, the
	 * sizes are 5, 5, 5 and 2, so positions 0-4 form group 0, 5-9 group 1, 10-14 group 2 and 15-16
	 * group 3.
	 */
	private void initItemData(){
		Item_Table itemDao = new Item_Table(mActivity);
		
		ItemTypeModel type_wl=new ItemTypeModel();
		type_wl.setCode(0);
		type_wl.setName(getResources().getString(R.string.wl_final));
		ItemTypeModel type_fx=new ItemTypeModel();
		type_fx.setCode(1);
		type_fx.setName(getResources().getString(R.string.fx_final));
		ItemTypeModel type_tk=new ItemTypeModel();
		type_tk.setCode(2);
		type_tk.setName(getResources().getString(R.string.tank_final));
		ItemTypeModel type_fz=new ItemTypeModel();
		type_fz.setCode(3);
		type_fz.setName(getResources().getString(R.string.fz_final));
		
		mItemTypes.add(type_wl);
		mItemTypes.add(type_fx);
		mItemTypes.add(type_tk);
		mItemTypes.add(type_fz);
		
		//物理
		List<ItemModel> wlItems=itemDao.getItemsByCondition(" code=10127 or code=10115 or code=10237 or code=10047 or code=10125");
		for(ItemModel wl : wlItems){
			wl.setType(0);
		}
		//法系
		List<ItemModel> fxItems=itemDao.getItemsByCondition(" code=10228 or code=10251 or code=10082 or code=12313 or code=10124");
		for(ItemModel fx : fxItems){
			fx.setType(1);
		}
		//坦克
		List<ItemModel> tkItems=itemDao.getItemsByCondition(" code=10048 or code=10069 or code=10300 or code=10257 or code=10097");
		for(ItemModel tk : tkItems){
			tk.setType(2);
		}
		//辅助
		List<ItemModel> fzItems=itemDao.getItemsByCondition(" code=10087 or code=10085");
		for(ItemModel fz : fzItems){
			fz.setType(3);
		}
		
		mItems.addAll(wlItems);
		mItems.addAll(fxItems);
		mItems.addAll(tkItems);
		mItems.addAll(fzItems);
		
		mGroupNumList.add(wlItems.size());
		mGroupNumList.add(fxItems.size());
		mGroupNumList.add(tkItems.size());
		mGroupNumList.add(fzItems.size());
		
		mItemAdapter=new ItemsAdapter(mItemTypes,mItems,mGroupNumList,getActivity());
		mLlTypeGv.setAdapter(mItemAdapter);
		
		mLlTypeGv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's row id is passed as a string extra named "id".
				Intent toDetailIntent = new Intent(mActivity,ItemDetailFragment.class);
				toDetailIntent.putExtra("id", ""+id);
				startActivity(toDetailIntent);
			}
			
		});
	}
	
	/**
	 * 更新TAB选中样式
	 * 
	 * @param view
	 * @param checkId
	 */
	private void updateTabStyles(NestRadioGroup view, int checkId) {
		// Every direct child is cast to RadioButton, so the group must hold only radio buttons;
		// all are reset to 14sp and the checked one is set to 16sp when it matches checkId.
		int mCountNum=view.getChildCount();
		for (int i = 0; i < mCountNum; i++){
			RadioButton button = (RadioButton) view.getChildAt(i);
			button.setTextSize(14f);
			int radioButtonId = view.getCheckedRadioButtonId();
			RadioButton rb = (RadioButton)view.findViewById(radioButtonId);
			if(radioButtonId == checkId){
				rb.setTextSize(16f);
			}
		}
	}
	
	/******************************* 英雄一览功能 **********************************/
	private void initHeroView(View heroView) {
		mKeyWord = (EditText) heroView.findViewById(R.id.key_word);
		mClear = (ImageView) heroView.findViewById(R.id.clear_input);
		mClear.setOnClickListener(this);
		mJzBtn=(TextView) heroView.findViewById(R.id.jzbtn);
		mYcBtn=(TextView) heroView.findViewById(R.id.ycbtn);
		mTjBtn=(TextView) heroView.findViewById(R.id.tjbtn);
		mHqBtn=(TextView) heroView.findViewById(R.id.hqbtn);
		mBfBtn=(TextView) heroView.findViewById(R.id.bfbtn);
		mKzBtn=(TextView) heroView.findViewById(R.id.kzbtn);
		mYzBtn=(TextView) heroView.findViewById(R.id.yzbtn);
		mTkBtn=(TextView) heroView.findViewById(R.id.tkbtn);
		mJzBtn.setOnClickListener(this);
		mYcBtn.setOnClickListener(this);
		mTjBtn.setOnClickListener(this);
		mHqBtn.setOnClickListener(this);
		mBfBtn.setOnClickListener(this);
		mKzBtn.setOnClickListener(this);
		mYzBtn.setOnClickListener(this);
		mTkBtn.setOnClickListener(this);
		
		mJzBtn1=(TextView) heroView.findViewById(R.id.jzbtn1);
		mYcBtn1=(TextView) heroView.findViewById(R.id.ycbtn1);
		mTjBtn1=(TextView) heroView.findViewById(R.id.tjbtn1);
		mHqBtn1=(TextView) heroView.findViewById(R.id.hqbtn1);
		mBfBtn1=(TextView) heroView.findViewById(R.id.bfbtn1);
		mKzBtn1=(TextView) heroView.findViewById(R.id.kzbtn1);
		mYzBtn1=(TextView) heroView.findViewById(R.id.yzbtn1);
		mTkBtn1=(TextView) heroView.findViewById(R.id.tkbtn1);
		mJzCancel=(TextView) heroView.findViewById(R.id.tv_jz_cancel);
		mYcCancel=(TextView) heroView.findViewById(R.id.tv_yc_cancel);
		mTjCancel=(TextView) heroView.findViewById(R.id.tv_tj_cancel);
		mHqCancel=(TextView) heroView.findViewById(R.id.tv_hq_cancel);
		mBfCancel=(TextView) heroView.findViewById(R.id.tv_bf_cancel);
		mKzCancel=(TextView) heroView.findViewById(R.id.tv_kz_cancel);
		mYzCancel=(TextView) heroView.findViewById(R.id.tv_yz_cancel);
		mTkCancel=(TextView) heroView.findViewById(R.id.tv_tk_cancel);
		mJzBtn1.setOnClickListener(this);
		mYcBtn1.setOnClickListener(this);
		mTjBtn1.setOnClickListener(this);
		mHqBtn1.setOnClickListener(this);
		mBfBtn1.setOnClickListener(this);
		mKzBtn1.setOnClickListener(this);
		mYzBtn1.setOnClickListener(this);
		mTkBtn1.setOnClickListener(this);
		mCover = (View) heroView.findViewById(R.id.cover);
		mHeroList = (PinnedHeaderListView) heroView.findViewById(R.id.herolist);
		mSearchArea = (LinearLayout) heroView.findViewById(R.id.searchArea);
		
		heroView.findViewById(R.id.conditionSearch).setOnClickListener(this);
	}

	/**
	 * Shows the full hero list sorted by type, new heroes first, then by add time newest first.
	 */
	private void initHeroData() {
		heroDao = new Hero_Table(mActivity);
		List<HeroModel> models = new ArrayList<HeroModel>();
		models.addAll(heroDao.getHeroBySQL("SELECT * from hero ORDER BY type,is_new desc,addtime desc"));
		mNewAdapter = new HeroListAdapter(models, this,isShowHeadView);
		if (onItemClickListner != null) {
			mNewAdapter.mOnItemClickListner = onItemClickListner;
		}
		mHeroList.setAdapter(mNewAdapter);
		
		mKeyWord.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the soft keyboard when the search box loses focus.
				if(!hasFocus){
					InputMethodUtils.collapseSoftInputMethod(CosApp.mCtx,mKeyWord.getWindowToken());
				}
			}
			
		});
		mKeyWord.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text is checked for any character outside ASCII letters and the CJK
				// range; empty text runs one unfiltered search when the stored key was not already
				// empty.
				String key = s.toString().trim();
				if (key.length() != 0) {
					//过滤非法字符
					String reg = "[^a-zA-Z\u4e00-\u9fa5]+";
					Pattern p = Pattern.compile(reg);  
					Matcher m = p.matcher(key);
					// Stripped text is stored in tagKey before setText, so the nested watcher call
					// sees an equal key and does nothing; "ab1" becomes "ab" and runs one search,
					// and the check below is then skipped too.
					if(m.find()){
						key = key.replaceAll(reg, "").trim();
						tagKey = key;
						mKeyWord.setText(key);
						mKeyWord.setSelection(key.length());
						mClear.setVisibility(key.length() != 0 ? View.VISIBLE : View.GONE);
						searchByCondition(key.length() != 0, null);
					}
					// A changed key shows the clear icon and runs a keyword search; with a null
					// button the boolean argument only affects styling, which is skipped.
					if (!key.equals(tagKey)) {
						mClear.setVisibility(View.VISIBLE);
						searchByCondition(true,null);
						tagKey = key;
					}
				} else {
					if (!key.equals(tagKey)) {
						mClear.setVisibility(View.GONE);
						searchByCondition(false,null);
						tagKey = key;
					}
				}
			}
		});
		// Tapping the cover toggles the search area, which closes it since the cover is shown only
		// while the area is open.
		mCover.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				clickForSearch();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clear_input) {
			// setText also fires the text watcher, which searches when the stored key was not
			// empty, so the list can be rebuilt twice here.
			mKeyWord.setText("");
			mClear.setVisibility(View.GONE);
			searchByCondition(false,null);
		}else if (v.getId() == R.id.conditionSearch) {
			clickForSearch();
		}else if (v.getId() == R.id.jzbtn) {
			clickForJz();
		}else if (v.getId() == R.id.ycbtn) {
			clickForYc();
		}else if (v.getId() == R.id.tjbtn) {
			clickForTj();
		}else if (v.getId() == R.id.kzbtn) {
			clickForKz();
		}else if (v.getId() == R.id.tkbtn) {
			clickForTk();
		}else if (v.getId() == R.id.yzbtn) {
			clickForYz();
		}else if (v.getId() == R.id.hqbtn) {
			clickForHq();
		}else if (v.getId() == R.id.bfbtn) {
			clickForBf();
		}else if (v.getId() == R.id.jzbtn1) {
			clickForJz1();
		}else if (v.getId() == R.id.ycbtn1) {
			clickForYc1();
		}else if (v.getId() == R.id.tjbtn1) {
			clickForTj1();
		}else if (v.getId() == R.id.kzbtn1) {
			clickForKz1();
		}else if (v.getId() == R.id.tkbtn1) {
			clickForTk1();
		}else if (v.getId() == R.id.yzbtn1) {
			clickForYz1();
		}else if (v.getId() == R.id.hqbtn1) {
			clickForHq1();
		}else if (v.getId() == R.id.bfbtn1) {
			clickForBf1();
		}
	}

	public void clickForSearch() {
		if (!isOpenSearch) {
			mSearchArea.setVisibility(View.VISIBLE);
			mCover.setVisibility(View.VISIBLE);
		} else {
			mSearchArea.setVisibility(View.GONE);
			mCover.setVisibility(View.GONE);
		}
		// Flips the flag, the same as assigning its negation.
		isOpenSearch = !isOpenSearch?true:false;
	}
	/**
	 * Each first-row handler flips its flag and passes the new value with its button, so the
	 * button's style follows the flag.
	 */
	public void clickForJz() {
		isJz=!isJz;
		searchByCondition(isJz,mJzBtn);
	}
	public void clickForYc() {
		isYc=!isYc;
		searchByCondition(isYc,mYcBtn);
	}
	public void clickForTj() {
		isTj=!isTj;
		searchByCondition(isTj,mTjBtn);
	}
	public void clickForKz() {
		isKz=!isKz;
		searchByCondition(isKz,mKzBtn);
	}
	public void clickForYz() {
		isYz=!isYz;
		searchByCondition(isYz,mYzBtn);
	}
	public void clickForTk() {
		isTk=!isTk;
		searchByCondition(isTk,mTkBtn);
	}
	public void clickForHq() {
		isHq=!isHq;
		searchByCondition(isHq,mHqBtn);
	}
	public void clickForBf() {
		isBf=!isBf;
		searchByCondition(isBf,mBfBtn);
	}
	/**
	 * Each second-row handler does the same against the second flag set, with its cancel label.
	 */
	public void clickForJz1() {
		isJz1=!isJz1;
		searchByCondition1(isJz1,mJzBtn1,mJzCancel);
	}
	public void clickForYc1() {
		isYc1=!isYc1;
		searchByCondition1(isYc1,mYcBtn1,mYcCancel);
	}
	public void clickForTj1() {
		isTj1=!isTj1;
		searchByCondition1(isTj1,mTjBtn1,mTjCancel);
	}
	public void clickForKz1() {
		isKz1=!isKz1;
		searchByCondition1(isKz1,mKzBtn1,mKzCancel);
	}
	public void clickForYz1() {
		isYz1=!isYz1;
		searchByCondition1(isYz1,mYzBtn1,mYzCancel);
	}
	public void clickForTk1() {
		isTk1=!isTk1;
		searchByCondition1(isTk1,mTkBtn1,mTkCancel);
	}
	public void clickForHq1() {
		isHq1=!isHq1;
		searchByCondition1(isHq1,mHqBtn1,mHqCancel);
	}
	public void clickForBf1() {
		isBf1=!isBf1;
		searchByCondition1(isBf1,mBfBtn1,mBfCancel);
	}
	
	/**
	 * Combines the first-row flags with the keyword and rebuilds the adapter. The two position
	 * flags give type -1 for none, 0 or 1 for one alone and 2 for both; the other six add codes 1
	 * to 6 in fixed order, so Kz and Hq give [2, 5]. No keyword, type -1 and no codes uses
	 * isShowHeadView; any active filter forces the head view on. The search area is then closed.
	 */
	public void searchByCondition(boolean isclick,TextView tv) {
		if(tv!=null){
			if(!isclick){
				tv.setBackgroundResource(R.drawable.hero_position_bg);
				tv.setTextColor(getResources().getColor(R.color.text_grey));
			}else{
				tv.setBackgroundResource(R.drawable.hero_position_select_bg);
				tv.setTextColor(getResources().getColor(R.color.white));
			}
		}

		int type=-1;
		if(isJz){
			type=0;
		}
		if(isYc){
			type=1;
		}
		if(isJz&&isYc){
			type=2;
		}
		
		List<Integer> typelist=new ArrayList<Integer>();
		if(isTj){
			typelist.add(1);
		}
		if(isKz){
			typelist.add(2);
		}
		if(isYz){
			typelist.add(3);
		}
		if(isTk){
			typelist.add(4);
		}
		if(isHq){
			typelist.add(5);
		}
		if(isBf){
			typelist.add(6);
		}
		condition=mKeyWord.getText().toString().trim();
		
		if(condition.equals("")&&type==-1&&typelist.isEmpty()){
			// Even with no filter the list comes from getHeroByCondition, not from the sorted
			// query used in initHeroData.
			mNewAdapter = new HeroListAdapter(heroDao.getHeroByCondition(type,typelist,condition), this,isShowHeadView);
			if (onItemClickListner != null) {
				mNewAdapter.mOnItemClickListner = onItemClickListner;
			}
			mHeroList.setAdapter(mNewAdapter);
			mNewAdapter.notifyDataSetChanged();
		}else{
			mNewAdapter = new HeroListAdapter(heroDao.getHeroByCondition(type,typelist,condition), this,true);
			if (onItemClickListner != null) {
				mNewAdapter.mOnItemClickListner = onItemClickListner;
			}
			mHeroList.setAdapter(mNewAdapter);
			mNewAdapter.notifyDataSetChanged();
		}
		
		mSearchArea.setVisibility(View.GONE);
		mCover.setVisibility(View.GONE);
		isOpenSearch = false;
	}
	
	/**
	 * Same combination as searchByCondition but from the second flag set; the head-view flag is
	 * isShowHeadView in both branches, and when tv is given tvCancel must be given too.
	 */
	public void searchByCondition1(boolean isclick,TextView tv,TextView tvCancel) {
		if(tv!=null){
			if(!isclick){
				tv.setSelected(false);
				tvCancel.setVisibility(View.GONE);
			}else{
				tv.setSelected(true);
				tvCancel.setVisibility(View.VISIBLE);
			}
		}
		
		int type=-1;
		if(isJz1){
			type=0;
		}
		if(isYc1){
			type=1;
		}
		if(isJz1&&isYc1){
			type=2;
		}
		
		List<Integer> typelist=new ArrayList<Integer>();
		if(isTj1){
			typelist.add(1);
		}
		if(isKz1){
			typelist.add(2);
		}
		if(isYz1){
			typelist.add(3);
		}
		if(isTk1){
			typelist.add(4);
		}
		if(isHq1){
			typelist.add(5);
		}
		if(isBf1){
			typelist.add(6);
		}
		condition=mKeyWord.getText().toString().trim();
		
		if(condition.equals("")&&type==-1&&typelist.isEmpty()){
			mNewAdapter = new HeroListAdapter(heroDao.getHeroByCondition(type,typelist,condition), this,isShowHeadView);
			if (onItemClickListner != null) {
				mNewAdapter.mOnItemClickListner = onItemClickListner;
			}
			mHeroList.setAdapter(mNewAdapter);
			mNewAdapter.notifyDataSetChanged();
		}else{
			mNewAdapter = new HeroListAdapter(heroDao.getHeroByCondition(type,typelist,condition), this,isShowHeadView);
			if (onItemClickListner != null) {
				mNewAdapter.mOnItemClickListner = onItemClickListner;
			}
			mHeroList.setAdapter(mNewAdapter);
			mNewAdapter.notifyDataSetChanged();
		}
		
		mSearchArea.setVisibility(View.GONE);
		mCover.setVisibility(View.GONE);
		isOpenSearch = false;
	}
	
	/**
	 * Fetches the free-hero script off the main thread, then on the main thread picks the hero
	 * lists out of its text and fills the grid adapter.
	 */
	private class DownloadJSFileTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... urls) {
			String content = readHeroJsFile(urls[0]);
			return content;
		}

		// 数据组装
		@Override
		protected void onPostExecute(String content) {
			List<String> codeList = new ArrayList<String>();
			List<HeroModel> heroModels = new ArrayList<HeroModel>();
			// A failed download returns an empty string, which leaves the grid with an empty list.
			if (!content.isEmpty()) {
				Hero_Table heroTable = new Hero_Table(mActivity);
				
				Boolean heroIsOld = false;
				Pattern updateDatePattern = Pattern.compile("var update = (.*);");
				Matcher updateDateMatcher = updateDatePattern.matcher(content);
				// Today's date as MMdd is compared with the script's update value as integers;
				// today 0315 gives 315, so an update of 0320 selects the old arrays. Both values
				// must parse as integers or parseInt throws.
				if (updateDateMatcher.find()) {
					SimpleDateFormat df = new SimpleDateFormat("MMdd");
					String todayString = df.format(new Date());
					String updateString = updateDateMatcher.group(1);
					if (Integer.parseInt(todayString) < Integer.parseInt(updateString)) {
						heroIsOld = true;
					}
				}

				// '.' does not cross a newline and the match is greedy, so the capture runs to the
				// last ']' on that line; the VIP pattern below also needs a ';' after it.
				Pattern pattern = Pattern.compile("var heroZmNew[ =]*\\[(.*)\\]");
				if (heroIsOld) {
					pattern = Pattern.compile("var heroZmOld[ =]*\\[(.*)\\]");
				}

				Matcher matcher = pattern.matcher(content);
				// Holds the comma-separated, quoted short names, with the VIP entries appended
				// after a comma.
				String herosCondition = "";
				if (matcher.find()) {
					String heroZmString = matcher.group(1);
					if (!heroZmString.isEmpty()) {
						herosCondition += heroZmString;
					}
				}

				pattern = Pattern.compile("var heroZmVipNew[ =]*\\[(.*)\\];");
				if (heroIsOld) {
					pattern = Pattern.compile("var heroZmVipOld[ =]*\\[(.*)\\];");
				}
				matcher = pattern.matcher(content);
				String heroZmVipString = "";
				if (matcher.find()) {
					heroZmVipString = matcher.group(1);
					if (!heroZmVipString.isEmpty()) {
						herosCondition += ","+heroZmVipString;
					}
				}
				if(!herosCondition.isEmpty()){
					// The quoted names are turned into an escaped SQL list before querying.
					List<HeroModel> heros = heroTable.getHeroByCondition("short_name in (" + toSqlNameList(herosCondition) + ")");
					// An empty VIP string still splits into one empty entry, which no quoted name
					// can equal.
					String[] shortNames=heroZmVipString.split(",");
					// A hero is checked against VIP entries 0 to 3 in turn until one matches. A
					// hero that matches none of them reads every index the VIP list holds, up to
					// four.
					for(int i=0;i<heros.size();i++){
						HeroModel hero=heros.get(i);
						String shortName="\""+hero.getShort_name()+"\"";
						if(shortNames.length>0&&shortName.equals(shortNames[0])){
							hero.setVipLevel("VIP1-VIP2");
						}else if(shortNames.length>1&&shortName.equals(shortNames[1])){
							hero.setVipLevel("VIP3-VIP4");
						}else if(shortNames.length>2&&shortName.equals(shortNames[2])){
							hero.setVipLevel("VIP5-VIP6");
						}else if(shortNames.length>3&&shortName.equals(shortNames[3])){
							hero.setVipLevel("VIP7");
						}
					}
					// Output follows the script's order rather than the query's, and a name listed
					// twice appears twice; each entry is compared exactly as split, quotes
					// included.
					String[] codes = herosCondition.split(",");
					for (int i = 0; i < codes.length; i++) {
						String shortName = codes[i];
						for (int j = 0; j < heros.size(); j++) {
							HeroModel hero = heros.get(j);
							if (shortName.equals("\"" + hero.getShort_name() + "\"")) {
								heroModels.add(hero);
							}
						}
					}
					
				}
				
			}
			
			((CommonAdapter<HeroModel>)mHerosGridView.getAdapter()).setList(heroModels);
		}
	}

	/**
	 * Turns a comma list into escaped SQL literals: each entry is trimmed, one pair of matching
	 * quotes is removed, empty entries are skipped and the rest are quoted by sqlEscapeString. For
	 * "ab", 'c', an empty entry and "d'e" the result is 'ab','c','d''e'; with no names it returns
	 * an empty string.
	 */
	private static String toSqlNameList(String list) {
		StringBuilder sb = new StringBuilder();
		for (String item : list.split(",")) {
			String name = item.trim();
			if (name.length() >= 2 && ((name.startsWith("\"") && name.endsWith("\""))
					|| (name.startsWith("'") && name.endsWith("'")))) {
				name = name.substring(1, name.length() - 1);
			}
			if (name.isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(DatabaseUtils.sqlEscapeString(name));
		}
		return sb.toString();
	}

	/**
	 * The grid starts with an empty list that the download task replaces; a tap opens hero details
	 * with the hero's code as a string extra.
	 */
	private void initWeekHeroView(View weekHeroView) {
		mHerosGridView = (GridView) weekHeroView.findViewById(R.id.common_week_herolist);
		
		List<HeroModel> heros=new ArrayList<HeroModel>();
		mHerosGridView.setAdapter(new CommonAdapter<HeroModel>(getActivity(),heros,R.layout.item_heroes){

			@Override
			public void convert(ViewHolder holder, HeroModel hero) {
				ImageView imageView = holder.getView(R.id.herologo);
				TextView nameView=holder.getView(R.id.heroname);
				// getIcon and getVipLevel must not return null here, since isEmpty is called on
				// them; the VIP label is shown only when a level was set.
				if(!hero.getIcon().isEmpty()){
					mImageLoader.displayImage(hero.getIcon(),imageView, mDpOption);
				}	
				nameView.setText(hero.getName());
				
				String vipLevel = hero.getVipLevel();
				TextView vipLevelView = holder.getView(R.id.vip_level);
				if(!vipLevel.isEmpty()){
					vipLevelView.setVisibility(View.VISIBLE);
					vipLevelView.setText(vipLevel);
				}else{
					vipLevelView.setVisibility(View.GONE);
				}
			}
			
		});
		mHerosGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent toDetailIntent = new Intent(mActivity,HeroDetailFragment.class);
				HeroModel hero=(HeroModel) parent.getAdapter().getItem(position);
				toDetailIntent.putExtra("id", ""+hero.getCode());
				startActivity(toDetailIntent);
			}
		});

		// Started once, when the view is created.
		new DownloadJSFileTask().execute(Constants.BASE_URL + "act/hero/script/freehero.js");
	}

	/**
	 * Blocking read of the whole response, joined with "\n" after each line, in the platform
	 * default charset. Android forbids network work on the main thread, so it is called from
	 * doInBackground. Any exception is swallowed and the text read so far, possibly empty, is
	 * returned.
	 */
	public static String readHeroJsFile(String strFilePath) {
		String content = "";
		try {
			URL url = new URL(strFilePath);
			HttpURLConnection uc = (HttpURLConnection) url.openConnection();
			uc.setDoInput(true);
			uc.connect();
			InputStream instream = uc.getInputStream();

			if (instream != null) {
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line = "";
				while ((line = buffreader.readLine()) != null) {
					content += (line + "\n");
				}
				instream.close();
			}
		} catch (Exception e) {
		}

		return content;
	}
	
	/**
	 * EventBus calls this on the main thread when the area changes. Markers are hidden and slots
	 * two to four are made INVISIBLE, which keeps their space in the row, before the recent heroes
	 * are reloaded. Before the view is inflated it does nothing, since setData loads them then.
	 */
	public void onEventMainThread(EventBusManager.NotifyArea event) {
		if (first_b == null) {
			return;
		}
		first_b.setVisibility(View.GONE);
		second_b.setVisibility(View.GONE);
		third_b.setVisibility(View.GONE);
		four_b.setVisibility(View.GONE);
		
		second.setVisibility(View.INVISIBLE);
		third.setVisibility(View.INVISIBLE);
		four.setVisibility(View.INVISIBLE);
		 
		loadUserForRecent();
	}

	/**
	 * On code "0" keeps the person model, gives it the tieba uid, stores a non-zero area id and
	 * name as the default area, and only then calls initRescentHero, which reads the stored role
	 * area. Other codes show a server-error toast and stop the chain.
	 */
	private class DealSuccessRequest extends BaseRequestHandler<DongTaiPersonModel>{
		@Override
		public void onResponse(DongTaiPersonModel response) {
			if("0".equals(response.getCode())){
				mPersonModel=response;
				if(mPersonModel!=null){
					if(CosApp.getmTiebaUser()!=null){
						mPersonModel.setUid(CosApp.getmTiebaUser().getUid());
					}
					if(mPersonModel.getAreaid()!=0){
						CommonUtils.setDefaultArea(mActivity, mPersonModel.getAreaid());
						CommonUtils.setDefaultAreaName(mActivity, mPersonModel.getAreaname());
					}
				}
				initRescentHero();
				
			}else{
				CommonUI.toastMessage(mActivity, R.string.server_error);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so no more events reach this fragment after it
		// is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
