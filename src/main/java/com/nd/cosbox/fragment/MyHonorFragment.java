/*
 * Shows a paged, pull-to-refresh list of GloryOfUser records for the user whose uid arrives in the
 * fragment arguments, and reads a file cache kept under a per-user key. The base list fragment
 * drives the flow: initProperties sets the paging start and cache key, lazyLoad starts loading,
 * genRequest builds each page request from mCurrentPage and mPageCount, and GloryUsersAdapter
 * binds the rows.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.GloryUsersAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.GloryOfUserRequest;
import com.nd.cosbox.business.graph.model.GloryOfUser;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyHonorFragment extends PullToRefreshNetListFragment{

	private long uid;
	
	
	@Override
	protected View inflateView(LayoutInflater layoutInflater) {
		View view = layoutInflater.inflate(R.layout.fragment_game_honor_list, null);
		mNoDataView = CommonUI.getCommonNoDataView(
				mActivity, 
				mActivity.getResources().getString(
						R.string.mine_main_honor_nodata)); 
		MobclickAgent.onEvent(mActivity, "my_honor");
		return view;
	}
	
	

	@Override
	protected void initProperties() {
		super.initProperties();
		// getArguments() must not be null here; a Bundle with no "uid" key yields 0.
		uid = getArguments().getLong("uid");
		// Paging starts at page 0, so the first request's offset is 0 * mPageCount = 0.
		mCurrentPage = 0;
		mInitPage = 0;
		// The key is per user, e.g. uid 42 gives "honor_list42", so cached lists of different
		// users stay apart.
		mCacheKey = "honor_list" + uid;
	}



	@Override
	protected void lazyLoad() {
		setData();
	}

	@Override
	protected ArrayList getCacheList() {
		Cache.CacheInterface cache = Cache.newCache(getActivity(), Cache.CacheType.File);
		String json = cache.get(mCacheKey);
		Gson gson = new Gson();
		List<GloryOfUser> list = gson.fromJson(json,
				new TypeToken<List<GloryOfUser>>() {
				}.getType());

		return (ArrayList) list;
	}

	@Override
	protected Request<?> genRequest(String... params) {
		GloryOfUserRequest request = new GloryOfUserRequest(this,
				GloryOfUserRequest.getJsonParamMine(uid,
						mCurrentPage * mPageCount, mPageCount));
		return request;
	}

	@Override
	protected BaseListAdapter getAdapter() {
		GloryUsersAdapter adapter = new GloryUsersAdapter(getActivity());
		return adapter;
	}

	

	@Override
	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) mView.findViewById(R.id.lv_game_honor_list);
	}
	
}
