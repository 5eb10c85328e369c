/*
 * Renders one row per UnproSchedule round with its name, a nested list of its matches and a
 * horizontal list from getLuckyTeams, hiding each list when it is empty. Every getView call
 * inflates a fresh row and builds new child adapters instead of reusing the recycled view, so
 * nothing from an earlier round carries over. onClick flips the hide flag of the round stored in a
 * tag on the clicked view.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.UnproSchedule;
import com.nd.cosbox.widget.HorizontalListView;
import com.nd.cosbox.widget.NoScrollListView;

public class UnproGameScheduleAdapter extends BaseListAdapter<UnproSchedule> implements View.OnClickListener {


    Context mContext;

    public UnproGameScheduleAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View cover, ViewGroup arg2) {

        // The cover view is ignored; a new view and holder are made each time, so no nested
        // adapter or visibility needs resetting.
        View root = View.inflate(arg2.getContext(),R.layout.item_unpro_schedule,null);
        ViewHolder holder = new ViewHolder(root);

        UnproSchedule round = mData.get(position);

        // A null round returns the freshly inflated row with its layout defaults.
        if(round!=null){
            holder.tvround.setText(round.getName());
            setMatchsListView(holder,round);
            setLuckeyteamsView(holder,round);
        }

        return root;
    }

    /**
     * 如果有比赛，则显示比赛的列表
     */
    private void setMatchsListView(ViewHolder holder, UnproSchedule round) {
        // Null and empty match lists are treated alike: both hide the list.
        if(round.getUnprofessionalMatch()==null || round.getUnprofessionalMatch().size()==0){
            holder.nslvMatch.setVisibility(View.GONE);
        }else{
            // A new GameScheduleAdapter is made on every bind and filled from this round's
            // matches.
            GameScheduleAdapter adapter = new GameScheduleAdapter(mContext);
            adapter.setList(round.getUnprofessionalMatch());
            holder.nslvMatch.setAdapter(adapter);
            holder.nslvMatch.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 如果有幸运战队，则显示幸运战队的列表
     */
    private void setLuckeyteamsView(ViewHolder holder, UnproSchedule round) {
        // The label and the horizontal list are hidden and shown together, so the label never
        // appears without teams.
        if(round.getLuckyTeams()==null || round.getLuckyTeams().size()==0){
            holder.hlvLuckey.setVisibility(View.GONE);
            holder.tvLukeyLabel.setVisibility(View.GONE);
        }else{
            // A new SaishiAdapter is built per bind, like the match adapter above.
            SaishiAdapter adapter = new SaishiAdapter();
            adapter.setList( round.getLuckyTeams());
            holder.hlvLuckey.setAdapter(adapter);

            holder.hlvLuckey.setVisibility(View.VISIBLE);
            holder.tvLukeyLabel.setVisibility(View.VISIBLE);
        }

    }


    private class ViewHolder{
        HorizontalListView hlvLuckey;
        NoScrollListView nslvMatch;
        TextView tvround,tvLukeyLabel;
        ViewHolder(View cover){
            hlvLuckey  = (HorizontalListView)cover.findViewById(R.id.hlv_luckey);
            tvround    =  (TextView)cover.findViewById(R.id.tv_round);
            tvLukeyLabel    =  (TextView)cover.findViewById(R.id.tv_lukey_label);
            nslvMatch = (NoScrollListView)cover.findViewById(R.id.nsls_match);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_round:
                // The clicked view must carry an UnproSchedule under tag_data and a ViewHolder
                // under tag_view, or the casts fail.
                UnproSchedule bean =(UnproSchedule)v.getTag(R.string.tag_data);
                ViewHolder holder = (ViewHolder)v.getTag(R.string.tag_view);

                // Only the model's flag changes here; the row shows it once it is bound again.
                bean.hide=!bean.hide;

                break;

            default:
                break;
        }
    }

}
