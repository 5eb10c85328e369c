/*
 * Lets a pull-to-refresh grid share vertical drags with an enclosing ScrollView that callers
 * assign to parentScrollView. Touch down records y and blocks the parent, and touch up releases
 * it. On each move, onTouchEvent chooses who scrolls: dragging down at the top hands control to
 * the parent, and dragging up hands it over only once the last item is fully shown and the parent
 * is not past a threshold.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nd.cosbox.R;

public class InnerPullToRefreshGridView extends
		PullToRefreshGridView {
	int currentY;
	public ScrollView parentScrollView;

	public InnerPullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without a parent ScrollView the grid behaves like its base class.
		if (parentScrollView == null) {
			return super.onInterceptTouchEvent(ev);
		} else {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				currentY = (int) ev.getY();
				setParentScrollAble(false);
				return super.onInterceptTouchEvent(ev);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				setParentScrollAble(true);
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			}
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (parentScrollView != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
			int scrollY = getScrollY();
			int y = (int) ev.getY();
			if (currentY < y) {
				if (scrollY <= 0) {
					setParentScrollAble(true);
					return false;
				} else {
					setParentScrollAble(false);
				}
			} else if (currentY > y) {
				if (isListViewReachBottomEdge()) {
					// The threshold is the parent's height minus its pager's height: with 1200 and
					// 800, a parent scrolled to 450 keeps the grid in control, while 300 lets the
					// parent scroll.
					if (parentScrollView.getScrollY() > parentScrollView
							.getMeasuredHeight()
							- parentScrollView.findViewById(R.id.pager)
									.getMeasuredHeight()) {
						setParentScrollAble(false);
					} else {
						setParentScrollAble(true);
					}
				} else {
					setParentScrollAble(false);
				}
			}
			currentY = y;
		}
		return super.onTouchEvent(ev);
	}

	private void setParentScrollAble(boolean flag) {
		parentScrollView.requestDisallowInterceptTouchEvent(!flag);
	}

	private boolean isListViewReachBottomEdge() {
		boolean result = false;
		if (getRefreshableView().getLastVisiblePosition() == getRefreshableView()
				.getCount() - 1) {
			// The child index is relative to the first visible position, so with positions 10 to
			// 14 shown the last is child 4. A missing child, or one whose bottom fits inside the
			// grid, counts as the bottom edge.
			final View bottomChildView = getRefreshableView().getChildAt(
					getRefreshableView().getLastVisiblePosition()
							- getRefreshableView().getFirstVisiblePosition());
			if (bottomChildView == null) {
				result = true;
			} else if (getRefreshableView().getHeight() >= bottomChildView
					.getBottom()) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}
}
