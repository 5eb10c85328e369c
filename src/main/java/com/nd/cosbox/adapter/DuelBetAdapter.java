/*
 * Renders each bet of a duel as a row showing its title and status, its two options with the share
 * of people on each side, and a progress bar. The option whose title matches the start team's name
 * goes on the left. Each bind queues a history request whose handler fills in the money staked on
 * each side. getChildData() with no arguments fetches the order list for curBet and expands
 * lyCurChild with a height animation built by show(). setStartTeam must be called before binding
 * any bet with two or more options, because getView reads startTeam.getName().
 */
package com.nd.cosbox.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GameBetHotRequest;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetList;
import com.nd.cosbox.business.graph.model.BetOption;
import com.nd.cosbox.business.graph.model.HistoryOfBet;
import com.nd.cosbox.business.graph.model.Order;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.CalUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.widget.CustomProgress;
import com.nd.cosbox.widget.DuelXiazhuPopupWindow;
import com.nd.cosbox.widget.GameBetDialog;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 对战的竞猜列表
 * 
 */
public class DuelBetAdapter extends BaseListAdapter<Bet>{

	/**
	 * Used to inflate rows and read resources, and cast to Activity by the side click listeners,
	 * so it must be an Activity whenever a game user exists.
	 */
	private Context context;
	/**
	 * One queue is shared by every history request and by the wager popup.
	 */
	RequestQueue mRequestQuee;
	/**
	 * ivMore, lyCurChild and curBet are read only by the no-argument getChildData(), which does
	 * nothing while lyCurChild or curBet is null.
	 */
	private ImageView ivMore;
	private LinearLayout lyCurChild;
	private Bet curBet;
	/**
	 * Dereferenced in getView for any bet with at least two options.
	 */
	private Team startTeam;
	
	public DuelBetAdapter(Context content, RequestQueue mRequestQuee) {
		this.mRequestQuee = mRequestQuee;
		this.context = content;
	}

