/*
 * Binds each Reward to a rank row with optional reward text and an optional team logo and name,
 * hiding the empty parts rather than blanking them. Tapping the logo goes through ClickTeam, which
 * reads the Team from the logo's tag and opens its detail screen, or shows a toast when the team
 * has no id or has status 2.
 */
package com.nd.cosbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Reward;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.StringUtils;

/**
 * 参加赛事的所有战队的排名信息，包括排名和奖励
 */
public class TeamRankAdapter extends BaseListAdapter<Reward> {

    ClickTeam clickTeam = new ClickTeam();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.item_team_rank, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Reward reward = mData.get(position);
        holder.tvTeamRank.setText(reward.getRank());
        // Each optional view is made visible again when it has content, since a recycled row may
        // have hidden it for an earlier item.
        if (!StringUtils.isNullEmpty(reward.getGood())) {
            holder.tvBounds.setText(reward.getGood());
            holder.tvBounds.setVisibility(View.VISIBLE);
        } else {
            holder.tvBounds.setVisibility(View.GONE);
        }
        if (reward.getTeam() != null) {
            holder.teamLogo.setVisibility(View.VISIBLE);
            holder.teamName.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(reward.getTeam().getLogo(), holder.teamLogo, mDpOption);
            holder.teamName.setText(reward.getTeam().getName());
            // The logo's plain tag is free to hold the Team because the ViewHolder sits on
            // convertView's tag, not on the logo's.
            holder.teamLogo.setTag(reward.getTeam());
            holder.teamLogo.setOnClickListener(clickTeam);
        } else {
            holder.teamLogo.setVisibility(View.GONE);
            holder.teamName.setVisibility(View.GONE);
        }
        return convertView;
    }


    class ClickTeam implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Team team = (Team) v.getTag();
            // Opening the detail screen needs a non-null team, a non-empty id and any status other
            // than 2. Every failing case, including a logo with no tag, falls through to the
            // toast.
            if (team != null && !StringUtils.isNullEmpty(team.getId()) && team.getStatus() != 2) {
                JunTuanDetailActivity.intentActivity(v.getContext(), team);
            } else {
                CommonUI.toastMessage(v.getContext(), v.getContext().getString(R.string.disband_zhandui));
            }
        }
    }


    protected class ViewHolder {
        private TextView tvTeamRank;
        private ImageView teamLogo;
        private TextView teamName;
        /**
         * 奖励
         */
        private TextView tvBounds;

        public ViewHolder(View view) {
            tvTeamRank = (TextView) view.findViewById(R.id.tv_team_rank);
            teamLogo = (ImageView) view.findViewById(R.id.team_logo);
            teamName = (TextView) view.findViewById(R.id.team_name);
            tvBounds = (TextView) view.findViewById(R.id.tv_bounds);
        }
    }
}
