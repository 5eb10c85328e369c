/*
 * Stand-in for ScrollableLayout's ScrollableHelper (com.scrollablelayout), written from the app's
 * calls: keeps the container whose inner view scrolls below the head of a ScrollableLayout, and
 * tells whether that view shows its top.
 */
package com.scrollablelayout;

import android.view.View;

public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        mCurrentScrollableContainer = container;
    }

    /** True when there is no inner view or it cannot scroll further up. */
    public boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null
                : mCurrentScrollableContainer.getScrollableView();
        // Any view is tested with canScrollVertically here; the library checks each known view
        // type separately.
        return view == null || !view.canScrollVertically(-1);
    }
}
