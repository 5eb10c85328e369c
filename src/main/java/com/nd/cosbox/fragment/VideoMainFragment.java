/*
 * A three-tab video screen made of a ViewPager and a sliding tab strip. TITLE supplies the tab
 * titles and the adapter creates each page by position. When nobody is logged in, the first tab
 * shows a visitor prompt instead of the anchor list. An EventBus subscription, registered in
 * inflateView and removed in onDestroy, lets other screens switch this one to its first tab.
 */
package com.nd.cosbox.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class VideoMainFragment extends BaseNetFragment {

    /**
     * Title order must follow the cases in getItem: 0 is the anchor tab, 1 the live list, 2 the
     * third list.
     */
    private final int[] TITLE = new int[]{R.string.dj, R.string.longzhu, R.string.huya};
    private FragmentPagerAdapter adapter;
    ViewPager pager;
    PagerSlidingTabStrip indicator;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_video_main, null);
        pager = (ViewPager) view.findViewById(R.id.mainvideo_pager);
        indicator = (PagerSlidingTabStrip) view.findViewById(R.id.mianvideo_tabs);
        initView();
        return view;
    }

    private void initView() {
        // Uses the child fragment manager, so the page fragments belong to this fragment rather
        // than to the activity.
        adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        pager.setCurrentItem(0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Only mainTab 1 with secondTab 0 acts. The switch to page 0 is posted through the pager to
     * run 50 ms later instead of at once.
     */
    public void onEventMainThread(EventBusManager.NotifyTabFragment event) {
        if (event.mainTab == 1 && event.secondTab == 0) {
            pager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(0);
                }
            }, 50);

        }
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            LogUtils.d("position:"+position);
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (!CosApp.isLogin()) {
                        fragment = VisitorCommonFragment.newInstance(getResources().getString(R.string.visitor_zhubo));
                    } else {
                        MobclickAgent.onEvent(mActivity, "video_actor");
                        fragment = new ZhuBoFragment();
                    }
                    break;
                case 1:
                    MobclickAgent.onEvent(mActivity, "video_live");
                    fragment = new VideoFragment();
                    break;
                case 2:
                    fragment = new HuYaTvFragment();
                    break;
                // getCount returns 3, so positions beyond 2 do not arrive; this branch repeats
                // case 1.
                default:
                    MobclickAgent.onEvent(mActivity, "video_live");
                    fragment = new VideoFragment();
                    break;

            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE for any non-negative position.
            return getString(TITLE[position % TITLE.length]);
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

    }

}
