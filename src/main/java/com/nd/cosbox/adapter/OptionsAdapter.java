/*
 * Lists the options of one bet as rows, each showing a title, odds, a supporter count and a
 * support button. setBet swaps in the bet's option list and refreshes the rows, and the votes list
 * marks rows the user already backed with a different button background. Each button carries its
 * option in a view tag, and the adapter is the shared click listener. Depending on the bet's
 * status, a click either posts a NotifyXiazhu event on the default EventBus, possibly after a
 * NinameDialog, or shows a toast. setBet must run before any click, since onClick reads bet.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.BetOption;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.widget.NinameDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OptionsAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Null until setBet runs; getCount and getItem treat null as an empty list.
     */
    List<BetOption> options;
    /**
     * Row positions, not option ids, that are highlighted in getView.
     */
    ArrayList<Integer> votes;

    public ArrayList<Integer> getVotes() {
        return votes;
    }

    public void setVotes(ArrayList<Integer> votes) {
        this.votes = votes;
    }

    Bet bet;
    public Bet getBet() {
        return bet;
    }
    public void setBet(Bet bet) {
        this.bet = bet;
        // The previous bet's option list, when it differs from the new one, is emptied in place
        // before the new one replaces it, so any other holder of that same list also sees it empty.
        if(this.options != null && this.options != bet.getBetOptions()) {
            this.options.clear();
        }
        // The adapter holds whatever list getBetOptions returns rather than its own list, so the
        // row count follows that list.
        this.options = bet.getBetOptions();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int position) {
        return options == null ? null : options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell options apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // A fresh row is inflated on every call and convertView is not used, so all styling below
        // is applied anew each time.
        View view = layoutInflater.inflate(R.layout.item_bet_option2, null);
        final TextView tvTeam = (TextView) view.findViewById(R.id.tv_team);
        final TextView tvRate = (TextView) view.findViewById(R.id.tv_rate);
        final TextView tvBetXiaZhu = (TextView) view.findViewById(R.id.tv_xiazhu_head);
        tvBetXiaZhu.setVisibility(View.GONE);
        final TextView tvSupports = (TextView) view.findViewById(R.id.tv_supports);
        final TextView btnSupport = (TextView) view.findViewById(R.id.tv_support);

        LinearLayout llXiaZhu = (LinearLayout) view.findViewById(R.id.ll_btn);
        llXiaZhu.setVisibility(View.VISIBLE);

        btnSupport.setBackgroundResource(R.drawable.border_support);
        btnSupport.setTextColor(parent.getContext().getResources().getColor(R.color.white));
        tvTeam.setTextColor(parent.getContext().getResources().getColor(R.color.base_text_7));
        tvSupports.setTextColor(parent.getContext().getResources().getColor(R.color.base_text_7));
        tvRate.setTextColor(parent.getContext().getResources().getColor(R.color.base_text_7));

        if(options != null) {
            // A null entry leaves the texts at their layout defaults, but the tag is still set, to
            // null, so a click then posts an event whose option is null.
            BetOption option = options.get(position);
            if(option != null) {
                tvTeam.setText(option.getTitle());
                tvRate.setText(option.odds);
                tvSupports.setText(option.people);
            }
            // 将选项信息存储在控件tag域，便于支持时使用
            btnSupport.setTag(R.string.tag_data, option);
        }

        // The same listener serves every row; onClick finds the row's option only through the tag
        // set above.
        btnSupport.setOnClickListener(this);

        //如果用户投票过,则改变其背景颜色
        if (votes != null && votes.size() > 0) {
            for (Integer vote : votes) {
                if (vote == position) {
                    btnSupport.setBackgroundColor(btnSupport.getResources().getColor(R.color.base_bg_19));
                }
            }
        }

        return view;
    }

    @Override
    public void onClick(final View v) {
        final Context mCtx = v.getContext();
        final BetOption betOption = (BetOption) v.getTag(R.string.tag_data);
        // STATE_START without a game user matches none of the branches below, so the click does
        // nothing; any status not named here is ignored too.
        if (bet.getStatus() == Bet.STATE_START&&CosApp.getGameUser() != null) {
            // When the nickname check returns true, the event is posted only if the dialog's
            // callback later reports true; otherwise no event is sent.
            if(CommonUI.checkNiNameAlterOrNot(mCtx)){
                NinameDialog dialog = new NinameDialog(mCtx, new NinameDialog.CallBack() {
                    @Override
                    public void isDismiss(boolean isDis) {
                        if(isDis){
                            EventBusManager.NotifyXiazhu notifyXiazhu = new EventBusManager.NotifyXiazhu();
                            notifyXiazhu.option = betOption;
                            EventBus.getDefault().post(notifyXiazhu);
                        }
                    }
                });
                dialog.show();
            }
            else{
                EventBusManager.NotifyXiazhu notifyXiazhu = new EventBusManager.NotifyXiazhu();
                notifyXiazhu.option = betOption;
                EventBus.getDefault().post(notifyXiazhu);
            }
        } else if (bet.getStatus() == Bet.STATE_BEFORE) {
            CommonUI.toastMessage(mCtx, mCtx.getString(R.string.game_guess_detail_nostart));
        }else if (bet.getStatus() == Bet.STATE_COUNTING||bet.getStatus() == Bet.STATE_COUNTED) {
            CommonUI.toastMessage(mCtx, mCtx.getString(R.string.game_guess_detail_stop));
        }else if (bet.getStatus() == Bet.STATE_CANCEL) {
            CommonUI.toastMessage(mCtx, mCtx.getString(R.string.game_guess_detail_cancel));
        }
    }
}
