/*
 * Shows a team's game honors as a pull-to-refresh list with a header row. The team id comes from
 * the fragment arguments. The base class drives paging. This class supplies the layout, the
 * empty-state view, the adapter and a request built from the current page. No cached list is
 * offered, so rows come only from the request.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.TeamsHonorAdapter;
import com.nd.cosbox.business.graph.GetZhanduiGameHonorRequest;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;

public class TeamsHonorMoreFragment extends PullToRefreshNetListFragment{
	
	/**
	 * Argument key under which callers pass the team id.
	 */
	public static String TEAM_ID = "teamId";

	private String  teamId;
	
	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
		mNoDataView = CommonUI.getCommonNoDataView(mActivity, getResources()
				.getString(R.string.guess_record_nodata5));
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			// Without arguments teamId stays null, and null is then passed into every request.
			teamId = getArguments().getString(TEAM_ID);
		}
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		// The header is added to the inner ListView, so it sits above the honor rows.
		View head = LayoutInflater.from(mActivity).inflate(R.layout.item_teams_honor_head, null);
		((ListView)mListView.getRefreshableView()).addHeaderView(head);
	}

	@Override
	protected Request<?> genRequest(String... params) {
		GetZhanduiGameHonorRequest request = new GetZhanduiGameHonorRequest(this,
				GetZhanduiGameHonorRequest.getHonors(teamId,mPageCount * mCurrentPage , mPageCount));
		return request;
	}
	
	@Override
	protected ArrayList getCacheList() {
		return null;
	}

	@Override
	protected TeamsHonorAdapter getAdapter() {
		// The false flag is passed on to the adapter unchanged.
		return new TeamsHonorAdapter(mActivity,false);
	}
	
	@Override
	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) mView.findViewById(R.id.listview);
	}

}
