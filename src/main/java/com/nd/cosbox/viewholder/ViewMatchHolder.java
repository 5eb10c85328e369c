/*
 * Binds a match or bet header row: two team blocks, name and round labels, a start time, a watch
 * button and optional player and money counters. Three entry points (detail, list, hot list) set
 * the mode-specific visibilities, then delegate to setData. setData(Match) reads game, schedule
 * and teams, and setData(Bet) reads the Bet's Duel. Both end in setTeamContent, which tags each
 * team layout with its Team. A single onClick, shared by the watch button and team layouts, reads
 * those tags back to start the team or video screens. Team layouts only get that listener through
 * setDetailData.
 */
package com.nd.cosbox.viewholder;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.CPLActivity;
import com.nd.cosbox.activity.ZhanduiDetailActivity;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TimeUtil;

public class ViewMatchHolder extends ViewBaseHolder<Bet> implements OnClickListener {
	/**
	 * Field initializers run after super(parent) returns, so each findViewById resolves against
	 * whatever view the base constructor set up.
	 */
	private ImageView ivItemGuessLeft = (ImageView) findViewById(R.id.iv_item_guess_left);
	private LinearLayout llLeftTeam = (LinearLayout) findViewById(R.id.ll_left_team);//点击查看战队信息
	private LinearLayout llRightTeam = (LinearLayout) findViewById(R.id.ll_right_team);
	private ImageView ivItemGuessLeftState = (ImageView) findViewById(R.id.iv_item_guess_left_state);
	private ImageView ivItemGuessLeftCover = (ImageView) findViewById(R.id.iv_item_guess_left_cover);
	private TextView tvItemGuessLeft = (TextView) findViewById(R.id.tv_item_guess_left);

	public TextView tvItemName = (TextView) findViewById(R.id.tv_item_name);

	//期数(比赛场次);
	public TextView tvItemRound = (TextView) findViewById(R.id.tv_item_round);
	//开始时间
	private TextView tvMatchTime = (TextView) findViewById(R.id.tv_match_time);

	private Button itemGuessWatchTv = (Button) findViewById(R.id.item_guess_watch_tv);

	private TextView itemGuessState = (TextView) findViewById(R.id.item_guess_state);
	//下注情况的选项部分
	public TextView tvBetShowState = (TextView) findViewById(R.id.tv_bet_show_state);
	public LinearLayout llBetShowState =(LinearLayout)findViewById(R.id.ll_bet_show_state);

	private LinearLayout llMan = (LinearLayout) findViewById(R.id.ll_man);//参与人数
	private TextView tvMan = (TextView) findViewById(R.id.tv_man);
	private LinearLayout llMoney = (LinearLayout) findViewById(R.id.ll_money);//投注金额
	private TextView tvMoney = (TextView) findViewById(R.id.tv_money);


	private ImageView ivItemGuessRight = (ImageView) findViewById(R.id.iv_item_guess_right);
	private ImageView ivItemGuessRightState = (ImageView) findViewById(R.id.iv_item_guess_right_state);

	private ImageView ivItemGuessRightCover = (ImageView) findViewById(R.id.iv_item_guess_right_cover);
	private TextView tvItemGuessRight = (TextView) findViewById(R.id.tv_item_guess_right);

	public ViewMatchHolder(ViewGroup parent) {
		super(parent);
	}

	/**
	 * 详情下注
	 * @param match
	 */
	public void setDetailData(final Bet bet, final Match match){
		// Counts are shown as plain integers via string concatenation; these two rows appear only
		// in detail mode, and the list modes hide them.
		tvMan.setText(bet.getAllMan()+"");
		tvMoney.setText(bet.getTotalIn()+"");
		llMan.setVisibility(View.VISIBLE);
		llMoney.setVisibility(View.VISIBLE);
		tvItemName.setTextColor(CosApp.mCtx.getResources().getColor(R.color.bet_title_color));
		tvBetShowState.setVisibility(View.GONE);
		// setData(null) hides both team layouts, so a detail row without a match shows only the
		// bet's name.
		setData(match);
		//match 为空
		if(match == null){
			tvItemName.setText(bet.getName());
		}
		// Only detail mode wires team taps; list and hot-list rows keep any listener left from
		// before.
		setTeamClickEvent();
	}

