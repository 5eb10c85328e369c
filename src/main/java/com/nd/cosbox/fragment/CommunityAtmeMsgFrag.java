/*
 * Lists messages that mention the current user, paged from the network with no cached copy.
 * Building the view cancels the notification with id 8. Every page request resets the app's at-me
 * counter and posts a NotifyMsgCount event, so other screens can refresh their counts. An
 * anonymous adapter renders each row with its avatar, medal, subject, time and text. Tapping the
 * avatar opens the sender's profile, while tapping the row opens the related post.
 */
package com.nd.cosbox.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.TiebaDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetCommunityAtmeMsgRequest;
import com.nd.cosbox.business.model.CommunityReplyMsgList;
import com.nd.cosbox.business.model.Tieba;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.widget.PendantView;
import com.nd.thirdlibs.ndvolley.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CommunityAtmeMsgFrag extends PullToRefreshNetListFragment
        implements AdapterView.OnItemClickListener {

	public CommunityAtmeMsgFrag() {
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_pulltorefresh, null);
		mNoDataView = CommonUI.getCommonNoDataView(mActivity,
				mActivity.getResources()
						.getString(R.string.community_at_nodata));
		NotificationManager notificationManager = (NotificationManager) mActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(8);
		return view;
	}

	@Override
	protected ArrayList getCacheList() {
		// No cached copy is kept for this list.
		return null;
	}

	@Override
	protected Request<?> genRequest(String... title) {

		// The reset runs on every page request, including loading more pages, and it comes before
		// the post so subscribers read the cleared count.
		CosApp.getInstance().tiebaAtCount=0;
		EventBus.getDefault().post(new EventBusManager.NotifyMsgCount());
		GetCommunityAtmeMsgRequest.PostParam param = new GetCommunityAtmeMsgRequest.PostParam();
		// Uses the signed-in user's sid when there is one, otherwise falls back to
		// CommonUtils.getSId.
		if (CosApp.getmTiebaUser() != null) {
			param.params.sid = CosApp.getmTiebaUser().getSid();
		} else {
			param.params.sid = CommonUtils.getSId(getActivity());
		}
		// Both values are sent as strings; start is the page offset, so page 2 with mPageCount 20
		// gives start "40".
		param.params.limit = mPageCount + "";
		param.params.start = (mCurrentPage * mPageCount) + "";
		GetCommunityAtmeMsgRequest request = new GetCommunityAtmeMsgRequest(
				this, this, param);
		return request;
	}

	@Override
	protected BaseListAdapter getAdapter() {
		BaseListAdapter adapter = new BaseListAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = ViewHolder.get(getActivity(),
						convertView, parent, R.layout.item_community_atme_msg,
						position);
				PendantView ivHead = holder.getView(R.id.iv_head);
				final TextView tvName = holder.getView(R.id.tv_name);
				TextView tvTime = holder.getView(R.id.tv_time);
				TextView tvContent = holder.getView(R.id.tv_content);
				TextView tvTip = holder.getView(R.id.tv_tip);
				// Each list item is cast to CommunityReplyMsg, so an item of another type would
				// throw ClassCastException here.
				final CommunityReplyMsgList.CommunityReplyMsg msg = (CommunityReplyMsgList.CommunityReplyMsg) getItem(position);
				mImageLoader.displayImage(msg.avatar, ivHead.getIvHead(),
						CosApp.getDefaultImageOptions(R.drawable.default_icon));
				tvName.setText(msg.nickname);
				CommonUI.setMetals(msg.medal, ivHead);
				tvTip.setText(msg.subject);
				tvTime.setText(TimeUtil.format2HumanTime(msg.time));
				// The content line is the localized subject label, a space, then the message text.
				tvContent.setText(mActivity
						.getResources().getString(
								R.string.community_at_subject)
						+ " " + msg.getText());

				// A new listener is set on every bind and captures this row's final msg, so a
				// recycled view opens the profile of the row it now shows.
				ivHead.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity,
								OtherPersonActivity.class);
						intent.putExtra("uid", msg.uid + "");
						intent.putExtra("title", msg.nickname);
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
	protected void initViews() {
		super.initViews();
		mListView.setOnItemClickListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Subtracts one for the row that precedes the data, so position 1 reads mList index 0;
		// only the tid is filled into the Tieba passed to the detail screen.
		CommunityReplyMsgList.CommunityReplyMsg msg = (CommunityReplyMsgList.CommunityReplyMsg) mList
				.get(position - 1);
		Intent intent = new Intent(mActivity,
				TiebaDetailActivity.class);
		Tieba mTieba = new Tieba();
		mTieba.setTid(msg.tid + "");
		intent.putExtra("tieba", mTieba);
		startActivity(intent);
	}

}
