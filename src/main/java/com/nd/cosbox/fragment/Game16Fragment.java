/*
 * Shows the round-of-16 pairings for one game as a pull-to-refresh list, with a header that gives
 * the match time. The base list fragment loads cached groups through getCacheList and live groups
 * through genRequest. onResponse also updates the header and stores the time in shared
 * preferences, and initCacheList shows that saved time alongside the cached list. The request
 * carries only the game id, so the whole list arrives at once, with no paging.
 */
package com.nd.cosbox.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.Game16Adapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetGroupGameRequest;
import com.nd.cosbox.business.model.GroupGame;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.SharedPreferencesUtils;
import com.nd.thirdlibs.ndvolley.Request;
import com.scrollablelayout.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 16强
 */
public class Game16Fragment extends PullToRefreshNetListFragment implements ScrollableHelper
        .ScrollableContainer {

    /**
     * Game id from the arguments, 0 when absent. It keys the request, the cache entry and the
     * saved time.
     */
    int mGameId;
    TextView timeTv;
    View head;

    @Override
    protected void initProperties() {
        super.initProperties();
        if (getArguments() != null) {
            mGameId = getArguments().getInt("gameid", 0);
        }
        mCacheKey = "Game16_" + mGameId;
    }

    @Override
    protected void initCacheList() {
        super.initCacheList();
        // Reads the time that onResponse stored under Game16Title_ plus the game id; for example,
        // game 7 uses Game16Title_7 in the Cos_config preferences.
        String timeString = SharedPreferencesUtils
                .loadStringKey(getActivity(), "Cos_config", "Game16Title_" + mGameId);
        if (!TextUtils.isEmpty(timeString)) {
            timeTv.setText(getString(R.string.promise_battle_time) + timeString);
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, getString(R.string.no_saicheng));
        head = inflater.inflate(R.layout.item_game_head, null);
        timeTv = (TextView) head.findViewById(R.id.time);
        // noMore is set to true from the start because genRequest sends only the game id, with no
        // start or limit values.
        noMore = true;
        return view;
    }

    @Override
    protected ArrayList getCacheList() {
        String str = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        // Each cached item is itself a list of GroupGameEntity values, so the JSON is read as a
        // list of lists.
        return new Gson()
                .fromJson(str, new TypeToken<List<List<GroupGame.GroupList.GroupGameEntity>>>() {
                }.getType());
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        Game16Adapter adapter = new Game16Adapter(getActivity());
        return adapter;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        GetGroupGameRequest.PostParam param = new GetGroupGameRequest.PostParam();
        param.game_id = mGameId;
        GetGroupGameRequest request = new GetGroupGameRequest(this, this, param);
        return request;
    }

    /**
     * The header is added after super.initViews because the base call is what sets up mListView.
     */
    @Override
    protected void initViews() {
        super.initViews();
        ((ListView) mListView.getRefreshableView()).addHeaderView(head);
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        // The base passes the reply as Object; for this request it is a GroupGame.
        GroupGame response1 = (GroupGame) response;
        // The header text changes only for a non-null duration, but the value is saved under the
        // key initCacheList reads in either case.
        if (response1.duration != null) {
            timeTv.setText(getString(R.string.promise_battle_time) + response1.duration);
        }
        SharedPreferencesUtils.saveStringKey(getActivity(),
                "Cos_config", "Game16Title_" + mGameId, response1.duration);
    }

    /**
     * Hands the inner ListView to the enclosing scrollable layout.
     */
    @Override
    public View getScrollableView() {
        return mListView.getRefreshableView();
    }
}
