/*
 * Shows a pull-to-refresh list of join applications for one team, whose id is read from the
 * fragment arguments in onCreate. The overrides give the base list fragment its layout and empty
 * view, the list view, an adapter on the shared request queue, a fresh apply-list request for that
 * team, and the rows restored from the file cache under mCacheKey.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.ZhanduiApplyListAdapter;
import com.nd.cosbox.business.graph.RecordRequest;
import com.nd.cosbox.business.graph.model.ApplyJoinRecordList;
import com.nd.cosbox.business.graph.model.ApplyJoinRecordModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;
import java.util.List;

public class ZhanDuiApplyListFragment extends PullToRefreshNetListFragment<ApplyJoinRecordList> {
    public static final String PARAM_TEAMID = "teamid";
    String teamid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle holding PARAM_TEAMID; without one
        // getArguments() returns null and the next line throws.
        Bundle bundle = getArguments();
        teamid = bundle.getString(PARAM_TEAMID);
    }

    /**
     * 返回Activity界面布局
     */
    protected View inflateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_team_apply_list, null);
        mNoDataView = CommonUI.getCommonNoDataView(
                mActivity,
                mActivity.getResources().getString(
                        R.string.apply_join_nodata));
        noMore = true;
        return v;
    }

    protected void initProperties() {
        super.initProperties();
    }

    @Override
    protected ArrayList getCacheList() {
        // Reads the cached JSON for mCacheKey; when nothing is cached Gson returns null rather
        // than an empty list.
        String json = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        Gson gson = new Gson();
        // The anonymous TypeToken keeps the element type, so Gson builds ApplyJoinRecordModel
        // objects instead of maps, and its default List is an ArrayList, which the cast below
        // relies on.
        List<ApplyJoinRecordModel> rs = gson.fromJson(
                json, new TypeToken<List<ApplyJoinRecordModel>>() {
                }.getType());
        return (ArrayList) rs;
    }

    protected Request<?> genRequest(String... args) {
        // Empties the current rows before each request so the new response does not append to the
        // old rows.
        if (mList != null) {
            mList.clear();
        }
        RecordRequest teamApplyRequest = new RecordRequest(this, RecordRequest.getApplyList(teamid));
        return teamApplyRequest;
    }

    protected ZhanduiApplyListAdapter getAdapter() {
        // The adapter gets the fragment's request queue, so work it starts shares the queue with
        // the list's own loading.
        return new ZhanduiApplyListAdapter(mActivity, mRequestQuee);
    }

    /**
     * 返回ListView
     */
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView
                .findViewById(R.id.lv_team_apply_list);
    }
}
