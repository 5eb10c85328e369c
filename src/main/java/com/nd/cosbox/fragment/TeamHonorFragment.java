/*
 * Shows the honors of one team, whose id comes from the arguments, in a list whose pull-to-refresh
 * is switched off. loadData queues a single team request, and onLoadMore reads the first element
 * of the result as a Team and fills the list with its glory entries. Nothing is cached, and the
 * inner list view is exposed so that an enclosing scrollable layout can follow its scroll.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.TeamHonorAdapter;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;
import com.scrollablelayout.ScrollableHelper;

import java.util.ArrayList;

public class TeamHonorFragment extends  PullToRefreshNetListFragment implements View.OnClickListener,ScrollableHelper.ScrollableContainer {

	private String mid;
	public static final String TEAMID="id";

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view =inflater.inflate(R.layout.fragment_team_honor_list, null);
		return view;
	}

	@Override
	protected void initProperties() {
		super.initProperties();
		this.mid=getArguments().getString(TEAMID);
		// Empty-state view with the team-without-honor text, which onLoadMore attaches when the
		// list is still empty.
		mNoDataView=CommonUI.getCommonNoDataView(mActivity, getString(R.string.team_without_honor));
	}

	@Override
	protected void initViews() {
		mListView = getListView();
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	/**
	 * A refresh skips any delay and queues the request at once.
	 */
	@Override
	public void refreshDelay() {
		loadData();
	}

	@Override
	public void loadData() {
		Request<?> request = genRequest();
		if (request != null) {
			mRequestQuee.add(request);
		}
	}

	@Override
	public void refreshCompleteDelay() {
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void onLoadMore(ArrayList models) {
		if (models == null || models.size()==0) {
			return;
		}
		// Only the first element is read, and its glory list supplies the rows.
		Team team=(Team)models.get(0);
		if (mAdapter == null) {
			mAdapter = getAdapter();
		}

		// An empty list gets the no-data view as its empty view; otherwise that view is removed
		// before the new rows are appended.
		if (mList.size()==0) {
			mList = new ArrayList<>();
			mListView.setEmptyView(mNoDataView);
		}else{
			mListView.removeView(mNoDataView);
		}
		mList.addAll(team.getGlory());
		mAdapter.setList(mList);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected ArrayList getCacheList() {
		return null;
	}

	@Override
	protected Request<?> genRequest(String... params) {
		TeamRequest request = new TeamRequest(this,TeamRequest.getJsonParamTeamGlory(mid));
		return request;
	}

	@Override
	protected TeamHonorAdapter getAdapter() {
		return new TeamHonorAdapter(getActivity());
	}

	@Override
	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) mView.findViewById(R.id.lv_team_honor_list);
	}

	@Override
	public View getScrollableView() {
		return mListView.getRefreshableView();
	}
}
