/*
 * Fills each popup row with one area name from the list passed in at construction. A row gets the
 * selected colour when its name matches the name Constants resolves for mArea's area id. The name
 * is also stored under the R.id.tag_view key so a click handler can read it back from the row.
 * setmArea only replaces the area and does not redraw, so the caller decides when to refresh.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.RoleArea;
import com.nd.cosbox.common.Constants;

import java.util.ArrayList;

/**
 * 战绩页的区服弹出列表：每行一个区名，当前所在区高亮。行的tag(R.id.tag_view)是区名，点击时用它查区号。
 */
public class AreaListPopAdapter extends BaseListAdapter<String> {
    private Context mContext;
    private RoleArea mArea;

    public AreaListPopAdapter(Context context, ArrayList<String> areaNames, RoleArea area) {
        mContext = context;
        mData = areaNames;
        mArea = area;
    }

    public void setmArea(RoleArea area) {
        mArea = area;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_qufu, null);
        }
        TextView tvQufu = (TextView) convertView.findViewById(R.id.tv_qufu);
        String name = mData.get(position);
        tvQufu.setText(name);
        // When mArea is null, every row gets the normal colour. The colour is set in both branches
        // so a recycled row never keeps an earlier highlight.
        if (mArea != null && name.equals(Constants.getAreaValue(mContext, mArea.getArea_id()))) {
            tvQufu.setTextColor(mContext.getResources().getColor(R.color.main_tab_selected));
        } else {
            tvQufu.setTextColor(mContext.getResources().getColor(R.color.main_news_color));
        }
        convertView.setTag(R.id.tag_view, name);
        return convertView;
    }
}
