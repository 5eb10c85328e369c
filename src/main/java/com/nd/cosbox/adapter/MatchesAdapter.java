/*
 * Fills one schedule row per Match, with season title, group label, start time, both teams' logos
 * and names, scores, a winner tag and cover, a description line, a guess button and a watch
 * button. The adapter itself is the click listener for the guess, watch and team-logo views.
 * Before each bind it stores the row's Match or Team on those views under the R.string.tag_match
 * or R.string.tag_data key, and onClick reads them back by view id. The type passed in decides
 * layout: 2 shows the group label and the description, while any other value hides them. getView
 * calls the setter methods in a fixed order, and setWatchBtn runs last so its state icon is the
 * final one set.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.ZhanduiDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.GameSeasonModel;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;

/**
 * 描述：赛程表主界面列表item适配器<br>
 */
public class MatchesAdapter extends BaseListAdapter<Match> implements View.OnClickListener {

    /**
     * type is fixed at construction; only the value 2 is tested anywhere, and isShowTitle controls
     * whether the season name appears on each row.
     */
    Context mContext;
    int type;//1表示小组赛 2表示淘汰赛
    boolean isShowTitle;


    public MatchesAdapter(Context context, int type, boolean isShowTitle) {
        this.mContext = context;
        this.type = type;
        this.isShowTitle = isShowTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	if(convertView == null){
    		convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_four,null);
    		holder =  new ViewHolder(convertView);
    		convertView.setTag(holder);
    	}
    	else{
    		holder =  (ViewHolder) convertView.getTag();
    	}

    	// The entry is dereferenced with no null check, so the list must not hold null matches.
    	Match entity = (Match) getItem(position);
    	setTitleView(holder, entity.getGame());
        setTvGroupView(holder,entity,type);
        setTimeView(holder,entity);

        // Tags and listeners are reset on every bind so that a recycled row's clicks resolve to
        // this row's match and teams; a null team is stored as is and later ignored by
        // toZhanduiDetailActivity.
        holder.tvLeftIcon.setTag(R.string.tag_data,entity.getLeftTeam());
        holder.tvRightIcon.setTag(R.string.tag_data,entity.getRightTeam());
        holder.ivGuess.setTag(R.string.tag_match,entity);
        holder.ivGuess.setOnClickListener(this);
        holder.tvLeftIcon.setOnClickListener(this);
        holder.tvRightIcon.setOnClickListener(this);

        // A missing team shows the placeholder team icon and "-" as its name; a team with an empty
        // name keeps its logo but also shows "-".
        if(entity.leftTeam != null) {
            mImageLoader.displayImage(entity.getLeftTeam().getLogo(),holder.tvLeftIcon,mDpOption);
            if (!TextUtils.isEmpty(entity.getLeftTeam().getName())) {
                holder.tvLeftName.setText(entity.getLeftTeam().getName());
            }else{
                holder.tvLeftName.setText("-");
            }
        }else{
            holder.tvLeftName.setText("-");
            holder.tvLeftIcon.setImageResource(R.drawable.icon_xteam);
        }
        if(entity.rightTeam != null){
            mImageLoader.displayImage(entity.getRightTeam().getLogo(),holder.tvRightIcon,mDpOption);
            if(!TextUtils.isEmpty(entity.getRightTeam().getName())){
                holder.tvRightName.setText(entity.getRightTeam().getName());
            }else{
                holder.tvRightName.setText("-");
            }
        }else{
            holder.tvRightName.setText("-");
            holder.tvRightIcon.setImageResource(R.drawable.icon_xteam);
        }
        setTagView(entity,holder);

        setScore(entity, holder);

        setTvNotifyView(holder,entity,type);

