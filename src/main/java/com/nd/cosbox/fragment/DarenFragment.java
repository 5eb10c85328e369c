/*
 * Shows a paged pull-to-refresh list of BattleRecord entries for the bet id and team id passed in
 * the fragment arguments. Each page comes from a BattleLogRequest whose URL carries an offset of
 * mCurrentPage * mPageCount and a size of mPageCount. Cached entries are read from the file cache
 * under mCacheKey and parsed with Gson. Building the view resets CosApp's funsCount to 0 and
 * registers the fragment on the default EventBus, and onDestroy unregisters it. While registered,
 * a NotifyFans event switches the list to pull-from-start mode.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.DarenZhichiAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.BattleLogRequest;
import com.nd.cosbox.business.graph.model.BattleRecord;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DarenFragment extends PullToRefreshNetListFragment {

    /**
     * Set from PARAM_BET_ID in initProperties and passed unchanged into the URL; it stays null
     * when the fragment has no arguments.
     */
    String betId;

    String teamId;

    /**
     * Argument key a caller uses to put the bet id into this fragment's Bundle; PARAM_TEAM_ID is
     * the matching key for the team id.
     */
    public static String PARAM_BET_ID = "daren_bet_id";

    public static String PARAM_TEAM_ID = "daren_team_id";

    /**
     * Delivered on the main thread for each NotifyFans posted while the fragment is registered.
     * The null check covers an event that arrives before the list view has been assigned.
     */
    @SuppressWarnings({"unused", "UnusedDeclaration"})
    public void onEventMainThread(EventBusManager.NotifyFans notifyfans) {
        if (mListView != null) {
            mListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in inflateView, so the bus stops holding and calling this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        if (getArguments() != null) {
            betId = getArguments().getString(PARAM_BET_ID);
            teamId = getArguments().getString(PARAM_TEAM_ID);
        }
    }

    /**
     * 初始化列表界面
     *
     * @param savedInstanceState
     * @return
     */
    @Override
    protected View inflateView(LayoutInflater savedInstanceState) {
        View view = savedInstanceState.inflate(R.layout.fragment_pulltorefresh,
                null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, getString(R.string.fans_no_data));
        // The counter is reset every time this view is inflated, not when data arrives.
        CosApp.getInstance().funsCount = 0;
        // Registration happens here rather than in a constructor, so NotifyFans events only reach
        // the fragment after its view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * 获取缓存的数据
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    @Override
    protected ArrayList getCacheList() {
        String cacheStr = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        Gson gson = new Gson();
        Type listType = new TypeToken<List<BattleRecord>>() {
        }.getType();
        // A TypeToken subclass keeps the generic element type, so Gson builds BattleRecord objects
        // rather than maps. A null cache string makes Gson return null instead of a list.
        return gson.fromJson(cacheStr, listType);
    }

    /**
     * 生成不同的Request对象，供刷新和加载更多使用
     *
     * @param id
     * @return
     */
    @Override
    protected Request<?> genRequest(String... id) {
        // The id varargs are ignored. With mCurrentPage 2 and mPageCount 20 the request asks for
        // 20 records starting at offset 40.
        String url = BattleLogRequest.getDaren(betId, teamId, mCurrentPage * mPageCount, mPageCount);
        Request request = new BattleLogRequest(DarenFragment.this, url);
        return request;
    }

    /**
     * 返回适配器实现
     *
     * @return
     */
    @Override
    protected BaseListAdapter getAdapter() {
        BaseListAdapter<BattleRecord> adapter = new DarenZhichiAdapter();
        return adapter;
    }

    @Override
    protected PullToRefreshListView getListView() {
        // Depends on mView already holding the inflated layout, because the list is looked up
        // inside it.
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }
}
