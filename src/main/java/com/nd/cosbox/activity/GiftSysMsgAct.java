/*
 * Shows gift system notices, twenty per page, in a pull-to-refresh list whose rows hold a relative
 * time and content text. Pull-down restarts from the first page and pull-up asks for the next one;
 * both set mCurrentPage, isStart and isEnd before calling refreshData. The success callback
 * replaces or appends rows according to those flags and switches the no-data view on or off. The
 * error callback undoes a page advance. Both callbacks close the refresh indicator after a
 * one-second delay.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.GetGiftSysMsgRequest;
import com.nd.cosbox.business.GetGiftSysMsgRequest.PostParam;
import com.nd.cosbox.business.model.GiftSysMsgList;
import com.nd.cosbox.business.model.GiftSysMsgList.GiftSysMsg;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.Response.Listener;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物系统通知
 */
public class GiftSysMsgAct extends BaseNetActivity implements OnItemClickListener {

	Context mCtx;
	TextView mTitle;
	List<GiftSysMsg> msgs = new ArrayList<GiftSysMsg>();
	CommonAdapter<GiftSysMsg> msgAdapter;
	ImageLoader mImageLoader;
	DisplayImageOptions mDpOption;
	PullToRefreshListView listView;
	View tvNoData;
	// 当前页
	private int mCurrentPage = 1;
	private int mPageCount = 20;
	/**
	 * True after an empty page. It blocks further pull-up requests until the next pull-down.
	 */
	private boolean isEnd = false;
	/**
	 * Marks that the next successful response should replace the list. It stays true until at
	 * least one row has been loaded.
	 */
	private boolean isStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_sys_msg);
		mCtx = this;
		initView();
		initData();
	}

	private void initData() {
		msgAdapter = new CommonAdapter<GiftSysMsgList.GiftSysMsg>(
				mCtx, msgs, R.layout.item_gift_sys_msg) {

			@Override
			public void convert(ViewHolder holder,
					GiftSysMsgList.GiftSysMsg item) {
				TextView time = (TextView) holder.getView(R.id.time);
				TextView content = (TextView) holder.getView(R.id.content);
				time.setText(CommonUtils.format2HumanTime(
						GiftSysMsgAct.this, item.time));
				content.setText(item.content);
			}
		};
		listView.setAdapter(msgAdapter);
		// The first request is started only by this delayed refreshing call, a second after the
		// views are set up.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setRefreshing(true);
			}
		}, 1000);
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tvTitle);
		mTitle.setText(getResources()
				.getString(R.string.gift_sys_notice));
		setLeftButtonVisibility(View.VISIBLE);
		tvNoData = findViewById(R.id.tvNoData);
		listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.setMode(Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isStart = true;
				mCurrentPage = 1;
				isEnd = false;
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!isEnd) {
					// refreshData reads mCurrentPage to build the offset, so the page has to be
					// advanced first.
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
		// Page 1 gives start 0 and page 2 gives start 20, each with limit 20.
		param.params.start = (mCurrentPage - 1) * mPageCount + "";
		GetGiftSysMsgRequest req = new GetGiftSysMsgRequest(
				new Listener<GiftSysMsgList>() {
					@Override
					public void onResponse(GiftSysMsgList response) {
						if (isStart) {
							msgs.clear();
						}
						// A null or empty data list ends paging. On a pull-down this leaves the
						// list cleared and shows the no-data view.
						if (null == response.data || response.data.isEmpty()) {
							isEnd = true;
							CommonUI.toastMessage(mCtx, R.string.no_more);
						} else {
							msgs.addAll(response.data);
							// setList receives the same list the adapter was built with.
							// notifyDataSetChanged below redraws the rows in both branches,
							// including after a clear.
							msgAdapter.setList(msgs);
						}
						msgAdapter.notifyDataSetChanged();
						if (!msgs.isEmpty()) {
							isStart = false;
							tvNoData.setVisibility(View.GONE);
						} else {
							tvNoData.setVisibility(View.VISIBLE);
						}
						// Closing is delayed a second on success and on error alike, so the
						// indicator stays up for a second after each response.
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
						// A failed pull-up steps the page back so the next pull-up requests it
						// again. A failed pull-down keeps page 1 and the old rows.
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
		// Callers that started this screen for a result get RESULT_OK on every exit through
		// finish.
		setResult(RESULT_OK);
		super.finish();
	}
}
