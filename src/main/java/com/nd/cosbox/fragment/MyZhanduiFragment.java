/*
 * Lists the Team entries of the user named by the "uid" argument, joining the user's getTmpTeams
 * list with the single getTeam, and opens a detail screen for a tapped row. inflateView reads the
 * arguments, builds the adapter through setData and then calls initData, which clears the list and
 * queues a UserRequest whose handler fills the adapter or shows the no-data layout. onResume and
 * NotifyZhanDui events call initData again, so the list reloads on those occasions. The fragment
 * registers with EventBus in onCreate, unregisters in onDestroy, and finishes its activity on
 * NotifyActivityFinish.
 */
package com.nd.cosbox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.activity.LinshiTeamActivity;
import com.nd.cosbox.activity.UniversityBuildZhanDuiActivity;
import com.nd.cosbox.adapter.ZhanduiAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UserRequest;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.ViewUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyZhanduiFragment extends BaseNetFragment implements AdapterView.OnItemClickListener {

	
	public static final String PARAM_GAME_ID = "game_id";
	public static final String PARAM_GAME_DATE = "date";
	public static final String PARAM_GAME_NAME = "game_name";
	public static final String MATCHTYPE = "match_type";
	public static final String GAMETYPE = "game_type";
	private LinearLayout mLyNodata;
	TextView mTvBtnCreateTeam;
	private TextView mTvNodata;
	private ListView listView;
	private TextView tvTip;
	private RelativeLayout rlContent;
	private ZhanduiAdapter adapter;
	private List<Team> list = new ArrayList<>();
	
	private String gameId;
	private String date;
	private long uid;
	/**
	 * Set to true when a load is skipped for lack of network; only while it is true does a tap on
	 * rlContent retry initData.
	 */
	private boolean refresh;
	private int gameType;
	private String mName;
	private String matchType;
	/**
	 * Called on the main thread for each NotifyActivityFinish posted while registered; the
	 * isFinishing check avoids finishing an activity that is already closing.
	 */
	public void onEventMainThread(EventBusManager.NotifyActivityFinish event){
		if(!mActivity.isFinishing()){
			mActivity.finish();
		}
	}
	
	protected View inflateView(LayoutInflater layoutInflater) {
		MobclickAgent.onEvent(mActivity,"my_club");
		View view = layoutInflater.inflate(R.layout.fragment_my_zhandui, null);
		listView = (ListView) view.findViewById(R.id.lv_zhandui);
		mLyNodata = (LinearLayout) view.findViewById(R.id.ly_nodata);
		mTvNodata = (TextView) view.findViewById(R.id.nodata_tv);
		tvTip = (TextView) view.findViewById(R.id.tv_tip);
		rlContent = (RelativeLayout) view.findViewById(R.id.rl_content);
		mTvBtnCreateTeam = (TextView) view.findViewById(R.id.tv_btn_create_team);
		mTvBtnCreateTeam.setOnClickListener(this);
		// Without arguments every field keeps its default: uid 0, strings null, gameType 0.
		if (getArguments() != null) {
			uid = getArguments().getLong("uid");
			gameId = getArguments().getString(PARAM_GAME_ID);
			date = getArguments().getString(PARAM_GAME_DATE);
			mName = getArguments().getString(PARAM_GAME_NAME);
			matchType = getArguments().getString(MATCHTYPE);
			gameType = getArguments().getInt(GAMETYPE,0);
		}
		// The create button and tip appear only when a non-empty gameId was passed, so the screen
		// offers team creation only in a game context.
		if (StringUtils.isNullEmpty(gameId)) {
			mTvBtnCreateTeam.setVisibility(View.GONE);
			tvTip.setVisibility(View.GONE);
		}else {
			mTvBtnCreateTeam.setVisibility(View.VISIBLE);
			tvTip.setVisibility(View.VISIBLE);
		}
		mTvNodata.setText(mActivity.getResources().getString(R.string.mine_main_zhandui_nodata));
		// setData has to run before initData, because initData calls adapter.notifyDataSetChanged
		// and the adapter is created in setData.
		setData();
		initData();
		rlContent.setOnClickListener(this);
		return view;
	}


	private void initData() {
		if (!HttpToolKit.isNetworkAvailable(mActivity)) {
			CommonUI.toastMessage(mActivity,mActivity.getString(R.string.please_connect_network));
			listView.setVisibility(View.GONE);
			refresh = true;
		}else {
			// Emptying the current list first makes the old rows vanish while the request is
			// pending.
			if (list != null){
				list.clear();
				adapter.notifyDataSetChanged();
			}
			UserRequest getUserInfRequest = new UserRequest(new RequestHandler<User4Game>(){

				@Override
				public void onErrorResponse(VolleyError error) {
					CommonUI.toastMessage(mActivity, error.getMessage());
				}

				@Override
				public void onResponse(User4Game user) {
					if (user != null && user.getUser() != null) {
						// The field is replaced by the server's list, and onItemClick later
						// indexes this same list. The main team is appended last, e.g. two
						// temporary teams plus a main team give three rows with the main team at
						// position 2.
						list = user.getUser().getTmpTeams();
						if (user.getUser().getTeam() != null) {
							if (list == null) {
								list = new ArrayList<Team>();
							}
							list.add(user.getUser().getTeam());
						}
						
						// A missing or empty list shows the no-data layout in place of the
						// ListView.
						if (list != null && list.size() > 0) {
							mLyNodata.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							adapter.setList(list);
							adapter.setGameId(gameId);
							adapter.setDate(date);
						}else {
							listView.setVisibility(View.GONE);
							mLyNodata.setVisibility(View.VISIBLE);
						}
					}else {
						listView.setVisibility(View.GONE);
						mLyNodata.setVisibility(View.VISIBLE);
					}
					
				}
				
			},UserRequest.GetUserZhandui(CosApp.getToken(),uid));
			// The request goes on the base class queue; the handler above runs the view updates
			// when it completes.
			mRequestQuee.add(getUserInfRequest);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mTvBtnCreateTeam) {
			// Forwards the game context read from the arguments, under its own extra keys.
			Intent intent = new Intent(mActivity,UniversityBuildZhanDuiActivity.class);
			intent.putExtra("gameid", gameId);
			intent.putExtra("match_type", matchType);
			intent.putExtra("date", date);
			intent.putExtra("gametype", gameType);
			mActivity.startActivity(intent);
		}else if (v == rlContent) {
			if (refresh) {
				initData();
			}
		}
	}
	
	
	public void setData() {
		super.setData();
		adapter = new ZhanduiAdapter(mActivity, mRequestQuee,mName ,gameType);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes list directly, which matches the rows because this ListView has no
		// header and the adapter was given the same list.
		Team team = list.get(position);
			// Navigation happens only when ViewUtils.isOverTime(view) returns true.
			if (ViewUtils.isOverTime(view)) {
			// Team type 1 opens JunTuanDetailActivity with the whole Team; every other type opens
			// LinshiTeamActivity with just the id.
			if (team != null && team.getTeamType()==1) {
				JunTuanDetailActivity.intentActivity(mActivity,team);
			}else{
				//临时战队详情
				LinshiTeamActivity.intentActivity(mActivity, team.getId());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads the list, so changes made on screens opened from here show on
		// return.
		initData();
	}
	
	public void onEventMainThread(EventBusManager.NotifyZhanDui param){
		initData();
	}
}
