/*
 * Shows the users who praised a tweet, one row per praiser. Each recycled row is filled from a
 * PraiserModel item's user: the avatar through the base class's image loader and head-icon
 * options, the honor frame and pendant, and the name. The badge is hidden and the medal strip is
 * emptied on every bind.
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

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.PraiserModel;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.widget.PendantView;

public class DongtaiDianzanAdapter extends BaseListAdapter<User> {
    private final LayoutInflater mInflater;
    private Context mContext;

    public DongtaiDianzanAdapter(Context context) {
        mContext = context;
        // The base class shows this no_comment view when the list is empty.
        mNoDataView = CommonUI.getCommonNoDataView1(context, CosApp.mCtx.getString(R.string.no_comment));
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_zhandui_member, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Items are cast to PraiserModel, so the list must hold PraiserModel objects even though
        // the adapter is typed on User.
        PraiserModel item = (PraiserModel) getItem(position);
        // A row whose item or user is null is returned without being filled.
        if (item != null && item.getUser() != null) {
            User user = item.getUser();
            mImageLoader.displayImage(user.getAvatar(), holder.mCIUserLogo.getIvHead(), mDpOptionHeadIcon);
            holder.mCIUserLogo.showHonorHead(mContext, user.getAvatarBox(), user.getAvatarPendant());
            holder.mVIv.setVisibility(View.GONE);
            // Medal views are cleared so a recycled row shows none.
            holder.mMedalLL.removeAllViews();
            holder.mTvUserName.setTextColor(Color.parseColor("#333333"));
            holder.mTvUserName.setText(user.getName());
        }
        return convertView;
    }

    public static class ViewHolder {
        PendantView mCIUserLogo;
        TextView mTvUserName;
        ImageView mVIv;
        LinearLayout mMedalLL;

        ViewHolder(View view) {
            mCIUserLogo = (PendantView) view.findViewById(R.id.headicon);
            mTvUserName = (TextView) view.findViewById(R.id.name);
            mVIv = (ImageView) view.findViewById(R.id.v);
            mMedalLL = (LinearLayout) view.findViewById(R.id.medals);
        }
    }
}
