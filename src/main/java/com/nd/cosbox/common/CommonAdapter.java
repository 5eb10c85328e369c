/*
 * Base list adapter: getView gets a recycled or new ViewHolder for the single item layout and
 * hands it, with the item, to the subclass's convert, so subclasses never inflate rows themselves.
 * The data list is held by reference and replaced through setList, which refreshes the list. The
 * header layout id and the convertHeader and convertHeaderId hooks matter only to subclasses that
 * group rows.
 */
package com.nd.cosbox.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的列表Adapter，子类只需在convert中把一条数据填到ViewHolder上
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Activity mContext;
    protected List<T> mData;
    protected final int mItemLayoutId;
    /** 分组头部的布局 */
    protected int mHeaderLayoutId;

    public CommonAdapter(Context context, List<T> data, int itemLayoutId) {
        // The context must be an Activity; any other Context throws ClassCastException here.
        mContext = (Activity) context;
        mData = data;
        mItemLayoutId = itemLayoutId;
    }

    public CommonAdapter(Context context, List<T> data, int itemLayoutId, int headerLayoutId) {
        this(context, data, itemLayoutId);
        mHeaderLayoutId = headerLayoutId;
    }

    public void setList(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return mData == null ? 0 : mData.size();
    }

    /**
     * 超出数据范围的位置返回null（子类可以多报几格空白）
     */
    @Override
    public T getItem(int position) {
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        // convert must cope with a null item, which getItem returns for positions past the data.
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);

    /**
     * 填充分组头部，有分组的子类覆盖
     */
    public void convertHeader(ViewHolder holder, T item) {
    }

    /**
     * 数据所属分组的id，有分组的子类覆盖
     */
    public int convertHeaderId(T item) {
        // Returning 0 puts every item in the same group by default.
        return 0;
    }
}
