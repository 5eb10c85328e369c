/*
 * Lists GloryModel honor entries in item_teams_honor rows, each showing the date as
 * year/month/day, the game name and the rank. With showLimit true, at most the first three entries
 * are shown; with it false, the count comes from the base class.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.GloryModel;
import com.nd.cosbox.utils.TimeUtil;

public class TeamsHonorAdapter extends BaseListAdapter {

    private Context mContext;
    /**
     * The default of true is always replaced, since the only constructor assigns it.
     */
    private boolean showLimit = true;

    public TeamsHonorAdapter(Context context, boolean showLimit) {
        mContext = context;
        this.showLimit = showLimit;
    }

    @Override
    public int getCount() {
        // With showLimit true and 5 entries this returns 3; with 2 entries, or with showLimit
        // false, the base count is used.
        if (mData != null && showLimit && mData.size() > 3) {
            return 3;
        }
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_teams_honor, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The base class is used raw, so each item is cast here; an entry that is not a GloryModel
        // throws ClassCastException.
        GloryModel info = (GloryModel) mData.get(position);
        if (info != null) {
            holder.tvTime.setText(TimeUtil.timestamp2String(info.getDateTime(),"yyyy/MM/dd"));
            // The game is optional, so its name is cleared when absent.
            if (info.getGame() != null) {            	
            	holder.tvLeftName.setText(info.getGame().getName());
            } else {
            	holder.tvLeftName.setText("");
            }
            // The rank is set as given, and it is set even when the game is absent.
            holder.tvResult.setText(info.getRank());
        }

        return convertView;
    }
    public static class ViewHolder {
        TextView tvTime;
        TextView tvLeftName;
        TextView tvResult;
        
        ViewHolder(View convertView) {
            tvTime = (TextView)convertView.findViewById(R.id.tv_time);
            tvLeftName = (TextView)convertView.findViewById(R.id.tv_left_name);
            tvResult = (TextView)convertView.findViewById(R.id.tv_result);
        }
    }

}
