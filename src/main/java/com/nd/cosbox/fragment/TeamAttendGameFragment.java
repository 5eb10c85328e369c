/*
 * Shows a paged, pull-to-refresh list of teams attending a game, optionally filtered by one day
 * picked in a horizontal date strip. Arguments supply the game id, the day list, the starting day,
 * the attended flag and the overall team count, and initViews works out the strip position from
 * the starting day. Each request asks for one page of teams for the current date. onResponse
 * updates a progress bar against either the selected day's quota or the overall count, caches the
 * first page and hands the rows to the base list. EventBus events change the day or force a
 * reload, so the fragment registers when its view is inflated and unregisters in onDestroy.
 */
package com.nd.cosbox.fragment;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nd.cosbox.R;
import com.nd.cosbox.adapter.GameAttendTeamAdapter;
import com.nd.cosbox.adapter.HorizontalDayAdapter;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.AttendingUnprofessionalGameRequest;
import com.nd.cosbox.business.graph.model.AttendingUnproGame;
import com.nd.cosbox.business.graph.model.AttendingUnproGamelList;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.cache.Cache;
import com.nd.cosbox.fragment.base.PullToRefreshNetListFragment;
import com.nd.cosbox.widget.CustomProgress;
import com.nd.cosbox.widget.HorizontalListView;
import com.nd.thirdlibs.ndvolley.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**正赛参赛队伍
 */
public class TeamAttendGameFragment extends PullToRefreshNetListFragment<AttendingUnproGamelList>{

	TextView mTvTeamNum;
	CustomProgress mPbTeams;
	HorizontalListView mHlvDate;

	String gameId;
	ArrayList<UnproGame.DayNum> dates;
	String date;
	int position;  //表示当前选择的某一天在日期列表中的位置
	int allNumber;  //表示该游戏的所有参赛队伍数量
	boolean isAttended;  //提示是否参赛
	public static String PARAM_GAME_ID = "gameid";
	public static String PARAM_DATE = "date";
	public static String PARAM_IS_ATTENDED = "is_attended";
	public static String PARAM_CURRENT_DATE = "current_date";
	public static String PARAM_All_TEAMS = "all_teams";
	
	/**
	 * Filled from dates by initViews, which also marks the selected index on it.
	 */
	HorizontalDayAdapter dayAdapter = new HorizontalDayAdapter();

