/*
 * Binds one match to a banner page laid out from item_match_list, as a Holder for the
 * ConvenientBanner library. createView inflates the layout once per holder instance and caches it
 * together with its ViewHolder. UpdateUI writes through that cached holder, so it must run after
 * createView. UpdateUI sets the times, titles, and both teams' logos and names. It then hands off
 * to setTagView for the winner marks, setScore for score texts and colours, and setWatchBtn for
 * the state flag. Missing teams, names or scores fall back to a placeholder icon, "-" or "0".
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 模板类  item_match_list
 */
public class FocusHolderView implements Holder<Match> {

    /**
     * Null until createView runs; UpdateUI and its helpers all write through it.
     */
    ViewHolder holder = null;
    /**
     * Cached per FocusHolderView instance, so repeated createView calls return the same view and
     * holder.
     */
    private View convertView;


    @Override
    public View createView(Context context) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_match_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;

    }

    @Override
    public void UpdateUI(final Context context, final int position, final Match dataItem) {


        // startTime is a decimal string of seconds; a non-numeric value, or one outside int range,
        // makes parseInt throw. The later multiplication by 1000L turns seconds into milliseconds
        // for TimeUtil, e.g. 90 becomes 90000.
        long unixTimestamp = Integer.parseInt(dataItem.startTime);
        holder.tvTime.setText(TimeUtil.getDateStr(unixTimestamp * 1000L,
                context.getString(R.string.saicheng_game_time_format3)));
        holder.tvGameTime.setText(context.getString(R.string.saicheng_game_time_label)
                + TimeUtil.getDateStr(unixTimestamp * 1000L,
                context.getString(R.string.saicheng_game_time_format4)));
        holder.tvTitle.setText(dataItem.getGameName());
        holder.tvGameName.setText(dataItem.getScheduleName());
        // -------- cos团队
        holder.tvLeftIcon.setTag(R.string.tag_data, dataItem.leftTeam);
        // Stores each team on its icon under tag_data, replacing the previous match's team; a
        // missing team stores null.
        holder.tvRightIcon.setTag(R.string.tag_data, dataItem.rightTeam);
        //左边
        if (null != dataItem.leftTeam) {
            ImageLoader.getInstance().displayImage(
                    dataItem.leftTeam.logo, holder.tvLeftIcon, CosApp.getDefaultImageOptions());
            if (!TextUtils.isEmpty(dataItem.leftTeam.name)) {
                holder.tvLeftName.setText(dataItem.leftTeam.name);
            } else {
                holder.tvLeftName.setText("-");
            }
        } else {
            holder.tvLeftName.setText("-");
            // Without a left team, no logo load is started: the placeholder icon and "-" are shown
            // instead.
            holder.tvLeftIcon.setImageResource(R.drawable.icon_xteam);
        }

        //右边
        if (null != dataItem.rightTeam) {
            ImageLoader.getInstance().displayImage(
                    dataItem.rightTeam.logo, holder.tvRightIcon, CosApp.getDefaultImageOptions());
            if (!TextUtils.isEmpty(dataItem.rightTeam.name)) {
                holder.tvRightName.setText(dataItem.rightTeam.name);
            } else {
                holder.tvRightName.setText("-");
            }
        } else {
            holder.tvRightName.setText("-");
            holder.tvRightIcon.setImageResource(R.drawable.icon_xteam);
        }

        // Runs after the names and icons so the win tags and covers reflect this match's winner.
        setTagView(dataItem, holder);
        // -------- end cos团队

        // -------- 比分
        setScore(context, dataItem, holder);
        // -------- end 比分

        // -------- 竞猜
        holder.ivGuess.setVisibility(View.GONE);
        // -------- end 竞猜

        // 状态 是否可以观看
        setWatchBtn(context, holder, dataItem);

    }

    /**
     * 赛程的不可见
     *
     * @param context
     * @param holder
     * @param dataItem
     */
    void setWatchBtn(Context context, ViewHolder holder, final Match dataItem) {
        // The watch label carries the match under tag_match. The state flag picks a drawable: 0
        // for not started, 1 for in progress, any other value for ended. The label is hidden again
        // before returning.
        holder.tvWatchGame.setVisibility(View.VISIBLE);
        holder.tvWatchGame.setTag(R.string.tag_match, dataItem);

        // 处理状态
        if (dataItem.getState() == 0) {// 未开始
            holder.ivFlag
                    .setBackgroundResource(R.drawable.zhandui_game_state_before);
        } else if (dataItem.getState() == 1) {// 进行中
            holder.ivFlag
                    .setBackgroundResource(R.drawable.zhandui_game_state_ing);
        } else {// 已结束
            holder.ivFlag
                    .setBackgroundResource(R.drawable.zhandui_game_state_end);
        }
        holder.tvWatchGame.setVisibility(View.GONE);
    }

    /**
     * State 0 gets empty grey score boxes and a "-" separator. Other states show scores on a
     * transparent background with one side in yellow. If getLeftTeamScore is greater than
     * getRightTeamScore, the left score is yellow. Equal score strings, or both null, make both
     * black; anything else makes the right yellow. Examples: "2" vs "1" gives left yellow, "1" vs
     * "1" gives both black, "0" vs "3" gives right yellow.
     */
    private void setScore(Context context, Match dataItem, ViewHolder holder) {
        if (dataItem.getState() == 0) {// 未开始
            holder.tvLeftScore.setText("");
            holder.tvRightScore.setText("");
            holder.tvLeftScore.setBackgroundResource(R.drawable.bg_bifen_grey);
            holder.tvRightScore.setBackgroundResource(R.drawable.bg_bifen_grey);
            holder.mTvFuHao.setText("-");
            holder.ivFlag.setVisibility(View.VISIBLE);
        } else {
            // 已结束+进行中
            holder.tvLeftScore.setBackgroundResource(R.color.trans);
            holder.tvRightScore.setBackgroundResource(R.color.trans);
            // 结算后----哪边的字体颜色是黄色
            if (dataItem.getLeftTeamScore() > dataItem.getRightTeamScore()) {
                holder.tvLeftScore.setTextColor(context.getResources().getColor(
                        R.color.yellow));
                holder.tvRightScore.setTextColor(context.getResources().getColor(
                        R.color.black));
            } else {
                if (((null != dataItem.leftTeamScore && dataItem.leftTeamScore
                        .equals(dataItem.rightTeamScore)) || (null == dataItem.rightTeamScore && null == dataItem.leftTeamScore))) {
                    holder.tvLeftScore.setTextColor(context.getResources().getColor(
                            R.color.black));
                    holder.tvRightScore.setTextColor(context.getResources().getColor(
                            R.color.black));
                } else {
                    holder.tvLeftScore.setTextColor(context.getResources().getColor(
                            R.color.black));
                    holder.tvRightScore.setTextColor(context.getResources().getColor(
                            R.color.yellow));
                }
            }
            holder.ivFlag.setVisibility(View.VISIBLE);

            // 分数处理
            if (StringUtils.isNullEmpty(dataItem.leftTeamScore)) {
                // A null or empty score prints as "0". The separator is "-" only when both scores
                // are empty, so null and "2" show 0, ":" and 2.
                holder.tvLeftScore.setText("0");
            } else {
                holder.tvLeftScore.setText(dataItem.leftTeamScore);
            }
            if (StringUtils.isNullEmpty(dataItem.rightTeamScore)) {
                holder.tvRightScore.setText("0");
            } else {
                holder.tvRightScore.setText(dataItem.rightTeamScore);
            }
            if (StringUtils.isNullEmpty(dataItem.leftTeamScore) && StringUtils.isNullEmpty(dataItem.rightTeamScore)) {
                holder.mTvFuHao.setText("-");
            } else {
                holder.mTvFuHao.setText(":");
            }
        }
    }

    /**
     * No winner hides both win tags and both covers. If either team is missing, the method returns
     * without touching these views, so they keep whatever a previous bind left. Otherwise each
     * side whose non-empty id equals the winner's id gets the win icon and a toggleView call. If
     * both ids matched, the right side's call runs last and decides the result.
     */
    private void setTagView(Match dataItem, ViewHolder holder) {
        // 哪边胜利
        if (dataItem.winnerTeam == null) {
            holder.tvLeftTag.setVisibility(View.INVISIBLE);
            holder.tvRightTag.setVisibility(View.INVISIBLE);
            holder.viewCoverLeft.setVisibility(View.INVISIBLE);
            holder.viewCoverRight.setVisibility(View.INVISIBLE);
            return;
        }

        if (dataItem.leftTeam == null || null == dataItem.rightTeam) {
            return;
        }

        // 赢得一队
        if (!TextUtils.isEmpty(dataItem.winnerTeam.id)) {
            if (!TextUtils.isEmpty(dataItem.leftTeam.id)
                    && dataItem.leftTeam.id.equals(dataItem.winnerTeam.id)) {
                holder.tvLeftTag.setImageResource(R.drawable.icon_win);
                toggleView(true, holder);
            }
            // 赢得二队
            if (!TextUtils.isEmpty(dataItem.rightTeam.id)
                    && dataItem.rightTeam.id.equals(dataItem.winnerTeam.id)) {
                holder.tvRightTag.setImageResource(R.drawable.icon_win);
                toggleView(false, holder);
            }
        }

    }

    /**
     * 哪边获胜
     *
     * @param isLeft
     * @param holder
     */
    private void toggleView(boolean isLeft, ViewHolder holder) {
        // The winning side shows its tag, and only the losing side gets its cover shown.
        if (isLeft) {
            holder.tvLeftTag.setVisibility(View.VISIBLE);
            holder.tvRightTag.setVisibility(View.INVISIBLE);
            holder.viewCoverLeft.setVisibility(View.INVISIBLE);
            holder.viewCoverRight.setVisibility(View.VISIBLE);
        } else {
            holder.tvLeftTag.setVisibility(View.INVISIBLE);
            holder.tvRightTag.setVisibility(View.VISIBLE);
            holder.viewCoverLeft.setVisibility(View.VISIBLE);
            holder.viewCoverRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up every child of item_match_list once, so each UpdateUI rebind skips findViewById.
     */
    class ViewHolder {
        ImageView ivFlag;
        TextView tvTime;
        TextView tvGameName;
        TextView tvTitle;
        TextView tvGameTime;
        ImageView tvLeftIcon;
        TextView tvLeftName;
        ImageView tvLeftTag;
        ImageView tvRightIcon;
        TextView tvRightName;
        ImageView tvRightTag;

        TextView tvLeftScore;
        TextView mTvFuHao;
        TextView tvRightScore;
        TextView ivGuess;
        ImageView viewCoverLeft;
        ImageView viewCoverRight;
        TextView tvWatchGame;

        ViewHolder(View coverView) {

            // tvTime is hidden at the end of this constructor, so only tvGameTime shows the match
            // time on the page.
            ivFlag = (ImageView) coverView.findViewById(R.id.iv_game_state);
            tvTime = (TextView) coverView.findViewById(R.id.tv_time);
            tvGameName = (TextView) coverView
                    .findViewById(R.id.tv_game_name);
            tvTitle = (TextView) coverView.findViewById(R.id.tv_game_title);
            tvGameTime = (TextView) coverView.findViewById(R.id.tv_game_time);

            tvLeftIcon = (ImageView) coverView
                    .findViewById(R.id.tv_left_team_icon);
            tvRightIcon = (ImageView) coverView
                    .findViewById(R.id.tv_right_team_icon);
            tvLeftName = (TextView) coverView
                    .findViewById(R.id.tv_left_team_name);
            tvRightName = (TextView) coverView
                    .findViewById(R.id.tv_right_team_name);
            tvLeftTag = (ImageView) coverView
                    .findViewById(R.id.tv_left_team_tag);
            tvRightTag = (ImageView) coverView
                    .findViewById(R.id.tv_right_team_tag);
            tvLeftScore = (TextView) coverView.findViewById(R.id.tv_game_left);
            mTvFuHao = (TextView) coverView.findViewById(R.id.tv_fuhao);
            tvRightScore = (TextView) coverView.findViewById(R.id.tv_game_right);
            ivGuess = (TextView) coverView.findViewById(R.id.tv_guess_game);
            viewCoverLeft = (ImageView) coverView.findViewById(R.id.view_cover_left);
            viewCoverRight = (ImageView) coverView.findViewById(R.id.view_cover_right);
            tvWatchGame = (TextView) coverView.findViewById(R.id.tv_watch_game);
            // 去掉时间
            tvTime.setVisibility(View.GONE);
        }
    }
}
