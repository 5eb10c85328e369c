/*
 * Binds a team's participation records into list rows and opens the matching detail screen when a
 * row is tapped. Each item is a Team, and its getAttendingType picks the branch: 0 reads the
 * unprofessional game and its reward, and 1 reads the duel. The rank text comes from the reward
 * rank, from the duel status, or from whether the duel winner's id equals the team id given at
 * construction. getView recycles rows through a ViewHolder kept in the view tag, and it sets a new
 * click listener on each bind so the listener targets the current item.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.BaomingActivity;
import com.nd.cosbox.activity.DuelDetailActivity;
import com.nd.cosbox.activity.SaishiDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 参赛列表
 */
public class JunTuanAttendingAdapter extends BaseListAdapter{

    protected final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Team id compared with a duel's winner id to choose the win or the loss string.
     */
    private String mTeamid;

    public JunTuanAttendingAdapter(Context context, String teamid) {
        mContext = context;
        mTeamid = teamid;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_juntuan_attending, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Team team = (Team) getItem(i);
        if (team != null){

            // Cleared first because the row may be recycled and the branches below can leave the
            // rank unset. For example, an unprofessional game with no reward sets no rank.
            holder.mTvRank.setText("");
            if (team.getAttendingType() == 0 && team.getUnprofessionalGame() != null){//非职业比赛
                holder.mTvRecordTitle.setText(team.getUnprofessionalGame().getTitle());
                holder.mTvRecordTime.setText(TimeUtil.formatUnix2AttendingLog(mContext, team.getUnprofessionalGame().getStartTime()));
                if(team.getUnprofessionalGameReward()!= null) {
                    holder.mTvRank.setText(team.getUnprofessionalGameReward().getRank());
                }
            }else if (team.getAttendingType() == 1 && team.getDuelAttending() != null){//约战
                holder.mTvRecordTitle.setText(team.getDuelAttending().getTitle());
                holder.mTvRecordTime.setText(TimeUtil.formatUnix2AttendingLog(mContext, team.getDuelAttending().getStartTime()));
                int state = team.getDuelAttending().getStatus();
                // Statuses 4 to 7 show the appoint_war_detail_lj string instead of a result. Other
                // statuses show a result only when a winner team is present, and otherwise the
                // rank stays empty.
                if (state == 4 || state == 5 || state == 6 || state == 7){
                    holder.mTvRank.setText(mContext.getString(R.string.appoint_war_detail_lj));
                } else {
                    holder.mTvRank.setText("");
                    if(team.getDuelAttending().getWinnerTeam() != null) {
                        // game_result_0 when the winner is this adapter's team, game_result_1 for
                        // any other winner.
                        if (team.getDuelAttending().getWinnerTeam().getId().equals(mTeamid)) {
                            holder.mTvRank.setText(mContext.getString(R.string.game_result_0));
                        } else {
                            holder.mTvRank.setText(mContext.getString(R.string.game_result_1));
                        }
                    }
                }
            }
            convertView.setTag(R.string.tag_position, i);
            // The listener captures the final team of this bind, so a recycled row opens its
            // current item rather than the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "team_game_record");
                    if (team.getAttendingType() == 0 && team.getUnprofessionalGame() != null){
                        Intent intent = null;
                        // attendType 1 opens SaishiDetailActivity and 2 opens BaomingActivity,
                        // both with the game id as "id". Any other value leaves intent null and no
                        // screen starts.
                        if(team.getUnprofessionalGame().getAttendType() == 1) {
                            intent = new Intent(mContext, SaishiDetailActivity.class);
                            intent.putExtra("id",team.getUnprofessionalGame().getId());
                        } else if(team.getUnprofessionalGame().getAttendType() == 2) {
                            intent = new Intent(mContext, BaomingActivity.class);
                            intent.putExtra("id",team.getUnprofessionalGame().getId());
                        }
                        if(intent != null)
                            mContext.startActivity(intent);
                    } else if (team.getAttendingType() == 1 && team.getDuelAttending() != null){//约战
                        // Duels start through DuelDetailActivity's own static helper, which takes
                        // the duel id.
                        DuelDetailActivity.startActivity(mContext,team.getDuelAttending().getId());
                    }
                }
            });
        }
        return convertView;
    }



    /**
     * Caches the three text views of a row so recycled rows skip repeated findViewById lookups.
     */
    static public class ViewHolder{
        private TextView mTvRecordTitle;
        private TextView mTvRecordTime;
        private TextView mTvRank;

        ViewHolder(View coverView){
            mTvRecordTitle = (TextView) coverView.findViewById(R.id.tv_record_title);
            mTvRecordTime = (TextView) coverView.findViewById(R.id.tv_record_time);
            mTvRank = (TextView) coverView.findViewById(R.id.tv_rank);
        }
    }
}
