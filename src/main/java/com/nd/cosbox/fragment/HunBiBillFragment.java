/*
 * Shows the bill list of the logged-in game user, with a header row above the entries. The cache
 * key and each page request depend on CosApp.getGameUser(). Cached pages come from the file cache
 * and are parsed as Cash entries. The adapter, list view and no-data view are supplied to the
 * pull-to-refresh base.
 */
package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.HunBiBillAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.CashRequest;
import com.nd.cosbox.business.graph.model.Cash;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;
import java.util.List;

public class HunBiBillFragment extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener {

    @Override
    protected void initProperties() {
        super.initProperties();
        if (CosApp.getGameUser() != null) {
            // The key includes the user's uid so that each user's cached bills stay separate; with
            // no user, mCacheKey keeps the base value.
            mCacheKey = "HunBiBill_" + CosApp.getGameUser().getUid();
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh_margin, null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, getResources().getString(R.string.hunbi_bill_nodata));
        return view;
    }

    @Override
    protected ArrayList getCacheList() {
        // Reads the JSON stored under the per-user key and parses it as a list of Cash.
        String str = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        return (ArrayList) new Gson().fromJson(str, new TypeToken<List<Cash>>() {
        }.getType());
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        HunBiBillAdapter adapter = new HunBiBillAdapter(getActivity());
        return adapter;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        // Returns null when no game user is present, since the request needs the user's token.
        CashRequest request = null;
        if (CosApp.getGameUser() != null) {
            // Sends the user's token, a start value of mCurrentPage*mPageCount (page 3 with size
            // 20 gives 60), and the page size.
            request = new CashRequest(this, CashRequest.getCashList(CosApp.getGameUser().getToken(), mCurrentPage * mPageCount,mPageCount));
        }
        return request;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The header is a ListView header view, so positions passed to item clicks count it as
        // position 0.
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.item_hunbibill_head, null);
        ((ListView) mListView.getRefreshableView()).addHeaderView(headView);
        mListView.setOnItemClickListener(this);
    }
}
