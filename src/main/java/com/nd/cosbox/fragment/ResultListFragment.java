/*
 * Lists the Reward entries held in the static rewards field in a ListView through TeamRankAdapter.
 * The field is read once, when the view is inflated, so a caller must set rewards before this
 * fragment's view is created; assigning a new list to the field later does not reach the adapter.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.TeamRankAdapter;
import com.nd.cosbox.business.graph.model.Reward;
import com.nd.cosbox.fragment.base.BaseNetFragment;

import java.util.ArrayList;

public class ResultListFragment extends BaseNetFragment {
    ListView listView;
    /**
     * Shared by all instances of this fragment.
     */
    public static ArrayList<Reward> rewards;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_saishi_result, null, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        listView = (ListView)view.findViewById(R.id.lv_reward);
        TeamRankAdapter rankAdapter = new TeamRankAdapter();
        rankAdapter.setList(rewards);
        listView.setAdapter(rankAdapter);
    }
}
