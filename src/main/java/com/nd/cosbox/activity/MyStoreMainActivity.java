/*
 * Shows two tabs of stored lists in a ViewPager, with a tab strip bound to it. TITLE fixes the
 * number of pages and their labels. The adapter maps position 0 to the tieba list and position 1
 * to the dongtai list. Each page selection calls the static mPageChange2 hook, if any code has set
 * one.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.fragment.DongTaiStoreListFragment;
import com.nd.cosbox.fragment.TiebaMyStoreListFragment;

public class MyStoreMainActivity extends BaseNetActivity {

    PagerSlidingTabStrip indicator;
    ViewPager pager;
    /**
     * The order matches getItem's positions, and the length sets getCount, so there are two pages.
     */
    private final int[] TITLE = new int[]{R.string.ztt_store, R.string.grdt_store};
    private FragmentPagerAdapter adapter;
    /**
     * Static hook, shared by all instances; whatever object is assigned receives onPageChange on
     * each tab selection, and null means nothing is notified.
     */
    public static PageChange mPageChange2;
    public interface PageChange {
        void onPageChange();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_store_main);
        pager = (ViewPager) findViewById(R.id.mainstore_pager);
        indicator = (PagerSlidingTabStrip) findViewById(R.id.mianstore_tabs);
        initView();
    }

    private void initView() {
        setLeftButtonVisibility(View.VISIBLE);
        setRightButtonVisibility(View.INVISIBLE);
        setTitle(getString(R.string.mystore));
        adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        // Registered on the tab strip, which is bound to the pager just above and relays its page
        // events.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mPageChange2 != null) {
                    mPageChange2.onPageChange();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new TiebaMyStoreListFragment();
                    break;
                case 1:
                    fragment = new DongTaiStoreListFragment();
                    break;
                // Falls back to the first list; with getCount at 2 only positions 0 and 1 are
                // requested.
                default:
                    fragment = new TiebaMyStoreListFragment();
                    break;
            }
            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE for any position.
            return getString(TITLE[position % TITLE.length]);
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

    }


}
