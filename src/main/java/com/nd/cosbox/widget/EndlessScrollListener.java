/*
 * Scroll listener that asks a subclass for the next page when a list nears its end, and pauses
 * ImageLoader while the list is moving. onScroll keeps previousTotalItemCount, currentPage and the
 * loading flag in step: a growing item count ends a load, a shrinking count restarts paging, and
 * reaching the threshold calls onLoadMore once, then waits until the count grows again.
 */
package com.nd.cosbox.widget;

import android.widget.AbsListView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int mVisibleThreshold = 0;

    /**
     * Starts one below the first page so the first item count seen raises it to startingPageIndex;
     * the three-argument constructor keeps that offset.
     */
    private int currentPage = -1;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so the first non-empty callback counts as the initial load finishing.
     */
    private boolean loading = true;
    private int startingPageIndex = 0;

    public EndlessScrollListener() {
    }

    public EndlessScrollListener(int visibleThreshold) {
        this.mVisibleThreshold = visibleThreshold;
    }

    public EndlessScrollListener(int visibleThreshold, int startPage) {
        this.mVisibleThreshold = visibleThreshold;
        this.startingPageIndex = startPage;
        this.currentPage = startPage - 1;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        int contentTotalItemCount = totalItemCount;
        if (view instanceof ListView)
        {
            // Headers and footers are left out so that a footer, such as a loading row, is not
            // counted as data.
            contentTotalItemCount = contentTotalItemCount - ((ListView) view).getFooterViewsCount() - ((ListView) view).getHeaderViewsCount();
        }

        if (contentTotalItemCount != 0) {
            // A smaller count means the list was cleared or replaced, so paging restarts from
            // startingPageIndex.
            if (contentTotalItemCount < previousTotalItemCount) {
                this.currentPage = this.startingPageIndex;
                this.previousTotalItemCount = contentTotalItemCount;
                if (totalItemCount == 0) {
                    this.loading = true;
                }
            }

            if (loading && (contentTotalItemCount > previousTotalItemCount)) {
                loading = false;
                previousTotalItemCount = contentTotalItemCount;
                currentPage++;
            }

            // firstVisibleItem must be past 0, so no load fires while the list sits at its top.
            // With 20 items, 8 visible and a threshold of 0, scrolling to first item 12 gives 20 -
            // 8 = 12 <= 12 and requests currentPage + 1.
            if (!loading && firstVisibleItem != 0 && (totalItemCount - visibleItemCount) <= (firstVisibleItem + mVisibleThreshold)) {
                onLoadMore(currentPage + 1, contentTotalItemCount);
                loading = true;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Image loading resumes when the list is idle and pauses during touch scrolls and flings.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            ImageLoader.getInstance().resume();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            ImageLoader.getInstance().pause();
        }
    }
}
