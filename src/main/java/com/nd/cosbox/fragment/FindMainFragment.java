/*
 * Shows a tab widget that switches among four child fragments: nearby players, nearby net, a
 * university picker and professional clubs.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.UniversityPickerFragment;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.FragmentUtil;
import com.nd.cosbox.widget.MyTabWidget;

public class FindMainFragment extends BaseNetFragment{
    private MyTabWidget tab;

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_find_main,null);
		tab = (MyTabWidget) view.findViewById(R.id.tab);
		initTab();
		return view;
	}
	
    private void initTab()	{
    	
    	NearbyNetFragment nearbyNetFragment = new NearbyNetFragment();
    	NearbyPlayerFragment nearbyPlayerFragment = new NearbyPlayerFragment();
    	UniversityPickerFragment universityPickerFragment = new UniversityPickerFragment();
    	ProfessionClubFragment professionalClubFragment = new ProfessionClubFragment();
    	
    	// Only the university picker gets arguments: isShowMyUniversity set to true.
    	Bundle bundle = new Bundle();
    	bundle.putBoolean("isShowMyUniversity", true);

    	FragmentUtil fragmentUtil = new FragmentUtil();
    	// FragmentUtil receives the fragments in the order of these addFragment calls.
    	// showCurFragment then gets 0 as the starting position, the child fragment manager and
    	// match_content as the container.
    	fragmentUtil.addFragment(nearbyPlayerFragment,null);
    	fragmentUtil.addFragment(nearbyNetFragment,null);
    	fragmentUtil.addFragment(universityPickerFragment,bundle);
    	fragmentUtil.addFragment(professionalClubFragment, null);

    	fragmentUtil.showCurFragment(getChildFragmentManager(), tab,0, R.id.match_content);
    	
	}
	
}
