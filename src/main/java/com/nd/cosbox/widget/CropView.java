/*
 * Draws a square crop frame over its area. The side length is the smaller screen dimension, and
 * the frame is centered in the view on the first draw. Everything outside the frame is dimmed with
 * four translucent black rectangles, and a white 3 px outline marks the border. requestWidth and
 * requestHeight are public so other code can read the frame's offsets once a draw has happened.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 图片剪切边框View
 */
@SuppressLint("DrawAllocation")
public class CropView extends View {
    /**是否是第一次加载*/
    private boolean isFirst = true;
    private int mViewWidth;
    private int mViewHeight;
    private final DisplayMetrics mDMetrics = getResources().getDisplayMetrics();
    private int mWidth = mDMetrics.widthPixels;
    private int mHeight = mDMetrics.heightPixels;
    /**
     * 剪切框的边长
     */
    public final int finallength = mWidth < mHeight ? mWidth : mHeight;
    /** 剪切框距离屏幕的距离width */
    public int requestWidth;
    /** 剪切框距离屏幕的距离height */
    public int requestHeight;
    private Paint mPaint = new Paint();
    private Paint mLinePaint = new Paint();

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static final int CROP_VIEW = 0x67000000;
    private static final int LINE_COLOR = Color.WHITE;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Offsets are computed only once, so a later size change keeps the first frame position.
        // For example, a 1080x1700 view with a side of 1080 gives requestWidth 0 and requestHeight
        // 850-540 = 310. A view smaller than the side clamps the offset to 0.
        if (isFirst) {
            // 第一次加载时，计算出剪切框显示的位置
            mViewWidth = getWidth();
            mViewHeight = getHeight();
            requestWidth = mViewWidth - finallength < 0 ? 0
                    : (mViewWidth - finallength) / 2;
            requestHeight = mViewHeight - finallength < 0 ? 0
                    : mViewHeight / 2 - finallength / 2;
            isFirst = false;
        }
        //画出剪切框意外的区域，四块
        mPaint.setColor(CROP_VIEW);
        // The top, left, right and bottom strips run to the screen width and height rather than
        // the view's, so together they cover everything around the frame.
        canvas.drawRect(0, 0, mWidth, requestHeight, mPaint);
        canvas.drawRect(0, requestHeight, requestWidth, requestHeight
                + finallength, mPaint);
        canvas.drawRect(finallength + requestWidth, requestHeight, mWidth,
                requestHeight + finallength, mPaint);
        canvas.drawRect(0, requestHeight + finallength, mWidth, mHeight, mPaint);
        //画出剪切框的白色边框
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(3);
        canvas.drawLine(requestWidth, requestHeight, requestWidth,
                requestHeight + finallength, mLinePaint);
        canvas.drawLine(requestWidth, requestHeight, requestWidth
                + finallength, requestHeight, mLinePaint);
        canvas.drawLine(requestWidth + finallength, requestHeight,
                requestWidth + finallength, requestHeight + finallength,
                mLinePaint);
        canvas.drawLine(requestWidth, requestHeight + finallength, requestWidth
                + finallength, requestHeight + finallength, mLinePaint);
    }
}
