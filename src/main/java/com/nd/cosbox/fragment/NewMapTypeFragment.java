/*
 * Shows a 2D AMap centered on the device location and fills it with markers for nearby matches,
 * duels, teams and players, or, when opened in address mode, lets the user pan a fixed center
 * marker to pick a spot. A single location fix from the location client sets the query center and
 * calls getRequest. getRequest clears the map and fires one network request per marker kind, and
 * each response rebuilds its list and draws its markers. Camera moves of more than 500 meters,
 * search and city-change events, and the two location buttons move the query center and repeat
 * that cycle. The chosen address goes back to the caller through a NotifyAddress event.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.CreateDuelActivity;
import com.nd.cosbox.activity.CreateTeamActivity;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.activity.MatchActivity;
import com.nd.cosbox.activity.RankActivity;
import com.nd.cosbox.activity.base.BaseFragmentActivity;
import com.nd.cosbox.business.deal.CommonDuelRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.DuelMsgRequest;
import com.nd.cosbox.business.graph.DuelRequest;
import com.nd.cosbox.business.graph.MapIconRequest;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.UnprofessionalGameRequest;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.DuelList;
import com.nd.cosbox.business.graph.model.DuelMsgList;
import com.nd.cosbox.business.graph.model.IconModel;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.business.graph.model.UnprofessionalGameList;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.PermissionUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.MapDialog;
import com.nd.cosbox.widget.MapDuelMarkerDialog;
import com.nd.cosbox.widget.MapMarkerDialog;
import com.nd.cosbox.widget.MapMarkerMoveDialog;
import com.nd.cosbox.widget.MapMatchDialog;
import com.nd.cosbox.widget.MarqueeView;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import floatingactionbutton.FloatingActionButton;
import floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图页面，分为普通地图和选择地址地图
 */
