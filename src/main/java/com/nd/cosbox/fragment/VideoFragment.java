/*
 * A paged pull-to-refresh list of streams, driven by PullToRefreshNetListFragment through its
 * hooks. initProperties names the file-cache key, and getCacheList restores a saved list from that
 * key. genRequest builds the network request for the current page, and getListView and getAdapter
 * supply the widget and its adapter.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.VideoAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.StreamListRequest;
import com.nd.cosbox.business.model.Stream;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends PullToRefreshNetListFragment {


    PullToRefreshListView mListView;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        isLessCountDisable = false;
        View view = inflater.inflate(R.layout.fragment_tv_list, null);
        return view;
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        mCacheKey = "Video_stream_list";
    }

    @Override
    protected ArrayList getCacheList() {
        Cache.CacheInterface cache = Cache.newCache(this.mActivity, Cache.CacheType.File);
        String strCache = cache.get(mCacheKey);
        List<Stream> list;
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<List<Stream>>() {
        }.getType();
        // Gson builds an ArrayList of Stream for a List type, so the cast below holds; a missing
        // cache string gives null.
        list = gson.fromJson(strCache, type);
        return (ArrayList) list;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        // The third argument is mCurrentPage times 20, so page 2 gives 40; the page counter is
        // kept by the base class.
        StreamListRequest request = new StreamListRequest(this, this, mCurrentPage * 20);
        return request;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        // VideoAdapter receives mListView, which is null unless getListView has already run.
        return new VideoAdapter(mActivity, mListView, mRequestQuee);
    }

    @Override
    protected PullToRefreshListView getListView() {
        mListView = (PullToRefreshListView) mView.findViewById(R.id.tv_list);
        return mListView;
    }

}
