/*
 * Shows a pull-to-refresh list of past battles between the two teams of a match passed in the
 * arguments. onCreate pulls the two team ids from that match, and inflateView inflates the layout
 * and prepares the empty-list view. initViews adds a header row, and lazyLoad hands off to the
 * base class's setData. genRequest builds a paged BattleLogRequest from the team ids and the base
 * class's page fields, and getAdapter supplies the adapter for the results.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.HistoryRecordAdapter;
import com.nd.cosbox.business.graph.BattleLogRequest;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HistoryRecordFragment extends PullToRefreshNetListFragment {
    private Match mMatch;
    /**
     * Both ids stay null unless the match and both of its teams are present.
     */
    private String leftTeamId;
    private String rightTeamId;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // Records an analytics event each time the view is inflated.
        MobclickAgent.onEvent(mActivity, "history_record");
        View mRoot = inflater.inflate(R.layout.fragment_pulltorefresh_margin,
                null);
        // Assigns the base class's empty-list view, built with this fragment's own text and image.
        mNoDataView = CommonUI.getCommonWhiteNoDataView(mActivity,
                getResources().getString(R.string.guess_record_nodata7), true,
                R.drawable.no_dontai, 1);

        return mRoot;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMatch = (Match) getArguments().getSerializable(
                    TeamsAnalysisFragment.PARAM_MATCH);
            if (mMatch != null && mMatch.getLeftTeam() != null
                    && mMatch.getRightTeam() != null) {
                leftTeamId = mMatch.getLeftTeam().getId();
                rightTeamId = mMatch.getRightTeam().getId();
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        View headView = LayoutInflater.from(mActivity).inflate(
                R.layout.item_history_head, null);
        ((ListView) mListView.getRefreshableView()).addHeaderView(headView);
    }

    @Override
    protected void lazyLoad() {
        setData();
    }

    @Override
    protected Request<?> genRequest(String... param) {
        // The offset is page size times current page, so with a page size of 10, page 0 starts at
        // 0 and page 2 starts at 20.
        BattleLogRequest battleLogRequest = new BattleLogRequest(this,
                BattleLogRequest.getBattleLog(leftTeamId, rightTeamId,
                        mPageCount * mCurrentPage, mPageCount));
        return battleLogRequest;
    }

    @Override
    protected ArrayList getCacheList() {
        // Returning null supplies no cached entries to the base list.
        return null;
    }

    @Override
    protected HistoryRecordAdapter getAdapter() {
        return new HistoryRecordAdapter(mActivity, mMatch);
    }

    @Override
    protected PullToRefreshListView getListView() {
        // mView is the base class's root view, from which the list is looked up.
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

}
