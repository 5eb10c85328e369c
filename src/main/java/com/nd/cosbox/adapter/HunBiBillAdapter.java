/*
 * Lists currency bill entries (Cash), showing time, description and a signed amount colored by its
 * sign. Certain entry types get a view button that opens a matching detail screen for a red
 * packet, a duel bet or a guess bet. Rows are reused through a holder kept in the view tag.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.DuelBetDetailActivity;
import com.nd.cosbox.activity.GuessDetailActivity;
import com.nd.cosbox.activity.RedDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Cash;
import com.nd.cosbox.business.graph.model.GraphQlModel;
import com.nd.cosbox.utils.TimeUtil;

/**
 * Uses the raw BaseListAdapter type, so each element of mData is cast to Cash in getView.
 */
public class HunBiBillAdapter extends BaseListAdapter {
    Context mContext;
    LayoutInflater mInflater;

    public HunBiBillAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_hunbibill, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Cash cash = (Cash) mData.get(position);
        if (cash != null) {
            String time = cash.getTime();
            // The stored time is text, so it is parsed to an int before it is formatted for
            // display.
            time = TimeUtil.format2HumanTime(GraphQlModel.getInt(time));
            holder.time.setText(time);
            // 响应查看事件
            final int type = cash.getType();
            // The button is visible only for the two red-packet types, the two bet types and the
            // four duel-bet types. For all other types it is INVISIBLE, which keeps its space in
            // the row.
            if (type == Cash.TYPE_RED_RECIVE || type == Cash.TYPE_RED_TAKE || type == Cash.TYPE_OF_BET_1 || type == Cash.TYPE_OF_BET_3 ||
                    type == Cash.TYPE_OF_DUELBET_1 || type == Cash.TYPE_OF_DUELBET_2 || type == Cash.TYPE_OF_DUELBET_3 || type == Cash.TYPE_OF_DUELBET_4)
                holder.btnCk.setVisibility(View.VISIBLE);
            else
                holder.btnCk.setVisibility(View.INVISIBLE);
            // A negative difference gets the team_winrate color, while zero or a positive
            // difference gets the orange color. The amount text itself is shown as stored.
            if (GraphQlModel.getInt(cash.getSoulGoldDiff()) < 0)
                holder.money.setTextColor(mContext.getResources().getColor(R.color.team_winrate_color));
            else
                holder.money.setTextColor(mContext.getResources().getColor(R.color.color_orange_cf1));
            holder.event.setText(cash.getDesc());
            holder.money.setText(cash.getSoulGoldDiff());
            // A listener is attached on every row, and the type and cash it captures are final
            // copies for this position. Red types open RedDetailActivity by md5 with the bill
            // shortcut hidden. Duel types need a non-null duel, and bet types need a non-null bet.
            // Any other case does nothing.
            holder.btnCk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == Cash.TYPE_RED_RECIVE || type == Cash.TYPE_RED_TAKE) {
                        Intent intent = new Intent(mContext, RedDetailActivity.class);
                        intent.putExtra("red_md5", cash.getMd5());
                        intent.putExtra("red_hide_tobill", true);// 隐藏查看账单
                        mContext.startActivity(intent);
                    } else if ((type == Cash.TYPE_OF_DUELBET_1 || type == Cash.TYPE_OF_DUELBET_2 ||
                            type == Cash.TYPE_OF_DUELBET_3 || type == Cash.TYPE_OF_DUELBET_4) && cash.getDuel() != null) {
                        DuelBetDetailActivity.startActivity(mContext, cash.getDuel().getId());
                    } else if ((type == Cash.TYPE_OF_BET_1 || type == Cash.TYPE_OF_BET_3) && cash.getBet() != null) {
                        GuessDetailActivity.start(mContext, cash.getBet().getMatch(), cash.getBet(), 0, 0);
                    }
                }
            });
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView time, event, money, btnCk;

        ViewHolder(View view) {
            time = (TextView) view.findViewById(R.id.tv_hunbibill_time);
            event = (TextView) view.findViewById(R.id.tv_hunbibill_sj);
            money = (TextView) view.findViewById(R.id.tv_hunbibill_sz);
            btnCk = (TextView) view.findViewById(R.id.tv_hunbibill_ck);
        }
    }
}
