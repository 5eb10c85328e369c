/*
 * Lists upgrade messages for the current user, loaded page by page, with each row showing a
 * human-readable time and the message text. Opening it cancels notification 12, zeroes the app's
 * system-notice counter and posts a count-changed event on the default event bus. The cache key
 * includes the user's uid, so cached lists stay separate per account.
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
import com.nd.cosbox.business.GetUpdateMsgRequest;
import com.nd.cosbox.business.model.UpdateMsgList;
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

public class UpdateMsgFrag extends PullToRefreshNetListFragment {
    @Override
    protected void initProperties() {
        super.initProperties();
        // Pages are 1-based here; genRequest converts a page number to a zero-based offset.
        mCurrentPage = 1;
        mInitPage = 1;
        CosApp.getInstance();
        // With no logged-in user the key ends in an empty suffix, giving one shared key for all
        // such sessions.
        mCacheKey = "UpdateMsg_" + (CosApp.getmTiebaUser() != null ? CosApp.getmTiebaUser().getUid() : "");

    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View inflateView = inflater.inflate(R.layout.fragment_pulltorefresh, null);

        mNoDataView = CommonUI.getCommonNoDataView(mActivity, "暂无升级消息，敬请期待~");
        NotificationManager mNotificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the system notification for these messages and resets the unread count, then
        // posts the event so listeners can refresh their counts.
        mNotificationManager.cancel(12);
        CosApp.getInstance();
        CosApp.sysNoticeCount = 0;
        EventBus.getDefault().post(new EventBusManager.NotifyMsgCount());
        return inflateView;
    }

    @Override
    protected ArrayList getCacheList() {
        Cache.CacheInterface mCache = Cache.newCache(getActivity(), Cache.CacheType.File);
        String str = mCache.get(mCacheKey);
        Gson gson = new Gson();
        // Parses the cached JSON into the list's item type, the individual update messages.
        return gson.fromJson(str, new TypeToken<List<UpdateMsgList.UpdateMsg>>() {
        }.getType());
    }

    @Override
    protected Request<?> genRequest(String... params) {

        GetUpdateMsgRequest.PostParam param = new GetUpdateMsgRequest.PostParam();
        // Uses the logged-in user's session id, or falls back to the one CommonUtils provides for
        // the activity.
        if (CosApp.getmTiebaUser() != null) {
            param.params.sid = CosApp.getmTiebaUser().getSid();

        } else {
            param.params.sid = CommonUtils.getSId(mActivity);
        }
        param.params.limit = mPageCount + "";
        // The offset is (page - 1) × page size; with page 3 and a page size of 20, start is "40".
        param.params.start = (mCurrentPage - 1) * mPageCount + "";

        GetUpdateMsgRequest request = new GetUpdateMsgRequest(this, this, param);
        return request;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        BaseListAdapter updateMsgAdapter = new BaseListAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Reuses convertView through the ViewHolder when possible, so the two text views
                // are looked up from the holder rather than inflated again.
                ViewHolder viewHolder = ViewHolder.get(UpdateMsgFrag.this.getActivity(), convertView, parent, R.layout.item_update_msg, position);
                TextView tvTime = (TextView) viewHolder.getView(R.id.time);
                TextView tvContent = (TextView) viewHolder.getView(R.id.content);

                UpdateMsgList.UpdateMsg updateMsg = (UpdateMsgList.UpdateMsg) getItem(position);

                // Formats the raw message time into a human-readable string through TimeUtil.
                tvTime.setText(TimeUtil.format2HumanTime(UpdateMsgFrag.this.mActivity, updateMsg.time));
                tvContent.setText(updateMsg.msg);

                return viewHolder.getConvertView();
            }
        };
        return updateMsgAdapter;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);

    }
}