public class NewMapTypeFragment extends BaseNetFragment implements View.OnClickListener, AMapLocationListener,
		LocationSource, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener {

	/**
	 * Argument key read in onCreate; its int value picks MAP_OF_ADDRESS or MAP_OF_NORMAL, and
	 * anything else behaves like normal mode in most checks.
	 */
	public static final String MAP_MODEL = "map_model";
	/**
	 * 选择地址界面 传入类型
	 */
	public static final int MAP_OF_ADDRESS = 10;
	/**
	 * 默认界面 传入类型
	 */
	public static final int MAP_OF_NORMAL = 11;

	/**
	 * Kept so inflateView and the request error handlers can hand the same saved state to
	 * MapView.onCreate.
	 */
	private Bundle savedInstanceState;

	private LinearLayout mLlNoData;// 没有数据时 显示 为了做排除项
	private TextView mTvNodata;// 空数据提示

	private ImageView ivCurLegion;// 我的军团
	private ImageView ivLocation;// 我的位置

	private MapView mMapView;

	private RelativeLayout lyGroup;// 两按钮
	private LinearLayout lyMarquee;// 跑马灯
	private ImageView ivSearch;
	private ImageView ivCreateDuel;
	private RadioGroup radioGroup;
	private TextView tvList;//比赛列表
	private MarqueeView marqueeView;// 跑马灯

	private FloatingActionsMenu menu;
	private FloatingActionButton fBtnActive;// 活动列表
	private FloatingActionButton fBtnRank;//排行榜
	private FloatingActionButton fBtnMessage;
	private FloatingActionButton fBtnFriend;
	private FloatingActionButton fBtnChat;
	private FloatingActionButton fBtnDuel;
	private FloatingActionButton fBtnJoin;
	private FloatingActionButton fBtnCreate;
	private FloatingActionButton fBtnMyTeam;

	private TextView tvMessage;

	private OnLocationChangedListener mListener;
	private AMap aMap;

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = new AMapLocationClientOption();
	private AMapLocation mapLocation = null;

	/**
	 * In address mode it is pinned to the screen center while the map pans; in normal mode it
	 * exists but is hidden.
	 */
	private Marker centerMarker;// 中心Marker
	/**
	 * Center marker icon shown once the camera starts moving; chooseView is the icon the marker
	 * starts with.
	 */
	private BitmapDescriptor moveView;
	private BitmapDescriptor chooseView;
	/**
	 * Set only after a successful fix; while false, onResume starts location again.
	 */
	private boolean isLocationSuc;
	private String curAddress;// 当前地址
	private GeocodeSearch geocodeSearch;
	/**
	 * Guards setMovingMarker so the icon swap runs only on the first camera change.
	 */
	private boolean isMovingMarker = false;
	/**
	 * Last good device position; stays null until the first successful fix, and setCurTeamLocation
	 * ignores null.
	 */
	private LatLng myLocation = null;
	private LatLng teamLocation = null;
	private String city = "";

	/**
	 * Anchor for the 500 meter reload rule in onCameraChangeFinish; set by the location fix and
	 * moved to endPoint after each getRequest.
	 */
	private LatLng startPoint = null;
	private LatLng endPoint = null;

	// 数据
	private ArrayList<UnproGame> mGameModelList = new ArrayList<UnproGame>();
	private ArrayList<User> playerList = new ArrayList<User>();
	private ArrayList<Team> teamsList = new ArrayList<Team>();
	private ArrayList<Duel> duelsList = new ArrayList<Duel>();
	/**
	 * Duels grouped by start team id, rebuilt on each duel response, so addDuelMarker can flag
	 * teams that launched more than one duel.
	 */
	Map<String, List<Duel>> sameDuelMap = new HashMap<String, List<Duel>>();

	private String myTeamIcon;
	private String otherTeamIcon;
	private String duelIcon;
	private String girlIcon;
	private String boyIcon;
	private String searchTitle;
	private String marqueeMsg;

	/**
	 * Query center sent with every data request; set by the location fix, by large camera moves
	 * and by setCurTeamLocation.
	 */
	private double latitude;
	private double longtitude;

	private Team userTeam;
	/**
	 * Filter values for showType, chosen by the radio group; getRequest switches on them to decide
	 * which requests to send.
	 */
	public static final int ALL = 0;
	public static final int PLAYER = 1;
	public static final int TEAMS = 2;
	public static final int MATCH = 3;
	private int showType = ALL;
	/**
	 * Screen mode, fixed once in onCreate; the code branches on it to keep or hide controls,
	 * clearing and team dialogs.
	 */
	private int mapType = MAP_OF_NORMAL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		// Registration lets the onEventMainThread handlers at the end receive events; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		if (getArguments() != null)
			mapType = getArguments().getInt(MAP_MODEL, MAP_OF_NORMAL);
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		// Inflated with a null parent, so layout params come from the layout file alone.
		View view = inflater.inflate(R.layout.fragment_new_map_type, null);
		mMapView = (MapView) view.findViewById(R.id.mv_match_map);
		// The MapView gets its lifecycle onCreate before openLocation calls getMap on it.
		mMapView.onCreate(savedInstanceState);

		ivCurLegion = (ImageView) view.findViewById(R.id.iv_legion);
		lyGroup = (RelativeLayout) view.findViewById(R.id.ly_group);
		ivLocation = (ImageView) view.findViewById(R.id.iv_location);
		tvList = (TextView) view.findViewById(R.id.tv_list);
		ivSearch = (ImageView) view.findViewById(R.id.iv_search);
		ivCreateDuel = (ImageView) view.findViewById(R.id.iv_duel);
		marqueeView = (MarqueeView) view.findViewById(R.id.marquee);
		lyMarquee = (LinearLayout) view.findViewById(R.id.ly_marquee);
		menu = (FloatingActionsMenu) view.findViewById(R.id.multiple_actions);
		menu.isExpanded();
		menu.collapse();
		fBtnActive = (FloatingActionButton) view
				.findViewById(R.id.fbtn_active);
		fBtnRank = (FloatingActionButton) view
				.findViewById(R.id.fbtn_rank);
		fBtnMessage = (FloatingActionButton) view
				.findViewById(R.id.fbtn_message);
		fBtnFriend = (FloatingActionButton) view
				.findViewById(R.id.fbtn_friend);
		fBtnChat = (FloatingActionButton) view
				.findViewById(R.id.fbtn_chat);
		fBtnDuel = (FloatingActionButton) view
				.findViewById(R.id.fbtn_duel);
		fBtnJoin = (FloatingActionButton) view
				.findViewById(R.id.fbtn_join);
		fBtnCreate = (FloatingActionButton) view
				.findViewById(R.id.fbtn_create);
		fBtnMyTeam = (FloatingActionButton) view
				.findViewById(R.id.fbtn_myteam);

		mLlNoData = (LinearLayout) view.findViewById(R.id.no_data);
		mTvNodata = (TextView) view.findViewById(R.id.nodata_tv);
		tvMessage = (TextView) view.findViewById(R.id.tv_message);

		searchTitle = mActivity.getResources().getString(
				R.string.serach_title);
		radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
		// Switching the filter clears the map in normal mode, updates the list label and search
		// title, then reloads only the chosen kinds.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				if (aMap != null && mapType != MAP_OF_ADDRESS){
					mapClear();
				}
				ivSearch.setVisibility(View.VISIBLE);
				if (checkedId == R.id.rbtn_all) {
					MobclickAgent.onEvent(mActivity, "map_radio_all");
					showType = ALL;
					tvList.setText("比赛列表");
					searchTitle = mActivity.getResources().getString(
							R.string.serach_title);
				} else if (checkedId == R.id.rbtn_player) {
					MobclickAgent.onEvent(mActivity, "map_radio_player");
					showType = PLAYER;
					// Player mode has no search screen, so the search icon is hidden; the other
					// branches keep the VISIBLE set above.
					ivSearch.setVisibility(View.GONE);
					tvList.setText("玩家列表");
				} else if (checkedId == R.id.rbtn_team) {
					MobclickAgent.onEvent(mActivity, "map_radio_team");
					searchTitle = mActivity.getResources().getString(
							R.string.serach_team_title);
					showType = TEAMS;
					tvList.setText("军团列表");
				}
				// false means the markers are not removed one by one, because the map was already
				// cleared above.
				getRequest(showType, false);

			}
		});
		radioGroup.setClickable(false);

		// Only normal mode loads the marquee; address mode hides every control and shows teams
		// only.
		if (mapType == MAP_OF_NORMAL) {
			radioGroup.setVisibility(View.VISIBLE);
			initMarqueeView();
		} else {
			radioGroup.setVisibility(View.GONE);
			tvList.setVisibility(View.GONE);
			menu.setVisibility(View.GONE);
			ivSearch.setVisibility(View.GONE);// 搜索
			showType = TEAMS;
			lyMarquee.setVisibility(View.GONE);
		}
		ivCurLegion.setOnClickListener(this);
		ivLocation.setOnClickListener(this);
		tvList.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		ivCreateDuel.setOnClickListener(this);
		fBtnActive.setOnClickListener(this);
		fBtnRank.setOnClickListener(this);
		fBtnMessage.setOnClickListener(this);
		fBtnFriend.setOnClickListener(this);
		fBtnChat.setOnClickListener(this);
		fBtnCreate.setOnClickListener(this);
		fBtnJoin.setOnClickListener(this);
		fBtnDuel.setOnClickListener(this);
		fBtnMyTeam.setOnClickListener(this);

		initView();

		return view;
	}

	/**
	 * Runs at view creation and again on NotifyMapLocation, so team state, icons and map setup are
	 * all rebuilt.
	 */
	private void initView() {
		if (CosApp.getGameUser() != null) {
			userTeam = CosApp.getGameUser().getTeam();
			// Floating buttons depend on the user's team, so they are only set up when a game user
			// is present.
			initFbtnView();
		}
		// Icon URLs come back on their own; markers drawn before they arrive use the bundled
		// drawables.
		getIcon();
		openLocation();
	}

	private void initGuideView() {
		CommonUI.setHightLightBg(mActivity, tvList, R.drawable.follow_bg);
	}

	/**
	 * 打开地图，初始化了marker
	 */
	public void openLocation() {
		// Reuses an existing map object when this is called again from initView.
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		setUpMap();
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		// Starting zoom; fixedMarker later zooms to 18 once a fix arrives.
		CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(15);
		aMap.moveCamera(cameraUpdate);
		// Both center marker bitmaps are built once here from the same layout with different
		// titles, so the camera callbacks only swap icons.
		chooseView = BitmapDescriptorFactory.fromView(setCenterMarkerIcon(R.string.appoint_war_marker_title1));
		moveView = BitmapDescriptorFactory.fromView(setCenterMarkerIcon(R.string.appoint_war_marker_title2));
		// Reverse geocode results come back through onRegeocodeSearched on this fragment.
		geocodeSearch = new GeocodeSearch(mActivity);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * 设置一些amap的属性
	 */
	public void setUpMap() {
		// Makes the map call activate and deactivate on this fragment and draw whatever position
		// is passed to mListener.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 不显示 定位按钮
		aMap.setOnMarkerClickListener(this);
		// 设置定位的类型为定位模式
		setUpLocationStyle();
	}

	/**
	 * 设置定位的类型为定位模式
	 */
	private void setUpLocationStyle() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_dingwei));
		myLocationStyle.strokeColor(Color.BLACK);
		// Accuracy circle fill: alpha 100 of 255 over blue.
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(1.0f);
		aMap.setMyLocationStyle(myLocationStyle);
	}

	/**
	 * 根据showtype获取对应的信息
	 *
	 * @param mapType
	 * @param move
	 *            是否移动marker
	 */
	private void getRequest(int mapType, boolean move) {
		// A team with latitude or longitude of exactly 0 counts as having no location, so the
		// jump-to-team button is hidden.
		if (userTeam == null || userTeam.getLatitude() == 0 || userTeam.getLongitude() == 0) {
			teamLocation = null;
			ivCurLegion.setVisibility(View.GONE);
		} else {
			teamLocation = new LatLng(userTeam.getLatitude(), userTeam.getLongitude());
			ivCurLegion.setVisibility(View.VISIBLE);
		}
		// The parameter mapType here is the filter value, while this.mapType is the screen mode;
		// in address mode the map is not cleared, so the center marker survives.
		if (aMap != null && this.mapType != MAP_OF_ADDRESS)
			mapClear();
		// ALL sends four requests, MATCH two, and PLAYER and TEAMS one each; responses arrive in
		// any order and each adds its own markers.
		switch (mapType) {
			case ALL:
				getMatchData();
				getTeamsData(move);
				getPlayerData(move);
				getDuelData(move);
				break;
			case PLAYER:
				getPlayerData(move);
				ivCurLegion.setVisibility(View.GONE);
				break;
			case TEAMS:
				getTeamsData(move);
				break;
			case MATCH:
				getMatchData();
				getDuelData(move);
				ivCurLegion.setVisibility(View.GONE);
				break;
		}
		// Makes the next camera move measure its distance from the point this load was made for.
		// Example: load at A, pan 600 m to B, reload, and the next pan is measured from B.
		if (endPoint != null)
			startPoint = endPoint;
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		// A failed or never-finished fix is retried each time the fragment resumes, because
		// onPause destroys the client.
		if (!isLocationSuc) {
			activate(mListener);
		}
		// Refreshes the message badge, which may have changed while the fragment was hidden.
		messageCount();
		// The marquee only scrolls when the map tab is current and a message was loaded.
		if (marqueeView != null && CosApp.isMapTab && !StringUtils.isEmpty(marqueeMsg)) {
			marqueeView.startScroll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		// Stops and destroys the location client; activate will build a new one.
		deactivate();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMapView != null)
			mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides and stops the marquee; onStart and the NotifyMarquee event bring it back.
		if (marqueeView != null) {
			marqueeView.setVisibility(View.GONE);
			lyMarquee.setVisibility(View.GONE);
			marqueeView.stopScroll();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (marqueeView != null && CosApp.isMapTab && !StringUtils.isEmpty(marqueeMsg)) {
			marqueeView.setVisibility(View.VISIBLE);
			lyMarquee.setVisibility(View.VISIBLE);
			marqueeView.startScroll();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMapView != null)
			mMapView.onDestroy();
		EventBus.getDefault().unregister(this);
		if (marqueeView != null) {
			marqueeView.stopScroll();
		}
	}

	// =========== 跑马灯 =============
	private void initMarqueeView() {
		// Loads the carousel messages shown in the marquee.
		DuelMsgRequest request = new DuelMsgRequest(new RequestHandler<DuelMsgList>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUI.toastMessage(mActivity, error.getMessage());
			}

			@Override
			public void onResponse(DuelMsgList response) {
				if (response != null && response.getCarouselMsg() != null) {
					StringBuffer buffer = new StringBuffer();
					for (DuelMsgList.DuelMsg msg : response.getCarouselMsg()) {
						// A wide run of spaces separates messages as they scroll; trim drops the
						// trailing gap, and an all-blank result hides the bar.
						buffer.append(msg.msgContent + "              ");
					}
					marqueeMsg = buffer.toString().trim();
					if (StringUtils.isEmpty(marqueeMsg)) {
						lyMarquee.setVisibility(View.GONE);
					} else {
						lyMarquee.setVisibility(View.VISIBLE);
						marqueeView.setText(marqueeMsg);
						marqueeView.startScroll();
					}
				}
			}
		}, DuelMsgRequest.getMsgOfMap());
		mRequestQuee.add(request);
	}

	// ============= 定位 ================
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Error code 0 is the success case; anything else hides the my-location button and may
		// prompt for permissions.
		if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
			mapLocation = aMapLocation;
			if (mListener != null) {
				// Feeding the map's listener draws the blue location dot.
				mListener.onLocationChanged(aMapLocation);
			}
			if (ivLocation.getVisibility() == View.GONE) {
				ivLocation.setVisibility(View.VISIBLE);
			}
			latitude = aMapLocation.getLatitude();
			longtitude = aMapLocation.getLongitude();
			myLocation = new LatLng(latitude, longtitude);
			city = aMapLocation.getCity();
			// Starting the distance baseline at the device position means the first large pan away
			// from it triggers a reload.
			startPoint = myLocation;
			// Creating the center marker here needs chooseView, so openLocation must have run
			// first.
			fixedMarker();
			getRequest(showType,false);
			isLocationSuc = true;
			// Simulated tap centers and zooms the camera on myLocation through onClick, which
			// calls getRequest again.
			ivLocation.performClick();
		} else {
			if (ivLocation.getVisibility() == View.VISIBLE) {
				ivLocation.setVisibility(View.GONE);
			}
			// The settings dialog only shows when this CommonUtils check allows it; its callback
			// opens permission settings and clears the success flag so the next resume retries.
			if (CommonUtils.hasShowMengbang6(mActivity)) {
				new MapDialog(mActivity, R.string.appoint_war_location_title,
						R.string.appoint_war_location_content, new MapDialog.CallBack() {
					@Override
					public void getData() {
						PermissionUtils.goSettingPermission(mActivity);
						isLocationSuc = false;
					}
				}).show();
			}
		}
		// Stops after each callback, so one fix, good or bad, ends location until activate runs
		// again.
		if (locationClient != null)
			locationClient.stopLocation();
	}

	/**
	 * 设置中心点Marker
	 */
	private void fixedMarker() {
		// Created once; later fixes only re-pin it to the screen center.
		if (centerMarker == null) {
			MarkerOptions centerMarkerOption = new MarkerOptions()
					.position(myLocation).icon(chooseView);
			centerMarker = aMap.addMarker(centerMarkerOption);
			// The user's team rides on the marker object, but onMarkerClick only reacts to a Team
			// object in normal mode.
			centerMarker.setObject(userTeam);
		}
		// Pixel positioning keeps the marker fixed on screen while the map moves under it.
		centerMarker.setPositionByPixels(mMapView.getWidth() / 2,
				mMapView.getHeight() / 2);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18f));
		// Camera callbacks start only after the first fix, so onCameraChangeFinish has a
		// startPoint to measure from.
		aMap.setOnCameraChangeListener(this);
		// Normal mode shows the two location buttons and hides the center marker; address mode
		// does the reverse.
		if (mapType == MAP_OF_NORMAL) {
			centerMarker.setVisible(false);
			lyGroup.setVisibility(View.VISIBLE);
		} else {
			lyGroup.setVisibility(View.GONE);
			centerMarker.setVisible(true);
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		// The listener is stored before locating so onLocationChanged can pass the fix on to the
		// map.
		mListener = onLocationChangedListener;
		if (locationClient == null) {
			locationClient = new AMapLocationClient(mActivity);
			//设置定位监听
			locationClient.setLocationListener(this);
			//设置为高精度定位模式
			locationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置定位参数
			locationClient.setLocationOption(locationOption);
			// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
			// 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
			// 在定位结束后，在合适的生命周期调用onDestroy()方法
			// 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
			locationClient.startLocation();
		} else {
			// A live client is restarted without building a new one.
			locationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		// Nulling it makes activate build a fresh client next time.
		locationClient = null;
	}

	// ================= Map =====================
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Center marker switches to its moving icon as soon as the camera starts to move.
		if (centerMarker != null) {
			setMovingMarker();
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Reverse geocodes the new screen center within 100 meters; the result sets curAddress for
		// the address confirm dialog.
		LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude,
				cameraPosition.target.longitude);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
		endPoint = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
		// Line distance is in meters. Example: 600 m from startPoint reloads data around the new
		// center; 300 m keeps the current markers.
		float distance = AMapUtils.calculateLineDistance(startPoint, endPoint);
		if (distance > 500) {
			longtitude = cameraPosition.target.longitude;
			latitude = cameraPosition.target.latitude;
			getRequest(showType,false);
		}
	}

	private void setMovingMarker() {
		if (!isMovingMarker) {
			isMovingMarker = true;
			// Icon is swapped once; later camera changes skip this while isMovingMarker is set.
			centerMarker.setIcon(moveView);
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		// 1000 is handled as success and 27 as a network failure; other codes leave curAddress
		// unchanged.
		if (rCode == 1000) {
			if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
				RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
				String province = address.getProvince();
				// For the municipalities and special regions listed, the province string is used
				// as the city name before the district is appended.
				String cityName = address.getCity();
				// 直辖市和特别行政区 使用province 其他的用city
				if (!StringUtils.isEmpty(province)
						&& (province.contains(getResources().getString(R.string.province_bj)) ||
						province.contains(getResources().getString(R.string.province_sh)) ||
						province.contains(getResources().getString(R.string.province_tj)) ||
						province.contains(getResources().getString(R.string.province_cq)) ||
						province.contains(getResources().getString(R.string.province_xg)) ||
						province.contains(getResources().getString(R.string.province_amen)) && StringUtils.isEmpty(cityName))) {
					cityName = province;
				}
				// Example: city "X" and district "Y" give curAddress "X Y".
				curAddress = cityName + " " + address.getDistrict();
			}
		} else if (rCode == 27) {
			CommonUI.toastMessage(mActivity, R.string.network);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The object attached when the marker was added picks the dialog: player, match, team
		// (normal mode only) or duel.
		if (marker.getObject() instanceof User) {
			MobclickAgent.onEvent(mActivity, "map_marker_player");
			User user = (User) marker.getObject();
			new MapMarkerDialog(mActivity, user, userTeam, mRequestQuee).show();
		} else if (marker.getObject() instanceof UnproGame) {
			MobclickAgent.onEvent(mActivity, "map_marker_match");
			UnproGame model = (UnproGame) marker.getObject();
			new MapMatchDialog(mActivity, model).show();
		} else if (marker.getObject() instanceof Team && mapType == MAP_OF_NORMAL) {
			MobclickAgent.onEvent(mActivity, "map_marker_team");
			Team team = (Team) marker.getObject();
			new MapMarkerDialog(mActivity, team, userTeam, mRequestQuee).show();
		} else if (marker.getObject() instanceof Duel) {
			MobclickAgent.onEvent(mActivity, "map_marker_duel");
			Duel duel = (Duel) marker.getObject();
			new MapDuelMarkerDialog(mActivity, duel).show();
		}
		// In address mode a tap on the center marker opens a confirm dialog showing the last
		// reverse geocoded address.
		if (centerMarker != null && centerMarker.isVisible() && marker.equals(centerMarker) && mapType == MAP_OF_ADDRESS) {
			MapMarkerMoveDialog dialog = new MapMarkerMoveDialog(mActivity, curAddress, new MapMarkerMoveDialog.CallBack() {
				@Override
				public void refresh(boolean change) {
					// On confirm the center coordinates and address are posted as NotifyAddress
					// and the host activity is closed.
					if (change) {
						EventBusManager.NotifyAddress event = new EventBusManager.NotifyAddress();
						event.lat = centerMarker.getPosition().latitude;
						event.lon = centerMarker.getPosition().longitude;
						event.address = curAddress;
						EventBus.getDefault().post(event);
						mActivity.finish();
					}
				}
			});
			dialog.show();
		}
		// Returning true marks the click as handled, so the map does not run its own marker click
		// behavior.
		return true;
	}

	/**
	 * 获取地图主页 Icon
	 */
	private void getIcon() {
		// The app version code is sent with the icon request.
		int code = PermissionUtils.getVersionCode(mActivity);
		MapIconRequest request = new MapIconRequest(new RequestHandler<IconModel>() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(IconModel response) {
				if (response != null && response.getIcon() != null && response.getIcon().size() > 0) {
					// Only the first icon set is used; its five URLs restyle team, duel and player
					// markers drawn later.
					IconModel.IconBean iconModel = response.getIcon().get(0);
					myTeamIcon = iconModel != null ? iconModel.getMyTeamIcon().getUrl() : "";
					otherTeamIcon = iconModel != null ? iconModel.getOtherTeamIcon().getUrl() : "";
					duelIcon = iconModel != null ? iconModel.getDuelIcon().getUrl() : "";
					girlIcon = iconModel != null ? iconModel.getGirlIcon().getUrl() : "";
					boyIcon = iconModel != null ? iconModel.getBoyIcon().getUrl() : "";
				}
			}
		}, MapIconRequest.getIconList(code));
		mRequestQuee.add(request);
	}

	/**
	 * 获取地图比赛数据
	 */
	private void getMatchData() {
		// Match list has no location argument; its response replaces mGameModelList and redraws
		// match markers.
		UnprofessionalGameRequest request = new UnprofessionalGameRequest(
				new RequestHandler<UnprofessionalGameList>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUI.toastMessage(mActivity, error.getMessage());
						// If the map object was never obtained, a failed request re-runs
						// MapView.onCreate with the saved state.
						if (aMap == null) {
							mMapView.onCreate(savedInstanceState);
						}
					}

					@Override
					public void onResponse(UnprofessionalGameList response) {
						if (response != null && response.getUnprofessionalGames() != null) {
							mGameModelList.clear();
							mGameModelList.addAll(response.getUnprofessionalGames());
							addMatchMarker();
						}
					}
				}, UnprofessionalGameRequest.getMapMatchList());
		mRequestQuee.add(request);
	}

	/**
	 * 地图 约战
	 */
	private void getDuelData(final boolean move) {
		// Duel and player requests take longitude first, while the team request takes latitude
		// first.
		DuelRequest request = new DuelRequest(new RequestHandler<DuelList>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUI.toastMessage(mActivity, error.getMessage());
				if (aMap == null) {
					mMapView.onCreate(savedInstanceState);
				}
			}

			@Override
			public void onResponse(DuelList response) {
				if (response != null && response.getDuels() != null) {
					duelsList.clear();
					// The group map is cleared with the list so addDuelMarker rebuilds the groups
					// from this response alone.
					sameDuelMap.clear();
					duelsList.addAll(response.getDuels());
					// With move set, existing duel markers are removed first so a redraw does not
					// stack duplicates.
					if (move)
						removeDuelMarker();
					addDuelMarker();
				}
			}
		}, DuelRequest.getDuelListOfMap(longtitude, latitude));
		mRequestQuee.add(request);
	}

	/**
	 * 获取位置附近的军团数据
	 */
	private void getTeamsData(final boolean move) {
		// Teams near the current query center; the response replaces teamsList and draws team
		// markers.
		TeamRequest request = new TeamRequest(new RequestHandler<TeamList>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUI.toastMessage(mActivity, error.getMessage());
				if (aMap == null) {
					mMapView.onCreate(savedInstanceState);
				}
			}

			@Override
			public void onResponse(TeamList response) {
				if (response != null && response.getTeams() != null) {
					teamsList.clear();
					teamsList.addAll(response.getTeams());
					if (move)
						removeTeamMarker();
					addTeamMarker();
				}
			}
		}, TeamRequest.getTeamsOfLocation(latitude, longtitude));
		mRequestQuee.add(request);
	}

	/**
	 * 获取位置下的玩家
	 */
	private void getPlayerData(final boolean move) {
		// Players near the current query center; the response replaces playerList and draws player
		// markers.
		UserRequest request = new UserRequest(new RequestHandler<User4Game>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUI.toastMessage(mActivity, error.getMessage());
				if (aMap == null) {
					mMapView.onCreate(savedInstanceState);
				}
			}

			@Override
			public void onResponse(User4Game response) {
				if (response != null && response.getUsers() != null) {
					playerList.clear();
					playerList.addAll(response.getUsers());
					if (move)
						removePlayerMarker();
					addPlayerMarker();
				}
			}
		}, UserRequest.getUserOfCity(longtitude, latitude, 0, 0, 30, 1));
		mRequestQuee.add(request);
	}

	/**
	 * 地图添加比赛信息 Marker
	 */
	private void addMatchMarker() {
		for (int i = 0; i < mGameModelList.size(); i++) {
			UnproGame model = mGameModelList.get(i);
			if (model != null) {
				// Matches whose place has a latitude or longitude of 0 are treated as having no
				// location and are skipped.
				if (model.getPlaceBelong() != null && model.getPlaceBelong().getLatitude() != 0 && model.getPlaceBelong().getLongitude() != 0) {
					LatLng latLng = new LatLng(model.getPlaceBelong().getLatitude(), model.getPlaceBelong().getLongitude());
					View view = LayoutInflater.from(mActivity).inflate(R.layout.item_match_marker, null);
					ImageView imageView = (ImageView) view.findViewById(R.id.iv_marker_icon);
					TextView tvName = (TextView) view.findViewById(R.id.tv_name);
					int matchType=model.getType();
					// Type 2 gets a blue title and type 3 a green one; other types keep the
					// layout's text color.
					if (matchType == 2){
						tvName.setTextColor(mActivity.getResources().getColor(R.color.color_blue_c12));
					}else if (matchType == 3){
						tvName.setTextColor(mActivity.getResources().getColor(R.color.color_green_c46));
					}
					if (model.getIcon() != null && !StringUtils.isEmpty(model.getIcon().getUrl())) {
						ImageLoader.getInstance().displayImage(model.getIcon().getUrl(), imageView, CosApp.getDefaultImageOptions(R.drawable.icon_map_match));
					}
					tvName.setText(model.getTitle());
					// Adding 100 to the z-index draws match markers above the team, duel and
					// player markers, which use their list index. Example: the first match has
					// z-index 100, the first team 0.
					Marker marker = addMarker(i + 100, latLng, view);
					marker.setObject(model);
				}
			}
		}
	}

	/**
	 * 地图添加 约战 Marker
	 */
	private void addDuelMarker(){
		// First pass groups duels by start team id. Example: three duels from team T fill one
		// list, and the first, second and third are each flagged haveMore.
		for (Duel duel : duelsList){
			if (duel.getStartTeam() != null){
				String teamId = duel.getStartTeam().getId();
				List<Duel> sameDuels = sameDuelMap.get(teamId);
				if (sameDuels != null){
					sameDuels.add(duel);
					// Reaching the second duel marks both the first and the current one; later
					// duels mark only themselves.
					if (sameDuels.size() > 1){
						sameDuels.get(0).setHaveMore(true);
						duel.setHaveMore(true);
					}
				} else {
					List<Duel> sameDuels1 = new ArrayList<Duel>();
					sameDuels1.add(duel);
					sameDuelMap.put(teamId, sameDuels1);
				}
			}
		}
		// Second pass draws every duel with the team marker layout plus the duel badge.
		for (int i = 0; i < duelsList.size(); i++) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.item_teams_marker, null);
			ImageView ivBg = (ImageView) view.findViewById(R.id.iv_bg);
			ImageView ivDuel = (ImageView) view.findViewById(R.id.iv_duel);
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);

			ivDuel.setVisibility(View.VISIBLE);
			Duel duel = duelsList.get(i);
			if (duel != null) {
				Team startTeam = duel.getStartTeam();
				if (startTeam != null){
					tvName.setText(startTeam.getName());
					if (!StringUtils.isEmpty(duelIcon)){
						ImageLoader.getInstance().displayImage(duelIcon, ivBg, CosApp.getDefaultImageOptions(R.drawable.icon_map_team_));
					}
				}
				// Duels are placed at their own coordinates, even when they share a start team.
				LatLng latLng = new LatLng(duel.getLatitude(), duel.getLongitude());
				Marker marker = addMarker(i , latLng, view);
				marker.setObject(duel);
			}
		}
	}

	/**
	 * 地图添加 玩家 Marker
	 */
	private void addPlayerMarker() {
		// Loop starts at index 1, so index 0 of playerList gets no marker.
		for (int i = 1; i < playerList.size(); i++) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.item_player_marker, null);
			ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_cur_logo);
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			ImageView ivBg = (ImageView) view.findViewById(R.id.iv_bg);
			User user = playerList.get(i);
			// Players who are not shown on the map are skipped.
			if (user != null && !user.isShowMap()) {
				continue;
			} else if (user != null){
				ImageLoader.getInstance().displayImage(user.getAvatar(), ivLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
				tvName.setText(user.getName());
				// Sex 1 uses the boy background; every other value uses the girl one, each from
				// the server URL when it is non-empty.
				if (user.getIntSex() == 1) {
					if (!StringUtils.isEmpty(boyIcon)) {
						ImageLoader.getInstance().displayImage(boyIcon, ivBg, CosApp.getDefaultImageOptions(R.drawable.icon_map_player_));
					} else {
						ivBg.setImageResource(R.drawable.icon_map_player_);
					}
				} else {
					if (!StringUtils.isEmpty(girlIcon)) {
						ImageLoader.getInstance().displayImage(girlIcon, ivBg, CosApp.getDefaultImageOptions(R.drawable.icon_map_girl));
					} else {
						ivBg.setImageResource(R.drawable.icon_map_girl);
					}
				}
				LatLng latLng = new LatLng(user.getLatitude(), user.getLongitude());
				Marker marker = addMarker(i, latLng, view);
				marker.setObject(user);
			}
		}
	}

	/**
	 * 地图添加 军团 Marker
	 */
	private void addTeamMarker() {
		for (int i = 0; i < teamsList.size(); i++) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.item_teams_marker, null);
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			ImageView ivBg = (ImageView) view.findViewById(R.id.iv_bg);
			Team team = teamsList.get(i);
			if (team != null) {
				tvName.setText(team.getName());
				// The user's own team is recognized by matching name and gets the my-team
				// background.
				if (userTeam != null && userTeam.getName().equals(team.getName())) {
					if (!StringUtils.isEmpty(myTeamIcon)) {
						ImageLoader.getInstance().displayImage(myTeamIcon, ivBg, CosApp.getDefaultImageOptions(R.drawable.icon_map_myteam));
					} else {
						ivBg.setImageResource(R.drawable.icon_map_myteam);
					}
				} else {
					if (!StringUtils.isEmpty(otherTeamIcon)) {
						ImageLoader.getInstance().displayImage(otherTeamIcon, ivBg, CosApp.getDefaultImageOptions(R.drawable.icon_map_team_));
					} else {
						ivBg.setImageResource(R.drawable.icon_map_team_);
					}
				}
				LatLng latLng = new LatLng(team.getLatitude(), team.getLongitude());
				Marker marker = addMarker(i, latLng, view);
				marker.setObject(team);
			}
		}
	}

	/**
	 * 移除 玩家Marker
	 */
	private void removePlayerMarker() {
		// Only markers on screen are checked, and only ones carrying a User object are removed.
		if (aMap != null) {
			List<Marker> markerList = aMap.getMapScreenMarkers();
			if (markerList != null) {
				for (int i = 0; i < markerList.size(); i++) {
					Marker marker = markerList.get(i);
					if (marker.getObject() instanceof User) {
						marker.remove();
					}
				}
			}
		}
	}

	/**
	 * 移除约战Marker
	 */
	private void removeDuelMarker(){
		if (aMap != null){
			List<Marker> markerList = aMap.getMapScreenMarkers();
			if (markerList != null) {
				for (int i = 0; i < markerList.size(); i++) {
					Marker marker = markerList.get(i);
					if (marker.getObject() != null && marker.getObject() instanceof  Duel){
						marker.remove();
					}
				}
			}
		}
	}

	/**
	 * 移除军团Marker
	 */
	private void removeTeamMarker() {
		if (aMap != null) {
			List<Marker> markerList = aMap.getMapScreenMarkers();
			if (markerList != null) {
				for (int i = 0; i < markerList.size(); i++) {
					Marker marker = markerList.get(i);
					// Team markers are only removed in normal mode.
					if (marker.getObject() != null && marker.getObject() instanceof Team && mapType == MAP_OF_NORMAL) {
						marker.remove();
					}
				}
			}
		}
	}

	/**
	 * Markers are anchored at their center, ordered by the given z-index, built from a snapshot of
	 * the inflated view, and cannot be dragged.
	 */
	private Marker addMarker(int i, LatLng lat, View view) {
		return aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).zIndex(i).position(lat).
				icon(BitmapDescriptorFactory.fromView(view)).draggable(false));
	}

	/**
	 * 移动到指定位置并刷新数据
	 *
	 * @param location
	 */
	private void setCurTeamLocation(LatLng location) {
		// Ignored before the map exists or when no location is known, for example a team without
		// coordinates.
		if (aMap == null)
			return;
		if (location != null) {
			latitude = location.latitude;
			longtitude = location.longitude;
			// Data reloads around the new point before the camera moves.
			getRequest(showType,false);
			// Centers the camera on the point with animation, then zooms to 18.
			CameraUpdate update = CameraUpdateFactory.changeLatLng(location);
			aMap.animateCamera(update);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(18f));
		}
	}

	/**
	 * 点击事件
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Each control logs its own analytics event before acting.
		if (v == ivCurLegion) {
			MobclickAgent.onEvent(mActivity, "map_back_myteam");
			setCurTeamLocation(teamLocation);
		} else if (v == ivLocation) {
			MobclickAgent.onEvent(mActivity, "map_back_mylocate");
			// Jumps back to the last device fix, also the target of the simulated tap in
			// onLocationChanged.
			setCurTeamLocation(myLocation);
		} else if (v == ivSearch) {
			MobclickAgent.onEvent(mActivity, "map_search");
			Bundle bundle = new Bundle();
			bundle.putInt("search_type", showType);
			// The search screen is told which filter is active through search_type.
			BodyActivity.StartActivity(mActivity, searchTitle,
					MapSearchFragment.class, false, bundle);
		} else if (v == tvList) {
			MobclickAgent.onEvent(mActivity, "map_list_btn");
			// The list label opens the nearby players, nearby teams or match list, following the
			// active filter.
			if (showType == PLAYER) {
				MobclickAgent.onEvent(mActivity, "map_list_of_user");
				Intent intent = new Intent(mActivity, BaseFragmentActivity.class);
				intent.putExtra("title", mActivity.getResources().getString(R.string.nearby_map_player));
				intent.putExtra("class", NearbyPlayerFragment.class);
				startActivity(intent);
			} else if (showType == TEAMS){
				MobclickAgent.onEvent(mActivity, "map_list_of_team");
				Bundle bundle = new Bundle();
				bundle.putInt("intent_type", 2);
				BodyActivity.StartActivity(mActivity, getResources().getString(R.string.nearby_map_team),
						NearbyTeamsFragment.class, false, bundle);
			} else if (showType == MATCH || showType == ALL){
				MobclickAgent.onEvent(mActivity, "map_list_of_game");
				MatchActivity.startActivity(mActivity);
			}
		} else if (v == fBtnCreate) {
			MobclickAgent.onEvent(mActivity, "map_create_team");
			if (CosApp.getGameUser() != null) {
				CreateTeamActivity.startActivity(mActivity, CosApp.getGameUser().getTeam());
			}
		} else if (v == fBtnJoin) {
			MobclickAgent.onEvent(mActivity, "map_join_team");
			BodyActivity.StartActivity(mActivity, mActivity.getResources().getString(R.string.appoint_war_tip_dialog_jrjt), JoinTeamsFragment.class, false);
		} else if (v == fBtnMyTeam) {
			MobclickAgent.onEvent(mActivity, "map_my_team");
			JunTuanDetailActivity.intentActivity(mActivity, userTeam);
		} else if (v == fBtnDuel) {
			MobclickAgent.onEvent(mActivity, "map_start_duel");
			// The create duel screen only opens when startDuel returns true and a game user
			// exists.
			if (CommonDuelRequest.startDuel(mActivity, null, mRequestQuee, false) && CosApp.getGameUser() != null) {
				CreateDuelActivity.startActivity(mActivity, CosApp.getGameUser().getTeam());
			}
		} else if (v == fBtnChat) {
			MobclickAgent.onEvent(mActivity, "map_chat");
			ChatActivity.startGroupChat(mActivity, userTeam.getName(), userTeam.getLogo(),
					userTeam.getId(), CosApp.getGameUser().getName(),
					CosApp.getGameUser().getAvatar(), "1");
		} else if (v == fBtnFriend) {
			// 好友按钮无操作
		} else if (v == fBtnMessage) {
			MobclickAgent.onEvent(mActivity, "map_message");
			BodyActivity.StartActivity(mActivity, mActivity.getString(R.string.message), DuelMessageFragment.class, false);
		} else if (v == fBtnActive) {
			MobclickAgent.onEvent(mActivity, "map_activities");
			Intent intent = new Intent(mActivity, BaseFragmentActivity.class);
			intent.putExtra("title", mActivity.getResources().getString(R.string.active));
			intent.putExtra("class", MatchListFragment.class);
			startActivity(intent);
		} else if (v == fBtnRank) {
			Intent intent = new Intent(mActivity, RankActivity.class);
			startActivity(intent);
		}
		// Any click on the fragment's controls collapses an open action menu.
		if (menu.isExpanded()) {
			MobclickAgent.onEvent(mActivity, "map_add_button");
			menu.collapse();
		}
	}


	/**
	 * Marker 图样
	 */
	private View setCenterMarkerIcon(int curTitle) {
		// Team marker layout with the location_move background, used for both center marker icons.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.item_teams_marker, null);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		ImageView rlBg = (ImageView) view.findViewById(R.id.iv_bg);
		tvName.setText(mActivity.getResources().getString(curTitle));
		rlBg.setBackgroundResource(R.drawable.location_move);
		return view;
	}

	/**
	 * 设置悬浮按钮
	 */
	public void initFbtnView() {
		// Shown again only in normal mode; address mode keeps it hidden.
		if (menu.getVisibility() == View.GONE && mapType == MAP_OF_NORMAL)
			menu.setVisibility(View.VISIBLE);
		// Without a team the user sees create and join; with one, chat, my team, and duel subject
		// to the leader check below.
		if (userTeam == null) {
			fBtnCreate.setVisibility(View.VISIBLE);
			fBtnJoin.setVisibility(View.VISIBLE);
			fBtnDuel.setVisibility(View.GONE);
			fBtnChat.setVisibility(View.GONE);
			fBtnMyTeam.setVisibility(View.GONE);
		} else {
			fBtnCreate.setVisibility(View.GONE);
			fBtnJoin.setVisibility(View.GONE);
			fBtnChat.setVisibility(View.VISIBLE);
			fBtnMyTeam.setVisibility(View.VISIBLE);
			if (CosApp.getGameUser() != null) {
				// Duel stays hidden when the team has a leader whose uid is not the current
				// user's. Example: leader uid 5 and user uid 7 hide it; no leader or a matching
				// uid shows it.
				if (userTeam.getLeader() != null &&userTeam.getLeader().getUid()!= CosApp.getGameUser().getUid()) {
					fBtnDuel.setVisibility(View.GONE);
				} else {
					fBtnDuel.setVisibility(View.VISIBLE);
				}
			}
		}
		messageCount();
	}

	private void messageCount() {
		// A count of zero hides the badge and label; any other value shows them.
		int count = CosApp.zhanduiCount;
		// 显示消息数目
		if (count == 0) {
			if (fBtnMessage.isShowNum()) {
				fBtnMessage.setShowNum(false);
			}
			tvMessage.setVisibility(View.GONE);
		} else {
			if (!fBtnMessage.isShowNum()) {
				fBtnMessage.setShowNum(true);
			}
			tvMessage.setVisibility(View.VISIBLE);
		}
	}

	private void mapClear() {
		if (aMap != null) {
			// Clearing removes every overlay, including the location layer, so the style is set
			// again and the last fix is replayed to redraw the blue dot.
			aMap.clear();
			setUpLocationStyle();
			if (mListener != null) {
				mListener.onLocationChanged(mapLocation);
			}
		}
	}

	/**
	 * 获取用户 刷新改界面 EventBus
	 *
	 * @param event NotifyUserTeam
	 */
	public void onEventMainThread(EventBusManager.NotifyUserTeam event) {
		// Re-reads the user's team, then redraws the markers and floating buttons for it.
		userTeam = CosApp.getGameUser().getTeam();
		getRequest(showType, false);
		initFbtnView();
	}

	/**
	 * 刷新消息数目 EventBus
	 *
	 * @param event NotifyMsgCount
	 */
	public void onEventMainThread(EventBusManager.NotifyMsgCount event) {
		messageCount();
	}

	/**
	 * 移动到搜索结果所在地
	 *
	 * @param event NotifyMapSearch
	 */
	public void onEventMainThread(EventBusManager.NotifyMapSearch event) {
		// Search results move the map only in normal mode; clearing afterwards drops the markers
		// from before the jump while the reload is in flight.
		if (event.latLng != null && mapType!=MAP_OF_ADDRESS) {
			setCurTeamLocation(event.latLng);
			mapClear();
		}
	}

	/**
	 * EventBus 重新刷新定位数据
	 *
	 * @param event NotifyMapLocation
	 */
	public void onEventMainThread(EventBusManager.NotifyMapLocation event) {
		// Rebuilds the team state, icons and location setup after a location refresh request.
		initView();
	}

	/**
	 * 定位城市改变，移动到该城市
	 *
	 * @param event NotifyCityChange
	 */
	public void onEventMainThread(EventBusManager.NotifyCityChange event) {
		// Applies in both modes, unlike the search event.
		if (event.latLng != null) {
			setCurTeamLocation(event.latLng);
			mapClear();
		}
	}

	/**
	 * 控制跑马灯开始或停止滚动
	 * @param event
	 */
	public void onEventMainThread(EventBusManager.NotifyMarquee event){
		// Reuses the lifecycle methods to show or hide the marquee.
		if (event.isStart){
			onStart();
		} else {
			onStop();
		}
	}


}
