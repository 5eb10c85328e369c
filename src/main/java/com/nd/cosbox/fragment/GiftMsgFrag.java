/*
 * Lists gift messages received by the current user, paged from the server through the
 * pull-to-refresh list base class and cached per account. Opening the screen clears the gift
 * notification and giftCount, then posts an event so counters elsewhere can update. genRequest
 * builds each page's query from mCurrentPage and mPageCount. getCacheList reads back the JSON
 * cached under mCacheKey. The adapter draws each message with its sender, time, gift and charm,
 * and tapping a row opens the sender's profile.
 */
package com.nd.cosbox.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetGiftMsgRequest;
import com.nd.cosbox.business.model.GiftMsgList;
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
 * Description:礼物消息Frag
 */
public class GiftMsgFrag extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener {
 
	@Override
	protected void initProperties() {
		super.initProperties();
		// Paging starts at 1 here, which genRequest turns into offset 0.
		mCurrentPage = 1;
		mInitPage = 1;	
		// The cache key carries the user's uid, so one account never reads another's cached
		// messages. Without a logged-in user the key has no uid.
		mCacheKey = "GiftMsg_"+(CosApp.getInstance().getmTiebaUser() != null ? CosApp.getInstance().getmTiebaUser().getUid() : "");
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View	view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
		mNoDataView = CommonUI.getCommonNoDataView(mActivity, "暂时还木有人送礼，莫灰心~");
		((NotificationManager)mActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(4);  
		CosApp.getInstance().giftCount = 0;
		EventBus.getDefault().post(new EventBusManager.NotifyMsgCount());
		return view;
	
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected ArrayList getCacheList() {
		String json = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
		// The cached JSON is parsed as a list of GiftMsg, the same type the adapter casts its
		// items to.
		return new Gson().fromJson(json, new TypeToken<List<GiftMsgList.GiftMsg>>(){}.getType());
	}
	
	@Override
	protected Request<?> genRequest(String... keyword) {
		Request<?> request;
		GetGiftMsgRequest.PostParam param = new GetGiftMsgRequest.PostParam();  

		// The logged-in user's sid is used; otherwise CommonUtils supplies one.
		if(CosApp.getmTiebaUser() != null) {
			param.params.sid= CosApp.getmTiebaUser().getSid();
		} else {
			param.params.sid=CommonUtils.getSId(mActivity);
		}
		param.params.limit=""+mPageCount;
		// The offset is the number of rows on earlier pages: page 3 with mPageCount 20 gives start
		// 40.
		param.params.start=""+(mCurrentPage-1)*mPageCount; 
		request = new GetGiftMsgRequest(this, this, param);

		return request;
	}

	@Override
	protected BaseListAdapter getAdapter() {
		BaseListAdapter adapter = new BaseListAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = ViewHolder.get(getActivity(), convertView, parent, R.layout.item_gift_msg, position);
				ImageView icon = (ImageView)holder.getView(R.id.icon);
				TextView name = (TextView)holder.getView(R.id.name);
				TextView time = (TextView)holder.getView(R.id.time);
				ImageView cover = (ImageView)holder.getView(R.id.cover);
				TextView flower = (TextView)holder.getView(R.id.flower);
				TextView charm = (TextView)holder.getView(R.id.charm);
				ImageView mVIv = (ImageView)holder.getView(R.id.v);
				
				
				GiftMsgList.GiftMsg giftMsg=(GiftMsgList.GiftMsg)getItem(position) ;
				
				mImageLoader.displayImage(giftMsg.snd_avatar, icon, mDpOption);
				// Badge visibility and name color are reset for every row before the medal check,
				// so a recycled row keeps no styling from an earlier item.
				mVIv.setVisibility(View.GONE);
				name.setTextColor(Color.parseColor("#36a6fa"));
				// Any medal gives a yellow badge and a yellow name, and a medal equal to 1
				// switches both to blue. For medals [3, 1] the row ends blue; for [3] it stays
				// yellow.
				if(giftMsg.medal!=null&&!giftMsg.medal.isEmpty()) {
					mVIv.setVisibility(View.VISIBLE);
					mVIv.setImageResource(R.drawable.ic_v_yellow);
					name.setTextColor(Color.parseColor("#faba40"));
					for(Integer i:giftMsg.medal) {
						if(i==1) {
							mVIv.setImageResource(R.drawable.ic_v_blue);
             				name.setTextColor(Color.parseColor("#36a6fa"));
						}
					}
				}
				mImageLoader.displayImage(giftMsg.gift_img, cover, mDpOption);
				name.setText(giftMsg.snd_nickname);
				time.setText(TimeUtil.format2HumanTime(mActivity,giftMsg.stime));
				// The shown charm is the per-gift value times the count, e.g. 5 and 3 give
				// "魅力值*15".
				charm.setText("魅力值*"+giftMsg.gift_charm*giftMsg.gift_num);
				// A missing name, or the literal text "null", is replaced on the item itself, so
				// later binds of the same item show the replacement text.
				if(giftMsg.gift_name==null||giftMsg.gift_name.equals("null")) {
					giftMsg.gift_name = "(该礼物已下线)";
				}
				flower.setText(giftMsg.gift_name+"*"+giftMsg.gift_num);
				return holder.getConvertView();
			}
		};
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
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// The click position is one higher than the item's index in mList, so row 1 maps to
		// mList[0].
		GiftMsgList.GiftMsg giftMsg=(GiftMsgList.GiftMsg)mList.get(position-1) ;
		Intent intent = new Intent(mActivity,OtherPersonActivity.class);
		// The sender's uid goes in as a string under MeFragment.UID, with the nickname as the
		// title.
		intent.putExtra(MeFragment.UID,giftMsg.snd_uid+"");
		intent.putExtra(MeFragment.TITLE, giftMsg.snd_nickname);
		startActivity(intent);
	}
	
}
