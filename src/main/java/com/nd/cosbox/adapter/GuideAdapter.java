/*
 * Pages through a fixed list of prebuilt views. Each view is added to the container when its page
 * is created and removed when the page is destroyed, and the view itself serves as the page key.
 */
package com.nd.cosbox.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页ViewPager的Adapter，每页一个View
 */
public class GuideAdapter extends PagerAdapter {
    private ArrayList<View> mViews;

    public GuideAdapter(ArrayList<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This check works because instantiateItem returns the view itself as the page object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }
}
