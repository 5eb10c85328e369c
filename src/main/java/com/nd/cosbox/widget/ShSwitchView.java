/*
 * A two-state switch drawn as a rounded track with a white knob. A click flips mOn through
 * performClick and then notifies the listener, while setOn only stores the state and redraws.
 * onDraw takes the track colour from mOn, halves its alpha when the view is disabled, and moves
 * the knob to the right end when the switch is on.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nd.cosbox.R;

/**
 * 开关按钮：点击切换开/关并回调新状态；setOn只改显示，不回调。禁用时点击无效。
 */
public class ShSwitchView extends View {

	private boolean mOn;
	private OnSwitchStateChangeListener mOnSwitchStateChangeListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public ShSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public boolean isOn() {
		return mOn;
	}

	public void setOn(boolean on) {
		mOn = on;
		invalidate();
	}

	public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
		mOnSwitchStateChangeListener = listener;
	}

	@Override
	public boolean performClick() {
		if (isEnabled()) {
			setOn(!mOn);
			if (mOnSwitchStateChangeListener != null) {
				mOnSwitchStateChangeListener.onSwitchStateChange(mOn);
			}
		}
		// super.performClick runs even when the view is disabled, so any OnClickListener is still
		// called.
		return super.performClick();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 51 by 31 dp; resolveSize keeps it unless the parent's measure spec
		// says otherwise.
		setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
				resolveSize((int) (31 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float height = getHeight();
		float radius = height / 2;
		// With a height of 32 px the knob radius is 16 - 2 = 14, which leaves a 2 px ring of track
		// around the knob.
		float inset = height / 16;
		mRect.set(0, 0, getWidth(), height);
		mPaint.setColor(getResources().getColor(mOn ? R.color.color_green_c46 : R.color.light_grey));
		mPaint.setAlpha(isEnabled() ? 255 : 128);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		float cx = mOn ? getWidth() - radius : radius;
		canvas.drawCircle(cx, radius, radius - inset, mPaint);
	}

	public interface OnSwitchStateChangeListener {
		void onSwitchStateChange(boolean isOn);
	}
}
