/*
 * Shows each AreaModel name in an item_area row, with a check mark whose visibility follows the
 * model's isChoosed flag. Rows are reused through a ViewHolder kept as the tag. To move the check
 * to another area, change the flags in the data and then refresh the list.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.model.AreaModel;

/**
 * 设置区服页的区服列表：区名，选中的一行（isChoosed）显示勾
 */
public class AreaSelectListAdapter extends BaseListAdapter<AreaModel> {
    private Context mContext;

    public AreaSelectListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_area, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AreaModel area = mData.get(position);
        holder.tvName.setText(area.getName());
        // Both states are set explicitly so a recycled row never keeps the check of the area it
        // showed before. More than one row can show a check if more than one flag is true.
        holder.ivChoose.setVisibility(area.isChoosed ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        ImageView ivChoose;

        ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.name);
            ivChoose = (ImageView) view.findViewById(R.id.iv_choose);
        }
    }
}
