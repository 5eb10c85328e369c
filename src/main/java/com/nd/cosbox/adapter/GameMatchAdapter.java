/*
 * Feeds a pinned-header sectioned list of match schedules, with one section per Schedule in datas.
 * A section of type 0, when groupsList is set, shows one group card per Group with four team
 * slots; every other section shows one Match per row. Both kinds of row reuse the same inflated
 * layout, and the binding code switches between the group panel and the two-team panel. The
 * binding methods store the Match, Team or URL as view tags, and the adapter's own onClick reads
 * them back to navigate. mContext is taken from the first getItemView parent, so the time, score
 * and click code only works after a row has been bound, and datas must be set before the list is
 * drawn.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.ZhanduiDetailActivity;
import com.nd.cosbox.business.graph.model.Group;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.Schedule;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * 赛程Adapter
 */
public class GameMatchAdapter extends SectionedBaseAdapter implements View.OnClickListener {


    /**
     * The shared loader singleton and the default display options are used for every team logo in
     * both row kinds.
     */
    protected final ImageLoader mImageLoader = ImageLoader.getInstance();
    protected final DisplayImageOptions mDpOption = CosApp.getDefaultImageOptions();

    /**
     * Section index maps directly to the list index, so section 2 is datas.get(2).
     */
    private ArrayList<Schedule> datas;

    /**
     * The same list backs every type-0 section, because only the row position indexes it and the
     * section does not.
     */
    ArrayList<Group> groupsList;

    /**
     * Stays null until getItemView first runs; the click handlers and setTimeView/setScore read
     * it.
     */
    Context mContext;

    public ArrayList<Group> getGroupsList() {
        return groupsList;
    }

    /**
     * Only stores the reference; nothing here refreshes the list.
     */
    public void setGroupsList(ArrayList<Group> groupsList) {
        this.groupsList = groupsList;

    }

