/*
 * Hosts the match section as a tab widget that switches between GameSeasonFragment and
 * NewMatchMainFragment, shown as child fragments in R.id.match_content.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.cosbox.R;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.FragmentUtil;
import com.nd.cosbox.widget.MyTabWidget;

public class SaishiFragment extends BaseNetFragment  {
	
	private MyTabWidget tab;

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_saishi, null);
		// tab has to be looked up before initTab runs, because initTab passes it to FragmentUtil.
		tab = (MyTabWidget) view.findViewById(R.id.tab);
		initTab();
		return view;
	}
	
	private void initTab(){
		NewMatchMainFragment nearbyPlayerFragment = new NewMatchMainFragment();
		GameSeasonFragment nearbyNetFragment=new GameSeasonFragment();
		Bundle assignBundle=new Bundle();
		assignBundle.putBoolean("isShowMyUniversity",true);
		FragmentUtil mFragmentUtil = new FragmentUtil();
		// The fragments are registered in this order. showCurFragment then gets the child fragment
		// manager (they are nested in this fragment), the tab widget and the starting index 0.
		mFragmentUtil.addFragment(nearbyNetFragment, null);
		mFragmentUtil.addFragment(nearbyPlayerFragment, null);
		mFragmentUtil.showCurFragment(getChildFragmentManager(), tab, 0, R.id.match_content);
	}
}
