package com.nd.cosbox.utils;

import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.widget.ComparedProgress;

/**
 * 控件的常用设置
 */
public class ViewUtils {

    /**
     * Shortest time between two accepted taps on the same view, in milliseconds.
     */
    public static final long MIN_CLICK_INTERVAL = 1000;

    /**
     * Accepts a tap when more than MIN_CLICK_INTERVAL has passed since the time kept in the view's
     * tag, and then keeps the current time there. A view whose tag holds something other than a
     * time always accepts, and its tag is left alone.
     */
    public static boolean isOverTime(View view) {
        long now = System.currentTimeMillis();
        Object tag = view.getTag();
        if (tag instanceof Long && now - (Long) tag <= MIN_CLICK_INTERVAL) {
            return false;
        }
        if (tag == null || tag instanceof Long) {
            view.setTag(now);
        }
        return true;
    }

    /**
     * Header cells: the text, a background colour resource and a text colour resource.
     */
    public static void setBtn(TextView view, String text, int bgColorRes, int textColorRes) {
        view.setText(text);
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
            float total = Float.parseFloat(left) + Float.parseFloat(right);
            progress.setVisibility(View.VISIBLE);
            progress.setProgressData(left, right, total);
        } else {
            progress.setVisibility(View.GONE);
        }
    }
}
