/*
 * A ViewPager subclass that adds nothing of its own; both constructors pass straight to ViewPager.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 电竞首页用的ViewPager。
 */
public class ViewPagerCompat extends ViewPager {

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
