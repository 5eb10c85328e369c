/*
 * Measures a ListView at the full height of all its rows for use inside a scrolling parent, and
 * can drop every touch so an enclosing view handles it.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 不滚动的ListView，嵌在ScrollView里时把所有行都量出来。
 */
public class NoScrollListView extends ListView {

	/**
	 * true时触摸事件不在本列表处理，交给外层（例如外层列表的行点击）。
	 */
	private boolean mIsDisPatch = false;

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIsDisPatch(boolean isDisPatch) {
		mIsDisPatch = isDisPatch;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size lets the list measure every row at its own height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mIsDisPatch) {
			// Returning false reports the touch as unhandled, so none of its events reach this
			// list and the parent may handle the gesture.
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}
}
