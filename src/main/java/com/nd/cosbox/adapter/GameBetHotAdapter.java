/*
 * Adapter that shows a list of bets, one row per bet, each row made of a match header and a single
 * bet child view. getView inflates a fresh row and fills the header through ViewMatchHolder, using
 * the bet's own name and short name when the bet has no match. It then builds the child with
 * getChildView, which stores the bet, match and positions as view tags. The shared
 * ClickOpenBetDetail reads those tags back to open GuessDetailActivity.
 */
package com.nd.cosbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.GuessDetailActivity;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.viewholder.NewViewBetHolder;
import com.nd.cosbox.viewholder.ViewMatchHolder;

import java.util.ArrayList;

public class GameBetHotAdapter extends BaseAdapter {

	ArrayList<Bet> data ;
	public GameBetHotAdapter(ArrayList<Bet> beanList) {
		this.data = beanList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return data == null ? 0 : data.size();
	}
	
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int groupPosition, View convertView, ViewGroup parent) {
		Bet Bet = (Bet)data.get(groupPosition);
		Match model = Bet.getMatch();
		
		//初始化组布局
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		// A new row is inflated on each call and the passed convertView is dropped, so the addView
		// below always goes into an empty container rather than stacking onto a recycled row.
		convertView = layoutInflater.inflate(R.layout.item_guess_new, null);
		
		//圆环先隐藏
		ImageView iv_ring = (ImageView)convertView.findViewById(R.id.iv_ring);
		iv_ring.setVisibility(View.GONE);
		//需要添加子布局
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_item_bet);
		
		LinearLayout layout_match = (LinearLayout) convertView.findViewById(R.id.layout_match);
		ViewMatchHolder matchHolder = new ViewMatchHolder(layout_match);
		matchHolder.setHotListData(model);
		
		// Without a match, the header falls back to the bet's name and short name, in the bet
		// title colour.
		if(model==null){
			matchHolder.tvItemName.setTextColor(CosApp.mCtx.getResources().getColor(R.color.bet_title_color));
			matchHolder.tvItemRound.setTextColor(CosApp.mCtx.getResources().getColor(R.color.bet_title_color));
			matchHolder.tvItemName.setText(Bet.getName());
			matchHolder.tvItemRound.setVisibility(View.VISIBLE);
			matchHolder.tvItemRound.setText(Bet.getShortName());
		}
		
		//组装数据，添加子布局
		ArrayList<Bet> bets = new ArrayList<Bet>();
		bets.add(Bet);
		// The bet is wrapped in a one-element list so it can go through getChildView at index 0;
		// -1 is passed as the group position because this list has no groups.
		ll.addView(getChildView(0, ll, bets, model, -1));
		
		return convertView;
	}
	
	public View getChildView(int position, ViewGroup parent, 
			ArrayList<Bet> data, Match match, int groupPosition) {
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		View convertView;
		Bet bet = data.get(position);
		// A null bet gets the no-data layout, with no tags and no click listener.
		if(bet!=null){
			NewViewBetHolder baseHolder = new NewViewBetHolder(parent);
			if(match != null) { 
				baseHolder.setData(bet, match);
			}
			// When match is null the holder's view is used without setData being called.
			convertView = baseHolder.convertView;
			//点击方法和tag数据
			baseHolder.convertView.setTag(bet);
			convertView.setTag(R.string.guess_detail_match, match);
			convertView.setTag(R.string.guess_bet_child_position, position);
			convertView.setTag(R.string.guess_bet_group_position, groupPosition);
			convertView.setOnClickListener(clickOpenBetDetail);
		}else{
			convertView = layoutInflater.inflate(R.layout.item_guess_child_nodata, null);
		}
		return convertView;
	}
	
	/**
	 * One listener instance is shared by all child views; it keeps no state of its own and reads
	 * everything from the clicked view's tags.
	 */
	ClickOpenBetDetail clickOpenBetDetail = new ClickOpenBetDetail();
	class ClickOpenBetDetail implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bet bet = (Bet)v.getTag();
			Match match = (Match)v.getTag(R.string.guess_detail_match);
			int gourpPosition = (Integer)v.getTag(R.string.guess_bet_group_position);
			int childPosition = (Integer)v.getTag(R.string.guess_bet_child_position);
			GuessDetailActivity.start(v.getContext(), match, bet, gourpPosition, childPosition);
		}
	}

}
