/*
 * Hosts a tab bar over four child fragments covering the two teams of one match: data comparison,
 * recent record, history record and honors. A single Bundle carrying the match from this
 * fragment's arguments is handed to every child, and the first tab is shown in the work area while
 * the view is inflated.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.cosbox.R;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.FragmentUtil;
import com.nd.cosbox.widget.MyTabWidget;

public class TeamsAnalysisFragment extends BaseNetFragment {

	private MyTabWidget tab;

	public static String PARAM_MATCH = "mMatch";
	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_teams_analysis, null);
		tab = (MyTabWidget) view.findViewById(R.id.tab);
		initTab();
		return view;
	}

	private void initTab() {
		DataComparedFragment myGameFragment = new DataComparedFragment();
		RecentRecordFragment myZhanduiFragment = new RecentRecordFragment();
		HistoryRecordFragment myHonorFragment = new HistoryRecordFragment();
		TeamsHonorFragment updatePerson2DataFragment = new TeamsHonorFragment();
		Bundle bundle = new Bundle();
		// Arguments must be present here, because the match is copied straight from them.
		bundle.putSerializable(PARAM_MATCH , getArguments().getSerializable(PARAM_MATCH));
		FragmentUtil fragmentUtil = new FragmentUtil();
		fragmentUtil.addFragment(myGameFragment, bundle);
		fragmentUtil.addFragment(myZhanduiFragment, bundle);
		fragmentUtil.addFragment(myHonorFragment, bundle);
		fragmentUtil.addFragment(updatePerson2DataFragment, bundle);
		fragmentUtil.showCurFragment(getChildFragmentManager(), tab, 0, R.id.work_area);
	}
}
