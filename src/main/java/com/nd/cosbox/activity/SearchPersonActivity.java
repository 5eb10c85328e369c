/*
 * Searches for people by the text typed in an edit box, either among app users or among players of
 * one game section, and shows them in a pull-to-refresh list of UserOfGame rows. While typing, a
 * tip list offers an app-user entry followed by the entries from Constants.getAllParamMode.
 * Picking an entry runs one kind of search (COSBOX or GAME), while the search button runs ALL,
 * which fetches app users first and then, from CosBoxHandler, the game search. Both handlers
 * append into userOfGameList, and every reply ends in refreshCompleteDelay. mCurrentOperate tells
 * pull-up and the handlers which mode is active.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.nd.cosbox.adapter.SearchPersonAdapter;
import com.nd.cosbox.adapter.SearchTipAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GetCosboxPersonResultRequest;
import com.nd.cosbox.business.graph.GetGamePersonResultRequest;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.graph.model.UserList;
import com.nd.cosbox.business.graph.model.UserOfGame;
import com.nd.cosbox.business.graph.model.UserOfGameList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.model.ParamModel;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class SearchPersonActivity extends BaseNetActivity {

	public static final String TEAMID = "teamid";
	private EditText mEtContent;
	private ListView mListView;
	private PullToRefreshListView pullToRefreshListView;
	private ImageView mIvClear;
	private List<ParamModel> paramModelList;

	private ParamModel paramModel;
	private SearchTipAdapter searchTipAdapter;
	private SearchPersonAdapter searchPersonAdapter;

	private View mNoDataView;
	private String teamId;

	protected int mCurrentPage = 0;
	protected int mInitPage = 0;
	protected int mPageCount = 20;

	private List<UserOfGame> userOfGameList = new ArrayList<UserOfGame>();

	/**
	 * Records which search the current results come from: COSBOX, GAME or ALL. It stays -1 until
	 * the first search, and in that state pull-up falls through to searchCosbox.
	 */
	private int mCurrentOperate = -1;
	private static final int COSBOX = 0;
	private static final int GAME = 1;
	private static final int ALL = 2;

	private boolean noMore = false;
	/**
	 * Section id passed to the game search. It is set from the picked tip's id and reset to -1 by
	 * the search button.
	 */
	private int gameSection = -1;
	private TextView tvSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_person);
		teamId = getIntent().getStringExtra(TEAMID);
		initView();
	}

	private void initView() {
		setTitle(mCtx.getString(R.string.add_new_item));
		setLeftButtonVisibility(View.VISIBLE);

		paramModelList = Constants.getAllParamMode(mCtx);

		mNoDataView = CommonUI.getCommonNoDataView1(mCtx, mCtx.getString(R.string.no_serach_tip));

		paramModel = new ParamModel();
		paramModel.setValue(getString(R.string.cosbox_user));
		// The app-user entry goes first in the tip list. SearchTipOnItemOnClickListener tells it
		// apart from the game entries by its value string, not by its position.
		paramModelList.add(0, paramModel);

		searchTipAdapter = new SearchTipAdapter(mCtx);
		searchPersonAdapter = new SearchPersonAdapter(mCtx, mRequestQuee, teamId);
		mEtContent = (EditText) findViewById(R.id.edittext);
		tvSearch = (TextView) findViewById(R.id.tv_go_search);
		mEtContent.addTextChangedListener(new TextWatcherListener());
		mEtContent.setHint(mCtx.getString(R.string.serach_person_hint));
		mEtContent.requestFocus();
		InputMethodUtils.showSoftInputMethod(this, mEtContent);
		mListView = (ListView) findViewById(R.id.lv_search_tip);
		mListView.setOnItemClickListener(new SearchTipOnItemOnClickListener());
		mIvClear = (ImageView) findViewById(R.id.clear_input);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_search_result);

		pullToRefreshListView.setMode(Mode.PULL_FROM_END);
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			// Pull-up repeats the active kind of search at the next offset. ALL and the unset
			// state both start with searchCosbox, and in ALL mode CosBoxHandler then chains the
			// game search.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				noNet();

				if (mCurrentOperate == COSBOX) {

					searchCosbox();
				} else if (mCurrentOperate == GAME) {

					searchGame();
				} else {
					searchCosbox();
				}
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
			mListView.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.GONE);

			break;
		// The search button clears the accumulated rows and the section, then restarts paging in
		// ALL mode.
		case R.id.tv_go_search:
			InputMethodUtils.hideSoftInput(mCtx, mEtContent);
			noNet();

			if (userOfGameList != null) {
				userOfGameList.clear();
			}
			gameSection = -1;
			mCurrentPage = mInitPage;
			mCurrentOperate = ALL;
			pullToRefreshListView.setMode(Mode.PULL_FROM_END);
			searchCosbox();
			break;
		}
	}

	/**
	 * Any edit that changes characters (before + count above zero) hides the shown results so they
	 * don't sit under a different query. The tip list then takes their place.
	 */
	private void hideResultListView(int changeNum) {
		if (changeNum > 0 && pullToRefreshListView.getVisibility() == View.VISIBLE) {
			pullToRefreshListView.setVisibility(View.GONE);
		}
	}

	private void searchCosbox() {

		mListView.setVisibility(View.GONE);
		// Both the inner list and its pull-to-refresh wrapper are made visible, since clearing or
		// typing may have hidden the wrapper.
		pullToRefreshListView.getRefreshableView().setVisibility(View.VISIBLE);
		pullToRefreshListView.setVisibility(View.VISIBLE);
		CommonUI.LoadingDialog(mCtx);
		GetCosboxPersonResultRequest cosboxRequst = new GetCosboxPersonResultRequest(new CosBoxHandler(),
				GetCosboxPersonResultRequest.getResult(mEtContent.getText().toString().trim(), mCurrentPage
						* mPageCount, mPageCount));
		mRequestQuee.add(cosboxRequst);

	}

	private void searchGame() {
		mListView.setVisibility(View.GONE);
		pullToRefreshListView.getRefreshableView().setVisibility(View.VISIBLE);
		pullToRefreshListView.setVisibility(View.VISIBLE);
		CommonUI.LoadingDialog(mCtx);
		// Uses the same offset arithmetic as searchCosbox, with gameSection restricting the
		// players to one section.
		GetGamePersonResultRequest gameRequest = new GetGamePersonResultRequest(new GameHandler(),
				GetGamePersonResultRequest.getGameResult(mEtContent.getText().toString().toString(), gameSection,
						mCurrentPage * mPageCount, mPageCount));
		mRequestQuee.add(gameRequest);
	}

	/**
	 * Ends the refresh animation 500 ms later on this thread's looper, then disables pulling if
	 * the last reply set noMore.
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
	 * On the first page, an empty reply empties the adapter's list and shows the no-data view. For
	 * later pages nothing is removed.
	 */
	public void onLoadNoData() {
		if (mCurrentPage == mInitPage) {
			if (userOfGameList != null) {
				userOfGameList.clear();
				searchPersonAdapter.setList(userOfGameList);
				searchPersonAdapter.notifyDataSetChanged();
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
			hideResultListView(before + count);

			if (s.length() > 0) {
				mListView.setVisibility(View.VISIBLE);
				mIvClear.setVisibility(View.VISIBLE);
				searchTipAdapter.setList(paramModelList);
				mListView.setAdapter(searchTipAdapter);
				searchTipAdapter.setmSearchContent(s.toString());
				searchTipAdapter.notifyDataSetChanged();
			} else {
				mListView.setVisibility(View.GONE);
				mIvClear.setVisibility(View.GONE);
				pullToRefreshListView.setVisibility(View.GONE);
			}
		}
	}

	private class SearchTipOnItemOnClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			noNet();
			// The row carries its ParamModel as a view tag under R.string.tag_data. A row without
			// one does nothing.
			ParamModel paramModel = (ParamModel) view.getTag(R.string.tag_data);
			if (paramModel != null) {
				InputMethodUtils.collapseSoftInputMethod(mCtx, mEtContent.getWindowToken());
				if (userOfGameList != null) {
					userOfGameList.clear();
				}
				if (paramModel.getValue().equals(getString(R.string.cosbox_user))) {

					mCurrentPage = mInitPage;
					mCurrentOperate = COSBOX;
					pullToRefreshListView.setMode(Mode.PULL_FROM_END);
					searchCosbox();

				} else {
					mCurrentPage = mInitPage;
					mCurrentOperate = GAME;
					// Game entries carry their section as a numeric id string. A non-numeric id
					// throws NumberFormatException here.
					gameSection = Integer.parseInt(paramModel.getId());

					pullToRefreshListView.setMode(Mode.PULL_FROM_END);
					searchGame();
				}

			}

		}
	}

	private class GameHandler implements RequestHandler<UserOfGameList> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(mCtx, error.getMessage());
			CommonUI.MissLoadingDialog();
			refreshCompleteDelay();
		}

		@Override
		public void onResponse(UserOfGameList result) {
			CommonUI.MissLoadingDialog();

			if (result != null) {

				if (mCurrentOperate == ALL) {

					userOfGameList.addAll(result.getUsersOfGame());

					// The test runs after merging, so the no-data view appears only when the app
					// users and the game players together are empty.
					if (userOfGameList == null || userOfGameList.isEmpty()) {

						onLoadNoData();

					} else {
						// Compares the whole accumulated list, app users plus players, with
						// mPageCount * mCurrentPage before the increment. After the search button
						// mCurrentPage is 0, so any non-empty list keeps noMore false. On the next
						// pull-up, 35 rows against 20 also keeps it false.
						noMore = userOfGameList.size() >= mPageCount * mCurrentPage ? false : true;

						mCurrentPage++;

						searchPersonAdapter.setList(userOfGameList);
						searchPersonAdapter.notifyDataSetChanged();
						pullToRefreshListView.setAdapter(searchPersonAdapter);
						reMoveNoDataView();

					}
				} else {
					if (result.getUsersOfGame() == null || result.getUsersOfGame().isEmpty()) {
						onLoadNoData();
					} else {
						// Each GAME page is appended to the accumulated list shown by the
						// adapter.
						noMore = result.getUsersOfGame().size() < mPageCount ? true : false;
						mCurrentPage++;

						userOfGameList.addAll(result.getUsersOfGame());
						searchPersonAdapter.setList(userOfGameList);
						searchPersonAdapter.notifyDataSetChanged();
						pullToRefreshListView.setAdapter(searchPersonAdapter);
						reMoveNoDataView();

					}
				}
			}
			refreshCompleteDelay();

		}
	}

	private class CosBoxHandler implements RequestHandler<UserList> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(mCtx, error.getMessage());
			CommonUI.MissLoadingDialog();
			refreshCompleteDelay();
		}

		@Override
		public void onResponse(UserList result) {
			CommonUI.MissLoadingDialog();

			if (result != null) {

				if (mCurrentOperate == ALL) {

					// In ALL mode the app users are wrapped as UserOfGame rows marked with the
					// cosbox_search mode string and kept in the list. The game search then follows
					// before anything is displayed, and paging advances only once, in GameHandler.
					List<UserOfGame> tempList = new ArrayList<UserOfGame>();
					for (User user : result.getUsers()) {
						UserOfGame userOfGame = new UserOfGame();
						userOfGame.setUid(user.getUid());
						userOfGame.setUser(user);
						userOfGame.setGameMode(getString(R.string.cosbox_search));
						tempList.add(userOfGame);
					}

					userOfGameList.addAll(tempList);
					searchGame();
				} else {
					if (result.getUsers() == null || result.getUsers().isEmpty()) {

						onLoadNoData();

					} else {

						List<UserOfGame> tempList = new ArrayList<UserOfGame>();
						for (User user : result.getUsers()) {
							UserOfGame userOfGame = new UserOfGame();
							userOfGame.setUid(user.getUid());
							userOfGame.setUser(user);
							userOfGame.setGameMode(getString(R.string.cosbox_search));
							tempList.add(userOfGame);
						}
						userOfGameList.addAll(tempList);
						// Decided on this page's user count, not on the merged list: 20 users out
						// of 20 keeps pulling on, while 19 ends it.
						noMore = result.getUsers().size() < mPageCount ? true : false;
						mCurrentPage++;

						searchPersonAdapter.setList(userOfGameList);
						searchPersonAdapter.notifyDataSetChanged();
						pullToRefreshListView.setAdapter(searchPersonAdapter);
						reMoveNoDataView();

					}
				}
			}
			refreshCompleteDelay();

		}
	}

}
