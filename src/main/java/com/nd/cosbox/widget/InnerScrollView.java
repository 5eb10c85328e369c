/*
 * Scrolls its own content first and hands a vertical drag to parentScrollView only at its top or
 * bottom edge, by switching the parent's permission to intercept touches. Each down blocks the
 * parent. A move past an edge, a lift or a cancel lets the parent intercept again.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 嵌在外层ScrollView里的ScrollView：自己能滚时自己滚，滚到顶或底后再交给外层parentScrollView。
 */
public class InnerScrollView extends ScrollView {

	/**
	 * While this is null, setParentScrollAble does nothing and the view behaves like a plain
	 * ScrollView.
	 */
	public ScrollView parentScrollView;
	private float mLastY;

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
			setParentScrollAble(false);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				setParentScrollAble(false);
				break;
			case MotionEvent.ACTION_MOVE:
				float y = ev.getY();
				// A finger moving down scrolls towards the top; up scrolls towards the bottom.
				boolean down = y > mLastY;
				boolean up = y < mLastY;
				mLastY = y;
				if ((down && !canScrollVertically(-1)) || (up && !canScrollVertically(1))) {
					setParentScrollAble(true);
					// Returning false without calling super leaves this move unscrolled here, so
					// the parent, which may now intercept, can take over the gesture.
					return false;
				}
				setParentScrollAble(false);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setParentScrollAble(true);
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * true时外层ScrollView可以拦截触摸。
	 */
	private void setParentScrollAble(boolean scrollAble) {
		if (parentScrollView != null) {
			parentScrollView.requestDisallowInterceptTouchEvent(!scrollAble);
		}
	}
}
