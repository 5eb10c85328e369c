/*
 * Binds Team items from the base adapter's mData to item_team rows, reusing each row's ViewHolder
 * through the view tag. The type given at construction decides the invite label: 1 shows the
 * invite text, 0 sets the join text and shows the review marker for teams whose review flag is 1,
 * and 2 or any other value hides it. Tapping a row logs an analytics event and opens the team
 * detail screen with the team and duelId.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

public class TeamsAdapter extends BaseListAdapter<Team> {

	private Context context;
	private int type;
	/**
	 * Passed along when opening team details; it stays null when the two-argument constructor is
	 * used.
	 */
	private String duelId;

	public TeamsAdapter(Context context, int type, String duelId) {
		this.context = context;
		this.type = type;
		this.duelId = duelId;
	}

	public TeamsAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_team, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null team leaves the row as inflated or recycled, with no data bound and no click
		// listener set.
		final Team team = mData.get(position);

		if (team != null) {
			mImageLoader.displayImage(team.getLogo(), holder.ivHead,
					CosApp.getDefaultImageOptions(R.drawable.default_icon));
			holder.tvName.setText(team.getName());
			holder.tvRate.setText(team.getPercentWinRate() + "胜");
			// Shows the member count after a slash; a team with 12 members gives "/12" plus the
			// suffix. getMembers() must not be null, since size() is called on it.
			holder.tvMember.setText("/" + team.getMembers().size() + "人");
			if(StringUtils.isEmpty(team.getSlogen())){
				holder.tvSlogen.setText("");
			}else{
				holder.tvSlogen.setText(team.getSlogen());
			}
			// Hidden on every bind because rows are recycled; only type 0 with review 1 shows it
			// again below.
			holder.tvNeedSp.setVisibility(View.GONE);
			if (type == 1) {// 邀请他人
				holder.tvInvite.setVisibility(View.VISIBLE);
				holder.tvInvite.setText(context.getResources().getString(
						R.string.appoint_war_detail_invite_));
			} else if (type == 0) {
				holder.tvInvite.setText(context.getResources().getString(
						R.string.appoint_war_detail_join));
				if (team.getReview() == 1) {
					holder.tvNeedSp.setVisibility(View.VISIBLE);
				}
			} else if (type == 2) {
				holder.tvInvite.setVisibility(View.GONE);
			}else{//没有邀请按钮，什么都不显示
				holder.tvInvite.setVisibility(View.GONE);
			}

			// A fresh listener is set on each bind, so a recycled row opens the team it now shows,
			// not the one it held before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "from_list_team");
					JunTuanDetailActivity.intentActivity(context, team, duelId);
				}
			});
		}
		return convertView;
	}
	protected class ViewHolder {

		private CircleImageView ivHead;

		private TextView tvName;
		private TextView tvRate, tvMember;
        private TextView tvSlogen;
        private TextView tvInvite, tvNeedSp;

		public ViewHolder(View view) {
			ivHead = (CircleImageView) view.findViewById(R.id.iv_logo);
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvRate = (TextView) view.findViewById(R.id.tv_rate);
			tvMember = (TextView) view.findViewById(R.id.tv_member);
            tvSlogen = (TextView) view.findViewById(R.id.tv_slogen);
            tvInvite = (TextView) view.findViewById(R.id.tv_invite);
			tvNeedSp = (TextView) view.findViewById(R.id.tv_need_sp);
		}
	}
}
