/*
 * Stand-in for SwipeMenuListView's menu item (com.baoyz.swipemenulistview.SwipeMenuItem), written
 * from the app's calls: a button of a row's swipe menu with a background, an icon and a width.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private final Context mContext;
    private Drawable mBackground;
    private Drawable mIcon;
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    /** A drawable or colour resource. */
    public void setBackground(int resId) {
        mBackground = mContext.getResources().getDrawable(resId);
    }

    public void setIcon(int resId) {
        mIcon = mContext.getResources().getDrawable(resId);
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    Drawable getBackground() {
        return mBackground;
    }

    Drawable getIcon() {
        return mIcon;
    }

    int getWidth() {
        return mWidth;
    }
}
