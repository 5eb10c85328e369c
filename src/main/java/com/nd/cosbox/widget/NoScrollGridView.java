/*
 * Measures a GridView tall enough for all its rows so it can sit inside a scrolling parent, and
 * can be switched to ignore touches entirely. Touches on empty space around or after the cells go
 * to OnTouchInvalidPositionListener instead of the grid.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 不滚动的GridView，把所有格子都量出来。点到没有格子的空白处时交给OnTouchInvalidPositionListener。
 */
public class NoScrollGridView extends GridView {

	private boolean mIsDisPatch = false;
	private OnTouchInvalidPositionListener mTouchInvalidPosListener;

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * true时触摸事件不在本网格处理，交给外层。
	 */
	public void setIsDisPatch(boolean isDisPatch) {
		mIsDisPatch = isDisPatch;
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		mTouchInvalidPosListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a measure spec can hold, in AT_MOST mode, makes GridView measure every
		// row rather than a scrolling window.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mIsDisPatch) {
			// Returning false reports the touch as unhandled, so the grid gets none of it and the
			// enclosing views can handle it.
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A touch on no cell goes to the listener; it is told on the lift, so one tap calls it once.
		if (mTouchInvalidPosListener != null && isEnabled()
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				return mTouchInvalidPosListener.onTouchInvalidPosition(ev.getActionMasked(), this);
			}
			// Other actions over empty space are consumed without reaching the grid, which keeps
			// the gesture here so the lift is delivered.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnTouchInvalidPositionListener {
		/**
		 * @param motionEvent 触摸动作
		 * @param v 网格本身
		 * @return 是否消费该事件
		 */
		boolean onTouchInvalidPosition(int motionEvent, View v);
	}
}
