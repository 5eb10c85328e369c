/*
 * Lists DouYu TV streams in a pull-to-refresh list, replacing the default load with two chained
 * requests. loadData first asks DouYuTvTimeRequest for a time value and stores it. Only then does
 * it build and queue the list request, which carries that time and the page offset. If the time
 * request fails, a toast shows the error and the refresh ends. An empty result hides the list and
 * shows a text view in its place, and data reverses that.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.DouYuTvAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.DouYuTvListRequest;
import com.nd.cosbox.business.DouYuTvTimeRequest;
import com.nd.cosbox.business.model.DouYuTvModel;
import com.nd.cosbox.business.model.DouYuTvTime;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class DouYuTvFragment extends PullToRefreshNetListFragment {

    private TextView mNoData;
    /**
     * Holds the value from the last time response, sent with every list request; it is 0 until a
     * time response arrives.
     */
    private long time;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_tv_list, null);
        mNoData= (TextView) v.findViewById(R.id.tvNoData);
        return v;
    }

    @Override
    protected void initProperties(){
        super.initProperties();
        // A fixed key, so the stream list is cached under one entry no matter which page is
        // loaded.
        mCacheKey="douyutv_stream_list";
    }

    @Override
    protected void onLoadNoData() {
        super.onLoadNoData();
        // The empty text and the list are never visible at the same time; reMoveNoDataView swaps
        // them back.
        mNoData.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void reMoveNoDataView() {
        super.reMoveNoDataView();
        mNoData.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    protected ArrayList getCacheList() {
        String cacheJson = Cache.newCache(mActivity, Cache.CacheType.File).get(mCacheKey);
        return new Gson().fromJson(cacheJson, new TypeToken<List<DouYuTvModel>>() {
        }.getType());
    }


    @Override
    protected Request<?> genRequest(String... richTexts) {
        // The offset is the page index times the page size, so page 2 with size 10 starts at
        // stream 20.
        DouYuTvListRequest request = new DouYuTvListRequest(this, this, mCurrentPage * mPageCount, mPageCount, time);
        return request;
    }

    @Override
    public void loadData() {
        // The list request is built inside the time callback, so it always uses the newly received
        // time.
        DouYuTvTimeRequest timeRequest=new DouYuTvTimeRequest(new Response.Listener<DouYuTvTime>() {
            @Override
            public void onResponse(DouYuTvTime response) {
                time=response.getData();
                Request<?> request = genRequest();
                if (request != null) {
                    mRequestQuee.add(request);
                } else {
                    // If no request can be built, the refresh is still completed so the spinner
                    // does not stay on.
                    refreshCompleteDelay();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mActivity,error.getMessage());
                // A failed time request ends the refresh without trying the list request.
                refreshCompleteDelay();
            }
        });
        mRequestQuee.add(timeRequest);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        // The adapter gets the list view and the request queue, so rows can issue their own
        // requests.
        return new DouYuTvAdapter(mActivity,mListView,mRequestQuee);
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.tv_list);
    }
}
