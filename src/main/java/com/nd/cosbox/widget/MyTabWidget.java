/*
 * Treats each child as a tab. Every added child gets a click listener that selects it and reports
 * its index with clicked set to true. setCurrentTab changes only the selected states: it clears
 * the previous tab and keeps mSelectedTab as the single selected index.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 选项卡条：每个子View是一个选项卡，选中的那个处于selected状态。点击选项卡时回调选中的序号。
 */
public class MyTabWidget extends LinearLayout {

	private OnMyTabSelectionChanged mSelectionChangedListener;
	/**
	 * -1 means no tab has been selected yet.
	 */
	private int mSelectedTab = -1;

	public MyTabWidget(Context context) {
		super(context);
	}

	public MyTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is looked up at click time, so it stays correct if tabs are added or
				// removed later. The listener is called even when the tab was already selected.
				int tabIndex = indexOfChild(v);
				setCurrentTab(tabIndex);
				if (mSelectionChangedListener != null) {
					mSelectionChangedListener.onTabSelectionChanged(tabIndex, true);
				}
			}
		});
	}

	public View getChildTabViewAt(int index) {
		return getChildAt(index);
	}

	/**
	 * 只改变选中状态，不回调；序号越界时不做任何事。
	 */
	public void setCurrentTab(int index) {
		if (index < 0 || index >= getChildCount() || index == mSelectedTab) {
			return;
		}
		if (mSelectedTab >= 0 && mSelectedTab < getChildCount()) {
			getChildAt(mSelectedTab).setSelected(false);
		}
		mSelectedTab = index;
		getChildAt(index).setSelected(true);
	}

	public void setSelectionChangedListener(OnMyTabSelectionChanged listener) {
		mSelectionChangedListener = listener;
	}

	public interface OnMyTabSelectionChanged {
		/**
		 * @param tabIndex 选中的选项卡序号
		 * @param clicked 是否由点击引起
		 */
		void onTabSelectionChanged(int tabIndex, boolean clicked);
	}
}
