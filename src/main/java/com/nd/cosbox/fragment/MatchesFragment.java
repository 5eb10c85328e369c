/*
 * Lists the matches of one schedule in a pull-to-refresh list that can also act as the scrollable
 * part of a ScrollableLayout. The Schedule comes from the fragment arguments and sets the cache
 * key, the adapter type and the request, while the base class runs loading and caching. Both fresh
 * results and cached data are sorted by start time before they are shown.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.MatchesAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.GameBetRequest;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.Schedule;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;
import com.scrollablelayout.ScrollableHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @category 比赛列表
 */
public class MatchesFragment extends PullToRefreshNetListFragment implements ScrollableHelper.ScrollableContainer {

    /**
     * Argument key for the Schedule; initProperties reads it and throws a NullPointerException
     * when the arguments or the value are missing.
     */
    public static final String PARAM_SCHEDULE = "schedule";
    Schedule schedulesEntity;

    @Override
    protected void initProperties() {
        super.initProperties();
        // Pages count from 1 for this list.
        mCurrentPage = 1;
        mInitPage = 1;
        schedulesEntity = (Schedule) getArguments().getSerializable(PARAM_SCHEDULE);
        // One cache entry per schedule; for example, schedule id 42 uses the key MatchesList_42.
        mCacheKey = "MatchesList_" + schedulesEntity.id;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, mActivity.getString(R.string.saicheng_game_nodata));
        // noMore is set at once, since the request carries only the schedule id and no page.
        noMore = true;
        return view;
    }

    @Override
    protected ArrayList getCacheList() {
        String json = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        return (ArrayList) new Gson().fromJson(json, new TypeToken<List<Match>>() {
        }.getType());
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        MatchesAdapter adapter = new MatchesAdapter(mActivity, schedulesEntity.type, false);
        return adapter;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        // Asks for every match of this schedule by id; mCurrentPage is not part of the request.
        GameBetRequest request = new GameBetRequest(this, GameBetRequest.getSchedules(schedulesEntity.id));
        return request;
    }

    @Override
    public View getScrollableView() {
        // Hands ScrollableLayout the inner ListView rather than the pull-to-refresh wrapper.
        return mListView.getRefreshableView();
    }

    @Override
    protected void onLoadMore(ArrayList models) {
        super.onLoadMore(models);
        // After super.onLoadMore, the whole list is sorted by startTime ascending and the adapter
        // refreshed. startTime must parse as an int, otherwise Integer.parseInt throws
        // NumberFormatException. For "1500" against "1200", compare returns 1, so the 1200 match
        // comes first.
        Collections.sort(mList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                Match lhs_item = (Match) lhs;
                Match rhs_item = (Match) rhs;
                long t1 = Integer.parseInt(lhs_item.startTime);
                long t2 = Integer.parseInt(rhs_item.startTime);
                return t1 > t2 ? 1 : t1 < t2 ? -1 : 0;
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initCacheList() {
        super.initCacheList();
        // Cached matches get the same ascending sort, so cached and fresh lists show in the same
        // order; no adapter refresh is made here.
        Collections.sort(mList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                Match lhs_item = (Match) lhs;
                Match rhs_item = (Match) rhs;
                long t1 = Integer.parseInt(lhs_item.startTime);
                long t2 = Integer.parseInt(rhs_item.startTime);
                return t1 > t2 ? 1 : t1 < t2 ? -1 : 0;
            }
        });
    }

}
