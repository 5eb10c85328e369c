/*
 * Lets the signed-in user pick someone to mention from the accounts they follow, shown in a
 * pull-to-refresh list with an alphabet side bar and a keyword search box. Loads start from the
 * pull listeners registered in onEvent, from Enter in dispatchKeyEvent, or from clear(). Each of
 * these sets curpage and keyWord and then calls refreshData. refreshData posts a
 * GetAttentionRequest; its listener adds the results to the shared attentions list, rebuilds the
 * side-bar letters and switches between the list and the empty views. refreshCompleteDelay then
 * ends the refresh animation and allows or blocks further pull-up paging.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.ChooseAtAdapter;
import com.nd.cosbox.business.GetAttentionRequest;
import com.nd.cosbox.business.model.WeiboUserList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.DataUtil;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.SideLetterBar;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChooseAtActivity extends BaseNetActivity {
	private PullToRefreshListView listView;
	private ChooseAtAdapter attentionAdapter;
	private SideLetterBar sideLetterBar;
	/**
	 * Default side-bar letters. After each non-empty response they are replaced by the letters
	 * DataUtil derives from the loaded list.
	 */
	private String[] sideBarLetters = { "#", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	private EditText etSearch;
	private ImageView ivClear;
	private TextView tvNodata;
	private String keyWord;
	/**
	 * Page index. It is multiplied by mPageCount to get the request offset. Pull-down,
	 * Enter-search and clear() reset it to 0, and pull-up increments it.
	 */
	private int curpage = 1;
	private int mPageCount = 20;
	/**
	 * Set from the size of the last response. refreshCompleteDelay uses it to decide whether
	 * pull-up paging stays enabled.
	 */
	private boolean hasMore = true;
	private String uid;
	private LinearLayout mLyNodata;
	private TextView mTvNodata;
	private Set<String> sideLetter = new HashSet<String>();
	private TextView mTitle;
	/**
	 * The adapter is built over this same list instance, so rows are cleared or appended here and
	 * then handed back through setList.
	 */
	List<WeiboUserList.WeiboUserEntity> attentions = new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_chooseat);
		mTitle = (TextView) findViewById(R.id.tvTitle);
		setLeftButtonVisibility(View.VISIBLE);
		listView = (PullToRefreshListView) findViewById(R.id.list);
		sideLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
		etSearch = (EditText) findViewById(R.id.edittext);
		ivClear = (ImageView) findViewById(R.id.clear_input);
		tvNodata = (TextView) findViewById(R.id.tv_search_result);
		mLyNodata = (LinearLayout) findViewById(R.id.ly_nodata);
		mTvNodata = (TextView) findViewById(R.id.nodata_tv);
		mTvNodata.setText(getResources().getString(
				R.string.attention_nodata_view_attention));
		mTitle.setText(getResources().getString(R.string.community_at_hint));
		uid = CosApp.getmTiebaUser().getUid();
		attentionAdapter = new ChooseAtAdapter(this, attentions);
		listView.setAdapter(attentionAdapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshDelay();
		onEvent();
		sideLetterBar
				.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {

					@Override
					public void onLetterChanged(String letter) {
						// The adapter returns -1 when no loaded entry falls under the tapped
						// letter; in that case the list is not scrolled.
						int position = attentionAdapter
								.getPositionForSection(letter.charAt(0));
						if (position != -1) {
							((ListView) listView.getRefreshableView())
									.setSelection(position);
						}

					}
				});
	}

	/** 延迟刷新 */
	public void refreshDelay() {
		// Without a network only a toast is shown, and no load is started until the user pulls or
		// searches.
		if (!HttpToolKit.isNetworkAvailable(this)) {
			CommonUI.toastMessage(this, getString(R.string.please_connect_network));
			
		} else {
			// After one second, setRefreshing(true) shows the refresh header and fires the
			// listener registered in onEvent, so the first page is loaded through
			// onPullDownToRefresh.
			new Handler().postDelayed(new Runnable() {
				public void run() {

					listView.setRefreshing(true);
				}
			}, 1000);
		}
	}

	public void refreshData() {
		GetAttentionRequest.PostParam param = new GetAttentionRequest.PostParam();
		param.params.sid = CosApp.getmTiebaUser().getSid();
		param.params.uid = uid;
		// The offset is the page times the page size, sent as text. For example, curpage 2 with
		// mPageCount 20 sends start "40" and limit "20".
		param.params.start = curpage * mPageCount + "";
		param.params.limit = mPageCount + "";
		// The current keyword is sent with every page, so paging during a search stays inside that
		// search. After clear() it is an empty string.
		param.params.keyword = keyWord;
		GetAttentionRequest request = new GetAttentionRequest(
				new Response.Listener<WeiboUserList>() {

					@Override
					public void onResponse(WeiboUserList response) {
						// An Enter-search does not empty the list before requesting, so the first
						// page of a search replaces the old rows here. Pull-down and clear() have
						// already emptied it.
						if (!StringUtils.isEmpty(keyWord) && curpage == 0) {
							attentions.clear();
						}

						if (response.data != null && !response.data.isEmpty()) {
							// A full page suggests more may follow. With a limit of 20, 20 rows
							// returned keeps hasMore true, while 13 rows sets it false.
							hasMore = response.data.size() >= mPageCount;

							attentions.addAll(response.data);
							// Letters are recomputed from the whole accumulated list, not just the
							// new page.
							List<String> tempLetter = DataUtil
									.getSortAtList(attentions);
							sideBarLetters = (String[]) tempLetter
									.toArray(new String[tempLetter.size()]);
							sideLetterBar.setSideBar(sideBarLetters);
						} else {
							hasMore = false;
						}
						attentionAdapter.setList(attentions);

						// When nothing is loaded, the side bar is hidden. The general no-follows
						// view is shown for an unfiltered load, and the search-result notice is
						// shown when a keyword is active.
						if (attentions == null || attentions.size() == 0) {
							sideLetterBar.setVisibility(View.GONE);
							if (StringUtils.isEmpty(keyWord)) {
								mLyNodata.setVisibility(View.VISIBLE);
							} else {
								tvNodata.setVisibility(View.VISIBLE);
							}
						} else {
							sideLetterBar.setVisibility(View.VISIBLE);
							if (StringUtils.isEmpty(keyWord)) {
								mLyNodata.setVisibility(View.GONE);
							} else {
								tvNodata.setVisibility(View.GONE);
							}
						}
						// Runs on both success and error, so the refresh header is always
						// dismissed.
						refreshCompleteDelay();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						refreshCompleteDelay();
						CommonUI.toastVolleyError(ChooseAtActivity.this, error);
					}
				}, param);
		mRequestQuee.add(request);
	}

	/**
	 * Half a second after a response, ends the refresh animation. If the list is empty, the mode
	 * is left as it was; otherwise pull-up is kept only while hasMore holds.
	 */
	public void refreshCompleteDelay() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				listView.onRefreshComplete();
				if (attentions == null || attentions.isEmpty()) {
					return;
				}
				if (hasMore) {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				else {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		}, 500);
	}

	public void onEvent() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down reloads from page 0, so the list is emptied before the request and
				// the response simply appends to it.
				curpage = 0;
				attentions.clear();
				sideLetter.clear();
				refreshData();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-up asks for the next page. The response appends to the existing rows.
				curpage++;
				refreshData();

			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// When the text becomes empty, whether typed away or cleared by the clear button,
				// the keyboard is hidden and clear() reloads the unfiltered list.
				if (s.length() != 0)
					ivClear.setVisibility(View.VISIBLE);
				else {
					InputMethodUtils.hideSoftInput(ChooseAtActivity.this,
							etSearch);
					clear();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ivClear.setOnClickListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any Enter key event is consumed here. Its text becomes the search keyword and page 0 is
		// requested.
		boolean res = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

			keyWord = etSearch.getText().toString().trim();
			InputMethodUtils.hideSoftInput(this, etSearch);
			// An empty keyword hides the keyboard but leaves the list and keyword request
			// unchanged.
			if (!StringUtils.isEmpty(keyWord)) {
				curpage = 0;
				refreshData();
			}
			res = true;

		} else {
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.clear_input:
			// Setting empty text fires onTextChanged, which runs clear(); the reload happens
			// there.
			etSearch.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * Drops the search. It hides the clear button and result notice, blanks the keyword and
	 * reloads page 0 of all follows.
	 */
	public void clear() {
		tvNodata.setVisibility(View.GONE);
		ivClear.setVisibility(View.GONE);
		keyWord = "";
		curpage = 0;
		attentions.clear();
		sideLetter.clear();
		refreshData();

	}

}
