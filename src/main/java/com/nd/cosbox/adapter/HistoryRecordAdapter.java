/*
 * Shows a battle log as a list of BattleRecord rows, each with a date, game and schedule names,
 * and a score. The score is oriented by the Match given to the constructor. The getView method
 * reuses rows through the holder stored in the view tag. The setMatch method formats the two
 * scores with an HTML string resource.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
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

public class HistoryRecordAdapter extends BaseListAdapter<BattleRecord> {

    private Context mContext;
    /**
     * Reference match, used only to decide which side's score is printed first. It may be null,
     * and then every row's result is blank.
     */
    private Match match;

    public HistoryRecordAdapter(Context context, Match match) {
        mContext = context;
        this.match = match;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout params from the XML are not applied
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_battle_log, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BattleRecord model = mData.get(position);
        if (model != null) {
            // The create time is in seconds and is scaled to milliseconds in long arithmetic. For
            // example, 1,500,000,000 × 1000 would overflow an int, but with 1000L it yields
            // 1,500,000,000,000.
            holder.tvTime.setText(TimeUtil.getDateStr(model.getCreateTime() * 1000L, "yyyy-MM-dd"));
            // The content line is filled only when match, schedule and game are all present. After
            // this, the result is cleared when the match or either left team is missing.
            if (model.getMatch() != null && model.getMatch().getSchedule() != null && model.getMatch().getGame() != null)
                holder.tvContent.setText(model.getMatch().getGame().getName() + " " + model.getMatch().getSchedule().getName());
            else
                holder.tvContent.setText("");
            // 结果
            if (match == null || match.getLeftTeam() == null || model.getLeftTeam() == null) {
                // When the record's left team has the same id as the reference match's left team,
                // the scores go in record order. Otherwise they are swapped, so the reference left
                // team's score always comes first. For example, left 2 and right 1 with the teams
                // reversed prints 1 then 2.
                holder.tvMatch.setText("");
            } else if (match.getLeftTeam().getId().equals(model.getLeftTeam().getId()))
                setMatch(model.getLeftTeamScore(), model.getRightTeamScore(), holder.tvMatch);
            else
                setMatch(model.getRightTeamScore(), model.getLeftTeamScore(), holder.tvMatch);
        }
        return convertView;
    }

    void setMatch(int left, int right, TextView textView) {
        // Both scores fill the two placeholders of battle_log_match, and the formatted string is
        // parsed as HTML so any markup in the resource is rendered.
        textView.setText(Html.fromHtml(textView.getContext().getString(R.string.battle_log_match, String.valueOf(left), String.valueOf(right))));
    }

    public static class ViewHolder {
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
