/*
 * Binds a Match to a card that shows the game title, a relative time text, a video button, the two
 * teams and a state badge or score. setData(match) drives the bind: for a non-null match it sets
 * the title and its click action, the time text and the video button, and then setMatchContent
 * shows the teams and the badge or score, hiding the teams when the match or either team is null.
 * setTimeView keeps a single attach listener per holder, so the time text is recomputed on every
 * bind and attach. onClick sends clicks on the video container to the live or replay page and
 * clicks on team blocks to the team page, using the objects stored as view tags during the bind.
 */
package com.nd.cosbox.viewholder;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.CPLActivity;
import com.nd.cosbox.activity.ZhanduiDetailActivity;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;

import java.util.ArrayList;

public class NewViewMatchHolder extends ViewBaseHolder<Bet> implements View.OnClickListener {

    private Context context;

    private TextView mTvTitle;
    private ImageView mIvVideo;

    private LinearLayout llVideoContaienr;
    private TextView mTvTime;
    private TextView mTvGuessState;
    private LinearLayout mLlScoreContainer;
    private TextView mTvLeftScore;
    private TextView mTvRightScore;
    private TextView mTvFuHao;

    private TextView mTvLeftName;
    private ImageView mIvLeftIcon;
    private TextView mTvRightName;
    private ImageView mIvRigthIcon;

    private LinearLayout llLeftTeam;
    private LinearLayout llRightTeam;

    /**
     * Kept so that a rebind can unregister the listener added for the previous match.
     */
    private View.OnAttachStateChangeListener mTimeAttachListener;

    /**
     * All views are looked up inside viewGroup through the base findViewById. Here only the video
     * container gets this holder as its click listener.
     */
    public NewViewMatchHolder(ViewGroup viewGroup) {
        super(viewGroup);
        context = viewGroup.getContext();
        mIvLeftIcon = (ImageView) findViewById(R.id.iv_left_icon);
        mIvRigthIcon = (ImageView) findViewById(R.id.iv_right_icon);

        mTvLeftName = (TextView) findViewById(R.id.tv_left_name);
        mTvRightName = (TextView) findViewById(R.id.tv_right_name);
        mTvGuessState = (TextView) findViewById(R.id.tv_guess_state);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvTitle = (TextView) findViewById(R.id.tv_match_title);
        mLlScoreContainer = (LinearLayout) findViewById(R.id.ll_score_container);
        mTvFuHao = (TextView) findViewById(R.id.tv_fuhao);
        mTvLeftScore = (TextView) findViewById(R.id.tv_left_score);
        mTvRightScore = (TextView) findViewById(R.id.tv_right_score);

        llLeftTeam = (LinearLayout) findViewById(R.id.ll_left_team);
        llRightTeam = (LinearLayout) findViewById(R.id.ll_right_team);

        llVideoContaienr = (LinearLayout) findViewById(R.id.ll_video_container);
        llVideoContaienr.setOnClickListener(this);
        mIvVideo = (ImageView) findViewById(R.id.iv_video_player);

    }

    /**
     * For a null match, setData hides the team blocks and the title then falls back to the bet
     * name, so bet must be non-null in that case.
     */
    public void setDetailData(Bet bet, Match match) {
        setData(match);
        if (match == null) {
            mTvTitle.setText(bet.getName());
        }
    }

    public void setListData(Match match) {
        if (match != null) {
            if (match.getBet() != null && match.getBet().size() != 0) {
            }
            setData(match);
        }
    }

    public void setHotListData(Match match) {
        // A null match here only hides the team blocks and leaves the title, time and video views
        // as they were.
        if (match == null) {
            llLeftTeam.setVisibility(View.GONE);
            llRightTeam.setVisibility(View.GONE);
        } else {
            setData(match);

        }
    }

