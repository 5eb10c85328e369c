/*
 * Shows a list of heroes read from a local hero table and lets the user narrow it with a typed
 * keyword and two separate sets of toggle buttons. inflateView looks up the views, then initView
 * fills the list with every row in a fixed sort order and hooks up the keyword box and the cover.
 * Each toggle click flips one boolean field and calls searchByCondition for the first set or
 * searchByCondition1 for the "1"-suffixed set. Either method restyles the pressed button, rebuilds
 * the query from all flags of its set plus the current keyword, swaps in a new adapter and closes
 * the search area.
 */
package com.nd.cosbox.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.HeroListAdapter;
import com.nd.cosbox.database.table.Hero_Table;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.model.HeroModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 百科英雄
 */
public class HeroFragment extends BaseNetFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	public PinnedHeaderListView mHeroList;
	public EditText mKeyWord;
	public TextView mJzBtn;
	public TextView mYcBtn;
	public TextView mTjBtn;
	public TextView mKzBtn;
	public TextView mYzBtn;
	public TextView mTkBtn;
	public TextView mHqBtn;
	public TextView mBfBtn;
	public TextView mJzBtn1;
	public TextView mYcBtn1;
	public TextView mTjBtn1;
	public TextView mKzBtn1;
	public TextView mYzBtn1;
	public TextView mTkBtn1;
	public TextView mHqBtn1;
	public TextView mBfBtn1;
	public TextView mJzCancel;
	public TextView mYcCancel;
	public TextView mTjCancel;
	public TextView mKzCancel;
	public TextView mYzCancel;
	public TextView mTkCancel;
	public TextView mHqCancel;
	public TextView mBfCancel;
	public LinearLayout mSearchArea;
	public View mCover;
	public ImageView mClear;
	/**
	 * Optional listener copied onto each adapter this fragment builds. It reaches the list only
	 * when an adapter is next created, so setting it after inflation takes effect at the next
	 * search.
	 */
	public HeroListAdapter.OnItemClickListner onItemClickListner;
	/**
	 * Whether the search area and cover are showing; clickForSearch flips it, and both search
	 * methods reset it to false after hiding them.
	 */
	boolean isOpenSearch = false;
	/**
	 * Header flag given to the adapter when no filter is active; searchByCondition passes true
	 * instead whenever a keyword or flag is set.
	 */
	public boolean isShowHeadView = false;

	/**
	 * Toggle state of the first button set. Each flag is flipped by its own clickFor method and
	 * all of them are read together by searchByCondition, so a query reflects every pressed
	 * button, not just the last one.
	 */
	boolean isJz=false;
	boolean isYc=false;
	boolean isTj=false;
	boolean isKz=false;
	boolean isYz=false;
	boolean isTk=false;
	boolean isHq=false;
	boolean isBf=false;

	/**
	 * Toggle state of the second set, read only by searchByCondition1, so pressing a button in one
	 * set never changes the other set's filter.
	 */
	boolean isJz1=false;
	boolean isYc1=false;
	boolean isTj1=false;
	boolean isKz1=false;
	boolean isYz1=false;
	boolean isTk1=false;
	boolean isHq1=false;
	boolean isBf1=false;
	private Hero_Table heroDao;
	private HeroListAdapter mNewAdapter;
	/**
	 * Trimmed keyword of the latest query.
	 */
	private String condition;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Every view is looked up by id before initView runs, because initView uses mHeroList,
	 * mKeyWord, mClear and mCover. This fragment becomes the click listener for the clear icon,
	 * the search toggle and all sixteen filter buttons; the cancel views get no listener here.
	 */
	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_hero, null);
		// Records an analytics event each time the view is inflated.
		MobclickAgent.onEvent(mActivity, "hero_tab");
		mKeyWord = (EditText) view.findViewById(R.id.key_word);
		mClear = (ImageView) view.findViewById(R.id.clear_input);
		mClear.setOnClickListener(this);
		mJzBtn = (TextView) view.findViewById(R.id.jzbtn);
		mYcBtn = (TextView) view.findViewById(R.id.ycbtn);
		mTjBtn = (TextView) view.findViewById(R.id.tjbtn);
		mHqBtn = (TextView) view.findViewById(R.id.hqbtn);
		mBfBtn = (TextView) view.findViewById(R.id.bfbtn);
		mKzBtn = (TextView) view.findViewById(R.id.kzbtn);
		mYzBtn = (TextView) view.findViewById(R.id.yzbtn);
		mTkBtn = (TextView) view.findViewById(R.id.tkbtn);
		mJzBtn.setOnClickListener(this);
		mYcBtn.setOnClickListener(this);
		mTjBtn.setOnClickListener(this);
		mHqBtn.setOnClickListener(this);
		mBfBtn.setOnClickListener(this);
		mKzBtn.setOnClickListener(this);
		mYzBtn.setOnClickListener(this);
		mTkBtn.setOnClickListener(this);
		mJzBtn1 = (TextView) view.findViewById(R.id.jzbtn1);
		mYcBtn1 = (TextView) view.findViewById(R.id.ycbtn1);
		mTjBtn1 = (TextView) view.findViewById(R.id.tjbtn1);
		mHqBtn1 = (TextView) view.findViewById(R.id.hqbtn1);
		mBfBtn1 = (TextView) view.findViewById(R.id.bfbtn1);
		mKzBtn1 = (TextView) view.findViewById(R.id.kzbtn1);
		mYzBtn1 = (TextView) view.findViewById(R.id.yzbtn1);
		mTkBtn1 = (TextView) view.findViewById(R.id.tkbtn1);
		mJzCancel = (TextView) view.findViewById(R.id.tv_jz_cancel);
		mYcCancel = (TextView) view.findViewById(R.id.tv_yc_cancel);
		mTjCancel = (TextView) view.findViewById(R.id.tv_tj_cancel);
		mHqCancel = (TextView) view.findViewById(R.id.tv_hq_cancel);
		mBfCancel = (TextView) view.findViewById(R.id.tv_bf_cancel);
		mKzCancel = (TextView) view.findViewById(R.id.tv_kz_cancel);
		mYzCancel = (TextView) view.findViewById(R.id.tv_yz_cancel);
		mTkCancel = (TextView) view.findViewById(R.id.tv_tk_cancel);
		mJzBtn1.setOnClickListener(this);
		mYcBtn1.setOnClickListener(this);
		mTjBtn1.setOnClickListener(this);
		mHqBtn1.setOnClickListener(this);
		mBfBtn1.setOnClickListener(this);
		mKzBtn1.setOnClickListener(this);
		mYzBtn1.setOnClickListener(this);
		mTkBtn1.setOnClickListener(this);
		mCover = view.findViewById(R.id.cover);
		mHeroList = (PinnedHeaderListView) view.findViewById(R.id.herolist);
		mSearchArea = (LinearLayout) view.findViewById(R.id.searchArea);
		view.findViewById(R.id.conditionSearch).setOnClickListener(this);
		initView();
		setData();
		this.getResources().finishPreloading();
		return view;
	}

	/**
	 * Creates heroDao, which every later query uses, then loads the whole table sorted by type,
	 * then is_new and addtime descending, into a fresh list for the first adapter.
	 */
	private void initView() {
		heroDao = new Hero_Table(mActivity);
		List<HeroModel> models = new ArrayList<HeroModel>();
		models.addAll(heroDao.getHeroBySQL("SELECT * from hero ORDER BY type,is_new desc,addtime desc"));
		mNewAdapter = new HeroListAdapter(models, this, isShowHeadView);
		if (onItemClickListner != null) {
			mNewAdapter.mOnItemClickListner = onItemClickListner;
		}
		mHeroList.setAdapter(mNewAdapter);
		// Every edit to the keyword reruns the first-set query. Because tv is null, button styling
		// is skipped and the flag argument only decides whether the clear icon shows.
		mKeyWord.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() != 0) {
					mClear.setVisibility(View.VISIBLE);
					searchByCondition(true, null);
				} else {
					mClear.setVisibility(View.GONE);
					searchByCondition(false, null);
				}
			}
		});
		// The cover is visible only while the search area is open, so tapping it closes the area
		// through the same toggle as the search button.
		mCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickForSearch();
			}
		});
	}

	/**
	 * Dispatches by view id. Each filter id has its own clickFor method, so the matching flag is
	 * flipped before the shared search reads it. Clearing the input also fires the text watcher,
	 * so the list is queried by that watcher as well as by the explicit call.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clear_input) {
			mKeyWord.setText("");
			mClear.setVisibility(View.GONE);
			searchByCondition(false, null);
		} else if (v.getId() == R.id.conditionSearch) {
			clickForSearch();
		} else if (v.getId() == R.id.jzbtn) {
			clickForJz();
		} else if (v.getId() == R.id.ycbtn) {
			clickForYc();
		} else if (v.getId() == R.id.tjbtn) {
			clickForTj();
		} else if (v.getId() == R.id.kzbtn) {
			clickForKz();
		} else if (v.getId() == R.id.tkbtn) {
			clickForTk();
		} else if (v.getId() == R.id.yzbtn) {
			clickForYz();
		} else if (v.getId() == R.id.hqbtn) {
			clickForHq();
		} else if (v.getId() == R.id.bfbtn) {
			clickForBf();
		}
		else if (v.getId() == R.id.jzbtn1) {
			clickForJz1();
		} else if (v.getId() == R.id.ycbtn1) {
			clickForYc1();
		} else if (v.getId() == R.id.tjbtn1) {
			clickForTj1();
		} else if (v.getId() == R.id.kzbtn1) {
			clickForKz1();
		} else if (v.getId() == R.id.tkbtn1) {
			clickForTk1();
		} else if (v.getId() == R.id.yzbtn1) {
			clickForYz1();
		} else if (v.getId() == R.id.hqbtn1) {
			clickForHq1();
		} else if (v.getId() == R.id.bfbtn1) {
			clickForBf1();
		}
	}

	/**
	 * Shows or hides the search area and the cover together, then flips isOpenSearch to match.
	 */
	public void clickForSearch() {
		if (!isOpenSearch) {
			mSearchArea.setVisibility(View.VISIBLE);
			mCover.setVisibility(View.VISIBLE);
		} else {
			mSearchArea.setVisibility(View.GONE);
			mCover.setVisibility(View.GONE);
		}
		isOpenSearch = isOpenSearch ? false : true;
	}

	/**
	 * Flipping the flag before the search lets the query read the new state; the same flag chooses
	 * the pressed button's look.
	 */
	public void clickForJz() {
		isJz=!isJz;
		searchByCondition(isJz, mJzBtn);
	}

	public void clickForYc() {
		isYc=!isYc;
		searchByCondition(isYc, mYcBtn);
	}

	public void clickForTj() {
		isTj=!isTj;
		searchByCondition(isTj, mTjBtn);
	}

	public void clickForKz() {
		isKz=!isKz;
		searchByCondition(isKz, mKzBtn);
	}
	public void clickForYz() {
		isYz=!isYz;
		searchByCondition(isYz, mYzBtn);
	}
	public void clickForTk() {
		isTk=!isTk;
		searchByCondition(isTk, mTkBtn);
	}
	public void clickForHq() {
		isHq=!isHq;
		searchByCondition(isHq, mHqBtn);
	}
	public void clickForBf() {
		isBf=!isBf;
		searchByCondition(isBf, mBfBtn);
	}

	/**
	 * Second-set handlers work the same way but also toggle the button's paired cancel view.
	 */
	public void clickForJz1() {
		isJz1=!isJz1;
		searchByCondition1(isJz1, mJzBtn1,mJzCancel);
	}

	public void clickForYc1() {
		isYc1=!isYc1;
		searchByCondition1(isYc1, mYcBtn1,mYcCancel);
	}

	public void clickForTj1() {
		isTj1=!isTj1;
		searchByCondition1(isTj1, mTjBtn1,mTjCancel);
	}

	public void clickForKz1() {
		isKz1=!isKz1;
		searchByCondition1(isKz1, mKzBtn1,mKzCancel);
	}
	public void clickForYz1() {
		isYz1=!isYz1;
		searchByCondition1(isYz1, mYzBtn1,mYzCancel);
	}
	public void clickForTk1() {
		isTk1=!isTk1;
		searchByCondition1(isTk1, mTkBtn1,mTkCancel);
	}
	public void clickForHq1() {
		isHq1=!isHq1;
		searchByCondition1(isHq1, mHqBtn1,mHqCancel);
	}
	public void clickForBf1() {
		isBf1=!isBf1;
		searchByCondition1(isBf1, mBfBtn1,mBfCancel);
	}

	/**
	 * Rebuilds the list from the keyword plus every first-set flag, not only the one just changed.
	 * tv is the button to restyle and is null when the call comes from the keyword box or the
	 * clear icon; isclick only picks its look.
	 */
	public void searchByCondition(boolean isclick, TextView tv) {

		if(tv!=null){
		if (!isclick) {
			tv.setBackgroundResource(R.drawable.hero_position_bg);
			tv.setTextColor(getResources().getColor(R.color.text_grey));
		} else {
			tv.setBackgroundResource(R.drawable.hero_position_select_bg);
			tv.setTextColor(getResources().getColor(R.color.white));
		}
		}


		// type stays -1 when neither isJz nor isYc is set. isJz alone gives 0 and isYc alone gives
		// 1. Both give 2, because the last check overrides the first two.
		int type = -1;
		if(isJz){
			type=0;
		}
		if (isYc){
			type=1;
		}
		if(isJz&&isYc){
			type=2;
		}
		// The other six flags each add a code from 1 to 6 in a fixed order. For example, pressing
		// isKz and isHq gives [2, 5]. An empty list means this filter is off.
		List<Integer> typelist = new ArrayList<Integer>();
		if (isTj){
			typelist.add(1);
		}
		if (isKz){
			typelist.add(2);
		}
		if (isYz){
			typelist.add(3);
		}
		if (isTk){
			typelist.add(4);
		}
		if (isHq){
			typelist.add(5);
		}
		if (isBf){
			typelist.add(6);
		}
		// Trimming means a keyword of only spaces counts as empty.
		condition = mKeyWord.getText().toString().trim();
		// With no keyword, no type and no codes, the adapter gets isShowHeadView; any active
		// filter passes true instead. A new adapter is built every time, so onItemClickListner has
		// to be copied onto it again.
		if(condition.equals("")&&type==-1&&typelist.isEmpty()) {
			mNewAdapter = new HeroListAdapter(heroDao.getHeroByCondition(type, typelist, condition), this, isShowHeadView);
			if (onItemClickListner != null) {
				mNewAdapter.mOnItemClickListner = onItemClickListner;
			}
			mHeroList.setAdapter(mNewAdapter);
			mNewAdapter.notifyDataSetChanged();
		}else {
			mNewAdapter = new HeroListAdapter(heroDao.getHeroByCondition(type, typelist, condition), this, true);
			if (onItemClickListner != null) {
				mNewAdapter.mOnItemClickListner = onItemClickListner;
			}
			mHeroList.setAdapter(mNewAdapter);
			mNewAdapter.notifyDataSetChanged();
		}
		// Any search closes the panel and resets isOpenSearch, so the next clickForSearch opens it
		// again.
		mSearchArea.setVisibility(View.GONE);
		mCover.setVisibility(View.GONE);
		isOpenSearch=false;

	}


	/**
	 * Builds the same query as searchByCondition but from the second flag set. It marks the button
	 * through its selected state and shows or hides its cancel view, so tvCancel must be non-null
	 * whenever tv is. The keyword is still read here, so it combines with these flags.
	 */
	public void searchByCondition1(boolean isclick, TextView tv,TextView tvCancel) {
		if(tv!=null){
			if (!isclick) {
				tv.setSelected(false);
				tvCancel.setVisibility(View.GONE);
			} else {
				tv.setSelected(true);
				tvCancel.setVisibility(View.VISIBLE);
			}
		}


		// Same mapping as the first set: isJz1 alone gives 0, isYc1 alone 1, both 2, neither -1.
		int type = -1;
		if(isJz1){
			type=0;
		}
		if (isYc1){
			type=1;
		}
		if(isJz1&&isYc1){
			type=2;
		}
		// Codes 1 to 6 follow the same order as in the first set.
		List<Integer> typelist = new ArrayList<Integer>();
		if (isTj1){
			typelist.add(1);
		}
		if (isKz1){
			typelist.add(2);
		}
		if (isYz1){
			typelist.add(3);
		}
		if (isTk1){
			typelist.add(4);
		}
		if (isHq1){
			typelist.add(5);
		}
		if (isBf1){
			typelist.add(6);
		}
		condition = mKeyWord.getText().toString().trim();
		// Both branches here pass isShowHeadView, so in this set an active filter leaves the
		// header flag unchanged.
		if(condition.equals("")&&type==-1&&typelist.isEmpty()) {
			mNewAdapter = new HeroListAdapter(heroDao.getHeroByCondition(type, typelist, condition), this, isShowHeadView);
			if (onItemClickListner != null) {
				mNewAdapter.mOnItemClickListner = onItemClickListner;
			}
			mHeroList.setAdapter(mNewAdapter);
			mNewAdapter.notifyDataSetChanged();
		}else {
			mNewAdapter = new HeroListAdapter(heroDao.getHeroByCondition(type, typelist, condition), this, isShowHeadView);
			if (onItemClickListner != null) {
				mNewAdapter.mOnItemClickListner = onItemClickListner;
			}
			mHeroList.setAdapter(mNewAdapter);
			mNewAdapter.notifyDataSetChanged();
		}
		mSearchArea.setVisibility(View.GONE);
		mCover.setVisibility(View.GONE);
		isOpenSearch=false;

	}
}
