/*
 * Lays out every adapter item side by side in one row and scrolls the row horizontally with drags
 * and flings. fillViews rebuilds the children whenever an adapter is set or reports a change.
 * onMeasure and onLayout place the children from the left padding and record the content width,
 * which bounds all scrolling through clamp and maxScrollX. Touches go through one GestureDetector:
 * onInterceptTouchEvent takes horizontal drags from the children, onScroll and onFling move
 * scrollX, computeScroll advances a fling, and onSingleTapUp maps a tap to a child and reports an
 * item click.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 横向列表：按Adapter的顺序从左到右排列所有项，可左右拖动和甩动，点击某项回调OnItemClickListener。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private final OverScroller mScroller;
	private final GestureDetector mGesture;
	private final int mTouchSlop;
	private float mDownX;
	private boolean mIsBeingDragged;
	/**
	 * Right edge of the last item; scrolling stops where it meets the right side.
	 */
	private int mContentWidth;

	/**
	 * Any adapter change, whether a content change or an invalidation, triggers a full rebuild of
	 * the children.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling so the row holds still. Returning true lets the
				// detector see the rest of the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so a finger moving left raises
				// scrollX and reveals items further right. clamp keeps the result within
				// 0..maxScrollX.
				scrollTo(clamp(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a leftward fling, which has negative velocity,
				// must raise scrollX. The fling is bounded to 0..maxScrollX and has no vertical
				// range.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX(), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Tap coordinates are relative to the visible area, while children keep their
				// unscrolled layout positions, so scrollX is added. Example: a tap at x=50 with
				// scrollX=400 hits the child covering x=450.
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
						// The child index equals the adapter position because fillViews adds
						// exactly one child per position, in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter always starts at the left edge.
		scrollTo(0, 0);
		fillViews();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * 按Adapter重建所有子View，已有的子View作为convertView复用。
	 */
	private void fillViews() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// The old children are saved before removal so that position i can reuse the view that
		// last showed position i.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		for (int i = 0; i < count; i++) {
			// A reused view keeps its layout params. A view without params gets wrap-content width
			// and match-parent height.
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout does not request a layout for each child; the single requestLayout
			// below covers the whole rebuild.
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Children may be as tall as the available height but are not forced to it. When the
		// height is unlimited, they choose their own height.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// Only a fixed pixel width is imposed. Wrap and match widths are measured without a
			// limit, so items are never squeezed to the row's width.
			int childWidthSpec = params.width > 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		// An exact height is used as given. Otherwise the height is the tallest child plus the
		// vertical padding, capped by an AT_MOST limit.
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize
				: maxChildHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// The content width includes both paddings. The scroll position is clamped again here,
		// because a shorter list or a wider view can lower maxScrollX.
		mContentWidth = left + getPaddingRight();
		scrollTo(clamp(getScrollX()), 0);
	}

	private int maxScrollX() {
		// This is zero when all items fit, so such a row cannot scroll. Example: content 1500 wide
		// in a 1080-wide view allows a scroll of up to 420.
		return Math.max(0, mContentWidth - getWidth());
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, maxScrollX()));
	}

	@Override
	public void computeScroll() {
		// Runs on each frame while a fling is active. Posting another frame keeps the fling going
		// until the scroller reports it has finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(clamp(mScroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A horizontal drag past the touch slop is taken from the children.
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mIsBeingDragged = false;
				// The down event is fed to the detector here because, once a drag is intercepted,
				// onTouchEvent only receives the later events and the detector would lack the
				// start of the gesture.
				mGesture.onTouchEvent(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					mIsBeingDragged = true;
				}
				break;
			default:
				break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent, and the child under the
		// finger receives a cancel.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The event is always consumed, so the detector sees the whole sequence, including taps on
		// empty space.
		mGesture.onTouchEvent(event);
		return true;
	}
}
