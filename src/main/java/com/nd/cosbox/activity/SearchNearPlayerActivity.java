/*
 * Searches nearby players by the typed text and lists them page by page with pull-up loading. Each
 * search goes through two requests: the player page itself, then a relation request for the
 * returned user ids, whose MedalList DataUtil.getDealResult merges with the users. The merged rows
 * are appended to searchList, with mCurrentPage and noMore tracking progress across pages. A click
 * on the search action resets both and starts again from the first page. Tapping a row opens that
 * player's profile.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.PlayerAdapter;
import com.nd.cosbox.business.GetUserRelationListRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GetCosboxPersonResultRequest;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.UserList;
import com.nd.cosbox.business.model.MedalList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.DataUtil;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;

public class SearchNearPlayerActivity extends BaseNetActivity implements android.widget.AdapterView.OnItemClickListener {
	private EditText mEtContent;
	private TextView tvSearch;
	private PullToRefreshListView pullToRefreshListView;
	private View mNoDataView;
	private PlayerAdapter playerAdapter;
	private ImageView mIvClear;
	/**
	 * Pages are counted from mInitPage, and the request offset is mCurrentPage * mPageCount. For
	 * example, the third page (mCurrentPage 2) asks for 20 users from offset 40.
	 */
	protected int mCurrentPage = 0;
	protected int mInitPage = 0;
	protected int mPageCount = 20;
	/**
	 * Set when a page returns fewer than mPageCount users; refreshCompleteDelay then disables
	 * pull-up loading.
	 */
	private boolean noMore = false;
	ArrayList<User> searchList = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_cosbox);
		initView();
	}

	private void initView() {
		setTitle(mCtx.getString(R.string.serach_title));
		setLeftButtonVisibility(View.VISIBLE);
		playerAdapter = new PlayerAdapter(mCtx, mRequestQuee, false);
		mNoDataView = CommonUI.getCommonNoDataView1(mCtx, mCtx.getString(R.string.no_serach_tip));
		mEtContent = (EditText) findViewById(R.id.edittext);
		tvSearch = (TextView) findViewById(R.id.tv_go_search);
		mEtContent.addTextChangedListener(new TextWatcherListener());
		mEtContent.setHint(mCtx.getString(R.string.serach_nearplay_hint));
		mIvClear = (ImageView) findViewById(R.id.clear_input);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_search_result);
		// Only pull-up is enabled, and it fetches the next page using the mCurrentPage left by the
		// last resetData.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				noNet();
				searchCosbox();
			}
		});
		pullToRefreshListView.setOnItemClickListener(this);
		mIvClear.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.clear_input:
			// Clearing the text also hides the results list; searchList and the page counter stay
			// as they are until the next search.
			mEtContent.setText("");
			mIvClear.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.GONE);
			break;
		default:
			// any other click starts a new search from the first page
			InputMethodUtils.hideSoftInput(mCtx, mEtContent);
			noNet();
			mCurrentPage = mInitPage;
			// Pull-up is re-enabled here because a previous search may have disabled it after its
			// last page.
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			if (searchList != null) {
				searchList.clear();
			}
			searchCosbox();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The User is read from the row view's tag_user tag. Rows without one, or with uid 0, are
		// ignored, and the uid is passed on as a string.
		User useritem = (User) view.getTag(R.string.tag_user);
		if (useritem != null && useritem.getUid() != 0) {
			Intent actintent = new Intent(view.getContext(), OtherPersonActivity.class);
			actintent.putExtra("uid", "" + useritem.getUid());
			actintent.putExtra("title", useritem.getName());
			startActivity(actintent);
		}
	}

	private void searchCosbox() {
		CommonUI.LoadingDialog(mCtx);
		pullToRefreshListView.setVisibility(View.VISIBLE);
		GetCosboxPersonResultRequest personRequest = new GetCosboxPersonResultRequest(new CosBoxHandler(), GetCosboxPersonResultRequest.getNearPlayerResult(mEtContent
				.getText().toString().trim(), mCurrentPage * mPageCount, mPageCount));
		mRequestQuee.add(personRequest);
	}

	/**
	 * Runs once per successful page. The page counter advances only here, so a failed request
	 * repeats the same page on the next pull-up.
	 */
	private void resetData(MedalList medalList, ArrayList<User> models) {
		ArrayList<User> resetList = DataUtil.getDealResult(medalList, models);
		// Fullness is judged on the merged list: 20 rows keeps paging on, 13 rows marks the end.
		noMore = (resetList.size() < mPageCount);
		mCurrentPage++;
		searchList.addAll(resetList);
		playerAdapter.setList(searchList);
		playerAdapter.notifyDataSetChanged();
		// The adapter is set again on every page, after which the no-result view is detached.
		pullToRefreshListView.setAdapter(playerAdapter);
		reMoveNoDataView();
		refreshCompleteDelay();
	}

	public void refreshCompleteDelay() {
		// Refresh completion and the end-of-data check both run 500 ms after the page is added.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullToRefreshListView.onRefreshComplete();
				if (noMore) {
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
		}, 500);
	}

	public void addOnNoDataView() {
		pullToRefreshListView.setEmptyView(mNoDataView);
	}

	public void reMoveNoDataView() {
		pullToRefreshListView.removeView(mNoDataView);
	}

	public void onLoadNoData() {
		// An empty first page clears the shown list and installs the no-result view; an empty
		// later page keeps the list and clears noMore.
		if (mCurrentPage == mInitPage) {
			if (searchList != null) {
				searchList.clear();
				playerAdapter.setList(searchList);
				playerAdapter.notifyDataSetChanged();
			}
			addOnNoDataView();
		} else {
			noMore = false;
		}
	}

	private class CosBoxHandler implements RequestHandler<UserList> {
		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(mCtx, error.getMessage());
			CommonUI.MissLoadingDialog();
		}

		@Override
		public void onResponse(final UserList userList) {
			if (userList != null) {
				if (userList.getUsers() != null && !userList.getUsers().isEmpty()) {
					// The relation request covers only this page's ids; users reach resetData only
					// after it succeeds.
					String mUidList = DataUtil.getUserIdString(userList.getUsers(), false);
					GetUserRelationListRequest.PostParam param = new GetUserRelationListRequest.PostParam();
					param.params.uid = mUidList;
					GetUserRelationListRequest addRequest = new GetUserRelationListRequest(new Response.Listener<MedalList>() {
						@Override
						public void onResponse(MedalList response) {
							CommonUI.MissLoadingDialog();
							resetData(response, userList.getUsers());
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(com.nd.thirdlibs.ndvolley.VolleyError error) {
							CommonUI.MissLoadingDialog();
							// A failed relation lookup shows its message through a dialog and
							// leaves the page counter untouched.
							CommonUI.LoadingDialog(mCtx, error.getMessage(), true);
						}
					}, param);
					mRequestQuee.add(addRequest);
				} else {
					CommonUI.MissLoadingDialog();
					onLoadNoData();
				}

			}
		}
	}

	private class TextWatcherListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Emptying the field hides the result list; typing never starts a search by itself.
			if (s.length() <= 0) {
				pullToRefreshListView.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
