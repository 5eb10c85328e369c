/*
 * Shows a four-tab pager of child fragments under a header label holding the current city.
 * inflateView binds the views, shows the saved city name and builds the tab titles, then initView
 * attaches the adapter and tab strip. Tapping the city label opens CityPickerActivity for a
 * result, and onActivityResult shows the picked city and posts it on the EventBus as
 * NotifyChangeCity. TabPageIndicatorAdapter builds each page's fragment and uses a visitor
 * placeholder when no one is logged in. Selecting a page logs Umeng analytics events, and tab 1
 * also posts NotifyMengban8.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.CityPickerActivity;
import com.nd.cosbox.business.graph.model.CityModel;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.widget.ViewPagerCompat;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class NewEsportMainFragment extends BaseNetFragment {
	private PagerSlidingTabStrip indicator;
	/**
	 * Tab titles, whose length sets the page count; the adapter reads this array, so it must be
	 * filled before initView runs.
	 */
	private String[] TITLE;
	private ViewPagerCompat pager;

	private FragmentPagerAdapter adapter;
	private TextView mTvAddress;
	private RelativeLayout rlContent;
	private String cityName;
	private String cityId;
	/**
	 * Request code used by onClick and checked again in onActivityResult; both sides must use the
	 * same value.
	 */
	public static int CITY_CHOOSE =2335;

	public NewEsportMainFragment() {

	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_new_esport_main_1, null);
		pager = (ViewPagerCompat) view.findViewById(R.id.mainesport_pager);
		indicator = (PagerSlidingTabStrip) view.findViewById(R.id.mianesport_tabs);
		
		mTvAddress  = (TextView) view.findViewById(R.id.tv_address);
		rlContent  = (RelativeLayout) view.findViewById(R.id.rl_content);
		
		// The label starts from the stored city name; cityId stays null until a city is picked in
		// this session.
		cityName = CommonUtils.getCityName(mActivity);
		mTvAddress.setText(cityName);
		mTvAddress.setOnClickListener(this);
		
		// Built before initView so that getCount and getPageTitle find a non-null array when the
		// pager asks for pages.
		TITLE = new String[] { getString(R.string.esport_main_match), getString(R.string.esport_main_bet), getString(R.string.esport_main_mine), getString(R.string.esport_main_find) };
		initView();
		return view;
	}

	private void initView() {
		// The child fragment manager is used so the page fragments are nested inside this fragment
		// and share its lifecycle.
		adapter = new TabPageIndicatorAdapter(getChildFragmentManager());

		pager.setAdapter(adapter);
		// The tab strip takes its titles from the pager's adapter, so the adapter has to be set on
		// the pager first.
		indicator.setViewPager(pager);
		// The listener goes on the tab strip, which receives the pager's page events and forwards
		// them here.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (adapter != null) {
					adapter.getItem(position);
				}
				if (position == 0) {
					MobclickAgent.onEvent(mActivity, "top_saishi");
				} else if (position == 1) {

				} else if (position == 2) {
					MobclickAgent.onEvent(mActivity, "top_mine");
				} else if (position == 3) {

				}

				// Tab 1 fires NotifyMengban8 every time it is selected, not only the first time.
				if (position == 1) {
					EventBusManager.NotifyMengban8 resume = new EventBusManager.NotifyMengban8();
					EventBus.getDefault().post(resume);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Matched by reference, so only the address label opens the picker; other clicks go to the
		// base handler alone.
		if(v == mTvAddress){
			Intent intent = new Intent(mActivity, CityPickerActivity.class);
			intent.putExtra("MAIN", true);
			startActivityForResult(intent, CITY_CHOOSE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, for example when the picker closes without a choice, leaves the city
		// unchanged.
		if (data != null) {
			if (requestCode == CITY_CHOOSE) {
				// The "picked_city" key has to match the extra the picker returns; a missing extra
				// gives null and nothing changes.
				CityModel entity = (CityModel) data.getSerializableExtra("picked_city");
				if (entity != null) {
					cityName = entity.getName();
					mTvAddress.setText(cityName);
					cityId = entity.getId();
					// Listeners get both the id and the name of the new city in one event.
					EventBusManager.NotifyChangeCity resume = new EventBusManager.NotifyChangeCity();
					resume.cityId = cityId;
					resume.cityName = cityName;
					EventBus.getDefault().post(resume);
				}
			}
		}
	}
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the array; for example position 5 with 4 titles
			// reads TITLE[1].
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// The login state is read only when the adapter creates a page, and
			// FragmentPagerAdapter calls getItem only for positions it has not created yet. A page
			// built for a visitor therefore stays a visitor page until the fragments are
			// recreated.
			if (!CosApp.isLogin()) {
				fragment = VisitorCommonFragment.newInstance(getResources().getString(R.string.visitor_game));
			} else {
				switch (position) {
				case 0:
					fragment = new SaishiFragment();
					break;
				case 1:
					fragment = new GameBetFragment();
					break;
				case 2:
					fragment = new MineMainFragment();
					break;
				case 3:
					fragment = new FindMainFragment();
					break;
				// Any position past 3 gets the visitor placeholder, although getCount never
				// exposes such a position.
				default:
					fragment = VisitorCommonFragment.newInstance(getResources().getString(R.string.visitor_game));
					break;
				}
			}
			return fragment;
		}
	}

}