    @Override
    public Object getItem(int section, int position) {
        // A type-0 section returns a Group only when groupsList is set; otherwise it falls through
        // to the schedule's own match list. It returns null when datas or the section entry is
        // null.
        if (datas != null && datas.get(section) != null) {

            if (datas.get(section).getType() == 0 && groupsList != null) {
                return groupsList.get(position);
            }
            if (datas.get(section).getMatch() != null) {
                return datas.get(section).getMatch().get(position);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        // Row ids are not used; every row reports 0.
        return 0;
    }

    @Override
    public int getSectionCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public int getCountForSection(int section) {
        // Uses the same branching as getItem so counts and items agree, e.g. a type-0 section with
        // 4 groups yields 4 rows.
        if (datas != null && datas.get(section) != null) {
            if (datas.get(section).getType() == 0 && groupsList != null) {
                return groupsList.size();
            }
            if (datas.get(section).getMatch() != null ) {
                return datas.get(section).getMatch().size();
            }
        }
        return 0;
    }

    @Override
    public View getItemView(final int section, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Captures the context lazily, so later click handlers started from this adapter use the
        // list's context.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_match, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry has zero rows per getCountForSection, so this check only guards direct
        // calls.
        if (datas.get(section) != null) {

            // Same condition as getItem, which keeps the Match cast in the other branch valid.
            if (datas.get(section).getType() == 0 && groupsList != null) {

                holder.ll_match_16.setVisibility(View.VISIBLE);
                holder.rl_match_2.setVisibility(View.GONE);

                setFenzu(holder, position);
            } else {
                holder.rl_match_2.setVisibility(View.VISIBLE);
                holder.ll_match_16.setVisibility(View.GONE);

                // Can be null if the schedule's match list holds a null entry; setGroup then
                // leaves the row as last bound.
                Match entity = (Match) getItem(section, position);
                int type = datas.get(section).getType();
                setGroup(holder, entity, type);
            }
        }
        return convertView;
    }


    /**
     * Binds one match row; type is the section's schedule type and decides the winner icon in
     * getDrawResource.
     */
    void setGroup(ViewHolder holder, Match entity, int type) {

        if (entity != null) {

            setTimeView(holder, entity);

            // The Team objects ride on the icons and are read back in onClick to open the team
            // detail screen.
            holder.tvLeftIcon.setTag(R.string.tag_data, entity.leftTeam);
            holder.tvRightIcon.setTag(R.string.tag_data, entity.rightTeam);

            // The adapter is the single listener; onClick tells the views apart by id, and
            // ivGuess's id is tv_guess_game, handled by the URL case.
            holder.ivGuess.setOnClickListener(this);
            holder.tvLeftIcon.setOnClickListener(this);
            holder.tvRightIcon.setOnClickListener(this);


            // A missing team shows the placeholder icon and "-", so recycled rows never keep a
            // previous team's logo.
            if (entity.leftTeam != null) {
                mImageLoader.displayImage(entity.leftTeam.logo, holder.tvLeftIcon, mDpOption);
                if (!TextUtils.isEmpty(entity.leftTeam.name)) {
                    holder.tvLeftName.setText(entity.leftTeam.name);
                } else {
                    holder.tvLeftName.setText("-");
                }
            } else {
                holder.tvLeftName.setText("-");

                holder.tvLeftIcon.setImageResource(R.drawable.icon_xteam);
            }

            if (entity.rightTeam != null) {
                mImageLoader.displayImage(entity.rightTeam.logo, holder.tvRightIcon, mDpOption);
                if (!TextUtils.isEmpty(entity.rightTeam.name)) {
                    holder.tvRightName.setText(entity.rightTeam.name);
                } else {
                    holder.tvRightName.setText("-");
                }
            } else {
                holder.tvRightName.setText("-");
                holder.tvRightIcon.setImageResource(R.drawable.icon_xteam);
            }


            // setScore runs after setTagView and before setWatchBtn; setScore sets mIvState's
            // visibility and setWatchBtn its background.
            setTagView(entity, holder, type);

            setScore(entity, holder);


            if (!StringUtils.isNullEmpty(entity.getToLatestBetUrl())) {
                holder.ivGuess.setVisibility(View.VISIBLE);
            } else {
                holder.ivGuess.setVisibility(View.GONE);
            }
            // The tag is set even when the URL is empty and the button hidden, overwriting any URL
            // left from a recycled row.
            holder.ivGuess.setTag(R.string.tag_url, entity.getToLatestBetUrl());

            setWatchBtn(holder, entity);
        }

    }

    /**
     * Fills the four team slots of a group card; position both selects the Group and picks the
     * letter badge.
     */
    void setFenzu(ViewHolder holder, int position) {

        // The arrays let one loop address slot i's logo, tag, cover, name and score together.
        ImageView[] logos = new ImageView[4];
        ImageView[] tags = new ImageView[4];
        ImageView[] covers = new ImageView[4];
        TextView[] names = new TextView[4];
        TextView[] scores = new TextView[4];

        logos[0] = holder.logo1;
        logos[1] = holder.logo2;
        logos[2] = holder.logo3;
        logos[3] = holder.logo4;

        tags[0] = holder.tag1;
        tags[1] = holder.tag2;
        tags[2] = holder.tag3;
        tags[3] = holder.tag4;

        names[0] = holder.name1;
        names[1] = holder.name2;
        names[2] = holder.name3;
        names[3] = holder.name4;

        scores[0] = holder.score1;
        scores[1] = holder.score2;
        scores[2] = holder.score3;
        scores[3] = holder.score4;

        covers[0] = holder.cover1;
        covers[1] = holder.cover2;
        covers[2] = holder.cover3;
        covers[3] = holder.cover4;


        // position indexes groupsList directly, matching getItem and getCountForSection.
        Group entity = groupsList.get(position);

        for (int i = 0; i < 4; i++) {

            // Clearing first means a recycled card whose slot is now empty or null loses the
            // previous team's click handler.
            logos[i].setOnClickListener(null);
            // Slots past the team count get placeholders, e.g. a group with 3 teams shows
            // icon_xteam and "-" for name and score in slot index 3.
            if (entity.teams != null && entity.teams.size() > i) {

                final Group.Teams teams = entity.teams.get(i);

                // A null entry inside the team count leaves that slot's views as they were last
                // bound.
                if (teams != null && teams.team != null) {

                    logos[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Navigates only for a positive uid and passes only groupid, while
                            // toZhanduiDetailActivity also passes groupName.
                            if (teams.team.getUid() > 0) {
                                Intent intent = new Intent(mContext, ZhanduiDetailActivity.class);
                                intent.putExtra("groupid", teams.team.uid);
                                mContext.startActivity(intent);
                            }
                        }
                    });

                    // A null logo or null name leaves the previous image or text on a recycled
                    // card.
                    if (teams.team.logo != null) {
                        mImageLoader.displayImage(teams.team.logo, logos[i], mDpOption);
                    }
                    if (teams.team.name != null) {
                        if (!TextUtils.isEmpty(teams.team.name)) {
                            names[i].setText(teams.team.name);
                        } else {
                            names[i].setText("-");
                        }
                    }

                    // A present team with no score shows "0", while an empty slot shows "-".
                    if (teams.score != null && !"".equals(teams.score)) {
                        scores[i].setText(teams.score + "");
                    } else {
                        scores[i].setText("0");
                    }

                    // Promoted teams show the tag and hide the cover; all others keep the cover
                    // visible.
                    tags[i].setVisibility(teams.isPromoted ? View.VISIBLE : View.GONE);
                    if (teams.isPromoted) {

                        covers[i].setVisibility(View.INVISIBLE);

                    } else {

                        covers[i].setVisibility(View.VISIBLE);
                    }

                }
            } else {
                logos[i].setImageResource(R.drawable.icon_xteam);
                tags[i].setVisibility(View.GONE);
                covers[i].setVisibility(View.INVISIBLE);
                names[i].setText("-");
                scores[i].setText("-");


            }

        }

        // Only positions 0 to 3 set a letter badge; position 4 or beyond keeps whatever badge the
        // recycled view had.
        if (position == 0) {
            holder.fenzu.setImageResource(R.drawable.fenzu_a);
        } else if (position == 1) {
            holder.fenzu.setImageResource(R.drawable.fenzu_b);
        } else if (position == 2) {
            holder.fenzu.setImageResource(R.drawable.fenzu_c);
        } else if (position == 3) {
            holder.fenzu.setImageResource(R.drawable.fenzu_d);
        }
    }


