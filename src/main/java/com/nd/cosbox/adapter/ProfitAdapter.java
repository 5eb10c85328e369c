/*
 * Binds ProfitStand entries into a ranked earnings list, one reused row per entry showing rank,
 * avatar, name and earnings. The rank comes only from the list position, so the list must already
 * be in ranking order. The first three positions show a prize image instead of the rank number.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.ProfitStand;

public class ProfitAdapter extends BaseListAdapter<ProfitStand> {

	protected final Context mContext;
	private final LayoutInflater mInflater;

	public ProfitAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = mInflater.inflate(R.layout.item_charm_standing, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		ProfitStand item = (ProfitStand) getItem(position);
		if (item != null) {
			// The rank is the position plus one; for example, position 4 shows "5".
			holder.mTvPlace.setText((position + 1) + "");
			// Name and avatar are set only when the entry has a user.
			if(item.user != null)
            holder.mTvName.setText(item.user.getName());
			holder.mTvWorth.setText(item.earn + "");
			if(item.user != null)
            mImageLoader.displayImage(item.user.getAvatar(), holder.mIvIcon, mDpOption);
			// The badge and the medal strip are hidden and cleared on every bind, and the name
			// colour is reset, so a reused row keeps nothing from an earlier entry.
			holder.mVIv.setVisibility(View.GONE);
			holder.mMedalLL.removeAllViews();
			holder.mTvName.setTextColor(Color.parseColor("#333333"));

			// Positions 0, 1 and 2 show prize_jin, prize_yin and prize_tong in that order. From
			// position 3 on, the numeric rank is shown and the prize image is hidden.
			if (position > 2) {
				holder.mTvPlace.setVisibility(View.VISIBLE);
				holder.mIvPrize.setVisibility(View.GONE);
			} else {
				holder.mTvPlace.setVisibility(View.GONE);
				holder.mIvPrize.setVisibility(View.VISIBLE);
				if (position == 0) {
					holder.mIvPrize.setImageResource(R.drawable.prize_jin);
				} else if (position == 1) {
					holder.mIvPrize.setImageResource(R.drawable.prize_yin);
				} else if (position == 2) {
					holder.mIvPrize.setImageResource(R.drawable.prize_tong);
				}
			}
		}

		return v;
	}

	public static class ViewHolder {
		ImageView mIvPrize;
		TextView mTvPlace;
		ImageView mIvIcon;
		TextView mTvName;
		TextView mTvWorth;
		ImageView mVIv;
		LinearLayout mMedalLL;

		ViewHolder(View v) {
			mIvPrize = (ImageView) v.findViewById(R.id.prize);
			mTvPlace = (TextView) v.findViewById(R.id.place);
			mIvIcon = (ImageView) v.findViewById(R.id.icon);
			mTvName = (TextView) v.findViewById(R.id.name);
			mTvWorth = (TextView) v.findViewById(R.id.worth);
			mVIv = (ImageView) v.findViewById(R.id.v);
			mMedalLL = (LinearLayout) v.findViewById(R.id.medals);
		}
	}

}
