/*
 * Shows amateur games as markers on an AMap 2D map, with a detail panel for the tapped marker.
 * inflateView binds the views and calls initData, which sends an UnprofessionalGameRequest built
 * from the type and state filters. The response either shows the no-data view, or creates the map
 * (first time) or clears it, wires its listeners and adds markers. Each marker's zIndex, its
 * position in mLatLngList and its game in map share one counter value, and onMarkerClick and
 * onClick rely on that. EventBus events change the filters or city and reload, and location is
 * fetched one fix at a time through AMapLocationClient.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BaomingActivity;
import com.nd.cosbox.activity.SaishiDetailActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UnprofessionalGameRequest;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.business.graph.model.UnprofessionalGameList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.LocationUtil;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @category 地图模式赛事列表
 */
public class MapTypeFragment extends BaseNetFragment implements AMap.OnMarkerClickListener,
		AMap.OnMapLoadedListener, AMap.OnMapClickListener, LocationSource, AMapLocationListener {

	private ArrayList<LatLng> mLatLngList;
	/**
	 * Key into map for the game whose marker was last tapped; -1 means none, and map.get(-1) then
	 * yields null, so the panel stays hidden and onClick opens nothing.
	 */
	private int index = -1;
	private ArrayList<UnproGame> mGameModelList;
	/**
	 * Games keyed by the order their markers were added (0, 1, 2...); the same number is the
	 * marker's zIndex and its slot in mLatLngList.
	 */
	private Map<Integer, UnproGame> map = new HashMap<Integer, UnproGame>();
	private boolean isSelectCity = false;
	/**
	 * Filters sent with every request; they stay -1 until a NotifyMatch event sets them.
	 */
	private int type = -1;
	private int state = -1;
	private String mCityID;
	private RelativeLayout mRlDetailContainer;
	private ImageView mIvAddress;
	private TextView mTxName;
	private TextView mTxTime;
	private TextView mTxAddress;
	private ImageView mIvFlag;
	private AMap aMap;
	private MapView mapView;
	private TextView tvReward;
	private LinearLayout mLlNoData;
	private TextView mTvNodata;

	/**
	 * Kept from onCreate because the MapView is created only when the first response arrives, and
	 * it needs this bundle then.
	 */
	Bundle savedInstanceState;

	private OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	private View vMarkerIcon;

	/**
	 * Switches city, hides the panel of the old selection and reloads after 500 ms; the Handler is
	 * made on the main thread, where this handler runs, so initData runs there too.
	 */
	public void onEventMainThread(EventBusManager.NotifyChangeCity event) {
		mCityID = event.cityId;
		isSelectCity = true;
		mRlDetailContainer.setVisibility(View.GONE);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 500);
	}

	/**
	 * Applies the game type and state filters from the event, then hides the panel and reloads the
	 * same way as a city change.
	 */
	public void onEventMainThread(EventBusManager.NotifyMatch event) {
		type = event.type;
		state = event.state;

		mRlDetailContainer.setVisibility(View.GONE);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 500);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		// Registered here and unregistered in onDestroy, so both event handlers stay live for the
		// fragment's whole life.
		EventBus.getDefault().register(this);
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_map_type, null);

		mapView = (MapView) view.findViewById(R.id.mv_match_map);
		mCityID = CommonUtils.getCityId(mActivity);

		mLlNoData = (LinearLayout) view.findViewById(R.id.no_data);
		mTvNodata = (TextView) view.findViewById(R.id.nodata_tv);

		initView(view);
		// The first request goes out while the view is still being built; the map itself is set up
		// only when data arrives.
		initData();

		return view;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Any tap on the map closes the detail panel.
		mRlDetailContainer.setVisibility(View.GONE);
	}

	private void initView(View mainView) {
		mRlDetailContainer = (RelativeLayout) mainView.findViewById(R.id.rl_map_detail_container);
		mIvAddress = (ImageView) mainView.findViewById(R.id.iv_location);
		mTxName = (TextView) mainView.findViewById(R.id.tv_map_title);
		mIvFlag = (ImageView) mainView.findViewById(R.id.iv_flag);
		mTxTime = (TextView) mainView.findViewById(R.id.tv_map_time);
		mTxAddress = (TextView) mainView.findViewById(R.id.tv_map_address);
		tvReward = (TextView) mainView.findViewById(R.id.tv_saishi_price);

		// The panel uses the fragment as its click listener; onClick opens the page of the
		// selected game.
		mRlDetailContainer.setOnClickListener(this);
	}

	// 地图设置
	private void setLocationMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_dingwei));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		setUpMap();
	}

	/**
	 * Registers this fragment as location source and as map-loaded, marker-click and map-click
	 * listener.
	 */
	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);
	}

	/**
	 * Sends the game request with the current type and state; the handlers run later and write to
	 * the views, so they rely on inflateView having bound them.
	 */
	private void initData() {
		UnprofessionalGameRequest request = new UnprofessionalGameRequest(new RequestHandler<UnprofessionalGameList>() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				CommonUI.toastMessage(mActivity, arg0.getMessage());

				// If the MapView was never created, it is created here as well, so the map appears
				// even when the first request fails.
				if (aMap == null)
					mapView.onCreate(savedInstanceState);
			}

			@Override
			public void onResponse(UnprofessionalGameList model) {
				mGameModelList = model.getUnprofessionalGames();

				// An empty or missing list shows the no-data text and returns before clearing,
				// leaving markers from an earlier load on the map.
				if (mGameModelList != null && mGameModelList.size() > 0) {
					mLlNoData.setVisibility(View.GONE);
				} else {
					mLlNoData.setVisibility(View.VISIBLE);
					mTvNodata.setText(mActivity.getResources().getString(R.string.main_match_nodata));
					return;
				}

				// Later loads clear the old markers; the first successful load creates the MapView
				// from the saved state and takes its AMap.
				if (aMap != null)
					aMap.clear();
				else {
					mapView.onCreate(savedInstanceState);
					aMap = mapView.getMap();
				}
				// Style and listeners are set before markers are added, and addMarkersToMap moves
				// the camera at its end.
				setLocationMap();
				addMarkersToMap();
			}
		}, UnprofessionalGameRequest.getJsonParamMapList(type, state));
		mRequestQuee.add(request);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MapView needs each lifecycle call forwarded; onPause also calls deactivate, so location
		// stops while the fragment is paused.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		deactivate();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	/**
	 * 在地图中加入点标记
	 */
	private void addMarkersToMap() {
		// Only games with a place and nonzero latitude and longitude get a marker; i counts placed
		// markers and temp counts skipped games.
		if (mGameModelList != null) {
			MarkerOptions ops = null;
			mLatLngList = new ArrayList<LatLng>();
			int i = 0;
			int temp = 0;

			for (UnproGame model : mGameModelList) {
				// A zero in either coordinate counts as no location, so a game exactly on the
				// equator or the prime meridian is skipped as well.
				if (model.getPlaceBelong() != null && model.getPlaceBelong().getLatitude() != 0 && model.getPlaceBelong().getLongitude() != 0) {
					LatLng lng = new LatLng(model.getPlaceBelong().getLatitude(), model.getPlaceBelong().getLongitude());
					int type = model.getType();
					// A fresh view is inflated for every marker; its image is set by game type and
					// then turned into the marker bitmap.
					vMarkerIcon = LayoutInflater.from(mActivity).inflate(R.layout.item_match_marker, null);
					ImageView icon = (ImageView) vMarkerIcon.findViewById(R.id.iv_marker_icon);
					int imgRes = R.drawable.icon_marker_normal;
					// Type 2 takes the school icon, 3 the city icon and any other value the normal
					// icon; onMarkerClick picks the panel flag the same way.
					switch (type) {
						case 2: {
							// 校园赛
							imgRes = R.drawable.icon_map_school;
							break;
						}
						case 3: {
							// 城市赛
							imgRes = R.drawable.icon_map_city;
							break;
						}

						default: {
							// 普通赛事（默认）
							imgRes = R.drawable.icon_marker_normal;
							break;
						}
					}
					icon.setBackgroundResource(imgRes);

					ops = new MarkerOptions();
					// zIndex is set to i twice with the same value; because it is never negative,
					// onMarkerClick treats these markers as its own.
					aMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.zIndex(i).position(lng)
							.zIndex(Float.valueOf(i + ""))
							.icon(BitmapDescriptorFactory.fromView(vMarkerIcon)).draggable(true));

					mLatLngList.add(lng);
					// The same key i is used for the position list and the game map, so key n
					// always means the n-th placed marker.
					map.put(i, model);
					i++;
				} else {
					temp++;
				}

			}

			// If every game was skipped, the second no-data string is shown and mLatLngList stays
			// empty.
			if (temp == mGameModelList.size()) {
				mLlNoData.setVisibility(View.VISIBLE);
				mTvNodata.setText(mActivity.getResources().getString(R.string.main_match_nodata2));
			} else {
				mLlNoData.setVisibility(View.GONE);
			}

		}
		isSelectCity = true;
		// Fits the camera to all placed markers after each load.
		onMoveCamera();
		isSelectCity = false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.rl_map_detail_container: {
				Log.e("sgl", "index====" + index);
				// index comes from the last onMarkerClick; attendType 1 opens
				// SaishiDetailActivity, 2 opens BaomingActivity, and any other value opens
				// nothing.
				if (map != null && map.size() > 0) {
					UnproGame model = map.get(index);
					if (model != null) {
						Intent intent = null;
						if (model.getAttendType() == 1) {
							intent = new Intent(mActivity, SaishiDetailActivity.class);
							intent.putExtra("id", model.getId());
						} else if (model.getAttendType() == 2) {
							intent = new Intent(mActivity, BaomingActivity.class);
							intent.putExtra("id", model.getId());
						}
						if (intent != null)
							mActivity.startActivity(intent);
					}
				}

				break;
			}
			default:
				break;
		}
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Markers added here never have a negative zIndex, so a negative one is left to the map's
		// own handling.
		if (arg0.getZIndex() < 0)
			return false;
		else {
			// The marker holds no game reference, so the game is found by position: both sides are
			// rounded to six decimals and compared as text. For example, 116.4074001 and
			// 116.4073998 both become "116.407400" and match; each mismatch resets index to -1
			// until a match breaks the loop.
			for (int i = 0; i < map.size(); i++) {
				UnproGame model = map.get(i);
				if (model.getPlaceBelong() != null) {
					String tempLng = String.format("%.6f", model.getPlaceBelong().getLongitude());
					String tempLat = String.format("%.6f", model.getPlaceBelong().getLatitude());
					String argLng = String.format("%.6f", arg0.getPosition().longitude);
					String argLat = String.format("%.6f", arg0.getPosition().latitude);

					if (tempLng.equals(argLng) && tempLat.equals(argLat)) {
						index = i;
						break;
					} else
						index = -1;
				}
			}
			// With no match, index is -1, the lookup gives null and the panel is hidden.
			UnproGame model = map.get(index);
			if (model != null) {
				mRlDetailContainer.setVisibility(View.VISIBLE);
				// Start and end timestamps are formatted with the app's date format and joined by
				// a dash.
				String mformat = mActivity.getResources().getString(R.string.main_match_date_format);
				String startTime = TimeUtil.timestamp2String(model.getStartTime(), mformat);
				String endTime = TimeUtil.timestamp2String(model.getEndTime(), mformat);

				int type = model.getType();
				switch (type) {
					case 2: {
						// 校园赛
						mIvFlag.setImageResource(R.drawable.icon_map_school);
						break;
					}
					case 3: {
						// 城市赛
						mIvFlag.setImageResource(R.drawable.icon_map_city);
						break;
					}

					default: {
						// 普通赛事（默认）
						mIvFlag.setImageResource(R.drawable.icon_marker_normal);
						break;
					}
				}

				mTxName.setText(model.getTitle());
				mTxTime.setText(startTime + "—" + endTime);

				// The address icon and text show only when the game has a non-empty address.
				if (model.getPlaceBelong() != null) {
					if (StringUtils.isEmpty(model.getPlaceBelong().getAddress())) {
						mIvAddress.setVisibility(View.GONE);
						mTxAddress.setVisibility(View.GONE);
					} else {
						mIvAddress.setVisibility(View.VISIBLE);
						mTxAddress.setVisibility(View.VISIBLE);
						mTxAddress.setText(model.getPlaceBelong().getAddress());
					}
				} else {
					mIvAddress.setVisibility(View.GONE);
					mTxAddress.setVisibility(View.GONE);
				}

				// The reward line shows only for a non-empty award, after the reward label.
				if (StringUtils.isEmpty(model.getMoneyAward())) {
					tvReward.setVisibility(View.GONE);
				} else {
					tvReward.setVisibility(View.VISIBLE);
					tvReward.setText(mActivity.getResources().getString(R.string.main_match_reward) + model.getMoneyAward());
				}
			} else {
				mRlDetailContainer.setVisibility(View.GONE);
			}

		}
		// Returns false in every case, so AMap still runs its own marker-click handling after the
		// panel is filled.
		return false;
	}

	/**
	 * Fits the camera again once the map has finished loading, using the positions from the last
	 * addMarkersToMap.
	 */
	@Override
	public void onMapLoaded() {
		// 设置所有maker显示在当前可视区域地图中
		onMoveCamera();
	}

	/**
	 * Zooms to level 7, then moves to the bounds of every placed position with 50 px padding; the
	 * second move decides the final view.
	 */
	private void onMoveCamera() {
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		for (LatLng markers : mLatLngList) {
			bounds.include(markers);
		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(7));
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds
				.build(), 50));
	}


	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix with error code 0 goes to the map's listener, which draws the location dot.
		// Otherwise the code and error info are logged, and a toast is shown when
		// LocationUtil.isOPen returns true.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			} else {
				if (LocationUtil.isOPen(mActivity)) {
					CommonUI.toastMessage(mActivity, R.string.locate_no_open);
				}

				String errText = "location failed," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}

			// The client stops after any result, success or failure. It is kept, though, so
			// activate will not start it again until deactivate has destroyed it.
			if (null != mlocationClient) {
				mlocationClient.stopLocation();
			}

		}
	}

	/**
	 * Keeps the map's listener and, only when no client exists, builds a high-accuracy client that
	 * reports to this fragment and starts it.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;

		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(mActivity);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			//设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	/**
	 * Drops the listener and destroys the client; onPause calls it too, so the next activate
	 * builds a new client.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (null != mlocationClient) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

}
