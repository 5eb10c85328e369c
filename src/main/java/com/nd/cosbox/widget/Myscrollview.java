/*
 * ScrollView that reports its vertical scroll offset to a listener while touched and keeps
 * reporting after the finger lifts, until the offset stops changing. onTouchEvent reports the
 * current position on every touch event. On ACTION_UP it posts a message delayed by 5 ms. The
 * handler compares the offset with lastScrollY and posts again while the view is still moving.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 监听滑动状态的ScrollView
 */
public class Myscrollview extends ScrollView {

    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        public void onScroll(int scrollY); // 监听滚动y值变化
    }

    public Myscrollview(Context context) {
        this(context, null);
    }

    public Myscrollview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Myscrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Last reported offset, shared by onTouchEvent and the handler to detect when scrolling has
     * settled.
     */
    private int lastScrollY;

    // 抬手后持续检测滚动位置，直到停止滚动
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int scrollY = Myscrollview.this.getScrollY();

            // Posts again only if the offset moved since the last check. Once two checks agree,
            // polling stops after one last report below.
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }

            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }

        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            lastScrollY = Myscrollview.this.getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                break;
        }
        return super.onTouchEvent(ev);
    }

}
