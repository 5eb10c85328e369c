/*
 * Shows one child at a time as a ViewFlipper and, once started, moves to the next child every
 * three seconds with a half-second upward slide. setAdapter inflates one child per item and must
 * run before start, because start only flips when there are at least two children.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * 竖直方向的跑马灯：每次显示一条，定时向上滚出并换成下一条。
 */
public class MarqueeLayout extends ViewFlipper {

	private static final int FLIP_INTERVAL = 3000;
	private static final int ANIM_DURATION = 500;

	public MarqueeLayout(Context context) {
		this(context, null);
	}

	public MarqueeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(FLIP_INTERVAL);
		// The incoming item slides from one full height below into place, and the outgoing item
		// slides from its place to one height above, so both travel upward together.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(ANIM_DURATION);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(ANIM_DURATION);
		setInAnimation(in);
		setOutAnimation(out);
	}

	/**
	 * 换掉原有的条目，每条数据一条。
	 */
	public <T> void setAdapter(MarqueeLayoutAdapter<T> adapter) {
		stopFlipping();
		// Flipping is stopped and the old children are dropped, so start has to be called again
		// after a new adapter is set.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = inflater.inflate(adapter.getItemLayoutId(), this, false);
			adapter.initView(view, i, adapter.getItem(i));
			addView(view);
		}
	}

	/**
	 * 多于一条时才滚动；还没有条目时什么也不做。
	 */
	public void start() {
		if (getChildCount() > 1) {
			startFlipping();
		}
	}

	public void stop() {
		stopFlipping();
	}
}
