/*
 * Shows a user's bet history. Each HistoryOfBet row has the bet's title, a state badge, total
 * earnings, match or bet details and an expandable list of the user's orders. The type given at
 * construction picks the mode: 0 binds match data and opens GuessDetailActivity, any other value
 * binds the bet itself and opens DuelBetDetailActivity, and type 1 also hides the odds and profit
 * columns in order rows. Expansion follows each Bet's isOpen flag, which setShowHistroyState reads
 * when a row is bound and ClickBetOpenState flips on tap. Positions reach the shared click
 * listeners through view tags set in getView.
 */
package com.nd.cosbox.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.DuelBetDetailActivity;
import com.nd.cosbox.activity.GuessDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetOption;
import com.nd.cosbox.business.graph.model.HistoryOfBet;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.Order;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.cosbox.viewholder.ViewMatchHolder;
import com.nd.thirdlibs.ndvolley.RequestQueue;

import java.util.ArrayList;

public class GuessLogAdapterNew extends BaseListAdapter<HistoryOfBet> {
    public RequestQueue mRequestQuee;
    /**
     * A value of 0 selects match-based rows and GuessDetailActivity; any other value selects
     * bet-based rows and duel details.
     */
    private int type;

    // drops histories without a bet before counting
    @Override
    public int getCount() {
        // Removes histories with no bet from mData itself, stepping i back after each removal so
        // the element shifted into slot i is checked too. For [A without bet, B], it removes A, i
        // becomes -1, and then index 0 checks B. Positions used by getView and the click listeners
        // therefore refer to the filtered list.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getBet() == null){
                mData.remove(i);
                i--;
            }
        }
        return super.getCount();
    }

    public GuessLogAdapterNew(RequestQueue mRequestQueue, int type) {
        this.mRequestQuee = mRequestQueue;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder and row are inflated on every call and convertView is not reused, so each
        // row starts from the layout's defaults.
        BetLogViewHolder betLogViewHolder = new BetLogViewHolder(parent);
        View convertView1 = betLogViewHolder.convertView;

        HistoryOfBet historyOfBet = mData.get(position);
        if (historyOfBet != null) {
            Bet bet =  historyOfBet.getBet();
            // A history without a bet is returned as the bare inflated row.
            if(bet == null){
                return convertView1;
            }
            setTvStateViewData(betLogViewHolder,  bet.getStatus());
            // The toggle carries its holder so ClickBetOpenState can reach the row's views and,
            // through convertView's tag, its position.
            betLogViewHolder.matchHolder.llBetShowState.setTag(betLogViewHolder);
            // The plain tag holds the adapter position as an Integer, which both click listeners
            // read back. The keyed tags carry the match and group position for the detail screen,
            // with -1 as the child position for a whole-bet row.
            convertView1.setTag(position);
            convertView1.setTag(R.string.guess_detail_match, historyOfBet.getBet().getMatch());
            convertView1.setTag(R.string.guess_bet_child_position, -1);
            convertView1.setTag(R.string.guess_bet_group_position, position);
            convertView1.setOnClickListener(clickOpenBetDetail);
            betLogViewHolder.tvCount.setText("" + historyOfBet.getTotalEarn());
            betLogViewHolder.tvGameTitle.setText(historyOfBet.getBet().getShortName());
            if(type == 0) {
                betLogViewHolder.matchHolder.setData(bet.getMatch());
            }else{
                betLogViewHolder.matchHolder.setData(bet);
            }

            betLogViewHolder.tvMatchTime.setVisibility(View.VISIBLE);
            // The end time comes from the match when there is one, or else from the bet while it
            // is in STATE_START; otherwise the time is hidden but keeps its space.
            if( bet.getMatch() != null) {
                betLogViewHolder.tvMatchTime.setText(TimeUtil.timestamp2String(bet.getMatch().getEndTime()));
            }else if(bet.getStatus() == Bet.STATE_START){
                betLogViewHolder.tvMatchTime.setText(TimeUtil.timestamp2String(bet.getEndTime()));
            }else {
                betLogViewHolder.tvMatchTime.setVisibility(View.INVISIBLE);
            }
            // Runs after state and match data are bound, since it may fill ll with order rows.
            setShowHistroyState(betLogViewHolder, historyOfBet);
            betLogViewHolder.matchHolder.llBetShowState.setOnClickListener(clickBetOpenState);
        }

        return convertView1;
    }

    void setShowHistroyState(BetLogViewHolder betLogViewHolder, HistoryOfBet historyOfBet) {
        // With no orders there is nothing to expand, so the toggle is hidden entirely.
        if (historyOfBet.getOrderList() == null || historyOfBet.getOrderList().size() == 0) {
            betLogViewHolder.matchHolder.tvBetShowState.setBackgroundResource(R.drawable.icon_down);
            betLogViewHolder.matchHolder.tvBetShowState.setVisibility(View.GONE);

        } else {

            if(historyOfBet.getBet() != null) {

                Bet bet = historyOfBet.getBet();
                // An isOpen value of true leaves the order list collapsed; false fills and shows
                // it.
                if (bet.isOpen()) {
                    betLogViewHolder.ll.setVisibility(View.GONE);
                    betLogViewHolder.matchHolder.tvBetShowState.setBackgroundResource(R.drawable.icon_down);
                } else {
                    fillOrdersToViewLL(historyOfBet.getOrderList(), betLogViewHolder, bet);
                    betLogViewHolder.matchHolder.tvBetShowState.setBackgroundResource(R.drawable.icon_up);
                }
            }

        }
    }

    /**
     * Builds one row for orderList[position]. The cost picks the currency icon, and the odds print
     * with two decimals, so 1.5 becomes "1.50". Profit shows the order's earnings, but once the
     * bet is counted it is replaced by "0" when the chosen option was not correct or is missing.
     */
    View getChildView(int position, ViewGroup parent,ArrayList<Order> orderList, Bet bet) {
        BetLogChildViewHolder betLogChildViewHolder = new BetLogChildViewHolder(parent);
        if(orderList == null){
          return betLogChildViewHolder.convertView;
        }
        Order order = orderList.get(position);
        if (order != null) {

            showMoneyView(betLogChildViewHolder.tvMoney,order.getMoney(),order.getCost());

            String str = String.format("%.2f", order.getOdds());
            betLogChildViewHolder.tvOdds.setText(str);
            betLogChildViewHolder.tvTime.setText("" + TimeUtil.format2HumanTime(order
                    .getOrderTimeStamp()));

            BetOption betOption = order.getBetOption();

            betLogChildViewHolder.tvProfit.setText(StringUtils.numberToString(order.getOrderEarn()));
            if (betOption != null) {
                betLogChildViewHolder.tvTeamName.setText("" + betOption.getTitle());
                betLogChildViewHolder.tvProfit.setText(StringUtils.numberToString(order.getOrderEarn()));
            }

            if (bet != null && bet.getStatus() == Bet.STATE_COUNTED) {
                betLogChildViewHolder.tvProfit.setVisibility(View.VISIBLE);
                if (betOption != null && betOption.isCorrect()) {
                    betLogChildViewHolder.tvProfit.setText(StringUtils.numberToString(order.getOrderEarn()));
                } else {
                    betLogChildViewHolder.tvProfit.setText("0");
                }
            }
        }
        return betLogChildViewHolder.convertView;
    }


    @TargetApi(21)
    void showMoneyView(TextView view, int money,int cost){
        view.setText("X"+money);
        int img ;
        int colorId;
        if(cost == 1){
            img = R.drawable.icon_hunbi;
            colorId = R.color.username_color;
        }else{
            img = R.drawable.icon_zhichiquan;
            colorId = R.color.main_tab_selected;

        }
        view.setTextColor(view.getContext().getResources().getColor(colorId));

        view.setCompoundDrawablesWithIntrinsicBounds(img, 0, 0, 0);

    }

    void setTvStateViewData(BetLogViewHolder betLogViewHolder, int state) {
        TextView view = betLogViewHolder.tvState;
        TextView tvPayBack = betLogViewHolder.tvPayBack;
        // The pay-back label is hidden first, and only STATE_CANCEL shows it again; the count area
        // is hidden for every state before counting.
        tvPayBack.setVisibility(View.GONE);
        if (state == Bet.STATE_BEFORE) {
            betLogViewHolder.rlCount.setVisibility(View.GONE);
            ViewUtils.setBtn(view, R.string.unstarted, R.drawable.icon_statue_before, 0);
        }
        else if (state == Bet.STATE_START) {
            betLogViewHolder.rlCount.setVisibility(View.GONE);
            ViewUtils.setBtn(view, R.string.bet_start, R.drawable.icon_statue_ing, 0);
            betLogViewHolder.tvCountLabel.setText(R.string.evaluate_profit);
        } else if (state == Bet.STATE_COUNTING) {
            betLogViewHolder.rlCount.setVisibility(View.GONE);
            ViewUtils.setBtn(view, R.string.bet_countting, R.drawable.icon_statue_countting, 0);
        }else if (state == Bet.STATE_COUNTED) {
            ViewUtils.setBtn(view, R.string.bet_end, R.drawable.icon_statue_end, 0);
        }else  if (state == Bet.STATE_CANCEL) {
            ViewUtils.setBtn(view, R.string.bet_cancel, R.drawable.icon_statue_end, 0);
            tvPayBack.setVisibility(View.VISIBLE);
            betLogViewHolder.tvCount.setVisibility(View.GONE);
            betLogViewHolder.tvCountLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the expanded list. It adds one header row that reuses the child layout, with label
     * texts in a muted color and no currency icon, followed by one row per order. removeAllViews
     * runs first so expanding again does not stack duplicate rows.
     */
    void fillOrdersToViewLL(ArrayList<Order> orderList, BetLogViewHolder betLogViewHolder, Bet bet) {
        if(orderList != null) {
            BetLogChildViewHolder betLogChildViewHolder = new BetLogChildViewHolder(betLogViewHolder.ll);
            betLogChildViewHolder.tvTeamName.setTextColor(betLogViewHolder.ll.getContext().getResources().getColor(R.color.search_box_tv));
            betLogChildViewHolder.tvOdds.setTextColor(betLogViewHolder.ll.getContext().getResources().getColor(R.color.search_box_tv));
            betLogChildViewHolder.tvProfit.setTextColor(betLogViewHolder.ll.getContext().getResources().getColor(R.color.search_box_tv));
            // The profit header appears only for counted bets, the same case in which order rows
            // force their profit visible.
            if (bet.getStatus() == Bet.STATE_COUNTED) {
                betLogChildViewHolder.tvProfit.setVisibility(View.VISIBLE);
                betLogChildViewHolder.tvProfit.setText(R.string.game_guess_detail_sy);
            }

            betLogChildViewHolder.tvMoney.setCompoundDrawables(null, null, null, null);
            betLogChildViewHolder.tvMoney.setTextColor(betLogViewHolder.ll.getContext().getResources().getColor(R.color.search_box_tv));
            // Type 1 labels the money column with one string, and every other type with another.
            if (type == 1) {
                betLogChildViewHolder.tvMoney.setText(R.string.hunbi_xs_dialog_hb);
            } else {
                betLogChildViewHolder.tvMoney.setText(R.string.game_guess_detail_hbzcq);
            }

            betLogChildViewHolder.vLine.setVisibility(View.GONE);
            betLogViewHolder.ll.removeAllViews();
            betLogViewHolder.ll.setVisibility(View.VISIBLE);
            betLogViewHolder.ll.addView(betLogChildViewHolder.convertView);

            for (int i = 0; i < orderList.size(); i++) {
                betLogViewHolder.ll.addView(getChildView(i, betLogViewHolder.ll, orderList, bet));
            }
        }
    }


    ClickBetOpenState clickBetOpenState = new ClickBetOpenState();
    class ClickBetOpenState implements  View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Relies on getView having tagged the toggle with its holder and the row with an
            // Integer position; a missing tag would throw on the cast or unboxing.
            BetLogViewHolder betLogViewHolder = (BetLogViewHolder) v.getTag();
            int position = (int)betLogViewHolder.convertView.getTag();
            HistoryOfBet historyOfBet = mData.get(position);
            Bet bet = historyOfBet.getBet();
            // Tapping a collapsed row (isOpen true) expands and fills it, while tapping an
            // expanded one hides ll. The flag is kept on the Bet, so the choice holds when the row
            // is rebuilt.
            if (bet.isOpen()) {
                betLogViewHolder.matchHolder.tvBetShowState.setBackgroundResource(R.drawable.icon_up);
                bet.setOpen(false);
                fillOrdersToViewLL(historyOfBet.getOrderList(), betLogViewHolder, bet);
            } else {

                betLogViewHolder.ll.setVisibility(View.GONE);
                betLogViewHolder.matchHolder.tvBetShowState.setBackgroundResource(R.drawable.icon_down);
                bet.setOpen(true);
            }
        }
    }

    ClickOpenBetDetail clickOpenBetDetail = new ClickOpenBetDetail();
    class ClickOpenBetDetail implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // These values are unboxed from the tags set in getView.
            int from_position = (int)v.getTag();
            Bet bet = mData.get(from_position).getBet();
            Match match = (Match)v.getTag(R.string.guess_detail_match);
            int gourpPosition = (int)v.getTag(R.string.guess_bet_group_position);
            int childPosition = (int)v.getTag(R.string.guess_bet_child_position);
            if (type == 0) {
                GuessDetailActivity.start(v.getContext(), match, bet, gourpPosition, childPosition);
            }else{
                // In non-zero modes only bets with a duel open a detail screen; other taps do
                // nothing.
                if (bet.getDuel() != null) {
                    DuelBetDetailActivity.startActivity(v.getContext(), bet.getDuel().getId());
                }
            }
        }
    }

    /**
     * Inflated with a null parent so the caller can add the view to ll. Type 1 hides the odds and
     * profit columns while keeping their space.
     */
    class BetLogChildViewHolder {
        View convertView;
        TextView tvTeamName;
        View vLine;
        TextView tvOdds;
        TextView tvMoney;
        TextView tvProfit;
        TextView tvTime;


        public BetLogChildViewHolder(View parent) {
            Context context = parent.getContext();
            LayoutInflater layoutInflater = LayoutInflater.from( context );
            convertView = layoutInflater.inflate(R.layout.item_guess_log_child, null);
            tvTeamName = (TextView) convertView.findViewById(R.id.tv_option_name);
            vLine = (View) convertView.findViewById(R.id.v_line);
            tvOdds = (TextView) convertView.findViewById(R.id.tv_odds);
            tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            tvProfit = (TextView) convertView.findViewById(R.id.tv_profit);
            tvTime = (TextView) convertView.findViewById(R.id.tv_time);

            if(type == 1){
                tvProfit.setVisibility(View.INVISIBLE);
                tvOdds.setVisibility(View.INVISIBLE);
            }else {
                tvProfit.setVisibility(View.VISIBLE);
                tvOdds.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds one bet row. matchHolder wraps the match section and owns the toggle views used by the
     * expand listener.
     */
    class BetLogViewHolder {
        View convertView;
        TextView tvMatchTime;
        TextView tvGameTitle;
        TextView tvState;
        final LinearLayout ll;
        LinearLayout llMatch;

        RelativeLayout rlCount;
        TextView tvCount;
        TextView tvCountLabel;
        TextView tvPayBack;
        ViewMatchHolder matchHolder;

        public BetLogViewHolder(ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.item_guess_log_new, null);
            tvMatchTime = (TextView) convertView.findViewById(R.id.tv_match_time);
            tvGameTitle = (TextView) convertView.findViewById(R.id.tv_bet_log_title);
            tvState = (TextView) convertView.findViewById(R.id.tv_item_guess_child_state);
            ll = (LinearLayout) convertView.findViewById(R.id.ll_item_bet);
            llMatch = (LinearLayout) convertView.findViewById(R.id.layout_match);
            rlCount = (RelativeLayout) convertView.findViewById(R.id.rl_count);
            tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            tvCountLabel = (TextView) convertView.findViewById(R.id.tv_count_label);
            tvPayBack = (TextView) convertView.findViewById(R.id.pay_back);
            matchHolder = new ViewMatchHolder(llMatch);

        }
    }
}
