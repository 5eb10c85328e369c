/*
 * Pull-to-refresh list of community system notices. initProperties makes paging start at page 1
 * and keys the cache by the current user's uid. Inflating the view treats the notices as read: it
 * cancels the notification, zeroes the count and posts NotifyMsgCount. genRequest builds a paged
 * request whose start offset is derived from the current page. getCacheList reads earlier results
 * back from the file cache, and getAdapter renders each entry's time and message. The base
 * PullToRefreshNetListFragment calls these hooks.
 */
package com.nd.cosbox.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetCommunitySysMsgRequest;
import com.nd.cosbox.business.model.CommunitySysMsgList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.thirdlibs.ndvolley.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区 系统通知
 */
public class CommunitySysMsgFrag extends PullToRefreshNetListFragment {

    @Override
    protected void initProperties() {
        super.initProperties();

        // The current and the initial page are both 1, which genRequest relies on so that the
        // first request starts at offset 0.
        this.mCurrentPage = 1;
        this.mInitPage = 1;

        // The key is per user, so uid 42 gives CommunitySysMsg_42; with no signed-in user, only
        // the prefix is used.
        mCacheKey = "CommunitySysMsg_" + (CosApp.getInstance().getmTiebaUser() != null ? CosApp.getInstance().getmTiebaUser().getUid() : "");

    }

    @Override
    protected View inflateView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity, "暂无系统消息，敬请期待~");

        // Cancels the notification posted with id 6, resets sysNoticeCount and posts
        // NotifyMsgCount on the default EventBus so that subscribers can react to the cleared
        // count.
        NotificationManager notifaction = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        notifaction.cancel(6);
        CosApp.getInstance().sysNoticeCount = 0;

        EventBus.getDefault().post(new EventBusManager.NotifyMsgCount());
        return view;
    }

    @Override
    protected ArrayList getCacheList() {
        Cache.CacheInterface cache = Cache.newCache(getActivity(), Cache.CacheType.File);
        // If the cache returns null, Gson.fromJson also returns null for a null string, so the
        // caller gets null rather than an empty list.
        String jsonStr = cache.get(mCacheKey);
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, new TypeToken<List<CommunitySysMsgList.CommunitySysMsg>>() {
        }.getType());
    }

    @Override
    protected Request<?> genRequest(String... strings) {
        GetCommunitySysMsgRequest.PostParam param = new GetCommunitySysMsgRequest.PostParam();
        // Uses the signed-in user's sid when there is one, otherwise the sid from CommonUtils.
        if (CosApp.getInstance().getmTiebaUser() != null)
            param.params.sid = CosApp.getInstance().getmTiebaUser().getSid();
        else
            param.params.sid = CommonUtils.getSId(mActivity);

        param.params.limit = "" + mPageCount;
        // Offset is (page - 1) times the page size: with mPageCount 20, page 1 gives start 0 and
        // page 3 gives start 40. Both values are sent as strings.
        param.params.start = "" + ((mCurrentPage - 1) * mPageCount);
        // The fragment itself is passed for both callback arguments.
        GetCommunitySysMsgRequest request = new GetCommunitySysMsgRequest(this, this, param);
        return request;
    }

    @Override
    protected PullToRefreshListView getListView() {

        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    protected BaseListAdapter getAdapter() {
        BaseListAdapter adapter = new BaseListAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder = ViewHolder.get(getActivity(), convertView, parent, R.layout.item_community_sys_msg, position);
                TextView tvTime =  viewHolder.getView(R.id.time);
                TextView tvContent =  viewHolder.getView(R.id.content);

                // Items must be CommunitySysMsg, the type that getCacheList decodes; any other
                // type throws ClassCastException here.
                CommunitySysMsgList.CommunitySysMsg item = (CommunitySysMsgList.CommunitySysMsg) getItem(position);
                tvTime.setText(TimeUtil.format2HumanTime(mActivity, item.time));
                tvContent.setText(item.msg);
                return viewHolder.getConvertView();
            }
        };
        return adapter;
    }
}
