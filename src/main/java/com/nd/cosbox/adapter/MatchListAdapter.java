/*
 * Binds scheduled matches into rows that show the time, names, team logos, score, win markers and
 * a state flag, and handles taps on those rows. getView fills the text fields, then calls
 * setTagView for the win markers, setScore for the score area and setWatchBtn for the state flag
 * and the watch button. Clickable views carry their data in view tags keyed by string resource
 * ids. The adapter itself is the click listener and onClick dispatches by view id. setWatchBtn and
 * toWatchVideo apply the same state and URL checks, so the button's label matches what a tap
 * opens.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.ZhanduiDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;

public class MatchListAdapter extends BaseListAdapter implements View.OnClickListener {

    /**
     * Used for inflation, string lookups and starting screens.
     */
    private Context context;

    public MatchListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_match_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Match item = (Match) mData.get(position);
        if (item != null) {
            // Listeners and tags are set again on each bind because rows are recycled.
            viewHolder.ivGuess.setOnClickListener(this);
            viewHolder.tvLeftIcon.setOnClickListener(this);
            viewHolder.tvRightIcon.setOnClickListener(this);

            // startTime is text holding seconds; it is parsed and multiplied by 1000 for the
            // millisecond-based date formatting below. A non-numeric value makes parseInt throw.
            long startTime = Integer.parseInt(item.startTime);
            viewHolder.tvTime.setText(TimeUtil.getDateStr(startTime * 1000, context.getString(R.string.saicheng_game_time_format3)));
            viewHolder.tvGameTime.setText(context.getString(R.string.saicheng_game_time_label) + TimeUtil.getDateStr(startTime * 1000, context.getString(R.string.saicheng_game_time_format4)));
            viewHolder.tvTitle.setText(item.getGameName());
            viewHolder.tvGameName.setText(item.getScheduleName());
            // Each logo carries its Team so that onClick can open that team's detail screen.
            viewHolder.tvLeftIcon.setTag(R.string.tag_data, item.leftTeam);
            viewHolder.tvRightIcon.setTag(R.string.tag_data, item.rightTeam);

            // A missing team shows the placeholder logo and "-". A team that is present but has an
            // empty name also shows "-".
            if (item.leftTeam != null) {
                mImageLoader.displayImage(item.leftTeam.logo, viewHolder.tvLeftIcon, mDpOption);
                if (!TextUtils.isEmpty(item.leftTeam.name)) {
                    viewHolder.tvLeftName.setText(item.leftTeam.name);
                } else {
                    viewHolder.tvLeftName.setText("-");
                }
            } else {
                viewHolder.tvLeftName.setText("-");
                viewHolder.tvLeftIcon.setImageResource(R.drawable.icon_xteam);
            }

            if (item.rightTeam != null) {
                mImageLoader.displayImage(item.rightTeam.logo, viewHolder.tvRightIcon, mDpOption);
                if (!TextUtils.isEmpty(item.rightTeam.name)) {
                    viewHolder.tvRightName.setText(item.rightTeam.name);
                } else {
                    viewHolder.tvRightName.setText("-");
                }
            } else {
                viewHolder.tvRightName.setText("-");
                viewHolder.tvRightIcon.setImageResource(R.drawable.icon_xteam);
            }
            setTagView(item, viewHolder); // 设置失败，胜利的tag显示
            setScore(item, viewHolder); // 比赛结果比分显示
            // The guess button appears only when the match has a latest-bet URL, and that URL is
            // stored on the button for toOpenUrl.
            if (!StringUtils.isNullEmpty(item.getToLatestBetUrl())) {
                viewHolder.ivGuess.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivGuess.setVisibility(View.GONE);
            }
            viewHolder.ivGuess.setTag(R.string.tag_url, item.getToLatestBetUrl());
            setWatchBtn(viewHolder, item);
        }
        return convertView;
    }

    /**
     * The flag uses three drawables: one for state 0, one for state 1 and one for any other state.
     * The watch button reads live when the state is 1 and a live URL exists. It reads video when
     * the state is 1 or higher and a video URL exists, and it is hidden otherwise. For example,
     * state 2 with only a live URL hides the button.
     */
    void setWatchBtn(ViewHolder viewHolder, Match item) {
        viewHolder.tvWatchGame.setVisibility(View.VISIBLE);
        viewHolder.tvWatchGame.setTag(R.string.tag_match, item);
        viewHolder.tvWatchGame.setOnClickListener(this);
        if (item.getState() == 0) {
            viewHolder.ivFlag.setBackgroundResource(R.drawable.zhandui_game_state_before);
        } else if (item.getState() == 1) {
            viewHolder.ivFlag.setBackgroundResource(R.drawable.zhandui_game_state_ing);
        } else {
            viewHolder.ivFlag.setBackgroundResource(R.drawable.zhandui_game_state_end);
        }

        if(item.getState() == 1 && !StringUtils.isNullEmpty(item.liveURL)) {
            viewHolder.tvWatchGame.setText(R.string.saicheng_game_watch_live);
        } else if(item.getState() >= 1 && !StringUtils.isNullEmpty(item.videoURL)){
            viewHolder.tvWatchGame.setText(R.string.saicheng_game_watch_video);
        } else {
            viewHolder.tvWatchGame.setVisibility(View.GONE);
        }
    }

    /**
     * Before the match (state 0), both scores are blank on grey with "-" between them. Otherwise
     * the backgrounds turn transparent and the higher side turns yellow, while ties or two missing
     * scores leave both sides black. A missing score shows "0", so a left score of "3" with an
     * empty right score reads "3" and "0" with ":" between them. "-" stays only when both scores
     * are empty.
     */
    private void setScore(Match item, ViewHolder viewHolder) {
        if (item.getState() == 0) { // 未开始比赛
            viewHolder.tvLeftScore.setText("");
            viewHolder.tvRightScore.setText("");
            viewHolder.tvLeftScore.setBackgroundResource(R.drawable.bg_bifen_grey);
            viewHolder.tvRightScore.setBackgroundResource(R.drawable.bg_bifen_grey);
            viewHolder.mTvFuHao.setText("-");
            viewHolder.ivFlag.setVisibility(View.VISIBLE);
        } else { // 已经开始比赛
            viewHolder.tvLeftScore.setBackgroundResource(R.color.trans);
            viewHolder.tvRightScore.setBackgroundResource(R.color.trans);

            if (item.getLeftTeamScore() > item.getRightTeamScore()) {//左高
                viewHolder.tvLeftScore.setTextColor(context.getResources().getColor(R.color.yellow));
                viewHolder.tvRightScore.setTextColor(context.getResources().getColor(R.color.black));
            } else if ((item.leftTeamScore != null && item.leftTeamScore.equals(item.rightTeamScore)) || (item.rightTeamScore == null && item.leftTeamScore == null)) { // 平局
                viewHolder.tvLeftScore.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.tvRightScore.setTextColor(context.getResources().getColor(R.color.black));
            } else { // 右高
                viewHolder.tvLeftScore.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.tvRightScore.setTextColor(context.getResources().getColor(R.color.yellow));
            }

            viewHolder.ivFlag.setVisibility(View.VISIBLE);

            if (StringUtils.isNullEmpty(item.leftTeamScore)) {
                viewHolder.tvLeftScore.setText("0");
            } else {
                viewHolder.tvLeftScore.setText(item.leftTeamScore);
            }
            if (StringUtils.isNullEmpty(item.rightTeamScore)) {
                viewHolder.tvRightScore.setText("0");
            } else {
                viewHolder.tvRightScore.setText(item.rightTeamScore);
            }

            if(StringUtils.isNullEmpty(item.leftTeamScore) && StringUtils.isNullEmpty(item.rightTeamScore)){
                viewHolder.mTvFuHao.setText("-");
            }else{
                viewHolder.mTvFuHao.setText(":");
            }

        }
    }

    /**
     * Without a winner, all win tags and covers are hidden. With a winner, tags are shown only when
     * both teams are present and a team id matches it. toggleView then shows the win icon on the
     * winner and the cover on the loser.
     */
    private void setTagView(Match item, ViewHolder viewHolder) {
        viewHolder.tvLeftTag.setVisibility(View.INVISIBLE);
        viewHolder.tvRightTag.setVisibility(View.INVISIBLE);
        viewHolder.viewCoverLeft.setVisibility(View.INVISIBLE);
        viewHolder.viewCoverRight.setVisibility(View.INVISIBLE);
        if (item.winnerTeam == null) {
            viewHolder.tvLeftTag.setVisibility(View.INVISIBLE);
            viewHolder.tvRightTag.setVisibility(View.INVISIBLE);
            viewHolder.viewCoverLeft.setVisibility(View.INVISIBLE);
            viewHolder.viewCoverRight.setVisibility(View.INVISIBLE);

        } else if ((item.leftTeam != null && item.rightTeam != null)) {
            if (TextUtils.isEmpty(item.winnerTeam.id)) { // 胜利队伍没有id时不做处理
                return;
            }
            // The left and right sides are checked in turn. If both ids equal the winner id, the
            // right-side toggleView runs last and its layout is the one that stays.
            if (!TextUtils.isEmpty(item.leftTeam.id)) {
                if (item.leftTeam.id.equals(item.winnerTeam.id)) {// 左队胜利
                    viewHolder.tvLeftTag.setImageResource(R.drawable.icon_win);
                    toggleView(true, viewHolder);
                }
            }
            if (!TextUtils.isEmpty(item.rightTeam.id)) {
                if (item.rightTeam.id.equals(item.winnerTeam.id)) {// 右队胜利
                    viewHolder.tvRightTag.setImageResource(R.drawable.icon_win);
                    toggleView(false, viewHolder);
                }
            }
        }
    }

    /**
     * Shows the win tag on the winner's side only and the cover on the loser's side only.
     */
    private void toggleView(boolean isLeftWin, ViewHolder viewHolder) {
        if (isLeftWin) {
            viewHolder.tvLeftTag.setVisibility(View.VISIBLE);
            viewHolder.tvRightTag.setVisibility(View.INVISIBLE);
            viewHolder.viewCoverLeft.setVisibility(View.INVISIBLE);
            viewHolder.viewCoverRight.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvLeftTag.setVisibility(View.INVISIBLE);
            viewHolder.tvRightTag.setVisibility(View.VISIBLE);
            viewHolder.viewCoverLeft.setVisibility(View.VISIBLE);
            viewHolder.viewCoverRight.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch reads the data that getView or setWatchBtn stored in that view's tag.
        int i = view.getId();
        if (i == R.id.tv_watch_game) {
            Match item = (Match) view.getTag(R.string.tag_match);
            toWatchVideo(item);

        } else if (i == R.id.tv_left_team_icon || i == R.id.tv_right_team_icon) {
            Team team = (Team) view.getTag(R.string.tag_data);
            toZhanduiDetailActivity(team);

        } else if (i == R.id.tv_guess_game) {
            String url = (String) view.getTag(R.string.tag_url);
            toOpenUrl(url);
        }
    }

    /**
     * The live URL takes priority when the state is 1. A null item, or a match with no usable URL,
     * opens nothing.
     */
    void toWatchVideo(Match item) {
        if (item != null) {
            if(item.getState() == 1 && !StringUtils.isNullEmpty(item.liveURL))
                CommonUtils.startWebViewForVideo(item.liveURL, context);
            else if(item.getState() >= 1 && !StringUtils.isNullEmpty(item.videoURL))
                CommonUtils.startWebViewForVideo(item.videoURL, context);
        }
    }

    /**
     * Empty URLs are ignored, and any other URL is handed to the shared Router.
     */
    void toOpenUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            Router.sharedRouter().open(url, null, context);
        }
    }

    /**
     * Opens the team detail screen only for a team with a positive uid, passing the uid as
     * "groupid" and the name as "groupName".
     */
    void toZhanduiDetailActivity(Team team) {
        if (team != null && team.getUid() > 0) {
            Intent intent = new Intent(context, ZhanduiDetailActivity.class);
            intent.putExtra("groupid", team.getUid());
            intent.putExtra("groupName",team.name);
            context.startActivity(intent);
        }
    }

    /**
     * Caches the row's views. tvLeftIcon and tvRightIcon are the clickable logos that onClick
     * matches by id.
     */
    public static class ViewHolder {
        ImageView ivFlag;
        TextView tvTime;
        TextView tvGameName;

        TextView tvTitle;
        TextView tvGameTime;

        ImageView tvLeftIcon;
        ImageView tvRightIcon;
        TextView tvLeftName;
        TextView tvRightName;

        ImageView tvLeftTag;
        ImageView tvRightTag;

        TextView tvLeftScore;
        TextView mTvFuHao;
        TextView tvRightScore;
        ImageView viewCoverLeft;
        ImageView viewCoverRight;

        TextView ivGuess;

        TextView tvWatchGame;

        ViewHolder(View coverView) {
            ivFlag = (ImageView) coverView.findViewById(R.id.iv_game_state);
            tvTime = (TextView) coverView.findViewById(R.id.tv_time);
            tvGameName = (TextView) coverView.findViewById(R.id.tv_game_name);

            tvTitle = (TextView) coverView.findViewById(R.id.tv_game_title);
            tvGameTime = (TextView) coverView.findViewById(R.id.tv_game_time);

            tvLeftIcon = (ImageView) coverView.findViewById(R.id.tv_left_team_icon);
            tvRightIcon = (ImageView) coverView.findViewById(R.id.tv_right_team_icon);
            tvLeftName = (TextView) coverView.findViewById(R.id.tv_left_team_name);
            tvRightName = (TextView) coverView.findViewById(R.id.tv_right_team_name);

            tvLeftTag = (ImageView) coverView.findViewById(R.id.tv_left_team_tag);
            tvRightTag = (ImageView) coverView.findViewById(R.id.tv_right_team_tag);

            tvLeftScore = (TextView) coverView.findViewById(R.id.tv_game_left);
            mTvFuHao = (TextView) coverView.findViewById(R.id.tv_fuhao);
            tvRightScore = (TextView) coverView.findViewById(R.id.tv_game_right);

            ivGuess = (TextView) coverView.findViewById(R.id.tv_guess_game);

            viewCoverLeft = (ImageView) coverView.findViewById(R.id.view_cover_left);
            viewCoverRight = (ImageView) coverView.findViewById(R.id.view_cover_right);

            tvWatchGame = (TextView) coverView.findViewById(R.id.tv_watch_game);
        }
    }

}
