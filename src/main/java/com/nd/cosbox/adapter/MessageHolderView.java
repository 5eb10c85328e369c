/*
 * Builds and fills one banner page of the home messages: a duel bet notice with password, start
 * time and the two teams' logos and names. createView must run before UpdateUI, because UpdateUI
 * writes into the holder that createView sets.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.IndexMessage;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class MessageHolderView implements Holder<IndexMessage> {
    /**
     * Cached per instance, so the first createView inflates the layout and later calls on the same
     * instance return that same view.
     */
    private View convertView;
    ViewHolder holder = null;


    @Override
    public View createView(Context context) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_index_message, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public void UpdateUI(Context context, int position, IndexMessage entity) {
        // Only type 0 sets the title. Other types leave whatever the layout or an earlier update
        // put there.
        int type = entity.getMsgType();
        if (type == 0) {
            holder.tvTitle.setText(context.getResources().getString(R.string.duel_bet_title));
        }
        Duel duel = entity.getDuel();
        if (duel != null) {
            holder.tvPwd.setText(context.getResources().getString(R.string.duel_bet_pwd, duel.getPassword()));
            // The start time is in seconds and is multiplied by 1000 to get the milliseconds
            // TimeUtil.getDateStr takes, for example 1700000000 becomes 1700000000000. The long
            // multiply avoids int overflow.
            long unixTimestamp = duel.getStartTime();
            holder.tvTime.setText(context.getResources().getString(R.string.duel_bet_time, TimeUtil.getDateStr(1000 * unixTimestamp, context.getString(R.string.saicheng_game_time_format2))));
            Team startTeam = duel.getStartTeam();
            // Either team may be null, and that side's logo and name are then left as they were.
            if (startTeam != null) {
                ImageLoader.getInstance().displayImage(startTeam.getLogo(), holder.ivLeftLogo, CosApp.getDefaultImageOptions());
                holder.tvLeftName.setText(startTeam.getName());
            }
            Team acceptTeam = duel.getAcceptTeam();
            if (acceptTeam != null) {
                ImageLoader.getInstance().displayImage(acceptTeam.getLogo(), holder.ivRightLogo, CosApp.getDefaultImageOptions());
                holder.tvRightName.setText(acceptTeam.getName());
            }
        }
    }

    class ViewHolder {
        TextView tvTime, tvTitle, tvPwd, tvLeftName, tvRightName;
        CircleImageView ivLeftLogo, ivRightLogo;

        ViewHolder(View coverView) {
            tvTime = (TextView) coverView.findViewById(R.id.tv_time);
            tvTitle = (TextView) coverView.findViewById(R.id.tv_title);
            tvPwd = (TextView) coverView.findViewById(R.id.tv_pwd);
            tvLeftName = (TextView) coverView.findViewById(R.id.tv_left_name);
            tvRightName = (TextView) coverView.findViewById(R.id.tv_right_name);
            ivLeftLogo = (CircleImageView) coverView.findViewById(R.id.iv_left_logo);
            ivRightLogo = (CircleImageView) coverView.findViewById(R.id.iv_right_logo);
        }
    }
}
