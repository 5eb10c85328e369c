/*
 * Shows a clan ranking list for one game, loaded from the server when the list is pulled down.
 * inflateView reads the "type" and "CPLGameID" arguments and wires the list. setData must run
 * after it, because it attaches the adapter to that list and then puts the list into its
 * refreshing state a second later. refreshData picks the quarter or year ranking query from type.
 * Its response handler replaces scoreList, updates the adapter and shows the no-data view when
 * nothing came back.
 */
package com.nd.cosbox.fragment;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.ScoreAdapter2;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GetScoreListRequest;
import com.nd.cosbox.business.model.ScoreList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.BaseNetLazyLoadFragment;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.scrollablelayout.ScrollableHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GameScoresFrag1 extends BaseNetLazyLoadFragment implements ScrollableHelper.ScrollableContainer {
	/**
	 * Reused across refreshes; each response clears it before refilling, so rows from an earlier
	 * load never pile up.
	 */
	List<ScoreList.ScoreEntity> scoreList = new ArrayList<ScoreList.ScoreEntity>();
	PullToRefreshPinnedSectionListView listView;
	String type;
	String CPLGameID;
	ScoreAdapter2 scoreAdapter2;
	View mNoDataView;
	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_game_scores1,null);
		// The arguments must hold a "type" value, since it is compared with equals below and in
		// refreshData.
		type = getArguments().getString("type");
		CPLGameID = getArguments().getString("CPLGameID");
		// The event is sent only when type is "postseason".
		if(!type.equals("preseason") && type.equals("postseason")){
			MobclickAgent.onEvent(mActivity, "before_game_yearrank_btn");
		}
		mNoDataView = CommonUI.getCommonNoDataView(mActivity, "赛事暂未开始，敬请期待~");
		listView = (PullToRefreshPinnedSectionListView)view.findViewById(R.id.listview);
		// Only pull-down is enabled, so onPullUpToRefresh can stay empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		return view;
	}
	
	@Override
	public void setData() {
		super.setData();
		scoreAdapter2 = new ScoreAdapter2(mActivity);
		scoreAdapter2.setType(type);
		listView.setAdapter(scoreAdapter2);
		// Posted one second later, after the adapter is attached to the list.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.setRefreshing(true);
				
			}
		}, 1000);
	}
	public void refreshData(){
		// Any type other than "postseason" uses the quarter ranking query.
		String param = "query/queryClansQuarterRank";
		if(type.equals("preseason")){
			param = "query/queryClansQuarterRank";
		}else if(type.equals("postseason")){
			param = "query/queryClansYearRank";
		}

		GetScoreListRequest request = new GetScoreListRequest(new RequestHandler<ScoreList>(){

			@Override
			public void onResponse(ScoreList response) {
				// The list is cleared even when the response is empty, but setList is only called
				// with data; the adapter is told of the change either way.
				scoreList.clear();
				if(response.data!=null&&!response.data.isEmpty()){
					scoreList.addAll(response.data);
					scoreAdapter2.setList(scoreList);
				}
				scoreAdapter2.notifyDataSetChanged();
				// With rows, the no-data view is taken off the list; with none, it is taken off
				// and then set again as the empty view.
				if(!scoreList.isEmpty()) {
					listView.removeView(mNoDataView);
				}else{
					listView.removeView(mNoDataView);
					listView.setEmptyView(mNoDataView);
				}
				// The refresh indicator closes one second after the reply, on success and on error
				// alike.
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 1000);
				CommonUI.toastVolleyError(mActivity, error);
			}
			
		},param + "?id=" + CPLGameID);
		mRequestQuee.add(request);
	}
	@Override
	public View getScrollableView() {
		// Hands the inner ListView to the scrollable layout so it can coordinate its scrolling
		// with this list.
		return listView.getRefreshableView();
	}

}
