/*
 * Binds each Match in the inherited list to a row showing its date, title and rank, reusing
 * recycled rows through a ViewHolder kept in the row's tag. TimeUtil applies the month_day string
 * resource as the pattern to the match timestamp.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.utils.TimeUtil;

/**
 * 战队赛事荣誉适配器
 */
public class TeamHonorAdapter extends BaseListAdapter<Match> {

    protected final Context mContext;
    private final LayoutInflater mInflater;

    public TeamHonorAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries the ViewHolder set at inflation, so the id lookups happen
        // once per inflated row.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_team_honor, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Match match = (Match) getItem(position);
        if (match != null) {
            // The pattern is read from resources on every bind rather than cached, so it follows
            // the Context's current resources.
            String mformat = mContext.getString(R.string.month_day);
            String mTime = TimeUtil.timestamp2String(match.getDateTime(), mformat);
            holder.mTxHonorTime.setText(mTime);
            holder.mTxHonorTitle.setText(match.getTitle());
            holder.mTxHonorScore.setText(match.getRank());

        }

        return convertView;
    }

    public static class ViewHolder {

        private TextView mTxHonorTime;
        private TextView mTxHonorTitle;
        private TextView mTxHonorScore;

        /**
         * Resolves the three text views once so getView can fill them without repeated
         * findViewById calls.
         */
        ViewHolder(View view) {
            mTxHonorTime = (TextView) view.findViewById(R.id.tv_item_honor_time);
            mTxHonorTitle = (TextView) view.findViewById(R.id.tv_item_honor_title);
            mTxHonorScore = (TextView) view.findViewById(R.id.tv_item_honor_score);
        }
    }
}
