/*
 * The match section, with four tabs: top events, sign-up, match finder and the user's own matches.
 * A NestRadioGroup chooses among them, they are shown in match_content, and the top events tab
 * comes first. Each check change resizes the tab labels, logs a MobclickAgent event and switches
 * the fragment through the nested TabManager. TabManager creates each fragment on its first
 * selection and detaches or reattaches it afterwards.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.nd.cosbox.R;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.widget.NestRadioGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MatchMainFragment extends BaseNetFragment implements
		TabHost.OnTabChangeListener {
	private static final String TAB_TAG_PRO = "tab_pro";
	private static final String TAB_TAG_BAOMING = "tab_baoming";
	private static final String TAB_TAG_SEARCH = "tab_find";
	private static final String TAB_TAG_MINE = "tab_mine";

	private TabManager mTabManager;
	RadioButton mRbPro;
	RadioButton mRbBaoming;
	RadioButton mRbFind;
	RadioButton mRbMine;
	NestRadioGroup mRgTabMian;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_match_main, null);
		mRgTabMian = (NestRadioGroup) view.findViewById(R.id.rgTab_main);
		mRbPro = (RadioButton) view.findViewById(R.id.rbTabpro);
		mRbBaoming = (RadioButton) view.findViewById(R.id.rbTabbaoming);
		mRbFind = (RadioButton) view.findViewById(R.id.rbTabfind);
		mRbMine = (RadioButton) view.findViewById(R.id.rbTabmine);
		// Views are looked up before initTab and initView, and tabs are registered before the
		// first selection needs them.
		initTab();
		initView();
		return view;
	}

	@Override
	public void onTabChanged(String tabId) {

	}

	private void initTab() {
		mTabManager = new TabManager(mActivity, R.id.match_content, this);
		mTabManager.addTab(TAB_TAG_PRO, GameSeasonFragment.class, null);
		mTabManager.addTab(TAB_TAG_BAOMING, SaishiBaomingListFragment.class,
				null);
		mTabManager.addTab(TAB_TAG_SEARCH, FindMatchFragment.class, null);
		mTabManager.addTab(TAB_TAG_MINE, MyGameFragment.class, null);
	}

	private void initView() {
		// The first tab is selected in code, not through the radio group, so no analytics event or
		// label resize happens for it here.
		mTabManager.setCurrentTab(TAB_TAG_PRO);
		mRgTabMian
				.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(NestRadioGroup group,
							int checkedId) {
						updateTabStyles(group, checkedId);

						// Each branch logs its own event name and then switches; an unmatched id
						// leaves the current tab.
						if (checkedId == R.id.rbTabpro) {// 顶级赛事
							MobclickAgent.onEvent(mActivity, "top_game_btn");
							mTabManager.setCurrentTab(TAB_TAG_PRO);// 切换赛事
						} else if (checkedId == R.id.rbTabbaoming) {// 赛事报名
							MobclickAgent.onEvent(mActivity,
									"saishi_baoming_btn");
							mTabManager.setCurrentTab(TAB_TAG_BAOMING);// 切换正在报名中赛事
						} else if (checkedId == R.id.rbTabfind) {// 寻找赛事
							MobclickAgent
									.onEvent(mActivity, "find_saishi_btn");
							mTabManager.setCurrentTab(TAB_TAG_SEARCH);// 切换寻找赛事
						} else if (checkedId == R.id.rbTabmine) {// 我的赛事
							MobclickAgent.onEvent(mActivity, "my_saishi_btn");
							mTabManager.setCurrentTab(TAB_TAG_MINE);// 切换我的赛事
						}
					}
				});
	}

	/**
	 * Sets every child to 14sp, then sets the checked button to 16sp when it matches checkedId.
	 * For example, checking the second tab leaves three labels at 14 and that one at 16. Each
	 * direct child must be a RadioButton or the cast fails.
	 */
	private void updateTabStyles(NestRadioGroup group, int checkedId) {
		final int mCountNum = group.getChildCount();

		for (int i = 0; i < mCountNum; i++) {
			((RadioButton) group.getChildAt(i)).setTextSize(14);
			final int radioButtonId = group.getCheckedRadioButtonId();
			final RadioButton rb = (RadioButton) group
					.findViewById(radioButtonId);

			if (radioButtonId == checkedId) {
				rb.setTextSize(16);
			}
		}

	}

	/**
	 * The same tag-keyed fragment switcher as in FindMatchFragment, using the activity's support
	 * fragment manager.
	 */
	private final static class TabManager {
		private final FragmentActivity mActivity;
		private final int mContainerId;
		private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
		private final TabHost.OnTabChangeListener mOnTabChangeListener;
		private final FragmentManager mManager;

		/**
		 * The tab shown now. It is null before the first selection, when the getters below would
		 * throw.
		 */
		private TabInfo mLastTab;

		private final static class TabInfo {
			private final String tag;
			private final Class<?> clss;
			private final Bundle args;
			private Fragment fragment;

			private TabInfo(String _tag, Class<?> _class, Bundle _args) {
				tag = _tag;
				clss = _class;
				args = _args;
			}
		}

		private TabManager(FragmentActivity activity, int containerId,
				TabHost.OnTabChangeListener tabChangeListener) {
			mActivity = activity;
			mContainerId = containerId;
			mOnTabChangeListener = tabChangeListener;
			mManager = mActivity.getSupportFragmentManager();
		}

		public String getCurrentTabTag() {
			return mLastTab.tag;
		}

		public Fragment getCurrentTabFragment() {
			return mLastTab.fragment;
		}

		private void addTab(String tag, Class<?> clss, Bundle args) {
			TabInfo info = new TabInfo(tag, clss, args);
			// Any attached fragment already registered under this tag, as after a state restore,
			// is removed. fragment is reset so the first selection makes a new one.
			info.fragment = mManager.findFragmentByTag(tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				FragmentTransaction ft = mManager.beginTransaction();
				ft.remove(info.fragment);
				ft.commitAllowingStateLoss();
			}
			info.fragment = null;
			mTabs.put(tag, info);
		}

		public void setCurrentTab(String tabId) {
			TabInfo newTab = mTabs.get(tabId);
			// Reselecting the shown tab is a no-op with no listener call. An unknown tag detaches
			// the old fragment and leaves the container empty.
			if (mLastTab != newTab) {
				FragmentTransaction ft = mManager.beginTransaction();
				if (mLastTab != null && mLastTab.fragment != null) {
					ft.detach(mLastTab.fragment);
				}
				if (newTab != null) {
					// Created on first selection with the stored args and added under its tag, so
					// findFragmentByTag can find it later; after that the same instance is only
					// attached.
					if (newTab.fragment == null) {
						newTab.fragment = Fragment.instantiate(mActivity,
								newTab.clss.getName(), newTab.args);
						ft.add(mContainerId, newTab.fragment, newTab.tag);
					} else {
						ft.attach(newTab.fragment);
					}
				}

				mLastTab = newTab;
				// Commits even after state is saved, accepting that this switch may be lost on
				// restore.
				ft.commitAllowingStateLoss();
				if (mOnTabChangeListener != null) {
					mOnTabChangeListener.onTabChanged(tabId);
				}
			}
		}
	}

}
