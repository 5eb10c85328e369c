/*
 * Delays a fragment's first data load until its view exists and it is visible. setUserVisibleHint
 * and onCreateView can arrive in either order, so both call onVisible. It loads only when
 * isPrepared and mIsVisible are set and the base class's mIsInitialized is still false.
 */
package com.nd.cosbox.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载的网络Fragment：视图初始化完成并且对用户可见时才加载数据，只加载一次。
 * 不在ViewPager里的Fragment要由宿主调用setUserVisibleHint(true)。
 */
public abstract class BaseNetLazyLoadFragment extends BaseNetFragment {
    /** 视图是否已初始化 */
    protected boolean isPrepared;
    /** 是否对用户可见 */
    protected boolean mIsVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initViews runs for the first view only; a later onCreateView on the same instance skips
        // it.
        if (!isPrepared) {
            initViews();
            isPrepared = true;
        }
        onVisible();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onVisible();
        }
    }

    private void onVisible() {
        if (isPrepared && mIsVisible && !mIsInitialized) {
            lazyLoad();
        }
    }

    /**
     * 初始化控件，视图生成后调用一次
     */
    protected void initViews() {

    }

    /**
     * 第一次可见时加载数据
     */
    protected void lazyLoad() {
        setData();
    }
}
