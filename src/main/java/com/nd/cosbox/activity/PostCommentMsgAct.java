/*
 * Lists the current user's "type 2" post messages, which are replies to the user, as a
 * pull-to-refresh list paged ten at a time through GetPostMsgRequest. Paging works the same way as
 * in the other message screen. Pull-down resets the page to 1 and marks the next response as a
 * replacement. Pull-up asks for the next page unless an empty page has already set isEnd. Failed
 * requests roll the page counter back. Each row shows the sender, the reply text with smileys and
 * links resolved, and the original content being replied to. Tapping a row opens the detail screen
 * for that original content.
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

public class PostCommentMsgAct extends BaseNetActivity implements AdapterView.OnItemClickListener{
	
	TextView mTitle;
	PullToRefreshListView listView;

	View tvNoData;

	CommonAdapter<PostMsgList.PostMsg> msgAdapter;
	/**
	 * The adapter holds this same list instance, so responses are merged into it in place before
	 * notifyDataSetChanged.
	 */
	List<PostMsgList.PostMsg> msgs = new ArrayList<PostMsgList.PostMsg>();
	private int mCurrentPage = 1;
	/**
	 * Set true by a null or empty page; it blocks further pull-up requests until the next
	 * pull-down.
	 */
	private boolean isEnd = false;
	/**
	 * True until a response leaves the list non-empty; while true, the next response replaces the
	 * list instead of appending.
	 */
	private boolean isStart = true;
	Context mCtx;
	
	/**头像相关--start*/
	ImageLoader mImageLoader;
    DisplayImageOptions mDpOption;//图片下载设置
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_comment_msg);
		mCtx = this;
		initView();
		initData();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(2);
		// After cancelling notification 2, this resets the comment counter and posts a sticky
		// NotifyMsgCount event, so badge listeners, even ones registered later, pick up the new
		// count.
		CosApp.getInstance().commentCount = 0;
		EventBus.getDefault().postSticky(new EventBusManager.NotifyMsgCount());
	}
	
	private void initData(){
		msgAdapter = new CommonAdapter<PostMsgList.PostMsg>(this,msgs,R.layout.item_myreply) {

			@Override
			public void convert(ViewHolder holder, final PostMsgList.PostMsg reply) {
				// The avatar view is a PendantView; the image goes into its inner circular head
				// view, with default_icon as the fallback picture.
				CircleImageView icon = ((PendantView) holder.getView(R.id.myreply_icon)).getIvHead();
				mImageLoader.displayImage(reply.from_photourl, icon,CosApp.getDefaultImageOptions(R.drawable.default_icon));
				TextView author = holder.getView(R.id.myreply_nickname);
				author.setText(reply.from_username);
				TextView time =  holder.getView(R.id.myreply_time);
				time.setText(reply.getDateLineStr(PostCommentMsgAct.this));
				ProTextView contentTextView = holder.getView(R.id.myreply_content);
				SpannableString ss = TiebaUtils.resolveSmiley(
						mContext, reply.msg, 32);
				// If smiley resolving gives null or empty text, the field is cleared explicitly; a
				// recycled row would otherwise keep the previous message.
				if (ss == null|| ss.toString().equals("")) {
					contentTextView.setText("");
				} else {
					// Links are resolved on top of the smiley spans, and the movement method is
					// what makes those link spans respond to taps.
					contentTextView.setText(CommonUtils.resolveUrl(
							mContext, ss.toString(), ss));
					contentTextView
							.setMovementMethod(ProTextView.LocalLinkMovementMethod
									.getInstance());
				}
				
				ProTextView  orgpostORogrthread = holder.getView(R.id.myreply_orgpost);
				// The quoted original content gets a fixed prefix and goes through the same smiley
				// resolver, but it is not link-resolved.
				ss = TiebaUtils.resolveSmiley(
						mContext, "回复我: " + reply.orgcontent.content, 32);
				orgpostORogrthread.setText(ss);
				
				// Only the avatar opens the sender's profile; a tap elsewhere on the row reaches
				// onItemClick instead.
				icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mCtx, OtherPersonActivity.class);
						intent.putExtra(MeFragment.UID, reply.from_uid+"");
						intent.putExtra(MeFragment.TITLE, reply.from_username);
						startActivity(intent);
					}
				});
				
			}
		};
		listView.setAdapter(msgAdapter);
		// After a one-second delay the list enters its refreshing state; the library then fires
		// the pull-down callback, which loads page 1.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.setRefreshing(true);
			}
		}, 1000);
	}
	
	private void initView() {
		mTitle = (TextView) findViewById(R.id.tvTitle);
		mTitle.setText(getResources().getString(R.string.post_comment));
		setLeftButtonVisibility(View.VISIBLE);
		tvNoData = findViewById(R.id.tvNoData);
		listView = (PullToRefreshListView) findViewById(R.id.list);
		// With BOTH, pull-down reloads and pull-up pages forward, and OnRefreshListener2 separates
		// the two.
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
					// Nothing is requested here, so the indicator is closed by hand after the same
					// one-second delay used elsewhere.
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
		// The pull-to-refresh list puts a header row before the data, so position 1 maps to msgs
		// index 0.
		PostMsgList.PostMsg model = msgs.get(position-1);
		Intent intent = new Intent(this,ZhanduiPostDetailAct.class);
		// The detail screen is keyed by the id of the original content that was replied to, not by
		// this message; the reply's author, text and time go along as extras.
		intent.putExtra("id", model.orgcontent.id+"");
		intent.putExtra("name", model.from_username);
		intent.putExtra("content", model.msg);
		intent.putExtra("time", model.add_time);
		startActivity(intent);
	}
	
	public void refreshData() {
		GetPostMsgRequest.PostParam param = new GetPostMsgRequest.PostParam();

		if (CosApp.getmTiebaUser() != null)
			param.params.sid = CosApp.getmTiebaUser().getSid();
		else {
			param.params.sid = CommonUtils.getUserId(this);
		}
		param.params.type = "2";
		int pageCount = 10;
		param.params.limit = pageCount + "";

		// Example: mCurrentPage 2 gives start "10" with limit "10", so the second ten messages are
		// requested.
		param.params.start = ((mCurrentPage - 1) * pageCount) + "";
		GetPostMsgRequest request = new GetPostMsgRequest(
				new Response.Listener<PostMsgList>() {

					@Override
					public void onResponse(PostMsgList response) {

						// Clearing happens only after a response arrives, so the rows already
						// shown stay on screen during a reload.
						if (isStart)
							msgs.clear();
						if (response.data != null && !response.data.isEmpty()) {
							msgs.addAll(response.data);
							msgAdapter.setList(msgs);
						} else {
							isEnd = true;
							CommonUI.toastMessage(mCtx, R.string.no_more);
						}
						msgAdapter.notifyDataSetChanged();

						// The list size, not the size of the last page, decides whether the
						// no-data view shows; an empty later page keeps earlier rows visible.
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
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed page-N request moves back to N-1 so the next pull-up retries
						// page N; page 1 stays at 1.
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
		// Every exit returns RESULT_OK to a caller that started this screen for a result.
		setResult(RESULT_OK);
		super.finish();
	}
}
