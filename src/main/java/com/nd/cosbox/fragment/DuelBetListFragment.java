/*
 * Shows a paged pull-to-refresh list of duels from DuelRequest.getDuelBetList, drawn by a
 * DuelAdapter, and opens DuelBetDetailActivity for a tapped row. The base class loads each page
 * through genRequest into the adapter from getAdapter and the list from getListView, and lazyLoad
 * starts the first load.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.DuelBetDetailActivity;
import com.nd.cosbox.adapter.DuelAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.DuelRequest;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;

public class DuelBetListFragment extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener {


    @Override
    protected View inflateView(LayoutInflater inflater) {
        // The no-data view is built here, during inflation, with the duel-guess text.
        View v = inflater.inflate(R.layout.fragment_game_mine_list, null);
        mNoDataView = CommonUI.getCommonNoDataView1(mActivity, getResources().getString(R.string.guess_of_duel));
        return v;
    }

    @Override
    protected void lazyLoad() {
        setData();
    }

    @Override
    protected void initViews() {
        // The base setup runs first so that mListView is assigned before the click listener goes
        // on its inner ListView.
        super.initViews();
        ((ListView) mListView.getRefreshableView()).setOnItemClickListener(this);
    }

    @Override
    protected ArrayList getCacheList() {
        // Null means no cached rows are offered before the network result.
        return null;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        // The offset is mCurrentPage * mPageCount, so with mCurrentPage 2 and 10 per page the
        // request asks for 10 rows starting at 20.
        DuelRequest duelRequest = new DuelRequest(this, DuelRequest
                .getDuelBetList(true, 1, mCurrentPage * mPageCount, mPageCount));
        return duelRequest;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        DuelAdapter duelAdapter = new DuelAdapter(mActivity, 2);
        return duelAdapter;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.lv_game_mine_list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row carries its Duel under the tag_duel key, and a tap on a row without that tag
        // does nothing.
        Duel tag = (Duel) view.getTag(R.string.tag_duel);
        if (tag != null) {
            DuelBetDetailActivity.startActivity(mActivity, tag.getId());
        }
    }
}
