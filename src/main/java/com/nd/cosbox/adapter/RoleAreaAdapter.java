/*
 * Lists area names from mData in item_qufu rows and tags each row with the matching key from
 * areaKeys.
 */
package com.nd.cosbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;

import java.util.ArrayList;

public class RoleAreaAdapter extends BaseListAdapter<String> {

    private LayoutInflater layoutInflater;
    
    /**
     * Parallel to mData: the key at a position belongs to the name at the same position. areaKeys
     * must have at least as many entries as mData, or getView throws an IndexOutOfBoundsException.
     */
    public ArrayList<String> areaKeys = new ArrayList<String>();

    protected class ViewHolder {

        private TextView tvQufu;

        public ViewHolder(View view) {
            tvQufu = (TextView) view.findViewById(R.id.tv_qufu);
        }
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        if (rowView == null) {
        	layoutInflater = LayoutInflater.from(parent.getContext());
            // Inflating with a null parent means the root's layout parameters from the XML are not
            // applied.
            rowView = layoutInflater.inflate(R.layout.item_qufu, null);
            ViewHolder holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) rowView
                .getTag();
        String team = mData.get(position);
        
        holder.tvQufu.setText(team);
        rowView.setTag(R.string.tag_area, areaKeys.get(position));

        return rowView;
    }

}