	@Override
	public View getView(int groupPosition, View convertView, ViewGroup parent) {
		
		// A recycled row keeps its holder in the view tag, so lookups run only on first inflation.
		BetViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_duel_bet_parent, null);
			holder = new BetViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (BetViewHolder) convertView.getTag();
		}
		final Bet model = (Bet) mData.get(groupPosition);
		BetOption  optionleft;
		BetOption optionright;
		if (model != null) {
			holder.tvTitle.setText(model.getShortName());
			int state = model.getStatus();
			// Only status -1 enables both sides for betting. Every other status disables them, and
			// the state label appears for every status except -1 and 0; for example, status 0
			// gives disabled sides with no label.
			if(state == -1){
				holder.tvState.setVisibility(View.GONE);
				holder.tvLeftBet.setEnabled(true);
				holder.tvRightBet.setEnabled(true);
				holder.rlLeft.setEnabled(true);
				holder.rlRight.setEnabled(true);
			}else{
				if(state != 0){
					holder.tvState.setVisibility(View.VISIBLE);
				}else{
					holder.tvState.setVisibility(View.GONE);
				}
				holder.tvLeftBet.setEnabled(false);
				holder.tvRightBet.setEnabled(false);
				holder.rlLeft.setEnabled(false);
				holder.rlRight.setEnabled(false);
			}
			
			// Stays null when a bet has fewer than two options. The history handler then matches
			// no order to the right side and counts all money as left.
			optionright = null;
			if(model.getBetOptions() != null && model.getBetOptions().size()>= 2){
				
				optionleft = model.getBetOptions().get(0);
				// The first option stays on the left only if its title equals the start team's
				// name; otherwise the two are swapped. For example, with options [B, A] and start
				// team A, left is A (index 1) and right is B (index 0). If neither title matches,
				// the order is still swapped.
				if(startTeam.getName().equals(optionleft.getTitle())){
					optionright = model.getBetOptions().get(1);
				}else{
					optionleft = model.getBetOptions().get(1);
					optionright = model.getBetOptions().get(0);
				}
				// Total people on both sides, used as the denominator for the labels and the bar.
				int max = optionleft.getPeople() + optionright.getPeople();
				 holder.tvLeftName.setText(optionleft.getTitle());
				 holder.tvRightName.setText(optionright.getTitle());
				 // With nobody on either side, both labels are blank and the bar is set to 1 of 2.
				 if(max == 0){	
	
					 holder.tvLeftRate.setText("");
					 holder.tvRightRate.setText("");
					 holder.progress.setPercent(1, 2);
				 }else{
					 // If one side has zero people, its label is fixed at 0% and the bar is set to
					 // 1/100 or 99/100 instead of an exact 0 or 100.
					 if(optionleft.getPeople() == 0){
						 holder.tvLeftRate.setText("0%");
						 holder.tvRightRate.setText("100%");
						 holder.progress.setPercent(1, 100);
					 }else if(optionright.getPeople() == 0){
						 holder.tvLeftRate.setText("100%");
						 holder.tvRightRate.setText("0%");
						 holder.progress.setPercent(99, 100);
					 }else{
						// Left share from CalUtils.div(left, max, 2), multiplied by 100 and passed
						// through subZeroAndDot. parseInt needs the result to be a whole-number
						// string. For example, if div gives 0.25 for 1 of 4, the labels read 25%
						// and 75%.
						String num = CalUtils.subZeroAndDot(CalUtils.multiply(String.valueOf(CalUtils.div(optionleft.getPeople(), max, 2)),"100"));
						int curNum = 0;
						if(!StringUtils.isEmpty(num)){
							
							curNum = Integer.parseInt(num);
						}
						 holder.tvLeftRate.setText(curNum + "%");
						 // The right label is the remainder, so the two labels always add up to
						 // 100.
						 holder.tvRightRate.setText((100 - curNum) + "%");
						 // The bar uses the raw counts rather than the rounded percentage.
						 holder.progress.setPercent(optionleft.getPeople(), max);		
					 }

				 }
				 
				 // Click listeners are attached only when a game user is present, because
				 // showXiazhu reads that user's soul gold.
				 if(CosApp.getGameUser() != null){
					 // Final copies are needed so the anonymous listeners can capture the chosen
					 // options.
					 final BetOption finalOptionleft = optionleft;
					 holder.rlLeft.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showXiazhu((Activity) context,model, finalOptionleft);
						}
					});
					 
					 final BetOption finalOptionright = optionright;
					 holder.rlRight.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								showXiazhu((Activity) context,model,  finalOptionright);
							
						}
					});
				 } 
			}else{
				 // With fewer than two options, the listeners and rate labels are cleared and the
				 // bar is set to half.
				 holder.rlLeft.setOnClickListener(null);
				 holder.rlRight.setOnClickListener(null);
				 holder.tvLeftRate.setText("");
				 holder.tvRightRate.setText("");
				 holder.progress.setPercent(1, 2);
			}
			// Every bind queues a network request, and its handler writes the side totals into
			// this holder's text views when the response arrives.
			getChildData(holder.tvLeftTotal, holder.tvRightTotal, holder.tvTotal,optionright,model) ;
		}
	
		return convertView;
	}

	/**
	 * Makes the view visible, then grows its layout height from 0 to height over 500 ms,
	 * reapplying the layout params on each frame.
	 */
	public void show(final View v, int height){
		v.setVisibility(View.VISIBLE);
		ValueAnimator animator = ValueAnimator.ofInt(0, height);
		animator.setDuration(500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				 	int value = (Integer) animation.getAnimatedValue();
	                v.getLayoutParams().height = value;
	                v.setLayoutParams(v.getLayoutParams());
				
			}
		});
		animator.start();
	}
	/**
	 * Reverse of show: shrinks the height to 0 over 500 ms and sets the view to GONE on the frame
	 * whose value is 0.
	 */
	public void dismiss(final View v, int height){
		ValueAnimator animator = ValueAnimator.ofInt(height, 0);
		animator.setDuration(500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				 int value = (Integer) animation.getAnimatedValue();
				 if(value == 0){
					 v.setVisibility(View.GONE);
				 }
				 v.getLayoutParams().height = value;
	                v.setLayoutParams(v.getLayoutParams());
				
			}
		});
		animator.start();
	}
	
	/**
	 * Inflates one order row. The header is shown only on the first row (index 0). Profit appears
	 * only when the order has an option and the bet state is STATE_COUNTED.
	 */
	public View getChildView(ViewGroup parent, int index,Order data,int state) {
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_duel_bet_child, null);
		TextView tvTeamName = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView view = (ImageView) convertView.findViewById(R.id.iv_money_type);
		TextView tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
		TextView tvProfit= (TextView) convertView.findViewById(R.id.tv_sy);
		TextView tvProfitTip = (TextView) convertView.findViewById(R.id.tv_sy_tip);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
		LinearLayout lyHead = (LinearLayout)convertView.findViewById(R.id.ly_head);
		if(index ==0){
			lyHead.setVisibility(View.VISIBLE);
		}else{
			lyHead.setVisibility(View.GONE);
		}
		tvMoney.setText(String.valueOf(data.getMoney()));
		tvTime.setText("" + TimeUtil.format2HumanTime(data.getOrderTimeStamp()));
		BetOption option = data.getBetOption();
		if(option != null){
			tvTeamName.setText(option.getTitle()); 
			if(state == Bet.STATE_COUNTED){
				tvProfitTip.setVisibility(View.VISIBLE);
				tvProfit.setVisibility(View.VISIBLE);
				tvProfit.setText(StringUtils.numberToString(data.getOrderEarn()));
			}else{
				tvProfitTip.setVisibility(View.GONE);
				tvProfit.setVisibility(View.GONE);
			}
		}else{
			tvProfitTip.setVisibility(View.GONE);
			tvProfit.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * Inflates the row showing the bet's total earnings, formatted with
	 * StringUtils.numberToString.
	 */
	public View getChildTotalEarnView(ViewGroup parent, int money) {
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_duel_bet_child_earn, null);
		TextView tvEarn = (TextView) convertView.findViewById(R.id.tv_earn);
		tvEarn.setText(StringUtils.numberToString(money));
		return convertView;
	}

	/**
	 * 获得下注里面的总数等
	 * @param optionright
	 * @param tvRightTotal
	 * @param tvLeftTotal
	 * @param tvTotal
	 */
	public void getChildData(TextView tvLeftTotal,TextView tvRightTotal,TextView tvTotal,BetOption optionright,Bet bet)
	{
		
		// Requests the duel bet history for this bet id. DealBetHistory writes the results into
		// the three given text views.
		GameBetHotRequest getGameBetRequest = new GameBetHotRequest(new DealBetHistory(tvLeftTotal, tvRightTotal,tvTotal, optionright, bet),GameBetHotRequest.getDuelHistroyOfBet(bet.getId()));
		mRequestQuee.add(getGameBetRequest);
	}
	
	/**
	 * 获取显示的详情
	 */
	public void getChildData()
	{
		// Nothing happens until both the current child layout and the current bet are set.
		if(lyCurChild == null || curBet == null)return;
		GameBetHotRequest getGameBetRequest = new GameBetHotRequest(new DealGetCurremtBetHistory(lyCurChild, ivMore,curBet),GameBetHotRequest.getDuelHistroyOfBet(curBet.getId()));
		mRequestQuee.add(getGameBetRequest);
	}
	
	/**
	 * Sums the orders in the first history entry. Orders whose option id equals optionright's
	 * count as right, and all others, including orders with no option, count as left. For example,
	 * 10 on the right, 5 on the left and 3 with no option give a total of 18, right 10 and left 8.
	 */
	private class DealBetHistory implements RequestHandler<BetList>{
		private TextView tvLeftTotal;
		private TextView tvRightTotal;
		private TextView tvTotal;
		private BetOption optionright;
		private Bet bet;
		
		public DealBetHistory(TextView tvLeftTotal, TextView tvRightTotal,TextView tvTotal,BetOption optionright,Bet bet) {
			this.tvLeftTotal = tvLeftTotal;
			this.tvRightTotal = tvRightTotal;
			this.tvTotal = tvTotal;
			this.optionright = optionright;
			this.bet = bet;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			 // Any request failure is only shown as a toast with the error message.
			 CommonUI.toastMessage(context, error.getMessage());
		}

		@Override
		public void onResponse(BetList response) {
			if(response != null){
				ArrayList<HistoryOfBet> historyOfBet = response.getHistoryOfBet();
				if(historyOfBet!= null && historyOfBet.size()>0){
					List<Order> orderList = historyOfBet.get(0).getOrderList();
					if(orderList != null){
						int totalMoney = 0;
						int rightTotalMoney = 0;
						int state = bet.getStatus();
						for(int i = 0; i< orderList.size();i++){
							Order en = orderList.get(i);
							totalMoney += en.getMoney();
							BetOption option = en.getBetOption();
							if(optionright != null && option != null && option.getId().equals(optionright.getId())){
								rightTotalMoney += en.getMoney();
							}
						}
						int leftTotalMoney = totalMoney - rightTotalMoney;
						// The total-earn line is shown only for bets in STATE_COUNTED.
						if(state == Bet.STATE_COUNTED){
							tvTotal.setVisibility(View.VISIBLE);
							tvTotal.setText(context.getResources().getString(R.string.duel_bet_total_money,String.valueOf(historyOfBet.get(0).getTotalEarn())));
						}else{
							tvTotal.setVisibility(View.GONE);
						}
						// A side whose total is zero hides its label instead of showing 0.
						if(leftTotalMoney != 0){
							tvLeftTotal.setVisibility(View.VISIBLE);
							tvLeftTotal.setText(context.getResources().getString(R.string.duel_bet_money,String.valueOf(leftTotalMoney)));
						}else{
							tvLeftTotal.setVisibility(View.GONE);
						}
						if(rightTotalMoney != 0){
							tvRightTotal.setVisibility(View.VISIBLE);
							tvRightTotal.setText(context.getResources().getString(R.string.duel_bet_money,String.valueOf(rightTotalMoney)));
						}else{
							tvRightTotal.setVisibility(View.GONE);
						}
				
					}
				}
				
			}
		}
	}
	
	/**
	 * Rebuilds the expanded order list for one bet, animates it open and records the open state
	 * and height on the bet.
	 */
	private class DealGetCurremtBetHistory implements RequestHandler<BetList>{
		private LinearLayout lyChild;
		private ImageView ivMore;
		private Bet bet;
		public DealGetCurremtBetHistory(LinearLayout lyChild, ImageView ivMore,Bet bet) {
			this.lyChild = lyChild;
			this.ivMore = ivMore;
			this.bet = bet;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			 CommonUI.toastMessage(context, error.getMessage());
		}

		@Override
		public void onResponse(BetList response) {
			if(response != null){
				ArrayList<HistoryOfBet> historyOfBet = response.getHistoryOfBet();
				if(historyOfBet!= null && historyOfBet.size()>0){
					List<Order> orderList = historyOfBet.get(0).getOrderList();
					if(orderList != null){
						int totalEarn = 0;
						int state = bet.getStatus();
						// Cleared first so a repeated response replaces the rows instead of
						// appending duplicates.
						lyChild.removeAllViews();
						for(int i = 0; i< orderList.size();i++){
							Order en = orderList.get(i);	
							totalEarn += en.getOrderEarn();
							lyChild.addView(getChildView(lyChild, i,en,state));
						}
						if(state == Bet.STATE_COUNTED){
							// Added at index 0 so the total earnings appear above the order rows.
							lyChild.addView( getChildTotalEarnView(lyChild, historyOfBet.get(0).getTotalEarn()),0);
						}
						// measure(0, 0) passes UNSPECIFIED specs, which gives the layout's natural
						// height. That height becomes the animation target and is stored on the
						// bet by setCurHeight.
						lyChild.measure(0,0);
						int height = lyChild.getMeasuredHeight();
						show(lyChild, height);
						bet.setOpen(true);
						ivMore.setImageResource(R.drawable.icon_up);
						bet.setCurHeight(height);
	
					}else{
						// A history entry without an order list leaves the bet closed and the
						// arrow pointing down.
						bet.setOpen(false);
						ivMore.setImageResource(R.drawable.icon_down);
					}
				}else{
					// An empty history also leaves the bet closed and shows a toast.
					bet.setOpen(false);
					ivMore.setImageResource(R.drawable.icon_down);
					 CommonUI.toastMessage(context, R.string.duel_bet_record);
				}
			}
		}
	}
	/**
	 * 显示竞猜填写界面界面
	 * @param activity
	 */
	public void showXiazhu(Activity activity,Bet bet,BetOption betOption){
		// Assumes a game user exists; the only callers are listeners attached when one did.
		// Nonzero soul gold opens the wager popup centred over the window's decor view, and zero
		// shows a dialog instead.
		if(CosApp.getGameUser().getSoulGold() != 0){
			DuelXiazhuPopupWindow window = new DuelXiazhuPopupWindow(activity,bet,betOption,mRequestQuee);
			window.showAtLocation(activity, activity.getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}else{
			GameBetDialog dialog = new GameBetDialog(context);
			dialog.setTitle(context.getResources().getString(R.string.dialog_gamebet_1));
			dialog.show();
		}
		
	
	}
	 
	
	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	class BetViewHolder {
		TextView tvLeftName;
		TextView tvRightName;
		TextView tvState;
		TextView tvTitle;
		TextView tvLeftBet;
		TextView tvRightBet;
		TextView tvLeftRate;
		TextView tvRightRate;
		TextView tvTotal;
		TextView tvLeftTotal;
		TextView tvRightTotal;
		ImageView ivMore;
		CustomProgress progress;
		LinearLayout lyChild;
		RelativeLayout rlLeft;
		RelativeLayout rlRight;
		public BetViewHolder(View convertView) {
			tvLeftName = (TextView) convertView.findViewById(R.id.tv_left_name);
			tvRightName = (TextView) convertView.findViewById(R.id.tv_right_name);
			tvState = (TextView) convertView.findViewById(R.id.tv_state);
			tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			tvLeftBet = (TextView) convertView.findViewById(R.id.tv_left_bet);
			tvRightBet = (TextView) convertView.findViewById(R.id.tv_right_bet);
			tvLeftRate = (TextView) convertView.findViewById(R.id.tv_left_rate);
			tvRightRate = (TextView) convertView.findViewById(R.id.tv_right_rate);
			tvTotal = (TextView) convertView.findViewById(R.id.tv_total);
			tvLeftTotal = (TextView) convertView.findViewById(R.id.tv_left_total);
			tvRightTotal = (TextView) convertView.findViewById(R.id.tv_right_total);
			ivMore = (ImageView) convertView.findViewById(R.id.iv_top);
			progress = (CustomProgress) convertView.findViewById(R.id.pb_progress);
			lyChild = (LinearLayout) convertView.findViewById(R.id.ll_item_bet);
			rlLeft = (RelativeLayout) convertView.findViewById(R.id.rl_left);
			rlRight = (RelativeLayout) convertView.findViewById(R.id.rl_right);
		}
	}

	/**
	 * Triggers a full rebind so every row reorders its options against the new start team.
	 */
	public void setStartTeam(Team startTeam) {
		this.startTeam = startTeam;
		this.notifyDataSetChanged();
	}

}
