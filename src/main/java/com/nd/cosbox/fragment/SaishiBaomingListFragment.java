/*
 * Shows the list of games in the signup stage as a pull-to-refresh list. It fetches pages of
 * UnproGame through UnprofessionalGameRequest, always with state PARAM_STATE_BAOMING, and reads a
 * cached copy as JSON under the key saishi_baoming_list. It listens on the default EventBus from
 * onCreate to onDestroy. A picked-city event saves that city and, half a second later, puts the
 * list into its refreshing state. Tapping a row that carries a game opens SaishiDetailActivity
 * with that game's id.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.SaishiDetailActivity;
import com.nd.cosbox.adapter.SaiShiListAdapter;
import com.nd.cosbox.business.graph.UnprofessionalGameRequest;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Request;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 报名赛事列表
 */
public class SaishiBaomingListFragment extends PullToRefreshNetListFragment
        implements AdapterView.OnItemClickListener {

    public static final int PARAM_STATE_BAOMING = 1;
    public static final String PARAM_ID = "id";
    public static int state = -1;
    String cityId;

    /**
     * EventBus calls this on the main thread. The city id and name are saved through CommonUtils
     * before the refresh starts, and new Handler() here binds to the main looper, so the delayed
     * setRefreshing call runs on the UI thread.
     */
    public void onEventMainThread(EventBusManager.NotifyPickCity city) {
        cityId = city.cityid;
        CommonUtils.setCityId(mActivity, cityId);
        CommonUtils.setCityname(mActivity, city.name);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing(true);
            }
        }, 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without that pair the bus would keep a reference to
        // the destroyed fragment and keep delivering events to it.
        EventBus.getDefault().register(this);
        cityId = CommonUtils.getCityId(mActivity);
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        mCacheKey = "saishi_baoming_list";
        // Paging starts at page 0, so the first request asks for items from offset 0.
        mCurrentPage = 0;
        mInitPage = 0;
    }

    @Override
    protected void lazyLoad() {
        setData();
    }

    @Override
    protected ArrayList getCacheList() {
        String json = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        Type type = new TypeToken<List<UnproGame>>() {}.getType();
        // Gson returns null for a null string, so an empty cache gives null here. For a List type
        // Gson builds an ArrayList, which is why the cast holds.
        return (ArrayList) new Gson().fromJson(json, type);
    }

    @Override
    protected Request<?> genRequest(String... key) {
        // The offset is page times page size: page 2 with 10 per page asks for items from 20
        // onward.
        UnprofessionalGameRequest request = new UnprofessionalGameRequest(this,
                UnprofessionalGameRequest.getJsonParamList(mCurrentPage * mPageCount,mPageCount, PARAM_STATE_BAOMING));
        return request;
    }

    @Override
    protected SaiShiListAdapter getAdapter() {
        return new SaiShiListAdapter(getActivity(),true);
    }

    @Override
    protected PullToRefreshListView getListView() {
        PullToRefreshListView mListView = (PullToRefreshListView) mView.findViewById(R.id.lv_saishi_list);
        // The click listener goes on the inner ListView that PullToRefreshListView wraps, not on
        // the wrapper itself.
        mListView.getRefreshableView().setOnItemClickListener(this);
        return mListView;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_saishi_listtype, null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, getString(R.string.main_match_nodata));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The game is read from the row view's tag under R.string.tag_game. A row without that tag
        // gives null and the tap does nothing.
        UnproGame game = (UnproGame) view.getTag(R.string.tag_game);
        if (game != null) {
            MobclickAgent.onEvent(mActivity, "saishi_more_btn");
            Intent intent = new Intent(mActivity, SaishiDetailActivity.class);
            intent.putExtra(PARAM_ID, game.getId());
            startActivity(intent);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
