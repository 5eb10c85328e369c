/*
 * Shows the team of each AttendingUnproGame as an item_day_team row with the team name, captain
 * and member count. The Team is stored as a view tag on the row, and the adapter's own onClick
 * reads it to open JunTuanDetailActivity for that team.
 */
package com.nd.cosbox.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.AttendingUnproGame;
import com.nd.cosbox.business.graph.model.Team;

public class DayTeamAdapter extends BaseListAdapter<AttendingUnproGame> implements View.OnClickListener {
    private LayoutInflater layoutInflater;

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			layoutInflater = LayoutInflater.from(parent.getContext());
			convertView = layoutInflater.inflate(R.layout.item_day_team, null);
			convertView.setTag(new ViewHolder(convertView));
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		Team model = null;
		// Both the list and the entry are checked, so a missing entry or a missing team leads to
		// the else branch.
		if(mData!=null && mData.get(position)!=null){
			model = mData.get(position).getTeam();
		}
		if(model!=null){
			holder.tvTeamName.setText(model.getName());
			if(model.getLeader()!=null){
				holder.tvCaptain.setText(holder.tvCaptain.getContext().getString(R.string.team_captain_name, model.getLeader().getName()));
			}
			if(model.getMembers()!=null){
                // The member count is formatted together with a fixed "20" into
                // saishi_detail_progress and the result is parsed as HTML; 5 members gives the
                // text built from "5" and "20".
                holder.tvMember.setText(Html.fromHtml(holder.tvMember.getContext().getString(R.string.saishi_detail_progress, String.valueOf(model.getMembers().size()), "20")));
			}
			convertView.setTag(R.string.tag_model, model);
		}else{
			// The tag is cleared when there is no team, so a recycled row cannot open the team it
			// showed before; onClick ignores a null tag.
			convertView.setTag(R.string.tag_model, null);
		}
		
		// Every row gets this same listener instance; the row's tag decides which team opens.
		convertView.setOnClickListener(this);
		return convertView;
	}
	

    protected class ViewHolder {
        public TextView tvTeamName;
        public TextView tvCaptain;
        public TextView tvMember;

        public ViewHolder(View view) {
            tvTeamName = (TextView) view.findViewById(R.id.tv_team_name);
            tvCaptain = (TextView) view.findViewById(R.id.tv_captain);
            tvMember = (TextView) view.findViewById(R.id.tv_team_num);
        }
    }

	@Override
	public void onClick(View v) {
		Team team = (Team)v.getTag(R.string.tag_model);
		if(team!=null){
			JunTuanDetailActivity.intentActivity(v.getContext(), team);
		}
	}

}
