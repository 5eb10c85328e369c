/*
 * Lists the groups of one schedule, which is passed in the arguments under "schedule". The list
 * has a header showing the schedule's date range. The schedule id drives both the cache key and
 * the request. Pages start at 1, and the list is marked as having no more pages from the start.
 * The inner ListView is exposed so a ScrollableLayout container can track its scrolling.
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
import com.nd.cosbox.adapter.GroupsAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.GroupsListRequest;
import com.nd.cosbox.business.graph.model.Group;
import com.nd.cosbox.business.graph.model.Schedule;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.thirdlibs.ndvolley.Request;
import com.scrollablelayout.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupsFragment extends PullToRefreshNetListFragment implements ScrollableHelper.ScrollableContainer {
    Schedule schedulesEntity;
    @Override
    protected void initProperties() {
        super.initProperties();
        // Both the current and initial page are 1 here.
        mCurrentPage = 1;
        mInitPage = 1;
        // The arguments must hold a Schedule under "schedule", or the id reads below fail.
        schedulesEntity = (Schedule) getArguments().getSerializable("schedule");
        mCacheKey = "GroupsList_"+schedulesEntity.id;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh,null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity,getString(R.string.no_saicheng));
        // noMore is set from the start. The request built in genRequest carries only the schedule
        // id and no page values.
        noMore = true;
        return view;
    }

    @Override
    protected ArrayList getCacheList() {
        String res = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        Gson gson = new Gson();
        return gson.fromJson(res, new TypeToken<List<Group>>(){}.getType());
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        super.initViews();
        View head = LayoutInflater.from(mActivity).inflate(R.layout.groups_head,null);
        TextView tv = (TextView) head.findViewById(R.id.text);
        // Both bounds must be present for the range. If either is empty, the header shows "-".
        if(!TextUtils.isEmpty(schedulesEntity.startTime) && !TextUtils.isEmpty(schedulesEntity.endTime)){
            // The values are seconds held as strings. Integer.parseInt throws on non-numeric text
            // or values above 2147483647.
            long startTime = Integer.parseInt(schedulesEntity.startTime);
            long endTime = Integer.parseInt(schedulesEntity.endTime);

            // Seconds are multiplied by 1000 to get the milliseconds getDateStr takes, for example
            // 1000 becomes 1000000. Each bound is formatted as year/month/day, joined by "-".
            tv.setText(getString(R.string.promise_battle_time)+TimeUtil.getDateStr(startTime*1000,"yyyy/MM/dd")+
                            "-"+TimeUtil.getDateStr(endTime*1000,"yyyy/MM/dd"));
        }else{
            tv.setText("-");
        }

        ((ListView)mListView.getRefreshableView()).addHeaderView(head);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        GroupsAdapter adapter = new GroupsAdapter(mActivity);
        return adapter;
    }

    @Override
    protected Request<?> genRequest(String... params) {
        GroupsListRequest request = new GroupsListRequest(this,this,GroupsListRequest.getJsonParam(schedulesEntity.id));
        return request;
    }

    /**
     * Returns the inner ListView, so the ScrollableLayout helper sees the view that actually
     * scrolls.
     */
    @Override
    public View getScrollableView() {
        return mListView.getRefreshableView();
    }

}
