/*
 * Paged, pull-to-refresh list of teams to join, sortable through a radio group, with a search bar
 * that opens SearchTeamActivity. The sort field links the controls to the network requests. The
 * radio listener and the member-count button set it and call reset, and genRequest reads it to
 * choose which TeamRequest query to build for the current page. Coordinates are copied from CosApp
 * once, when the view is inflated, and are used only for the nearby sort. onResume also calls
 * reset each time the screen comes back.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.SearchTeamActivity;
import com.nd.cosbox.adapter.TeamsAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;

public class JoinTeamsFragment extends PullToRefreshNetListFragment<TeamList>  {
	
	public static final int JOIN_TEAM = 0;
	public static final String INTENT_TYPE = "intent_type";

	private TextView tvSearch;
	private RelativeLayout rlSearch;
	private RadioGroup radioGroup;
	private RadioButton rbtnMember;

	/**
	 * Set to 0 for rbtn_near, 1 for rbtn_default, 2 for rbtn_rate, and 3 or 4 by the member
	 * button.
	 */
	private int sort = 1;		// 默认排序
	private boolean memberLow = true;		// 人数少、人数多

	private double latitude, longtitude;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == tvSearch) {
			Intent intent = new Intent(mActivity, SearchTeamActivity.class);
			intent.putExtra(INTENT_TYPE, JOIN_TEAM);
			mActivity.startActivity(intent);
		} else if (v == rbtnMember) {
			// Starting from memberLow true, the first tap gives memberLow false and sort 4, and
			// the next gives true and sort 3, alternating after that.
			if (memberLow) {
				memberLow = false;
				sort = 4;
			} else {
				memberLow = true;
				sort = 3;
			}
			rbtnMember.setSelected(memberLow);
			reset();
		}
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_nearby_teams, null, false);
		mNoDataView = CommonUI.getCommonGrayNoDataView(mActivity, mActivity.getResources().getString(R.string.nearby_team_noteam), true, 3);
		tvSearch = (TextView) v.findViewById(R.id.key_word);
		rlSearch = (RelativeLayout) v.findViewById(R.id.rl_search);
		rbtnMember = (RadioButton) v.findViewById(R.id.rbtn_member);
		tvSearch.setOnClickListener(this);
		rbtnMember.setOnClickListener(this);
		radioGroup = (RadioGroup)v.findViewById(R.id.radio_group);
		radioGroup.setVisibility(View.VISIBLE);
		// initData shows rlSearch, so it must run after that view has been found.
		initData();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbtn_default) {
					sort = 1;
				} else if (checkedId == R.id.rbtn_rate) {
					sort = 2;
				} else if (checkedId == R.id.rbtn_near) {
					sort = 0;
				}
				// The member button's sort is set in onClick, so checking it here neither changes
				// sort nor reloads; any other choice deselects it and calls reset.
				if (checkedId != R.id.rbtn_member) {
					rbtnMember.setSelected(false);
					reset();
				}
			}
		});
		radioGroup.setClickable(false);
		return v;
	}

	public void initData() {
		latitude = CosApp.latitude;
		longtitude = CosApp.longtitude;
		rlSearch.setVisibility(View.VISIBLE);
	}

	@Override
	protected ArrayList getCacheList() {
		return null;
	}

	@Override
	protected void initViews() {
		super.initViews();
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	protected Request<?> genRequest(String... params) {
		TeamRequest request;
		if (sort == 0) {
			// If either coordinate is still 0, the nearby sort falls back to the team list without
			// a location.
			if (longtitude == 0 || latitude == 0) {
						// The offset is page times page size: page 2 with 20 per page asks for 20
						// teams starting at 40.
						request = new TeamRequest(this, TeamRequest.getTeamsList(mCurrentPage * mPageCount, mPageCount));
			} else {
				request = new TeamRequest(this, TeamRequest.getTeamsList(latitude, longtitude, 
						mCurrentPage * mPageCount, mPageCount));
			}
		} else {
			request = new TeamRequest(this, TeamRequest.getTeamsOfJoin(sort, mCurrentPage * mPageCount, mPageCount));
		}
		return request;
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return new TeamsAdapter(mActivity,0);
	}

	@Override
	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) mView.findViewById(R.id.lv);
	}

	@Override
	public void onResume() {
		super.onResume();
		reset();
	}
	@Override
	public void addOnNoDataView() {
		// The empty-state view is added as a list header rather than replacing the list.
		getListView().getRefreshableView().addHeaderView(mNoDataView);
	}

	@Override
	public void reMoveNoDataView() {
		getListView().getRefreshableView().removeHeaderView(mNoDataView);
	}
}
