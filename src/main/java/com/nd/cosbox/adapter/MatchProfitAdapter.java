/*
 * Binds each ProfitStand entry to one recycled ranking row showing place, user avatar and name,
 * and earnings. The list data (mData), mImageLoader and the avatar display options come from
 * BaseListAdapter. Places "1" to "3" swap the place number for a gold, silver or bronze medal
 * image, and every other place shows the number. Tapping the name row or the avatar opens
 * OtherPersonActivity for that user, with a uid decoded from the user's token and the user name as
 * the title.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.ProfitStand;
import com.nd.cosbox.utils.CyptoUtils;

/**
 * 排行
 */
public class MatchProfitAdapter extends BaseListAdapter<ProfitStand> {

    protected final Context mContext;
    private final LayoutInflater mInflater;

    /**
     * The context is kept because the click listener built in getView starts an activity with it,
     * and the inflater is created once here rather than on each bind.
     */
    public MatchProfitAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the list has no view to recycle, and its ViewHolder
        // rides on the view's tag so later binds can skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_charm_standing, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If the entry is null, the whole bind is skipped and a recycled row keeps the previous
        // entry's text, images and listeners.
        final ProfitStand item = mData.get(position);
        if (item != null) {
            holder.mTvPlace.setText(item.getPlace() + "");
            if(item != null && item.getUser() !=null){
				holder.mTvName.setText(item.getUser().getName());
				mImageLoader.displayImage(item.getUser().getAvatar(), holder.mIvIcon, mDpOptionHeadIcon);
            }
			if (item != null) {
				holder.mTvWorth.setText("" + item.getEarn());
			}
			// The verified icon is hidden and the medals container emptied on every bind, so a
			// recycled row never carries them over, and the name colour is reset the same way.
			holder.mVIv.setVisibility(View.GONE);
			holder.mMedalLL.removeAllViews();
			holder.mTvName.setTextColor(Color.parseColor("#333333"));

            // A fresh listener is built per bind so it captures the current final item, and the
            // avatar and the name row share it; if the user is null, the activity still starts but
            // without uid or title extras.
            View.OnClickListener toOther = new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Intent intent = new Intent(mContext, OtherPersonActivity.class);
                    if(item != null && item.getUser() !=null){
                        intent.putExtra("uid", String.valueOf(CyptoUtils.decodeGetUid(item.getUser().getToken())));
                        intent.putExtra("title", item.getUser().getName());
                    }
    				mContext.startActivity(intent);
    			}
			};
			holder.mNamell.setOnClickListener(toOther);
			holder.mIvIcon.setOnClickListener(toOther);
            // Place is compared as a string, so "2" hides the number and shows the silver image,
            // while "10" shows the number and hides the medal; a null place leaves both views as
            // the recycled row had them.
            if(item.getPlace() != null){
                if(item.getPlace().equals("3") || item.getPlace().equals("2") || item.getPlace().equals("1")){
                    holder.mTvPlace.setVisibility(View.GONE);
                    holder.mIvPrize.setVisibility(View.VISIBLE);
                    if(item.getPlace().equals("1")){
                        holder.mIvPrize.setImageResource(R.drawable.prize_jin);
                    }else  if(item.getPlace().equals("2")){
                        holder.mIvPrize.setImageResource(R.drawable.prize_yin);
                    }else  if(item.getPlace().equals("3")){
                        holder.mIvPrize.setImageResource(R.drawable.prize_tong);
                    }
                }else{
                    holder.mTvPlace.setVisibility(View.VISIBLE);
                    holder.mIvPrize.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the row's subviews, looked up once per inflated view from item_charm_standing.
     */
    public static class ViewHolder {

        ImageView mIvPrize;
        TextView mTvPlace;// 排名
        ImageView mIvIcon;
        TextView mTvName;
        TextView mTvWorth;
		ImageView mVIv;
		LinearLayout mMedalLL;
		LinearLayout mNamell;

        ViewHolder(View view) {
            mIvPrize= (ImageView) view.findViewById(R.id.prize);
            mTvPlace = (TextView) view.findViewById(R.id.place);
            mIvIcon = (ImageView) view.findViewById(R.id.icon);
            mTvName = (TextView) view.findViewById(R.id.name);
            mTvWorth = (TextView) view.findViewById(R.id.worth);
            mVIv = (ImageView) view.findViewById(R.id.v);
            mMedalLL = (LinearLayout) view.findViewById(R.id.medals);
            mNamell = (LinearLayout) view.findViewById(R.id.user);
        }

    }
}
