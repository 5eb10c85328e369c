/*
 * A vertical index bar that splits its height evenly among the letters passed to setSideBar.
 * Touching or sliding maps the finger's y to a letter index. Only when that index changes does it
 * report the letter to the listener and show it on the overlay TextView. Any other action resets
 * the choice and hides the overlay. mChoose suppresses repeat callbacks and is reset whenever the
 * letters change.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.R;

/**
 * 竖排的字母索引条：手指按下或滑过某个字母时回调该字母，并在浮层TextView上放大显示，抬起后浮层隐藏。
 */
public class SideLetterBar extends View {

	private String[] mLetters = new String[0];
	private int mChoose = -1;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mOverlay;
	private OnLetterChangedListener mOnLetterChangedListener;

	public SideLetterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(getResources().getColor(R.color.color_gray_c66));
	}

	public void setSideBar(String[] letters) {
		mLetters = letters;
		mChoose = -1;
		invalidate();
	}

	public void setOverlay(TextView overlay) {
		mOverlay = overlay;
	}

	public void setOnLetterChangedListener(OnLetterChangedListener listener) {
		mOnLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mLetters.length == 0) {
			return;
		}
		float singleHeight = (float) getHeight() / mLetters.length;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		for (int i = 0; i < mLetters.length; i++) {
			// Centres each glyph in its cell: in font metrics top is negative and bottom positive,
			// so subtracting both shifts the baseline by half the text box.
			float baseline = singleHeight * i + (singleHeight - fm.bottom - fm.top) / 2;
			canvas.drawText(mLetters[i], getWidth() / 2f, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mLetters.length == 0) {
			return false;
		}
		// With 26 letters on a 520 px bar, y = 130 gives 130 / 520 × 26 = 6.5, which is cast to
		// index 6. The clamp that follows handles a finger dragged above or below the bar.
		int index = (int) (event.getY() / getHeight() * mLetters.length);
		index = Math.max(0, Math.min(index, mLetters.length - 1));
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (index != mChoose) {
					mChoose = index;
					if (mOnLetterChangedListener != null) {
						mOnLetterChangedListener.onLetterChanged(mLetters[index]);
					}
					if (mOverlay != null) {
						mOverlay.setText(mLetters[index]);
						mOverlay.setVisibility(VISIBLE);
					}
				}
				break;
			default:
				mChoose = -1;
				if (mOverlay != null) {
					mOverlay.setVisibility(GONE);
				}
				break;
		}
		return true;
	}

	public interface OnLetterChangedListener {
		void onLetterChanged(String letter);
	}
}