        // The guess button appears only when the match carries a bet URL, which toOpenUrl later
        // opens.
        if(!StringUtils.isNullEmpty(entity.getToLatestBetUrl())){
            holder.ivGuess.setVisibility(View.VISIBLE);
        }else{
            holder.ivGuess.setVisibility(View.GONE);
        }
        setWatchBtn(holder,entity);
        return convertView;
    }

    /**
     * With a null season the title view is not touched, so a recycled row keeps its previous title
     * and visibility.
     */
    void setTitleView(ViewHolder holder,GameSeasonModel seasonModel){
        if(seasonModel != null){
            if(isShowTitle){
                holder.mTvGameTitle.setText(seasonModel.getName());
                holder.mTvGameTitle.setVisibility(View.VISIBLE);
            }else{
                holder.mTvGameTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Group 0 gets the winners' label; group 1 gets the losers' round 1 or round 2 label for
     * groupRound 0 or 1. Any other combination keeps the recycled text.
     */
    void setTvGroupView(ViewHolder holder,Match entity,int type){
        //可区分胜者组或败者组
        if (entity.getGroup() == 0) {
            holder.mTvGroup.setText(R.string.saicheng_game_win_group);
        } else if (entity.getGroup() == 1) {
            if (entity.getGroupRound() == 0) {
                holder.mTvGroup.setText(R.string.saicheng_game_lose_group_round_1);
            } else if (entity.getGroupRound() == 1) {
                holder.mTvGroup.setText(R.string.saicheng_game_lose_group_round_2);
            }
        }
        // INVISIBLE rather than GONE keeps the label's space, so rows line up the same way in both
        // modes.
        if(type == 2){
            holder.mTvGroup.setVisibility(View.VISIBLE);
        }else{
            holder.mTvGroup.setVisibility(View.INVISIBLE);
        }
    }

    void setTvNotifyView(ViewHolder holder,Match entity,int type){
        // The description is shown after a localized label prefix, and an empty one clears the
        // text so a recycled row does not keep an old description.
        if (!TextUtils.isEmpty(entity.getDescription())) {
            holder.mTvNotify.setText(mContext.getString(R.string.saicheng_game_desc) + entity.getDescription());
        } else {
            holder.mTvNotify.setText("");
        }
        if(type == 2){
            holder.mTvNotify.setVisibility(View.VISIBLE);
        }else{
            holder.mTvNotify.setVisibility(View.GONE);
        }
    }

    /**
     * startTime is in seconds, 0 when unset. The int is widened to long before multiplying, so
     * milliseconds do not overflow. For example, 1500000000 becomes 1500000000000 ms, far beyond
     * the int range.
     */
    void setTimeView(ViewHolder holder,Match entity){
        if (entity.getStartTime() != 0) {
            int timestamp = (int) entity.getStartTime();
            long tmp = (long)timestamp*1000;
            // Both the date pattern and the label prefix come from string resources, so the
            // displayed format follows the app locale.
            String str = TimeUtil.getDateStr(tmp, mContext.getString(R.string.saicheng_game_time_format2));
            holder.mTvTime.setText(mContext.getString(R.string.saicheng_game_time_label) + str);
        }else{
            holder.mTvTime.setText("-");
        }
    }

    /**
     * The icon maps state 0 to waiting, 1 to live, and any other value to ended. The button reads
     * "live" only in state 1 with a live URL; otherwise any state of 1 or more with a video URL
     * reads "video". For example, state 1 with no live URL but a video URL offers the video, and
     * with neither URL the button is hidden. These are the same checks toWatchVideo uses, so the
     * label matches what the tap opens.
     */
    void setWatchBtn(ViewHolder holder,Match entity){
        holder.tvWatchGame.setVisibility(View.VISIBLE);
        holder.tvWatchGame.setOnClickListener(this);
        holder.tvWatchGame.setTag(R.string.tag_match,entity);
        if(entity.getState() == 0){
            holder.mIvState.setImageResource(R.drawable.icon_game_wait);
        }else if(entity.getState() == 1){
            holder.mIvState.setImageResource(R.drawable.icon_game_ing);
        }else{
            holder.mIvState.setImageResource(R.drawable.icon_game_end);
        }
        if(entity.getState() == 1 && !StringUtils.isNullEmpty(entity.getLiveURL())){
            holder.tvWatchGame.setText(R.string.saicheng_game_watch_live);
        }else if(entity.getState() >= 1 && !StringUtils.isNullEmpty(entity.getVideoURL())){
            holder.tvWatchGame.setText(R.string.saicheng_game_watch_video);
        }else{
            holder.tvWatchGame.setVisibility(View.GONE);
        }
    }

    /**
     * Before the match starts (state 0), both scores are blank on grey badges. After that, the
     * badges turn transparent and the higher score is yellow; a tie such as 2–2 falls to the else
     * branch and colours the right score yellow.
     */
    private void setScore(Match entity, ViewHolder holder) {
        if (entity.getState() == 0) {
            //未开始
            holder.tvLeftScore.setText("");
            holder.tvRightScore.setText("");
            holder.tvLeftScore.setBackgroundResource(R.drawable.bg_bifen_grey);
            holder.tvRightScore.setBackgroundResource(R.drawable.bg_bifen_grey);
            holder.mIvState.setVisibility(View.VISIBLE);
        } else {
            holder.tvLeftScore.setBackgroundResource(R.color.trans);
            holder.tvRightScore.setBackgroundResource(R.color.trans);
            if(entity.getLeftTeamScore() > entity.getRightTeamScore()){
                holder.tvLeftScore.setTextColor(mContext.getResources().getColor(R.color.yellow));
                holder.tvRightScore.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                holder.tvLeftScore.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.tvRightScore.setTextColor(mContext.getResources().getColor(R.color.yellow));
            }
            holder.mIvState.setVisibility(View.VISIBLE);
            holder.tvLeftScore.setText(entity.getLeftTeamScore()+"");
            holder.tvRightScore.setText(entity.getRightTeamScore()+"");
        }
    }

    /**
     * With no winner, the tags and covers on both sides are hidden. With a winner, each team id is
     * compared with the winner's id. If both teams and a winner id are present but neither side
     * matches, the views keep the recycled row's visibility.
     */
    private void setTagView(Match entity, ViewHolder holder) {
        if(entity.winnerTeam == null){
            holder.tvLeftTag.setVisibility(View.INVISIBLE);
            holder.tvRightTag.setVisibility(View.INVISIBLE);
            holder.viewCoverLeft.setVisibility(View.INVISIBLE);
            holder.viewCoverRight.setVisibility(View.INVISIBLE);
        } else if (entity.getLeftTeam() != null && entity.getRightTeam() != null && !TextUtils.isEmpty(entity.winnerTeam.getId())) {
            if (!TextUtils.isEmpty(entity.getLeftTeam().getId()) && entity.getLeftTeam().getId().equals(entity.winnerTeam.getId())) {
                holder.tvLeftTag.setImageResource(getDrawResource(entity));
                toggleView(true,holder);
            }
            if (!TextUtils.isEmpty(entity.getRightTeam().getId()) && entity.getRightTeam().getId().equals(entity.winnerTeam.getId())) {
                holder.tvRightTag.setImageResource(getDrawResource(entity));
                toggleView(false,holder);
            }
        }
    }

    /**
     * Group 0 always gives the promotion icon. In any other group, round 0 gives the win icon and
     * later rounds give the promotion icon.
     */
    private int getDrawResource(Match entity) {
        return (entity.getGroup()==0?
                (R.drawable.icon_promotion)//胜者组晋级
                :
                (entity.getGroupRound()==0?
                        (R.drawable.icon_win)
                        :(R.drawable.icon_promotion)
                )
        );
    }

    /**
     * 调整左队或右队不可见时，遮盖显示和队标变色
     * @param leftWin
     */
    private void toggleView(boolean leftWin,ViewHolder holder){
        // The winning side shows its tag and has no cover, while the losing side gets the cover
        // and loses its tag; the two branches are exact mirror images.
        if(leftWin){
            holder.tvLeftTag.setVisibility(View.VISIBLE);
            holder.tvRightTag.setVisibility(View.INVISIBLE);
            holder.viewCoverLeft.setVisibility(View.INVISIBLE);
            holder.viewCoverRight.setVisibility(View.VISIBLE);
        }else{
            holder.tvLeftTag.setVisibility(View.INVISIBLE);
            holder.tvRightTag.setVisibility(View.VISIBLE);
            holder.viewCoverLeft.setVisibility(View.VISIBLE);
            holder.viewCoverRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Caches every subview of item_game_four once per inflated row so rebinding skips the lookups.
     */
    private class ViewHolder {
        public LinearLayout mLlContent;
        public TextView mTvGameTitle;
        public TextView mTvGroup;
        public TextView mTvTime;
        public TextView mTvNotify;
        public ImageView mIvState;

        ImageView tvLeftIcon;
        ImageView tvRightIcon;
        TextView tvLeftName;
        TextView tvRightName;
        ImageView tvLeftTag;
        ImageView tvRightTag;
        TextView tvLeftScore;
        TextView tvRightScore;
        TextView ivGuess;
        ImageView viewCoverLeft;
        ImageView viewCoverRight;
        TextView tvLikeLfet;
        TextView tvLikeRight;
        TextView tvWatchGame;

        ViewHolder(View coverView){
            mLlContent = (LinearLayout) coverView.findViewById(R.id.ll_item_content);
            mTvGroup = (TextView) coverView.findViewById(R.id.tv_group_win);
            mTvGameTitle = (TextView) coverView.findViewById(R.id.tv_game_title);
            mTvTime = (TextView) coverView.findViewById(R.id.tv_game_time);
            mTvNotify = (TextView) coverView.findViewById(R.id.tv_game_notify);
            mIvState = (ImageView) coverView.findViewById(R.id.iv_game_state);

            tvLeftIcon = (ImageView) coverView.findViewById(R.id.tv_left_team_icon);
            tvRightIcon = (ImageView) coverView.findViewById(R.id.tv_right_team_icon);
            tvLeftName = (TextView) coverView.findViewById(R.id.tv_left_team_name);
            tvRightName = (TextView) coverView.findViewById(R.id.tv_right_team_name);
            tvLeftTag = (ImageView) coverView.findViewById(R.id.tv_left_team_tag);
            tvRightTag = (ImageView) coverView.findViewById(R.id.tv_right_team_tag);
            tvLeftScore = (TextView) coverView.findViewById(R.id.tv_game_left);
            tvRightScore = (TextView) coverView.findViewById(R.id.tv_game_right);
            ivGuess = (TextView) coverView.findViewById(R.id.tv_guess);
            viewCoverLeft = (ImageView) coverView.findViewById(R.id.view_cover_left);
            viewCoverRight = (ImageView) coverView.findViewById(R.id.view_cover_right);
            tvLikeLfet = (TextView) coverView.findViewById(R.id.tv_like_left);
            tvLikeRight = (TextView) coverView.findViewById(R.id.tv_like_right);
            tvWatchGame = (TextView) coverView.findViewById(R.id.tv_watch_game);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatch is by view id because one listener instance serves the guess, watch and both
        // logo views; each branch reads the tag key its view was given in getView.
        int id = v.getId();
        if(id == R.id.tv_watch_game){
            Match tempEntity = (Match) v.getTag(R.string.tag_match);
            toWatchVideo(tempEntity);
        }else if(id == R.id.tv_guess){
            Match tempEntity = (Match) v.getTag(R.string.tag_match);
            toOpenUrl(tempEntity);
        }else if(id == R.id.tv_left_team_icon || id == R.id.tv_right_team_icon){
            Team team = (Team) v.getTag(R.string.tag_data);
            toZhanduiDetailActivity(team);
        }
    }

    void toOpenUrl(Match tempEntity){
        // The URL is opened only when the match has a season attached; the URL itself is not
        // checked here because the guess button is shown only when it is non-empty.
        if(tempEntity != null && tempEntity.getGame() != null){
            Router.sharedRouter().open(tempEntity.getToLatestBetUrl(),null,mContext);
        }
    }

    void toZhanduiDetailActivity(Team team){
        // Nothing happens for a null team or one whose getUid is not positive; otherwise the uid
        // string is parsed to an int for the groupid extra, and the team name is passed as
        // groupName.
        if(team != null && team.getUid() >0){
            Intent intent = new Intent(mContext, ZhanduiDetailActivity.class);
            intent.putExtra("groupid", Integer.parseInt(team.uid));
            intent.putExtra("groupName",team.getName());
            mContext.startActivity(intent);
        }
    }

    void toWatchVideo(Match tempEntity){
        // The live stream wins over the recorded video when both exist and the state is 1; with no
        // usable URL the tap does nothing.
        if(tempEntity != null){
            if(tempEntity.getState() == 1 && !StringUtils.isNullEmpty(tempEntity.getLiveURL())){
                CommonUtils.startWebViewForVideo(tempEntity.getLiveURL(),mContext);
            }else if(tempEntity.getState() >= 1 && !StringUtils.isNullEmpty(tempEntity.getVideoURL())){
                CommonUtils.startWebViewForVideo(tempEntity.getVideoURL(),mContext);
            }
        }
    }
}
