/*
 * Floating image in its own window that the finger can drag and that reports a tap as a click.
 * onTouchEvent records the window position at ACTION_DOWN and moves the window by the finger's
 * offset from that point through WindowManager.updateViewLayout. A gesture counts as a drag once
 * it passes the touch slop, and only a gesture that never did becomes a click.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 悬浮按钮：加在WindowManager上，手指拖动时跟着移动，轻点时回调点击。
 */
public class FloatView extends ImageView {

	private final OnClickListener mClickListener;
	private final int mTouchSlop;
	private float mDownRawX;
	private float mDownRawY;
	private int mDownParamX;
	private int mDownParamY;
	private boolean mMoved;

	public FloatView(Context context, OnClickListener clickListener) {
		super(context);
		mClickListener = clickListener;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The view must have been added with WindowManager.LayoutParams, or this cast fails.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownRawX = event.getRawX();
				mDownRawY = event.getRawY();
				mDownParamX = params.x;
				mDownParamY = params.y;
				mMoved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen coordinates are used because the event's local ones shift as the
				// window moves.
				float dx = event.getRawX() - mDownRawX;
				float dy = event.getRawY() - mDownRawY;
				// Once moved, the gesture stays a drag even if the finger returns within the slop,
				// so it will not end in a click.
				if (mMoved || Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
					mMoved = true;
					params.x = mDownParamX + (int) dx;
					params.y = mDownParamY + (int) dy;
					WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
					wm.updateViewLayout(this, params);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!mMoved && mClickListener != null) {
					mClickListener.onClick(this);
				}
				break;
			default:
				break;
		}
		// Always true, so MOVE and UP keep coming to this view.
		return true;
	}
}
