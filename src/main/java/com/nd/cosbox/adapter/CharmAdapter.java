/*
 * Shows a charm ranking, one row per PersonCharm. Each row has the user's rank, avatar, nickname
 * and charm value. The first three ranks show a prize image in place of the number. Tapping an
 * avatar opens that user's profile. Rows are reused through a ViewHolder. Items come from the
 * inherited getItem, and the image loader and avatar display options come from the base adapter.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.PersonCharm;

import java.util.List;

/**
 * 魅力榜单Adapter
 */
public class CharmAdapter extends BaseListAdapter<PersonCharm> {


    protected final Context mContext;
    protected List<PersonCharm> mList;
    private final LayoutInflater mInflater;

    /**
     * Only the context is kept, and the inflater is built from it once for every row.
     */
    public CharmAdapter(Context context, PullToRefreshListView listView) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_charm_standing, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PersonCharm item = (PersonCharm) getItem(position);
        // A null item returns the row with whatever it showed before.
        if (item == null) {
            return convertView;
        }

        holder.mTvPlace.setText("" + item.no);
        holder.mTvName.setText(item.nickname);
        holder.mTvWorth.setText("" + item.charm);

        mImageLoader.displayImage(item.avatar, holder.mIvIcon, mDpOptionHeadIcon);
        // The verified badge is hidden and the name color reset on every bind, so a recycled row
        // never keeps the look of an earlier one.
        holder.mVIv.setVisibility(View.GONE);
        holder.mTvName.setTextColor(Color.parseColor("#333333"));

        // The listener captures this item, so each bind replaces the earlier listener with one for
        // the current user.
        holder.mIvIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OtherPersonActivity.class);
                // The uid is passed as a String extra together with the nickname as the screen
                // title.
                intent.putExtra("uid", String.valueOf(item.uid));
                intent.putExtra("title", item.nickname);
                mContext.startActivity(intent);
            }
        });

        // Ranks above 3 show the number text and hide the prize image. Ranks 1 to 3 hide the
        // number and show the gold, silver or bronze drawable in that order.
        if (item.no > 3) {
            holder.mTvPlace.setVisibility(View.VISIBLE);
            holder.mIvPrize.setVisibility(View.GONE);
        } else {
            holder.mTvPlace.setVisibility(View.GONE);
            holder.mIvPrize.setVisibility(View.VISIBLE);
            if (item.no == 1) {
                holder.mIvPrize.setImageResource(R.drawable.prize_jin);
            } else if (item.no == 2) {
                holder.mIvPrize.setImageResource(R.drawable.prize_yin);
            } else if (item.no == 3) {
                holder.mIvPrize.setImageResource(R.drawable.prize_tong);
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        ImageView mIvPrize;
        TextView mTvPlace;
        ImageView mIvIcon;
        ImageView mVIv;
        TextView mTvName;
        TextView mTvWorth;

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
