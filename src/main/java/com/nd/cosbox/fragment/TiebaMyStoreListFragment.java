/*
 * Shows the signed-in user's favourite posts as one page of a store screen. Paging, caching and
 * the response handling come from PullToRefreshNetListFragment, which this class feeds with a
 * request, an adapter, a list view and a per-user cache key. A long press asks for confirmation
 * and then sends a delete-favourite request. DealFavListener drops the item from mList when the
 * server answers code "0". A NotifyTiebaStore event only sets mIsFresh, and the list reloads on
 * the next onResume. Voice playback in the adapter is paused on onPause and when the host activity
 * changes page.
 */
package com.nd.cosbox.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.MyStoreMainActivity;
import com.nd.cosbox.activity.TiebaDetailActivity;
import com.nd.cosbox.adapter.TiebaMyStoreAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.TiebaDeleteFavRequest;
import com.nd.cosbox.business.TiebaStoreRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.MyStoreModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.business.model.Tieba;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TiebaMyStoreListFragment extends PullToRefreshNetListFragment implements AdapterView.OnItemClickListener {
	TextView mTvTitle;
	ImageButton btnBack;
	/**
	 * Set by the store-change event and consumed once in onResume, so a reload waits until the
	 * fragment is visible again.
	 */
	private boolean mIsFresh = false;

	public void onEventMainThread(EventBusManager.NotifyTiebaStore event) {
		mIsFresh = true;
	}

	public void onEventMainThread(EventBusManager.NotifyVoiceViewChangeForTieba event) {
		if (mAdapter != null)
		{
			// Notifies the adapter so rows redraw after voice playback state changes.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					mAdapter.notifyDataSetChanged();					
				}
			});
		}
	}
	
	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.tieba_store_list, null);
		// Registration happens at inflation and is undone in onDestroy.
		EventBus.getDefault().register(this);
		// Hands the host activity a hook that it can call on page switches to pause this list's
		// audio.
		MyStoreMainActivity.mPageChange2 = new CloseVoicePlayer();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mNoDataView = CommonUI.getCommonNoDataView(mActivity, getString(R.string.no_data_store)); 
		mListView.setOnItemClickListener(this);
		ListView gridView = mListView.getRefreshableView();
		
		// The listener sits on the inner ListView, so the position indexes the parent's adapter,
		// headers included. getItem(position) therefore needs no -1 shift.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
				// 提示删除
				CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
				builder.setMessage(mActivity.getResources().getString(R.string.confirm_to_delete));
				builder.setPositiveButton(mActivity.getResources().getString(R.string.confirm),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								CommonUI.LoadingDialog(mActivity);
								// 取消收藏请求
								TiebaDeleteFavRequest.PostParam param = new TiebaDeleteFavRequest.PostParam();
								// Deleting requires a signed-in user; the sid and the item's favid
								// identify the favourite to remove.
								param.params.sid = CosApp.getmTiebaUser().getSid();
								param.params.favid = ((MyStoreModel) parent.getAdapter().getItem(position)).getFavid();
								// The listener keeps the exact model object, so that object can be
								// removed from mList once the server confirms.
								DealFavListener dealFavListener = new DealFavListener((MyStoreModel) parent.getAdapter().getItem(position));
								
								
								TiebaDeleteFavRequest tiebaDeleteFavRequest = new TiebaDeleteFavRequest(
										dealFavListener, param);
	
								mRequestQuee.add(tiebaDeleteFavRequest);
							}
						});

				builder.setNegativeButton(mActivity.getResources().getString(R.string.cancel),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				
				builder.create().show();
				return true;
			}
		});

	}

	/**
	 * Closes the loading dialog on every outcome. On success it updates the list; failures only
	 * show the error message.
	 */
	class DealFavListener implements RequestHandler<ServerStatus>{
		MyStoreModel store;
		DealFavListener(MyStoreModel m){
			store = m;
		}
		
		@Override
		public void onResponse(ServerStatus response) {
			CommonUI.MissLoadingDialog();
			// Only code "0" counts as success. Any other code leaves the list unchanged and shows
			// no message.
			if(response.getCode().equals("0")){
				mList.remove(store);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				CommonUI.toastMessage(mActivity, R.string.cancel_store_success);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.MissLoadingDialog();
			CommonUI.toastMessage(mActivity, error.getMessage());
		}
	
	}
	
	@Override
	protected void initProperties() {
		super.initProperties();
		mCurrentPage = 0;
		mInitPage = 0;
		// The key is per user: uid 123 gives "TiebaStore_list123", so accounts never share a cache
		// file.
		mCacheKey = "TiebaStore_list" + CosApp.getmTiebaUser().getUid();
	}

	@Override
	protected ArrayList getCacheList() {
		// Reads the cached JSON from the file cache and parses it back into a list of
		// MyStoreModel.
		String json = Cache.newCache(getActivity(), Cache.CacheType.File).get(mCacheKey);
		return (ArrayList) new Gson().fromJson(json, new TypeToken<List<MyStoreModel>>() {
		}.getType());
	}

	@Override
	protected Request<?> genRequest(String... param) {
		TiebaStoreRequest.PostParam param1 = new TiebaStoreRequest.PostParam();
		// The offset advances in steps of 20, so page 2 requests start 40.
		param1.params.start = mCurrentPage * 20;
		param1.params.sid = CosApp.getmTiebaUser().getSid();

		// The fragment itself is passed as both the success and the error listener.
		TiebaStoreRequest request = new TiebaStoreRequest(this, this, param1);
		return request;
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return new TiebaMyStoreAdapter(mActivity);
	}

	@Override
	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) mView.findViewById(R.id.mystore_list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (id > -1) {
			// Real rows are shifted by one position because of the pull-to-refresh header. The
			// detail screen gets a new Tieba that carries only the favourite's id as its tid.
			MyStoreModel model = (MyStoreModel) mList.get(position - 1);
			Intent intent = new Intent(mActivity, TiebaDetailActivity.class);
			Tieba tieba = new Tieba();
			tieba.setTid(model.getId());
			intent.putExtra("tieba", tieba);
			mActivity.startActivity(intent);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mAdapter != null)
			((TiebaMyStoreAdapter) mAdapter).onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdapter != null)
			((TiebaMyStoreAdapter) mAdapter).onStop();
		// Reloads only if favourites changed while the fragment was away, then clears the flag so
		// it reloads just once.
		if (mIsFresh) {
			reset();
			mIsFresh = false;
		}
	}
	
	class CloseVoicePlayer implements MyStoreMainActivity.PageChange
	{
		@Override
		public void onPageChange() {
			// Pauses the adapter's audio when the host switches away from this page.
			if (mAdapter != null)
				((TiebaMyStoreAdapter) mAdapter).onPause();							
		}
	}


}
