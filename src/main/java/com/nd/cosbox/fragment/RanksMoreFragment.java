/*
 * Shows the profit ranking for one bet, with the current user's own entry pinned at the top.
 * inflateView sends two independent requests. getLog reads the user's total earnings for this bet
 * into myStand, and initData loads the ranking list. When the ranking arrives, myStand gets its
 * place by uid match, every server entry is numbered from 1, and myStand is inserted first. The
 * history reply may come back in either order, so it calls notifyDataSetChanged to redraw
 * myStand's earnings. An empty ranking hides the list and shows a no-data view instead.
 */
package com.nd.cosbox.fragment;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.MatchProfitAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.BetProfitStandingRequest;
import com.nd.cosbox.business.graph.GameBetHotRequest;
import com.nd.cosbox.business.graph.model.BetList;
import com.nd.cosbox.business.graph.model.HistoryOfBet;
import com.nd.cosbox.business.graph.model.ProfitStand;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.UserProfitList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 竞猜收益排行
 */
public class RanksMoreFragment extends BaseNetFragment {

	private MatchProfitAdapter adapter;
	private ListView listView;
	/**
	 * Starts empty so the adapter has a list before the reply arrives, then is replaced by the
	 * server's list.
	 */
	private ArrayList<ProfitStand> list = new ArrayList<ProfitStand>();
	private LinearLayout llParent;

	public static final String BET_ID = "bet_id";
	private String betId;
	HistoryOfBet historyOfBet;
	/**
	 * Shared by both replies: initMyStand sets its user, setMyPlace its place and setMyProfit its
	 * earnings.
	 */
	private ProfitStand myStand;

	@Override
	protected View inflateView(LayoutInflater inflater) {
		MobclickAgent.onEvent(mActivity, "guess_tuhao_btn");// 查看富豪榜
		View view =  inflater.inflate(R.layout.fragment_listview, null);
		listView = (ListView) view.findViewById(R.id.lv);
		llParent = (LinearLayout) view.findViewById(R.id.ll_parent);
		// The header is added before setAdapter, which ListView requires on older Android
		// versions.
		listView.addHeaderView(getHeadView());
		if(getArguments() != null)
			betId = getArguments().getString(BET_ID);

		// Runs before either request is sent, so both handlers find myStand non-null.
		initMyStand();
		getLog();

		adapter = new MatchProfitAdapter(mActivity);
		adapter.setList(list);
		listView.setAdapter(adapter);
		initData();
		return view;
	}

	void initMyStand(){
		myStand = new ProfitStand();
		// The tieba account is used only when there is no game user; otherwise the game user,
		// possibly null, is stored.
		if(CosApp.getGameUser() == null && CosApp.getmTiebaUser() != null){
			User user = new User();
			user.setName(CosApp.getmTiebaUser().getUserName());
			user.setAvatar(CosApp.getmTiebaUser().getPhotoUrl());
			user.setUid(CosApp.getmTiebaUser().getUid());
			myStand.setUser(user);
		}else{
			myStand.setUser(CosApp.getGameUser());
		}
	}

	public void initData(){
		BetProfitStandingRequest getUserInfRequest = new BetProfitStandingRequest(new RequestHandler<UserProfitList>() {
			@Override
			public void onResponse(UserProfitList response) {
				if (response != null && response.getBet() != null && response.getBet().getEarnest() != null
				&& response.getBet().getEarnest().size() != 0) {
					list = response.getBet().getEarnest();
					// Runs before myStand is inserted, so the uid scan and the numbering in
					// setOtherPlace cover only server entries.
					setMyPlace(list);//把自己的排名设置到myStand中
					setOtherPlace(list);
					// Inserted after numbering, so server entries keep places 1 to n and myStand
					// keeps its matched place.
					list.add(0, myStand);
					adapter.setList(list);

				}else{
					listView.setVisibility(View.GONE);
					llParent.addView(CommonUI.getNoDataView(mActivity, mActivity.getString(R.string.no_more_guess_log)));
				}

			}
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUI.toastMessage(mActivity, error.getMessage());
			}
		}, BetProfitStandingRequest.getJsonParamBetRanks(betId));
		mRequestQuee.add(getUserInfRequest);
	}

	public View getHeadView() { // 伪列表头
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View header = inflater.inflate(R.layout.item_charm_standing, null);

		TextView place = (TextView) header.findViewById(R.id.place);
		View icon = header.findViewById(R.id.icon);
		icon.setVisibility(View.GONE);
		TextView name = (TextView) header.findViewById(R.id.name);
		TextView worth = (TextView) header.findViewById(R.id.worth);
		View user = header.findViewById(R.id.user);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(user.getLayoutParams());
		params.gravity = Gravity.CENTER;
		user.setLayoutParams(params);


		// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is 15sp.
		place.setTextSize(2, 15);
		ViewUtils.setBtn(place, getResources().getString(R.string.ranking), R.color.trans, R.color.search_box_tv);
		ViewUtils.setBtn(name, getResources().getString(R.string.names), R.color.trans, R.color.search_box_tv);
		ViewUtils.setBtn(worth, getResources().getString(R.string.bet_profit), R.color.trans, R.color.search_box_tv);
		return header;
	}

	public void setOtherPlace(ArrayList<ProfitStand> models){
		if(models == null || models.size() == 0)
			return;
		for(int i = 0; i < models.size(); i++){
			// The place is the 1-based list position as text; for example, the third entry gets
			// "3".
			models.get(i).setPlace((i + 1) + "");
		}
	}

	public void setMyProfit(HistoryOfBet historyOfBet) {
		this.historyOfBet = historyOfBet;
		if (myStand != null) {
			if (historyOfBet != null) {
				// Total earnings become a string; with no history record the earnings show as "0".
				myStand.setEarn((historyOfBet.getTotalEarn() + ""));
			} else {
				myStand.setEarn("0");
			}
		}

	}

	private void setMyPlace(ArrayList<ProfitStand> models) {
		if(myStand == null || models == null || models.size() == 0)
			return;
		User me = myStand.getUser();
		for (int i = 0; i < models.size(); i++) {
			User other = models.get(i).getUser();
			if (me != null && me.uid != null && other != null && other.uid != null && me.uid.equals(other.uid)) {
				// If several entries match, the last one wins; with no match the place is left
				// unset.
				myStand.setPlace((i + 1) + " ");
			}
		}
	}


	void getLog(){ // 获取本竞猜的 所有竞猜记录
		GameBetHotRequest getGameBetRequest = new GameBetHotRequest(new DealGetCurremtBetHistory(),
				GameBetHotRequest.getHistroyOfSingleBet(betId, CosApp.getToken(), 100, 0));
		mRequestQuee.add(getGameBetRequest);
	}
	private class DealGetCurremtBetHistory implements RequestHandler<BetList> {

		@Override
		public void onResponse(BetList response) {
			if (response != null && response.getRes() != null && response.getRes().size() != 0) {
				// Only the first history record is used as the user's result for this bet.
				setMyProfit(response.getRes().get(0));
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(mActivity, error.getMessage());
		}
	}
}
