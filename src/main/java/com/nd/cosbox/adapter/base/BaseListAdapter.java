/*
 * Holds the list data, a no-data view and shared image-loader settings for list adapters, and
 * subclasses fill rows in getView from mData. setList swaps the data and refreshes the list.
 * setmData only swaps the data, so a caller using it has to call notifyDataSetChanged itself.
 */
package com.nd.cosbox.adapter.base;

import android.view.View;
import android.widget.BaseAdapter;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 列表Adapter的基类，持有数据和图片加载器，子类只需实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> mData;
    /** 没有数据时显示的界面 */
    protected View mNoDataView;
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions mDpOption = CosApp.getDefaultImageOptions();
    /** 头像的图片参数 */
    protected DisplayImageOptions mDpOptionHeadIcon = CosApp.getDefaultImageOptions(R.drawable.default_icon);

    public BaseListAdapter() {
    }

    /**
     * 设置数据并刷新列表
     */
    public void setList(List<T> list) {
        mData = list;
        notifyDataSetChanged();
    }

    public List<T> getmData() {
        return mData;
    }

    public void setmData(List<T> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so an adapter can be attached to its list before any data
        // arrives.
        return mData == null ? 0 : mData.size();
    }

    /**
     * 超出数据范围的位置返回null
     */
    @Override
    public Object getItem(int position) {
        // Example with 3 items: getItem(3) and getItem(-1) both return null instead of throwing.
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Skips null views and a null or empty array, so callers can pass optional views without
     * checking them first.
     */
    protected void gone(View... views) {
        if (views != null && views.length > 0) {
            for (View v : views) {
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    protected void visible(View... views) {
        if (views != null && views.length > 0) {
            for (View v : views) {
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
