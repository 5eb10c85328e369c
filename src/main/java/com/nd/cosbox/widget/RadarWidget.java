/*
 * Draws a radar chart: four concentric polygon rings, one spoke per value, and a half-transparent
 * filled polygon whose vertices sit at each value's share of the largest value. setValues stores
 * the array and redraws. onDraw derives the centre and radius, and addPoint, pointX and pointY
 * place vertex i at angle 2π·i/count, measured clockwise from straight up. Fewer than three values
 * draw nothing.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.nd.cosbox.R;

/**
 * 雷达图：每个数值一条轴，均匀分布在圆周上；数值按其中最大值（至少为1）换算成轴上的长度，连成的多边形半透明填充。
 */
public class RadarWidget extends View {

	private static final int RINGS = 4;
	private float[] mValues = new float[0];
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public RadarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setColor(getResources().getColor(R.color.light_grey));
		mValuePaint.setColor(getResources().getColor(R.color.color_blue_c36));
		mValuePaint.setAlpha(128);
	}

	public void setValues(float[] values) {
		mValues = values;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = mValues.length;
		if (count < 3) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) * 0.9f;
		// Starting at 1 keeps the divisor positive. With values {0.5, 0.2, 0.4} max stays 1, so
		// 0.5 reaches half the radius; with {8, 4, 2} max is 8, so 4 reaches half.
		float max = 1;
		for (float value : mValues) {
			max = Math.max(max, value);
		}
		for (int ring = 1; ring <= RINGS; ring++) {
			mPath.reset();
			for (int i = 0; i < count; i++) {
				addPoint(i, count, cx, cy, radius * ring / RINGS);
			}
			mPath.close();
			canvas.drawPath(mPath, mLinePaint);
		}
		for (int i = 0; i < count; i++) {
			canvas.drawLine(cx, cy, pointX(i, count, cx, radius), pointY(i, count, cy, radius), mLinePaint);
		}
		mPath.reset();
		for (int i = 0; i < count; i++) {
			// Negative values are drawn at the centre.
			addPoint(i, count, cx, cy, radius * Math.max(0, mValues[i]) / max);
		}
		mPath.close();
		canvas.drawPath(mPath, mValuePaint);
	}

	private void addPoint(int i, int count, float cx, float cy, float length) {
		float x = pointX(i, count, cx, length);
		float y = pointY(i, count, cy, length);
		// The first vertex starts the subpath and the others connect to it; the caller closes the
		// shape.
		if (i == 0) {
			mPath.moveTo(x, y);
		} else {
			mPath.lineTo(x, y);
		}
	}

	/**
	 * 第一条轴朝正上方，其余按顺时针排列。
	 */
	private float pointX(int i, int count, float cx, float length) {
		return (float) (cx + length * Math.sin(2 * Math.PI * i / count));
	}

	private float pointY(int i, int count, float cy, float length) {
		return (float) (cy - length * Math.cos(2 * Math.PI * i / count));
	}
}
