package com.nd.cosbox.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BaomingActivity;
import com.nd.cosbox.activity.SaishiDetailActivity;
import com.nd.cosbox.adapter.MyGameListAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.AttendingUnprofessionalGameRequest;
import com.nd.cosbox.business.graph.model.AttendingUnproGame;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;
import java.util.List;

public class MyGameFragment extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener {

    private long uid;
    private boolean isOther;

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_game_mine_list, null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, mActivity.getResources().getString(R.string.mine_main_match_nodata));
        return view;
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        uid = getArguments().getLong(MineMainFragment.UID);
        isOther = getArguments().getBoolean(MineMainFragment.ISOTHER);
        mCurrentPage = 0;
        mInitPage = 0;
        mCacheKey = "game_list" + uid;
    }

    @Override
    protected void lazyLoad() {
        setData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ListView listView = (ListView) mListView.getRefreshableView();
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected ArrayList getCacheList() {
        String cacheContent = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        ArrayList list = new Gson().fromJson(cacheContent, new TypeToken<List<AttendingUnproGame>>() {}.getType());
        return list;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        AttendingUnprofessionalGameRequest request = new AttendingUnprofessionalGameRequest(
                this, AttendingUnprofessionalGameRequest.getJsonParamMine(CosApp.getToken(), uid, mCurrentPage * mPageCount, mPageCount));
        return request;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        MyGameListAdapter adapter = new MyGameListAdapter(getActivity(), isOther);
        return adapter;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.lv_game_mine_list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (id != -1) {
            AttendingUnproGame gameModel = (AttendingUnproGame) mList.get((int) id);
            if (gameModel != null) {
                UnproGame model = gameModel.getUnprofessionalGame();
                if (model != null) {
                    Intent intent = null;
                    if (model.getAttendType() == 1) {
                        intent = new Intent(mActivity, SaishiDetailActivity.class);
                        intent.putExtra("id", model.getId());
                    } else if (model.getAttendType() == 2) {
                        intent = new Intent(mActivity, BaomingActivity.class);
                        intent.putExtra("id", model.getId());
                    }
                    if (intent != null)
                        startActivity(intent);
                }
            }
        }
    }
}
