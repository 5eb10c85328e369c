/*
 * Shows duel challenges, one row per Duel. Each row has the starting team's logo, name, duel
 * stake, duel count and win rate, and a status label. Rows are reused through a ViewHolder stored
 * in the view tag. The duel id is also saved on the row under the tag_data key, so code that holds
 * the row view can get the duel back.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.Team;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 挑战列表
 */
public class ChanllengeListAdapter extends BaseListAdapter<Duel> {

    private Context context;

    public ChanllengeListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chanllenge_duel, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Duel duel = mData.get(position);
        // A null duel leaves the row as it was and sets no id tag. A duel with no starting team
        // still gets its id tag, but its texts are not rewritten.
        if (duel != null) {
            Team team = duel.getStartTeam();
            if (team != null) {
                // Team logos load with default_icon as the placeholder.
                mImageLoader.displayImage(team.getLogo(), viewHolder.ivHead, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                viewHolder.tvName.setText(team.getName());
                viewHolder.tvMoney.setText(context.getString(R.string.duel_money, duel.getMoney()));
                // Joins the match-count label, the formatted count of duels, a space, the win-rate
                // label and the team's percent win rate into one line.
                viewHolder.tvData.setText(context.getString(R.string.changci) + context.getString(R.string.many_field, team.getIntDuelTime()) + " " + context.getString(R.string.shenglv) + team.getPercentWinRate());
                viewHolder.tvStatue.setText(getStatueValue(duel.getStatus()));
            }
            // The id is stored under a resource-id key so it does not clash with the ViewHolder
            // held in the plain tag.
            convertView.setTag(R.string.tag_data, duel.getId());
        }
        return convertView;
    }

    /**
     * Maps status codes 0 through 7 to fixed labels by exact comparison. Any other value,
     * including negative ones, gives an empty string, which leaves the status text blank.
     */
    private static String getStatueValue(int statue) {
        if (statue == 0) {
            return "待应战";
        } else if (statue == 1) {
            return "已应战";
        } else if (statue == 2) {
            return "比赛中";
        } else if (statue == 3) {
            return "已结算";
        } else if (statue == 4) {
            return "异常取消";
        } else if (statue == 5) {
            return "已取消";
        } else if (statue == 6) {
            return "双方缺阵";
        } else if (statue == 7) {
            return "已拒绝";
        }

        return "";
    }

    protected class ViewHolder {
        private CircleImageView ivHead;
        private TextView tvName;

        private TextView tvMoney;
        private TextView tvData;
        private TextView tvStatue;

        public ViewHolder(View view) {
            ivHead = (CircleImageView) view.findViewById(R.id.iv_logo);
            tvName = (TextView) view.findViewById(R.id.tv_team_name);
            tvMoney = (TextView) view.findViewById(R.id.tv_duel_money);
            tvData = (TextView) view.findViewById(R.id.tv_duel_shuju);
            tvStatue = (TextView) view.findViewById(R.id.tv_state);
        }
    }
}
