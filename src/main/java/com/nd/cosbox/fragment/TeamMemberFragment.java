/*
 * Lists the members of one team, with the leader placed first, in a list whose pull-to-refresh is
 * disabled. The team id and leader uid come from the arguments. loadData queues one team-member
 * request, and onLoadMore reorders the returned members and appends them. The fragment listens on
 * EventBus from onCreate until onDestroy, and a member-added event triggers a reload half a second
 * later.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.TeamMemberAdapter;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;
import com.scrollablelayout.ScrollableHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberFragment extends  PullToRefreshNetListFragment implements View.OnClickListener,ScrollableHelper.ScrollableContainer{

	private String leaderid;
	private String mId;
	public static final String TEAMID="id";
	public static final String LEADERID="uid";

	/**
	 * Only additions cause a reload. The Handler is created on the main thread that delivers this
	 * event, and the 500 ms delay comes before the new request is queued.
	 */
	public void onEventMainThread(EventBusManager.NotifyMemberSize event) {
		if (event.isAdd) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshDelay();
				}
			}, 500);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view =inflater.inflate(R.layout.fragment_team_menber_list, null);
		return view;
	}

	@Override
	protected void initProperties() {
		super.initProperties();
		this.mId=getArguments().getString(TEAMID);
		this.leaderid=getArguments().getString(LEADERID);
	}

	@Override
	protected void initViews() {
		mListView = getListView();
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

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
	protected void onLoadMore(ArrayList models) {
		if (models == null || models.size()==0) {
			return;
		}
		// Only the first element is used; a null team or an empty member list leaves the list
		// unchanged.
		Team team=(Team)models.get(0);
		if (mAdapter == null) {
			mAdapter = getAdapter();
		}

		if(mList==null){
			mList = new ArrayList<>();
		}
		if (team==null){
			return;
		}
		if (team.getMembers().size()==0){
			return;
		}
		List<User> list = sortList(team.getMembers());
		mList.addAll(list);
		mAdapter.setList(mList);
	}

	/**
	 * Builds a new list with the member whose uid string equals leaderid at index 0 and the rest
	 * in their original order, e.g. uids 5,7,9 with leader 7 give 7,5,9. Null users are dropped,
	 * and a null leaderid drops every member. When no uid matches, the blank User created before
	 * the loop fills index 0.
	 */
	private List<User> sortList(List<User> mList) {
		List<User> list = new ArrayList<>();
		User leader = new User();
		for (User user : mList) {
			if (user != null && leaderid != null) {
				if (leaderid.equals("" + user.getUid())) {
					leader = user;
				} else {
					list.add(user);
				}
			}
		}
		list.add(0, leader);
		return list;
	}

	@Override
	public void refreshCompleteDelay() {
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected ArrayList getCacheList() {
		return null;
	}

	@Override
	protected Request<?> genRequest(String... params) {
		TeamRequest request = new TeamRequest(this,TeamRequest.getJsonParamTeamMember(mId));
		return request;
	}

	@Override
	protected TeamMemberAdapter getAdapter() {
		// Besides the context, the adapter receives the request queue, the team id and the leader
		// id.
		return new TeamMemberAdapter(getActivity(), mRequestQuee,mId,leaderid);
	}

	@Override
	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) mView.findViewById(R.id.lv_team_member_list);
	}

	@Override
	public View getScrollableView() {
		return mListView.getRefreshableView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
