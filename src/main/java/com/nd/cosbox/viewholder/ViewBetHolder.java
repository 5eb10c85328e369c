/*
 * Builds one list row for a bet: a title, a state badge, a time line, an action button and a grid
 * of option cells. setData fills each part from a Bet. getGrandChildView makes one cell per
 * option, using a placeholder layout for null options or id "-1" and a ViewOptionHolder otherwise.
 * setDetailData reuses setData, then hides the button and rebuilds the grid. setOptionBackGroud
 * can be called afterwards to paint the grid children that match the user's orders.
 */
package com.nd.cosbox.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetOption;
import com.nd.cosbox.business.graph.model.Order;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.utils.ViewUtils;

import java.util.ArrayList;

public class ViewBetHolder extends ViewBaseHolder {
    TextView tvBetTitle;
    TextView tvTime;
    TextView tvState;
    public View convertView;
    public GridLayout glOptions;
    TextView ivBetBtn;

    /**
     * Inflates item_game_bet with a null root, so the root's layout params are not resolved
     * against parent; parent is used only for the context and the base constructor.
     */
    public ViewBetHolder(ViewGroup parent) {
        super(parent);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        convertView = inflater.inflate(R.layout.item_game_bet, null);
        tvBetTitle = (TextView) convertView.findViewById(R.id.tv_bet_title);
        tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        ivBetBtn = (TextView) convertView.findViewById(R.id.iv_bet_btn);
        tvState = (TextView) convertView.findViewById(R.id.tv_item_guess_child_state);
        glOptions = (GridLayout) convertView.findViewById(R.id.gl_bet_opion);
    }

    /**
     * Binds to an already inflated row instead of inflating one. The given view must contain the
     * same ids as item_game_bet, or the lookups return null.
     */
    public ViewBetHolder(ViewGroup parent, ViewGroup convertView) {
        super(parent);
        this.convertView = convertView;
        tvBetTitle = (TextView) convertView.findViewById(R.id.tv_bet_title);
        tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        ivBetBtn = (TextView) convertView.findViewById(R.id.iv_bet_btn);
        tvState = (TextView) convertView.findViewById(R.id.tv_item_guess_child_state);
        glOptions = (GridLayout) convertView.findViewById(R.id.gl_bet_opion);
    }

    /**
     * The order here is cosmetic except for the grid: allAndShowAllOptions appends cells and never
     * clears, so calling setData twice on one holder doubles the options.
     */
    public void setData(Bet obj) {
        if (obj.getShortName() != null) {
            tvBetTitle.setText(obj.getShortName() + "");
        }
        // Unknown status values leave the badge as it was, because setBetStateFlage has no
        // fallback branch.
        setBetStateFlage(obj.getStatus(), tvState);
        allAndShowAllOptions(obj.getBetOptions(), glOptions, obj);
        setTimeView(obj, tvTime);//竞猜时间;
        setBetBtnState(obj);
    }

    /**
     * Only STATE_BEFORE sets the text color and background. The other states change the label
     * alone, and any unlisted status hides the button.
     */
    void setBetBtnState(Bet obj){
        if (obj.getStatus() == Bet.STATE_BEFORE) {
            ivBetBtn.setText(getString(R.string.attend_bet_1));
            ivBetBtn.setTextColor(ivBetBtn.getResources().getColor(R.color.text_half_bet_btn));
            ivBetBtn.setBackgroundResource(R.drawable.bg_bet_half_trans);
            ivBetBtn.setVisibility(View.VISIBLE);
        } else if (obj.getStatus() == Bet.STATE_START) {
            ivBetBtn.setText(getString(R.string.attend_bet_2));
            ivBetBtn.setVisibility(View.VISIBLE);
        } else if (obj.getStatus() == Bet.STATE_COUNTING) {
            ivBetBtn.setText(getString(R.string.guess_end));
            ivBetBtn.setVisibility(View.VISIBLE);
        } else if (obj.getStatus() == Bet.STATE_COUNTED) {
            ivBetBtn.setText(getString(R.string.check_result));
            ivBetBtn.setVisibility(View.VISIBLE);
        } else
            ivBetBtn.setVisibility(View.GONE);
    }
    /**
     * setData has already filled glOptions, but showBetOptions clears it and adds the cells again,
     * so the grid ends up with exactly one cell per option.
     */
    public void setDetailData(Bet obj) {
        setData(obj);
        // This runs after setData, so it overrides whatever visibility setBetBtnState chose.
        ivBetBtn.setVisibility(View.GONE);
        showBetOptions(obj);
    }


