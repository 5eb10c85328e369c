package com.nd.cosbox.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/**
 * dp/px换算与屏幕尺寸
 */
public class DisplayUtil {

    /**
     * dp to px with the screen's density, rounded: 16dp at density 3 gives 48px.
     */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width of one cell when columns cells share the screen width with spaceDp between them and
     * at both edges.
     */
    public static int getItemWidth(Activity activity, int columns, int spaceDp) {
        return getItemWidth(getScreenWidth(activity), columns, spaceDp);
    }

    /**
     * Same for a given total width in px: 1080px, 3 columns and 10dp at density 3 give
     * (1080 - 4 * 30) / 3 = 320.
     */
    public static int getItemWidth(int totalWidth, int columns, int spaceDp) {
        return (totalWidth - dip2px(spaceDp) * (columns + 1)) / columns;
    }
}
