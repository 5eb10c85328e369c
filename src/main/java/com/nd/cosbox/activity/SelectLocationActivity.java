/*
 * Lets the user pick a place near their current position and hands it back to the calling screen.
 * onCreate reads an optional preselected "model" from the intent, then initData asks for a
 * location fix. When the fix succeeds, a POI search within 1000 metres fills mList, a header row
 * for not showing a location is added, and a server request for ranked places inserts more
 * entries. Tapping a list row returns its name and coordinates. Tapping the header returns an
 * empty intent, and both paths finish with RESULT_OK.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.LocationAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.LocationRequest;
import com.nd.cosbox.business.model.LocationList;
import com.nd.cosbox.business.model.LocationModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.LocationUtil;
import com.nd.cosbox.utils.LogUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;

public class SelectLocationActivity extends BaseNetActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView mLvList;
    private ArrayList<LocationModel> mList = new ArrayList<>();
    protected AMapLocationClient mLocationClient;
    protected AMapLocation mAmapLocation = null;
    private LocationAdapter mAdapter;
    private ImageView mIvCheck;
    /**
     * Built inside the location callback, so it stays null until a fix arrives.
     */
    private PoiSearch.Query query;
    /**
     * The prior selection passed in as "model", possibly null; when its trimmed name is non-blank
     * it is pinned at index 0 of mList.
     */
    private LocationModel mMOdel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        initView();
        initData();
    }

    private void initView() {
        mLvList = (PullToRefreshListView) findViewById(R.id.location_list);
        mLvList.setOnItemClickListener(this);
        mMOdel = getIntent().getParcelableExtra("model");
        setLeftButtonVisibility(View.VISIBLE);
        setTitle(getString(R.string.select_locate_title));


    }

    private void initData() {
        mLocationClient = new AMapLocationClient(mCtx);
        CommonUI.LoadingDialog(mCtx);
        // The loading dialog is dismissed at the end of this callback whatever the error code. On
        // a failed fix no search runs, so the list stays empty and no header is added.
        LocationUtil.startLocationAndListener(new LocationUtil.AfterLocation() {
            @Override
            public void onAfter(AMapLocation aMapLocation) {
                mAmapLocation = aMapLocation;
                LogUtils.d("cosbox", "aMapLocation.getErrorCode(=" + aMapLocation.getErrorCode());
                if (aMapLocation.getErrorCode() == 0) {
                    // An empty keyword with a category string from resources, limited to the fix's
                    // city code.
                    query = new PoiSearch.Query("", getString(R.string.search_locate_lx), mAmapLocation.getCityCode());
                    // Only one page of up to 50 results is ever requested (page 0), and no later
                    // pages are fetched.
                    query.setPageSize(50);
                    query.setPageNum(0);
                    LogUtils.d("cosbox", "mAmapLocation.getLatitude()=" + mAmapLocation.getLatitude() + "-- mAmapLocation.getLongitude()=" + mAmapLocation.getLongitude());
                    PoiSearch poiSearch = new PoiSearch(SelectLocationActivity.this, query);
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mAmapLocation.getLatitude(), mAmapLocation.getLongitude()), 1000));
                    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                        @Override
                        public void onPoiSearched(PoiResult poiResult, int i) {
                            LogUtils.d("cosbox", "poiResult.getPois()(=" + i);
                            // A null result or null POI list gives an empty loop, so mList then
                            // holds at most the preselected model.
                            for (PoiItem poi : poiResult != null && poiResult.getPois() != null ? poiResult.getPois() : new ArrayList<PoiItem>()) {
                                LocationModel model = new LocationModel();
                                model.setName(poi.getTitle());
                                model.setLongitude(poi.getLatLonPoint().getLongitude());
                                model.setLatitude(poi.getLatLonPoint().getLatitude());
                                mList.add(model);
                            }
                            // Removes at most one POI whose trimmed name equals the preselected
                            // one, then puts the preselected model first so it appears once. The
                            // break is required because removing inside a for-each and continuing
                            // would throw ConcurrentModificationException.
                            if (mMOdel != null && !"".equals(mMOdel.getName().trim())){
                                for (LocationModel item:mList) {
                                    if (mMOdel.getName().trim().equals(item.getName().trim())){
                                        mList.remove(item);
                                        break;
                                    }
                                }
                                mList.add(0,mMOdel);
                            }
                            // The header row is inflated without a parent and gets its own click
                            // handler instead of going through onItemClick.
                            View view = LayoutInflater.from(mCtx).inflate(R.layout.item_location, null);
                            TextView address = (TextView) view.findViewById(R.id.item_address);
                            mIvCheck = (ImageView) view.findViewById(R.id.item_check);
                            mIvCheck.setVisibility(View.VISIBLE);
                            address.setText(getString(R.string.no_show_locate));
                            address.setTextColor(mCtx.getResources().getColor(R.color.address_no_selcet));
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    mCtx.setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                            // The header is added before setAdapter, which older ListView versions
                            // require.
                            mLvList.getRefreshableView().addHeaderView(view);
                            mAdapter = new LocationAdapter(mList, mCtx);
                            mLvList.setAdapter(mAdapter);
                            // With a preselection, the check mark moves from the header to adapter
                            // row 0; otherwise the header carries it.
                            if (mMOdel != null && !"".equals(mMOdel.getName().trim())) {
                                mIvCheck.setVisibility(View.GONE);
                                mAdapter.setSelectedPosition(0);
                            } else {
                                mIvCheck.setVisibility(View.VISIBLE);
                            }
                            LocationRequest request = new LocationRequest(new RequestHandler<LocationList>() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    CommonUI.toastMessage(mCtx, error.getMessage());
                                    CommonUI.MissLoadingDialog();
                                }

                                @Override
                                public void onResponse(LocationList response) {
                                    if (response.getData() != null) {
                                        // Server entries go in at index 1 when the list has items,
                                        // keeping the first row in place, and at 0 when it is
                                        // empty. For example, [A,B] plus data [X,Y] becomes
                                        // [A,X,Y,B].
                                        mList.addAll(mList.isEmpty() ? 0 : 1, response.getData());
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }, LocationRequest.getJsonParamMatchRanks(aMapLocation.getLongitude(), aMapLocation.getLatitude()));
                            mRequestQuee.add(request);
                        }

                        @Override
                        public void onPoiItemSearched(PoiItem poiItem, int i) {

                        }
                    });
                    poiSearch.searchPOIAsyn();
                }
                CommonUI.MissLoadingDialog();
            }
        }, mLocationClient);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id rather than position is used as the mList index, because position also counts the
        // header row; an id of -1 is skipped.
        if (mList.size() >= id && id != -1) {
            LocationModel model = mList.get((int) id);
            if (model != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller reads the keys "location", "longitude" and "latitude".
                bundle.putString("location", model.getName());
                bundle.putDouble("longitude", model.getLongitude());
                bundle.putDouble("latitude", model.getLatitude());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocationClient = null;
    }
}
