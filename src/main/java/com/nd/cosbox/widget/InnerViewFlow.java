/*
 * Keeps a ViewFlow pager usable inside a vertically scrolling parent by deciding, gesture by
 * gesture, whether the parent may intercept touches. Touch down records the start point and blocks
 * the parent, and touch up releases it. Each move compares horizontal and vertical travel:
 * horizontal travel keeps the parent blocked, while vertical travel releases it and restarts the
 * auto flow timer.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InnerViewFlow extends ViewFlow {
	int currentX;
	int currentY;

	public InnerViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			currentX = (int) ev.getX();
			currentY = (int) ev.getY();
			setParentScrollAble(false);
			return super.onInterceptTouchEvent(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			setParentScrollAble(true);
			return super.onInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (Math.abs(currentX - x) > Math.abs(currentY - y)) {
				if (currentX < x) {
					setParentScrollAble(false);
				} else if (currentX > x) {
					setParentScrollAble(false);
				}
				currentX = x;
				currentY = y;
			} else {
				// mostly vertical movement: hand over to the parent and resume auto flow
				setParentScrollAble(true);
				// The span is set before the auto flow timer restarts, and returning false leaves
				// the move to the parent.
				setTimeSpan(3000L);
				startAutoFlowTimer();
				return false;
			}
		}
		return super.onTouchEvent(event);
	}

	private void setParentScrollAble(boolean flag) {
		this.getParent().requestDisallowInterceptTouchEvent(!flag);
	}
}
