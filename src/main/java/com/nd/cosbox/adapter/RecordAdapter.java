/*
 * Lists matches for a record screen, one row per Match from item_record, showing the date, game
 * name, both team names, the score and a win or lose label. Unless showLimit is false, the list is
 * cut to its first three entries. The result label compares the winning team's name with curId.
 * curId can be given to the second constructor or set later with setCurId. With the first
 * constructor it stays null, so a decided match with a named winner reads as a loss.
 */
package com.nd.cosbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.utils.TimeUtil;

public class RecordAdapter extends BaseListAdapter<Match> {
	private Context mContext;
	private String curId;
	private boolean showLimit = true;

	public RecordAdapter(Context context,boolean show) {
		mContext = context;
		showLimit = show;
	}
	
	public RecordAdapter(Context context,boolean show, String id) {
		mContext = context;
		showLimit = show;
		curId = id;
	}

	@Override
	public int getCount() {
		// For example, five matches give three rows when showLimit is true and five when it is
		// false. Three or fewer always show in full.
		return (null == mData || !showLimit || mData.size() <= 3) ? super
				.getCount() : 3;
	}
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder holder;

		if (rowView == null) {
			rowView = LayoutInflater.from(mContext).inflate(
					R.layout.item_record, null);
			holder = new ViewHolder(rowView);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		Match item = (Match)getItem(position);
		if(null != item){
			// Start time is in seconds, so it is scaled to milliseconds before formatting as
			// yyyy/MM/dd.
			holder.tvTime.setText(TimeUtil.getDateStr(item.getStartTime()*1000L, "yyyy/MM/dd"));
			if(null != item.getGame()){
				holder.tvName.setText(item.getGame().getName());
			}
			if(null != item.getLeftTeam() && null != item.getRightTeam()){
				holder.tvLeftName.setText(item.getLeftTeam().getName());
				holder.tvRightName.setText(item.getRightTeam().getName());
				holder.tvScore.setText(item.getLeftTeamScore()+"-"+item.getRightTeamScore());
			}
			holder.tvResult.setVisibility(View.VISIBLE);
			// With no winner the label is hidden but keeps its space, so the row layout does not
			// shift.
			if(item.getWinnerTeam() != null){
				holder.tvResult.setVisibility(View.VISIBLE);
				setCurResult(item.getWinnerTeam(),holder.tvResult);
			}else{
				holder.tvResult.setVisibility(View.INVISIBLE);
			}
		}
		return rowView;
	}
	
	public void setCurResult(Team winner,TextView result){
		// A win needs an exact, case-sensitive match between the winner's name and curId.
		if(winner.getName().equals(curId)){
			result.setText(mContext.getResources().getString(R.string.suc));
			result.setTextColor(mContext.getResources().getColor(R.color.color_red_d8));
		}else{
			result.setText(mContext.getResources().getString(R.string.fail));
			result.setTextColor(mContext.getResources().getColor(R.color.color_black_c33));
		}
		
	}

	static public class ViewHolder {
		/* 赛事名字 */
		TextView tvName;
		/* 赛事时间 */
		TextView tvTime;
		/* 队伍名字 */
		TextView tvLeftName;
		/* 队伍名字*/
		TextView tvRightName;
		/*比赛结果*/
		TextView tvResult;
		/* 比分 */
		TextView tvScore;
		
		ViewHolder(View root) {
			tvTime = (TextView) root.findViewById(R.id.tv_time);
			tvName = (TextView) root.findViewById(R.id.tv_name);
			tvLeftName = (TextView) root.findViewById(R.id.tv_left_name);
			tvRightName = (TextView) root.findViewById(R.id.tv_right_name);
			tvScore = (TextView) root.findViewById(R.id.tv_score);
			tvResult = (TextView) root.findViewById(R.id.tv_result);
		}
	}

	public String getCurId() {
		return curId;
	}

	public void setCurId(String curId) {
		this.curId = curId;
	}
}
