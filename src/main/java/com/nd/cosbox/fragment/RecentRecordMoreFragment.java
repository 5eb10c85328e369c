/*
 * Shows the full, paged record list of one team; this page is opened from the footer on the recent
 * records page. onCreate reads the team id and name from the arguments. genRequest builds each
 * page's request from teamId and the base class paging counters, and getAdapter reuses
 * RecordAdapter with the team name.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.RecordAdapter;
import com.nd.cosbox.business.graph.RecentRecordRequest;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;

public class RecentRecordMoreFragment extends PullToRefreshNetListFragment {
    private String       teamId;
    private String       curTeamName;

    /**
     * Bundle keys shared with RecentRecordFragment.addFoot, which writes both values.
     */
    public static String TEAM_ID   = "teamId";
    public static String TEAM_NAME = "teamName";
    
    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, getResources().getString(R.string.guess_record_nodata4));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            teamId = getArguments().getString(TEAM_ID);
            curTeamName = getArguments().getString(TEAM_NAME);
        }
      
    }

    @Override
    protected void initViews() {
        super.initViews();
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.item_record_head, null);
        ((ListView)mListView.getRefreshableView()).addHeaderView(headView);
    }

    @Override
    protected Request<?> genRequest(String... params) {
        // The first argument is page size times page index: with mPageCount 10 and mCurrentPage 2
        // it is 20, and the second argument is 10.
        RecentRecordRequest battleLogRequest = new RecentRecordRequest(this, RecentRecordRequest.getMatchs(teamId, mPageCount
            * mCurrentPage, mPageCount));
        return battleLogRequest;
    }


    @Override
    protected ArrayList getCacheList() {
        // No cached list is offered, so only fetched data fills the list.
        return null;
    }

    @Override
    protected RecordAdapter getAdapter() {
        return new RecordAdapter(mActivity, false, curTeamName);
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }
}
