/*
 * Adapter that shows the matches of one round, with both teams side by side. getView inflates a
 * row and fills it one of two ways. If either team has a positive id, it fills in the group, start
 * time, logos, names, promotion or win tags and score; otherwise setEmptyView fills in
 * placeholders. Like counts, the guess button and the notice text are then set for every row. The
 * game and round ids are fixed at construction. The round id chooses the promotion icon, hides the
 * group label in round 8 and goes into the guess URL that onClick opens in WebCenterActivity.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.WebCenterActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.model.GameFourModel;
import com.nd.cosbox.utils.TimeUtil;

import java.text.ParseException;

public class GameFourAdapter extends BaseListAdapter<GameFourModel> implements
		View.OnClickListener {
	Context mContext;
	private int game_id;
	private int round_id;
	public GameFourAdapter(Context context, int gameId, int roundId) {
		mContext = context;
		game_id = gameId;
		round_id = roundId;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_game_four, null);
		ViewHolder holder = new ViewHolder(view);
		GameFourModel fourModel = mData.get(position);
		//任一队伍id大于0则正常显示，否则显示空值
		if(fourModel.getTeam1().getId() > 0  || fourModel.getTeam2().getId() > 0){
			// The group line is skipped when the group is null or the literal text "null";
			// otherwise group and round are joined with no separator.
			if (fourModel.getGroup() != null && !fourModel.getGroup().equals("null"))
				holder.mTvGroup.setText(fourModel.getGroup()
					+ fourModel.getRound());
			
			
			// The start time is shown as a label plus the time reformatted with the format
			// resource; on a ParseException the stack trace is printed and the time text stays as
			// the layout left it.
			if (fourModel.getBegin_time() != null) {
				try {
					holder.mTvTime
						.setText(mContext
								.getString(R.string.saicheng_game_time_label)
								+ TimeUtil
										.getStringToData(
												fourModel.getBegin_time(),
												mContext.getString(R.string.saicheng_game_time_format)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			mImageLoader.displayImage(fourModel.getTeam1().getLogo(),
					holder.tvLeftIcon, mDpOption);
			mImageLoader.displayImage(fourModel.getTeam2().getLogo(),
					holder.tvRightIcon, mDpOption);
			holder.tvLeftName.setText(fourModel.getTeam1().getName());
			holder.tvRightName.setText(fourModel.getTeam2().getName());
		
			setTagView(fourModel, holder);
			setScore(fourModel, holder);
			
		}else{
			setEmptyView(fourModel, holder);
		}
		
		holder.tvLikeLfet.setText("" + fourModel.getTeam1_like());
		holder.tvLikeRight.setText("" + fourModel.getTeam2_like());
		// A like side of -1 leaves both like icons as laid out; 0 highlights the left one, and any
		// other value highlights the right.
		if(fourModel.getLikeSide() != -1){
			if(fourModel.getLikeSide() == 0){
				holder.tvLikeLfet.setCompoundDrawablesWithIntrinsicBounds(view.getResources().getDrawable(R.drawable.like_pressed), null, null, null);
				holder.tvLikeRight.setCompoundDrawablesWithIntrinsicBounds(view.getResources().getDrawable(R.drawable.like), null, null, null);
			}else{
				holder.tvLikeLfet.setCompoundDrawablesWithIntrinsicBounds(view.getResources().getDrawable(R.drawable.like), null, null, null);
				holder.tvLikeRight.setCompoundDrawablesWithIntrinsicBounds(view.getResources().getDrawable(R.drawable.like_pressed), null, null, null);
			}
		}
		
		// The model is tagged only on the guess view, which is the one view onClick acts on.
		holder.ivGuess.setTag(R.string.tag_data, fourModel);
		holder.tvWatchGame.setOnClickListener(this);
		holder.tvLikeRight.setOnClickListener(this);
		holder.tvLikeRight.setOnClickListener(this);
		holder.ivGuess.setOnClickListener(this);
		// The guess button shows only when the bet URL is neither null nor empty.
		if (TextUtils.isEmpty(fourModel.getBet_url())) {
			holder.ivGuess.setVisibility(View.GONE);
		} else {
			holder.ivGuess.setVisibility(View.VISIBLE);
		}
		// The notice is hidden when the description is null or exactly empty; any other text,
		// including whitespace, is shown.
		if(fourModel.getDesc() != null && !fourModel.getDesc().equals("") ) {
			holder.mTvNotify.setText(fourModel.getDesc());
		} else {
			holder.mTvNotify.setVisibility(View.GONE);
		}
		
		return view;
	}

	/**
	 * A score is shown once either side is above 0, and the higher side turns yellow. A tie such
	 * as 2–2 takes the else branch, so the right score turns yellow. At 0–0 no score text is set
	 * and the state icon keeps its layout image.
	 */
	private void setScore(GameFourModel fourModel, ViewHolder holder) {
		if (fourModel.getScore1() > 0 || fourModel.getScore2() > 0) { // 显示比分
			if (fourModel.getScore1() > fourModel.getScore2()) {
				holder.tvLeftScore.setTextColor(mContext.getResources().getColor(R.color.yellow));
				holder.tvRightScore.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				holder.tvLeftScore.setTextColor(mContext.getResources().getColor(R.color.white));
				holder.tvRightScore.setTextColor(mContext.getResources().getColor(R.color.yellow));
			}
			holder.mIvState.setImageResource(R.drawable.icon_game_end);
			holder.mIvState.setVisibility(View.VISIBLE);
			holder.tvLeftScore.setText("" + fourModel.getScore1());
			holder.tvRightScore.setText("" + fourModel.getScore2());
		} else { // 显示未开始
			holder.mIvState.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 晋级状态的位置
	 * @param side true 为左边，false 为右边
	 * @param holder
	 */
	private void toggleView(boolean side, ViewHolder holder) {
		// INVISIBLE keeps the hidden tag's space, so both team columns stay aligned; the cover
		// goes over the side that did not get the tag.
		if (side) {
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

	/**
	 * The promotion team takes priority over the winning team. With no promotion, a win_team of 0
	 * or below hides both tags. A win_team equal to team1's id marks the left side, and any other
	 * id marks the right. In the win case the tag image is not changed here.
	 */
	private void setTagView(GameFourModel fourModel, ViewHolder holder) {
		if (fourModel.getPromotion_team() <= 0) { // 没有获得晋级权
			if (fourModel.getWin_team() <= 0) {
				holder.tvLeftTag.setVisibility(View.INVISIBLE);
				holder.tvRightTag.setVisibility(View.INVISIBLE);
			}  else {
				if (fourModel.getWin_team() == fourModel.getTeam1().getId()) {
					toggleView(true, holder);
				} else {
					toggleView(false, holder);
				}
			}
			
		} else { // 获得晋级权
			// The promotion icon depends on the round id: 2 uses the final icon, 4 the final-four
			// icon, and any other round the plain promotion icon. For example, team2 promoted in
			// round 4 gives the right tag the final-four icon and covers the left side.
			if (fourModel.getPromotion_team() == fourModel.getTeam1().getId()) { // 左边获得
				if (round_id == 2) {
					holder.tvLeftTag.setImageResource(R.drawable.icon_promotion_final);
				} else if (round_id == 4) {
					holder.tvLeftTag.setImageResource(R.drawable.icon_promotion_final_four);
				} else {
					holder.tvLeftTag.setImageResource(R.drawable.icon_promotion);
				}
				toggleView(true, holder);
			} else {
				if (round_id == 2) {
					holder.tvRightTag.setImageResource(R.drawable.icon_promotion_final);
				} else if (round_id == 4) {
					holder.tvRightTag.setImageResource(R.drawable.icon_promotion_final_four);
				} else {
					holder.tvRightTag.setImageResource(R.drawable.icon_promotion);
				}
				toggleView(false, holder);
			}
		}
	}
	
	/**
	 * Used when neither team id is positive. Names and time show the none text, team icons become
	 * the generic icon, scores get the grey background, and the guess view is made unclickable.
	 */
	private void setEmptyView(GameFourModel fourModel, ViewHolder holder) {
		//分组信息
		holder.mTvGroup.setText(fourModel.getGroup()+ fourModel.getRound());
		//时间
		holder.mTvTime.setText(R.string.saicheng_none);
		
		//队名
		holder.tvLeftName.setText(R.string.saicheng_none);
		holder.tvRightName.setText(R.string.saicheng_none);
		holder.tvLeftName.setTextColor(mContext.getResources().getColor(R.color.game_txt_grey));
		holder.tvRightName.setTextColor(mContext.getResources().getColor(R.color.game_txt_grey));
		//竞猜
		holder.ivGuess.setBackgroundResource(R.drawable.icon_game_guess);//背景
		holder.ivGuess.setClickable(false);
		//队标
		holder.tvLeftIcon.setImageResource(R.drawable.icon_xteam);
		holder.tvRightIcon.setImageResource(R.drawable.icon_xteam);
		//比分
		holder.tvLeftScore.setBackgroundResource(R.drawable.bg_bifen_grey);
		holder.tvRightScore.setBackgroundResource(R.drawable.bg_bifen_grey);
		//状态
		holder.mIvState.setVisibility(View.VISIBLE);

	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		GameFourModel fourModel = (GameFourModel) v.getTag(R.string.tag_data);
		// The click listener is set on the watch, like and guess views, but only a click from the
		// tv_guess view does anything.
		if (viewId == R.id.tv_guess) {
			Intent intent = new Intent(mContext, WebCenterActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an Activity
			// context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.putExtra("TITLE",
					mContext.getString(R.string.saicheng_game_guess));
			// The query is appended with "?", and the ids are filled in by String.format. For
			// example, game 3, round 4 and teams 11 and 12 give
			// "...?game_id=3&round_id=4&team1=11&team2=12". The bet URL itself is not passed
			// through the format.
			String betUrl = fourModel.getBet_url();
			String jcUrl = betUrl + String.format("?game_id=%d&round_id=%d&team1=%d&team2=%d", game_id, round_id, 
					fourModel.getTeam1().getId(), fourModel.getTeam2().getId());
			intent.putExtra("url", jcUrl);
			// These extra keys and values must match what WebCenterActivity reads.
			intent.putExtra("RIGHT_BTN", true);
			intent.putExtra("ISGETSID",false);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Looks up every child view once per inflated row. Because it is an inner class, it can read
	 * round_id and hide the group label for round 8.
	 */
	private class ViewHolder {
		public LinearLayout mLlContent;
		public TextView mTvGroup;
		public TextView mTvNotify;
		public TextView mTvTime;
		public ImageView mIvState;
		ImageView tvLeftIcon, tvRightIcon, tvLeftTag, tvRightTag;
		TextView tvLeftName, tvRightName;
		TextView tvLeftScore, tvRightScore;
		ImageView viewCoverLeft, viewCoverRight;
		TextView ivGuess,tvLikeLfet,tvLikeRight;
		TextView tvWatchGame;
		ViewHolder(View view) {
			mLlContent = (LinearLayout) view.findViewById(R.id.ll_item_content);
			mTvGroup = (TextView) view.findViewById(R.id.tv_group_win);
			if(round_id == 8){
				mTvGroup.setVisibility(View.GONE);
			}
			mTvTime = (TextView) view.findViewById(R.id.tv_game_time);
			mTvNotify = (TextView) view.findViewById(R.id.tv_game_notify);
			mIvState = (ImageView) view.findViewById(R.id.iv_game_state);

			tvLeftIcon = (ImageView) view.findViewById(R.id.tv_left_team_icon);
			tvRightIcon = (ImageView) view
					.findViewById(R.id.tv_right_team_icon);
			tvLeftName = (TextView) view.findViewById(R.id.tv_left_team_name);
			tvRightName = (TextView) view.findViewById(R.id.tv_right_team_name);
			tvLeftTag = (ImageView) view.findViewById(R.id.tv_left_team_tag);
			tvRightTag = (ImageView) view.findViewById(R.id.tv_right_team_tag);
			tvLeftScore = (TextView) view.findViewById(R.id.tv_game_left);
			tvRightScore = (TextView) view.findViewById(R.id.tv_game_right);
			ivGuess = (TextView) view.findViewById(R.id.tv_guess);
			viewCoverLeft = (ImageView) view.findViewById(R.id.view_cover_left);
			viewCoverRight = (ImageView) view.findViewById(R.id.view_cover_right);
			tvLikeLfet = (TextView) view.findViewById(R.id.tv_like_left);
			tvLikeRight = (TextView) view.findViewById(R.id.tv_like_right);
			tvWatchGame = (TextView) view.findViewById(R.id.tv_watch_game);
		}
	}
}
