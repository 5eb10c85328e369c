/*
 * Base holder that keeps the parent ViewGroup given at construction, finds child views inside it
 * and provides a shared ImageLoader with default display options. Its lifecycle callbacks do
 * nothing.
 */
package com.nd.cosbox.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.nd.cosbox.CosApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewBaseHolder<T> implements ViewHolder<T> {

    protected final DisplayImageOptions mDpOption = CosApp.getDefaultImageOptions();
    protected final ImageLoader mImageLoader = ImageLoader.getInstance();
    ViewGroup mParentView;

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    public ViewBaseHolder() {

    }

    public ViewBaseHolder(ViewGroup view) {
        mParentView = view;
    }

    /**
     * Returns null when the holder was built without a parent, which makes the subclasses' casts
     * of these lookups null.
     */
    public View findViewById(int id) {
        if (mParentView != null) {
            return mParentView.findViewById(id);
        } else {
            return null;
        }
    }

    /**
     * Resolves the string through the application's context CosApp.mCtx rather than a view's
     * context.
     */
    String getString(int string) {
        return CosApp.mCtx.getString(string);
    }
}
