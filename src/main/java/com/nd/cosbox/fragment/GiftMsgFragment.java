/*
 * Shows the user's received-gift messages as a paged pull-to-refresh list. Cached JSON is kept
 * under a per-user key. Each request clears the app-wide gift counter and announces the change on
 * the EventBus. Tapping a message opens the sender's profile.
 */
package com.nd.cosbox.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.GiftReciveAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetGiftMsgRequest;
import com.nd.cosbox.business.model.GiftMsgList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物消息
 */
public class GiftMsgFragment extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener {

    @Override
    protected void initProperties() {
        super.initProperties();
        CosApp.getInstance();
        // The cache is kept per user uid; with no user, as genRequest allows, it has no uid.
        mCacheKey = "GiftMsg_" + (CosApp.getmTiebaUser() != null ? CosApp.getmTiebaUser().getUid() : "");
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_pulltorefresh,null);
        mNoDataView = CommonUI.getCommonNoDataView(mActivity,getResources().getString(R.string.gift_list_nodata));

        //清除通知
        NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted under id 4 as soon as this list's view is created.
        manager.cancel(4);
        return view;
    }

    @Override
    protected ArrayList getCacheList() {
        String res = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
        Gson gson = new Gson();
        // Parses the cached JSON back into GiftMsg objects. If nothing is cached, Gson returns
        // null for a null string.
        return gson.fromJson(res, new TypeToken<List<GiftMsgList.GiftMsg>>(){}.getType());
    }

    @Override
    protected Request<?> genRequest(String... params) {
        CosApp.getInstance();
        // The counter is reset and NotifyMsgCount is posted before the request is even sent, so
        // opening or refreshing the list zeroes the gift count.
        CosApp.giftCount = 0;
        EventBus.getDefault().post(new EventBusManager.NotifyMsgCount());
        GetGiftMsgRequest.PostParam postParam = new GetGiftMsgRequest.PostParam();
        if(CosApp.getmTiebaUser() != null){
            postParam.params.sid = CosApp.getmTiebaUser().getSid();
        } else {
            // Without a logged-in user, the sid falls back to the one CommonUtils keeps for this
            // device.
            postParam.params.sid = CommonUtils.getSId(mActivity);
        }
        postParam.params.limit = mPageCount+"";
        // Paging is offset-based. With mPageCount 20 and mCurrentPage 2, start is 40 and limit is
        // 20.
        postParam.params.start = mCurrentPage * mPageCount+"";
        GetGiftMsgRequest request = new GetGiftMsgRequest(this,this,postParam);
        return request;
    }

    @Override
    protected BaseListAdapter getAdapter() {
        GiftReciveAdapter adapter = new GiftReciveAdapter();
        return adapter;
    }

    @Override
    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) mView.findViewById(R.id.listview);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // List positions run one ahead of mList indexes, so position 1 maps to mList item 0.
        GiftMsgList.GiftMsg gift = (GiftMsgList.GiftMsg)mList.get(i-1);

        Intent intent = new Intent(mActivity,OtherPersonActivity.class);
        // The sender's uid is passed as a string, and the nickname is passed as the profile
        // screen's title.
        intent.putExtra("uid",gift.snd_uid+"");
        intent.putExtra("title",gift.snd_nickname);

        startActivity(intent);
    }
}
