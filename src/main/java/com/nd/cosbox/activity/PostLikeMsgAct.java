/*
 * Shows a paged list of post messages fetched with GetPostMsgRequest (type "1") and opens the
 * matching post or user profile when a row or avatar is tapped. The pull-to-refresh listeners and
 * the request callbacks share mCurrentPage, isStart and isEnd. Pulling down resets to page 1, and
 * pulling up moves to the next page. refreshData turns the page into a start offset, and its
 * response either replaces or extends msgs before the adapter is notified. Opening the screen also
 * clears the stored like count and tells subscribers the count changed.
 */
package com.nd.cosbox.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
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
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.widget.PendantView;
import com.nd.cosbox.widget.ProTextView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PostLikeMsgAct extends BaseNetActivity implements AdapterView.OnItemClickListener{
	
	Context mCtx;
	ImageLoader mImageLoader;
	DisplayImageOptions mDpOption;
	
	List<PostMsgList.PostMsg> msgs = new ArrayList<PostMsgList.PostMsg>();
	CommonAdapter<PostMsgList.PostMsg> msgAdapter;
	
	TextView mTitle;
	
	PullToRefreshListView listView;
	View tvNoData;

	/**
	 * One-based page number; refreshData turns it into the request's start offset.
	 */
	private int mCurrentPage = 1;
	/**
	 * Set when a response brings no rows; blocks further pull-ups until a pull-down clears it.
	 */
	private boolean isEnd = false;
	/**
	 * While true, the next response clears msgs before adding rows. It turns false only once the
	 * list is non-empty, so an empty first result keeps it true.
	 */
	private boolean isStart = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_like_msg);
		
		mCtx = this;
		
		// initView must run first: it sets listView and mImageLoader, which initData and convert
		// use.
		initView();
		
		initData();

		NotificationManager notificationManager =
				(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Posted sticky, so subscribers that register later still receive the latest
		// NotifyMsgCount.
		notificationManager.cancel(9);
		CosApp.getInstance().likeCount = 0;
		EventBus.getDefault().postSticky(new EventBusManager.NotifyMsgCount());
	}
	
	private void initData() {
		msgAdapter = new CommonAdapter<PostMsgList.PostMsg>(this, msgs, R.layout.item_myreply) {
            
            @Override
            public void convert(ViewHolder holder,  final PostMsgList.PostMsg item) {
            	final PostMsgList.PostMsg reply = item;
        		// The avatar image lives inside a PendantView wrapper, so the image loader targets
        		// its inner head view.
        		CircleImageView icon = ((PendantView) holder.getView(R.id.myreply_icon)).getIvHead();
				mImageLoader.displayImage(reply.from_photourl,
						icon,
						CosApp.getDefaultImageOptions(R.drawable.default_icon));

				TextView author = holder.getView(R.id.myreply_nickname);
				author.setText(reply.from_username);

        		TextView time = holder.getView(R.id.myreply_time);
        		time.setText(reply.getDateLineStr(PostLikeMsgAct.this));
        		
        		ProTextView contentTextView = holder.getView(R.id.myreply_content);
        		
        		SpannableString ss = TiebaUtils.resolveSmiley(mContext, item.msg, 32);
        		// Rows are reused by the adapter, so the text is cleared explicitly when nothing
        		// resolves; otherwise an old row's content would stay visible.
        		if (ss != null && !ss.toString().equals("")) {
        			contentTextView.setText(CommonUtils.resolveUrl(mContext, ss.toString(), ss));
        			contentTextView.setMovementMethod(ProTextView.LocalLinkMovementMethod.getInstance());
				} else {
					contentTextView.setText("");
				}        		
        		
        		ProTextView orgpostORogrthread = holder.getView(R.id.myreply_orgpost);
        		ss = TiebaUtils.resolveSmiley(mContext, reply.orgcontent.content, 32);
        		
        		orgpostORogrthread.setText(ss);
        		
        		// The listener is set again on every bind, so a reused row opens the profile of
        		// its current item.
        		icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PostLikeMsgAct.this, OtherPersonActivity.class);
						intent.putExtra(MeFragment.UID, ""+item.from_uid);
						intent.putExtra(MeFragment.TITLE, item.from_username);
						startActivity(intent);
					}
				});
            }
            
        };

		

		listView.setAdapter(msgAdapter);

		// After one second the list enters its refreshing state. This is the only place the first
		// load starts.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.setRefreshing(true);
			}
		}, 1000);
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tvTitle);
		mTitle.setText(getResources().getString(R.string.post_like));
		setLeftButtonVisibility(View.VISIBLE);
		tvNoData = findViewById(R.id.tvNoData);
		
		listView = (PullToRefreshListView) findViewById(R.id.list);
		// BOTH enables the pull-down reload and the pull-up next-page gestures.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
					mCurrentPage += 1;
					refreshData();
				} else {
					CommonUI.toastMessage(mCtx, R.string.no_more);
					// No request is sent here, so the refresh indicator must be closed by hand,
					// after the same one-second delay the request callbacks use.
					Handler handler = new Handler();
		    		handler.postDelayed(new Runnable(){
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
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// position is offset by the pull-to-refresh header row
		PostMsgList.PostMsg model = msgs.get(position - 1);
		// The detail screen gets the original post's id and this message's sender, text and time.
		Intent intent = new Intent(this, ZhanduiPostDetailAct.class);
		intent.putExtra("id", ""+model.orgcontent.id);
		intent.putExtra("name", model.from_username);
		intent.putExtra("content", model.msg);
		intent.putExtra("time", model.add_time);
		startActivity(intent);
	}

	public void refreshData() {
		GetPostMsgRequest.PostParam param = new GetPostMsgRequest.PostParam();
		// Uses the forum user's sid when one is logged in, otherwise the locally stored user id.
		if (null != CosApp.getmTiebaUser()) {
			param.params.sid = CosApp.getmTiebaUser().getSid();
		} else {
			param.params.sid = CommonUtils.getUserId(this);
		}
		param.params.type = "1";
		int pageCount = 10;
		param.params.limit = "" + pageCount;

		// Example: page 3 with pageCount 10 gives start "20", limit "10".
		param.params.start = ""+(mCurrentPage - 1) * pageCount;

		GetPostMsgRequest request = new GetPostMsgRequest(
				new Response.Listener<PostMsgList>() {

					@Override
					public void onResponse(PostMsgList response) {
						if (isStart) {
							msgs.clear();
						}

						if (null != response.data && !response.data.isEmpty()) {
							msgs.addAll(response.data);
							// Rows are appended to msgs, so a pull-up keeps earlier pages and a
							// pull-down has already cleared them above.
							msgAdapter.setList(msgs);
						} else {
							isEnd = true;
							CommonUI.toastMessage(mCtx, R.string.no_more);
						}

						msgAdapter.notifyDataSetChanged();

						// The empty-state view tracks the whole list, not just this response.
						if (msgs.isEmpty()) {
							tvNoData.setVisibility(View.VISIBLE);
						} else {
							isStart = false;
							tvNoData.setVisibility(View.GONE);
						}
						Handler handler = new Handler();
			    		handler.postDelayed(new Runnable(){
							@Override
							public void run() {
								listView.onRefreshComplete();
							}
			    		}, 1000);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// The failed page is requested again on the next pull-up.
						if (mCurrentPage > 1) {
							// Example: a failure while loading page 3 sets the page back to 2, so
							// the next pull-up asks for page 3 again. Page 1 is never decremented.
							mCurrentPage -= 1;
						}
						Handler handler = new Handler();
			    		handler.postDelayed(new Runnable(){
							@Override
							public void run() {
								listView.onRefreshComplete();
							}
			    		}, 1000);
						
						CommonUI.toastVolleyError(mCtx, volleyError);
					}
				}, param);

		mRequestQuee.add(request);
	}
	
	@Override
	public void finish() {
	    // Every finish reports RESULT_OK, including a back press, so a caller waiting for a result
	    // always sees OK.
	    setResult(RESULT_OK);
	    super.finish();
	}

}
