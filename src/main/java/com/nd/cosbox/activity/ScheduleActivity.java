/*
 * Shows a season's schedule as tabbed pages and offers a link to its bracket page. onCreate reads
 * the SchedulesList and a game id from the intent. initView builds one fragment per schedule
 * entry, each given its entry under the "schedule" argument, and hands them in list order to the
 * pager and tab strip. At the same time it requests the season info. Only when that reply carries
 * a bracket URL does the right button get its text and start opening WebCenterActivity.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.TabPageIndicatorAdapter;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GameSeasonListRequest;
import com.nd.cosbox.business.graph.model.GameSeasonList;
import com.nd.cosbox.business.graph.model.GameSeasonModel;
import com.nd.cosbox.business.graph.model.Schedule;
import com.nd.cosbox.business.graph.model.SchedulesList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.FinalFragment;
import com.nd.cosbox.fragment.GroupsFragment;
import com.nd.cosbox.fragment.MatchesFragment;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 赛程
 */
public class ScheduleActivity extends BaseNetActivity {
	public static final String PARAM_SCHEDULE_LIST = "schedulesList";
	public static final String PARAM_ID = "gameid";
	private TabPageIndicatorAdapter mFdapter;
	SchedulesList schedulesList;
	public PagerSlidingTabStrip indicator;
	public ViewPager pager;
	String id_2;
	GameSeasonModel gameSeasonModel;
	TextView mTitle;
	private List<Item> mOrderItems = new ArrayList<Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		// The list extra is a precondition: initView iterates it directly.
		schedulesList = (SchedulesList) getIntent().getSerializableExtra(PARAM_SCHEDULE_LIST);
		id_2 = getIntent().getStringExtra(PARAM_ID);
		initView();

	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tvTitle);
		mTitle.setText(getResources().getString(R.string.game_schedule));
		setLeftButtonVisibility(View.VISIBLE);
		setAgainstPlanUrl();
		indicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		// Tab index i doubles as the Item id, so tab order follows the order of
		// schedulesList.schedules.
		for (int i = 0; i < schedulesList.schedules.size(); i++) {
			Fragment fragment = null;
			Schedule entity = schedulesList.schedules.get(i);
			// type 0: group stage, type 3: final, others: matches
			if (entity.type == 0) {
				fragment = new GroupsFragment();
			} else if (entity.type == 3) {
				fragment = new FinalFragment();
			} else {
				fragment = new MatchesFragment();
			}
			Bundle data = new Bundle();
			data.putSerializable("schedule", entity);
			fragment.setArguments(data);
			mOrderItems.add(new Item(i, entity.name, fragment));
		}
		// The adapter must be set on the pager before setViewPager, which reads the pager's
		// adapter to build the tabs.
		mFdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), mOrderItems);
		pager.setAdapter(mFdapter);
		indicator.setViewPager(pager);

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnRightTv:
			// gameSeasonModel stays null until GetPlanUrl accepts a reply with a URL, so taps
			// before that do nothing.
			if (gameSeasonModel != null) {
				MobclickAgent.onEvent(this, "duizhengtu");
				// Opens the bracket URL with the season name as title; the two false flags are
				// passed as extras to WebCenterActivity.
				Intent actIntent = new Intent(mCtx, WebCenterActivity.class);
				actIntent.putExtra("TITLE", gameSeasonModel.getName());
				actIntent.putExtra("url", gameSeasonModel.getAgainstPlanURL());
				actIntent.putExtra("RIGHT_BTN", false);
				actIntent.putExtra("ISGETSID", false);
				mCtx.startActivity(actIntent);
			}
			break;
		default:
			break;
		}
	}

	private void setAgainstPlanUrl() {
		// Fired from initView before the pager is built; the reply arrives asynchronously on
		// GetPlanUrl.
		GameSeasonListRequest gamelistRequest = new GameSeasonListRequest(new GetPlanUrl(), GameSeasonListRequest.getGameAgainstPlanURL(id_2));
		mRequestQuee.add(gamelistRequest);
	}

	class GetPlanUrl implements RequestHandler<GameSeasonList> {

		@Override
		public void onErrorResponse(VolleyError error) {
			// A failed lookup only toasts the error; the schedule tabs still work and the right
			// button stays inactive.
			CommonUI.toastMessage(mCtx, error.getMessage());

		}

		@Override
		public void onResponse(GameSeasonList response) {
			// A null reply, a null game or an empty URL is ignored, leaving gameSeasonModel
			// unchanged.
			if (response != null && response.game != null && !StringUtils.isNullEmpty(response.game.getAgainstPlanURL())) {
				gameSeasonModel = response.game;
				if (!StringUtils.isEmpty(gameSeasonModel.getAgainstPlanURL())) {
					setRightButtonText(getString(R.string.duizhengtu));
				}
			}
		}

	}

}
