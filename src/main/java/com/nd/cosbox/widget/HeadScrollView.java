/*
 * ScrollView that reports its vertical scroll position to an OnScrollListener. It reports on every
 * touch event and, once the finger lifts, keeps polling every 5 ms through a Handler until scrollY
 * stops changing, so motion that goes on after the finger lifts is also reported.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class HeadScrollView extends ScrollView {

    private OnScrollListener onScrollListener;
    private int lastScrollY;

    public HeadScrollView(Context context) {
        this(context, null);
    }

    public HeadScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each message compares the current scrollY with lastScrollY and schedules the next poll only
     * while they differ. The listener is told on every poll, including the final one where the
     * value has settled; readings of 120, 180, 200 and 200 report four times and then stop.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            int scrollY = HeadScrollView.this.getScrollY();
            // 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }
        }

    };

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // Storing the position on every touch means polling after ACTION_UP starts from where
            // the finger left off.
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnScrollListener{
        public void onScroll(int scrollY);
    }
}
