/*
 * Shows one page-wise list of forum threads for a forum (tiebaType) and list type (type). Threads
 * load 20 per page through TiebaListRequest, using the logged-in user's sid. Pulling down reloads
 * from page 0; pulling up asks for the next page until a page comes back empty. mCurrentPage,
 * isEnd and isStart are shared between the refresh listener, the EventBus handlers and the
 * response callbacks. The fragment is subscribed to EventBus from inflateView until onDestroy. In
 * that time it reloads on demand, patches like, delete and reply changes into the list, scrolls to
 * the top on a double tap, and runs the voice-playback animation.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.TiebaDetailActivity;
import com.nd.cosbox.adapter.TiebaListAdapter;
import com.nd.cosbox.business.TiebaListRequest;
import com.nd.cosbox.business.model.Tieba;
import com.nd.cosbox.business.model.TiebaList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.LogUtils;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TiebaListFragment extends BaseNetFragment implements AdapterView.OnItemClickListener{

	public PullToRefreshListView mListView;

	TextView mTvTitle;

	TiebaListAdapter mAdapter;

	View mNoDataView;

	/**
	 * Zero-based page index; a failed request steps it back so the next pull-up retries the same
	 * page.
	 */
	private int mCurrentPage = 0;

	/**
	 * Set when a later page comes back empty; pull-up then only ends the refresh until a pull-down
	 * clears it.
	 */
	private boolean isEnd = false;

	/**
	 * Lets the first response through even when its data is empty, so the list is reset once;
	 * NotifyMoveToTop sets it again.
	 */
	private boolean isStart = true;
	
	List<Tieba> mTiebaList = new ArrayList<Tieba>();

	TiebaTypeFragment.TiebaType tiebaType;
	
	/**
	 * List type sent with each request; 1 unless the arguments say otherwise.
	 */
	int type = 1;
	
	/**帖子的刷新*/
	public void onEventMainThread(EventBusManager.NotifyFlesh event) {
		// Clearing first makes the next request start at offset 0.
		mTiebaList.clear();
		mCurrentPage = 0;
		refreshData();
	}

	/**语音播放状态变化时刷新列表*/
	public void onEventMainThread(EventBusManager.NotifyVoiceViewChange event){
		if(mAdapter != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
		}

	}
	
	/**帖子点赞、删除或评论数变化*/
	public void onEventMainThread(EventBusManager.NotifyTiebaList event) {
		updateLikeNum(event.tag, event.tid,event.likeNum);
	}
	
	/**双击事件*/
	public void onEventMainThread(EventBusManager.NotifyMoveToTop event) {
		// Switching to pull-from-start mode before setRefreshing routes the triggered refresh to
		// the pull-down path, which reloads page 0.
		mListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mCurrentPage = 0;
		isStart = true;
		mListView.setRefreshing(true);
		// Scrolls to row 0 with no offset over 500 ms.
		mListView.getRefreshableView().smoothScrollToPositionFromTop(0, 0, 500);
	}
	
	
	public void onEventMainThread(EventBusManager.NotifyVoicePlay event) {
		LogUtils.d("onEventMainThread----------------");
		mActivity.runOnUiThread(new EventRun(event));
		// Loops the voice icon's frame animation; the thread started below stops the looping when
		// playback ends.
		AnimationDrawable animationDrawable = (AnimationDrawable) event.imageView.getDrawable();
		animationDrawable.setOneShot(false);
		animationDrawable.start();
		animationRun run = new animationRun(event, animationDrawable);
		new Thread(run).start();
	}
	
	/**
	 * Sleeps 10 ms, then polls the player every 350 ms until its position returns to 0. It then
	 * makes the animation one-shot so it halts after the current cycle, and sets the still icon on
	 * the UI thread.
	 */
	class animationRun implements Runnable{
		EventBusManager.NotifyVoicePlay event ;
		AnimationDrawable animationDrawable;
		animationRun( EventBusManager.NotifyVoicePlay event, AnimationDrawable animationDrawable){
			this.event = event;
			this.animationDrawable = animationDrawable;
		}
		
		@Override
		public void run() {
			try {
				Thread.sleep(10);
				while(event.netVoicePlayer.getCurrentPosition() != 0){
					Thread.sleep(350);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			animationDrawable.setOneShot(true);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					event.imageView.setImageResource(R.drawable.voice_play_ing);
				}
			});
		}
	}
	
	class EventRun implements Runnable{
		EventBusManager.NotifyVoicePlay mEvent;
		
		public EventRun(EventBusManager.NotifyVoicePlay event){
			mEvent = event;
		}
		
		@Override
		public void run() {
			LogUtils.d("EventRun  run----------------");
			// Integer division truncates: an alltime of 12500 shows as 12".
			mEvent.textView.setText(mEvent.alltime / 1000 + "\"");
			mEvent.textView.setVisibility(View.VISIBLE);
			mEvent.progressBar.setVisibility(View.INVISIBLE);
			mEvent.imageView.setImageResource(R.drawable.voice_playing);
			// Resource 0 clears the icon's background.
			mEvent.imageView.setBackgroundResource(0);
		}
	}
	
	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.tieba_hot_list, null);
		// tiebaType must be supplied, since refreshData reads its fid; without arguments type
		// stays 1.
		if (getArguments() != null) {
			type = getArguments().getInt("typeid");
			tiebaType = (TiebaTypeFragment.TiebaType) getArguments().getSerializable("type");
		}
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.tieba_list);
		mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
		mNoDataView = CommonUI.getCommonNoDataView(mActivity, getString(R.string.no_tieba_digest));
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		initView();
		setData();
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAdapter != null) {
			mAdapter.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdapter != null) {
			mAdapter.onStop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView(){
		mListView.setOnItemClickListener(this);
		// BOTH enables pull-down refresh and pull-up paging.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mCurrentPage = 0;
				isEnd = false;
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(!isEnd){
					mCurrentPage++;
					refreshData();
				}else{
					// At the end of the list no request is sent; the spinner is still closed after
					// 1 s.
					new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				}, 1000);
				}
			}
			
		});
	}
	
	@Override
	public void setData() {
		super.setData();
		mAdapter = new TiebaListAdapter(mActivity, mTiebaList,R.layout.item_tieba, true);
		mListView.setAdapter(mAdapter);
		// After 1 s, shows the refresh header and starts the first load.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setRefreshing(true);
			}
		}, 1000);
	}

	private void refreshData() {
		TiebaListRequest.PostParam postParam = new TiebaListRequest.PostParam();
		// Offset is page times 20 once items exist, else 0: page 2 with items gives 40, and after
		// a clear it gives 0.
		postParam.params.start = mTiebaList.size() > 0 ? mCurrentPage * 20:0;
		// Without a logged-in forum user no request is made; the user is told and the spinner
		// closes.
		if(CosApp.getmTiebaUser() == null){
			CommonUI.toastMessage(CosApp.mCtx, R.string.notconnect);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
				}
			}, 1000);
		}else{
			postParam.params.type = type;
			postParam.params.fid = tiebaType.fid;
			postParam.params.sid = CosApp.getmTiebaUser()
					.getSid();
			TiebaListRequest mDigestTiebaRequest = new TiebaListRequest(
					new Response.Listener<TiebaList>() {

						@Override
						public void onResponse(TiebaList response) {
							// A null or empty page after the first response marks the end instead
							// of changing the list.
							if ((response.getData() != null)
									&& (response.getData().size() != 0 || isStart)) {
								isStart = false;
								if (mCurrentPage == 0) {
									// Page 0 replaces the list with the response's list object.
									mTiebaList = response.getData();
								} else {
									// Drops from the new page any thread whose tid is already
									// shown before appending it.
									for (int i = 0; i < mTiebaList.size(); i++) {

										for (int j = 0; j < response
												.getData().size(); j++) {
											if (mTiebaList.get(i)
													.getTid()
													.equals(response.getData()
															.get(j).getTid())) {
												response.getData().remove(j);
											}
										}

									}
									mTiebaList.addAll(response.getData());
								}
								mAdapter.setList(mTiebaList);
							} else {
								isEnd = true;
							}
							// Shows the no-digest view only when nothing is listed.
							if (mTiebaList.isEmpty()) {
								mListView.setEmptyView(mNoDataView);
							} else {
								mListView.removeView(mNoDataView);
							}
							new Handler().postDelayed(
									new Runnable() {
										@Override
										public void run() {
											mListView
													.onRefreshComplete();
										}
									}, 1000);

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (mCurrentPage > 0) {
								// Undoes the increment from pull-up so the page is requested
								// again.
								mCurrentPage--;
							}
							CommonUI.toastVolleyError(mActivity, error);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mListView.onRefreshComplete();
								}
							}, 1000);
						}
					}, postParam);
			mRequestQuee.add(mDigestTiebaRequest);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mActivity, TiebaDetailActivity.class);
			// Positions count the list's header row, so position 1 maps to item 0.
			if(mTiebaList.size() < position){
				CommonUI.toastMessage(mActivity, R.string.no_tieba_found);
			}else{
				intent.putExtra("tieba", mTiebaList.get(position - 1));
				mActivity.startActivity(intent);
			}
	}
	/**
	 * Finds the thread with the given tid and applies the change named by tag. A like tag sets the
	 * recommend count, a delete tag removes the thread, and a comment tag sets the reply count
	 * from likeNum. Each branch breaks at once, which is needed after the remove: iterating on
	 * would throw ConcurrentModificationException.
	 */
	private void updateLikeNum(String tag,String tid,String likeNum){
		for (Tieba tieba : mTiebaList) {
			if (tieba.getTid().equals(tid)) {
				if (mActivity.getResources().getString(R.string.dianzan_tag).equals(tag)) {
					tieba.setRecommend_add(likeNum);
					break;
				}else if(mActivity.getResources().getString(R.string.deletetieba_tag).equals(tag)){
					mTiebaList.remove(tieba);
					break;
				}else if(mActivity.getResources().getString(R.string.comment_tag).equals(tag)){
					tieba.setReplies(likeNum);
					break;
				}
			}
		}
		// Passes the list again and redraws, so both edits and removals show.
		mAdapter.setList(mTiebaList);
		mAdapter.notifyDataSetChanged();
	}
}
