/*
 * Shows nearby places as a paged pull-to-refresh list, with paging, caching and request dispatch
 * left to PullToRefreshNetListFragment through the overridden hooks. Each request carries the
 * current city id, the coordinates read from CosApp when the view is inflated, an offset and a
 * page size. A NotifyChangeCity event from EventBus swaps the city and reloads. Tapping a row
 * hands its PlacesBean to the detail activity. The fragment registers with EventBus in onCreate
 * and unregisters in onDestroy.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.NearbyNetDetailActivity;
import com.nd.cosbox.adapter.NearbyNetAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.NearbyNetRequest;
import com.nd.cosbox.business.model.NearbyNetModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.thirdlibs.ndvolley.Request;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NearbyNetFragment extends PullToRefreshNetListFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Intent extra key for the PlacesBean; the two place fragments read their argument under the
	 * same string.
	 */
	public static String INTENT_NAME = "bean";
	private double lat;
	private double lon;
	private String cityid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		MobclickAgent.onEvent(this.mActivity, "find_nearby_net");
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
		mNoDataView = CommonUI.getCommonNoDataView(mActivity, mActivity
				.getResources().getString(R.string.nearby_net_nodata));
		MobclickAgent.onEvent(mActivity, "near_net");
		cityid = CommonUtils.getCityId(mActivity);
		// Coordinates are captured only here, so later location changes in CosApp reach the
		// adapter and requests only after the view is inflated again.
		lat = CosApp.latitude;
		lon = CosApp.longtitude;
		return view;
	}

	@Override
	protected void lazyLoad() {
		setData();
	}

	@Override
	protected ArrayList getCacheList() {
		// The cached value is JSON for a list of PlacesBean, parsed back with Gson.
		String json = Cache.newCache(getActivity(), Cache.CacheType.File).get(
				mCacheKey);
		Gson gson = new Gson();
		// 解析json序列
		List list = gson.fromJson(json, new TypeToken<List<NearbyNetModel.PlacesBean>>() {
		}.getType());
		return (ArrayList) list;
	}

	@Override
	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) mView.findViewById(R.id.listview);
	}

	@Override
	protected BaseListAdapter getAdapter() {
		NearbyNetAdapter adapter = new NearbyNetAdapter(getActivity(), lat, lon);
		return adapter;
	}

	@Override
	protected Request<?> genRequest(String... params) {
		// The offset is page times page size, so page 2 with a size of 10 asks for entries from
		// 20; longitude is passed before latitude.
		NearbyNetRequest request = new NearbyNetRequest(this,
				NearbyNetRequest.getJsonParamNearbyNet(cityid, lon, lat,
						mCurrentPage * mPageCount, mPageCount));
		return request;
	}

	@Override
	protected void initViews() {
		super.initViews();
		mListView.setOnItemClickListener(this);
	}

	// 更改城市
	public void setInitData(String cityId) {
		this.cityid = cityId;
		lazyLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (ViewUtils.isOverTime(view)) {
			Intent intent = new Intent(mActivity, NearbyNetDetailActivity.class);
			// Positions are one ahead of mList because the pull-to-refresh list puts its header at
			// position 0, so position 1 maps to mList index 0.
			intent.putExtra(INTENT_NAME, (Serializable) mList.get(position - 1));
			mActivity.startActivity(intent);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * A city change reuses setInitData, which stores the new id and reloads through lazyLoad.
	 */
	public void onEventMainThread(EventBusManager.NotifyChangeCity param) {
		setInitData(param.cityId);
	}

}