    /**
     * Holds the single text view of a section header.
     */
    public static class HeaderViewHolder {
        TextView mHeroHeadTv;

        HeaderViewHolder(View headerView) {
            mHeroHeadTv = (TextView) headerView.findViewById(R.id.text_head);
        }

    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeroHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_match_head, null);
            mHeroHolder = new HeaderViewHolder(convertView);
            convertView.setTag(mHeroHolder);
        } else {
            mHeroHolder = (HeaderViewHolder) convertView.getTag();
        }
        // Header colour by section type: 3 red, 2 orange, 1 blue, and any other value, including
        // 0, green.
        int color;
        if (datas.get(section).getType() == 3) {
            color = parent.getContext().getResources().getColor(R.color.common_text_red);

        } else if (datas.get(section).getType() == 2) {

            color = parent.getContext().getResources().getColor(R.color.common_text_orange);

        } else if (datas.get(section).getType() == 1) {
            color = parent.getContext().getResources().getColor(R.color.common_text_blue);
        } else {
            color = parent.getContext().getResources().getColor(R.color.common_text_green);
        }
        mHeroHolder.mHeroHeadTv.setTextColor(color);
        mHeroHolder.mHeroHeadTv.setText(datas.get(section).getName());
        return convertView;
    }


    void setTimeView(ViewHolder holder, Match entity) {
        if (!TextUtils.isEmpty(entity.startTime)) {
            // startTime is whole seconds in a decimal string; parseInt throws
            // NumberFormatException for non-numeric text or values outside int range. The multiply
            // happens in long, e.g. "60" becomes 60000 ms.
            long unixTimestamp = Integer.parseInt(entity.startTime);
            holder.mTvTime.setText(
                    mContext.getString(R.string.saicheng_game_time_label)
                            + TimeUtil.getDateStr(unixTimestamp * 1000, mContext
                            .getString(R.string.saicheng_game_time_format2)));
        } else {
            holder.mTvTime.setText("-");
        }
    }

    /**
     * The button is first made visible and tagged with the match, so a recycled row hidden earlier
     * can show again.
     */
    void setWatchBtn(final ViewHolder holder, final Match entity) {
        holder.tvWatchGame.setVisibility(View.VISIBLE);
        holder.tvWatchGame.setOnClickListener(this);
        holder.tvWatchGame.setTag(R.string.tag_match, entity);

        // State 0, state 1 and any other value pick three different state drawables.
        if (entity.getState() == 0) {
            holder.mIvState.setBackgroundResource(R.drawable.zhandui_game_state_before);
        } else if (entity.getState() == 1) {
            holder.mIvState.setBackgroundResource(R.drawable.zhandui_game_state_ing);
        } else {
            holder.mIvState.setBackgroundResource(R.drawable.zhandui_game_state_end);
        }
        // State 1 with a liveURL shows "live"; state 1 or higher with a videoURL shows "video", so
        // a state-1 match without liveURL falls back to video; otherwise the button is hidden.
        // toWatchVideo applies the same rule, so the label matches the URL opened.
        if (entity.getState() == 1 && !StringUtils.isNullEmpty(entity.liveURL)) {
            holder.tvWatchGame.setText(R.string.saicheng_game_watch_live);
        } else if (entity.getState() >= 1 && !StringUtils.isNullEmpty(entity.videoURL)) {
            holder.tvWatchGame.setText(R.string.saicheng_game_watch_video);
        } else {
            holder.tvWatchGame.setVisibility(View.GONE);
        }
    }

    private void setScore(Match entity, ViewHolder holder) {
        // A state-0 match shows blank scores on grey backgrounds and a "-" separator.
        if (entity.getState() == 0) {
            holder.tvLeftScore.setText("");
            holder.tvRightScore.setText("");
            holder.tvLeftScore.setBackgroundResource(R.drawable.bg_bifen_grey);
            holder.tvRightScore.setBackgroundResource(R.drawable.bg_bifen_grey);
            holder.mTvFuHao.setText("-");

            holder.mIvState.setVisibility(View.VISIBLE);
        } else {
            holder.tvLeftScore.setBackgroundResource(R.color.trans);
            holder.tvRightScore.setBackgroundResource(R.color.trans);

            // Highlight uses the numeric getters, while the tie test compares the raw strings;
            // e.g. "2" vs "1" colours left yellow, equal strings or both null give black on both
            // sides, and anything else colours right yellow.
            if (entity.getLeftTeamScore() > entity.getRightTeamScore()) {
                holder.tvLeftScore.setTextColor(mContext.getResources().getColor(R.color.yellow));
                holder.tvRightScore.setTextColor(mContext.getResources().getColor(R.color.black));

            } else if ((entity.leftTeamScore != null && entity.leftTeamScore.equals(entity.rightTeamScore))
                    || (entity.rightTeamScore == null && entity.leftTeamScore == null)) {
                holder.tvLeftScore.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.tvRightScore.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                holder.tvLeftScore.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.tvRightScore.setTextColor(mContext.getResources().getColor(R.color.yellow));
            }


            holder.mIvState.setVisibility(View.VISIBLE);
            if (StringUtils.isNullEmpty(entity.leftTeamScore)) {
                holder.tvLeftScore.setText("");
            } else {
                holder.tvLeftScore.setText(entity.leftTeamScore);
            }
            if (StringUtils.isNullEmpty(entity.rightTeamScore)) {
                holder.tvRightScore.setText("");
            } else {
                holder.tvRightScore.setText(entity.rightTeamScore);
            }

            // The separator becomes ":" as soon as at least one side has a score.
            if (StringUtils.isNullEmpty(entity.leftTeamScore) && StringUtils.isNullEmpty(entity.rightTeamScore)) {
                holder.mTvFuHao.setText("-");
            } else {
                holder.mTvFuHao.setText(":");
            }
        }
    }

    private void setTagView(Match entity, ViewHolder holder, int type) {

        // No winner hides both tags and both covers.
        if (entity.winnerTeam == null) {
            holder.tvLeftTag.setVisibility(View.INVISIBLE);
            holder.tvRightTag.setVisibility(View.INVISIBLE);
            holder.viewCoverLeft.setVisibility(View.INVISIBLE);
            holder.viewCoverRight.setVisibility(View.INVISIBLE);
        } else {
            // With either team missing or an empty winner id, it returns early and the tag and
            // cover visibility stays as last bound.
            if (entity.leftTeam == null || entity.rightTeam == null || TextUtils.isEmpty(entity.winnerTeam.id))
                return;
            // The winner is matched by id on each side; toggleView then shows the tag on the
            // winner and the cover on the other side.
            if (!TextUtils.isEmpty(entity.leftTeam.id) && entity.leftTeam.id.equals(entity.winnerTeam.id)) {
                holder.tvLeftTag.setImageResource(getDrawResource(entity, type));
                toggleView(true, holder);
            }
            if (!TextUtils.isEmpty(entity.rightTeam.id) && entity.rightTeam.id.equals(entity.winnerTeam.id)) {
                holder.tvRightTag.setImageResource(getDrawResource(entity, type));
                toggleView(false, holder);
            }

        }
    }

    /**
     * Type 3 always gives icon_win; otherwise group 0 gives icon_promotion, and a non-zero group
     * uses groupRound, e.g. type 1, group 2, groupRound 0 gives icon_win.
     */
    private int getDrawResource(Match entity, int type) {
        return type == 3 ? R.drawable.icon_win : (entity.getGroup() == 0 ? R.drawable.icon_promotion :
                (entity.getGroupRound() == 0 ? R.drawable.icon_win : R.drawable.icon_promotion));

    }


    /**
     * left true shows the left tag and the right cover; false mirrors it.
     */
    private void toggleView(boolean left, ViewHolder holder) {
        if (left) {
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

    @Override
    public void onClick(View view) {
        // Each case reads the tag stored on that view during binding.
        switch (view.getId()) {
            case R.id.tv_watch_game:
                Match entity = (Match) view.getTag(R.string.tag_match);
                toWatchVideo(entity);
                break;
            case R.id.tv_guess:

                entity = (Match) view.getTag(R.string.tag_match);
                toOpenUrl(entity);
                break;
            // Both team icons share one path; the Team tag was set in setGroup.
            case R.id.tv_left_team_icon:
            case R.id.tv_right_team_icon:

                Team team = (Team) view.getTag(R.string.tag_data);
                toZhanduiDetailActivity(team);

                break;

            case R.id.tv_guess_game:
                // The URL was stored at bind time and may be empty when the button is hidden.
                String mLinkUrl = (String) view.getTag(R.string.tag_url);
                Router.sharedRouter().open(mLinkUrl, null, mContext);
                break;
        }
    }


    /**
     * Opens the bet URL only when the match also has a game attached.
     */
    void toOpenUrl(Match entity) {
        if (entity != null && entity.getGame() != null) {
            Router.sharedRouter().open(entity.getToLatestBetUrl(), null, mContext);
        }

    }


    /**
     * Requires a positive uid; sends the uid and the team name to the detail screen.
     */
    void toZhanduiDetailActivity(Team team) {

        if (team != null && team.getUid() > 0) {
            Intent intent = new Intent(mContext, ZhanduiDetailActivity.class);
            intent.putExtra("groupid", team.getUid());
            intent.putExtra("groupName", team.name);
            mContext.startActivity(intent);

        }
    }


    /**
     * Mirrors setWatchBtn: a live match prefers liveURL, and state 1 or higher otherwise uses
     * videoURL; nothing opens when neither applies.
     */
    void toWatchVideo(Match entity) {
        if (entity != null) {
            if (entity.getState() == 1 && !StringUtils.isNullEmpty(entity.liveURL)) {
                CommonUtils.startWebViewForVideo(entity.liveURL, mContext);
            } else if (entity.getState() >= 1 && !StringUtils.isNullEmpty(entity.videoURL)) {
                CommonUtils.startWebViewForVideo(entity.videoURL, mContext);
            }
        }
    }

    public ArrayList<Schedule> getDatas() {
        return datas;
    }

    /**
     * Only stores the reference; section count and rows follow from it on the next layout pass.
     */
    public void setDatas(ArrayList<Schedule> datas) {
        this.datas = datas;
    }

    /**
     * Each row holds both the group panel and the match panel, so one holder finds the views of
     * both.
     */
    private class ViewHolder {

        public LinearLayout mLlContent;
        public TextView mTvTime;
        public ImageView mIvState;
        ImageView tvLeftIcon;
        ImageView tvRightIcon;
        TextView tvLeftName;
        TextView tvRightName;

        ImageView tvLeftTag;
        ImageView tvRightTag;
        TextView tvLeftScore;
        TextView mTvFuHao;
        TextView tvRightScore;
        TextView ivGuess;

        ImageView viewCoverLeft;
        ImageView viewCoverRight;
        TextView tvLikeLfet;
        TextView tvLikeRight;
        TextView tvWatchGame;


        LinearLayout ll_match_16;
        RelativeLayout rl_match_2;

        ImageView fenzu;

        View team1;
        View team2;
        View team3;
        View team4;

        ImageView logo1;
        ImageView tag1;

        ImageView cover1;

        TextView name1;
        TextView score1;

        ImageView logo2;
        ImageView cover2;
        ImageView tag2;
        TextView name2;
        TextView score2;

        ImageView logo3;
        ImageView cover3;
        ImageView tag3;
        TextView name3;
        TextView score3;

        ImageView logo4;
        ImageView cover4;
        ImageView tag4;
        TextView name4;
        TextView score4;


        ViewHolder(View convertView) {
            mLlContent = (LinearLayout) convertView.findViewById(R.id.ll_item_content);
            ll_match_16 = (LinearLayout) convertView.findViewById(R.id.ll_match_16);
            rl_match_2 = (RelativeLayout) convertView.findViewById(R.id.rl_match_2);
            mTvTime = (TextView) convertView.findViewById(R.id.tv_game_time);
            mIvState = (ImageView) convertView.findViewById(R.id.iv_game_state);
            tvLeftIcon = (ImageView) convertView.findViewById(R.id.tv_left_team_icon);
            tvRightIcon = (ImageView) convertView.findViewById(R.id.tv_right_team_icon);
            tvLeftName = (TextView) convertView.findViewById(R.id.tv_left_team_name);
            tvRightName = (TextView) convertView.findViewById(R.id.tv_right_team_name);
            tvLeftTag = (ImageView) convertView.findViewById(R.id.tv_left_team_tag);
            tvRightTag = (ImageView) convertView.findViewById(R.id.tv_right_team_tag);
            tvLeftScore = (TextView) convertView.findViewById(R.id.tv_game_left);
            mTvFuHao = (TextView) convertView.findViewById(R.id.tv_fuhao);
            tvRightScore = (TextView) convertView.findViewById(R.id.tv_game_right);
            ivGuess = (TextView) convertView.findViewById(R.id.tv_guess_game);
            viewCoverLeft = (ImageView) convertView.findViewById(R.id.view_cover_left);
            viewCoverRight = (ImageView) convertView.findViewById(R.id.view_cover_right);
            tvLikeLfet = (TextView) convertView.findViewById(R.id.tv_like_left);
            tvLikeRight = (TextView) convertView.findViewById(R.id.tv_like_right);
            tvWatchGame = (TextView) convertView.findViewById(R.id.tv_watch_game);

            fenzu = (ImageView) convertView.findViewById(R.id.fenzu);
            team1 = convertView.findViewById(R.id.team1);
            team2 = convertView.findViewById(R.id.team2);
            team3 = convertView.findViewById(R.id.team3);
            team4 = convertView.findViewById(R.id.team4);

            // Each team include reuses the same child ids, so lookups are scoped to its container
            // to get four distinct slots.
            logo1 = (ImageView) team1.findViewById(R.id.logo);
            tag1 = (ImageView) team1.findViewById(R.id.tag);
            cover1 = (ImageView) team1.findViewById(R.id.iv_coer);
            name1 = (TextView) team1.findViewById(R.id.name);
            score1 = (TextView) team1.findViewById(R.id.score);

            logo2 = (ImageView) team2.findViewById(R.id.logo);
            cover2 = (ImageView) team2.findViewById(R.id.iv_coer);
            tag2 = (ImageView) team2.findViewById(R.id.tag);
            name2 = (TextView) team2.findViewById(R.id.name);
            score2 = (TextView) team2.findViewById(R.id.score);

            logo3 = (ImageView) team3.findViewById(R.id.logo);
            cover3 = (ImageView) team3.findViewById(R.id.iv_coer);
            tag3 = (ImageView) team3.findViewById(R.id.tag);
            name3 = (TextView) team3.findViewById(R.id.name);
            score3 = (TextView) team3.findViewById(R.id.score);

            logo4 = (ImageView) team4.findViewById(R.id.logo);
            cover4 = (ImageView) team4.findViewById(R.id.iv_coer);
            tag4 = (ImageView) team4.findViewById(R.id.tag);
            name4 = (TextView) team4.findViewById(R.id.name);
            score4 = (TextView) team4.findViewById(R.id.score);
        }

    }

}
