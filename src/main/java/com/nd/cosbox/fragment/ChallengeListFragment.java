/*
 * Shows a paged, pull-to-refresh list of challenges for one team, whose id comes from the
 * arguments. genRequest builds each page request, getCacheList restores a cached list, and tapping
 * a row opens the duel detail for the id stored in that row's tag. An EventBus
 * NotifyChanllengeList event resets the list. The registration made in onCreate is paired with
 * unregistering in onDestroy.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.DuelDetailActivity;
import com.nd.cosbox.adapter.ChanllengeListAdapter;
import com.nd.cosbox.business.graph.DuelRequest;
import com.nd.cosbox.business.graph.model.ApplyJoinRecordModel;
import com.nd.cosbox.business.graph.model.DuelList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChallengeListFragment extends PullToRefreshNetListFragment<DuelList> implements AdapterView.OnItemClickListener {

	String teamid;
	public static final String PARAM_TEAMID = "teamid";

	/**
	 * Runs on the main thread for each posted event and reloads the list through the base class's
	 * reset.
	 */
	public void onEventMainThread(EventBusManager.NotifyChanllengeList event) {
		reset();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		if (getArguments() != null) {
			// Without arguments teamid stays null and is passed as is to the request.
			teamid = getArguments().getString(PARAM_TEAMID);
		}
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_team_apply_list, null);
		mNoDataView = CommonUI.getCommonNoDataView(mActivity,
				mActivity.getResources().getString(R.string.challenge_noda));
		return view;
	}

	@Override
	protected void initViews() {
		super.initViews();
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected ArrayList getCacheList() {
		Cache.CacheInterface cacheLoader = Cache.newCache(getActivity(), Cache.CacheType.File);
		String contentStr = cacheLoader.get(mCacheKey);
		// Cached text is parsed as a list of ApplyJoinRecordModel and returned as a raw ArrayList.
		return (ArrayList) new Gson().fromJson(contentStr, new TypeToken<List<ApplyJoinRecordModel>>() {
		}.getType());
	}

	@Override
	protected Request<?> genRequest(String... p) {
		if (mList != null) {
			// Existing items are cleared each time a request is built, for every page and not just
			// the first.
			mList.clear();
		}

		// Passes the current page and the page times the page size; e.g. page 2 with a page size
		// of 10 sends 2 and 20.
		DuelRequest chan = new DuelRequest(this, DuelRequest.getChanllengeList(teamid,
				mCurrentPage, mCurrentPage * mPageCount));
		return chan;
	}

	@Override
	protected ChanllengeListAdapter getAdapter() {
		return new ChanllengeListAdapter(mActivity);
	}

	@Override
	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) mView.findViewById(R.id.lv_team_apply_list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row view is expected to carry its duel id under the tag_data key; a row with an
		// empty or missing id does nothing when tapped.
		String duelId = (String) view.getTag(R.string.tag_data);
		if (!StringUtils.isEmpty(duelId)) {
			DuelDetailActivity.startActivity(mActivity, duelId);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
