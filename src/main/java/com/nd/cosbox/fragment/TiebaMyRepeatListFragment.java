/*
 * Shows the signed-in user's own posts in a pull-to-refresh list that can page in both directions.
 * The list first fills from the request's cache, then a refresh starts one second later. Each
 * refresh asks the server for 20 posts at a time, starting from an offset worked out from
 * mCurrentPage. The fields isStart, isEnd, isFirst_no_net and isFirst_no_data are shared by the
 * pull listeners, the event handlers and the response callbacks. Together they decide whether a
 * response replaces the list or appends to it, and when the empty view or the "no more" toast is
 * shown.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.TiebaDetailActivity;
import com.nd.cosbox.adapter.TiebaListAdapter;
import com.nd.cosbox.business.TiebaMyRepeatListRequest;
import com.nd.cosbox.business.model.Tieba;
import com.nd.cosbox.business.model.TiebaList;
import com.nd.cosbox.common.CommonAdapter;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragmentActivity;
import com.nd.thirdlibs.ndvolley.NoConnectionError;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子
 */
public class TiebaMyRepeatListFragment extends BaseNetFragmentActivity implements AdapterView.OnItemClickListener {

	PullToRefreshListView mListView;
	/**
	 * Page index for the next request; one page is 20 posts.
	 */
	private int mCurrentPage = 0;
	/**
	 * isStart means the next successful response replaces the list instead of appending to it.
	 * isEnd stops pull-up paging until a pull-down resets it.
	 */
	private boolean isEnd = false,isStart = true;
	CommonAdapter mAdapter;
	List<Tieba> mTiebaList = new ArrayList<Tieba>();

	TextView mTvTitle;
	ImageButton btnBack;
	private View headerRl;
	private boolean isFirst_no_net = true,isFirst_no_data = true;  //第一次网络请求失败和请求成功返回没数据

	/**
	 * Redraws the rows when a voice view changes elsewhere, so playback state shown in the list
	 * stays current.
	 */
	public void onEventMainThread(EventBusManager.NotifyVoiceViewChange event) {
		if (mAdapter != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					mAdapter.notifyDataSetChanged();					
				}
			});
		}
	}

	/**
	 * Restarts from the first page when another screen asks for a refresh; isEnd is left as it is.
	 */
	public void onEventMainThread(EventBusManager.NotifyFlesh event)
	{
		isStart = true;
		mCurrentPage = 0;
		isFirst_no_data = true;
		refreshData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myrepeat_list);
		mListView = (PullToRefreshListView) findViewById(R.id.tieba_list);
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		// The gradient runs vertically from y=0 to y=40 px and clamps to the end colours below
		// that.
		LinearGradient shader = new LinearGradient(0, 0, 0, 40.0F, 0xFFF9E65E, 0xFFDCA216,
				Shader.TileMode.CLAMP);
		mTvTitle.getPaint().setShader(shader);
		btnBack = (ImageButton) super.findViewById(R.id.btnBack);
		mTvTitle.setText(R.string.base_my_topic);
		CommonUI.setTextShadowBg(mTvTitle);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		// Registration here is paired with the unregister in onDestroy, so events stop arriving
		// after the screen is gone.
		EventBus.getDefault().register(this);
		initView();
		setData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}


	private void initView() {
		headerRl = CommonUI.getCommonNoDataView(mActivity, getString(R.string.nodata3));
		
		mListView.setOnItemClickListener(this);
		// BOTH enables pull-down to reload and pull-up to load the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mCurrentPage = 0;
				isEnd = false;
				isStart = true;
				refreshData();
			}

			// 加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// When paging has ended, no request is made, but the refresh indicator still has
				// to be dismissed. It is cleared after a one-second delay.
				if (!isEnd) {
					mCurrentPage++;
					refreshData();
				} else {
					CommonUI.toastMessage(mActivity, R.string.no_more);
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
		// The adapter is bound to mTiebaList, so later responses change that same list in place.
		mAdapter = new TiebaListAdapter(mActivity, mTiebaList, R.layout.item_tieba, false);
		mListView.setAdapter(mAdapter);
		// Cached posts appear at once. Because isStart is still true, the first network response
		// clears and replaces them.
		TiebaList cacheList = TiebaMyRepeatListRequest.getCacheList(mActivity);
		if (cacheList != null) {
			ArrayList<Tieba> tiebas = cacheList.getData();
			if (tiebas != null)
				mTiebaList.addAll(tiebas);
			mAdapter.setList(mTiebaList);
		}
		
		// Starting the refresh programmatically fires the pull-down listener, which loads page 0.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setRefreshing(true);
			}
		}, 1000);

	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		TiebaMyRepeatListRequest.PostParam param = new TiebaMyRepeatListRequest.PostParam();
		// With an empty list the offset is forced to 0. For example, page 2 with 5 posts gives
		// start 40, while page 2 with no posts gives 0.
		param.params.start = mTiebaList.size() > 0 ? mCurrentPage * 20 : 0;
		// Without a signed-in user there is no sid, so no request is sent and only a toast
		// appears.
		if (CosApp.getmTiebaUser() == null) {
			CommonUI.toastMessage(CosApp.mCtx, R.string.notconnect);
		} else {
			param.params.sid = CosApp.getmTiebaUser().getSid();
			TiebaMyRepeatListRequest request = new TiebaMyRepeatListRequest(new Response.Listener<TiebaList>() {

				@Override
				public void onResponse(TiebaList response) {
					// Null data always ends paging. An empty list ends it only after the first
					// page; an empty first page falls to the else branch, which clears the list
					// and leaves it empty.
					if (response.getData() == null || (response.getData().size() == 0 && !isStart) )				//开始就加载不到数据也显示
					{
						isEnd = true;
						if (isStart && isFirst_no_data){
							mTiebaList.clear();
							isFirst_no_data = false;
							mListView.setEmptyView(headerRl);
						}
						else
							CommonUI.toastMessage(mActivity, R.string.no_more);

					} else {
						// The no-data view is removed both as a direct child and as a header of
						// the inner list, since the error path adds it as a header.
						mListView.removeView(headerRl);
						mListView.getRefreshableView().removeHeaderView(headerRl);
						if (isStart)
							mTiebaList.clear();
						// A success re-arms both "first time" flags, so the next failure or empty
						// result shows its view again.
						isFirst_no_net = true;			//用于网络再次恢复正常时
						isFirst_no_data = true;
						isStart = false;	
						mTiebaList.addAll(response.getData());
						mAdapter.setList(mTiebaList);
					}
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					}, 1000);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Steps the page back so the next pull-up retries the page that failed.
					if (mCurrentPage > 0)
						mCurrentPage--;
					// Only the first connection failure in a row swaps in the no-data header and
					// empties the list; later ones just toast.
					if ((error instanceof NoConnectionError) && isFirst_no_net) {		//第一次网络请求失败时
						isFirst_no_net = false;
						headerRl.setVisibility(View.VISIBLE);
						mListView.getRefreshableView().addHeaderView(headerRl);	
						mTiebaList.clear();
					}
					CommonUI.toastVolleyError(mActivity, error);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					}, 1000);
				}
			}, param);

			mRequestQuee.add(request);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows report id -1. Real rows sit one position after the pull-to-refresh header,
		// hence position - 1.
		if (id > -1) {
			Intent intent = new Intent(mActivity, TiebaDetailActivity.class);
			intent.putExtra("tieba", (Tieba) mTiebaList.get(position - 1));
			mActivity.startActivity(intent);
		}
	}

}