	/**
	 * 下注列表
	 * @param match
	 */
	public void setListData(Match match){
		// A null match changes only these visibilities and leaves the rest of the row as
		// previously bound.
		llMan.setVisibility(View.GONE);
		llMoney.setVisibility(View.GONE);
		tvBetShowState.setVisibility(View.VISIBLE);
		//设置了点击事件,显示上下箭头
		if(match!=null){
			// The arrow block appears only when the match has at least one bet. INVISIBLE on the
			// arrow keeps its space, while GONE on the container removes it.
			if(match.getBet()==null||match.getBet().size()==0){
				tvBetShowState.setVisibility(View.INVISIBLE);//隐藏上下箭头
				llBetShowState.setVisibility(View.GONE);
			}else{
				llBetShowState.setVisibility(View.VISIBLE);
				// The icon reflects the open flag: icon_down when open, icon_up when closed.
				tvBetShowState.setBackgroundResource(match.isOpen()?R.drawable.icon_down:R.drawable.icon_up);
			}
			setData(match);
		}
	}
	
	public void setHotListData(Match match){
		llMan.setVisibility(View.GONE);
		llMoney.setVisibility(View.GONE);
		tvBetShowState.setVisibility(View.GONE);
		if(match == null){
			llLeftTeam.setVisibility(View.GONE);
			llRightTeam.setVisibility(View.GONE);
		}else {
			setData(match);
		}
		// Set after setData because setWatchVideoBtn may have made the button visible.
		itemGuessWatchTv.setVisibility(View.GONE);
	}
	/**
	 * Name and round are overwritten only when the game or schedule name is present. Otherwise the
	 * text from a previous bind remains.
	 */
	public void setData(final Match match) {
		// 比赛名称;
		if (match != null) {
			if (match.getGame() != null && match.getGame().getName() != null) {
				tvItemName.setText(match.getGame().getName());
				tvItemName.setVisibility(View.VISIBLE);
			}

			// 轮次;
			if (match.getSchedule() != null && match.getSchedule().getName() != null) {
				tvItemRound.setText(match.getSchedule().getName());
				tvItemRound.setVisibility(View.VISIBLE);
			}

			// The listener captures this match; taps start CPLActivity only if the game id is
			// non-empty, else nothing happens.
			tvItemName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), CPLActivity.class);
					if (match.getGame() != null && !StringUtils.isEmpty(match.getGame().getId())) {
						intent.putExtra("id", match.getGame().getId());
						v.getContext().startActivity(intent);
					}
				}
			});
			// 时间
			tvMatchTime.setText(TimeUtil.timestamp2String(match.getStartTime()));
			setWatchVideoBtn(match);
		}
		setMatchContent(match);
	}

	/**
	 * Bet-based variant: the round label becomes the fixed text "VS", and teams come from the
	 * bet's Duel rather than a Match.
	 */
	public void setData(final Bet match) {
		if (match != null) {
			// 轮次;
			tvItemRound.setText("VS");
			tvItemRound.setVisibility(View.VISIBLE);
			// 时间
			tvMatchTime.setText(TimeUtil.timestamp2String(match.getStartTime()));
		}
		// With a null bet, a null duel is passed and the team layouts are hidden.
		setDuelContent(match, match != null ? match.getDuel() : null);
	}

	/**
	 * 设置内容;
	 * 
	 * @param matchObj
	 */
	private void setMatchContent(Match matchObj) {
		// A Match marks a winner only in Match.STATE_END.
		if (matchObj != null) {
			Team leftTeam = matchObj.getLeftTeam();
			Team rightTeam = matchObj.getRightTeam();
			setTeamContent(leftTeam, rightTeam, matchObj.getWinnerTeam(), matchObj.getState(), Match.STATE_END);
		} else {
			llRightTeam.setVisibility(View.GONE);
			llLeftTeam.setVisibility(View.GONE);
		}
	}

	private void setDuelContent(Bet betObj, Duel matchObj) {
		if (matchObj != null) {
			Team leftTeam = matchObj.getStartTeam();
			Team rightTeam = matchObj.getAcceptTeam();
			// Duel rows compare the bet's status, not a match state, against the fixed end value
			// 3.
			setTeamContent(leftTeam, rightTeam, matchObj.getWinnerTeam(), betObj.getStatus(), 3);
		} else {
			llRightTeam.setVisibility(View.GONE);
			llLeftTeam.setVisibility(View.GONE);
		}
	}


	/**
	 * Winner marks show only when the state equals endState and the winner's id equals one
	 * side's id. Otherwise the cover and state icons are hidden.
	 */
	private void setTeamContent(Team leftTeam, Team rightTeam, Team winTeam, int matchState, int endState) {
		// 有一方为空
		if (leftTeam == null || rightTeam == null) {

		} else {
			// Each image and label is reset on every bind because a recycled row may carry the
			// previous row's winner marks.
			llRightTeam.setVisibility(View.VISIBLE);
			llLeftTeam.setVisibility(View.VISIBLE);
			// 设置图片
			mImageLoader.displayImage(leftTeam.getLogo(), ivItemGuessLeft, mDpOption);
			mImageLoader.displayImage(rightTeam.getLogo(), ivItemGuessRight, mDpOption);
			// Clears all four marks first, so a row with no winner, or a winner matching neither
			// id, shows none.
			ivItemGuessRightCover.setVisibility(View.GONE);
			ivItemGuessLeftState.setVisibility(View.GONE);
			ivItemGuessRightState.setVisibility(View.GONE);
			ivItemGuessLeftCover.setVisibility(View.GONE);
			// Example: in the end state with winner id equal to the left id, the right cover and
			// left state icon show; equal to the right id shows the mirror pair.
			if (winTeam != null && matchState == endState) {
				if (winTeam.getId().equals(leftTeam.getId())) {
					ivItemGuessRightCover.setVisibility(View.VISIBLE);
					ivItemGuessLeftState.setVisibility(View.VISIBLE);
					ivItemGuessRightState.setVisibility(View.GONE);
					ivItemGuessLeftCover.setVisibility(View.GONE);
				} else if (winTeam.getId().equals(rightTeam.getId())) {
					ivItemGuessRightCover.setVisibility(View.GONE);
					ivItemGuessLeftState.setVisibility(View.GONE);
					ivItemGuessRightState.setVisibility(View.VISIBLE);
					ivItemGuessLeftCover.setVisibility(View.VISIBLE);
				}
			} 
			tvItemGuessLeft.setText(leftTeam.getName());
			tvItemGuessRight.setText(rightTeam.getName());
			// doLeftOrRightTeamView reads these tags. When either team is null this branch is
			// skipped, and tags and visibility keep their old values.
			llRightTeam.setTag(rightTeam);
			llLeftTeam.setTag(leftTeam);
		}
	}

	private void setTeamClickEvent() {
		llRightTeam.setOnClickListener(this);
		llLeftTeam.setOnClickListener(this);
	}

	/**
	 * 设置直播和录像的按钮;
	 */
	private void setWatchVideoBtn(Match matchObj) {
		// Example: in STATE_START with no live URL but a video URL, the first test fails and the
		// button offers the recording.
		int match_state = matchObj.getState();
		itemGuessWatchTv.setVisibility(View.VISIBLE);

		// The live branch is checked first, so in STATE_START with both URLs the button offers
		// live.
		if (match_state == Match.STATE_START && !StringUtils.isNullEmpty(matchObj.getLiveURL())) {
			itemGuessWatchTv.setText(R.string.saicheng_game_watch_live);

		} else if (match_state >= Match.STATE_START && !StringUtils.isNullEmpty(matchObj.getVideoURL())) {
			itemGuessWatchTv.setText(R.string.saicheng_game_watch_video);

		} else {
			itemGuessWatchTv.setVisibility(View.GONE);
		}
		// The match is tagged and the listener set even when the button is hidden, so doVideoBtn
		// always has the current match.
		itemGuessWatchTv.setTag(R.string.tag_match, matchObj);
		itemGuessWatchTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; any other view id is ignored.
		switch (v.getId()) {
		case R.id.item_guess_watch_tv:
			doVideoBtn(v);
			break;
		case R.id.ll_left_team:
		case R.id.ll_right_team:
			doLeftOrRightTeamView(v);
			break;
		}

	}

	/**
	 * 跳转到查看战队信息的地方
	 */
	private void doLeftOrRightTeamView(View v) {

		Team teamObj = (Team) v.getTag();
		// A uid of 0 means no team page is opened; the activity receives the uid as "groupid"
		// along with the name.
		if (teamObj != null && teamObj.getUid() != 0) {
			Intent data = new Intent(v.getContext(), ZhanduiDetailActivity.class);
			data.putExtra("groupid", teamObj.getUid());
			data.putExtra("groupName", teamObj.getName());
			v.getContext().startActivity(data);
		}
	}

	/**
	 * 跳转到视频
	 */
	private void doVideoBtn(View v) {
		Match matchObj = (Match) v.getTag(R.string.tag_match);
		if (matchObj != null) {
			int match_state = matchObj.getState();

			// Uses the same order as setWatchVideoBtn, live URL first and video URL second, so a
			// tap opens what the label offered.
			if (match_state == 1 && !StringUtils.isNullEmpty(matchObj.getLiveURL())) {
				CommonUtils.startWebViewForVideo(matchObj.getLiveURL(), v.getContext());
			} else if (match_state >= 1 && !StringUtils.isNullEmpty(matchObj.getVideoURL())) {
				CommonUtils.startWebViewForVideo(matchObj.getVideoURL(), v.getContext());
			}
		}

	}
}
