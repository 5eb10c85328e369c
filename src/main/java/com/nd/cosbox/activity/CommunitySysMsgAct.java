/*
 * Shows community system notices in a pull-to-refresh list, ten per page. Pulling down reloads
 * from the first page, and pulling up appends the next page. Opening the screen also clears
 * notification 6, sets the app-wide system notice count to zero and posts a sticky count event.
 * The pull listeners set the shared paging fields before calling refreshData, and its callbacks
 * read the same fields to decide whether to replace or append rows.
 */
package com.nd.cosbox.activity;

import android.app.NotificationManager;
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
import com.nd.cosbox.business.GetCommunitySysMsgRequest;
import com.nd.cosbox.business.GetCommunitySysMsgRequest.PostParam;
import com.nd.cosbox.business.model.CommunitySysMsgList;
import com.nd.cosbox.business.model.CommunitySysMsgList.CommunitySysMsg;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager.NotifyMsgCount;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.Response.Listener;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区系统通知
 */
public class CommunitySysMsgAct extends BaseNetActivity implements
		OnItemClickListener {

	Context mCtx;
	TextView mTitle;
	List<CommunitySysMsg> msgs = new ArrayList<CommunitySysMsg>();
	CommonAdapter<CommunitySysMsg> msgAdapter;
	ImageLoader mImageLoader;
	DisplayImageOptions mDpOption;
	PullToRefreshListView listView;
	View tvNoData;
	// 当前页
	private int mCurrentPage = 1;
	/**
	 * Set when a page comes back empty. While it is set, a pull-up only shows a toast and closes
	 * the indicator, until a pull-down clears it.
	 */
	private boolean isEnd = false;
	/**
	 * While true, the next successful response replaces the list instead of appending to it. It is
	 * cleared only once the list holds rows, so an empty first page keeps replace mode on.
	 */
	private boolean isStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_sys_msg);
		mCtx = this;
		initView();
		initData();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancel(6);
		CosApp.getInstance().sysNoticeCount = 0;
		// The event is posted sticky, so EventBus keeps it and also delivers it to sticky
		// subscribers that register after this point.
		EventBus.getDefault().postSticky(new NotifyMsgCount());
	}

	private void initData() {
		msgAdapter = new CommonAdapter<CommunitySysMsgList.CommunitySysMsg>(
				mCtx, msgs, R.layout.item_community_sys_msg) {

			@Override
			public void convert(ViewHolder holder,
					CommunitySysMsg item) {
				TextView time = (TextView) holder.getView(R.id.time);
				TextView content = (TextView) holder.getView(R.id.content);
				time.setText(CommonUtils.format2HumanTime(
						CommunitySysMsgAct.this, item.time));
				content.setText(item.msg);
			}
		};
		listView.setAdapter(msgAdapter);
		// Nothing here calls refreshData directly. The first load starts a second after startup,
		// when the list is put into its refreshing state and goes through the refresh listener.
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
				.getString(R.string.community_sys_msg));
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
					// The page is advanced before the request because refreshData derives the
					// offset from it. The error callback steps it back.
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
		if (CosApp.getmTiebaUser() != null) {
			param.params.sid = CosApp.getmTiebaUser().getSid();
		} else {
			param.params.sid = CommonUtils.getUserId(this);
		}
		final int pageCount = 10;
		param.params.limit = pageCount + "";
		// Row offset of the page: page 1 gives start 0, and page 3 gives (3 - 1) * 10 = 20, each
		// with limit 10.
		param.params.start = (mCurrentPage - 1) * pageCount + "";
		GetCommunitySysMsgRequest req = new GetCommunitySysMsgRequest(
				new Listener<CommunitySysMsgList>() {
					@Override
					public void onResponse(CommunitySysMsgList response) {
						// Old rows are dropped only once a response arrives, so a failed pull-down
						// leaves the previous list on screen.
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
						if (!msgs.isEmpty()) {
							isStart = false;
							tvNoData.setVisibility(View.GONE);
						} else {
							tvNoData.setVisibility(View.VISIBLE);
						}
						// The indicator is closed a second later whatever the response held. The
						// error path does the same.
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
						// Page 1 is never decremented, so a failed first load cannot produce a
						// negative offset.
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
		// Every exit through finish, including the default back handling, returns RESULT_OK to the
		// caller.
		setResult(RESULT_OK);
		super.finish();
	}
}
