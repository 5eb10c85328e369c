/*
 * Shows a pull-to-refresh list of team invitations for the signed-in user, fetched with the app's
 * current token. It fills the base list fragment the same way as the apply list: same layout and
 * list view, its own empty-text string and adapter, rows restored from the file cache under
 * mCacheKey, and the list cleared before each request. Inflating its view also cancels the posted
 * notification with id 110.
 */
package com.nd.cosbox.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.ZhanduiInviteListAdapter;
import com.nd.cosbox.business.graph.RecordRequest;
import com.nd.cosbox.business.graph.model.ApplyJoinRecordList;
import com.nd.cosbox.business.graph.model.ApplyJoinRecordModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.thirdlibs.ndvolley.Request;

import java.util.ArrayList;
import java.util.List;

public class ZhanDuiInviteListFragment extends PullToRefreshNetListFragment<ApplyJoinRecordList> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 返回Activity界面布局
     */
    protected View inflateView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_team_apply_list, null);
        mNoDataView = CommonUI.getCommonNoDataView(
                mActivity,
                mActivity.getResources().getString(
                        R.string.no_team_msg));
        // Each time the view is built, any notification still showing under id 110 is removed.
        NotificationManager nm = (NotificationManager) mActivity.getSystemService(Activity.NOTIFICATION_SERVICE);
        nm.cancel(110);

        return v;
    }

    @Override
    protected ArrayList getCacheList() {
        String json = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        Gson gson = new Gson();
        // Gson returns null when the cache is empty; a present list is an ArrayList, as the cast
        // needs.
        List<ApplyJoinRecordModel> rs = gson.fromJson(
                json, new TypeToken<List<ApplyJoinRecordModel>>() {
                }.getType());
        return (ArrayList) rs;
    }

    protected Request<?> genRequest(String... args) {
        // Clearing first makes each load replace the shown invitations instead of adding to them.
        if (mList != null) {
            mList.clear();
        }
        // The token is read when the request is built, so each refresh uses whatever token CosApp
        // holds at that moment.
        RecordRequest inviteListRequest = new RecordRequest(this, RecordRequest.getInviteList(CosApp.getToken()));
        return inviteListRequest;
    }

    protected ZhanduiInviteListAdapter getAdapter() {
        return new ZhanduiInviteListAdapter(mActivity, mRequestQuee);
    }

    /**
     * 返回ListView
     */
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView
                .findViewById(R.id.lv_team_apply_list);
    }
}
