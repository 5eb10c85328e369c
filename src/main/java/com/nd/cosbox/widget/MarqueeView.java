/*
 * Draws its single line of text at mTextX itself and moves it left every 20 ms through a runnable
 * that posts itself again. Once the text has fully left the view, it wraps back to the right edge.
 * startScroll guards against queuing a second copy of the runnable, and stopScroll removes it.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 横向跑马灯文字：从右向左匀速滚动，滚出左边后从右边重新进入。
 */
public class MarqueeView extends TextView {

	private static final long FRAME_DELAY = 20;
	/**
	 * 文字当前的横向位置
	 */
	private float mTextX;
	private boolean mScrolling;
	/**
	 * The step is the display density, so at density 3 the text moves 3 pixels per frame, about
	 * 150 pixels per second.
	 */
	private final float mStep;

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			mTextX -= mStep;
			// The text wraps once its right end passes the left edge. Example: a 200-pixel text
			// wraps when mTextX drops below -200.
			if (mTextX < -getPaint().measureText(getText().toString())) {
				mTextX = getWidth();
			}
			invalidate();
			postDelayed(this, FRAME_DELAY);
		}
	};

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStep = getResources().getDisplayMetrics().density;
		setSingleLine(true);
	}

	public void setText(String text) {
		super.setText(text);
		mTextX = getWidth();
	}

	public void startScroll() {
		if (!mScrolling) {
			mScrolling = true;
			post(mScrollRunnable);
		}
	}

	public void stopScroll() {
		mScrolling = false;
		removeCallbacks(mScrollRunnable);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centres the font box vertically. Example: top -30, bottom 8 and height 100 give a
		// baseline at 61, so the box spans 31 to 69 around the middle at 50.
		float baseline = (getHeight() - fm.bottom - fm.top) / 2;
		canvas.drawText(getText().toString(), mTextX, baseline, paint);
	}
}
