/*
 * Shows one team's detail: its logo, name, area and description, plus tabs for members and honors.
 * onCreate registers on the EventBus, reads the team id and queues a detail request.
 * DealGetTeamDetail then stores the team, member count and leader id before building the views
 * with initView and filling them with initData, so the views exist only after that first response.
 * Events adjust the member count, hide the operate icon or refresh the header, and the right
 * button opens an operations popup.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.adapter.TabPageIndicatorAdapter;
import com.nd.cosbox.adapter.dragDropAdapter.Item;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.TeamHonorFragment;
import com.nd.cosbox.fragment.TeamMemberFragment;
import com.nd.cosbox.fragment.ZhanDuiApplyListFragment;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.PopWindowOperatUniversityTeam;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UniversityTeamDetailActivity extends BaseNetActivity {
	private TextView mTvDescription;
	private TextView mTvName;
	Team mTeam;
	private ImageView mIvOperat;
	private TextView mTvApplyJoin;
	private ImageView mIvLogo;
	private TextView mTvArea;

	public static final String TEAMID = "id";
	private String mTeamId;
	private String mLeaderId;
	/**
	 * Tab titles are given in page order: members first, then honors.
	 */
	private final int[] TITLE = { R.string.zdcy, R.string.zdry };
	private FragmentPagerAdapter adapter;
	ViewPager pager;
	/**
	 * Member cap: at this count the apply button is hidden and the popup is told the team is full.
	 */
	public static final int MAXNUM = 7;
	PagerSlidingTabStrip indicator;

	private List<Item> mOrderItems = new ArrayList<Item>();
	private int teamStatus = -1;
	/**
	 * Member count, first set from the detail response and then moved by NotifyMemberSize events.
	 */
	private int mNums = 0;

	/**
	 * Each add or remove event shifts the count by one, keeping the popup's full-team check
	 * current without refetching.
	 */
	public void onEventMainThread(EventBusManager.NotifyMemberSize event) {
		if (event.isAdd)
			mNums++;
		else
			mNums--;
	}

	public void onEventMainThread(EventBusManager.NotifyChangerLeader event) {
		mIvOperat.setVisibility(View.GONE);
	}

	public void onEventMainThread(EventBusManager.NotifyQufuName event) {
		initData(event.team);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_university_team_detail);
		// The team id arrives under the "id" extra, and every request and child fragment here uses
		// it.
		mTeamId = getIntent().getStringExtra(TEAMID);
		getTeamDetail();
	}

	private void getTeamDetail() {
		TeamRequest request = new TeamRequest(new DealGetTeamDetail(),
				TeamRequest.getJsonParamTeamDetail(mTeamId));
		mRequestQuee.add(request);

	}

	/**
	 * Runs from DealGetTeamDetail after mTeam and mLeaderId are set; mTeam must be non-null for
	 * the isLeader call, and the member tab receives the leader uid.
	 */
	private void initView() {
		setTitle(getString(R.string.zdxq));
		setLeftButtonVisibility(View.VISIBLE);
		setRightButtonVisibility(View.VISIBLE);
		setRightButtonBackground(R.drawable.more_btn);

		mTvApplyJoin = (TextView) findViewById(R.id.tv_apply_join);
		mTvApplyJoin.setOnClickListener(this);
		mIvOperat = (ImageView) findViewById(R.id.iv_team_operate);
		mIvOperat.setOnClickListener(this);
		// The edit icon appears only for the team leader; a NotifyChangerLeader event hides it
		// later.
		if (CosApp.getGameUser() != null && mTeam.isLeader(CosApp.getGameUser().getUidString())) {
			mIvOperat.setVisibility(View.VISIBLE);
		} else {
			mIvOperat.setVisibility(View.GONE);
		}

		mIvLogo = (ImageView) findViewById(R.id.iv_team_icon);
		mTvName = (TextView) findViewById(R.id.tv_team_name);
		mTvArea = (TextView) findViewById(R.id.tv_team_area);
		mTvDescription = (TextView) findViewById(R.id.tv_team_describe);
		pager = (ViewPager) findViewById(R.id.teamdetail_pager);
		indicator = (PagerSlidingTabStrip) findViewById(R.id.teamdetail_tabs);

		TeamMemberFragment teamMemberFragment = new TeamMemberFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", mTeamId);
		bundle.putString("uid", mLeaderId);
		teamMemberFragment.setArguments(bundle);
		TeamHonorFragment teamHonorFragment = new TeamHonorFragment();
		Bundle bundleHonor = new Bundle();
		bundleHonor.putString("id", mTeamId);
		teamHonorFragment.setArguments(bundleHonor);
		// The item ids 0 and 1 follow the order of TITLE.
		mOrderItems.add(new Item(0L, getString(TITLE[0]), teamMemberFragment));
		mOrderItems.add(new Item(1L, getString(TITLE[1]), teamHonorFragment));
		adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(),
				mOrderItems);
		pager.setAdapter(adapter);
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

	/**
	 * Null-safe refresh of the header views; an empty name leaves the previous text in place.
	 */
	private void initData(Team team) {

		if (team != null) {
		    mImageLoader.displayImage(team.getLogo(), mIvLogo,
			    CosApp.getDefaultImageOptions());
			if (!StringUtils.isNullEmpty(team.getName())) {
				mTvName.setText(team.getName());
			}
			mTvDescription.setText(team.getDescription());
			mTvArea.setText(Constants.getAreaValue(mCtx, team.getSection()));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		// The popup gets the current team and request queue, and it is told the team is full only
		// when mNums equals MAXNUM exactly.
		if (viewId == R.id.btnRight) {
			PopWindowOperatUniversityTeam universityTeam = new PopWindowOperatUniversityTeam(
					UniversityTeamDetailActivity.this,
					new OperateTeamCallback(), mRequestQuee, mTeam);
			universityTeam.isFullMember(mNums == MAXNUM);
			universityTeam.showAsDropDown(btnBack);
		} else if (viewId == R.id.iv_team_operate) {
			Intent intent = new Intent(mCtx, UniversityBuildZhanDuiActivity.class);
			intent.putExtra("teamid", mTeamId);
			startActivity(intent);
		} else if (viewId == R.id.tv_apply_join) {
			applyJoinTeam();
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Sends a join request with the user's token and an empty third argument. Status 0 shows the
	 * success tip, and any other status shows the server's message.
	 */
	private void applyJoinTeam() {
		TeamRequest request = new TeamRequest(new RequestHandler<TeamList>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUI.toastMessage(mCtx, error.getMessage());
			}

			@Override
			public void onResponse(TeamList response) {
				if (response != null) {
					if (response.getApplyJoin().getStatus() == 0) {
						CommonUI.toastMessage(mCtx,
								getString(R.string.apply_join_success_tip));
					} else {
						CommonUI.toastMessage(mCtx, response.getApplyJoin()
								.getMsg());
					}

				}
			}
		}, TeamRequest.appluAttendingTeam(CosApp.getToken(), mTeamId, ""));

		mRequestQuee.add(request);
	}

	/**
	 * Popup callbacks: the status is stored locally, and the apply-list entry opens
	 * ZhanDuiApplyListFragment for this team.
	 */
	class OperateTeamCallback implements PopWindowOperatUniversityTeam.OperatCallBack {

		@Override
		public void setTeamStatus(int status) {
			teamStatus = status;
		}

		@Override
		public void onClickApplyList() {
			Bundle bundle = new Bundle();
			bundle.putString("teamid", mTeamId);
			BodyActivity.StartActivity(mCtx, getString(R.string.attention_title_sqlb), ZhanDuiApplyListFragment.class, false, bundle);
		}

		@Override
		public void onClick(View view) {
		}

	}

	class DealGetTeamDetail implements RequestHandler<TeamList> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(mCtx, error.getMessage());
		}

		@Override
		public void onResponse(TeamList response) {
			// A null response or a null team leaves the screen without views, since initView runs
			// only inside this branch.
			if (response != null) {
				mTeam = response.getTeam();
				if (mTeam != null) {
					User user = mTeam.getLeader();
					teamStatus = mTeam.getStatus();
					List<User> mMemberList = response.getTeam().getMembers();
					// getMembers() is used without a null check, so the response must include a
					// member list.
					mNums = mMemberList.size();
					if (user != null) {
						// The uid is turned into a string by concatenation, and the member tab
						// reads it as "uid".
						mLeaderId = "" + user.getUid();
					}
					initView();

					// The apply button shows only for a logged-in user who is neither leader nor
					// member of a team below MAXNUM. With no user, it keeps its layout default.
					if (CosApp.getGameUser() != null) {
						if (mNums >= MAXNUM) {
							mTvApplyJoin.setVisibility(View.GONE);
						} else if (mTeam.isLeader(CosApp.getGameUser()
								.getUidString())) {
							mTvApplyJoin.setVisibility(View.GONE);
						} else if (mTeam.isMember(CosApp.getGameUser()
								.getUidString())) {
							mTvApplyJoin.setVisibility(View.GONE);
						} else {
							mTvApplyJoin.setVisibility(View.VISIBLE);
						}
					}
					initData(mTeam);
				}
			}
		}
	}
}
