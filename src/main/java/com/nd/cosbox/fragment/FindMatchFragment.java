/*
 * A match finder screen with a city label and two switchable views, a map and a list; the list
 * shows first. Tapping the city opens CityPickerActivity for a result. A picked city updates the
 * label and is broadcast as NotifyPickCity on the default EventBus. The nested TabManager keeps
 * one TabInfo per tag and creates each fragment on its first selection. On later switches it
 * detaches and reattaches that fragment, all through the activity's support fragment manager.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.CityPickerActivity;
import com.nd.cosbox.business.graph.model.CityModel;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.widget.NestRadioGroup;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class FindMatchFragment extends BaseNetFragment implements TabHost.OnTabChangeListener{
	private static final String TAB_TAG_MAP="tab_map";
	private static final String TAB_TAG_LIST="tab_list";
	/**
	 * Request code for the city picker, matched in onActivityResult.
	 */
	public static  int CITY_CHOOSE=2334;
	
	private TabManager mTabManager;
	NestRadioGroup mRgTabMian;
	private String mName;
	private TextView mTvLocate;
	
	
	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_find_match,null);
		mTvLocate = (TextView) view.findViewById(R.id.tv_location_city);
		mTvLocate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mActivity,CityPickerActivity.class);
				startActivityForResult(intent, CITY_CHOOSE);
			}
		});
		mName = CommonUtils.getCityName(mActivity);
		mTvLocate.setText(mName);
		// initTab must run before initView. initView selects a tab by tag and, with no tabs
		// registered, would select nothing.
		initTab();
		initView(view);
		return view;
	}

	@Override
	public void onTabChanged(String tabId) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only results that carry data for CITY_CHOOSE are handled; a missing picked_city extra
		// changes nothing.
		if (data != null && requestCode == CITY_CHOOSE) {
			CityModel model = (CityModel) data.getSerializableExtra("picked_city");
			if (model != null) {
				mTvLocate.setText(model.getName());
				EventBusManager.NotifyPickCity pickCity=new EventBusManager.NotifyPickCity();
				pickCity.cityid=model.getId();
				pickCity.name=model.getName();
				EventBus.getDefault().post(pickCity);
			}
		} 
	}
	
    private void initTab()	{
    	mTabManager = new TabManager(mActivity, R.id.find_match_content, this);
    	mTabManager.addTab(TAB_TAG_MAP, MapTypeFragment.class, null);
    	mTabManager.addTab(TAB_TAG_LIST, SaishiListFragment.class, null);
	}
	
    private void initView(View view) {
		mTabManager.setCurrentTab(TAB_TAG_LIST);
		
		mRgTabMian = (NestRadioGroup) view.findViewById(R.id.rg_find_main);
		
		mRgTabMian.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(NestRadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_mapmode) {
					mTabManager.setCurrentTab(TAB_TAG_MAP);// 切换地图模式
				} else if(checkedId == R.id.rb_listmode){
					mTabManager.setCurrentTab(TAB_TAG_LIST);// 切换比赛列表
				}
			}
		});
		
	}

	/**
	 * A tag-keyed switcher for fragments in one container, using the activity's fragment manager
	 * rather than a child manager.
	 */
	private final static class TabManager{
	    private final FragmentActivity mActivity;
	    private final int mContainerId;
	    private final HashMap<String, TabInfo> mTabs= new HashMap<String, TabInfo>();
	    private final TabHost.OnTabChangeListener mOnTabChangeListener;
	    private final FragmentManager mManager;

	    /**
	     * The tab currently shown. It is null until the first setCurrentTab, so getCurrentTabTag
	     * and getCurrentTabFragment need a tab to have been selected.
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

	    private TabManager(FragmentActivity activity, int containerId, TabHost.OnTabChangeListener tabChangeListener) {
	        mActivity = activity;
	        mContainerId = containerId;
	        mOnTabChangeListener = tabChangeListener;
	        mManager = mActivity.getSupportFragmentManager();
	    }
	    
	    public String getCurrentTabTag()
	    {
	    	return mLastTab.tag;
	    }
	    public Fragment getCurrentTabFragment()
	    {
	    	return mLastTab.fragment;
	    }

	    private void addTab(String tag, Class<?> clss, Bundle args) {
	        TabInfo info = new TabInfo(tag, clss, args);
	        // A fragment with this tag may already exist in the manager, for example after the
	        // activity restores its state. If it is still attached, it is removed. fragment is
	        // then cleared so the first selection builds a new instance.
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
	        // Selecting the current tab again does nothing and does not notify the listener. An
	        // unknown tag gives null: the old fragment is detached and nothing is shown.
	        if (mLastTab != newTab) {
	            FragmentTransaction ft = mManager.beginTransaction();
	            if (mLastTab != null && mLastTab.fragment!= null) {
	                ft.detach(mLastTab.fragment);
	            }
	            if (newTab != null) {
	                // The first selection instantiates the class with the stored args and adds it
	                // under its tag; later selections reattach the same instance. Example:
	                // selecting map, then list, then map adds map; then detaches it and adds list;
	                // then detaches list and reattaches map.
	                if (newTab.fragment == null) {
	                    newTab.fragment = Fragment.instantiate(mActivity,
	                            newTab.clss.getName(), newTab.args);
	                    ft.add(mContainerId, newTab.fragment, newTab.tag);
	                } else {
	                    ft.attach(newTab.fragment);
	                }
	            }

	            mLastTab = newTab;
	            // commitAllowingStateLoss lets the switch commit even after state is saved, though
	            // that change is then not part of the saved state.
	            ft.commitAllowingStateLoss();
	            if (mOnTabChangeListener != null) {
	                mOnTabChangeListener.onTabChanged(tabId);
	            }
	        }
	    }
	}
}
