/*
 * Lists a user's bet orders, one row per Order. Each row shows the option title, the stake with an
 * icon for its cost type, the odds, optional content, and a payout worked out from odds times
 * stake. The public state field, set by the caller, decides whether losing options show a zero
 * payout. Each row is inflated fresh on every getView call, with no view reuse.
 */
package com.nd.cosbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.Order;
import com.nd.cosbox.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BetOrderLogAdapter extends BaseListAdapter<Order> {

    /**
     * Bet state set by the owner. Only Bet.STATE_COUNTED changes what getView shows.
     */
    public int state;

    public BetOrderLogAdapter(ArrayList<Order> orders) {
        // Uses the caller's list directly as the backing data.
        this.mData = orders;
    }

    public BetOrderLogAdapter() {
        super();
    }

    @Override
    public int getCount() {
        // A null data list is reported as an empty list.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_bet_log, null);
        TextView name = (TextView) view.findViewById(R.id.tv_team_name);
        TextView money = (TextView) view.findViewById(R.id.tv_team_money);
        TextView profit = (TextView) view.findViewById(R.id.tv_team_profit);
        TextView rate = (TextView) view.findViewById(R.id.tv_team_name_rate);
        TextView mTvContent = (TextView)view.findViewById(R.id.tv_guess_content);

        Order model = mData.get(position);
        // The "#" pattern prints the payout with no decimal places.
        DecimalFormat df = new DecimalFormat("#");
        if(model!=null){
            // The content row is hidden when the content is null or empty and shown otherwise.
            // Both branches set visibility explicitly.
            if(StringUtils.isNullEmpty(model.getContent())){
                mTvContent.setVisibility(View.GONE);
            }else{
                mTvContent.setText(model.getContent());
                mTvContent.setVisibility(View.VISIBLE);
            }

            if(model.getBetOption()!=null) {
                name.setText("" + model.getBetOption().getTitle());
            }
            // The cast truncates the payout. Odds of 1.85 on a stake of 100 give 185.0, so 185 is
            // shown.
            int profitnum = (int) (model.getOdds()*model.getMoney());
            profit.setText("" + df.format(profitnum));
            // In the counted state an option marked incorrect overwrites the payout with 0. Before
            // counting, and when the option is missing, the computed payout stays.
            if(state==Bet.STATE_COUNTED && model.getBetOption()!=null){
                if(!model.getBetOption().isCorrect()){
                    profit.setText("0");
                }
            }
            money.setText("" + model.getMoney());
            // A cost of 1 selects the icon_hunbi drawable. Any other cost value selects
            // icon_zhichiquan.
            if(model.getCost()==1){
                money.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hunbi, 0, 0, 0);
            }else{
                money.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zhichiquan, 0, 0, 0);
            }
            rate.setText("" + model.getOdds());
        }
        return view;
    }
}
