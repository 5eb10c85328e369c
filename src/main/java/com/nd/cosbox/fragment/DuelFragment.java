/*
 * Hosts four duel pages behind a tab bar: open duels, duel bets, duel results and the user's bet
 * record. They are added to a FragmentUtil, which ties them to the MyTabWidget and puts the first
 * one into work_area through the child fragment manager.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.nd.cosbox.R;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.FragmentUtil;
import com.nd.cosbox.widget.MyTabWidget;

public class DuelFragment extends BaseNetFragment {
    private MyTabWidget tab;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_duel, null);
        tab = (MyTabWidget) view.findViewById(R.id.tab);
        initTab();
        return view;
    }

    private void initTab() {
        DuelListFragment duelListFragment = new DuelListFragment();
        DuelBetListFragment duelBetListFragment = new DuelBetListFragment();
        DuelResultListFragment duelResultListFragment = new DuelResultListFragment();
        DuelBetRecordFragment duelMyBetFragment = new DuelBetRecordFragment();

        FragmentUtil fragmentUtil = new FragmentUtil();
        fragmentUtil.addFragment(duelListFragment, null);
        fragmentUtil.addFragment(duelBetListFragment, null);
        fragmentUtil.addFragment(duelResultListFragment, null);
        fragmentUtil.addFragment(duelMyBetFragment, null);
        // Index 0 opens DuelListFragment first, and the tab order follows the addFragment calls
        // above.
        fragmentUtil.showCurFragment(getChildFragmentManager(), tab, 0, R.id.work_area);
    }
}
