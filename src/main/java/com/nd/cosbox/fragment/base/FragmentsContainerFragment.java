/*
 * Hosts a ViewPager of child fragments under a sliding tab strip. Titles, fragments and the
 * starting page come from static fields that setDatas must fill before the view is inflated, and
 * the tab adapter reads them by position. An optional static FragmentSetting callback runs at the
 * start of each inflation, before the layout is built.
 */
package com.nd.cosbox.fragment.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.R;

public class FragmentsContainerFragment extends BaseNetFragment {


    /**
     * Static, so every instance shares it and it stays until replaced.
     */
    public static FragmentSetting fragmentSetting;
    private static String[] TITLE;
    private static BaseNetFragment[] fragments;
    private static int mCurrentIndex;
    PagerSlidingTabStrip indicator;
    ViewPager pager;
    private FragmentPagerAdapter adapter;

    /**
     * Call before inflateView. The arrays line up by index, and fragments must be at least as long
     * as title, because getCount uses the title length.
     */
    public static void setDatas(String[] title, BaseNetFragment[] fragment, int CurrentIndex) {
        TITLE = title;
        fragments = fragment;
        mCurrentIndex = CurrentIndex;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        if (fragmentSetting != null) {
            fragmentSetting.SettingAfterInstance();
        }
        // Inflated without a parent; BaseFragment.onCreateView returns it as the fragment view.
        View view = inflater.inflate(R.layout.fragment_container, null);

        pager = (ViewPager) view.findViewById(R.id.mainvideo_pager);
        indicator = (PagerSlidingTabStrip) view.findViewById(R.id.mianvideo_tabs);
        initView();
        return view;
    }

    /**
     *初始化viewpager
     */
    private void initView() {
        // Uses the child fragment manager, so the paged fragments are owned by this fragment
        // rather than by the activity.
        adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Binding the strip after the adapter is set lets it build one tab per page.
        indicator.setViewPager(pager);

        // Selects the page given to setDatas; for example, 1 opens on the second tab.
        pager.setCurrentItem(mCurrentIndex);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 适配器 子Tab
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            return fragments[position];
        }

        public CharSequence getPageTitle(int position) {

            // The modulo keeps the index inside TITLE; with 3 titles, position 4 gives TITLE[1].
            return TITLE[position % TITLE.length];
        }

        public int getCount() {
            // No pages until setDatas has supplied titles.
            return TITLE != null ? TITLE.length : 0;
        }

    }

    /**
     * Callback run at the start of inflateView.
     */
    public interface FragmentSetting {
        void SettingAfterInstance();
    }

}
