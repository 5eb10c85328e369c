/*
 * Binds one order row: option title, odds, stake with a currency icon, computed profit and
 * optional content text. setData stores the Bet and its status in fields and tags the follow
 * button with the Order and the Bet. A tap on that button goes through ClickXiaZhua, which may
 * first show a nickname dialog, then calls showXiazhu. showXiazhu picks a betting popup based on
 * which of the user's two balances is nonzero, or shows GameBetDialog when both are zero.
 */
package com.nd.cosbox.viewholder;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetOption;
import com.nd.cosbox.business.graph.model.Order;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.GameBetDialog;
import com.nd.cosbox.widget.NinameDialog;
import com.nd.cosbox.widget.SelectXiazhuTypePopupWindow;
import com.nd.cosbox.widget.XiazhuPopupWindow;

import java.text.DecimalFormat;

public class ViewOldDriverHolder extends ViewBaseHolder {
	TextView name;
	TextView rate;
	TextView money;
	TextView profit;
	public View convertView;
	TextView mTvGen;
	TextView mTvGenContent;
	private Activity mActivity;

	/**
	 * Holds the last non-null bet status; when setData gets a null bet, this keeps the previous
	 * value, or 0 on a fresh holder.
	 */
	private int state;

	public ViewOldDriverHolder(ViewGroup parent) {
		super(parent);
		// The parent's context must be an Activity or this cast throws; the popups and dialogs
		// need it.
		mActivity = (Activity)parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		convertView = inflater.inflate(R.layout.item_olddriver_log, null);
		name = (TextView) convertView.findViewById(R.id.tv_team_name);
		money = (TextView) convertView.findViewById(R.id.tv_team_money);
		profit = (TextView) convertView.findViewById(R.id.tv_team_profit);
		rate = (TextView) convertView.findViewById(R.id.tv_team_name_rate);
		mTvGen = (TextView) convertView.findViewById(R.id.tv_order_gen);
		mTvGenContent = (TextView) convertView.findViewById(R.id.tv_gen_content);
		mTvGen.setOnClickListener(new ClickXiaZhua());
	}

	public void setData(Order orderObj, Bet bet) {
		// bet is kept so showXiazhu can pass it to the popups later.
		this.bet = bet;
		if (bet != null) {
			state = bet.getStatus();
		}
		if (state == Bet.STATE_START) {
			mTvGen.setEnabled(true);
		} else {
			mTvGen.setEnabled(false);
		}
		// The untagged slot holds the Order that the click handler casts back; the keyed slot
		// holds the Bet.
		mTvGen.setTag(orderObj);
		mTvGen.setTag(R.string.tag_model, bet);
		DecimalFormat df = new DecimalFormat("#");

		if (orderObj != null) {
			if (orderObj.getBetOption() != null) {
				name.setText(orderObj.getBetOption().getTitle() + "");
			}

			if (!StringUtils.isEmptyNull(orderObj.getContent())) {
				mTvGenContent.setText(orderObj.getContent());
				mTvGenContent.setVisibility(View.VISIBLE);
			} else {
				mTvGenContent.setVisibility(View.GONE);
			}

			// Profit is odds times stake truncated toward zero; for example, odds 2.35 and money
			// 10 give 23.5, shown as 23.
			int profitnum = (int) (orderObj.getOdds() * orderObj.getMoney());
			profit.setText(df.format(profitnum) + "");

			// 在结束时,如果投注错误,收益为0
			if (state == Bet.STATE_COUNTED) {
				BetOption option = orderObj.getBetOption();
				// In the counted state, a wrong option forces the profit to 0; correct options
				// keep the computed value.
				if (option != null && !option.isCorrect()) {
					profit.setText("0");
				}
			}
			money.setText(orderObj.getMoney() + "");
			// Cost 1 shows the icon_hunbi icon; any other value shows icon_zhichiquan.
			if (orderObj.getCost() == 1) {
				money.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hunbi, 0, 0, 0);
			} else {
				money.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zhichiquan, 0, 0, 0);
			}
			rate.setText(orderObj.getOdds() + "");
		}

	}

	private class ClickXiaZhua implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Depends on setData having tagged the view with an Order; its option is passed to
			// showXiazhu.
			if(CosApp.getGameUser() != null){
			final Order order = (Order) v.getTag();
			if(CosApp.getGameUser() != null){
				// 修改过昵称，直接下注，没有，则弹出修改昵称框
				if (CommonUI.checkNiNameAlterOrNot(mActivity)) {
					// When checkNiNameAlterOrNot returns true, the dialog is shown and showXiazhu
					// runs only if the callback reports true.
					NinameDialog dialog = new NinameDialog(mActivity, (new NinameDialog.CallBack() {

						@Override
						public void isDismiss(boolean isDis) {
							if (isDis) {
								showXiazhu(order.getBetOption());
							}
						}

					}));
					dialog.show();
				} else {
					showXiazhu(order.getBetOption());
				}
			}
			}
		}

	}

	public void showXiazhu(BetOption betOption) {
		// Both balances nonzero opens the type selector. Otherwise the single nonzero balance
		// picks XiazhuPopupWindow with mode 1 (soul gold) or 0 (account), and both zero shows
		// GameBetDialog.
		if (CosApp.getGameUser().getAccount() != 0 && CosApp.getGameUser().getSoulGold() != 0) {
			SelectXiazhuTypePopupWindow window = new SelectXiazhuTypePopupWindow(mActivity, bet, betOption,
				CosApp.getInstance().requestQueue);
        	window.showAtLocation(mActivity, mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		} else {
			if(CosApp.getGameUser().getSoulGold() != 0){
				XiazhuPopupWindow window = new XiazhuPopupWindow(mActivity, bet, betOption,
					CosApp.getInstance().requestQueue, 1);
	        	window.showAtLocation(mActivity, mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			} else if(CosApp.getGameUser().getAccount() != 0){
				XiazhuPopupWindow window = new XiazhuPopupWindow(mActivity, bet, betOption,
					CosApp.getInstance().requestQueue, 0);
	        	window.showAtLocation(mActivity, mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			} else {
				GameBetDialog gbd = new GameBetDialog(mActivity);
				gbd.show();
			}
		}
	}

	private Bet bet;
}
