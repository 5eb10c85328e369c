/*
 * Binds a list of duels. Each recycled row shows the starting team's logo and name, the stake and
 * the start time. Its action label reads as a bet or as a sign-up, depending on the type given to
 * the constructor and on the duel's status. The row view also carries its Duel under the tag_duel
 * key.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.Team;

import de.hdodenhof.circleimageview.CircleImageView;

public class DuelAdapter extends BaseListAdapter<Duel> {

    private Context context;
    /**
     * Chooses the row mode: 2 shows an always-enabled bet label, and any other value shows the
     * sign-up label.
     */
    private int type;

    public DuelAdapter(Context context,int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_duel, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the base class's mData directly by position.
        Duel duel = mData.get(position);
        if(duel != null){
            Team mTeam = duel.getStartTeam();
            // Without a starting team, the logo and name are not set on this bind.
            if(mTeam != null){
                mImageLoader.displayImage(mTeam.getLogo(),holder.ivHead, CosApp.getDefaultImageOptions(R.drawable.default_icon));
                holder.tvName.setText(mTeam.getName());
            }
            holder.tvMoney.setText(duel.getMoney());
            holder.tvTime.setText(duel.getStringStartTime());
            if(type == 2){
                holder.tvStatue.setText(context.getResources().getString(R.string.zhaomu_btn_bet));
                holder.tvStatue.setEnabled(true);
            } else {
                holder.tvStatue.setText(context.getResources().getString(R.string.zhaomu_btn_baom));
                // Only status 0 keeps sign-up enabled; any other status disables the label and
                // replaces its text with main_match_status_3.
                if (duel.getStatus() == 0) {
                    holder.tvStatue.setEnabled(true);
                } else {
                    holder.tvStatue.setEnabled(false);
                    holder.tvStatue.setText(context.getResources().getString(R.string.main_match_status_3));
                }
            }
        }
        // The tag is set even when the duel is null, so a recycled row never keeps the previous
        // row's duel.
        convertView.setTag(R.string.tag_duel,duel);
        return convertView;
    }

    protected class ViewHolder {

        private CircleImageView ivHead;
        private ImageView ivLogo;
        private TextView tvName;
        private TextView tvMoney;
        private TextView tvTime;
        private TextView tvStatue;

        public ViewHolder(View view) {
            ivHead = (CircleImageView) view.findViewById(R.id.iv_head);
            ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
            tvName = (TextView) view.findViewById(R.id.nickname);
            tvMoney = (TextView) view.findViewById(R.id.tv_money);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvStatue = (TextView) view.findViewById(R.id.tv_state);
        }

    }
}