    /**
     * A null match skips the title, time and video updates, but setMatchContent still runs and
     * hides both teams.
     */
    public void setData(Match match) {

        if (match != null) {
            if (match.getGame() != null && match.getGame().getName() != null) {
                mTvTitle.setText(match.getGame().getName());
            }
            // Without a network connection this shows a toast. Otherwise it opens CPLActivity only
            // when the game has a non-empty id, and does nothing if the id is missing.
            mTvTitle.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    boolean isNetSettingAvailable = HttpToolKit.isNetworkAvailable(v.getContext());
                    if (!isNetSettingAvailable) {
                        CommonUI.toastMessage(context, context.getString(R.string.network_lose));
                    } else {
                        Intent intent = new Intent(v.getContext(), CPLActivity.class);
                        if (match.getGame() != null && !StringUtils.isEmpty(match.getGame().getId())) {
                            intent.putExtra("id", match.getGame().getId());
                            v.getContext().startActivity(intent);
                        }
                    }
                }
            });

            setTimeView(match, mTvTime);

            setWatchVideoBtn(match);

        }

        setMatchContent(match);
    }

    private void setMatchContent(Match match) {
        if (match != null) {
            Team leftTeam = match.getLeftTeam();
            Team rightTeam = match.getRightTeam();

            // If either team is missing, both team blocks are hidden.
            if (leftTeam != null && rightTeam != null) {
                llRightTeam.setVisibility(View.VISIBLE);
                llLeftTeam.setVisibility(View.VISIBLE);
                mImageLoader.displayImage(leftTeam.getLogo(), mIvLeftIcon, mDpOption);
                mImageLoader.displayImage(rightTeam.getLogo(), mIvRigthIcon, mDpOption);

                mTvLeftName.setText(leftTeam.getName());
                mTvRightName.setText(rightTeam.getName());

                // The Team objects are stored as tags so that doLeftOrRightTeamView can read them
                // back on click.
                llRightTeam.setTag(rightTeam);
                llLeftTeam.setTag(leftTeam);
            } else {
                llRightTeam.setVisibility(View.GONE);
                llLeftTeam.setVisibility(View.GONE);
            }
        } else {
            llRightTeam.setVisibility(View.GONE);
            llLeftTeam.setVisibility(View.GONE);
            return;
        }

        // Only the three listed states change the badge and score views. Any other state leaves
        // them as the previous bind set them.
        if (match.getState() == Match.STATE_BEFORE) {
            mLlScoreContainer.setVisibility(View.GONE);
            mTvGuessState.setVisibility(View.VISIBLE);
            mTvGuessState.setText(Match.STATE_GUESS);
            mTvGuessState.setBackgroundResource(R.drawable.bg_title_guess_start);
        }
        else if (match.getState() == Match.STATE_START) {

            mLlScoreContainer.setVisibility(View.GONE);
            mTvGuessState.setVisibility(View.VISIBLE);
            mTvGuessState.setText(Match.STATE_GAME);
            mTvGuessState.setBackgroundResource(R.drawable.bg_title_game_start);
        } else if (match.getState() == Match.STATE_END) {
            mTvLeftScore.setText(match.getLeftTeamScore() + "");
            mTvRightScore.setText(match.getRightTeamScore() + "");
            mTvGuessState.setVisibility(View.GONE);
            mLlScoreContainer.setVisibility(View.VISIBLE);
        }

    }

    private void setTeamClickEvent() {
        llRightTeam.setOnClickListener(this);
        llLeftTeam.setOnClickListener(this);
    }

    private int getMatchGuessState(Match match) {
        if (!isEmptyBet(match.getBet())) {
            for (Bet b : match.getBet()) {
                if (b.getStatus() == Bet.STATE_START) {
                    return Bet.STATE_START;
                }
            }
            return Bet.STATE_BEFORE;
        }
        return Bet.STATE_BEFORE;
    }

    private void setTimeView(Match match, final TextView mTvTime) {

        // The time text is recomputed from the clock at each bind and each time the view is attached.
        if (mTimeAttachListener != null) {
            // Removing the old listener keeps a single attach listener per holder. A stale one
            // would still compute from the previously bound match.
            mTvTime.removeOnAttachStateChangeListener(mTimeAttachListener);
        }
        mTimeAttachListener = new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
                Log.i("sgl","count_down");
                refreshTime(match.getStartTime()*1000l - System.currentTimeMillis(),match);
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                Log.i("sgl","stop");
            }
        };
        mTvTime.addOnAttachStateChangeListener(mTimeAttachListener);
        // Refreshes immediately, because the attach callback fires only when the view is attached
        // and not on a bind to a view that is already showing.
        refreshTime(match.getStartTime()*1000l - System.currentTimeMillis(), match);
    }

    /**
     * Writes to the mTvTime field, which is the view setData passes to setTimeView. Ended matches
     * are measured from getEndTime, in seconds times 1000. Other matches use leftTime, the
     * milliseconds until the start.
     */
    public void refreshTime(long leftTime, Match match) {
        if (match.getState() == Match.STATE_END) {
            long nowTime = System.currentTimeMillis();
            long endTime = match.getEndTime() * 1000l;
            long endBeforeTime = nowTime - endTime;


            // For example, a match that ended 5 minutes ago gives 300,000 ms, which is at least
            // 60,000, so it shows the formatted duration followed by the "before" string.
            if (endBeforeTime < 60 * 1000) {
                mTvTime.setText(context.getString(R.string.end_just_now));
            } else {
                mTvTime.setText(TimeUtil.formatBet(endBeforeTime) + context.getString(R.string.before));
            }
        } else if (leftTime > 0) {
            if (leftTime < 60 * 1000) {
                mTvTime.setText(context.getString(R.string.nearby_start));
            } else {
                mTvTime.setText(TimeUtil.formatBet(leftTime) + context.getString(R.string.after));
            }
        } else {

            //leftTime<=0
            long passTime = -leftTime;

            // For example, leftTime = -90,000 gives passTime = 90,000, which shows the started
            // text plus the formatted duration. A state other than STATE_START with leftTime <= 0
            // leaves the text unchanged.
            if (match.getState() == Match.STATE_START) {
                if (passTime < 60 * 1000) {
                    mTvTime.setText(context.getString(R.string.already_started));
                } else {
                    mTvTime.setText(context.getString(R.string.already_started) + TimeUtil.formatBet(passTime));
                }
            }
        }
    }

    //根据比赛状态显示视频按钮
    private void setWatchVideoBtn(Match match) {
        int state = match.getState();

        // The color is reset on each bind, and only STATE_END overrides it below. The icon changes
        // only for START and END, so other states keep the previous image.
        mTvTime.setTextColor(context.getResources().getColor(R.color.text_color_c22));


        if (state == Match.STATE_START) {
            mIvVideo.setImageResource(R.drawable.icon_video_player);
        } else if (state == Match.STATE_END) {
            mIvVideo.setImageResource(R.drawable.icon_video_player_end);
            mTvTime.setTextColor(context.getResources().getColor(R.color.common_9));
        }

        // The button is visible for a started match with a live URL, or for a later state with a
        // replay URL, and hidden otherwise.
        if (state == Match.STATE_START && !StringUtils.isNullEmpty(match.getLiveURL())) {
            mIvVideo.setVisibility(View.VISIBLE);

        } else if (state > Match.STATE_START && !StringUtils.isNullEmpty(match.getVideoURL())) {
            mIvVideo.setVisibility(View.VISIBLE);
        } else mIvVideo.setVisibility(View.GONE);

        // Stored under the tag_match key so that doVideoBtn can read the match back on click.
        llVideoContaienr.setTag(R.string.tag_match, match);
    }

    private boolean isEmptyBet(ArrayList<Bet> mList) {
        return mList == null || mList.size() == 0;
    }

    @Override
    public void onClick(View v) {
        // Each click is routed by view id. An id not listed here is ignored.
        switch (v.getId()) {
            case R.id.ll_video_container:
                doVideoBtn(v);
                break;
            case R.id.ll_left_team:
                doLeftOrRightTeamView(v);
                break;
            case R.id.ll_right_team:
                doLeftOrRightTeamView(v);
                break;
        }
    }

    private void doVideoBtn(View v) {
        Match entity = (Match) v.getTag(R.string.tag_match);
        if (entity != null) {
            int state = entity.getState();
            // State 1 with a live URL opens the live stream. Otherwise a state of at least 1 with
            // a video URL opens the replay. For example, state 1 with an empty live URL and a
            // video URL set opens the replay.
            if (state == 1 && !StringUtils.isNullEmpty(entity.getLiveURL())) {
                CommonUtils.startWebViewForVideo(entity.getLiveURL(), v.getContext());
            } else if (state >= 1 && !StringUtils.isNullEmpty(entity.getVideoURL())) {
                CommonUtils.startWebViewForVideo(entity.getVideoURL(), v.getContext());
            }
        }
    }

    private void doLeftOrRightTeamView(View v) {
        Team team = (Team) v.getTag();
        // A uid of 0 opens nothing. Otherwise the uid and name are passed as groupid and
        // groupName.
        if(team.getUid() == 0) return;
        Intent intent = new Intent(v.getContext(), ZhanduiDetailActivity.class);
        intent.putExtra("groupid", team.getUid());
        intent.putExtra("groupName", team.getName());
        v.getContext().startActivity(intent);
    }

}
