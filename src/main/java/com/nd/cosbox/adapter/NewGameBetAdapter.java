/*
 * Builds one list row per match: a header bound through NewViewMatchHolder, followed by a
 * container holding one child view per bet. A null bet gets a no-data view. Any other bet gets a
 * NewViewBetHolder view tagged with the bet, the match and both positions, and ClickOpenBetDetail
 * reads those tags to open the guess detail screen. When showAnima is set, tapping a row flips the
 * match's open flag and animates the bet container's height between zero and its measured height.
 * The flag lives on the Match model, so the collapsed state holds across rebuilt rows.
 */
package com.nd.cosbox.adapter;

import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.GuessDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.fragment.DayOfGuessFragment;
import com.nd.cosbox.viewholder.NewViewBetHolder;
import com.nd.cosbox.viewholder.NewViewMatchHolder;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NewGameBetAdapter extends BaseListAdapter<Match> {

    /**
     * One listener instance serves every bet view and tells them apart only through each view's
     * tags.
     */
    ClickOpenBetDetail clickOpenBetDetail = new ClickOpenBetDetail();
    RequestQueue mRequestQuee;
    /**
     * May be null; ClickOpenBetDetail calls it only when showAnima is false.
     */
    DayOfGuessFragment.CallBack back; //刷新接口
    /**
     * When false, rows get no tap handler and never collapse or expand.
     */
    private boolean showAnima; // 展开动画实现

    public NewGameBetAdapter(RequestQueue mRequestQuee, boolean showAnima) {
        this.mRequestQuee = mRequestQuee;
        this.showAnima = showAnima;

    }

    public NewGameBetAdapter(RequestQueue mRequestQuee, boolean showAnima, DayOfGuessFragment.CallBack back) {
        this.mRequestQuee = mRequestQuee;
        this.showAnima = showAnima;
        this.back = back;
    }

    @Override
    public View getView(int groupPosition, View convertView, ViewGroup parent) {
        final Match model = mData.get(groupPosition);
        //处理头布局
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // A fresh row is inflated on each call and convertView is not reused, so bet views are
        // always added to an empty container.
        View view = layoutInflater.inflate(R.layout.item_guess, null);
        //拿到主要内容布局
        final LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_item_bet);
        //处理比赛信息内容
        LinearLayout llMatch = (LinearLayout) view.findViewById(R.id.layout_match);
        final NewViewMatchHolder matchHolder = new NewViewMatchHolder(llMatch);
        matchHolder.setListData(model);

        if (model.getBet() != null && model.getBet().size() != 0) {

            for (int i = 0; i < model.getBet().size(); i++) {
                ll.addView(getChildView(i, ll, model.getBet(), model, groupPosition));
            }
            // A set open flag means the bets start hidden; since it is read from the model, a
            // rebuilt row keeps the last toggled state.
            if (model.isOpen()) {
                ll.setVisibility(View.GONE);
            }
        }
        // Measuring with 0 specs (UNSPECIFIED) gives the container's natural height even while it
        // is GONE; this height is captured once per row and is the end point of both animations.
        ll.measure(0, 0);
        final int height = ll.getMeasuredHeight();
        //------假UI 展开动画-----
        if (showAnima) {
            view.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      MobclickAgent.onEvent(v.getContext(), "guess_collpse_btn");
                      //刷新倒计时
                      matchHolder.refreshTime(model.getStartTime() * 1000L - System.currentTimeMillis(), model);

                      // A set flag means hidden, so expand and clear it; otherwise collapse and
                      // set it.
                      if (model.isOpen()) {
                          show(ll, height);
                          model.setOpen(false);
                      } else {
                          dismiss(ll, height);
                          model.setOpen(true);

                      }
                  }
              }
            );

        }

        return view;
    }


    /**
     * Makes the view visible first so the growing height is drawn, then animates its layout height
     * from 0 up to height over 500 ms, reapplying the params on each frame.
     */
    public void show(final View v, int height) {
        v.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, height);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                v.getLayoutParams().height = value;
                v.setLayoutParams(v.getLayoutParams());
            }
        });
        animator.start();


    }

    /**
     * Animates the layout height from height down to 0 over 500 ms and hides the view only on the
     * frame whose value is 0; with a height of 300 the frames step down to 0 and then the view is
     * GONE.
     */
    public void dismiss(final View v, int height) {
        ValueAnimator animator = ValueAnimator.ofInt(height, 0);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (value == 0) {
                    v.setVisibility(View.GONE);
                }
                v.getLayoutParams().height = value;
                v.setLayoutParams(v.getLayoutParams());
            }
        });
        animator.start();

    }

    public View getChildView(final int position, ViewGroup parent, final ArrayList<Bet> data, final Match match, final int groupPosition) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final Bet bet = data.get(position);
        View convertView;

        if (bet == null) {
            convertView = layoutInflater.inflate(R.layout.item_guess_child_nodata, null);
        } else {
            NewViewBetHolder baseHolder = new NewViewBetHolder(parent);
            baseHolder.setData(bet, match);
            convertView = baseHolder.convertView;
            convertView.setTag(bet);
            // Keyed tags use string resource ids as keys, as setTag(int, Object) requires an id
            // from resources; the plain tag holds the bet itself.
            convertView.setTag(R.string.guess_detail_match, match);
            convertView.setTag(R.string.guess_bet_child_position, position);
            convertView.setTag(R.string.guess_bet_group_position, groupPosition);
            convertView.setOnClickListener(clickOpenBetDetail);
        }
        return convertView;
    }

    class ClickOpenBetDetail implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Bet item = (Bet) v.getTag();
            Match match = (Match) v.getTag(R.string.guess_detail_match);
            // The positions were stored as Integer tags by getChildView and are unboxed here; a
            // view without these tags would fail the cast.
            int gourpPosition = (int) v.getTag(R.string.guess_bet_group_position);
            int childPosition = (int) v.getTag(R.string.guess_bet_child_position);
            MobclickAgent.onEvent(v.getContext(), "guess_putong");
            GuessDetailActivity.start(v.getContext(), match, item, gourpPosition, childPosition);
            // The refresh callback fires only in the non-animated mode and only when one was
            // supplied.
            if (!showAnima&&back != null) {
                back.refresh();
            }
        }
    }
}
