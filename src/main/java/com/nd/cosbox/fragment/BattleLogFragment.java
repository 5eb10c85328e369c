/*
 * Shows a paged, pull-to-refresh list of battle records between two teams. initProperties reads
 * both team ids and the Match from the arguments. genRequest pages through the log for that pair
 * of teams, and the adapter renders the rows with the Match. A file cache keyed by mCacheKey
 * supplies a stored list.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.BattleLogAdapter;
import com.nd.cosbox.business.graph.BattleLogRequest;
import com.nd.cosbox.business.graph.model.BattleRecord;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;
import java.util.List;

public class BattleLogFragment extends PullToRefreshNetListFragment {

    public static final String PARAM_LEFT = "battle_log_left";
    public static final String PARAM_RIGHT = "battle_log_right";
    public static final String PARAM_MATCH = "battle_match";

    String leftTeamId;
    String rightTeamId;
    Match match;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
        return view;
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        if (getArguments() != null) {
            leftTeamId = getArguments().getString(PARAM_LEFT);
            rightTeamId = getArguments().getString(PARAM_RIGHT);
            match = (Match) getArguments().getSerializable(PARAM_MATCH);
        }
    }

    @Override
    protected ArrayList getCacheList() {
        // Gson returns null for a null string, so a missing cache entry yields a null list; for a
        // List type token, Gson builds an ArrayList.
        String json = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        return new Gson().fromJson(json, new TypeToken<List<BattleRecord>>() {
        }.getType());
    }

    @Override
    protected Request<?> genRequest(String... params) {
        // The offset is mPageCount * mCurrentPage, e.g. 10 per page on page 3 starts at record 30.
        BattleLogRequest battleLogRequest = new BattleLogRequest(this, BattleLogRequest.getBattleLog(leftTeamId, rightTeamId, mPageCount * mCurrentPage, mPageCount));
        return battleLogRequest;
    }

    @Override
    public void addOnNoDataView() {
        super.addOnNoDataView();
        // When there is no data, pulling is turned off, so the list cannot be refreshed or
        // extended from the empty state.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected BattleLogAdapter getAdapter() {
        return new BattleLogAdapter(match);
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }
}
