package com.nd.cosbox.viewpagerindicator;

/**
 * A PagerAdapter that exposes an icon for each page to act as a tab for
 * a page indicator.
 */
public interface IconPagerAdapter {
    /** Get icon representing the page at {@code index} in the adapter. */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
