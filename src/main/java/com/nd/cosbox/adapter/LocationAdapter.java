/*
 * Lists location names from the list given at construction and shows a check on the single row
 * whose index equals mSelectedPosition. setSelectedPosition stores the index and redraws the list
 * at once.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.LocationModel;

import java.util.ArrayList;

/**
 * 选择位置页的地点列表，选中的一行显示勾
 */
public class LocationAdapter extends BaseListAdapter<LocationModel> {
    private Activity mContext;
    /** 选中的位置，-1表示没有选中 */
    private int mSelectedPosition = -1;

    public LocationAdapter(ArrayList<LocationModel> list, Activity context) {
        mData = list;
        mContext = context;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_location, null);
        }
        TextView tvAddress = (TextView) convertView.findViewById(R.id.item_address);
        ImageView ivCheck = (ImageView) convertView.findViewById(R.id.item_check);
        tvAddress.setText(mData.get(position).getName());
        // The check follows the position, not the location object. If the list is reordered or
        // replaced, the mark stays on the same index. With -1, no row matches.
        ivCheck.setVisibility(position == mSelectedPosition ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