	public void onEventMainThread(EventBusManager.NotifyFans event){
		if(mListView != null){
			mListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	/**
	 * A day tapped in the strip stores its date and index before reset, so the next request and
	 * the progress quota both use the new day; a null time leaves everything unchanged.
	 */
	public void onEventMainThread(EventBusManager.NotifyGetDayTeam event){
		if(event.time != null){
			date = event.time.getPlayTime();
			position = event.position;
			reset();
		}
	}
	public void onEventMainThread(EventBusManager.NotifyGameAttendTeam event){
		reset();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void initProperties() {
		super.initProperties();
		if (getArguments() != null) {
			gameId = getArguments().getString(PARAM_GAME_ID);
			dates = (ArrayList<UnproGame.DayNum>) getArguments().getSerializable(PARAM_DATE);
			date = getArguments().getString(PARAM_CURRENT_DATE);
			isAttended = getArguments().getBoolean(PARAM_IS_ATTENDED);
			allNumber = getArguments().getInt(PARAM_All_TEAMS);
		}
	}
	/**
	 * An allcount of zero means no cap: only the attend count is shown, next to the unlimited
	 * text, and the bar is left untouched. Otherwise a case such as 12 of 16 sets the bar to 12/16
	 * and shows both numbers.
	 */
	void showProgressView(int attendCount, int allcount){
		if(allcount == 0){
			mTvTeamNum.setText(Html.fromHtml(mActivity.getString(R.string.saishi_detail_progress, "" + attendCount,
					getString(R.string.without_limit))));
		}else{
			mPbTeams.setPercent(attendCount, allcount);
			mTvTeamNum.setText(Html.fromHtml(mActivity.getResources().getString(R.string.saishi_detail_progress,
					""+attendCount,""+allcount)));
		}
	}
	/**
	 * Scans every entry and keeps the last index whose play time equals date, so a duplicated day
	 * resolves to its later copy; no match, a null date or an empty list leaves 0.
	 */
	private int getCurrentPosition(String date, ArrayList<UnproGame.DayNum> dates){
		// 设置默认位置
		int result = 0;
		if(dates == null || dates.size() == 0){
			return result;
		}
		for(int i = 0; i<dates.size(); i++){
			if(dates.get(i) != null){
				if(date != null && date.equals(dates.get(i).getPlayTime())){
					result = i;
				}
			}
		}
		return result;
	}

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view =inflater.inflate(R.layout.fragment_team_attend_game, null);
		mHlvDate = (HorizontalListView) view.findViewById(R.id.hlv_days);
		mTvTeamNum = (TextView) view.findViewById(R.id.tv_progress);
		mPbTeams = (CustomProgress) view.findViewById(R.id.pb_team_join);
		// Registered here and released in onDestroy, so events are handled only between those two
		// calls.
		EventBus.getDefault().register(this);
		return view;
	}

	@Override
	protected void initViews() {
		super.initViews();
		// With no usable days the strip is hidden and date becomes empty, and that empty date is
		// what genRequest then sends.
		if (dates == null || dates.size() == 0 || dates.get(0) ==null) {
			mHlvDate.setVisibility(View.GONE);
			date = "";
		} else {
			dayAdapter.setList(dates);
			position = getCurrentPosition(date, dates);
			dayAdapter.setCurrentPosition(position);
			mHlvDate.setVisibility(View.VISIBLE);
			mHlvDate.setAdapter(dayAdapter);
		}
	}

	@Override
	public void onResponse(AttendingUnproGamelList response) {
		ArrayList<AttendingUnproGame> models = response.getAttendUnprofessionalGameTeams().getTeamAttending();
		// Without a day list the quota falls back to allNumber from the arguments; otherwise the
		// team count of the selected day is used.
		if((dates == null || dates.size() < position  || dates.size() == 0)){
			showProgressView(response.getAttendUnprofessionalGameTeams().getTotal(), allNumber);
		}else{
			showProgressView(response.getAttendUnprofessionalGameTeams().getTotal(),
					dates.get(position).getTodayTeamsNumber());
		}
		if(models != null && !models.isEmpty()){
			reMoveNoDataView();
			if (isFirstPage()) {
				mList.clear();
				// 缓存第一页数据
				if (!(mCacheKey == null || mCacheKey.trim().equals(""))) {
					Cache.CacheInterface cache = Cache.newCache(getActivity(), Cache.CacheType.File);
					Gson gson = new Gson();
					cache.put(mCacheKey, gson.toJson(models));
				}
			}
			onLoadMore(models);
		}else if (isFirstPage()) {
			// 第一页无数据
			onLoadNoData();
		} else {
			// 无更多数据
			onLoadNoMore();
		}

		refreshCompleteDelay();
	}
	
	@Override
	protected ArrayList getCacheList() {
		Cache.CacheInterface cache = Cache.newCache(getActivity(), Cache.CacheType.File);
		String str = cache.get(mCacheKey);
		Gson gson = new Gson();
		// Parses the JSON that onResponse stored for the first page back into a list of
		// attending-team models.
		return gson.fromJson(str, new TypeToken<List<AttendingUnproGame>>() {}.getType());
	}

	@Override
	protected Request<?> genRequest(String... params) {
		// The offset is the current page times the page size, so page 2 with size 10 asks for rows
		// starting at 20.
		AttendingUnprofessionalGameRequest request = new AttendingUnprofessionalGameRequest(this,
				AttendingUnprofessionalGameRequest.getAttendTeams(date, gameId, mCurrentPage * mPageCount, mPageCount));
		return request;
	}

	@Override
	protected BaseListAdapter getAdapter() {
		GameAttendTeamAdapter adapter = new GameAttendTeamAdapter(mActivity, mRequestQuee);
		adapter.setAttendGame(isAttended);
		return adapter;
	}

	@Override
	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) mView.findViewById(R.id.listview);
	}
}
