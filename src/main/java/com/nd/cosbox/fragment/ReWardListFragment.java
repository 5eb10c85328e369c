/*
 * Lists rewards in a ListView, taken from the static rewards field, which initView hands to the
 * adapter once when the view is inflated.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.RewardAdapter;
import com.nd.cosbox.business.graph.model.Reward;
import com.nd.cosbox.fragment.base.BaseNetFragment;

import java.util.ArrayList;

public class ReWardListFragment extends BaseNetFragment {
    /**
     * Must be assigned before this fragment's view is inflated; later reassignment does not reach
     * the adapter already built.
     */
    public static  ArrayList<Reward> rewards;
    ListView listView;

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

    public void initView(View view){
        listView = (ListView) view.findViewById(R.id.lv_reward);
        RewardAdapter rankAdapter = new RewardAdapter();
        rankAdapter.setList(rewards);
        listView.setAdapter(rankAdapter);
    }

}
