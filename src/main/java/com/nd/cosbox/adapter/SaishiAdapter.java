/*
 * Shows teams as rows with a logo and a name, and opens a team's detail screen when its row is
 * tapped. getView binds each Team and stores it under the tag_data key on the row. The adapter is
 * set as each row's click listener and reads that tag back in onClick.
 */
package com.nd.cosbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Team;

/**
 * Description :赛事信息的适配器
 * 队名，logo
 */
public class SaishiAdapter extends BaseListAdapter<Team> implements View.OnClickListener {
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.item_team_vertical, null);
            // The holder is created only for newly inflated rows; recycled rows get theirs back
            // from the tag.
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Team model = mData.get(position);
        if (model != null) {
            mImageLoader.displayImage(model.getLogo(), holder.mIvTeamLogo, mDpOption);
            holder.tvTvTeamName.setText(model.getName());
            holder.tvTvTeamName.setVisibility(View.VISIBLE);
        }
        // Set even when model is null, so onClick then finds no team and does nothing.
        convertView.setTag(R.string.tag_data, model);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Team team = (Team) v.getTag(R.string.tag_data);
        if (team != null) {
            JunTuanDetailActivity.intentActivity(v.getContext(), team);
        }
    }

    protected class ViewHolder {
        private ImageView mIvTeamLogo;
        private TextView tvTvTeamName;

        public ViewHolder(View rootView) {
            mIvTeamLogo = (ImageView) rootView.findViewById(R.id.team_logo);
            tvTvTeamName = (TextView) rootView.findViewById(R.id.team_name);
        }
    }
}
