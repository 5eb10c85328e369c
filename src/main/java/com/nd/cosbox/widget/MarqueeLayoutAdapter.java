/*
 * Gives MarqueeLayout the item count, one layout id used for every item, and a binder that fills
 * each inflated view. A null list counts as empty.
 */
package com.nd.cosbox.widget;

import android.view.View;

import java.util.List;

/**
 * MarqueeLayout的数据适配：给出每条的布局，并把数据填到该布局上。
 */
public abstract class MarqueeLayoutAdapter<T> {

	private List<T> mDatas;

	public MarqueeLayoutAdapter(List<T> datas) {
		mDatas = datas;
	}

	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	public T getItem(int position) {
		return mDatas.get(position);
	}

	public abstract int getItemLayoutId();

	public abstract void initView(View view, int position, T item);
}
