/*
 * Lists games in a pull-to-refresh list and opens a game's schedule screen when a row is tapped.
 * The base list fragment calls initProperties, inflateView, getListView, getAdapter and
 * genRequest, and it fills mAdapter either from the cached "Games" JSON or from the game list
 * request. initViews then hooks item clicks onto the list. A tap maps the row back to a
 * GameList.GameEntity and passes that entity's id to the next screen.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.GameScheduleAct1;
import com.nd.cosbox.adapter.GameAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetGameListRequest;
import com.nd.cosbox.business.model.GameList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener {

    protected void initProperties() {
        super.initProperties();
        // Paging starts at page 1, and the initial page is kept equal to it so both begin from the
        // same value.
        mCurrentPage = 1;
        mInitPage = mCurrentPage;
        mCacheKey = "Games";
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
        // The no-data view is built with the "no schedule" text and is shown when the list has
        // nothing to display.
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, getString(R.string.no_saicheng));
        noMore = true;
        return view;
    }

    protected ArrayList getCacheList() {

        Cache.CacheInterface cache = Cache.newCache(getActivity(), Cache.CacheType.File);
        String data = cache.get(mCacheKey);
        // Reads the JSON stored under "Games" and parses it as a list of GameEntity. Gson returns
        // null when the stored text is null.
        return new Gson().fromJson(data, new TypeToken<List<GameList.GameEntity>>() {
        }.getType());
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        GameAdapter gameAdapter = new GameAdapter(this.getActivity());
        return gameAdapter;
    }

    /**
     * 获得一个网络请求
     */
    @Override
    protected Request<?> genRequest(String... param) {
        // The game list request takes no parameters, and the fragment handles both its success and
        // its error callbacks.
        GetGameListRequest rq = new GetGameListRequest(this, this);
        return rq;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Attached after super.initViews(), the call that runs before mListView is used here.
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one because the refreshable list counts a header row at position 0, so tapped
        // row 1 maps to adapter item 0.
        GameList.GameEntity game = (GameList.GameEntity)mAdapter.getItem(position - 1);

        Intent intent = new Intent(getActivity(), GameScheduleAct1.class);
        // The game id is passed under the "gameid" key.
        intent.putExtra("gameid", game.id);
        startActivity(intent);
    }

}
