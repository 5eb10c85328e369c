/*
 * Binds AreaModel rows into the item_area layout and reuses recycled rows through a ViewHolder
 * kept as the view tag. The icon view and the description view each collapse with GONE when the
 * model has no value for them, so a row can shrink to just the name.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.model.AreaModel;

/**
 * 绑定大区页的大区列表：图标（没有则不显示）、名称和说明
 */
public class AreaListAdapter extends BaseListAdapter<AreaModel> {
    private Context mContext;

    public AreaListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder stored as the tag only once. Recycled rows get the
        // holder back from the tag, which avoids calling findViewById on every scroll.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_area, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AreaModel area = mData.get(position);
        // An icon id of 0 means there is no icon. Visibility is set in both branches because a
        // recycled row may still carry the previous area's state.
        if (area.getIconResouceID() != 0) {
            holder.ivIcon.setImageResource(area.getIconResouceID());
            holder.ivIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ivIcon.setVisibility(View.GONE);
        }
        holder.tvName.setText(area.getName());
        if (!TextUtils.isEmpty(area.getDescription())) {
            holder.tvDesc.setText(area.getDescription());
            holder.tvDesc.setVisibility(View.VISIBLE);
        } else {
            holder.tvDesc.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvDesc;

        ViewHolder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.icon);
            tvName = (TextView) view.findViewById(R.id.name);
            tvDesc = (TextView) view.findViewById(R.id.desc);
        }
    }
}
