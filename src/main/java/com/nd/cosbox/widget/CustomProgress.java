/*
 * Horizontal ProgressBar that is set by a current value and a total.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条，按“当前值/总值”显示。
 */
public class CustomProgress extends ProgressBar {

	public CustomProgress(Context context) {
		this(context, null);
	}

	public CustomProgress(Context context, AttributeSet attrs) {
		// Passing the horizontal style attribute gives the bar its look without a style in XML.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	/**
	 * 例如 setPercent(7, 16) 显示 7/16 的进度。
	 */
	public void setPercent(int progress, int max) {
		// The max is set first because ProgressBar clamps progress to the current max:
		// setPercent(150, 200) after a max of 100 would otherwise stop at 100.
		setMax(max);
		setProgress(progress);
	}
}
