/*
 * Shows the logged-in user's bet history as a paged pull-to-refresh list, with the request,
 * adapter, list view and file cache supplied to the generic base class. When a bet changes, the
 * EventBus handler updates the matching row in place instead of reloading. When there is no data,
 * a custom empty view is shown and pulling is turned off.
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
import com.nd.cosbox.adapter.GuessLogAdapterNew;
import com.nd.cosbox.business.graph.GameBetHotRequest;
import com.nd.cosbox.business.graph.model.BetList;
import com.nd.cosbox.business.graph.model.CountModel;
import com.nd.cosbox.business.graph.model.HistoryOfBet;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.thirdlibs.ndvolley.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GuessLogListFragment extends PullToRefreshNetListFragment<BetList> {
    /**
     * Acts only on events whose groupPosition is -1, taking childPosition as an index into mList;
     * the item at that index must be a CountModel.
     */
    public void onEventMainThread(EventBusManager.NotifyBetChange t) {
        if(t.bet != null && t.groupPosition == -1){
            CountModel count = (CountModel)mList.get(t.childPosition);
            count.setBet(t.bet);
            // Refreshes the rows so the replaced bet shows without a new request.
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_pulltorefresh_grey, null);
        PullToRefreshListView listView = (PullToRefreshListView) view
                .findViewById(R.id.listview);

        // The padding is converted from 2 dp to pixels for the current screen density.
        listView.setDividerPadding(DisplayUtil.dip2px(mActivity,2));
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mNoDataView = CommonUI.getCommonNoDataView1(mActivity, getResources().getString(R.string.guess_record_nodata));
    }

    @Override
    public void addOnNoDataView() {
        super.addOnNoDataView();
        // Pulling is turned off while the empty view is shown, so no refresh can start from it.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }



    @Override
    public void reMoveNoDataView() {
        super.reMoveNoDataView();
        mListView.removeView(mNoDataView);
    }


    @Override
    protected ArrayList getCacheList() {
        // Reads the cached JSON stored under mCacheKey and parses it as a list of HistoryOfBet.
        String listString = Cache.newCache(getActivity(),
                Cache.CacheType.File).get(mCacheKey);
        return new Gson().fromJson(listString,
                new TypeToken<List<HistoryOfBet>>() {
                }.getType());
    }

    @Override
    protected Request<?> genRequest(String...params) {
        // With no logged-in user no request is built, and null is returned to the base class.
        if(!CosApp.isLogin())
            return null;
        GameBetHotRequest getGameBetRequest = new GameBetHotRequest(this,
                GameBetHotRequest.getHistroyOfBet(mCurrentPage * mPageCount, mPageCount, CosApp.getToken(), 0));
        return getGameBetRequest;
    }

    @Override
    protected GuessLogAdapterNew getAdapter() {
        return new GuessLogAdapterNew(mRequestQuee, 0);
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView)mView.findViewById(R.id.listview);
    }

}
