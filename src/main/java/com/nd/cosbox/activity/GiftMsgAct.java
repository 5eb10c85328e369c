/*
 * Lists received gifts, twenty per page, in a pull-to-refresh list. Each row shows an icon, a
 * name, a message, a relative time and a charm value. Tapping a row's icon opens
 * OtherPersonActivity for that row's from_uid. Pulling down resets paging and reloads from the
 * first page, and pulling up requests the next page. refreshData's callbacks then append or
 * replace rows depending on the shared isStart and isEnd flags, and close the indicator a second
 * later.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.GetGiftMsgRequest;
import com.nd.cosbox.business.GetGiftMsgRequest.PostParam;
import com.nd.cosbox.business.model.GiftMsgList;
import com.nd.cosbox.business.model.GiftMsgList.GiftMsg;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.fragment.MeFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.widget.PendantView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.Response.Listener;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物消息列表
 */
public class GiftMsgAct extends BaseNetActivity implements OnItemClickListener {

	Context mCtx;
	TextView mTitle;
	List<GiftMsg> msgs = new ArrayList<GiftMsg>();
	CommonAdapter<GiftMsg> msgAdapter;
	ImageLoader mImageLoader;
	DisplayImageOptions mDpOption;
	PullToRefreshListView listView;
	View tvNoData;
	// 当前页
	private int mCurrentPage = 1;
	/**
	 * Rows per request. It is sent as limit and used to turn the page number into a start offset,
	 * so page 2 starts at row 20.
	 */
	private int mPageCount = 20;
	private boolean isEnd = false;
	private boolean isStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_msg);
		mCtx = this;
		initView();
		initData();
	}

	private void initData() {
		msgAdapter = new CommonAdapter<GiftMsg>(mCtx,
				msgs, R.layout.item_gift_msg) {

			@Override
			public void convert(ViewHolder holder, final GiftMsg item) {
				ImageView icon = ((PendantView) holder.getView(R.id.icon)).getIvHead();
				TextView name = (TextView) holder.getView(R.id.name);
				TextView msg = (TextView) holder.getView(R.id.msg);
				TextView time = (TextView) holder.getView(R.id.time);
				ImageView cover = (ImageView) holder.getView(R.id.cover);
				TextView flower = (TextView) holder.getView(R.id.flower);
				TextView charm = (TextView) holder.getView(R.id.charm);
				// The image goes into the head view inside the PendantView, not into the
				// PendantView itself.
				mImageLoader.displayImage(item.icon, icon, mDpOption);
				name.setText(item.name);
				msg.setText(item.msg);
				time.setText(CommonUtils.format2HumanTime(GiftMsgAct.this,
						item.time));
				// Appending an empty string turns the value into text. A plain int passed to
				// setText would be read as a string resource id.
				charm.setText(item.charm + "");
				icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mCtx,
								OtherPersonActivity.class);
						// The uid is passed as a String extra, so the receiving screen has to read
						// it as a string.
						intent.putExtra(MeFragment.UID, item.from_uid + "");
						intent.putExtra(MeFragment.TITLE, item.name);
						startActivity(intent);
					}
				});
			}
		};
		listView.setAdapter(msgAdapter);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The first page is loaded by this delayed switch into the refreshing state, which
				// runs the refresh listener, not by a direct refreshData call.
				listView.setRefreshing(true);
			}
		}, 1000);
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tvTitle);
		mTitle.setText(getResources()
				.getString(R.string.gifts_received));
		setLeftButtonVisibility(View.VISIBLE);
		tvNoData = findViewById(R.id.tvNoData);
		listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.setMode(Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets all paging state. Clearing isEnd lets later pull-ups request
				// pages again.
				isStart = true;
				mCurrentPage = 1;
				isEnd = false;
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Once a page has come back empty, no request is sent. The indicator is still
				// closed after a second so the list leaves its refreshing state.
				if (!isEnd) {
					mCurrentPage++;
					refreshData();
				} else {
					CommonUI.toastMessage(mCtx, R.string.no_more);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});

		mImageLoader = ImageLoader.getInstance();
		mDpOption = CosApp.getDefaultImageOptions();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		PostParam param = new PostParam();
		param.params.sid = CosApp.getmTiebaUser().getSid();
		param.params.limit = mPageCount + "";
		param.params.start = (mCurrentPage - 1) * mPageCount + "";
		GetGiftMsgRequest req = new GetGiftMsgRequest(
				new Listener<GiftMsgList>() {
					@Override
					public void onResponse(GiftMsgList response) {
						// Clearing here rather than in the pull-down listener keeps the old rows
						// visible until a response arrives. After an error nothing is cleared.
						if (isStart) {
							msgs.clear();
						}
						if (null == response.data || response.data.isEmpty()) {
							isEnd = true;
							CommonUI.toastMessage(mCtx, R.string.no_more);
						} else {
							msgs.addAll(response.data);
							msgAdapter.setList(msgs);
						}
						msgAdapter.notifyDataSetChanged();
						// The empty view depends on the whole list, not on the last page: an empty
						// pull-up page keeps the existing rows and leaves the empty view hidden.
						if (!msgs.isEmpty()) {
							isStart = false;
							tvNoData.setVisibility(View.GONE);
						} else {
							tvNoData.setVisibility(View.VISIBLE);
						}
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								listView.onRefreshComplete();
							}
						}, 1000);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Rolls back the pull-up increment so a retry fetches the same page. On
						// page 1 there is nothing to roll back.
						if (mCurrentPage > 1) {
							mCurrentPage--;
						}
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								listView.onRefreshComplete();
							}
						}, 1000);
						CommonUI.toastVolleyError(mCtx, error);
					}
				}, param);
		mRequestQuee.add(req);
	};

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}
}
