/*
 * Lists gift system messages for the current user, paged through the pull-to-refresh list base
 * class and cached per account. Opening the screen cancels the related notification, zeroes
 * sysGiftCount and posts an event so counters elsewhere refresh. genRequest asks for one page at a
 * time from mCurrentPage and mPageCount. getCacheList restores the cached JSON as GiftSysMsg
 * items, and each row shows only the time and the content.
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
import com.nd.cosbox.business.GetGiftSysMsgRequest;
import com.nd.cosbox.business.model.GiftSysMsgList;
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

public class GiftSysMsgFrag extends PullToRefreshNetListFragment {
 
	@Override
	protected void initProperties() {
		super.initProperties();
		// Pages are counted from 1, so the first request uses offset 0.
		mCurrentPage = 1;
		mInitPage = 1;		
		// One cache per uid keeps accounts apart. Without a logged-in user the key has no uid.
		mCacheKey = "GiftSysMsg_"+(CosApp.getInstance().getmTiebaUser() != null ? CosApp.getInstance().getmTiebaUser().getUid() : "");
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View	view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
		mNoDataView = CommonUI.getCommonNoDataView(mActivity, "暂无送礼系统消息，敬请期待~");
		((NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(5);  
		CosApp.getInstance().sysGiftCount = 0;
		EventBus.getDefault().post(new EventBusManager.NotifyMsgCount());
		return view;
	
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected ArrayList getCacheList() {
		String json = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
		// Parsed as GiftSysMsg so the items match the cast in getView.
		return new Gson().fromJson(json, new TypeToken<List<GiftSysMsgList.GiftSysMsg>>(){}.getType());
	}
	
	@Override
	protected Request<?> genRequest(String... keyword) {
		Request<?> request;
		GetGiftSysMsgRequest.PostParam param = new GetGiftSysMsgRequest.PostParam();  

		// A logged-in user's sid is used; otherwise CommonUtils supplies one.
		if(CosApp.getmTiebaUser() != null) {
			param.params.sid= CosApp.getmTiebaUser().getSid();
		} else {
			param.params.sid=CommonUtils.getSId(mActivity);
		}
		param.params.limit=""+mPageCount;
		// The offset skips earlier pages: page 2 with mPageCount 15 gives start 15 and limit 15.
		param.params.start=""+(mCurrentPage-1)*mPageCount;
		request = new GetGiftSysMsgRequest(this, this, param);

		return request;
	}

	@Override
	protected BaseListAdapter getAdapter() {
		BaseListAdapter adapter = new BaseListAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = ViewHolder.get(getActivity(), convertView, parent, R.layout.item_gift_sys_msg, position);
				TextView time = (TextView)holder.getView(R.id.time);
				TextView content = (TextView)holder.getView(R.id.content);
				GiftSysMsgList.GiftSysMsg giftSysMsg=(GiftSysMsgList.GiftSysMsg)getItem(position) ;
				// The raw time is turned into readable text by TimeUtil before display.
				time.setText(TimeUtil.format2HumanTime(mActivity,giftSysMsg.time));
				content.setText(giftSysMsg.content);
				return holder.getConvertView();
			}
		};
		return adapter;
	}

	@Override
	protected PullToRefreshListView getListView() {
		// The list comes from the listview id in fragment_pulltorefresh, the same layout
		// GiftMsgFrag inflates.
		return (PullToRefreshListView) mView.findViewById(R.id.listview);
	}
	
}
