/*
 * Shows the logged-in user's "@me" messages as a paged pull-to-refresh list built on
 * PullToRefreshNetListFragment. initProperties starts paging at 1 and uses a cache key per user.
 * inflateView clears the related notification, resets the app-wide count and posts NotifyMsgCount.
 * genRequest turns the current page into a start offset with a limit. getCacheList restores cached
 * PostMsg items. The inline adapter draws each row with avatar, name, medals, time and text, and
 * tapping the avatar opens the sender's profile.
 */
package com.nd.cosbox.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetPostMsgRequest;
import com.nd.cosbox.business.model.PostMsgList;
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

public class PostAtmeMsgFrag extends PullToRefreshNetListFragment {

	@Override
	protected void initProperties() {
		super.initProperties();
		mCurrentPage = 1;
		mInitPage = 1;
		// The key contains the user id so different accounts don't share a cache; with no user the
		// key ends in an empty suffix.
		mCacheKey = "PostAtmeMsg_" + (CosApp.getInstance().getmTiebaUser() != null ? CosApp.getInstance().getmTiebaUser().getUid() : "");
	}
	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
		mNoDataView = CommonUI.getCommonNoDataView(mActivity, getString(R.string.no_msg));
		NotificationManager mNotificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Opening this list cancels the notification posted under id 1.
		mNotificationManager.cancel(1);
		// The count is reset before posting NotifyMsgCount, so subscribers that read dongtaiCount
		// see 0.
		CosApp.getInstance().dongtaiCount = 0;

		EventBus.getDefault().post(new EventBusManager.NotifyMsgCount());
		return view;
	}

	@Override
	protected BaseListAdapter getAdapter() {
		BaseListAdapter adapter = new BaseListAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// ViewHolder reuses convertView when there is one, so every field below has to be
				// set again for each row.
				ViewHolder holder = ViewHolder.get(getActivity(), convertView, parent, R.layout.item_post_atme_msg, position);
				ImageView icon = (ImageView) holder.getView(R.id.icon);
				TextView name = (TextView) holder.getView(R.id.name);
				TextView time = (TextView) holder.getView(R.id.time);
				TextView content = (TextView) holder.getView(R.id.content);
				ImageView mVIv = (ImageView) holder.getView(R.id.v);
				LinearLayout mMedalLL = (LinearLayout) holder.getView(R.id.medals);
				final PostMsgList.PostMsg msg = (PostMsgList.PostMsg) getItem(position);
				mImageLoader.displayImage(msg.from_photourl, icon, mDpOption);
				// The verification badge and medals are cleared first because a recycled row may
				// still show another message's medals; setMetals then fills them in again.
				mVIv.setVisibility(View.GONE);
				mMedalLL.removeAllViews();
				// The name colour is reset to black before setMetals, which receives the name
				// view, so a recycled row does not keep another sender's colour.
				name.setTextColor(Color.parseColor("#000000"));
				CommonUI.setMetals(msg.medal, mActivity, mVIv, mImageLoader, mDpOption, name, mMedalLL);
				name.setText(msg.from_username);
				time.setText(TimeUtil.format2HumanTime(msg.add_time));
				content.setText(msg.msg);
				// A new listener is attached on each bind and captures the final msg of this
				// position.
				icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, OtherPersonActivity.class);
						// The uid is sent as a String extra.
						intent.putExtra("uid",msg.from_uid+"");
						intent.putExtra("title",msg.from_username);
						startActivity(intent);
					}
				});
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
	protected Request<?> genRequest(String... params) {

		GetPostMsgRequest.PostParam param = new GetPostMsgRequest.PostParam();
		// The session id comes from the logged-in user, or from the stored value when there is
		// none.
		if(CosApp.getInstance().getmTiebaUser()!=null){
			param.params.sid = CosApp.getInstance().getmTiebaUser().getSid();
		}else{
			param.params.sid = CommonUtils.getSId(mActivity);
		}
		param.params.type = "3";
		param.params.limit = mPageCount + "";
		// Pages start at 1, so the offset is zero-based: page 1 gives start 0, and page 3 with
		// mPageCount 20 gives start 40.
		param.params.start = (mCurrentPage - 1) * mPageCount + "";

		GetPostMsgRequest request = new GetPostMsgRequest(this, this, param);
		return request;
	}

	@Override
	protected ArrayList getCacheList() {
		Cache.CacheInterface cache = Cache.newCache(getActivity(), Cache.CacheType.File);
		String jsonString = (String) cache.get(mCacheKey);
		// As in the other list screens, Gson returns null when nothing is cached and otherwise an
		// ArrayList, which the cast relies on.
		List<PostMsgList.PostMsg> ForumModels = new Gson().fromJson(jsonString, new TypeToken<List<PostMsgList.PostMsg>>() {
		}.getType());
		return (ArrayList) ForumModels;
	}

}
