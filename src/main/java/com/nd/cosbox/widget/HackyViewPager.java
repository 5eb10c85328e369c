package com.nd.cosbox.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ScaleGestureDetector seems to mess up the touch events, which means that
 * ViewGroups which make use of onInterceptTouchEvent throw a lot of
 * IllegalArgumentException: pointerIndex out of range.
 * <p/>
 * The result is masked by catching the problem and ignoring it.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener runs first, so it sees every event even when the pager's own handling
        // throws.
        if(null != mInterceptListener){
            mInterceptListener.onInterceptTouch(ev);
        }
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // The event is then treated as not intercepted.
            return false;
        }


        return result;
    }
    private OnInterceptListener  mInterceptListener;
    public interface OnInterceptListener {
        void onInterceptTouch(MotionEvent event);
    }
    public void setInterceptListener(OnInterceptListener listener) {
        mInterceptListener = listener;
    }
}
