/*
 * Lets a pull-to-refresh list share vertical drags with an enclosing ScrollView set in
 * parentScrollView, and forwards every touch it handles to an optional TouchEvent listener. While
 * a parent is set, intercept blocks the parent on each move and releases it on up. onTouchEvent
 * then decides per move: dragging down releases the parent only when the first visible position is
 * 0, and dragging up gives control to the parent once the last item is fully shown and the parent
 * is not past its pager threshold.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.utils.LogUtils;

public class InnerPullToRefreshListView extends PullToRefreshListView {
	int currentY;
	public ScrollView parentScrollView;

	public PullDownRefreshListenr getmPullDownRefreshListenr() {
		return mPullDownRefreshListenr;
	}

	public void setmPullDownRefreshListenr(
			PullDownRefreshListenr mPullDownRefreshListenr) {
		this.mPullDownRefreshListenr = mPullDownRefreshListenr;
	}

	PullDownRefreshListenr mPullDownRefreshListenr;

	public interface PullDownRefreshListenr {
		public void refresh();
	}

	public TouchEvent getTouchEvent() {
		return touchEvent;
	}

	public void setTouchEvent(TouchEvent touchEvent) {
		this.touchEvent = touchEvent;
	}

	public interface TouchEvent {
		/**
		 * Receives each event that reaches onTouchEvent, before the scrolling decision and whether
		 * or not a parent is set.
		 */
		public void onTouch(MotionEvent ev);
	}

	TouchEvent touchEvent;

	public InnerPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (parentScrollView == null) {
			return super.onInterceptTouchEvent(ev);
		} else {
			LogUtils.d("getScrollY();" + parentScrollView.getScrollY());
			LogUtils.d("getRefreshableView.getScrollY();"
					+ getRefreshableView().getScrollY());
			// Unlike the grid variant, touch down only records y and leaves the parent's
			// interception state unchanged.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				currentY = (int) ev.getY();
				return super.onInterceptTouchEvent(ev);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				setParentScrollAble(true);
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				    setParentScrollAble(false);
			}
			return super.onInterceptTouchEvent(ev);
		}
	}

	int max = 0;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			// If the parent is null, has no tag, or has a tag that is not an Integer, the
			// exception is caught and max falls back to 0.
			max = (Integer) parentScrollView.getTag();
		} catch (Exception e) {
			max = 0;
			e.printStackTrace();
		}
		if (getTouchEvent() != null) {
			getTouchEvent().onTouch(ev);
		}
		if (parentScrollView != null
				&& ev.getAction() == MotionEvent.ACTION_MOVE) {
			int scrollY = getScrollY();

			int y = (int) ev.getY();
			// Both branches return false before currentY is updated, so a continued downward drag
			// is still measured from the same earlier point.
			if (currentY < y) {
				if (getRefreshableView().getFirstVisiblePosition() == 0) {
					setParentScrollAble(true);
					return false;
				} else {
					setParentScrollAble(false);
					return false;
				}
			} else if (currentY > y) {
				if (isListViewReachBottomEdge()) {
					// Same threshold as the grid: the parent's height minus its pager's height.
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

	public void setParentScrollAble(boolean flag) {
		parentScrollView.requestDisallowInterceptTouchEvent(!flag);
	}

	private boolean isListViewReachBottomEdge() {
		boolean result = false;
		if (getRefreshableView().getLastVisiblePosition() == getRefreshableView()
				.getCount() - 1) {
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

	private boolean isListViewReachEdge() {
		boolean result = false;
		if (getRefreshableView().getFirstVisiblePosition() == 0) {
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
