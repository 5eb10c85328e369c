/*
 * Draws one dot per picture of a ViewFlow and fills the dot of the page on screen. The ViewFlow
 * hands itself over through setViewFlow, then reports scrolls and page switches, which only store
 * the scroll and request a redraw. onDraw works out the active dot from the stored scroll, taking
 * the picture count from getmSideBuffer.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow的圆点指示器：每张图一个圆点，当前页的圆点为实心白色。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewFlow mViewFlow;
	private int mCurrentScroll;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 3 dp radius in pixels, for example 9 px at density 3.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		// Half-transparent white.
		mPaintInactive.setColor(0x80FFFFFF);
		mPaintActive.setColor(Color.WHITE);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		mCurrentScroll = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		invalidate();
	}

	/**
	 * 当前页在实际图片中的序号，例如3张图时第4页对应第0张。
	 */
	int getActiveIndex() {
		int count = mViewFlow.getmSideBuffer();
		int width = mViewFlow.getWidth();
		// Width 0 means the ViewFlow has not been laid out yet, so the selected position stands in
		// for the scroll.
		if (width == 0) {
			return mViewFlow.getSelectedItemPosition() % count;
		}
		// Adding half a width rounds to the nearest page: with width 1080 and scroll 1700, (1700 +
		// 540) / 1080 = 2, and 2 % 3 = 2 for three pictures.
		return ((mCurrentScroll + width / 2) / width) % count;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn before a ViewFlow is attached or when it has no pictures; this also
		// keeps getActiveIndex from a modulo by zero.
		if (mViewFlow == null || mViewFlow.getmSideBuffer() <= 0) {
			return;
		}
		int count = mViewFlow.getmSideBuffer();
		float gap = mRadius * 3;
		// Dots are 2r wide with 3r gaps and the row is centred; left is the first dot's centre.
		// With r = 6, 3 dots and width 200, the row is 36 + 36 = 72 and left = (200 - 72) / 2 + 6
		// = 70.
		float left = (getWidth() - (count * 2 * mRadius + (count - 1) * gap)) / 2 + mRadius;
		float cy = getHeight() / 2f;
		int active = getActiveIndex();
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * (2 * mRadius + gap), cy, mRadius, i == active ? mPaintActive : mPaintInactive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is one dot plus vertical padding; the width comes from the parent.
		int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}
}
