/*
 * Shows a paged team ranking filtered by city, plus a bottom bar for the signed-in user's own team
 * and a tip line showing a score threshold. inflateView registers for events, reads cityId from
 * the arguments, fills the bottom bar from the game user's team, and sends a separate score-limit
 * request that RankSocreLimit handles. Each list page comes from genRequest, which uses the page
 * index, a page size of 50, cityId and teamId. onResponse then shows the team's rank or a
 * not-ranked text. A NotifyRank event swaps cityId and resets the list, and onDestroy undoes the
 * registration.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.adapter.RankOfTeamsAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.RankListRequest;
import com.nd.cosbox.business.graph.model.RankList;
import com.nd.cosbox.business.graph.model.RankModel;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 战队排行
 */
public class RankOfTeamsFragment extends PullToRefreshNetListFragment{

	private CircleImageView ivHead;
	private TextView tvName, tvWorth, tvNum;
	private LinearLayout lyBottom;
	private TextView mTvTip;
	/**
	 * Stays null when there is no game user or the user has no team, and onResponse then hides the
	 * bottom bar.
	 */
	private Team team;
	private String cityId; //团的城市Id
	/**
	 * Remains the empty string until setTeamData finds a team, and is sent as-is with every rank
	 * request.
	 */
	private String teamId = "";

	@Override
	protected View inflateView(final LayoutInflater inflater) {

		// Paired with the unregister in onDestroy, so onEventMainThread only receives NotifyRank
		// events between the two calls.
		EventBus.getDefault().register(this);

		if (getArguments() != null) {
			cityId = getArguments().getString("cityId");
		}

		View view = inflater.inflate(R.layout.fragment_rank_team, null);
		lyBottom = (LinearLayout) view.findViewById(R.id.ly_bottom);
		tvName = (TextView) view.findViewById(R.id.name);
		mTvTip = (TextView) view.findViewById(R.id.tv_tip);
		tvNum = (TextView) view.findViewById(R.id.place);
		ivHead = (CircleImageView) view.findViewById(R.id.icon);
		tvWorth = (TextView) view.findViewById(R.id.worth);


		mNoDataView = CommonUI.getCommonWhiteNoDataView(mActivity, getString(R.string.team_rank_nodata), true, 1);

		// Must run after the findViewById calls above, because it writes into tvName, ivHead,
		// tvWorth and lyBottom.
		setTeamData();

		//获取魅力值限制
		RankListRequest rankSocreRequest = new RankListRequest(new RankSocreLimit(), RankListRequest.getRankListScoreList(2));
		mRequestQuee.add(rankSocreRequest);

		return view;
	}

	private void setTeamData() {
		if (CosApp.getGameUser() != null) {
			team = CosApp.getGameUser().getTeam();

			if (team != null) {
				teamId = team.getId();
				tvName.setText(team.getName());
				// The picture shown is the game user's avatar; no team image is used.
				ImageLoader.getInstance().displayImage(CosApp.getGameUser().getAvatar(), ivHead,  CosApp.getDefaultImageOptions(R.drawable.default_icon));
				tvWorth.setText(String.valueOf(team.getScore()));
				lyBottom.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JunTuanDetailActivity.intentActivity(mActivity, team);
					}
				});
			}
		}
	}


	@Override
	protected void initProperties() {
		super.initProperties();
		// The page size feeds the offset in genRequest; for example, page 2 starts at 2 * 50 =
		// 100.
		mPageCount = 50;
	}

	@Override
	protected void lazyLoad() {
		setData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		((ListView) mListView.getRefreshableView()).addHeaderView(getHeadView());
	}

	@Override
	protected ArrayList getCacheList(){
		return null;
	}

	@Override
	protected Request<?> genRequest(String... params) {
		// The offset is the page index times the page size, so page 0 asks for rows 0 to 49 of the
		// chosen city.
		return new RankListRequest(this, RankListRequest.getTeamRank(mCurrentPage * mPageCount, mPageCount, cityId, teamId));
	}

	@Override
	public void onResponse(Object response) {
		super.onResponse(response);
		// The bottom bar is hidden whenever the list is empty after the base class has taken in
		// the reply.
		if (mList.size() > 0) {
			RankList model = (RankList) response;
			if(model != null && model.getTeamRank() != null){
				int rank = model.getTeamRank().getRank();
				if(team != null){
					lyBottom.setVisibility(View.VISIBLE);
					// A rank of 0 or below is shown as the not-ranked string rather than as a
					// number.
					if(rank > 0){
						tvNum.setText(String.valueOf(rank));
					}else{
						tvNum.setText(mActivity.getResources().getString(R.string.rank_rank_wsb));
					}
				}else{
					lyBottom.setVisibility(View.GONE);
				}
			}
		} else {
			lyBottom.setVisibility(View.GONE);
		}
		// Cleared after every reply, so the list treats the ranking as having no further page
		// whatever its size.
		mHasMore = false;
	}

	@Override
	protected  RankOfTeamsAdapter getAdapter(){
		return new RankOfTeamsAdapter(getActivity());
	}

	@Override
	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) mView.findViewById(R.id.listview);
	}

	private View getHeadView(){
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View header = inflater.inflate(R.layout.item_rank_head, null);
		TextView tvName = (TextView)header.findViewById(R.id.worth);
		tvName.setText(mActivity.getResources().getString(R.string.charm_team_worth));
		return header;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	//排行条件变化时刷新
	public void onEventMainThread(EventBusManager.NotifyRank event) {
		// Resets when curIndex is 1 or the event carries a different city; the same city with any
		// other index leaves the list alone.
		if(event.curIndex == 1 || !cityId.equals(event.cityId)){
			cityId = event.cityId;
			reset();
		}
	}

	class RankSocreLimit implements RequestHandler<RankList> {
		@Override
		public void onResponse(RankList response) {
			// Only the first entry's score is used; a score of 0 hides the tip, and so does an
			// empty or null reply.
			if(response != null && response.getRankListScoreList() != null && response.getRankListScoreList().size() > 0){
				RankModel model = response.getRankListScoreList().get(0);
				if(model != null){
					mTvTip.setText(mActivity.getString(R.string.team_meili_tip, model.getScore()));
					if(model.getScore() != 0){
						mTvTip.setVisibility(View.VISIBLE);
					}else{
						mTvTip.setVisibility(View.GONE);
					}
				}
			}else{
				mTvTip.setVisibility(View.GONE);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	}

}
