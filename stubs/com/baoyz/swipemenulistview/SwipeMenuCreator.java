/*
 * Stand-in for SwipeMenuListView's menu factory (com.baoyz.swipemenulistview.SwipeMenuCreator),
 * written from the app's calls: fills the menu of each row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
