/*
 * Caches a row's child views by id. get either inflates a new row and stores the holder in its
 * tag, or takes the holder back from a recycled convertView and updates its position. getView
 * looks each id up once and serves it from the SparseArray afterwards.
 */
package com.nd.cosbox.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用的列表项ViewHolder，按id缓存子View，挂在convertView的tag上复用
 */
public class ViewHolder {
    private final SparseArray<View> mViews;
    private final View mConvertView;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mViews = new SparseArray<View>();
        mPosition = position;
        // Inflated with the parent so its layout params apply, but not attached; the AdapterView
        // adds the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象，convertView为空时新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // The layout id is not checked on reuse, so every row of one adapter must come from the
        // same layout, and convertView must have been made by this class.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * 通过控件的id获取控件，没有则加入mViews
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong type fails with ClassCastException where the
        // result is assigned.
        return (T) view;
    }

    /**
     * 给多个id的控件设置同一个点击监听
     */
    public void setOnClickListener(View.OnClickListener listener, int... viewIds) {
        for (int viewId : viewIds) {
            getView(viewId).setOnClickListener(listener);
        }
    }

    /**
     * Unlike setOnClickListener, this takes the views themselves rather than ids.
     */
    public void setOnTouchListener(View.OnTouchListener listener, View... views) {
        for (View view : views) {
            view.setOnTouchListener(listener);
        }
    }
}
