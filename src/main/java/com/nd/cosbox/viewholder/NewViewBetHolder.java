/*
 * Fills one bet row with a title, a countdown to the match start and the odds and win markers of
 * the first two options. setData stores the Match before setting the title, the option views and
 * the state styling, because the countdown callbacks read that field later. setTimeView ties the
 * countdown to window attach and detach and refreshes it at once when the view is already
 * attached. refreshTime picks which time units the countdown shows from the milliseconds left.
 * When the countdown finishes, EndTimeListener posts a status event for the bound match through
 * the default EventBus.
 */
package com.nd.cosbox.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetOption;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NewViewBetHolder extends ViewBaseHolder {

    TextView mTvOptionTitle;
    TextView mTvRightOdd;
    TextView mTvLeftOdd;
    TextView mTvLeftWin;
    CountdownView mTvOptionTime;
    TextView mTvRightWin;
    /**
     * Holds one listener instance for all binds of this holder. It reads the match field when the
     * countdown ends, so it reports whichever match was bound last.
     */
    private EndTimeListener endTimeListener = new EndTimeListener();
    /**
     * Set by setData and read later by the attach and countdown-end callbacks, not only during the
     * bind.
     */
    private Match match;
    private Context context;

    public View convertView;

    /**
     * Inflates its own row layout and exposes the root through convertView. With a null parent,
     * the inflated root gets no layout params from a container.
     */
    public NewViewBetHolder(ViewGroup viewGroup) {
        super(viewGroup);
        context = viewGroup.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        convertView = layoutInflater.inflate(R.layout.item_bet_options_new, null);
        mTvOptionTitle = (TextView) convertView.findViewById(R.id.tv_bet_option_title);
        mTvOptionTime = (CountdownView) convertView.findViewById(R.id.tv_bet_option_time);
        mTvLeftOdd = (TextView) convertView.findViewById(R.id.tv_left_bet_odd);
        mTvRightOdd = (TextView) convertView.findViewById(R.id.tv_right_bet_odd);
        mTvLeftWin = (TextView) convertView.findViewById(R.id.tv_left_win);
        mTvRightWin = (TextView) convertView.findViewById(R.id.tv_right_win);
    }

    /**
     * Looks up the child views in the given parent, which is used as the row view. The first
     * argument supplies only the context and the base parent.
     */
    public NewViewBetHolder(ViewGroup viewGroup, ViewGroup parent) {
        super(viewGroup);
        context = viewGroup.getContext();
        convertView = parent;
        mTvOptionTitle = (TextView) convertView.findViewById(R.id.tv_bet_option_title);
        mTvOptionTime = (CountdownView) convertView.findViewById(R.id.tv_bet_option_time);
        mTvLeftOdd = (TextView) convertView.findViewById(R.id.tv_left_bet_odd);
        mTvRightOdd = (TextView) convertView.findViewById(R.id.tv_right_bet_odd);
        mTvLeftWin = (TextView) convertView.findViewById(R.id.tv_left_win);
        mTvRightWin = (TextView) convertView.findViewById(R.id.tv_right_win);
    }

    /**
     * The match must be stored before setBetState runs, because the timer callbacks use the field.
     * When the short name is empty, the title keeps its previous text.
     */
    public void setData(Bet bet, Match newMatch) {
        this.match = newMatch;

        if (!StringUtils.isEmpty(bet.getShortName())) {
            mTvOptionTitle.setText("" + bet.getShortName());
        }

        allAndShowAllOptions(bet.getBetOptions());
        setBetState(bet, newMatch);
    }

    private void setBetState(Bet bet, Match match) {
        int state = match.getState();

        // The final else branch changes only the text color, so the title background stays as it
        // was from the previous bind.
        if (state == Match.STATE_BEFORE) {
            mTvOptionTitle.setBackgroundResource(R.drawable.bg_title_guess_start);
            mTvOptionTitle.setTextColor(context.getResources().getColor(R.color.white));
        } else if (state == Match.STATE_START) {
            mTvOptionTitle.setBackgroundResource(R.drawable.bg_title_game_start);
            mTvOptionTitle.setTextColor(context.getResources().getColor(R.color.white));
        } else if (state == Match.STATE_END) {
            mTvOptionTitle.setBackgroundResource(R.drawable.bg_title_guess_end);
            mTvOptionTitle.setTextColor(context.getResources().getColor(R.color.base_text_23));
        } else {
            mTvOptionTitle.setTextColor(context.getResources().getColor(R.color.common_black));
        }

        setTimeView(bet, mTvOptionTime);
    }

    //定时器
    void  setTimeView(Bet bet ,final CountdownView mTvTime)
    {
        bet.getStatus();
        // The attach callback recomputes the remaining time from the clock. Detach stops the
        // countdown so that an off-screen row does not keep ticking.
        mTvTime.setOnCountdownEndListener(endTimeListener);

        mTvTime.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
                refreshTime(match.getStartTime()*1000l - System.currentTimeMillis(),match.getState());
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                mTvTime.stop();
            }
        });

        // An already attached view gets no attach callback for this bind. The old countdown is
        // stopped and the new one started right away. Start time is in seconds, hence the
        // multiplication by 1000 against currentTimeMillis.
        if (mTvTime.getWindowToken() != null) {
            mTvTime.stop();
            refreshTime(match.getStartTime()*1000l - System.currentTimeMillis(),match.getState());
        }
    }


    /**
     * leftTime is milliseconds until the start. Above 7 days it shows the one-week text, above 1
     * day it shows days only, above 1 hour it shows h:m:s, and otherwise m:s. For example, 90
     * minutes is 5,400,000 ms, which is above 3,600,000, so hours, minutes and seconds are shown.
     * Any state other than STATE_BEFORE shows the ended text.
     */
    public void refreshTime(long leftTime,int state){
        DynamicConfig.Builder config = new DynamicConfig.Builder();
        if(state == Match.STATE_BEFORE){

            if(leftTime > 0){
                mTvOptionTime.setText("");
                mTvOptionTime.start(leftTime);
                // 7*24*3600*1000 = 604,800,000 still fits in an int, so these products do not
                // overflow.
                if (leftTime > 7*24*3600*1000) {
                    mTvOptionTime.setText(context.getString(R.string.after_one_week));
                } else if (leftTime > 24*3600*1000) {
                    config.setShowDay(true);
                    config.setSuffixDay(context.getString(R.string.day_after));
                    config.setShowHour(false);
                    config.setShowMinute(false);
                    config.setShowSecond(false);
                } else if(leftTime > 3600*1000){
                    config.setShowDay(false);
                    config.setShowHour(true);
                    config.setShowMinute(true);
                    config.setShowSecond(true);
                }else{
                    config.setShowDay(false);
                    config.setShowHour(false);
                    config.setShowMinute(true);
                    config.setShowSecond(true);
                }
                // Applied in every leftTime > 0 branch. In the week branch the builder still has
                // its defaults.
                mTvOptionTime.dynamicShow(config.build());
            }else{
                mTvOptionTime.stop();
                mTvOptionTime.setText(context.getString(R.string.already_end));
            }
        }else{
            mTvOptionTime.setText(context.getString(R.string.already_end));
        }
    }


    void allAndShowAllOptions(final ArrayList<BetOption> options) {
        // With fewer than two options, nothing is updated and the option views keep whatever they
        // showed before. Only the first two options are ever displayed.
        if (options == null || options.size() == 0) return;
        if (options.size() < 2) return;

        BetOption mLeftOption = options.get(0);
        BetOption mRightOption = options.get(1);

        mTvLeftOdd.setText(mLeftOption.getOdds() + "");
        mTvRightOdd.setText(mRightOption.getOdds() + "");

        if (mLeftOption.isCorrect) mTvLeftWin.setVisibility(View.VISIBLE);
        else mTvLeftWin.setVisibility(View.GONE);

        if (mRightOption.isCorrect) mTvRightWin.setVisibility(View.VISIBLE);
        else mTvRightWin.setVisibility(View.GONE);

        // The lower or equal odds are red. For example, 1.5 against 2.3 makes the left red and the
        // right green, and a tie makes the left red.
        if (mLeftOption.getOdds() <= mRightOption.getOdds()) {
            mTvLeftOdd.setTextColor(context.getResources().getColor(R.color.team_bet_ratio_color_red));
            mTvRightOdd.setTextColor(context.getResources().getColor(R.color.team_bet_ratio_color_green));
        } else {
            mTvLeftOdd.setTextColor(context.getResources().getColor(R.color.team_bet_ratio_color_green));
            mTvRightOdd.setTextColor(context.getResources().getColor(R.color.team_bet_ratio_color_red));
        }
    }

    class EndTimeListener implements CountdownView.OnCountdownEndListener
    {

        @Override
        public void onEnd(CountdownView cv)
        {
            // The event's betId field carries the match id, with STATE_START as the status.
            EventBusManager.NotifyBetStatus notifyBetStatus = new EventBusManager.NotifyBetStatus();
            notifyBetStatus.betId = match.getId();
            notifyBetStatus.status = Match.STATE_START;
            EventBus.getDefault().post(notifyBetStatus);
        }
    }
}
