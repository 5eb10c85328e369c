/*
 * Shows a pull-to-refresh list of game seasons under a header row of shortcut buttons. It is built
 * on PullToRefreshNetListFragment: initProperties sets paging from 0 and the cache key "Game",
 * getCacheList restores the cached JSON as GameSeasonModel items, genRequest builds the season
 * request and getAdapter supplies GameSeasonAdapter. lazyLoad passes straight to the base setData.
 * initViews inflates the header, adds it above the list and routes its buttons to onClick. onClick
 * maps each button id to an activity, and the generic BaseFragmentActivity receives a "title"
 * string and a "class" fragment type as extras.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.NearbyNetActivity;
import com.nd.cosbox.activity.PromiseBattleActivity;
import com.nd.cosbox.activity.UniversityPickerFragment;
import com.nd.cosbox.activity.base.BaseFragmentActivity;
import com.nd.cosbox.adapter.GameSeasonAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.GameSeasonListRequest;
import com.nd.cosbox.business.graph.model.GameSeasonModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;
import java.util.List;

public class NewEsportMainFragment_other extends PullToRefreshNetListFragment implements View.OnClickListener {

	/**
	 * Title text view, set from a string resource and given the shared text shadow background.
	 */
	private TextView mTvTitle;

	/**
	 * Header with the shortcut buttons; it is built in initViews and stays at the top of the list.
	 */
	private View header;

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_new_esport_main, null);
		
		// The empty-state view is sized to half the screen height, for example 960 px on a 1920 px
		// screen, because it is added as a list footer below the header instead of filling the
		// screen.
		mNoDataView = CommonUI.getCommonNoDataView(mActivity, mActivity.getResources().getString(R.string.esport_main_nodata));
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight(mActivity) / 2);
		mNoDataView.setLayoutParams(params);
		mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
		mTvTitle.setText(mActivity.getResources().getString(R.string.esport_main_title));
		CommonUI.setTextShadowBg(mTvTitle);
		return view;
	}

	/**
	 * The id must exist inside v; if it doesn't, findViewById returns null and the call throws.
	 */
	public void setOnClick(View v, int viewId) {
		v.findViewById(viewId).setOnClickListener(this);
	}

	@Override
	protected void initProperties() {
		super.initProperties();
		// Paging starts at 0 here, so the first and the initial page are both 0.
		mCurrentPage = 0;
		mInitPage = 0;
		// The key is fixed and not tied to a user, so every account shares the same cached season
		// list.
		mCacheKey = "Game";
	}

	@Override
	protected void lazyLoad() {	
		// Loading waits until the base class calls lazyLoad and then uses the base setData flow.
		setData();		
	}

	@Override
	protected ArrayList getCacheList() {
		Cache.CacheInterface cache = Cache.newCache(getActivity(), Cache.CacheType.File);
		String jsonString = (String) cache.get(mCacheKey);
		// Gson returns null when nothing was cached, so the method can return null. Gson builds an
		// ArrayList for a List type, which makes the cast work.
		List<GameSeasonModel> GameSeasonModels = new Gson().fromJson(jsonString, new TypeToken<List<GameSeasonModel>>() {}.getType());
		return (ArrayList) GameSeasonModels;
	}

	@Override
	protected PullToRefreshListView getListView() {
		// mView is the layout returned by inflateView, so this works only after inflation.
		return (PullToRefreshListView) mView.findViewById(R.id.listview);

	}

	@Override
	protected BaseListAdapter getAdapter() {
		GameSeasonAdapter adapter = new GameSeasonAdapter(mActivity, true);
		return adapter;
	}

	/**
	 * The empty-state view is added as a footer so the shortcut header stays visible when the list
	 * is empty.
	 */
	@Override
	public void addOnNoDataView() {
		((ListView) mListView.getRefreshableView()).addFooterView(mNoDataView);
	}

	@Override
	public void reMoveNoDataView() {
		((ListView) mListView.getRefreshableView()).removeFooterView(mNoDataView);
	}

	@Override
	protected Request<?> genRequest(String... params) {
		// The varargs params are ignored, and each refresh sends the same season parameters with
		// no page offset.
		GameSeasonListRequest request = new GameSeasonListRequest(this, GameSeasonListRequest.getJsonParamSeason());
		return request;
	}

	@Override
	protected void initViews() {
		super.initViews();
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		// The header is inflated without a parent and added to the inner ListView returned by the
		// pull-to-refresh wrapper.
		header = inflater.inflate(R.layout.item_esport_main_head, null);
		((ListView) mListView.getRefreshableView()).addHeaderView(header);
		// Only these six ids are wired to onClick. onClick itself handles more ids, and it starts
		// whatever intent the matched branch built.
		setOnClick(header, R.id.tv_yz);
		setOnClick(header, R.id.tv_net);
		setOnClick(header, R.id.tv_zys);
		setOnClick(header, R.id.tv_player);
		setOnClick(header, R.id.tv_zyjlb);
		setOnClick(header, R.id.tv_ssjc);

		// Only pull-down refresh is enabled; this list does not load more pages from the end.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	public void refreshCompleteDelay() {
		// Handler() uses the calling thread's Looper, so this has to be called on the main thread.
		// After 500 ms it ends the refresh animation and sets the pull-down-only mode again.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				mListView.onRefreshComplete();
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		int id = v.getId();
		if (id == R.id.tv_yz) {
			intent = new Intent(mActivity, PromiseBattleActivity.class);
		} else if (id == R.id.tv_net) {
			intent = new Intent(mActivity, NearbyNetActivity.class);
		} else if (id == R.id.tv_ssjc) {
			// The generic host activity reads the title and the fragment Class, and Class is
			// Serializable, so it fits into an Intent extra.
			intent = new Intent(mActivity, BaseFragmentActivity.class);
			intent.putExtra("title", mActivity.getResources().getString(R.string.esport_main_ssjc));
			intent.putExtra("class", GameBetFragment.class);
		} else if (id == R.id.tv_zys) {
			intent = new Intent(mActivity, BaseFragmentActivity.class);
			intent.putExtra("title", mActivity.getResources().getString(R.string.esport_main_zys));
			// The "competition" shortcut opens MatchMainFragment inside the generic host.
			intent.putExtra("class", MatchMainFragment.class);
		} else if (id == R.id.tv_qms) {

		} else if (id == R.id.tv_zd) {
		} else if (id == R.id.tv_player) {
			intent = new Intent(mActivity, BaseFragmentActivity.class);
			intent.putExtra("title", mActivity.getResources().getString(R.string.esport_main_player));
			intent.putExtra("class", NearbyPlayerFragment.class);
		} else if (id == R.id.tv_gxdjq) {
			intent = new Intent(mActivity, BaseFragmentActivity.class);
			intent.putExtra("title", mActivity.getResources().getString(R.string.esport_main_gxdj));
			intent.putExtra("class", UniversityPickerFragment.class);
		} else if (id == R.id.tv_zyjlb) {
			intent = new Intent(mActivity, BaseFragmentActivity.class);
			intent.putExtra("title", mActivity.getResources().getString(R.string.esport_main_zyjlb));
			intent.putExtra("class", ProfessionClubFragment.class);
		}
		mActivity.startActivity(intent);

	}

}
