/*
 * Shows a 2D map that first finds the user's position and then, depending on the map_type extra,
 * either loads markers for games and duels, teams to join, or nearby players and teams, or lets
 * the user pick a location for their team. The map is registered with this activity as its
 * location source, so the map calls activate, which starts the location client. The first fix in
 * onLocationChanged stores the coordinates, places the screen-centred marker and calls getRequest,
 * and the client is stopped after that callback. Each time the camera settles, the target is
 * reverse-geocoded into curAddress, and a move of more than 1000 m reloads data around the new
 * centre with move set to true, so old markers of that kind are removed first. Markers carry their
 * model through setObject, and clicks and removals read it back to decide what to do.
 */
package com.nd.cosbox.activity;

import android.content.Context;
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
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.DuelRequest;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.UnprofessionalGameRequest;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.DuelList;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.business.graph.model.UnprofessionalGameList;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.PermissionUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.widget.MapDialog;
import com.nd.cosbox.widget.MapDuelMarkerDialog;
import com.nd.cosbox.widget.MapMarkerDialog;
import com.nd.cosbox.widget.MapMarkerMoveDialog;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own location source and its own listener for location, camera, geocoding,
 * marker and map clicks, so every callback reads and writes the same fields below.
 */
public class MapActivity extends BaseNetActivity implements AMapLocationListener, LocationSource,
        AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener,
        AMap.OnMapClickListener {
    /**
     * Created lazily in activate and destroyed and set to null in deactivate, so it is null after
     * onPause until activate runs again.
     */
    private AMapLocationClient locationClient = null;
    /**
     * Reused by every client that activate creates; only the high-accuracy mode is set on it.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * Supplied by the map in activate and fed each successful fix so the map can draw the user's
     * position; cleared in deactivate.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created in openLocation. Its reverse-geocode results arrive in onRegeocodeSearched.
     */
    private GeocodeSearch geocodeSearch;

    private MapView mMapView;
    private AMap aMap;
    private RadioGroup radioGroup;
    private RelativeLayout mRlDetailContainer;
    private ImageView mIvFlag, mIvAddress;
    private TextView mTxName, mTxTime, mTxAddress, tvReward;
    private ImageView ivLocation, ivCurLegion;
    private LinearLayout mLlNoData;
    private TextView mTvNodata;
    /**
     * Kept so that request error handlers can call mMapView.onCreate again when aMap is still
     * null.
     */
    private Bundle savedInstanceState;

    /**
     * Query centre for the team, duel and player requests. It is set from the first fix and
     * replaced by the camera target whenever the camera settles more than 1000 m from startPoint.
     */
    private double latitude;
    private double longtitude;
    /**
     * Filled only by a successful reverse geocode while canMove is true. It is shown in the centre
     * marker dialog and returned in the result intent, and stays null until then.
     */
    private String curAddress;
    /**
     * The current user's team from CosApp. It may be null, and a team with zero coordinates gives
     * no teamLocation.
     */
    private Team userTeam;

    /**
     * Created once in fixedMarker and pinned to the screen centre by pixels, so it stays in the
     * middle while the map moves. Its visibility tells onMarkerClick whether picking mode is on.
     */
    private Marker centerMarker;
    private BitmapDescriptor chooseView;
    /**
     * Once set to true it stays true, so the icon is set only on the first camera change.
     */
    private boolean isMovingMarker = false;
    /**
     * Set from the isUser argument of setMoveCurAddress. It gates the moving-marker handling in
     * onCameraChange and whether geocode results update curAddress.
     */
    private boolean canMove = false;
    /**
     * startPoint is the reference for the 1000 m reload check and starts as the first fix.
     * endPoint is the last settled camera target. teamLocation is set only when the team has
     * non-zero coordinates, or by refreshTeam.
     */
    private LatLng myLocation = null, teamLocation = null, startPoint = null, endPoint = null;

    private ArrayList<UnproGame> mGameModelList = new ArrayList<>();
    private ArrayList<User> playerList = new ArrayList<User>();
    private ArrayList<Team> teamsList = new ArrayList<>();
    private ArrayList<Duel> duelsList = new ArrayList<>();
    /**
     * Only match markers are tracked in a list. Player, team and duel markers are found again
     * through the map's on-screen markers and the type of their attached object.
     */
    private ArrayList<Marker> matchMarkers = new ArrayList<>();

    /**
     * Stays 1 unless create/modify mode finds an existing team, which sets it to 2. While it is 2,
     * removeTeamMarker and removeDuelMarker leave their markers in place.
     */
    private int centerMarkerClick = 1;
    /**
     * Intent extra key read in initView; a missing extra means MATCH_AND_DUEL.
     */
    public static final String MAP_TYPE = "map_type";
    public static final int MATCH_AND_DUEL = 1;//地图显示的是赛事和约战
    public static final int CREATE_OR_MODIFY_TEAM = 2;//创建或修改球队，返回对应经纬度和地址用
    public static final int JOIN_TEAM_MAP = 3;//加入战队
    public static final int NEARBY_PLAYER_TEAM = 4; //附近球员和球队
    private int mapType = MATCH_AND_DUEL;
    /**
     * Filters for the nearby mode, chosen with the radio group and applied in getNearbyData.
     */
    public static final int NEARBY_SHOW_ALL = 0;
    public static final int NEARBY_SHOW_PLAYER = 1;
    public static final int NEARBY_SHOW_TEAM = 2;
    private int nearbyType = NEARBY_SHOW_ALL;

    /**
     * Puts the requested mode into the intent under MAP_TYPE before starting this activity.
     */
    public static void startActivity(Context mContext, int mapType) {
        Intent mIntent = new Intent(mContext, MapActivity.class);
        mIntent.putExtra(MAP_TYPE, mapType);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus is registered here and unregistered in onDestroy. savedInstanceState is stored
        // before initView because initView passes it to mMapView.onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_map);
        EventBus.getDefault().register(this);
        this.savedInstanceState = savedInstanceState;
        initView();
    }

    public void initView() {
        setTitle("");
        setLeftButtonVisibility(View.VISIBLE);
        mMapView = (MapView) findViewById(R.id.mv_match_map);
        ivCurLegion = (ImageView) findViewById(R.id.iv_legion);
        ivLocation = (ImageView) findViewById(R.id.iv_location);
        mLlNoData = (LinearLayout) findViewById(R.id.no_data);
        mTvNodata = (TextView) findViewById(R.id.nodata_tv);
        mRlDetailContainer = (RelativeLayout) findViewById(R.id.rl_map_detail_container);
        mIvAddress = (ImageView) findViewById(R.id.iv_location_tip);
        mTxName = (TextView) findViewById(R.id.tv_map_title);
        mIvFlag = (ImageView) findViewById(R.id.iv_flag);
        mTxTime = (TextView) findViewById(R.id.tv_map_time);
        mTxAddress = (TextView) findViewById(R.id.tv_map_address);
        tvReward = (TextView) findViewById(R.id.tv_saishi_price);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // Changing the filter clears the map's overlays and reloads with move set to true, so only
        // the chosen kind of marker is added back.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                aMap.clear();
                if (checkedId == R.id.rbtn_all) {
                    nearbyType = NEARBY_SHOW_ALL;
                } else if (checkedId == R.id.rbtn_player) {
                    nearbyType = NEARBY_SHOW_PLAYER;
                } else {
                    nearbyType = NEARBY_SHOW_TEAM;
                }
                getNearbyData(true);
            }
        });
        radioGroup.setClickable(false);
        // The MapView must receive onCreate before openLocation calls getMap on it.
        mMapView.onCreate(savedInstanceState);
        ivCurLegion.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        // The mode is read before location starts, but it is only acted on in getRequest after the
        // first fix.
        mapType = getIntent().getIntExtra(MAP_TYPE, MATCH_AND_DUEL);
        openLocation();
    }

    /**
     * Gets the map once, then sets up listeners and style and starts at zoom 15. It also renders
     * the centre marker's bitmap once into chooseView. geocodeSearch exists before any
     * camera-settle callback can use it, because the camera listener is only registered later in
     * fixedMarker.
     */
    public void openLocation() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        setUpMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(15);
        aMap.moveCamera(cameraUpdate);
        chooseView = BitmapDescriptorFactory.fromView(setCenterMarkerIcon(R.string.appoint_war_marker_title2));
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    public void setUpMap() {
        // Setting the location source and enabling my-location makes the map call activate. The
        // built-in location button is hidden, and ivLocation takes its place through onClick.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
        aMap.setOnMapClickListener(this);
        setUpLocationStyle();
    }

    /**
     * Configures the look of the user's own position: a custom icon and a translucent blue
     * accuracy circle with a thin black border.
     */
    private void setUpLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_dingwei));
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Stops and destroys the location client while paused.
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The MapView is destroyed before the superclass, and EventBus is released last.
        mMapView.onDestroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 定位结果回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Nothing happens when haveNetOrNot is false; the fix is ignored and the client is not
        // stopped in that case. On a good fix the order matters: coordinates and startPoint must
        // be set before fixedMarker registers the camera listener, and userTeam before getRequest
        // reads it. A failed fix shows a dialog that opens permission settings and closes the
        // activity.
        if (haveNetOrNot(this)) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                if (mListener != null) {
                    mListener.onLocationChanged(aMapLocation);
                }
                latitude = aMapLocation.getLatitude();
                longtitude = aMapLocation.getLongitude();
                myLocation = new LatLng(latitude, longtitude);
                startPoint = myLocation;
                userTeam = CosApp.getGameUser().getTeam();
                fixedMarker();
                getRequest(mapType, false);
            } else {
                //没有获取到定位
                new MapDialog(this, R.string.appoint_war_location_title,
                        R.string.appoint_war_location_content, new MapDialog.CallBack() {
                    @Override
                    public void getData() {
                        PermissionUtils.goSettingPermission(MapActivity.this);
                        finish();
                    }
                }).show();
            }
            // Stops after the first handled callback, so each activation yields one fix.
            if (locationClient != null)
                locationClient.stopLocation();
        }
    }

    /**
     * Resolves teamLocation first, then dispatches on the mode. For example, with
     * CREATE_OR_MODIFY_TEAM and no team, centerMarkerClick becomes 1 and the centre marker is
     * shown at myLocation with canMove true, so dragging updates curAddress. With a located team,
     * its marker is added, the camera goes to it, the legion button is shown and centerMarkerClick
     * becomes 2. When move is true, create/modify mode does nothing.
     */
    private void getRequest(int mapType, boolean move) {
        if (userTeam != null && userTeam.getLatitude() != 0 && userTeam.getLongitude() != 0) {
            // 此时location才可用
            teamLocation = new LatLng(userTeam.getLatitude(), userTeam.getLongitude());
        }
        switch (mapType) {
            // Match data does not use move: removeMatchMarker always runs before new match markers
            // are added.
            case MATCH_AND_DUEL:
                getMatchData();
                getDuelData(move);
                ivCurLegion.setVisibility(View.GONE);
                break;
            case CREATE_OR_MODIFY_TEAM:
                if (!move) {
                    if (userTeam == null) {
                        centerMarkerClick = 1;
                        setMoveCurAddress(true, myLocation);
                        ivCurLegion.setVisibility(View.GONE);
                    } else {
                        if (teamLocation != null) {
                            addTeamMarker(0, userTeam);
                            setMoveCurAddress(true, teamLocation);
                        } else {
                            setMoveCurAddress(true, myLocation);
                        }
                        centerMarkerClick = 2;
                        ivCurLegion.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case JOIN_TEAM_MAP:
                getTeamsData(move);
                break;
            case NEARBY_PLAYER_TEAM:
                // The filter bar appears only in the nearby mode.
                radioGroup.setVisibility(View.VISIBLE);
                getNearbyData(move);
                break;
            default:
                break;
        }
    }

    /**
     * NEARBY_SHOW_ALL sends both the player request and the team request; the other two values
     * send one request each.
     */
    private void getNearbyData(boolean move) {
        if (nearbyType == NEARBY_SHOW_ALL) {
            getPlayerData(move);
            getTeamsData(move);
        } else if (nearbyType == NEARBY_SHOW_PLAYER) {
            getPlayerData(move);
        } else {
            getTeamsData(move);
        }
    }

    /**
     * The centre marker is built only on the first call and carries userTeam as its object.
     * onMarkerClick's Team branch requires the centre marker to be hidden, so in picking mode a
     * tap on it does not open a team dialog. setMoveCurAddress(false) hides it and turns canMove
     * off by default; getRequest may show it again.
     */
    private void fixedMarker() {
        if (centerMarker == null) {
            MarkerOptions markerOption = new MarkerOptions()
                    .position(myLocation)
                    .icon(chooseView);
            centerMarker = aMap.addMarker(markerOption);
            centerMarker.setObject(userTeam);
        }
        centerMarker.setPositionByPixels(mMapView.getWidth() / 2, mMapView.getHeight() / 2);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17f));
        aMap.setOnCameraChangeListener(this);
        setMoveCurAddress(false, myLocation);
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } else {
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clears the listener, then stops and destroys the client so the next activate builds a
        // fresh one.
        mListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Only while canMove is true, startPoint moves to the last settled target. So in picking
        // mode the reload distance is measured from the previous settle, and otherwise it is
        // measured from the first fix.
        if (centerMarker != null) {
            // marker跟随地图移动
            if (canMove) {
                if (endPoint != null) {
                    startPoint = endPoint;
                }
                setMovingMarker();
            }
        }
    }

    /**
     * Runs on every settle and asks for the address within 50 m of the target. Example: startPoint
     * is A and the user drags 1200 m to B; 1200 > 1000, so latitude and longitude become B and
     * getRequest reloads with move set to true. A drag of 800 m only updates endPoint.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // centermarker移动结束后做逆地理编码
        LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude,
                cameraPosition.target.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 50f, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
        //计算两个点的距离,大于一公里刷新数据
        endPoint = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
        float mDistance = AMapUtils.calculateLineDistance(startPoint, endPoint);
        if (mDistance > 1000) {
            longtitude = cameraPosition.target.longitude;
            latitude = cameraPosition.target.latitude;
            getRequest(mapType, true);
        }
    }

    /**
     * 标记中心点为移动状态
     */
    private void setMovingMarker() {
        // Switches the icon to chooseView on the first camera movement.
        if (!isMovingMarker) {
            isMovingMarker = true;
            centerMarker.setIcon(chooseView);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Only result code 1000 updates the address, and only while canMove is true; code 27 shows
        // the network toast. When the province contains one of the province_* resource strings,
        // the province is used in place of the city; for province_amen this applies only when the
        // city is empty. Example: such a province P with district D gives "P D".
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && canMove) {
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                String province = regeocodeAddress.getProvince();
                String city = regeocodeAddress.getCity();
                if (!StringUtils.isEmpty(province) &&
                        (province.contains(getResources().getString(R.string.province_bj))
                                || province.contains(getResources().getString(R.string.province_sh))
                                || province.contains(getResources().getString(R.string.province_tj))
                                || province.contains(getResources().getString(R.string.province_cq))
                                || province.contains(getResources().getString(R.string.province_xg))
                                || (province.contains(getResources().getString(R.string.province_amen)) && StringUtils.isEmpty(city)))) {
                    city = province;
                }
                curAddress = city + " " + regeocodeAddress.getDistrict();
            }
        } else if (rCode == 27) {
            CommonUI.toastMessage(mCtx, R.string.network);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The detail panel is hidden first, and then the dialog is chosen by the type of the
        // attached object. Returning true marks the click as handled for the map.
        if (mRlDetailContainer.getVisibility() == View.VISIBLE) {
            mRlDetailContainer.setVisibility(View.GONE);
        }
        if (marker.getObject() instanceof User) {
            User user = (User) marker.getObject();
            new MapMarkerDialog(this, user, userTeam, mRequestQuee).show();
        } else if (marker.getObject() instanceof UnproGame) {
            UnproGame model = (UnproGame) marker.getObject();
            setGameDetail(model);
        } else if (marker.getObject() instanceof Team && !centerMarker.isVisible()) {
            Team team = (Team) marker.getObject();
            new MapMarkerDialog(this, team, userTeam, mRequestQuee).show();
        } else if (marker.getObject() instanceof Duel) {
            Duel duel = (Duel) marker.getObject();
            new MapDuelMarkerDialog(this, duel).show();
        }
        //当前定位中心点的移动
        if (centerMarker.isVisible() && marker.equals(centerMarker)) {
            MapMarkerMoveDialog dialog = new MapMarkerMoveDialog(this, curAddress, new MapMarkerMoveDialog.CallBack() {
                @Override
                public void refresh(boolean isUser) {
                    if (isUser) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("lat", centerMarker.getPosition().latitude);
                        mIntent.putExtra("lon", centerMarker.getPosition().longitude);
                        mIntent.putExtra("address", curAddress);
                        setResult(RESULT_CANCELED, mIntent);
                        finish();
                    }
                }
            });
            dialog.show();
        }
        return true;
    }

    /**
     * Fills the bottom panel for one game. Type 2 and type 3 use the same icons as addMatchMarker,
     * and any other type uses the normal icon. The times are formatted with main_match_date_format
     * and joined by an em dash. The address and reward rows are hidden when empty. The click
     * listener is replaced on each call, so it always refers to the game shown last.
     */
    private void setGameDetail(final UnproGame model) {
        if (model != null) {
            mRlDetailContainer.setVisibility(View.VISIBLE);
            String mformat = getResources().getString(R.string.main_match_date_format);
            String startTime = TimeUtil.timestamp2String(model.getStartTime(), mformat);
            String endTime = TimeUtil.timestamp2String(model.getEndTime(), mformat);
            int matchType = model.getType();
            if (matchType == 2) {
                mIvFlag.setImageResource(R.drawable.icon_map_school);
            } else if (matchType == 3) {
                mIvFlag.setImageResource(R.drawable.icon_map_city);
            } else {
                mIvFlag.setImageResource(R.drawable.icon_marker_normal);
            }
            mTxName.setText(model.getTitle());
            mTxTime.setText(startTime + "\u2014" + endTime);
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

            if (StringUtils.isEmpty(model.getMoneyAward())) {
                tvReward.setVisibility(View.GONE);
            } else {
                tvReward.setVisibility(View.VISIBLE);
                tvReward.setText(getResources().getString(R.string.main_match_reward) + model.getMoneyAward());
            }
            mRlDetailContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // attendType 1 opens SaishiDetailActivity and 2 opens BaomingActivity; any
                    // other value leaves intent null and the tap does nothing.
                    if (model.getAttendType() == 1) {
                        intent = new Intent(MapActivity.this, SaishiDetailActivity.class);
                        intent.putExtra("id", model.getId());
                    } else if (model.getAttendType() == 2) {
                        intent = new Intent(MapActivity.this, BaomingActivity.class);
                        intent.putExtra("id", model.getId());
                    }
                    if (intent != null)
                        MapActivity.this.startActivity(intent);
                }
            });
        } else {
            mRlDetailContainer.setVisibility(View.GONE);
        }
    }

    private void getMatchData() {
        // This request takes no coordinates, unlike the team, duel and player requests. On an
        // error it shows a toast and re-creates the MapView if no map was obtained.
        UnprofessionalGameRequest request = new UnprofessionalGameRequest(new RequestHandler<UnprofessionalGameList>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(MapActivity.this, error.getMessage());
                if (aMap == null) {
                    mMapView.onCreate(savedInstanceState);
                }
            }

            @Override
            public void onResponse(UnprofessionalGameList response) {
                if (response != null && response.getUnprofessionalGames() != null) {
                    // The list is replaced and the tracked match markers are removed before new
                    // ones are added, so repeated loads do not stack markers.
                    mGameModelList.clear();
                    mGameModelList.addAll(response.getUnprofessionalGames());
                    removeMatchMarker();
                    addMatchMarker();
                }
            }
        }, UnprofessionalGameRequest.getMapMatchList());
        mRequestQuee.add(request);
    }

    private void getTeamsData(final boolean move) {
        // The request uses latitude and longtitude as they are when this method runs. Errors are
        // ignored. Old team markers are removed only when move is true, so the first load just
        // adds markers.
        TeamRequest request = new TeamRequest(new RequestHandler<TeamList>() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(TeamList response) {
                if (response != null && response.getTeams() != null) {
                    teamsList.clear();
                    teamsList.addAll(response.getTeams());
                    if (move) {
                        removeTeamMarker();
                    }
                    addTeamsMarker();
                }
            }
        }, TeamRequest.getTeamsOfLocation(latitude, longtitude));
        mRequestQuee.add(request);
    }

    private void getDuelData(final boolean move) {
        // Works like getTeamsData, for duels around the current query centre; errors are ignored.
        DuelRequest request = new DuelRequest(new RequestHandler<DuelList>() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(DuelList response) {
                if (response != null && response.getDuels() != null) {
                    duelsList.clear();
                    duelsList.addAll(response.getDuels());
                    if (move) {
                        removeDuelMarker();
                    }
                    addDuelMarker();
                }
            }
        }, DuelRequest.getDuelListOfMap(latitude, longtitude));
        mRequestQuee.add(request);
    }

    private void getPlayerData(final boolean move) {
        // Longitude is passed before latitude in this call, unlike the team and duel requests.
        // Errors show a toast.
        UserRequest request = new UserRequest(new RequestHandler<User4Game>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(MapActivity.this, error.getMessage());
                if (aMap == null) {
                    mMapView.onCreate(savedInstanceState);
                }
            }

            @Override
            public void onResponse(User4Game response) {
                if (response != null && response.getUsers() != null) {
                    playerList.clear();
                    playerList.addAll(response.getUsers());
                    if (move) {
                        removePlayerMarker();
                    }
                    addPlayerMarker();
                }
            }
        }, UserRequest.getUserOfCity(longtitude, latitude, 0, 0, 20));
        mRequestQuee.add(request);
    }

    /**
     * Skips games without a place or with a zero latitude or longitude. The zIndex is i + 100, so
     * the game at index 2 gets 102, which puts games above player markers (zIndex i) and below
     * team and duel markers (10000 and up). Every added marker is tracked in matchMarkers so it
     * can be removed later.
     */
    private void addMatchMarker() {
        for (int i = 0; i < mGameModelList.size(); i++) {
            UnproGame model = mGameModelList.get(i);
            if (model != null && model.getPlaceBelong() != null &&
                    model.getPlaceBelong().getLatitude() != 0 && model.getPlaceBelong().getLongitude() != 0) {
                LatLng latLng = new LatLng(model.getPlaceBelong().getLatitude(), model.getPlaceBelong().getLongitude());
                View view = LayoutInflater.from(this).inflate(R.layout.item_match_marker, null);
                ImageView icon = (ImageView) view.findViewById(R.id.iv_marker_icon);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                int matchType = model.getType();
                int imgRes = R.drawable.icon_marker_normal;
                if (matchType == 2) {
                    tvName.setTextColor(getResources().getColor(R.color.color_blue_c12));
                    imgRes = R.drawable.icon_map_school;
                } else if (matchType == 3) {
                    tvName.setTextColor(getResources().getColor(R.color.color_green_c46));
                    imgRes = R.drawable.icon_map_city;
                }
                icon.setBackgroundResource(imgRes);
                tvName.setText(model.getTitle());
                Marker marker = addMarker(i + 100, latLng, view);
                marker.setObject(model);
                matchMarkers.add(marker);
            }
        }
        aMap.invalidate();// 刷新地图
    }

    /**
     * Each player gets an inflated view with the avatar, loaded through ImageLoader, and the name.
     * The player's list index is used as the zIndex.
     */
    private void addPlayerMarker() {
        for (int i = 1; i < playerList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_player_marker, null);
            ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_cur_logo);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            User user = playerList.get(i);
            if (user != null) {
                ImageLoader.getInstance().displayImage(user.getAvatar(), ivLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                tvName.setText(user.getName());
                LatLng latLng = new LatLng(user.getLatitude(), user.getLongitude());
                Marker marker0 = addMarker(i, latLng, view);
                marker0.setObject(user);
            }

        }
    }

    private void addTeamsMarker() {
        for (int i = 0; i < teamsList.size(); i++) {
            Team team = teamsList.get(i);
            addTeamMarker(i, team);
        }
    }

    /**
     * Skips null teams and teams with a zero coordinate. A team whose name equals the user's team
     * name is drawn with the current-team background and red text, and other teams use the blue
     * style. The zIndex is i + 10000, so getRequest's call with 0 puts the user's own team at
     * 10000.
     */
    private void addTeamMarker(int i, Team team) {
        if (team != null && team.getLatitude() != 0 && team.getLongitude() != 0) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_teams_marker, null);
            ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_cur_logo);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            RelativeLayout rlBg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            ImageLoader.getInstance().displayImage(team.getLogo(), ivLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
            tvName.setText(team.getName());
            if (userTeam != null && userTeam.getName().equals(team.getName())) {
                rlBg.setBackgroundResource(R.drawable.icon_cur_team);
                tvName.setTextColor(getResources().getColor(R.color.common_text_red));
            } else {
                rlBg.setBackgroundResource(R.drawable.icon_map_team);
                tvName.setTextColor(getResources().getColor(R.color.color_blue_c36));
            }
            LatLng latLng = new LatLng(team.getLatitude(), team.getLongitude());
            Marker marker = addMarker(i + 10000, latLng, view);
            marker.setObject(team);
        }
    }

    /**
     * Reuses the team marker layout with the duel badge shown, styled by the starting team; a null
     * starting team leaves the layout's default look. Duel coordinates are not checked for zero.
     * The zIndex is i + 10000, the same range as team markers.
     */
    private void addDuelMarker() {
        for (int i = 0; i < duelsList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_teams_marker, null);
            ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_cur_logo);
            ImageView ivDuel = (ImageView) view.findViewById(R.id.iv_duel);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            RelativeLayout rlBg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            ivDuel.setVisibility(View.VISIBLE);
            Duel duel = duelsList.get(i);
            if (duel != null) {
                Team startTeam = duel.getStartTeam();
                if (startTeam != null) {
                    ImageLoader.getInstance().displayImage(startTeam.getLogo(), ivLogo, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                    tvName.setText(startTeam.getName());
                    if (userTeam != null && userTeam.getName().equals(startTeam.getName())) {
                        rlBg.setBackgroundResource(R.drawable.icon_cur_team);
                        tvName.setTextColor(getResources().getColor(R.color.common_text_red));
                    } else {
                        rlBg.setBackgroundResource(R.drawable.icon_map_team);
                        tvName.setTextColor(getResources().getColor(R.color.color_blue_c36));
                    }
                }
                LatLng latLng = new LatLng(duel.getLatitude(), duel.getLongitude());
                Marker marker = addMarker(i + 10000, latLng, view);
                marker.setObject(duel);
            }
        }
    }

    /**
     * Removes each tracked match marker from the map, then empties the list.
     */
    private void removeMatchMarker() {
        for (int i = 0; i < matchMarkers.size(); i++) {
            matchMarkers.get(i).remove();
        }
        matchMarkers.clear();
    }

    /**
     * Looks through the markers that aMap.getMapScreenMarkers returns and removes those whose
     * attached object is a User.
     */
    private void removePlayerMarker() {
        if (aMap != null) {
            List<Marker> mMapScreenMarkers = aMap.getMapScreenMarkers();
            if (mMapScreenMarkers != null) {
                for (int i = 0; i < mMapScreenMarkers.size(); i++) {
                    Marker marker = mMapScreenMarkers.get(i);
                    if (marker.getObject() instanceof User) {
                        marker.remove();
                    }
                }
            }
        }
    }

    /**
     * Team markers are removed only while centerMarkerClick is 1, so in create/modify mode with an
     * existing team they stay.
     */
    private void removeTeamMarker() {
        if (aMap != null) {
            List<Marker> mMapScreenMarkers = aMap.getMapScreenMarkers();
            if (mMapScreenMarkers != null) {
                for (int i = 0; i < mMapScreenMarkers.size(); i++) {
                    Marker marker = mMapScreenMarkers.get(i);
                    if (marker.getObject() != null && marker.getObject() instanceof Team) {
                        if (centerMarkerClick == 1) {
                            marker.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same gating as removeTeamMarker, applied to markers carrying a Duel.
     */
    private void removeDuelMarker() {
        if (aMap != null) {
            List<Marker> mMapScreenMarkers = aMap.getMapScreenMarkers();
            if (mMapScreenMarkers != null) {
                for (int i = 0; i < mMapScreenMarkers.size(); i++) {
                    Marker marker = mMapScreenMarkers.get(i);
                    if (marker.getObject() != null && marker.getObject() instanceof Duel) {
                        if (centerMarkerClick == 1) {
                            marker.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Markers are centred on their point and cannot be dragged. The zIndex is also used as the
     * period, and the icon is a bitmap snapshot of the view taken when the marker is added.
     */
    private Marker addMarker(int zIndex, LatLng lat, View view) {
        return aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .zIndex(zIndex)
                .position(lat)
                .icon(BitmapDescriptorFactory.fromView(view))
                .period(zIndex)
                .draggable(false));
    }

    private void setMoveCurAddress(boolean isUser, LatLng curLocation) {
        // Does nothing until both the location and the centre marker exist. The camera moves in
        // either case, but only isUser true enables dragging and shows the centre marker.
        if (curLocation != null && centerMarker != null) {
            canMove = isUser;
            setCurTeamLocation(curLocation);
            centerMarker.setVisible(canMove);
        }
    }

    private void setCurTeamLocation(LatLng curLocation) {
        // A null location is ignored, so the legion button does nothing when there is no
        // teamLocation. The camera animates to the point and then jumps to zoom 17.
        if (aMap != null && curLocation != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(curLocation);
            aMap.animateCamera(cameraUpdate);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(17f));
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. ivCurLegion goes to the team location, and any
        // other view goes to the user's own fix.
        super.onClick(v);
        if (v == ivCurLegion) {
            setCurTeamLocation(teamLocation);
        } else {
            setCurTeamLocation(myLocation);
        }

    }

    /**
     * Reloads the user's team and rebuilds teamLocation without checking for zero coordinates;
     * with no team the old teamLocation is kept. It then hides the centre marker and reloads teams
     * with the old ones removed.
     */
    private void refreshTeam() {
        userTeam = CosApp.getGameUser().getTeam();
        if (userTeam != null) {
            teamLocation = null;
            teamLocation = new LatLng(userTeam.getLatitude(), userTeam.getLongitude());
        }
        setMoveCurAddress(false, teamLocation);
        getTeamsData(true);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map closes the game detail panel.
        if (mRlDetailContainer.getVisibility() == View.VISIBLE) {
            mRlDetailContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the centre marker's look from the team marker layout: the logo is hidden, the given
     * title is shown and the location_move background is used. It is called once in openLocation
     * to make chooseView.
     */
    private View setCenterMarkerIcon(int curTitle) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_teams_marker, null);
        ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_cur_logo);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        RelativeLayout rlBg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        ivLogo.setVisibility(View.GONE);
        tvName.setText(getResources().getString(curTitle));
        rlBg.setBackgroundResource(R.drawable.location_move);
        return view;
    }

    public void onEventMainThread(EventBusManager.NotifyActivityFinish event) {
        // The isFinishing check keeps a second finish event from calling finish again.
        if (!isFinishing()) {
            finish();
        }
    }

    //当前球队更新后刷新数据
    public void onEventMainThread(EventBusManager.NotifyUserTeam event) {
        // Reloads the team, then refreshes the current mode with move set to true. In
        // create/modify mode that call does nothing, because that branch acts only when move is
        // false.
        userTeam = CosApp.getGameUser().getTeam();
        getRequest(mapType, true);

    }
}
