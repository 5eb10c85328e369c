/*
 * Hosts two tabs in a ViewPager, mentions and replies, with a PagerSlidingTabStrip showing their
 * titles. The pager is wired inside inflateView. It opens on the static curIndex, which all
 * instances share and which can be set before the fragment is shown.
 */
package com.nd.cosbox.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.R;
import com.nd.cosbox.fragment.base.BaseNetFragment;

public class CommunityFragment extends BaseNetFragment {

	private FragmentPagerAdapter adapter;
	private ViewPager pager;
	private PagerSlidingTabStrip indicator;
	/**
	 * Static, so a value written here by other code picks the tab that the next created view opens
	 * on.
	 */
	public static int curIndex = 0;

	/**
	 * Tab titles; the length of this array sets the page count and must match the cases in
	 * getItem.
	 */
	private final int[] TITLE = { R.string.community_at,R.string.reply };

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_community, null);
		pager = (ViewPager) view.findViewById(R.id.pager);
		indicator = (PagerSlidingTabStrip) view.findViewById(R.id.tab);

		initView();
		return view;
	}

	private void initView() {
		adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		pager.setCurrentItem(curIndex);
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
				fragment = new CommunityAtmeMsgFrag();
				break;

			case 1:
				fragment = new CommunityReplyMsgFrag();
				break;
			default:
				// Any position beyond the known tabs falls back to the mentions list.
				fragment = new CommunityAtmeMsgFrag();
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside TITLE, so position 2 would reuse the first title.
			return getString(TITLE[position % TITLE.length]);
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
}
