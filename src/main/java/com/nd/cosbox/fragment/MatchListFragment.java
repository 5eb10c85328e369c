/*
 * Shows a paged pull-to-refresh list of games and opens a page for the tapped one. The base class
 * drives loading: lazyLoad calls setData, genRequest builds each page's UnprofessionalGameRequest,
 * and getCacheList restores cached rows. onItemClick reads the game stored on the row view and
 * picks the target page from its place and attendType.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BaomingActivity;
import com.nd.cosbox.activity.SaishiDetailActivity;
import com.nd.cosbox.activity.base.BaseFragmentActivity;
import com.nd.cosbox.adapter.SaiShiListAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.UnprofessionalGameRequest;
import com.nd.cosbox.business.graph.model.AttendingUnproGame;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.thirdlibs.ndvolley.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我参与的比赛
 */
public class MatchListFragment extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener {

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_game_mine_list, null);
		return v;
	}

	@Override
	protected void initProperties() {
		super.initProperties();
		// Pages count from 0 here, so the first request starts at offset 0.
		mCurrentPage = 0;
		mInitPage = 0;
	}

	@Override
	protected void lazyLoad() {
		setData();
	}

	@Override
	protected void initViews() {
		super.initViews();

		((ListView) mListView.getRefreshableView())
				.setOnItemClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected ArrayList getCacheList() {
		// Cached JSON under the base class's mCacheKey is read back as a list of
		// AttendingUnproGame.
		String json = Cache.newCache(getActivity(), Cache.CacheType.File)
				.get(mCacheKey);

		return (ArrayList) new Gson().fromJson(json,
				new TypeToken<List<AttendingUnproGame>>() {
				}.getType());
	}

	@Override
	protected Request<?> genRequest(String... params) {
		// Offset and limit come from the page: page 2 with mPageCount 10 asks for 10 games from
		// offset 20, and the third argument is -1.
		UnprofessionalGameRequest request = new UnprofessionalGameRequest(this,
				UnprofessionalGameRequest.getJsonParamList(mCurrentPage * mPageCount, mPageCount, -1));
		return request;
	}

	@Override
	protected BaseListAdapter getAdapter() {
		SaiShiListAdapter adapter = new SaiShiListAdapter(getActivity(), false);
		return adapter;
	}

	@Override
	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) mView
				.findViewById(R.id.lv_game_mine_list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The game is the one the adapter stored as a tag on the row view; nothing opens unless
		// ViewUtils.isOverTime(view) returns true, and then only for a non-null game.
		UnproGame game = (UnproGame) view.getTag(R.string.tag_game);
		if (ViewUtils.isOverTime(view)) {
			if (game != null) {
				Intent intent = null;
				// A game without a place opens BaseFragmentActivity hosting NationSaishiFragment,
				// given the title and the game id in a bundle.
				if (game.getPlaceBelong() == null) {
					intent = new Intent(mActivity, BaseFragmentActivity.class);
					intent.putExtra("title",
							game.getTitle());
					intent.putExtra("class",
							NationSaishiFragment.class);
					Bundle bundle = new Bundle();
					bundle.putString(NationSaishiFragment.GAME_ID, game.getId());
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				} else {
					// 点击查看更多
					MobclickAgent.onEvent(mActivity, "saishi_more_btn");

					if (game.getAttendType() == 1) {
						intent = new Intent(mActivity,
								SaishiDetailActivity.class);
						intent.putExtra("id", game.getId());
					} else if (game.getAttendType() == 2) {
						intent = new Intent(mActivity, BaomingActivity.class);
						intent.putExtra("id", game.getId());
					}

					if (intent != null)
						startActivity(intent);
				}

			}
		}
	}
}
