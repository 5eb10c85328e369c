/*
 * Searches for nearby players by the text typed into an edit box and lists them in a
 * pull-to-refresh list, one page of 20 users per request. A tap on the search button resets paging
 * and clears the accumulated list, and each pull-up from the bottom asks for the next page. Both
 * go through searchCosbox, whose request reports back to CosBoxHandler. The handler appends the
 * results to searchList, advances mCurrentPage and sets noMore, which refreshCompleteDelay later
 * uses to turn pulling off. The team id from the launching intent is handed to the list adapter.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.MemberInvitateAadpter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GetCosboxPersonResultRequest;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.UserList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class SearchNearPlayerActivity2 extends BaseNetActivity {

	public static final String TEAMID = "teamid";
	private EditText mEtContent;
	private PullToRefreshListView pullToRefreshListView;
	private ImageView mIvClear;
	private MemberInvitateAadpter playerAdapter;
	private View mNoDataView;
	private String mTeamId;

	/**
	 * mCurrentPage counts the pages already received. The request offset is mCurrentPage *
	 * mPageCount, so the third request (mCurrentPage 2) asks for rows from 40, 20 at a time.
	 */
	protected int mCurrentPage = 0;
	protected int mInitPage = 0;
	protected int mPageCount = 20;
	/**
	 * Set when a page comes back shorter than mPageCount, and read after the refresh animation
	 * ends to disable pulling.
	 */
	private boolean noMore = false;
	private TextView tvSearch;
	List<User> searchList = new ArrayList<User>();

	/**
	 * Starts this screen with the team id stored under TEAMID, which initView reads back.
	 */
	public static void starActivity(Context context, String teamid) {
		Intent intent = new Intent(context, SearchNearPlayerActivity2.class);
		intent.putExtra(TEAMID, teamid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_member);
		initView();
	}

	private void initView() {
		setTitle(mCtx.getString(R.string.serach_title));
		setLeftButtonVisibility(View.VISIBLE);

		mTeamId = getIntent().getStringExtra(TEAMID);

		playerAdapter = new MemberInvitateAadpter(mCtx, mRequestQuee);
		playerAdapter.setmTeamId(mTeamId);
		playerAdapter.setmRole(1);

		mNoDataView = CommonUI.getCommonNoDataView1(mCtx, mCtx.getString(R.string.no_serach_tip));
		mEtContent = (EditText) findViewById(R.id.edittext);
		tvSearch = (TextView) findViewById(R.id.tv_go_search);
		mEtContent.addTextChangedListener(new TextWatcherListener());
		mEtContent.setHint(mCtx.getString(R.string.serach_nearplay_hint));
		mIvClear = (ImageView) findViewById(R.id.clear_input);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_search_result);

		// Only pulling up from the end is enabled, so onPullDownToRefresh never fires. Pull-up
		// loads the page at the current mCurrentPage without clearing searchList.
		pullToRefreshListView.setMode(Mode.PULL_FROM_END);
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				noNet();

				searchCosbox();

			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		mIvClear.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.clear_input:
			mEtContent.setText("");
			mIvClear.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.GONE);
			break;
		// Any other clicked view, including the search button, starts a fresh search. The page
		// goes back to mInitPage, and the mode is set back to PULL_FROM_END in case an earlier
		// last page disabled it. The list is emptied so new results don't append to old ones.
		default:
			InputMethodUtils.hideSoftInput(mCtx, mEtContent);
			noNet();
			mCurrentPage = mInitPage;
			pullToRefreshListView.setMode(Mode.PULL_FROM_END);

			if (searchList != null) {
				searchList.clear();
			}

			searchCosbox();
			break;
		}
	}

	private void searchCosbox() {

		CommonUI.LoadingDialog(mCtx);
		pullToRefreshListView.setVisibility(View.VISIBLE);
		// The trimmed query is escaped before it goes into the request, together with the offset
		// and the page size.
		GetCosboxPersonResultRequest cosboxRequst = new GetCosboxPersonResultRequest(new CosBoxHandler(),
				GetCosboxPersonResultRequest.getSearchNearPlayerResult(
						StringEscapeUtils.escapeString(mEtContent.getText().toString().trim()), mCurrentPage
								* mPageCount, mPageCount));
		mRequestQuee.add(cosboxRequst);

	}

	/**
	 * Posts to a Handler on the calling thread's looper, so the list's refresh state ends 500 ms
	 * after the response rather than at once. Only then is pulling disabled, if noMore is set.
	 */
	public void refreshCompleteDelay() {
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				pullToRefreshListView.onRefreshComplete();
				if (noMore == true) {
					pullToRefreshListView.setMode(Mode.DISABLED);
				}
			}
		};
		handler.postDelayed(runnable, 500); // 延时500毫秒

	}

	public void addOnNoDataView() {
		pullToRefreshListView.setEmptyView(mNoDataView);
	}

	public void reMoveNoDataView() {
		pullToRefreshListView.removeView(mNoDataView);
	}

	/**
	 * An empty reply on the first page clears the shown list and installs the empty view. On a
	 * later page the rows already shown stay.
	 */
	public void onLoadNoData() {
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

	private class TextWatcherListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				mIvClear.setVisibility(View.VISIBLE);

			} else {
				mIvClear.setVisibility(View.GONE);
				pullToRefreshListView.setVisibility(View.GONE);
			}
		}
	}

	private class CosBoxHandler implements RequestHandler<UserList> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(mCtx, error.getMessage());
			CommonUI.MissLoadingDialog();
		}

		@Override
		public void onResponse(UserList result) {

			if (result != null) {

				if (result.getUsers() == null || result.getUsers().isEmpty()) {
					CommonUI.MissLoadingDialog();
					onLoadNoData();

				} else {
					CommonUI.MissLoadingDialog();
					// For example, 13 users on a page of 20 sets noMore, so the list stops
					// offering further pages.
					noMore = result.getUsers().size() < mPageCount ? true : false;
					mCurrentPage++;

					searchList.addAll(result.getUsers());

					playerAdapter.setList(searchList);
					pullToRefreshListView.setAdapter(playerAdapter);
					playerAdapter.notifyDataSetChanged();
					reMoveNoDataView();

				}

				refreshCompleteDelay();

			}

		}
	}

}
