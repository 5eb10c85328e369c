/*
 * Shows the honors of both teams of one match side by side, reusing the recent-record layout with
 * a header on each list. The match comes from the arguments. For each team present, the logo and
 * name are shown and one request for up to 30 honors is queued, while a missing team or a missing
 * match shows the no-data block on that side. Each response fills its own list and adapter, adds a
 * "more" footer when warranted and then re-evaluates the empty state of both sides, so the two
 * requests may return in either order.
 */
package com.nd.cosbox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.adapter.TeamsHonorAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GetZhanduiGameHonorRequest;
import com.nd.cosbox.business.graph.model.GloryModel;
import com.nd.cosbox.business.graph.model.GloryModelList;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.base.BaseNetFragment;
import com.nd.cosbox.widget.NoScrollListView;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TeamsHonorFragment extends BaseNetFragment {
	private ImageView ivLeft, ivRight;
	private TextView tvLeft, tvRight;
	/**
	 * Filled by the left team's request; each response handler also checks its size to toggle the
	 * left empty state.
	 */
	private ArrayList<GloryModel> leftHonor = new ArrayList<>();
	private ArrayList<GloryModel> rightHonor = new ArrayList<>();
	private NoScrollListView lvLeft;
	private View header, headerRight;
	private ScrollView scrollView;
	private LinearLayout lyNodata, lyNodataRight;
	private TextView tvNodata, tvNodataRight;
	private NoScrollListView lvRight;
	private Match mMatch;
	/**
	 * Each adapter is created only when its team exists, so either one may stay null.
	 */
	private TeamsHonorAdapter leftAdapter, rightAdapter;

	@Override
	protected View inflateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_recent_record, null);
		MobclickAgent.onEvent(mActivity, "team_honor");
		// The order matters: the views must be found before addHead adds the headers, and both
		// must happen before initData queues the requests.
		initView(view);
		addHead();
		initData();
		return view;
	}

	private void initView(View view) {
		scrollView = (ScrollView) view.findViewById(R.id.scroll);
		lvLeft = (NoScrollListView) view.findViewById(R.id.lv_left);
		lvRight = (NoScrollListView) view.findViewById(R.id.lv_right);
		ivLeft = (ImageView) view.findViewById(R.id.iv_left);
		ivRight = (ImageView) view.findViewById(R.id.iv_right);
		tvLeft = (TextView) view.findViewById(R.id.tv_left_name);
		tvRight = (TextView) view.findViewById(R.id.tv_right_name);
		// 展示无数据
		lyNodata = (LinearLayout) view.findViewById(R.id.ly_nodata_left);
		tvNodata = (TextView) view.findViewById(R.id.nodata_text_left);
		tvNodata.setText(mActivity.getResources().getString(R.string.guess_record_nodata5));
		lyNodata.setVisibility(View.GONE);

		lyNodataRight = (LinearLayout) view.findViewById(R.id.ly_nodata_right);
		tvNodataRight = (TextView) view.findViewById(R.id.nodata_text_right);
		tvNodataRight.setText(mActivity.getResources().getString(R.string.guess_record_nodata5));
		lyNodataRight.setVisibility(View.GONE);
	}

	public void initData() {
		if (getArguments() != null) {
			mMatch = (Match) getArguments().getSerializable(TeamsAnalysisFragment.PARAM_MATCH);
		}
		if (mMatch != null) {
			if (mMatch.getLeftTeam() != null) {
				ImageLoader.getInstance().displayImage(mMatch.getLeftTeam().getLogo(), ivLeft);
				tvLeft.setText(mMatch.getLeftTeam().getName());
				final String teamLeftId = mMatch.getLeftTeam().getId();
				// Left and right call the same fetch with their own list, adapter and view, so one
				// method serves both sides.
				leftAdapter = new TeamsHonorAdapter(mActivity, true);
				lvLeft.setAdapter(leftAdapter);
				getData(teamLeftId, leftHonor, leftAdapter, lvLeft, mMatch.getLeftTeam().getName());
			} else {
				lvLeft.setVisibility(View.GONE);
				lyNodata.setVisibility(View.VISIBLE);
			}
			if (mMatch.getRightTeam() != null) {
				ImageLoader.getInstance().displayImage(mMatch.getRightTeam().getLogo(), ivRight);
				tvRight.setText(mMatch.getRightTeam().getName());
				final String teamRightId = mMatch.getRightTeam().getId();
				rightAdapter = new TeamsHonorAdapter(mActivity, true);
				lvRight.setAdapter(rightAdapter);
				getData(teamRightId, rightHonor, rightAdapter, lvRight, mMatch.getRightTeam().getName());
			} else {
				lvRight.setVisibility(View.GONE);
				lyNodataRight.setVisibility(View.VISIBLE);
			}
		} else {
			lvRight.setVisibility(View.GONE);
			lvLeft.setVisibility(View.GONE);
			lyNodata.setVisibility(View.VISIBLE);
			lyNodataRight.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Queues one request for the first 30 honors of teamId, starting at offset 0; an error only
	 * shows a toast with the error message. A null response, or one with no glory list, changes
	 * nothing on screen.
	 */
	public void getData(final String teamId, final ArrayList<GloryModel> curMatch, final TeamsHonorAdapter recordAdapter,
			final NoScrollListView listView, final String curTitle) {
		//取30条
		GetZhanduiGameHonorRequest getUserInfRequest = new GetZhanduiGameHonorRequest(
				new RequestHandler<GloryModelList>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						CommonUI.toastMessage(mActivity, error.getMessage());
					}

					@Override
					public void onResponse(GloryModelList response) {
						if (response != null && response.getGlorys() != null) {
							// Results are appended to this side's list, which is then handed to
							// its adapter.
							curMatch.addAll(response.getGlorys());
							recordAdapter.setList(curMatch);
							addFoot(listView, curMatch, curTitle, teamId);
							// Both sides are checked on every response, so until the other team's
							// reply arrives its side shows no-data. For example, with the left
							// side holding 4 honors and the right still pending, the left list
							// shows and the right no-data block appears.
							if (leftHonor.size() == 0) {
								lyNodata.setVisibility(View.VISIBLE);
								lvLeft.setVisibility(View.GONE);
							} else {
								lvLeft.setVisibility(View.VISIBLE);
								lyNodata.setVisibility(View.GONE);
							}
							if (rightHonor.size() == 0) {
								lyNodataRight.setVisibility(View.VISIBLE);
								lvRight.setVisibility(View.GONE);
							} else {
								lvRight.setVisibility(View.VISIBLE);
								lyNodataRight.setVisibility(View.GONE);
							}
							// The scroll container is made visible once any response carrying a
							// glory list arrives.
							scrollView.setVisibility(View.VISIBLE);


						}
					}
				}, GetZhanduiGameHonorRequest.getHonors(teamId, 0, 30));

		mRequestQuee.add(getUserInfRequest);
	}

	/**
	 * Each list gets its own header instance, because one Android view can have only one parent.
	 */
	public void addHead() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		header = inflater.inflate(R.layout.item_teams_honor_head, null);
		headerRight = inflater.inflate(R.layout.item_teams_honor_head, null);
		lvLeft.addHeaderView(header);
		lvRight.addHeaderView(headerRight);

	}

	/**
	 * The footer is attached only when more than 3 honors came back, so 4 adds it and 3 does not.
	 * Tapping it opens the more-honors screen, titled with the team name and carrying the team id.
	 */
	public void addFoot(NoScrollListView listView, ArrayList<GloryModel> matches, final String title,
			final String teamId) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View leftFoot = inflater.inflate(R.layout.item_record_foot, null);
		TextView leftMore = (TextView) leftFoot.findViewById(R.id.tv_more);
		if (matches.size() > 3) {
			listView.addFooterView(leftFoot);
		}
		leftMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到更多荣誉界面
				Bundle bundle = new Bundle();
				bundle.putString(RecentRecordMoreFragment.TEAM_ID, teamId);
				BodyActivity.StartActivity(mActivity, title, TeamsHonorMoreFragment.class, false, bundle);
			}
		});
	}

}
