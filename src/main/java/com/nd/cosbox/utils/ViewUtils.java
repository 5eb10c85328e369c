/*
 * Small view helpers: a per-view tap throttle, two ways to style a button-like TextView, and
 * showing two numbers against each other in a ComparedProgress. The throttle's weak map is the
 * only state, and all views that call isOverTime share it.
 */
package com.nd.cosbox.utils;

import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.widget.ComparedProgress;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 控件的常用设置
 */
public class ViewUtils {

    /**
     * Shortest time between two accepted taps on the same view, in milliseconds.
     */
    public static final long MIN_CLICK_INTERVAL = 1000;

    /**
     * Time of the last accepted tap of each view. Not kept in the view's tag: Glide loads into
     * views that are tapped (the red packet's open button) and refuses a view whose tag it did not
     * set.
     */
    private static final Map<View, Long> LAST_TAP = new WeakHashMap<View, Long>();

    /**
     * Accepts a tap when more than MIN_CLICK_INTERVAL has passed since the last accepted tap on the
     * same view.
     */
    public static boolean isOverTime(View view) {
        long now = System.currentTimeMillis();
        Long last = LAST_TAP.get(view);
        // A tap exactly 1000 ms later is still rejected. With taps at 0, 800 and 1200, the tap at
        // 800 is rejected and not stored, so 1200 is compared with 0 and accepted.
        if (last != null && now - last <= MIN_CLICK_INTERVAL) {
            return false;
        }
        // WeakHashMap holds its keys weakly, so an entry disappears once its view is garbage
        // collected.
        LAST_TAP.put(view, now);
        return true;
    }

    /**
     * Header cells: the text, a background colour resource and a text colour resource.
     */
    public static void setBtn(TextView view, String text, int bgColorRes, int textColorRes) {
        view.setText(text);
        // Colours are resolved through the view's own resources.
        view.setBackgroundColor(view.getResources().getColor(bgColorRes));
        view.setTextColor(view.getResources().getColor(textColorRes));
    }

    /**
     * State labels: a string resource, a background drawable, and a text colour resource or 0 to
     * keep the current colour.
     */
    public static void setBtn(TextView view, int textRes, int bgRes, int textColorRes) {
        view.setText(textRes);
        view.setBackgroundResource(bgRes);
        // 0 is never a valid resource id, so it serves as the marker for keeping the colour.
        if (textColorRes != 0) {
            view.setTextColor(view.getResources().getColor(textColorRes));
        }
    }

    /**
     * Shows the two values against each other with their sum as the whole bar, for example "3"
     * and "5" against 8. The bar is hidden when either value is empty.
     */
    public static void setCompare(ComparedProgress progress, String left, String right) {
        if (!StringUtils.isEmpty(left) && !StringUtils.isEmpty(right)) {
            // Both strings must parse as floats; "3" and "5" give a total of 8.0.
            float total = Float.parseFloat(left) + Float.parseFloat(right);
            progress.setVisibility(View.VISIBLE);
            progress.setProgressData(left, right, total);
        } else {
            // GONE also removes the bar's space from the layout.
            progress.setVisibility(View.GONE);
        }
    }
}
