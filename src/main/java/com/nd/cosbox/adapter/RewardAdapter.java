/*
 * Binds game rewards from the inherited mData list into item_game_reward rows. Each row shows the
 * reward's rank and its goods text, and, when the reward has an icon, the icon image loaded
 * through the inherited image loader and options.
 */
package com.nd.cosbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Reward;

public class RewardAdapter extends BaseListAdapter<Reward> {

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {

		if (rowView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			rowView = layoutInflater.inflate(
					R.layout.item_game_reward, null);
			ViewHolder holder = new ViewHolder(rowView);
			rowView.setTag(holder);
		}

		// Every row, new or recycled, carries its holder as the tag, so this cast holds.
		ViewHolder holder = (ViewHolder) rowView
				.getTag();

		Reward reward = mData.get(position);
		if(null != reward){
			holder.mTvRewardRank.setText(reward.getRank());
			holder.mTvRewardDesrc.setText(reward.getGood());
			// With no icon, no image load is started for this row.
			if(reward.getIcon() != null)
			{
				mImageLoader.displayImage(reward.getIcon().getUrl(), holder.mIvRewardLogo, mDpOption);
			}
		}
		return rowView;
	}

	protected class ViewHolder {

		private TextView mTvRewardRank;
		private ImageView mIvRewardLogo;
		private TextView mTvRewardDesrc;
		
		public ViewHolder(View view) {
			mTvRewardRank = (TextView) view.findViewById(R.id.tv_reward_rank);
			mIvRewardLogo = (ImageView)view.findViewById(R.id.iv_reward_logo);
			mTvRewardDesrc = (TextView)view.findViewById(R.id.tv_reward_desrc);
		}
	}
}
