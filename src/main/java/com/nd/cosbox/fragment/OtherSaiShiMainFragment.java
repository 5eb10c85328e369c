/*
 * Shows another user's match, team and honor pages in three tabs. It reads the user id from the
 * OTHER_UID argument and hands it, with isother set to true, to each page fragment it creates.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.R;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.StringUtils;

/**
 * 别人赛事
 */
public class OtherSaiShiMainFragment extends BaseNetFragment {

    /**
     * Argument key whose value is the user id as a decimal string.
     */
    public static final String OTHER_UID = "other_uid";

    private final int[] TITLE = new int[] { R.string.ta_main_match, R.string.ta_main_zhandui, R.string.ta_main_honor};

    PagerSlidingTabStrip indicator;
    ViewPager pager;
    private FragmentPagerAdapter  adapter;
    /**
     * Stays 0 when StringUtils.isEmpty reports the argument empty.
     */
    private long uid;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_other_saishi_main, null);
        pager = (ViewPager) view.findViewById(R.id.mainsaishi_pager);
        indicator = (PagerSlidingTabStrip) view.findViewById(R.id.miansaishi_tabs);
        String curUid = getArguments().getString(OTHER_UID);
        if(!StringUtils.isEmpty(curUid)){
            // A non-numeric value makes parseLong throw NumberFormatException.
            uid = Long.parseLong(curUid);
        }
        initView();
        return view;
    }

    private void initView(){
        // Uses the child fragment manager, so the tab pages belong to this fragment.
        adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter{

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }
        /**
         * Builds a new page with a fresh bundle on each call and reads uid at that moment; any
         * position past 2 falls back to MyGameFragment.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            final Bundle bundle = new Bundle();
            bundle.putLong("uid", uid);
            bundle.putBoolean("isother", true);
            switch (position) {
                case 0:
                    fragment = new MyGameFragment();
                    break;
                case 1:
                    fragment = new MyZhanduiFragment();
                    break;
                case 2:
                    fragment = new MyHonorFragment();
                    break;
                default:
                    fragment = new MyGameFragment();
                    break;
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the three titles for any non-negative position.
            return getString(TITLE[position % TITLE.length]);
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

}
