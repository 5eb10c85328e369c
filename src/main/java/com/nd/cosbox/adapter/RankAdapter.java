/*
 * Renders ProfitStand entries in item_charm_standing rows: the user's name and avatar, one value
 * column and a place marker. The public index field chooses the value column: 0 shows the rate of
 * return as a percent, 1 the earnings, 2 the bingo rate as a percent, and any other value the bet
 * count. The top three places show a prize image; later places show their number. index is read on
 * every bind, so the list must be redrawn after it changes.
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
import com.nd.cosbox.utils.CalUtils;

public class RankAdapter extends BaseListAdapter<ProfitStand> {

	protected final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * Selects the statistic shown in the value column; see setValueView.
	 */
	public int index;

	public RankAdapter(Context ctx) {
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
		// The row's item comes from the base adapter's getItem and is cast to ProfitStand.
		final ProfitStand item = (ProfitStand) getItem(position);

		if (item != null) {

			// With a null user, the name, its color and the avatar are left as the recycled row
			// had them.
			if (item.user != null) {
				holder.mTvName.setText(item.user.getName());
				holder.mTvName.setTextColor(Color.parseColor("#333333"));
			}
			if (null != item.user) {
				mImageLoader.displayImage(item.user.getAvatar(),
						holder.mIvIcon, mDpOption);
			}
			// The v image and the medal container are hidden and emptied on every bind, and
			// nothing in this adapter fills them again.
			holder.mVIv.setVisibility(View.GONE);
			holder.mMedalLL.removeAllViews();

			setValueView(holder, item);
			setPlaceView(holder, position);
		}
		return convertView;
	}

	/**
	 * 设置价值视图
	 */
	private void setValueView(ViewHolder holder, ProfitStand item) {
		if (index == 0) {
			// For 0 and 2, the rate is multiplied by "100" through CalUtils.multiply with argument
			// 2, and "%" is appended. For 1 and the default, the stored string is shown as is.
			holder.mTvWorth.setText(CalUtils.multiply(item.rateOfReturn,"100",2)+"%");
		} else if (index == 1) {
			holder.mTvWorth.setText(item.earning);
		} else if (index == 2) {
			holder.mTvWorth.setText(CalUtils.multiply(item.bingoRate,"100",2)+"%");
		} else {
			holder.mTvWorth.setText(item.betTimes);
		}
	}

	/**
	 * 设置名次视图
	 */
	private void setPlaceView(ViewHolder holder, int position) {
		// The place is position + 1, so position 0 shows "1" and position 3 shows "4". Positions 0
		// to 2 hide the number and show prize_jin, prize_yin or prize_tong instead.
		holder.mTvPlace.setText(position + 1 + "");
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

	/**
	 * Child views of one row, looked up once at inflation.
	 */
	public static class ViewHolder {
		ImageView mIvPrize;
		TextView mTvPlace;
		ImageView mIvIcon;
		TextView mTvName;
		TextView mTvWorth;
		ImageView mVIv;
		LinearLayout mMedalLL;

		ViewHolder(View view) {
			mIvPrize = (ImageView) view.findViewById(R.id.prize);
			mTvPlace = (TextView) view.findViewById(R.id.place);
			mIvIcon = (ImageView) view.findViewById(R.id.icon);
			mTvName = (TextView) view.findViewById(R.id.name);
			mTvWorth = (TextView) view.findViewById(R.id.worth);
			mVIv = (ImageView) view.findViewById(R.id.v);
			mMedalLL = (LinearLayout) view.findViewById(R.id.medals);
		}
	}
}
