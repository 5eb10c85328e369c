/*
 * Shows the signed-in user's comment messages as a paged pull-to-refresh list by filling in the
 * hooks of PullToRefreshNetListFragment. It supplies a per-user cache key, a reader that turns the
 * cached JSON back into PostMsg entries, a request for message type "2" with offset paging, and a
 * row renderer. Opening the view dismisses status-bar notification 2. Each request zeroes the
 * app-wide dongtaiCount and posts NotifyMsgCount. Tapping a row opens the detail screen of the
 * message's original post.
 */
package com.nd.cosbox.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.TweetDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetPostMsgRequest;
import com.nd.cosbox.business.model.PostMsgList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.ProTextView;
import com.nd.thirdlibs.ndvolley.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PostCommentMsgFrag extends PullToRefreshNetListFragment
		implements AdapterView.OnItemClickListener {

	@Override
	protected void initProperties() {
		super.initProperties();
		// Pages are counted from 1, so the first request's offset is (1 - 1) * mPageCount = 0.
		mCurrentPage = 1;
		mInitPage = 1;
		// The uid is part of the key so each account keeps its own cached list. getmTiebaUser() is
		// dereferenced without a null check, so a user must be set before this runs.
		mCacheKey = "PostCommentMsg_"
				+ CosApp.getInstance().getmTiebaUser().getUid();
	}

	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
		mNoDataView = CommonUI.getCommonNoDataView(mActivity,
				getString(R.string.no_comment));

		NotificationManager mNotificationManager = (NotificationManager) mActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Dismisses the status-bar notification with id 2 when the list view is created.
		mNotificationManager.cancel(2);

		return view;
	}

	protected ArrayList getCacheList() {
		String str = Cache.newCache(getActivity(), Cache.CacheType.File).get(
				mCacheKey);
		// Gson rebuilds the list from the stored JSON string, using an anonymous TypeToken
		// subclass to keep the PostMsg element type.
		return new Gson().fromJson(str,
				new TypeToken<List<PostMsgList.PostMsg>>() {
				}.getType());
	};

	@Override
	protected Request<?> genRequest(String... params) {
		// Each load counts as reading the messages. The shared counter is zeroed and
		// NotifyMsgCount goes out on the default EventBus so subscribers can refresh their counts.
		CosApp.getInstance().dongtaiCount = 0;
		EventBus.getDefault().post(new EventBusManager.NotifyMsgCount());
		GetPostMsgRequest.PostParam param = new GetPostMsgRequest.PostParam();
		// The session id comes from the logged-in user when one exists, and otherwise from
		// CommonUtils.getSId.
		if (null != CosApp.getInstance().getmTiebaUser()) {
			param.params.sid = CosApp.getInstance().getmTiebaUser().getSid();
		} else {
			param.params.sid = CommonUtils.getSId(mActivity);
		}
		// Type "2" selects this list's messages; PostLikeMsgFrag sends "1" through the same
		// request class.
		param.params.type = "2";
		param.params.limit = "" + mPageCount;
		// This turns the 1-based page into an offset. With mPageCount 20 and mCurrentPage 3, start
		// is "40".
		param.params.start = "" + ((mCurrentPage - 1) * (mPageCount));
		GetPostMsgRequest request = new GetPostMsgRequest(this, this, param);
		return request;
	}

	@Override
	protected BaseListAdapter getAdapter() {
		BaseListAdapter adapter = new BaseListAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// ListView recycles row views, so every widget below is set or reset for each row.
				// That is why the V badge is hidden and the medal row cleared before setMetals
				// fills them again.
				ViewHolder holder = ViewHolder.get(getActivity(),
						convertView, parent, R.layout.item_myreply, position);
				PostMsgList.PostMsg msg = (PostMsgList.PostMsg) getItem(position);
				if (msg != null) {
					PendantView icon = holder.getView(R.id.myreply_icon);

					mImageLoader.displayImage(msg.from_photourl,
							icon.getIvHead(), CosApp.getDefaultImageOptions(R.drawable.default_icon));
					ImageView mVIv = holder.getView(R.id.v);
					LinearLayout mMedalLL = holder.getView(R.id.medals);
					mVIv.setVisibility(View.GONE);
					mMedalLL.removeAllViews();
					TextView author = holder.getView(R.id.myreply_nickname);
					author.setText(msg.from_username);
					author.setTextColor(getResources().getColor(
							R.color.tieba_content_white));
					CommonUI.setMetals(msg.medal, mActivity, mVIv, author,
							mMedalLL, icon);
					TextView time = holder.getView(R.id.myreply_time);
					time.setText(msg.getDateLineStr(mActivity));
					ProTextView contentTextView = holder
							.getView(R.id.myreply_content);
					// A blank or null result clears the text so a recycled row does not keep the
					// previous message.
					SpannableString ss = TiebaUtils.resolveSmiley(mActivity,
							msg.msg, 32);
					if (ss != null && !ss.toString().equals("")) {
						contentTextView.setText(CommonUtils.resolveUrl(
								mActivity, ss.toString(), ss));
						// Lets the link spans added by resolveUrl react to taps.
						contentTextView
								.setMovementMethod(ProTextView.LocalLinkMovementMethod
										.getInstance());
					} else {
						contentTextView.setText("");
					}
					ProTextView orgpostORogrthread = holder
							.getView(R.id.myreply_orgpost);

					// The quote line uses the original post's text when it has any. Otherwise it
					// shows a voice label, then a video label, and falls back to a picture label,
					// wrapped in the reply_mine string.
					if (msg.orgcontent != null) {
						String temp = null;
						if (!StringUtils.isNullEmpty(msg.orgcontent.content)) {
							temp = msg.orgcontent.content;
						} else if (msg.orgcontent.getVoice() != null) {
							temp = getString(R.string.yuyin);
						} else if (msg.orgcontent.getVideo() != null) {
							temp = getString(R.string.shiping);
						} else {
							temp = getString(R.string.tupian);
						}
						ss = TiebaUtils.resolveSmiley(mActivity,
								getString(R.string.reply_mine, temp),
								32);
					}

					// When orgcontent is null, ss still holds the resolved message from above, so
					// that text is shown on this line.
					orgpostORogrthread.setText(ss);
				}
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
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The list's position is reduced by one to skip the pull-to-refresh header row that
		// precedes the data.
		PostMsgList.PostMsg msg = (PostMsgList.PostMsg) mList.get(position - 1);

		if (msg != null) {
			if (msg.orgcontent != null) {
				// A non-empty string id is preferred. The numeric id is used only when it is
				// nonzero, and otherwise the tap does nothing.
				if (!TextUtils.isEmpty(msg.orgcontent.idstr))
					TweetDetailActivity.startActivity(mActivity,
							msg.orgcontent.idstr);
				else
				if(msg.orgcontent.id!=0) 
				TweetDetailActivity.startActivity(mActivity, msg.orgcontent.id);
			}
		}
	}
}
