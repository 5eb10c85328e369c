/*
 * Shows the current user's "type 3" post messages in a pull-to-refresh list, loaded ten at a time
 * through GetPostMsgRequest. The adapter is set up first. A second later a refresh is started in
 * code, so the first page arrives through the same pull-down listener as a manual pull. Pull-down
 * resets paging and reloads page 1. Pull-up moves to the next page until an empty page sets isEnd.
 * Each response writes into the shared msgs list that the adapter renders, and the no-data view is
 * shown or hidden from that list's size.
 */
package com.nd.cosbox.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.GetPostMsgRequest;
import com.nd.cosbox.business.model.PostMsgList;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ViewHolder;
import com.nd.cosbox.fragment.MeFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PostAtmeMsgAct extends BaseNetActivity implements AdapterView.OnItemClickListener{
	
	TextView mTitle;
	PullToRefreshListView listView;

	View tvNoData;

	CommonAdapter<PostMsgList.PostMsg> msgAdapter;
	/**
	 * The same list instance is handed to the adapter, so refreshData's response handler changes
	 * it in place and then only needs to notify the adapter.
	 */
	List<PostMsgList.PostMsg> msgs = new ArrayList<PostMsgList.PostMsg>();
	/**
	 * One-based page number; refreshData turns it into a start offset of (page - 1) * 10.
	 */
	private int mCurrentPage = 1;
	/**
	 * Set once a page comes back null or empty; pull-up then only shows a toast until a pull-down
	 * clears it.
	 */
	private boolean isEnd = false;
	/**
	 * While true, the next successful response replaces the list instead of appending to it; it is
	 * cleared only after the list holds at least one message.
	 */
	private boolean isStart = true;
	Context mCtx;
	
	/**头像相关--start*/
	ImageLoader mImageLoader;
    DisplayImageOptions mDpOption;//图片下载设置
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_atme_msg);
		mCtx = this;
		initView();
		initData();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(1);
		// Along with cancelling notification 1 just above, this zeroes the unread counter and
		// posts a sticky NotifyMsgCount event, so subscribers that register later still receive it
		// and can redraw their counts.
		CosApp.getInstance().postAtmeCount = 0;
		EventBus.getDefault().postSticky(new EventBusManager.NotifyMsgCount());
	}
	
	private void initData(){
		msgAdapter = new CommonAdapter<PostMsgList.PostMsg>(mCtx,msgs,R.layout.item_post_atme_msg) {

			@Override
			public void convert(ViewHolder holder, final PostMsgList.PostMsg item) {
				ImageView icon = holder.getView(R.id.icon);
				TextView name = holder.getView(R.id.name);
				TextView time = holder.getView(R.id.time);
				TextView content = holder.getView(R.id.content);
				// Each row loads the sender's avatar and shows name, human-readable time and
				// message text.
				mImageLoader.displayImage(item.from_photourl, icon,mDpOption);
				name.setText(item.from_username);
				time.setText(CommonUtils.format2HumanTime(mCtx,item.add_time));
				content.setText(item.msg);
				
				// Tapping the avatar opens the sender's profile, passing the uid as a string and
				// the name as the title.
				icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mCtx, OtherPersonActivity.class);
						intent.putExtra(MeFragment.UID, item.from_uid+"");
						intent.putExtra(MeFragment.TITLE, item.from_username);
						startActivity(intent);
					}
				});
				
			}
		};
		listView.setAdapter(msgAdapter);
		// The delay lets the view settle before the refresh state is entered; the library then
		// calls the refresh listener, which loads page 1.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.setRefreshing(true);
			}
		}, 1000);
	}
	
	private void initView() {
		mTitle = (TextView) findViewById(R.id.tvTitle);
		mTitle.setText(getResources().getString(R.string.post_atme));
		setLeftButtonVisibility(View.VISIBLE);
		tvNoData = findViewById(R.id.tvNoData);
		listView = (PullToRefreshListView) findViewById(R.id.list);
		// BOTH turns on both pull-down (reload) and pull-up (next page), which OnRefreshListener2
		// reports as separate callbacks.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isStart = true;
				mCurrentPage = 1;
				isEnd = false;
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(!isEnd){
					mCurrentPage++;
					refreshData();
				}else{
					CommonUI.toastMessage(mCtx, R.string.no_more);
					// No request is sent here, so the indicator has to be closed by hand;
					// otherwise the footer would stay in its refreshing state.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	public void refreshData() {
		GetPostMsgRequest.PostParam param = new GetPostMsgRequest.PostParam();

		if (CosApp.getmTiebaUser() != null)
			param.params.sid = CosApp.getmTiebaUser().getSid();
		else {
			param.params.sid = CommonUtils.getUserId(this);
		}
		param.params.type = "3";
		int pageCount = 10;
		param.params.limit = pageCount + "";

		// Example: page 3 gives start "20" and limit "10", which requests the 21st to 30th
		// messages.
		param.params.start = ((mCurrentPage - 1) * pageCount) + "";
		GetPostMsgRequest request = new GetPostMsgRequest(
				new Response.Listener<PostMsgList>() {

					@Override
					public void onResponse(PostMsgList response) {

						// The list is cleared only once the response arrives, so the old rows stay
						// visible while a reload is in flight.
						if (isStart)
							msgs.clear();
						// An empty page on the very first load also shows the no-more toast, and
						// the no-data view is shown below.
						if (response.data != null && !response.data.isEmpty()) {
							msgs.addAll(response.data);
							msgAdapter.setList(msgs);
						} else {
							isEnd = true;
							CommonUI.toastMessage(mCtx, R.string.no_more);
						}
						msgAdapter.notifyDataSetChanged();

						if (!msgs.isEmpty()) {
							isStart = false;
							tvNoData.setVisibility(View.GONE);
						} else {

							tvNoData.setVisibility(View.VISIBLE);

						}
						// onRefreshComplete is posted with the same one-second delay on every
						// path, so the indicator stays up for at least that long.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								listView.onRefreshComplete();
							}
						}, 1000);

					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Rolls back the page counter so the next pull-up asks for the failed page
						// again; for example, if page 3 fails the counter returns to 2. Page 1 is
						// never decremented.
						if (mCurrentPage > 1)
							mCurrentPage--;
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								listView.onRefreshComplete();
							}
						}, 1000);
						CommonUI.toastVolleyError(mCtx, error);
					}
				}, param);
		mRequestQuee.add(request);

	}
	@Override
	public void finish() {
		// Every exit reports RESULT_OK, so a caller that started this screen for a result can
		// refresh its unread counts.
		setResult(RESULT_OK);
		super.finish();
	}
}
