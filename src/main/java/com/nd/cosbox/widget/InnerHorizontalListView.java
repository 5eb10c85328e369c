/*
 * Keeps a horizontal list usable inside a vertically scrolling parent by deciding, gesture by
 * gesture, whether the parent may intercept touches. Touch down records the start point and blocks
 * the parent, and touch up releases it. During moves, a mostly horizontal step keeps the parent
 * blocked and moves the reference point, while a mostly vertical step releases the parent and
 * returns false.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InnerHorizontalListView extends HorizontalListView {
	int currentX;
	int currentY;

	public InnerHorizontalListView(Context context, AttributeSet attrs) {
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
			// Travel is measured from the last recorded point: moving from (100,50) to (130,60)
			// gives 30 > 10, so the step counts as horizontal.
			if (Math.abs(currentX - x) > Math.abs(currentY - y)) {
				if (currentX < x) {
					setParentScrollAble(false);
				} else if (currentX > x) {
					setParentScrollAble(false);
				}
				currentX = x;
				currentY = y;
			} else {
				// mostly vertical movement: let the parent scroll
				setParentScrollAble(true);
				return false;
			}
		}
		return super.onTouchEvent(event);
	}

	private void setParentScrollAble(boolean flag) {
		// The flag is inverted because the parent call takes "disallow": true here lets the parent
		// intercept again.
		this.getParent().requestDisallowInterceptTouchEvent(!flag);
	}
}
