/*
 * Shows a betting history list. Each row holds a user's name and avatar and, under them, a
 * vertical list of that entry's orders. On every bind the order list layout is cleared, and one
 * view per order is built fresh through ViewOldDriverHolder from the order and the entry's bet, so
 * the order views themselves are not recycled.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.HistoryOfBet;
import com.nd.cosbox.business.graph.model.Order;
import com.nd.cosbox.viewholder.ViewOldDriverHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class OldDriverLogAdapter extends BaseListAdapter<HistoryOfBet> {
    private final LayoutInflater mInflater;
    private Context context;
    public int state;

    public OldDriverLogAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // Returns 0 when no data has been set.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check, so position must be below getCount.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_old_driver, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HistoryOfBet historyOfBet = mData.get(position); // 得到当前数据
        if (historyOfBet != null) {
            if (historyOfBet.getUser() != null) {
                holder.mTvName.setText(historyOfBet.getUser().getName());
                mImageLoader.displayImage(historyOfBet.getUser().getAvatar(), holder.mCivUserLogo, mDpOptionHeadIcon);
            }
            // Cleared before filling so that a recycled row does not keep the previous entry's
            // orders, even when this entry has none.
            holder.mLlOrderList.removeAllViews();
           if (historyOfBet.getOrderList() != null && historyOfBet.getOrderList().size() != 0) {
                holder.mLlOrderList.removeAllViews();
                for (int i = 0; i < historyOfBet.getOrderList().size(); i++) {
                    holder.mLlOrderList.addView(getChildView(i,
                            holder.mLlOrderList, historyOfBet.getOrderList(),
                            historyOfBet.getBet(), position));
                }

            }
        }

        return convertView;
    }

    /**
     * Builds the view for the order at position in data. ViewOldDriverHolder is created against
     * parent and filled from the order and bet, and its convertView is returned for the caller to
     * add.
     */
    public View getChildView(int position, ViewGroup parent,
                             ArrayList<Order> data, Bet bet, int groupPosition) {
        Order order = data.get(position);
        ViewOldDriverHolder oldDriverHolder = new ViewOldDriverHolder(parent);
        oldDriverHolder.setData(order, bet);

        View convertView = oldDriverHolder.convertView;
        return convertView;
    }


    /**
     * Holder for one history row; the order views themselves go into mLlOrderList.
     */
    public static class ViewHolder {
        private CircleImageView mCivUserLogo;
        private TextView mTvName;
        private LinearLayout mLlOrderList;

        ViewHolder(View view) {
            mTvName = (TextView) view.findViewById(R.id.tv_user_name);
            mCivUserLogo = (CircleImageView) view.findViewById(R.id.civ_user_avatar);
            mLlOrderList = (LinearLayout) view.findViewById(R.id.ll_orderList);
        }
    }
}
