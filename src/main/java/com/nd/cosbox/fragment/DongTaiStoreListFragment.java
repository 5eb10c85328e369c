/*
 * Shows a paged pull-to-refresh list of the user's collected tweets as PraiserModel items, fetched
 * through TweetRequest.getCollections with an offset of mCurrentPage * mPageCount. A long press
 * asks for confirmation and then sends a dealCollect request with op type 2 for that tweet.
 * DealFavListener removes the item only if the reply's collect status is 0, and a tap opens the
 * tweet's detail page. A NotifyDongTaiStore event only sets mIsFresh, so the reload waits for the
 * next onResume. A CloseVoicePlayer installed into MyStoreMainActivity.mPageChange2 pauses the
 * adapter when the page changes.
 */
package com.nd.cosbox.fragment;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.MyStoreMainActivity;
import com.nd.cosbox.activity.TweetDetailActivity;
import com.nd.cosbox.adapter.TweetStoreAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.TweetRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.PraiserModel;
import com.nd.cosbox.business.graph.model.TweetList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态收藏列表
 */
public class DongTaiStoreListFragment extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener {
	private int order = 0;
	/**
	 * Set by NotifyDongTaiStore and cleared in onResume after reset(), so several events before
	 * one resume cause a single reload.
	 */
	private boolean mIsFresh = false;

	/**
	 * Holds the item a delete request was sent for. Every answer closes the loading dialog; only a
	 * collect status 0 removes it from mList, anything else leaves the list unchanged.
	 */
	class DealFavListener implements RequestHandler<TweetList> {

		PraiserModel store;

		DealFavListener(PraiserModel store) {
			this.store = store;
		}

		@Override
		public void onResponse(TweetList response) {
			CommonUI.MissLoadingDialog();
			if (response.collect != null && response.collect.getStatus() == 0) {
				mList.remove(store);
				mAdapter.notifyDataSetChanged();
				CommonUI.toastMessage(mActivity, R.string.cancel_store_success);
			}

		}

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.MissLoadingDialog();
			CommonUI.toastMessage(mActivity, error.getMessage());
		}
	}

	// ///////////////////Event bus//////////////////////////////
	@SuppressWarnings({ "unused", "UnusedDeclaration" })
	public void onEventMainThread(EventBusManager.NotifyVoiceViewChange notifyTiebaEvent) {
		if (mAdapter != null) {
			// onEventMainThread already runs on the main thread, so Activity.runOnUiThread runs
			// the Runnable at once rather than posting it.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@SuppressWarnings({ "unused", "UnusedDeclaration" })
	public void onEventMainThread(EventBusManager.NotifyDongTaiStore notifyStore) {
		mIsFresh = true;
	}

	/**
	 * 初始化界面View
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected View inflateView(LayoutInflater savedInstanceState) {
		View view = savedInstanceState.inflate(R.layout.tieba_store_list, null);
		EventBus.getDefault().register(this);
		// A static field on the activity holds the listener, so the most recently inflated
		// instance receives page-change calls.
		MyStoreMainActivity.mPageChange2 = new CloseVoicePlayer();
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAdapter != null) {
			// The cast holds because getAdapter always creates a TweetStoreAdapter.
			TweetStoreAdapter stroeAdapter = (TweetStoreAdapter) mAdapter;
			stroeAdapter.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdapter != null) {
			TweetStoreAdapter stroeAdapter = (TweetStoreAdapter) mAdapter;
			stroeAdapter.onStop();
		}
		// Reloads only if a NotifyDongTaiStore arrived since the last resume. Clearing the flag
		// afterwards stops the next resume from reloading again.
		if (mIsFresh) {
			reset();
			mIsFresh = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initProperties() {
		super.initProperties();
		// The cache key is per user, so CosApp.getmTiebaUser() must be non-null when properties
		// are set up.
		mCacheKey = "DongtaiTiebaStore_list" + CosApp.getmTiebaUser().getUid();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initViews() {
		super.initViews();
		mNoDataView = CommonUI.getCommonNoDataView(mActivity, getString(R.string.no_data_store));
		// Short taps go to onItemClick. Long taps need the inner ListView, reached through
		// getRefreshableView.
		mListView.setOnItemClickListener(this);
		((ListView) (mListView.getRefreshableView())).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {

				final CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
				builder.setMessage(mActivity.getResources().getString(R.string.confirm_to_delete));
				builder.setPositiveButton(mActivity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						CommonUI.LoadingDialog(mActivity);
						// parent.getAdapter() includes the header row, so position needs no
						// minus-one offset here, unlike onItemClick.
						// 动态收藏由动态接口取消（opType 2，同动态详情页）
						PraiserModel model = (PraiserModel) parent.getAdapter().getItem(position);
						// Each request gets its own listener, so the reply removes the same model
						// object that was long-pressed.
						DealFavListener mlistener = new DealFavListener(model);
						TweetRequest request = new TweetRequest(mlistener, TweetRequest.dealCollect(model.getTweet().getId(), 2));
						mRequestQuee.add(request);
					}
				});
				builder.setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				// Returning true consumes the long press, so onItemClick does not also fire for
				// it.
				return true;
			}
		});
	}

	/**
	 * 获取缓存的数据
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected ArrayList getCacheList() {
		String cacheStr = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
		Gson gson = new Gson();
		Type listType = new TypeToken<List<PraiserModel>>() {
		}.getType();
		// As with other cached lists, a missing cache string makes Gson return null instead of a
		// list.
		return gson.fromJson(cacheStr, listType);
	}

	/**
	 * 生成不同的Request对象，供刷新和加载更多使用
	 * 
	 * @param id
	 * @return
	 */
	@Override
	protected Request<?> genRequest(String... id) {
		// With mCurrentPage 1 and mPageCount 10 the request asks for 10 items starting at offset
		// 10.
		Request<?> storeRequest = new TweetRequest(this, TweetRequest.getCollections(mCurrentPage * mPageCount, mPageCount));
		return storeRequest;
	}

	/**
	 * 返回适配器实现
	 * 
	 * @return
	 */
	@Override
	protected BaseListAdapter getAdapter() {
		TweetStoreAdapter baseListAdapter = new TweetStoreAdapter(mActivity);
		return baseListAdapter;
	}

	@Override
	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) (mView.findViewById(R.id.mystore_list));
	}

	/**
	 * Pauses the adapter when the activity switches pages, the same adapter call made in onPause.
	 */
	class CloseVoicePlayer implements MyStoreMainActivity.PageChange {

		@Override
		public void onPageChange() {
			if (mAdapter != null) {
				TweetStoreAdapter stroeAdapter = (TweetStoreAdapter) mAdapter;
				stroeAdapter.onPause();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// HeaderViewListAdapter reports id -1 for header rows, so header taps are skipped. A tap
		// at position 1 maps to mList.get(0).
		if (id > -1) {
			// index 减1 对应HeaderView
			PraiserModel model = (PraiserModel) mList.get(position - 1);
			if (model != null && model.getTweet() != null)
				TweetDetailActivity.startActivity(mActivity, model.getTweet().getId());
		}
	}

}
