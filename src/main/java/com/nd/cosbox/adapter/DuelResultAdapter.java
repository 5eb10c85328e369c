/*
 * Lists duels as rows with the two teams' logos and names, marking the winner when one is set.
 * Statuses 4, 5 and 6 use a different middle label and show both background overlays. Tapping a
 * row opens DuelDetailActivity for that duel's id. Logos load through mImageLoader.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.DuelDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.Team;

/**
 * 投票结果界面，竞猜结果
 * 
 */
public class DuelResultAdapter extends BaseListAdapter<Duel> {

	private Context context;

	public DuelResultAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_duel_result, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Duel duel = (Duel) mData.get(position);
		if (duel != null) {
			Team startTeam = duel.getStartTeam();
			Team endTeam = duel.getAcceptTeam();
			Team winTeam = duel.getWinnerTeam();
			int status = duel.getStatus();
			// Win icons are reset on every bind because rows are recycled and only the winning
			// side turns its icon back on.
			holder.ivLeftWin.setVisibility(View.GONE);
			holder.ivRightWin.setVisibility(View.GONE);
			// For any status except 4, 5 and 6, both backgrounds are cleared and the winner is
			// marked by ids. The winner's side shows its win icon, and the opposite side's
			// background is shown; for example, a start-team win shows the left icon and the right
			// background.
			if(status != 4 && status != 5 && status != 6 ){
				holder.vLeftBg.setVisibility(View.GONE);
				holder.vRightBg.setVisibility(View.GONE);
				holder.tvVs.setText(context.getResources().getString(R.string.duel_vs));
				if (startTeam != null) {
					mImageLoader.displayImage(startTeam.getLogo(), holder.ivLeftLogo);
					holder.tvLeftName.setText(startTeam.getName());
					if(winTeam != null && startTeam.getId().equals(winTeam.getId())){
						holder.ivLeftWin.setVisibility(View.VISIBLE);
						holder.vRightBg.setVisibility(View.VISIBLE);
						
						
					}
				}
	
				if (endTeam != null) {
					 mImageLoader.displayImage(endTeam.getLogo(), holder.ivRightLogo);
					 holder.tvRightName.setText(endTeam.getName());
					 if(winTeam != null && endTeam.getId().equals(winTeam.getId())){
						 holder.ivRightWin.setVisibility(View.VISIBLE);
							holder.vLeftBg.setVisibility(View.VISIBLE);
						}
				}
				
			}else{
				// For statuses 4, 5 and 6, both backgrounds are shown and the middle text switches
				// to duel_lj. Logos and names are not set in this branch.
				holder.vLeftBg.setVisibility(View.VISIBLE);
				holder.vRightBg.setVisibility(View.VISIBLE);
				holder.tvVs.setText(context.getResources().getString(R.string.duel_lj));
				
			}
			// The listener captures the final duel so each row opens the detail page for its own
			// id.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					DuelDetailActivity.startActivity(context, duel.getId());
					
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Holds one row's views, looked up once when the row is inflated.
	 */
	protected class ViewHolder {
		private ImageView ivLeftLogo;
		private ImageView ivRightLogo;
		private ImageView ivLeftWin;
		private ImageView ivRightWin;
		private TextView tvLeftName;
		private TextView tvRightName;
		private TextView tvVs;
		private View vLeftBg;
		private View vRightBg;
	

		public ViewHolder(View view) {
			this.ivLeftLogo = (ImageView) view.findViewById(R.id.iv_left_logo);
			this.ivRightLogo = (ImageView) view.findViewById(R.id.iv_right_logo);
			this.ivLeftWin = (ImageView) view.findViewById(R.id.iv_left_win);
			this.ivRightWin = (ImageView) view.findViewById(R.id.iv_right_win);
			this.tvLeftName = (TextView) view.findViewById(R.id.tv_left_name);
			this.tvRightName = (TextView) view.findViewById(R.id.tv_right_name);
			this.tvVs = (TextView) view.findViewById(R.id.tv_vs);
			this.vLeftBg = view.findViewById(R.id.v_left_bg);
			this.vRightBg = view.findViewById(R.id.v_right_bg);
		}
	}

}
