/*
 * Adds adapter rows as plain children of a LinearLayout. Each row is built fresh with no
 * convertView, so nothing is recycled and the layout never scrolls by itself. The click listener
 * must be set before setAdapter to reach the rows it adds.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 用LinearLayout代替ListView：setAdapter把Adapter的每一行追加到已有行的后面，不会滚动。
 */
public class LinearLayoutForListView extends LinearLayout {

	private OnClickListener mOnItemClickListener;

	public LinearLayoutForListView(Context context) {
		super(context);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 追加adapter的所有行；要清空先调用removeAllViews。
	 */
	public void setAdapter(Adapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, this);
			if (mOnItemClickListener != null) {
				// Every row shares this one listener, which receives the row view but not its
				// position.
				row.setOnClickListener(mOnItemClickListener);
			}
			addView(row);
		}
	}

	/**
	 * 对之后setAdapter加入的行生效。
	 */
	public void setOnItemClickListener(OnClickListener listener) {
		mOnItemClickListener = listener;
	}
}
