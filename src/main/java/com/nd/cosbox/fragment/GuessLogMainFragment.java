/*
 * Hosts two tabs for one bet: the user's own order log and the GuessLogOldDriverFragment list.
 * Both tabs get the same bundle, which carries the bet_id and state arguments passed down from
 * this fragment, and tab 0 is shown first in the main_work container.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.cosbox.R;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.FragmentUtil;
import com.nd.cosbox.widget.MyTabWidget;

public class GuessLogMainFragment extends BaseNetFragment {
    public int state;
    String betId;
    /**
     * The key strings match those in GuessLogFragment, and GuessLogOldDriverFragment reads through
     * these constants, so both children find the values.
     */
    public static final String BET_ID = "bet_id";
    public static final String STATE = "state";
    private MyTabWidget tab;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_guesslog_main, null);
        tab = (MyTabWidget) view.findViewById(R.id.tab);
        initTab();
        return view;
    }


    private void initTab() {
        if(getArguments() != null) {
            betId = getArguments().getString(BET_ID);
            state = getArguments().getInt(STATE);
        }
        GuessLogFragment guessLogFragment = new GuessLogFragment();
        GuessLogOldDriverFragment oldDriverFragment = new GuessLogOldDriverFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BET_ID, betId);
        bundle.putInt(STATE, state);
        FragmentUtil temp = new FragmentUtil();
        temp.addFragment(guessLogFragment, bundle);
        temp.addFragment(oldDriverFragment, bundle);
        // The child fragment manager keeps the tab fragments nested inside this fragment.
        temp.showCurFragment(getChildFragmentManager(), tab, 0,
                R.id.main_work);

    }

}