    void setTimeView(Bet betObj, TextView tvTime) {
        int state = betObj.getStatus();
        // Only the before and started states touch tvTime. Before shows the start time and started
        // shows the end time; any other state leaves its previous text and visibility.
        if (state == Bet.STATE_BEFORE) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(tvTime.getContext().getString(R.string.start_time, TimeUtil.timestamp2String(betObj.getStartTime())));
        } else if (state == Bet.STATE_START) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(tvTime.getContext().getString(R.string.end_time, TimeUtil.timestamp2String(betObj.getEndTime())));
        }
    }


    /**
     * The cancel state reuses the end icon with its own label. A status outside the five constants
     * leaves tvState unchanged.
     */
    void setBetStateFlage(int state, TextView tvState) {
        if (state == Bet.STATE_BEFORE) {
            ViewUtils.setBtn(tvState, getString(R.string.unstarted), R.drawable.icon_statue_before, 0);
        } else if (state == Bet.STATE_START) {
            ViewUtils.setBtn(tvState, getString(R.string.bet_start), R.drawable.icon_statue_ing, 0);
        } else if (state == Bet.STATE_COUNTING) {
            ViewUtils.setBtn(tvState, getString(R.string.bet_countting), R.drawable.icon_statue_countting, 0);
        } else if (state == Bet.STATE_COUNTED) {
            ViewUtils.setBtn(tvState, getString(R.string.bet_end), R.drawable.icon_statue_end, 0);
        } else if (state == Bet.STATE_CANCEL) {
            ViewUtils.setBtn(tvState, getString(R.string.bet_cancel), R.drawable.icon_statue_end, 0);
        }

    }

    void allAndShowAllOptions(ArrayList<BetOption> betOptions, GridLayout glOptions, Bet betModle) {
        // An empty or null list returns before any view is added, so existing children stay in the
        // grid.
        if (betOptions == null || betOptions.size() == 0)
            return;

        for (int j = 0; j < betOptions.size(); j++) {
            View gcView = getGrandChildView(betOptions.get(j), glOptions, betModle);
            glOptions.addView(gcView);
        }
    }

    public View getGrandChildView(BetOption option, ViewGroup parent, Bet betModle) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // getId() is called only when option is non-null, because of the short-circuit; a null id
        // on a non-null option would throw here.
        if (option == null || option.getId().equals("-1")) {
            view = inflater.inflate(R.layout.item_guess_child_nodata, null);
        } else {
            ViewOptionHolder holder = new ViewOptionHolder(parent);
            view = holder.convertView;
            holder.setData(betModle, option);
        }
        return view;
    }

    /**
     * Both branches expect every grid child to contain a view with id v_bg.
     */
    public void setOptionBackGroud(ArrayList<Order> orders, GridLayout glOptions) {
        if (orders == null || orders.size() == 0) {
            for (int i = 0; i < glOptions.getChildCount(); i++) {
                View VOption = glOptions.getChildAt(i);
                View v_bg = (View) VOption.findViewById(R.id.v_bg);
                v_bg.setBackgroundResource(R.drawable.bg_bet_xiazhu_white);
            }
        } else {
            for (int j = 0; j < glOptions.getChildCount(); j++) {
                View VOption = glOptions.getChildAt(j);
                // The child's untagged slot is expected to hold its BetOption. If it is null, the
                // inner loop skips every order and the cell stays white.
                BetOption betOption = (BetOption) VOption.getTag();
                //遍历每个投注项, 用于背景的设置
                VOption.setTag(R.string.bet_bg, false);
                //标识这个投注项已经投注过了
                for (int i = 0; i < orders.size(); i++) {
                    // Example: orders for option ids "a" and "c" with cells tagged a, b, c give
                    // yellow, white, yellow. Duplicate orders for one option just set true again.
                    BetOption orderOption = orders.get(i).getBetOption();
                    if (betOption == null || orderOption == null) {
                        continue;
                    }
                    if (orderOption.getId().equals(betOption.getId())) {
                        VOption.setTag(R.string.bet_bg, true);
                    }
                }
                // The cast is safe here because the flag was always written above within this same
                // iteration.
                boolean everBet = (Boolean) VOption.getTag(R.string.bet_bg);
                View v_bg = (View) VOption.findViewById(R.id.v_bg);
                v_bg.setBackgroundResource(everBet ? R.drawable.bg_bet_xiazhu_yellow : R.drawable.bg_bet_xiazhu_white);
            }

        }

    }

    /**
     * 清空投注项容器,并重新加入所有投注项
     */
    void showBetOptions(Bet betModle) {
        ArrayList<BetOption> betOptions = betModle.getBetOptions();
        if (betOptions == null) {
            return;
        }
        // Clearing only happens when getBetOptions() is non-null; a null list keeps the old cells.
        // An empty list clears the grid and adds nothing.
        glOptions.removeAllViews();
        for (int j = 0; j < betOptions.size(); j++) {
            BetOption bet = betOptions.get(j);
            View gcView = getGrandChildView(bet, glOptions, betModle);
            glOptions.addView(gcView);
        }
    }
}
