/*
 * Shows the signed-in user's like messages as a paged pull-to-refresh list. It fills the same
 * hooks of PullToRefreshNetListFragment as the comment list, with its own cache key, message type
 * "1" and notification id 9. Each request zeroes the shared dongtaiCount and posts NotifyMsgCount
 * on EventBus. Rows show the sender, time, message and the liked post's text, and a tap opens that
 * post's detail screen.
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
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.ProTextView;
import com.nd.thirdlibs.ndvolley.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PostLikeMsgFrag extends PullToRefreshNetListFragment implements
		AdapterView.OnItemClickListener {

	@Override
	protected void initProperties() {
		super.initProperties();
		// Paging is 1-based, so the first offset computed in genRequest is 0.
		mCurrentPage = 1;
		mInitPage = 1;
		// The key is per uid, and getmTiebaUser() must be non-null at this point.
		mCacheKey = "PostLikeMsg_"
				+ CosApp.getInstance().getmTiebaUser().getUid();
	}

	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
		mNoDataView = CommonUI.getCommonNoDataView(mActivity,
				getString(R.string.no_dianzan));
		NotificationManager mNotificationManager = (NotificationManager) mActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Dismisses the status-bar notification with id 9 when the view is created.
		mNotificationManager.cancel(9);

		return view;
	}

	protected ArrayList getCacheList() {
		String str = Cache.newCache(getActivity(), Cache.CacheType.File).get(
				mCacheKey);
		// Rebuilds the cached JSON into PostMsg entries; the TypeToken keeps the generic element
		// type for Gson.
		return new Gson().fromJson(str,
				new TypeToken<List<PostMsgList.PostMsg>>() {
				}.getType());
	};

	@Override
	protected Request<?> genRequest(String... params) {

		// Loading the list resets the shared unread counter, and NotifyMsgCount tells subscribers
		// to update.
		CosApp.getInstance().dongtaiCount = 0;
		EventBus.getDefault().post(new EventBusManager.NotifyMsgCount());
		GetPostMsgRequest.PostParam param = new GetPostMsgRequest.PostParam();
		// The logged-in user's sid is used when present, otherwise the one CommonUtils.getSId
		// returns.
		if (null != CosApp.getInstance().getmTiebaUser()) {
			param.params.sid = CosApp.getInstance().getmTiebaUser().getSid();
		} else {
			param.params.sid = CommonUtils.getSId(mActivity);
		}
		// Type "1" picks like messages from the same endpoint the comment list queries with "2".
		param.params.type = "1";
		param.params.limit = "" + mPageCount;
		// Offset from a 1-based page: page 2 with 20 per page gives start "20".
		param.params.start = "" + ((mCurrentPage - 1) * (mPageCount));
		GetPostMsgRequest request = new GetPostMsgRequest(this, this, param);
		return request;
	}

	@Override
	protected BaseListAdapter getAdapter() {
		BaseListAdapter adapter = new BaseListAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ViewHolder holder = ViewHolder.get(getActivity(),
						convertView, parent, R.layout.item_myreply, position);
				// Unlike the comment list, nothing here checks for null. Every item, and its
				// orgcontent, must be non-null or the row cannot be drawn.
				PostMsgList.PostMsg msg = (PostMsgList.PostMsg) getItem(position);
				PendantView icon = holder.getView(R.id.myreply_icon);

				mImageLoader.displayImage(msg.from_photourl,
						icon.getIvHead(), CosApp.getDefaultImageOptions(R.drawable.default_icon));
				ImageView mVIv = holder.getView(R.id.v);
				LinearLayout mMedalLL = holder.getView(R.id.medals);
				// Recycled rows may carry a badge or medals from an earlier item, so both are
				// reset before setMetals.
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
				// A blank result clears the text view so stale text from a recycled row is not
				// shown.
				SpannableString ss = TiebaUtils.resolveSmiley(mActivity,
						msg.msg, 32);
				if (ss != null && !ss.toString().equals("")) {
					contentTextView.setText(CommonUtils.resolveUrl(mActivity,
							ss.toString(), ss));
					contentTextView
							.setMovementMethod(ProTextView.LocalLinkMovementMethod
									.getInstance());
				} else {
					contentTextView.setText("");
				}
				ProTextView orgpostORogrthread = holder
						.getView(R.id.myreply_orgpost);
				// The liked post's raw content is shown with smileys resolved, without the voice,
				// video or picture fallbacks the comment list uses.
				ss = TiebaUtils.resolveSmiley(mActivity,
						msg.orgcontent.content, 32);
				orgpostORogrthread.setText(ss);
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
		// The one-row offset skips the pull-to-refresh header that comes before the data rows.
		PostMsgList.PostMsg msg = (PostMsgList.PostMsg) mList.get(position - 1);

		if (msg != null) {
			if (msg.orgcontent != null) {
				// The string id takes precedence, the numeric id is used only when nonzero, and
				// otherwise no screen opens.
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
