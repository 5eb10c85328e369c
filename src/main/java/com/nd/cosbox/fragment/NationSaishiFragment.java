/*
 * Shows a paged, pull-to-refresh list of UnproGame entries for the game id passed under GAME_ID,
 * with no cache behind it. genRequest uses the gameId read in inflateView and asks for mPageCount
 * records starting at mCurrentPage * mPageCount. Tapping a row opens either a detail screen or a
 * sign-up screen, chosen by the row's attend type.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BaomingActivity;
import com.nd.cosbox.activity.SaishiDetailActivity;
import com.nd.cosbox.adapter.SaiShiListAdapter;
import com.nd.cosbox.business.graph.UnprofessionalGameRequest;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;

public class NationSaishiFragment extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener {

	
	static public String GAME_ID = "gameId";
	static public String CITY_ID = "cityId";
	private String gameId;
	
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initProperties() {
		super.initProperties();
		mCurrentPage = 0;
		// Paging starts at 0, so the first request covers records 0 to mPageCount - 1.
		mInitPage = 0;
	}
	
	@Override
	protected void lazyLoad() {
		setData();
	}

	@Override
	protected ArrayList getCacheList() {
		// Null tells the base class there is no cached list to show before the network response.
		return null;
	}

	@Override
	protected Request<?> genRequest(String... params) {
		UnprofessionalGameRequest request = new UnprofessionalGameRequest(this,
				UnprofessionalGameRequest.getJsonParamList(gameId,
						mCurrentPage * mPageCount, mPageCount));
		return request;
	}

	@Override
	protected SaiShiListAdapter getAdapter() {
		SaiShiListAdapter adapter = new SaiShiListAdapter(getActivity(),true);
		return adapter;
	}

	@Override
	protected PullToRefreshListView getListView() {
		PullToRefreshListView listView = (PullToRefreshListView) mView.findViewById(R.id.lv_saishi_list);
		// The listener goes on the inner ListView from getRefreshableView, which is the view that
		// reports row taps.
		listView.getRefreshableView().setOnItemClickListener(this);
		return listView;
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_saishi_nation, null);
		mNoDataView = CommonUI.getCommonNoDataView(
				mActivity, 
				mActivity.getResources().getString(R.string.main_match_nation_nodata)); 
		gameId = getArguments().getString(GAME_ID);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's model is read from the R.string.tag_game view tag; a row without that tag does
		// nothing.
		UnproGame model = (UnproGame) view.getTag(R.string.tag_game);
		if (model != null) {
			Intent intent = null;
			// attendType 1 opens SaishiDetailActivity and 2 opens BaomingActivity, both with the
			// game id under "id"; any other value leaves intent null, so nothing starts.
			if(model.getAttendType() == 1) {
				// 比赛详情页面
				intent = new Intent(mActivity, SaishiDetailActivity.class);
				intent.putExtra("id", model.getId());
			}else if (model.getAttendType() == 2) {
				// 报名页面
				intent = new Intent(mActivity, BaomingActivity.class);
				intent.putExtra("id", model.getId());
			}
			if(intent != null) {
				startActivity(intent);
			}
		}
	}

	
}
