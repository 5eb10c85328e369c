/*
 * Binds a list of like records (DongtaiDianzanModel) into rows that show an avatar, a nickname, a
 * badge and a strip of medal icons. getView reuses rows through ViewHolder and resets the badge,
 * the medal strip and the name colour on every bind. It then sets them again from the record's
 * medal id list, matching each id against the app-wide CosApp.mMedals catalogue to get its image
 * and its tap target.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.DongtaiDianzanModel;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.router.OpenRouter;

import de.hdodenhof.circleimageview.CircleImageView;

public class DianzanAdapter extends BaseListAdapter<DongtaiDianzanModel> {

	private final LayoutInflater mInflater;

	private Context mContext;

	public DianzanAdapter(Context context) {
		super();
		mContext = context;
		// Builds the view kept in the base class's mNoDataView field, using the no-likes message.
		super.mNoDataView = CommonUI.getCommonNoDataView1(context, "暂时还未有人点赞，莫灰心~");
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			v = mInflater.inflate(R.layout.item_zhandui_member, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		DongtaiDianzanModel dianzan = (DongtaiDianzanModel) getItem(position);
		if (dianzan != null) {
			mImageLoader.displayImage(dianzan.getAvatar(), holder.mCIUserLogo,
					mDpOption);
			// A reused row may still carry the previous record's badge, medals and name colour, so
			// all three are reset before this record is bound.
			holder.mVIv.setVisibility(View.GONE);
			holder.mMedalLL.removeAllViews();
			holder.mTvUserName.setTextColor(Color.parseColor("#333333"));

			// Any non-empty medal list shows the yellow badge and the yellow name colour; the loop
			// below replaces both with blue if medal id 1 is in the list.
			if (dianzan.getMedal() != null && !dianzan.getMedal().isEmpty()) {
				// 有勋章
				holder.mVIv.setVisibility(View.VISIBLE);
				holder.mVIv.setImageResource(R.drawable.ic_v_yellow);
				holder.mTvUserName.setTextColor(Color.parseColor("#faba40"));

				LayoutInflater inflater = LayoutInflater.from(mContext);
				// Every id gets its own inflated medal view. An id with no match in the catalogue,
				// or any id when the catalogue is null, still adds a view but with no image and no
				// click handler.
				for (final int i : dianzan.getMedal()) {
					View medal = inflater.inflate(R.layout.item_medal, null);
					ImageView ic = (ImageView) medal.findViewById(R.id.ic);
					if (CosApp.mMedals != null) {
						for (final MedalList.MedalEntity entity : CosApp.mMedals) {
							if (entity.id == i) {
								mImageLoader.displayImage(entity.image, ic,
										mDpOption);
								ic.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										String url = entity.url;
										// Tapping a medal that has an empty URL does nothing.
										if (!TextUtils.isEmpty(url)) {
											OpenRouter.openVideoActivity(
													mContext, url, entity.name,
													OpenRouter.DEFAULT_SIZE);
										}
									}
								});
							}
						}
					}
					if (i == 1) {
						holder.mVIv.setImageResource(R.drawable.ic_v_blue);
						holder.mTvUserName.setTextColor(Color
								.parseColor("#36a6fa"));
					}
					holder.mMedalLL.addView(medal);
				}
			}
			holder.mTvUserName.setText(dianzan.getNickname());
		}

		return v;
	}

	public static class ViewHolder {
		CircleImageView mCIUserLogo;
		TextView mTvUserName;
		ImageView mVIv;
		LinearLayout mMedalLL;

		ViewHolder(View v) {
			mCIUserLogo = (CircleImageView) v.findViewById(R.id.headicon);
			mTvUserName = (TextView) v.findViewById(R.id.name);
			mVIv = (ImageView) v.findViewById(R.id.v);
			mMedalLL = (LinearLayout) v.findViewById(R.id.medals);
		}
	}

}
