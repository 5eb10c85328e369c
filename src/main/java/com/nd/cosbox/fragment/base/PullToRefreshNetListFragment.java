/*
 * Variant of the paged-list base that checks connectivity before each load and refreshes on its
 * own after setData. setData binds the cached or empty list to the subclass adapter; then, when
 * online, refreshDelay waits a second and either starts the list's refreshing state or calls reset
 * directly. Responses follow the same ServerStatus page flow: a non-empty first page replaces the
 * list and is cached, later pages are appended, and mHasMore decides the pull modes. Here mHasMore
 * is also false when a page is shorter than mPageCount while isLessCountDisable is set.
 */
package com.nd.cosbox.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * At runtime T must be a ServerStatus, since onResponse casts it.
 */
public abstract class PullToRefreshNetListFragment<T> extends BaseNetLazyLoadFragment implements RequestHandler<T> {

    protected List mList = new ArrayList();
    protected PullToRefreshListView mListView;

    protected BaseListAdapter mAdapter;
    protected String mCacheKey = "";
    protected int mCurrentPage = 0;
    protected int mInitPage = 0;
    /**
     * Page size used to spot a short page; with 20, a page of 19 rows ends paging.
     */
    protected int mPageCount = 20;
    protected boolean canRefresh = true;
    protected boolean mHasMore = false;
    protected View mNoMoreFooter;
    protected boolean noMore;
    /**
     * When false, every non-empty page keeps paging open.
     */
    protected boolean isLessCountDisable = true;
    /**
     * When false, the cached list from getCacheList is ignored.
     */
    protected boolean hasCache = true;
    protected View mNoDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProperties();
    }

    protected void initProperties() {

    }

    @Override
    protected void initViews() {
        mListView = getListView();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reset();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }

        });
    }

    @Override
    public void setData() {
        super.setData();
        initCacheList();
        mAdapter = getAdapter();
        mAdapter.setList(mList);
        // Binding and the automatic refresh are skipped if initViews has not yet set mListView.
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
            refreshDelay();
        }

    }

    protected void initCacheList() {
        ArrayList list = getCacheList();
        if (list != null) {
            if (hasCache) {
                mList = list;
            }
        }
    }

    protected abstract BaseListAdapter getAdapter();

    protected abstract ArrayList getCacheList();

    protected abstract PullToRefreshListView getListView();

    @Override
    public void onErrorResponse(VolleyError error) {
        onError(error);
    }

    public void reset() {
        mCurrentPage = mInitPage;
        // Sets the same flag that setData sets, so a pull-down also marks data as loaded.
        mIsInitialized = true;
        loadData();
    }

    public void loadMore() {
        loadData();
    }

    public void loadData() {
        // When offline, haveNetOrNot shows a toast, and the spinner is closed after 500 ms without
        // sending any request.
        if (!haveNetOrNot(mActivity)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            }, 500);
        } else {

            Request<?> request = genRequest();
            if (request != null) {
                mRequestQuee.add(request);
            } else {
                refreshCompleteDelay();
            }
        }

    }

    @Override
    public void onResponse(T t) {

        ServerStatus status = (ServerStatus) t;
        ArrayList list = status.getList();
        // The hook sees the raw list, which may be null or empty, before mList changes.
        doBeforeReceive(list);
        if (list != null && !list.isEmpty()) {
            reMoveNoDataView();
            if (isFirstPage()) {
                mList.clear();
                // Caching is skipped when StringUtils.isNullEmpty reports the key as null or
                // empty.
                if (!StringUtils.isNullEmpty(mCacheKey)) {
                    Cache.newCache(getActivity(), Cache.CacheType.File).put(mCacheKey, new Gson().toJson(list));
                }
            }
            onLoadMore(list);
        } else {
            if (isFirstPage()) {
                onLoadNoData();
            } else {
                onLoadNoMore();
            }
        }
        doAfterReceive();
        refreshCompleteDelay();
    }

    protected abstract Request<?> genRequest(String... params);


    protected void onError(VolleyError volleyError) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mListView.onRefreshComplete();
            }
        }, 1000);
    }

    public void doBeforeReceive(ArrayList models) {

    }

    public void doAfterReceive() {

    }


    public boolean hasMore() {
        return mHasMore;
    }

    protected boolean isFirstPage() {
        return mCurrentPage == mInitPage;
    }

    protected void onLoadMore(ArrayList list) {
        if (list != null) {
            mList.addAll(list);
            if (mAdapter == null) {
                mAdapter = getAdapter();
            }
            if (mList == null) {
                mList = new ArrayList();
            }
            mAdapter.setList(mList);
            // The page advances only on a non-null page.
            mCurrentPage++;

            if(isLessCountDisable){
                // Example: with mPageCount 20, a 20-row page keeps mHasMore true, while a 12-row
                // page sets it false and pull-up is turned off.
                mHasMore = list.size() < mPageCount? false:true;
            }else {
                mHasMore = true;
            }
        } else {
            mHasMore = false;
        }
    }

    protected void onLoadNoMore() {
        mHasMore = false;
    }

    protected void onLoadNoData() {
        mList.clear();
        // The null check lets this run before setData has created the adapter.
        if (mAdapter != null) {
            mAdapter.setList(mList);
            mAdapter.notifyDataSetChanged();
        }
        reMoveNoDataView();
        addOnNoDataView();
    }

    public void refreshDelay() {
        // When offline, nothing is scheduled beyond the toast.
        if (haveNetOrNot(mActivity)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With canRefresh true, the load starts through the list's refreshing state;
                    // otherwise reset is called directly.
                    if (canRefresh) {
                        mListView.setRefreshing(true);
                    } else {
                        reset();
                    }
                }
            }, 1000);
        }
    }

    public void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
    }

    public void refreshCompleteDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete();
                // Rows with more pages: both directions when canRefresh, else only pull-up; noMore
                // turns both off. No more pages: only pull-down when canRefresh, else none. An
                // empty list leaves the mode unchanged.
                if (mList != null && !mList.isEmpty()) {
                    if (hasMore()) {
                        if (canRefresh) {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                        if (noMore) {
                            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        if (canRefresh) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }
                }
            }
        }, 500);
    }

    /**
     * 设置 无数据界面
     */
    public void addOnNoDataView() {
        // Uses mNoDataView as a subclass set it; this class never builds one.
        mListView.setEmptyView(mNoDataView);
    }

    /**
     * 移除无数据界面
     */
    public void reMoveNoDataView() {
        mListView.removeView(mNoDataView);
    }
}
