/*
 * Lists nearby users page by page, filtered by the sex picked in a radio-group header, and opens a
 * user's profile on tap. genRequest sends the CosApp coordinates copied in initData when both are
 * non-zero, and otherwise requests by sex alone. Each loaded page goes through onLoadMore, which
 * queues one GetUserRelationListRequest for the page's user ids and passes the page to the base
 * onLoadMore at once; a "0" reply later hands the relation data and page to DataUtil.getDealResult
 * and passes that result to the base class too. The search box opens SearchNearPlayerActivity
 * rather than taking input, and NotifyFleshMeHead events reset the list.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.activity.SearchNearPlayerActivity;
import com.nd.cosbox.adapter.PlayerAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.GetUserRelationListRequest;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.utils.DataUtil;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NearbyPlayerFragment extends
		PullToRefreshNetListFragment<User4Game> implements
		AdapterView.OnItemClickListener {

	ArrayList<User> searchList = new ArrayList<User>();
	// 性别选择 0全部， 1男，2女
	private int sex = 0;
	private EditText mEtName;
	/**
	 * Copied from CosApp in initData; a value of 0.0 counts as no location in genRequest.
	 */
	private double latitude;
	private double longtitude;
	ImageView mIvClear;
	private RadioGroup radioGroup;
	private View mViewHead;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mIvClear) {
			mEtName.setText("");
		}
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater
				.inflate(R.layout.fragment_nearby_player, null, false);
		// This no-data view is attached as a list footer by addOnNoDataView, so the header stays
		// visible above it.
		mNoDataView = CommonUI.getCommonGrayNoDataView(mActivity,
				mActivity.getResources()
						.getString(R.string.nearby_player_nodata), true,3);
		
		mEtName = (EditText) view.findViewById(R.id.key_word);
		mIvClear = (ImageView) view.findViewById(R.id.clear_input);
		mIvClear.setOnClickListener(this);
		initData();

		return view;
	}

	public void initData() {
		latitude = CosApp.latitude;
		longtitude = CosApp.longtitude;
		mEtName.setHint(mActivity.getString(R.string.serach_nearplay_hint));
		// Not focusable, so the box never takes keyboard input here; its click listener opens
		// SearchNearPlayerActivity instead.
		mEtName.setFocusable(false);
		mEtName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mActivity,"find_nearby_player_search");
				Intent intent = new Intent(mActivity, SearchNearPlayerActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void lazyLoad() {
		setData();
	}

	@Override
	protected ArrayList getCacheList() {
		return null;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		mViewHead = mActivity.getLayoutInflater().inflate(R.layout.view_nearby_player_head, null);
		radioGroup = (RadioGroup) mViewHead.findViewById(R.id.radio_group);
		// The header scrolls with the rows and shifts row positions by one, which is why
		// onItemClick reads the user from the view tag and not from position.
		mListView.getRefreshableView().addHeaderView(mViewHead);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than rbtn_all and rbtn_boy maps to 2.
				if (checkedId  == R.id.rbtn_all) {
					sex = 0;
				}else if (checkedId  == R.id.rbtn_boy) {
					sex = 1;
				}else {
					sex = 2;
				}
				mEtName.setText("");
				// Forcing PULL_FROM_START and setRefreshing(true) reloads from the first page with
				// the new sex, as if the list had been pulled down, then the list scrolls to the
				// top over 500 ms.
				mListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mListView.setRefreshing(true);
				((ListView)mListView.getRefreshableView()).smoothScrollToPositionFromTop(0, 0, 500);
			}
		});
		radioGroup.setClickable(false);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected Request<?> genRequest(String... params) {
		UserRequest userLoginRequest;
		// Both coordinates must be non-zero; if either is exactly 0.0 the overload without
		// location is used. The offset follows the page, e.g. page 3 with 20 per page gives 60.
		if (longtitude != 0.0 && latitude != 0.0) {
			userLoginRequest = new UserRequest(this, UserRequest
					.getUserOfCity(longtitude, latitude, sex, mCurrentPage
							* mPageCount, mPageCount));

		} else {
			userLoginRequest = new UserRequest(this, UserRequest.getUserOfCity(
					sex, mCurrentPage * mPageCount, mPageCount));
		}
		return userLoginRequest;
	}

	@Override
	protected BaseListAdapter getAdapter() {
		PlayerAdapter adapter = new PlayerAdapter(mActivity, mRequestQuee,
				false);
		return adapter;
	}

	@Override
	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) mView.findViewById(R.id.lv);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MobclickAgent.onEvent(mActivity,"from_list_user");
		User model = (User) view.getTag(R.string.tag_user);
		// A row with no user tag or with uid 0 is ignored; the uid travels as a string extra.
		if (model != null && model.getUid() != 0) {
			Intent intent = new Intent(view.getContext(),
					OtherPersonActivity.class);
			intent.putExtra("uid", model.getUid() + "");
			intent.putExtra("title", model.getName());
			startActivity(intent);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(EventBusManager.NotifyFleshMeHead event) {
		reset();
	}
	
	/**
	 * 请求滚动列表的关系列表信息
	 */
	@Override
	protected void onLoadMore(final ArrayList listData) {
		// The page's user ids go into a single uid parameter, so one relation request covers the
		// whole page.
		String mUidList = DataUtil.getUserIdString(listData, false);
		GetUserRelationListRequest.PostParam postParam = new GetUserRelationListRequest.PostParam();
		postParam.params.uid = mUidList;
		GetUserRelationListRequest request = new GetUserRelationListRequest(new Response.Listener<MedalList>() {

			@Override
			public void onResponse(MedalList response) {
				if (response != null) {
					// Only code "0" counts as success; any other code shows the server message and
					// leaves just the page already passed to the base class below.
					if (response.getCode().equals("0")) {
						resetData(response,listData);
									
					} else {
						CommonUI.toastMessage(mActivity,response.getMsg());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
						
			}
		}, postParam);
		mRequestQuee.add(request);
		// This runs right away, before the relation reply, so a page reaches the base onLoadMore
		// once now and again through resetData when relations arrive.
		super.onLoadMore(listData);
	}
	/**
	 * 处理关系信息和用户信息列表
	 * @param medalList
	 * @param listData
	 */
	private void resetData(MedalList medalList,ArrayList listData ) {
		ArrayList<User> list = DataUtil.getDealResult(medalList,listData);
		// A null result removes the footer just as a non-empty one does; only an empty list shows
		// it.
		if (list != null && list.size() ==0) {
			addOnNoDataView();
		}else {
			reMoveNoDataView();
		}
		super.onLoadMore(list);
	}
	
	@Override
	public void addOnNoDataView() {
		// Removing first stops the footer from being attached twice.
		reMoveNoDataView();
		mListView.getRefreshableView().addFooterView(mNoDataView);
	}
	
	@Override
	public void reMoveNoDataView() {
		mListView.getRefreshableView().removeFooterView(mNoDataView);
	}
	
	private class MyTextWathcer implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			ArrayList<User> mDataList = (ArrayList<User>) mList;
			searchList.clear();
			if (s.length() != 0) {
				mIvClear.setVisibility(View.VISIBLE);
				String curName = mEtName.getText().toString().trim();
				for (User item : mDataList) {
					if (item != null && item.getName().contains(curName)) {
						searchList.add(item);
					}
				}
				if (searchList.size() == 0 ) {
					addOnNoDataView();
				}else {
					reMoveNoDataView();
				}
				mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				if(mList != null && mList.size() != 0){
					reMoveNoDataView();
				}
				mIvClear.setVisibility(View.GONE);
				searchList.addAll(mList);
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mAdapter.setList(searchList);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}


}
