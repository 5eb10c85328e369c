/*
 * Stand-in for circleprogress' VoiceCircleProgress
 * (com.github.lzyzsd.circleprogress.VoiceCircleProgress), written from the app's calls: a ring
 * filled clockwise in proportion to progress out of max, with the percentage in its middle when
 * the text is visible.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class VoiceCircleProgress extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMax = 100;
    private int mProgress;
    private boolean mTextVisible = true;

    public VoiceCircleProgress(Context context) {
        this(context, null);
    }

    public VoiceCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        mRingPaint.setColor(Color.rgb(66, 145, 241));
        mTextPaint.setColor(Color.rgb(66, 145, 241));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setMax(int max) {
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setTextVisiable(boolean visible) {
        mTextVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mRingPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        float fraction = Math.max(0, Math.min(mProgress, mMax)) / (float) mMax;
        canvas.drawArc(mRect, -90, 360 * fraction, false, mRingPaint);
        if (mTextVisible) {
            float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(Math.round(fraction * 100) + "%", getWidth() / 2f, y, mTextPaint);
        }
    }
}
