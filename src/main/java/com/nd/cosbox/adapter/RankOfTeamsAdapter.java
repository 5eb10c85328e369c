/*
 * Shows Team entries in item_charm_standing rows with a rank, name, score and logo. Tapping the
 * logo opens the team through JunTuanDetailActivity.intentActivity. The rank is the list position
 * plus one. Ranks 1 to 3 replace the number with a prize image, and later ranks show the number.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Team;

public class RankOfTeamsAdapter extends BaseListAdapter<Team> {
	protected final Context mContext;
	private final LayoutInflater mInflater;

	public RankOfTeamsAdapter(Context ctx) {
		super();
		mContext = ctx;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_charm_standing, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Team item = (Team) getItem(position);
		// Rank counts from 1, so position 0 is rank 1 and position 4 is rank 5.
		int rank = position + 1;
		if (item != null) {
			holder.mTvPlace.setText(String.valueOf(rank));
			holder.mTvName.setText(item.getName());
			// The score is shown through String.valueOf, with no formatting.
			holder.mTvWorth.setText(String.valueOf(item.getScore()));
			mImageLoader.displayImage(item.getLogo(), holder.mIvIcon,
					mDpOptionHeadIcon);
			// The v image is hidden and the name color reset on each bind, so recycled rows look
			// the same.
			holder.mVIv.setVisibility(View.GONE);
			holder.mTvName.setTextColor(Color.parseColor("#333333"));
			holder.mIvIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The whole Team captured for this row is passed on, not just an id.
					JunTuanDetailActivity.intentActivity(mContext, item);
				}
			});
			// A rank of 4 or more shows the number and hides the prize. Ranks 1, 2 and 3 pick
			// prize_jin, prize_yin and prize_tong.
			if (rank > 3) {

				holder.mTvPlace.setVisibility(View.VISIBLE);
				holder.mIvPrize.setVisibility(View.GONE);
			} else {
				holder.mTvPlace.setVisibility(View.GONE);
				holder.mIvPrize.setVisibility(View.VISIBLE);
				if (rank == 1) {
					holder.mIvPrize.setImageResource(R.drawable.prize_jin);
				} else if (rank == 2) {
					holder.mIvPrize.setImageResource(R.drawable.prize_yin);
				} else if (rank == 3) {
					holder.mIvPrize.setImageResource(R.drawable.prize_tong);
				}
			}
		}
		return convertView;
	}

	/**
	 * Uses the same view ids as RankAdapter's holder, without the medal container.
	 */
	public static class ViewHolder {
		ImageView mIvPrize;
		TextView mTvPlace;
		ImageView mIvIcon;
		TextView mTvName;
		TextView mTvWorth;
		ImageView mVIv;

		ViewHolder(View view) {
			mIvPrize = (ImageView) view.findViewById(R.id.prize);
			mTvPlace = (TextView) view.findViewById(R.id.place);
			mIvIcon = (ImageView) view.findViewById(R.id.icon);
			mTvName = (TextView) view.findViewById(R.id.name);
			mTvWorth = (TextView) view.findViewById(R.id.worth);
			mVIv = (ImageView) view.findViewById(R.id.v);
		}
	}
}
