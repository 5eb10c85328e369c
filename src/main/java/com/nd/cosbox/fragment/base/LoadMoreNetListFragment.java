/*
 * Base for paged lists on a pull-to-refresh ListView. setData loads any cached list, binds the
 * subclass adapter and starts a refresh. Pull-down resets to the first page and pull-up asks for
 * the next; both go through loadData, which queues the request built by genRequest. onResponse
 * expects a ServerStatus: a non-empty first page replaces the list and is cached as JSON under
 * mCacheKey, every non-empty page is appended and advances mCurrentPage, and an empty page shows
 * the no-data view or ends paging. refreshCompleteDelay then sets the pull mode and the no-more
 * footer from mHasMore.
 */
package com.nd.cosbox.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * At runtime T must be a ServerStatus, since onResponse casts it.
 */
public abstract class LoadMoreNetListFragment<T> extends BaseNetLazyLoadFragment implements RequestHandler<T> {

    protected View mNoDataView;
    protected PullToRefreshListView mListView;
    protected View mNoMoreFooter;
    protected BaseListAdapter mAdapter;
    /**
     * Set true after any non-empty page and false after an empty page past the first.
     */
    protected boolean mHasMore = false;
    /**
     * Counts pages loaded from mInitPage; while it equals mInitPage, the next response is treated
     * as the first page.
     */
    protected int mCurrentPage = 0;
    protected int mInitPage = 0;
    protected int mPageCount = 10;
    /**
     * An empty or blank key turns off caching of the first page.
     */
    protected String mCacheKey = "";
    protected List mList = new ArrayList();
    /**
     * When true, a list with more pages is switched to pull-up mode.
     */
    protected boolean canRefresh = true;

    /**
     * When true, pulling is turned off even if more pages are reported.
     */
    protected boolean noMore;

    /**
     * When false, the cached list from getCacheList is ignored and the list starts empty.
     */
    private boolean hasCache = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass hook for setting fields such as mInitPage or mCacheKey before any view or data
        // work.
        initProperties();
    }

    protected void initProperties() {

    }

    public void setHasCache(boolean hasCache) {
        this.hasCache = hasCache;
    }

    @Override
    protected void initViews() {
        mListView = getListView();
        // OnRefreshListener2 gives a separate callback for each pull direction.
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
        // The cache is read first, so the adapter is bound to cached rows before the network
        // answers.
        initCacheList();
        mAdapter = getAdapter();
        if (mList == null) {
            mList = new ArrayList();
        }
        mAdapter.setList(mList);
        mListView.setAdapter(mAdapter);
        refreshDelay();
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

    /**
     * Loads the page at mCurrentPage; the page number only advances in onLoadMore after a
     * non-empty response.
     */
    public void loadMore() {
        loadData();
    }

    public void loadData() {
        Request<?> request = genRequest();
        // A null request means there is nothing to fetch; the spinner is still closed by
        // refreshCompleteDelay.
        if (request != null) {
            mRequestQuee.add(request);
        } else {
            refreshCompleteDelay();
        }
    }

    @Override
    public void onResponse(T t) {

        // Throws ClassCastException if the response is not a ServerStatus.
        ServerStatus status = (ServerStatus) t;
        ArrayList list = status.getList();

        if (list != null && !list.isEmpty()) {
            reMoveNoDataView();
            // Checked before onLoadMore increments mCurrentPage.
            if (isFirstPage()) {
                // Drops cached or earlier rows, so a reset replaces the list instead of appending
                // to it.
                mList.clear();
                if (mCacheKey != null && !mCacheKey.trim().equals("")) {
                    // Only the first page is written, as JSON, to the file cache under mCacheKey.
                    Cache.newCache(getActivity(), Cache.CacheType.File).put(mCacheKey, new Gson().toJson(list));
                }
            }
            onLoadMore(list);
        } else {
            // An empty first page means there is no data at all; an empty later page means the end
            // of the list.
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


    public void doAfterReceive() {
    }


    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * Rewinds to mInitPage so that the response counts as the first page and replaces the list.
     */
    public void reset() {
        mCurrentPage = mInitPage;
        loadData();
    }

    public void resetOther() {

    }

    protected boolean isFirstPage() {
        return mCurrentPage == mInitPage;
    }

    protected void onLoadMore(ArrayList list) {
        mList.addAll(list);
        if (mAdapter == null) {
            mAdapter = getAdapter();
        }
        if (mList == null) {
            mList = new ArrayList();
        }
        mAdapter.setList(mList);
        // Example: with mInitPage 0, the first response sets mCurrentPage to 1, so the next
        // loadMore fetches page 1 and isFirstPage is false.
        mCurrentPage++;
        // Any non-empty page keeps paging open whatever its size; only an empty page ends it.
        mHasMore = true;

    }

    protected void onLoadNoMore() {
        mHasMore = false;
    }

    protected void onLoadNoData() {
        // Relies on setData having created mAdapter.
        mList.clear();
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
        reMoveNoDataView();
        addOnNoDataView();
    }

    public void refreshDelay() {
        // Clears the loading drawable, then puts the list into its refreshing state without
        // scrolling.
        mListView.getLoadingLayoutProxy().setLoadingDrawable(null);
        mListView.setRefreshing(false);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
    }

    public void refreshCompleteDelay() {
        // Runs 500 ms later on the thread that created the Handler. If the list is empty, the mode
        // and footer are left as they are.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete();
                if (mList != null && !mList.isEmpty()) {
                    // Rows with more pages: only pull-up stays on (or nothing when noMore), and
                    // the no-more footer is removed. No more pages: pulling is off and the footer
                    // is added.
                    if (hasMore()) {
                        if (canRefresh) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                        if (noMore) {
                            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        mListView.getRefreshableView().removeFooterView(getNoMoreFooter());
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mListView.getRefreshableView().addFooterView(getNoMoreFooter());
                    }
                }
            }
        }, 500);
    }


    private boolean listViewHasHeader() {
        return mListView.getRefreshableView().getHeaderViewsCount() == 2;
    }


    private View getNoMoreFooter() {
        // The footer is built once and reused, so the same view is added and removed each time.
        if (mNoMoreFooter == null) {
            mNoMoreFooter = CommonUI.getNoMoreFooter(mActivity, getString(R.string.data));
            if (noMore) {
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
        return mNoMoreFooter;
    }


    private View getNoDataView() {
        if (mNoDataView == null) {
            mNoDataView = CommonUI.getCommonNoDataView(mActivity, getString(R.string.guess_record_nodata3));
        }
        return mNoDataView;
    }

    /**
     * 设置 无数据界面
     */
    public void addOnNoDataView() {
        // Registers the view as the list's empty view, which the list shows while the adapter is
        // empty.
        mListView.setEmptyView(getNoDataView());
    }

    /**
     * 移除无数据界面
     */
    public void reMoveNoDataView() {
        mListView.removeView(mNoDataView);
    }

    protected void onError(VolleyError volleyError) {
        // An error only closes the spinner after 1000 ms; the page, the list and the mode stay as
        // they were.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mListView.onRefreshComplete();
            }
        }, 1000);
    }
}
