package com.nd.cosbox.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.MatchesAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.ZhanduiGameScheduleRequest;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;
import com.scrollablelayout.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

public class ZhanduiGameFragment extends PullToRefreshNetListFragment implements ScrollableHelper.ScrollableContainer {
    ZhanduiDetailFragment.PullToRefreshListener pullToRefreshListener;
    int groupid =0;

    public void setPullToRefreshListener(ZhanduiDetailFragment.PullToRefreshListener pullToRefreshListener) {
        this.pullToRefreshListener = pullToRefreshListener;
    }
    @Override
    public void reset() {
        super.reset();
        if (pullToRefreshListener!=null)
            pullToRefreshListener.onRefresh();
    }
    @Override
    protected void initProperties() {
        super.initProperties();
        mCurrentPage = 0;
        mInitPage = 0;
        if(getArguments()!=null)
            groupid= getArguments().getInt("groupid",0);
        mCacheKey = "Games_"+groupid;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
        mNoDataView = CommonUI.getCommonNoDataView1(mActivity, mActivity.getString(R.string.no_saicheng));
        return view;
    }

    @Override
    protected ArrayList getCacheList(){
        Cache.CacheInterface cache = Cache.newCache(getActivity(), Cache.CacheType.File);
        String s = cache.get(mCacheKey);
        Gson g = new Gson();
        ArrayList<Match> list = g.fromJson(s, new TypeToken<List<Match>>(){}.getType());
        return list;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        return new MatchesAdapter(mActivity,0,true);
    }

    @Override
    protected Request<?> genRequest(String... params) {
        ZhanduiGameScheduleRequest request = new ZhanduiGameScheduleRequest(this,
                ZhanduiGameScheduleRequest.getSchedules(groupid,mCurrentPage * mPageCount, mPageCount));

        return request;
    }

    @Override
    public View getScrollableView() {
        return mListView.getRefreshableView();
    }
}
