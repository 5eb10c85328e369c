/*
 * Adds no behaviour of its own; both constructors pass straight through to FlowLayout.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局，即FlowLayout。
 */
public class LiuLayout extends FlowLayout {

	public LiuLayout(Context context) {
		super(context);
	}

	public LiuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
