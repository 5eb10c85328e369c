/*
 * A horizontal pager over an Adapter that keeps at most three child views, the current page and
 * its neighbours, laid side by side and scrolled so the current page fills the view. showIndex is
 * the one place that rebuilds this window and updates the index fields. Drags move the scroll, a
 * release picks a target through snapToScreen, and once the Scroller finishes, computeScroll calls
 * showIndex for that page. The auto-flow runnable and adapter changes feed the same path, and the
 * FlowIndicator is told of switches and scroll offsets.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 横向翻页的图片轮播：一次显示Adapter中的一页，左右滑动翻页，可按时间间隔自动翻到下一页。
 * 只保留当前页及其左右各一页的View。
 */
public class ViewFlow extends AdapterView<Adapter> {

	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;

	private Adapter mAdapter;
	private int mCurrentAdapterIndex;
	/**
	 * The current page's position among the children is always 0 or 1, and mFirstAdapterIndex is
	 * the adapter position of child 0. Adding them gives the adapter position of any child.
	 */
	private int mCurrentBufferIndex;
	private int mFirstAdapterIndex;
	/**
	 * Holds the child a snap is heading to, or INVALID_SCREEN when no snap is pending;
	 * computeScroll consumes it once the Scroller ends.
	 */
	private int mNextScreen = INVALID_SCREEN;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private float mLastMotionX;
	private boolean mIsBeingDragged;
	private FlowIndicator mIndicator;
	private ViewGroup mParentView;
	/**
	 * 实际的图片数，指示器按它画圆点
	 */
	private int mSideBuffer;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;

	private final Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null && mCurrentBufferIndex + 1 < getChildCount()) {
				snapToScreen(mCurrentBufferIndex + 1);
			}
			// The runnable reposts itself whether or not it moved, so the loop runs until it is
			// removed. At the last page there is no next child, so it stays there.
			postDelayed(this, mTimeSpan);
		}
	};

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Dropping every child first means showIndex finds nothing to keep and asks the
			// adapter for fresh views.
			removeAllViewsInLayout();
			showIndex(mCurrentAdapterIndex);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmParentView(ViewGroup parentView) {
		mParentView = parentView;
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		if (mIndicator instanceof View) {
			((View) mIndicator).invalidate();
		}
	}

	public int getmSideBuffer() {
		return mSideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	/**
	 * 每隔timeSpan毫秒翻到下一页；触摸时暂停，手指抬起后继续。
	 */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		removeCallbacks(mAutoFlowRunnable);
		postDelayed(mAutoFlowRunnable, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		removeCallbacks(mAutoFlowRunnable);
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		removeAllViewsInLayout();
		showIndex(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < getChildCount() ? getChildAt(mCurrentBufferIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	@Override
	public void setSelection(int position) {
		showIndex(position);
	}

	/**
	 * 以index为当前页重建左右缓存的页，仍在范围内的页直接沿用。
	 */
	private void showIndex(int index) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Clamps index to 0..count-1, so 7 with 5 pages becomes 4. An empty adapter yields 0 and
		// is handled just below.
		index = Math.max(0, Math.min(index, count - 1));
		// Existing children are keyed by adapter position, so pages still inside the new window
		// are reattached unchanged and the rest can be passed to getView as convertView.
		SparseArray<View> kept = new SparseArray<View>();
		for (int i = 0; i < getChildCount(); i++) {
			kept.put(mFirstAdapterIndex + i, getChildAt(i));
		}
		removeAllViewsInLayout();
		if (count == 0) {
			mCurrentAdapterIndex = 0;
			mCurrentBufferIndex = 0;
			requestLayout();
			return;
		}
		// The window is index-1..index+1, trimmed to the adapter. Index 0 of 5 gives 0..1 with
		// buffer index 0; index 3 gives 2..4 with buffer index 1.
		int first = Math.max(0, index - 1);
		int last = Math.min(count - 1, index + 1);
		for (int i = first; i <= last; i++) {
			View child = kept.get(i);
			if (child != null) {
				kept.remove(i);
			} else {
				View convertView = null;
				// Only a view outside the new window is recycled, so a view still needed for its
				// own position is never handed out twice.
				for (int k = 0; k < kept.size(); k++) {
					if (kept.keyAt(k) < first || kept.keyAt(k) > last) {
						convertView = kept.valueAt(k);
						kept.removeAt(k);
						break;
					}
				}
				child = mAdapter.getView(i, convertView, this);
			}
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		mFirstAdapterIndex = first;
		mCurrentAdapterIndex = index;
		mCurrentBufferIndex = index - first;
		// Jumps the scroll at once because the current page's child index may have changed.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		requestLayout();
		if (mIndicator != null) {
			mIndicator.onSwitched(getChildAt(mCurrentBufferIndex), mCurrentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Skipped during a drag or a snap animation so that a layout pass does not jump the
		// scroll.
		if (!mIsBeingDragged && mScroller.isFinished()) {
			scrollTo(mCurrentBufferIndex * getWidth(), 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// Scroll position as if every page of the adapter were laid out.
			int offset = (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	private void snapToScreen(int whichScreen) {
		// Clamps the target to the children present. The duration is twice the distance in pixels,
		// so 150 px takes 300 ms.
		mNextScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = mNextScreen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			// Converts the child index back to an adapter position before rebuilding the window
			// around it.
			int next = mFirstAdapterIndex + mNextScreen;
			mNextScreen = INVALID_SCREEN;
			showIndex(next);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = ev.getX();
				mIsBeingDragged = !mScroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
					startDrag(ev.getX());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
			default:
				break;
		}
		// Returning true only once a drag has begun leaves taps to the pages themselves.
		return mIsBeingDragged;
	}

	private void startDrag(float x) {
		mIsBeingDragged = true;
		mLastMotionX = x;
		removeCallbacks(mAutoFlowRunnable);
		if (mParentView != null) {
			mParentView.requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mScroller.forceFinished(true);
				mLastMotionX = x;
				removeCallbacks(mAutoFlowRunnable);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged && Math.abs(x - mLastMotionX) > mTouchSlop) {
					startDrag(x);
				}
				if (mIsBeingDragged) {
					// The scroll is held between the first and last child, so a drag cannot go
					// past the ends of the buffered pages.
					int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
					int scrollX = (int) (getScrollX() + mLastMotionX - x);
					scrollTo(Math.max(0, Math.min(scrollX, maxX)), 0);
					mLastMotionX = x;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mVelocityTracker.computeCurrentVelocity(1000);
					int velocityX = (int) mVelocityTracker.getXVelocity();
					// A fling faster than 1000 px/s moves one page, with a rightward fling going
					// back. Otherwise the nearest page wins: width 400 and scroll 620 give (620 +
					// 200) / 400 = 2. The max(1, …) keeps a zero width from dividing by zero.
					if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
						snapToScreen(mCurrentBufferIndex - 1);
					} else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < getChildCount() - 1) {
						snapToScreen(mCurrentBufferIndex + 1);
					} else {
						snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
					}
				}
				mIsBeingDragged = false;
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				if (mParentView != null) {
					mParentView.requestDisallowInterceptTouchEvent(false);
				}
				// Touch handling removed the pending runnable, so auto flow restarts with a full
				// delay.
				if (mAutoFlow) {
					startAutoFlowTimer();
				}
				break;
			default:
				break;
		}
		return true;
	}

	public interface ViewSwitchListener {
		/**
		 * @param view 切换到的页
		 * @param position 该页在Adapter中的位置
		 */
		void onSwitched(View view, int position);
	}
}
