/*
 * Binds battle records to list rows that show each record's date, its game and schedule names, and
 * its score. The Match given to the constructor fixes whose side the score is read from. getView
 * reuses rows through a ViewHolder kept in the view tag, and setMatch writes the two scores into
 * the row's score text.
 */
package com.nd.cosbox.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.BattleRecord;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.utils.TimeUtil;

public class BattleLogAdapter extends BaseListAdapter<BattleRecord> {

    /**
     * Reference match whose left team decides the score order; it may be null, and then no score
     * is written.
     */
    private Match match;

    public BattleLogAdapter(Match match) {
        this.match = match;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated only when no recycled view is supplied; its ViewHolder is stored
        // as the tag so that later binds skip the findViewById lookups.
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_battle_log, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        BattleRecord model = mData.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The long literal makes the product long, so a createTime such as 1500000000 becomes
        // 1500000000000 instead of overflowing int.
        holder.tvTime.setText(TimeUtil.getDateStr(model.getCreateTime()*1000l, "yyyy-MM-dd"));
        // The content text is written only when the record's match, schedule and game are all
        // present.
        if(model.getMatch()!=null&&model.getMatch().getSchedule()!=null&&model.getMatch().getGame()!=null) {
            holder.tvContent.setText(model.getMatch().getGame().getName() + model.getMatch().getSchedule().getName());
        }

        if(match!=null && match.getLeftTeam()!=null && model.getLeftTeam()!=null){
            // Show the score from the perspective of this adapter's match left team
            if(match.getLeftTeam().getId().equals(model.getLeftTeam().getId())){
                setMatch(model.getLeftTeamScore(), model.getRightTeamScore(), holder.tvMatch);
            }else{
                setMatch(model.getRightTeamScore(), model.getLeftTeamScore(), holder.tvMatch);
            }
        }

        return convertView;
    }

    /**
     * Formats the battle_log_match string with both scores as text and parses the result as HTML,
     * so the string resource may carry markup.
     */
    void setMatch(int left,int right, TextView tvMatch){
        tvMatch.setText(Html.fromHtml(tvMatch.getContext().getString(R.string.battle_log_match,String.valueOf(left),String.valueOf(right))));

    }

    protected class ViewHolder {
        private TextView tvTime;
        private TextView tvContent;
        private TextView tvMatch;

        public ViewHolder(View view) {
            tvTime = (TextView) view.findViewById(R.id.tv_battle_log_time);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvMatch = (TextView) view.findViewById(R.id.tv_match);
        }
    }

}
