/*
 * Builds the rows of a match schedule: both teams' logos and names, the winner badge, scores,
 * start time, a state icon and a live or replay button. getView inflates a fresh row for every
 * position and shows a placeholder row when either team or its id is missing. The adapter is also
 * the click listener for every row. Buttons carry their stream address under tag_url and team
 * logos carry their Team under tag_data, and onClick reads whichever tag is present to open a web
 * view or the team detail screen.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;

/**
 * @描述：赛程adapter
 */
public class GameScheduleAdapter extends BaseListAdapter<Match> implements
		View.OnClickListener {
	Context mContext;

	public GameScheduleAdapter(Context c) {
		mContext = c;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so no text, tag or
		// visibility from an earlier match can carry over into this one.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_game_schedule, null);
		ViewHolder holder = new ViewHolder(view);

		Match entity = (Match) mData.get(position);
		if (entity != null) {
			// Both teams and both ids must be present. A match still waiting for its opponents
			// shows the placeholder row instead.
			if (entity.getLeftTeam() == null
					|| entity.getRightTeam() == null
					|| StringUtils.isNullEmpty(entity.getLeftTeam().getId())
					|| StringUtils.isNullEmpty(entity.getRightTeam().getId())) {// 如果没有对战队伍则设置为空
				setEmptyView(holder);
			} else {
				mImageLoader.displayImage(entity.getLeftTeam().getLogo(),
						holder.tvLeftIcon, mDpOption);

				mImageLoader.displayImage(entity.getRightTeam().getLogo(),
						holder.tvRightIcon, mDpOption);

				holder.tvLeftIcon.setOnClickListener(this);
				holder.tvRightIcon.setOnClickListener(this);
				// The team object is stored on the logo view so onClick can open its detail page
				// without looking the match up again.
				holder.tvLeftIcon.setTag(R.string.tag_data,
						entity.getLeftTeam());
				holder.tvRightIcon.setTag(R.string.tag_data,
						entity.getRightTeam());

				holder.tvLeftName.setText(entity.getLeftTeam().getName());
				holder.tvRightName.setText(entity.getRightTeam().getName());
				setTagView(entity, holder);
				setTimeView(entity, holder);
				setScore(entity, holder);
				setWatchBtnView(entity, holder);
				setStateView(holder, entity.getState());
			}
		} else {
			setEmptyView(holder);
		}

		return view;
	}

	void setTimeView(Match entity, ViewHolder holder) {
		if (!TextUtils.isEmpty(entity.startTime)) {
			// startTime holds seconds as text. It is widened to long before the * 1000, so the
			// millisecond value, e.g. 1500000000 s to 1500000000000 ms, does not overflow an int.
			// Text that is not a whole number throws NumberFormatException.
			long time=Integer.parseInt(entity.startTime);
			holder.mTvTime.setText(mContext
					.getString(R.string.saicheng_game_time_label)
					+ TimeUtil.getDateStr(
							time * 1000,
							mContext.getString(R.string.saicheng_game_time_format2)));
		} else {
			holder.mTvTime.setText("-");
		}
	}

	void setWatchBtnView(Match entity, ViewHolder holder) {
		// Order matters. A running match (state 1) with a live URL shows only the live button; any
		// state of 1 or more with a replay URL shows only the video button; otherwise both are
		// hidden. So a running match with both URLs offers live, and an ended match with only a
		// live URL offers nothing.
		if (entity.getState() == 1
				&& !StringUtils.isNullEmpty(entity.liveURL)) {
			holder.mTvLive.setText(R.string.saicheng_game_watch_live);
			holder.mTvLive.setVisibility(View.VISIBLE);
			// onClick reads this tag to know which address to open.
			holder.mTvLive.setTag(R.string.tag_url, entity.liveURL);
			holder.mTvVideo.setVisibility(View.GONE);
			holder.mTvLive.setOnClickListener(this);
		} else if (entity.getState() >= 1
				&& !StringUtils.isNullEmpty(entity.videoURL)) {
			holder.mTvVideo.setText(R.string.saicheng_game_watch_video);
			holder.mTvLive.setVisibility(View.GONE);
			holder.mTvVideo.setVisibility(View.VISIBLE);
			holder.mTvVideo.setTag(R.string.tag_url, entity.videoURL);
			holder.mTvVideo.setOnClickListener(this);
		} else {
			holder.mTvLive.setVisibility(View.GONE);
			holder.mTvVideo.setVisibility(View.GONE);
		}
	}

	void setStateView(ViewHolder holder, int state) {
		// Any state that is neither before nor started, including unknown values, gets the
		// finished icon.
		int image = R.drawable.icon_game_end;
		if (state == Match.STATE_BEFORE) {
			image = R.drawable.icon_game_wait;
		} else if (state == Match.STATE_START) {
			image = R.drawable.icon_game_ing;
		}
		holder.mIvState.setImageResource(image);
	}

	private class ViewHolder {
		ImageView tvLeftIcon;
		ImageView tvRightIcon;
		TextView tvLeftName;
		TextView tvRightName;
		ImageView tvLeftTag;
		ImageView tvRightTag;
		TextView tvLeftScore;
		TextView tvRightScore;
		TextView mTvTime;
		ImageView viewCoverLeft;
		ImageView viewCoverRight;
		ImageView mIvState;
		TextView mTvVideo;
		TextView mTvLive;

		ViewHolder(View coverView) {
			tvLeftIcon = (ImageView) coverView
					.findViewById(R.id.tv_left_team_icon);
			tvRightIcon = (ImageView) coverView
					.findViewById(R.id.tv_right_team_icon);
			tvLeftName = (TextView) coverView
					.findViewById(R.id.tv_left_team_name);
			tvRightName = (TextView) coverView
					.findViewById(R.id.tv_right_team_name);
			tvLeftTag = (ImageView) coverView
					.findViewById(R.id.tv_left_team_tag);
			tvRightTag = (ImageView) coverView
					.findViewById(R.id.tv_right_team_tag);
			tvLeftScore = (TextView) coverView.findViewById(R.id.tv_game_left);
			tvRightScore = (TextView) coverView
					.findViewById(R.id.tv_game_right);
			mTvTime = (TextView) coverView
					.findViewById(R.id.tv_game_schedule_time);
			viewCoverLeft = (ImageView) coverView
					.findViewById(R.id.view_cover_left);
			viewCoverRight = (ImageView) coverView
					.findViewById(R.id.view_cover_right);
			mIvState = (ImageView) coverView
					.findViewById(R.id.iv_game_schedule_state);
			mTvVideo = (TextView) coverView.findViewById(R.id.tv_watch_game);
			mTvLive = (TextView) coverView.findViewById(R.id.tv_guess_game);
			// The live button starts visible with its background set, and setWatchBtnView then
			// decides whether it stays.
			mTvLive.setBackgroundResource(R.drawable.btn_lan);
			mTvLive.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置团队的分数
	 */
	private void setScore(Match fourModel, ViewHolder holder) {
		// Scores are drawn only when someone has scored; at 0:0 the score views keep their layout
		// text. The higher side turns yellow and a tie goes to the right, e.g. 2:1 colours the
		// left and 1:1 colours the right.
		if (fourModel.getLeftTeamScore() > 0
				|| fourModel.getRightTeamScore() > 0) {
			if (fourModel.getLeftTeamScore() > fourModel.getRightTeamScore()) {
				holder.tvLeftScore.setTextColor(mContext.getResources()
						.getColor(R.color.yellow));
				holder.tvRightScore.setTextColor(mContext.getResources()
						.getColor(R.color.black));
			} else {
				holder.tvLeftScore.setTextColor(mContext.getResources()
						.getColor(R.color.black));
				holder.tvRightScore.setTextColor(mContext.getResources()
						.getColor(R.color.yellow));
			}

			holder.tvLeftScore.setText("" + fourModel.getLeftTeamScore());
			holder.tvRightScore.setText("" + fourModel.getRightTeamScore());
		}
	}

	/**
	 * Shows the winner's badge and covers the loser's logo. With left true, the left cover and
	 * right badge are hidden and the right cover is shown.
	 */
	private void toggleView(boolean left, ViewHolder holder) {
		if (left) {
			holder.tvLeftTag.setVisibility(View.VISIBLE);
			holder.tvRightTag.setVisibility(View.INVISIBLE);
			holder.viewCoverLeft.setVisibility(View.INVISIBLE);
			holder.viewCoverRight.setVisibility(View.VISIBLE);
		} else {
			holder.tvLeftTag.setVisibility(View.INVISIBLE);
			holder.tvRightTag.setVisibility(View.VISIBLE);
			holder.viewCoverLeft.setVisibility(View.VISIBLE);
			holder.viewCoverRight.setVisibility(View.INVISIBLE);
		}
	}

	// 显示是否赢得比赛小图标
	private void setTagView(final Match fourModel, ViewHolder holder) {
		// Without a winner id both badges stay hidden. Otherwise the winner is matched to the left
		// team by id, and any other winner counts as a right-side win.
		if (fourModel.getWinnerTeam() == null
				|| StringUtils.isNullEmpty(fourModel.getWinnerTeam().getId())) {
			holder.tvLeftTag.setVisibility(View.INVISIBLE);
			holder.tvRightTag.setVisibility(View.INVISIBLE);
		} else if (fourModel.getLeftTeam().getId()
				.equals(fourModel.getWinnerTeam().getId())) {// 如果左边队伍赢了
			holder.tvLeftTag.setImageResource(R.drawable.icon_win);
			// 切换左边状态
			toggleView(true, holder);
		} else {// 右边队伍赢了
			holder.tvRightTag.setImageResource(R.drawable.icon_win);
			// 切换右边状态
			toggleView(false, holder);
		}
	}

	private void setEmptyView(ViewHolder holder) {
		holder.tvLeftName.setText(R.string.saicheng_none);
		holder.tvRightName.setText(R.string.saicheng_none);
		holder.tvLeftName.setTextColor(mContext.getResources().getColor(
				R.color.game_txt_grey));
		holder.tvRightName.setTextColor(mContext.getResources().getColor(
				R.color.game_txt_grey));
		holder.tvLeftIcon.setImageResource(R.drawable.icon_xteam);
		holder.tvRightIcon.setImageResource(R.drawable.icon_xteam);
		// Clearing the team tag means a tap on a placeholder logo finds no Team and does nothing.
		holder.tvLeftIcon.setTag(R.string.tag_data, null);
		holder.tvRightIcon.setTag(R.string.tag_data, null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the watch buttons carry tag_url. For logos this is null, and the switch skips them.
		final String url = (String) v.getTag(R.string.tag_url);
		switch (id) {
		case R.id.tv_watch_game:
		case R.id.tv_guess_game:
			CommonUtils.startWebViewForVideo(url, mContext);
			break;
		}

		// Runs on every click. The watch buttons carry no Team tag, so for them this step does
		// nothing.
		toTeamDetailActivity(v);
	}

	/**
	 * toTeamDetailActivity:跳转到团队详情.
	 * 
	 * @param v
	 */
	void toTeamDetailActivity(View v) {
		Team team = (Team) v.getTag(R.string.tag_data);
		if (team != null) {
			JunTuanDetailActivity.intentActivity(v.getContext(), team);
		}
	}
}
