/*
 * Shows each boss skill's tip and description in item_pve_boss_skill rows. The two text views are
 * held in a ViewHolder stored as the row's tag, so recycled rows skip the lookups.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.model.PVEBossSkillModel;

/**
 * PVE地图详情中Boss的技能列表：技能提示和技能说明
 */
public class PVEBossSkillAdapter extends BaseListAdapter<PVEBossSkillModel> {
    private Context mContext;

    public PVEBossSkillAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pve_boss_skill, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PVEBossSkillModel skill = mData.get(position);
        holder.tvTip.setText(skill.getSkillTip());
        holder.tvDesc.setText(skill.getSkillDesc());
        return convertView;
    }

    class ViewHolder {
        TextView tvTip;
        TextView tvDesc;

        ViewHolder(View view) {
            // The tip goes into the view with id title and the description into the view with id
            // desc, so the layout must provide both ids.
            tvTip = (TextView) view.findViewById(R.id.title);
            tvDesc = (TextView) view.findViewById(R.id.desc);
        }
    }
}
