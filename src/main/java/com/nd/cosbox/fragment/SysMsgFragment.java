/*
 * Lists system messages in a pull-to-refresh list whose paging, caching and request dispatch live
 * in PullToRefreshNetListFragment. This class supplies a one-based start page, a per-user cache
 * key, the request, the cached rows and the row views. Inflating the view cancels notification ids
 * 0 to 10, and building each request clears the unread count; a tapped row opens the link stored
 * in its tag through Router.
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
import com.nd.cosbox.business.GetSysMsgRequest;
import com.nd.cosbox.business.model.CommunitySysMsgList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.router.Router;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.thirdlibs.ndvolley.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SysMsgFragment extends PullToRefreshNetListFragment {

    @Override
    protected void initProperties() {
        super.initProperties();
        // Pages count from 1 here, and genRequest subtracts one when computing the offset.
        mCurrentPage = 1;
        mInitPage = 1;
        // The cache key is per user uid; with no user it has no uid, as genRequest falls back to the sid.
        mCacheKey = "CommunitySysMsg_" + (CosApp.getInstance().getmTiebaUser() != null ? CosApp.getInstance().getmTiebaUser().getUid() : "");
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);

        mNoDataView = CommonUI.getCommonNoDataView(mActivity, getString(R.string.no_sys_msg));

        // 取消通知栏中的图标
        NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notifications posted under ids 0 through 10, eleven in all; any others stay.
        for (int i = 0; i < 11; i++) {
            manager.cancel(i);
        }
        return view;
    }

    @Override
    protected ArrayList getCacheList() {
        // Reads the cached JSON for this user's key and parses it into message objects, typed
        // through TypeToken because of generic erasure.
        String json = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        ArrayList<CommunitySysMsgList.CommunitySysMsg> list = new Gson().fromJson(json,
                new TypeToken<List<CommunitySysMsgList.CommunitySysMsg>>() {
                }.getType());

        return list;
    }

    @Override
    protected Request<?> genRequest(String... type) {
        // 清除红点消息
        CosApp.getInstance();
        // Resets the unread count and posts NotifyMsgCount each time a request is built, so badge
        // listeners refresh.
        CosApp.sysCount = 0;
        EventBus.getDefault().post(new EventBusManager.NotifyMsgCount());

        GetSysMsgRequest.PostParam postParam = new GetSysMsgRequest.PostParam();
        // A logged-in user's sid wins; otherwise CommonUtils supplies one.
        if (CosApp.getmTiebaUser() != null) {
            postParam.params.sid = CosApp.getmTiebaUser().getSid();
        } else {
            postParam.params.sid = CommonUtils.getSId(mActivity);
        }

        postParam.params.limit = "" + mPageCount;
        // Converts the one-based page to a row offset: page 3 with mPageCount 20 gives start 40,
        // and page 1 gives 0.
        postParam.params.start = "" + (mCurrentPage - 1) * mPageCount;
        GetSysMsgRequest rq = new GetSysMsgRequest(this, this, postParam);
        return rq;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        BaseListAdapter adapter = new BaseListAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = ViewHolder.get(getActivity(), convertView, parent,
                        R.layout.item_community_sys_msg, position);
                TextView time = holder.getView(R.id.time);
                TextView content = holder.getView(R.id.content);

                CommunitySysMsgList.CommunitySysMsg msg = (CommunitySysMsgList.CommunitySysMsg) getItem(position);
                time.setText(TimeUtil.format2HumanTime(msg.time));
                content.setText(msg.msg);
                // The message url rides on the row as a tag keyed by R.string.tag_msg, which
                // onClick reads back.
                holder.getConvertView().setTag(R.string.tag_msg, msg.url);
                holder.getConvertView().setOnClickListener(SysMsgFragment.this);
                return holder.getConvertView();

            }
        };
        return adapter;
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        String url = (String) v.getTag(R.string.tag_msg);
        // Rows with no url do nothing beyond the base class handling.
        if (!StringUtils.isNullEmpty(url)) {
            Router.sharedRouter().open(url, null, mActivity);
        }
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }
}
