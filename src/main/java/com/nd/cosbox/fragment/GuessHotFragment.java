/*
 * Shows a bet's name and its options in a list with a header row. The bet comes from the fragment
 * arguments or from refresh events, and vote counts come from button events. Events are registered
 * in onCreate, before the view exists. The bet and votes are kept in fields, so values that arrive
 * before the adapter exists are used when initData builds it.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.OptionsAdapter;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GuessHotFragment extends BaseNetFragment {

    public static final String PARAM_BET = "bet";
    TextView tvBetName;
    ListView lvOptions;
    ArrayList<Integer> votes;
    Bet bet;
    OptionsAdapter adapter;


    /**
     * Votes are stored even when the adapter is not yet built.
     */
    public void onEventMainThread(EventBusManager.NotifyGuessBtn guessBtn) {
        this.votes = guessBtn.votes;
        if (adapter != null) {
            adapter.setVotes(votes);
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(EventBusManager.NotifyGuessRefresh guessRefresh) {
        notifyOptions(guessRefresh.bet);
    }

    /**
     * Only the adapter receives the new bet; the name text is left unchanged here.
     */
    public void notifyOptions(Bet bet){
        this.bet = bet;
        if (adapter != null){
            adapter.setVotes(votes);
            adapter.setBet(bet);
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_guess_hot, null);
        tvBetName = (TextView)contentView.findViewById(R.id.tv_bet_name);
        lvOptions = (ListView)contentView.findViewById(R.id.lv_options);
        getData();
        initData();
        return contentView;
    }


    void getData() {
    // A bet already set by a refresh event takes priority over the argument.
    if (getArguments() != null && bet == null) bet = (Bet) getArguments().getSerializable(PARAM_BET);
    }

    /**
     * With no bet or no options it returns before any adapter is created.
     */
    void initData() {
        if (bet == null) return;
        tvBetName.setText(bet.getName());

        if (bet.getBetOptions() == null || bet.getBetOptions().size() == 0 ) {
            return;
        }

        // Only the header add is guarded; a new adapter is created on every call that gets this
        // far.
        if (lvOptions.getHeaderViewsCount() == 0)
            lvOptions.addHeaderView(getHeader());
            adapter = new OptionsAdapter();
        adapter.setVotes(votes);
        lvOptions.setAdapter(adapter);
        adapter.setBet(bet);

    }


    /**
     * The header reuses the option row layout with the support column hidden.
     */
    View getHeader(){
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.item_bet_option2,null);
        view.findViewById(R.id.tv_support).setVisibility(View.GONE);
        return  view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here, before the view exists, so both handlers check that the adapter is not
        // null.
        EventBus.getDefault().register(this);
    }
}
