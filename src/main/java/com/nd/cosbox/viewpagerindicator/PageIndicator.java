package com.nd.cosbox.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Extends the page change listener so it can receive page events from the pager it is bound to.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view The view pager to bind.
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view The view pager to bind.
     * @param initialPosition The initial position of the view pager.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page of both the ViewPager and indicator.
     *
     * @param item The item to display.
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     *
     * @param listener The listener which will receive events.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Call after the bound adapter's pages change so the indicator can match the new page set.
     */
    void notifyDataSetChanged();
}
