/*
 * Shows duel results as a paged pull-to-refresh list drawn by DuelResultAdapter, with no cache and
 * no tap handling. Pages come from DuelRequest.getDuelList with 3 as its first argument, where
 * DuelListFragment passes 0.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.DuelResultAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.DuelRequest;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;

public class DuelResultListFragment extends PullToRefreshNetListFragment {


    @Override
    protected View inflateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_game_mine_list, null);
        // The no-data view is built during inflation with the duel-result text.
        mNoDataView = CommonUI.getCommonNoDataView1(mActivity, getResources().getString(R.string.guess_of_duel_result));
        return v;
    }

    @Override
    protected void lazyLoad() {
        setData();
    }

    @Override
    protected ArrayList getCacheList() {
        return null;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        // The offset is mCurrentPage * mPageCount, so mCurrentPage 1 with 10 per page asks for
        // rows 10 to 19.
        DuelRequest duelRequest = new DuelRequest(this, DuelRequest
                .getDuelList(3, mCurrentPage * mPageCount, mPageCount));
        return duelRequest;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        DuelResultAdapter duelResultAdapter = new DuelResultAdapter(mActivity);
        return duelResultAdapter;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.lv_game_mine_list);
    }
}
