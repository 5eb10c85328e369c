/*
 * Shows one round of one game as a pull-to-refresh list. The game and round ids from the fragment
 * arguments build the cache key and the request parameters, and they are also handed to the
 * adapter. The base list fragment drives the flow, asking this class in turn for its view, cached
 * list, request, adapter and list widget. getScrollableView gives the inner list to the
 * surrounding scrollable layout.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.GameFourAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetGameFourListRequest;
import com.nd.cosbox.business.model.GameFourModel;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;
import com.scrollablelayout.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

public class GameFourFragment extends PullToRefreshNetListFragment implements ScrollableHelper.ScrollableContainer {
    public static final String GAME_ID = "game_id";

    public static final String ROUND_ID = "round_id";

    private int game_id;

    private int round_id;

    @Override
    protected View inflateView(LayoutInflater inflater)
    {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);

        // Missing arguments fall back to 0. Game 5, round 2 gives the key "game5round2", and
        // absent ids give "game0round0".
        game_id = getArguments().getInt(GAME_ID, 0);
        round_id = getArguments().getInt(ROUND_ID, 0);
        mCacheKey = "game" + game_id + "round" + round_id;

        // noMore is set once here, at inflation, before any request has returned, and nothing in
        // this class clears it.
        noMore = true;

        return view;
    }

    @Override
    protected ArrayList getCacheList()
    {
        Cache.CacheInterface cache = Cache.newCache(getActivity(), Cache.CacheType.File);
        String data = cache.get(mCacheKey);

        // Parses the JSON text stored under this round's key. Gson yields null when the stored
        // text is null.
        return new Gson().fromJson(data, new TypeToken<List<GameFourModel>>() {
        }.getType());
    }

    /**
     * 获得一个网络请求
     */
    @Override
    protected Request<?> genRequest(String... param) {

        GetGameFourListRequest.PostParam postParam = new GetGameFourListRequest.PostParam();
        postParam.game_id = game_id;
        postParam.round_id = round_id;

        // The fragment itself is passed as both the success listener and the error listener of the
        // request.
        GetGameFourListRequest rq = new GetGameFourListRequest(this, this, postParam);
        return rq;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return new GameFourAdapter(getActivity(), game_id, round_id);
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    public View getScrollableView() {
        // Returns the inner ListView, not the pull-to-refresh wrapper, so the outer scrollable
        // layout checks the view that actually scrolls.
        return mListView.getRefreshableView();
    }
}
