/*
 * Builds one row per match: a match header filled by ViewMatchHolder, a collapsible list of bet
 * views beneath it, and a bell that toggles a start-time reminder. Each call inflates a new row
 * and new bet views rather than reusing convertView. Tapping a bet opens the guess detail screen
 * with the match, the bet and both positions. The reminder state is read and written through
 * CommonUtils and scheduled through AlarmUtils.
 */
package com.nd.cosbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.GuessDetailActivity;
import com.nd.cosbox.activity.MainFragment;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.AlarmUtils;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.viewholder.ViewBetHolder;
import com.nd.cosbox.viewholder.ViewMatchHolder;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GameBetAdapterNew extends BaseListAdapter<Match>
{
	ClickRing						clickRing				= new ClickRing();

	ClickOpenBetDetail	clickOpenBetDetail	= new ClickOpenBetDetail();

	RequestQueue mRequestQuee;

	public GameBetAdapterNew(RequestQueue mRequestQuee)
	{
		this.mRequestQuee = mRequestQuee;
	}

	@Override
	public View getView(int groupPosition, View convertView, ViewGroup parent)
	{
		final Match model = mData.get(groupPosition);

		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		View view = layoutInflater.inflate(R.layout.item_guess_new, null);
		ImageView ivRing = (ImageView) view.findViewById(R.id.iv_ring);
		final LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_item_bet);
		final LinearLayout llMatch = (LinearLayout) view.findViewById(R.id.layout_match);

		final ViewMatchHolder matchHolder = new ViewMatchHolder(llMatch);

		matchHolder.setListData(model);

		// 设置盘口
		if (model.getBet() != null && model.getBet().size() != 0)
		{
			for (int i = 0; i < model.getBet().size(); i++)
			{
				ll.addView(getChildView(i, ll, model.getBet(), model, groupPosition));
			}
			if (model.isOpen())
			{
				ll.setVisibility(View.GONE);
			}
		}
		matchHolder.llBetShowState.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MobclickAgent.onEvent(v.getContext(), "guess_collpse_btn");
				// The toggle flips that stored flag: an isOpen model is expanded with the up arrow
				// and set to false, otherwise it is collapsed with the down arrow and set to true.
				if (model.isOpen())
				{
					ll.setVisibility(View.VISIBLE);
					matchHolder.tvBetShowState.setBackgroundResource(R.drawable.icon_up);
					model.setOpen(false);
				}
				else
				{
					ll.setVisibility(View.GONE);
					matchHolder.tvBetShowState.setBackgroundResource(R.drawable.icon_down);
					model.setOpen(true);
				}
			}
		});
		// 设置闹铃监听
		ivRing.setTag(model);
		ivRing.setOnClickListener(clickRing);
		// The bell's colour comes from the stored reminder flag for this match id.
		if (CommonUtils.getAlarm(view.getContext(), model.getId()))
		{
			ivRing.setBackgroundResource(R.drawable.icon_ring);
		}
		else
		{
			ivRing.setBackgroundResource(R.drawable.icon_ring_grey);
		}

		return view;
	};

	public View getChildView(int position, ViewGroup parent, ArrayList<Bet> data, Match match, int groupPosition)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		Bet bet = data.get(position);
		View convertView;
		// A null bet shows a placeholder row with no click handling.
		if (bet == null)
		{
			convertView = layoutInflater.inflate(R.layout.item_guess_child_nodata, null);
		}
		else
		{
			ViewBetHolder baseHolder = new ViewBetHolder(parent);
			baseHolder.setData(bet);
			convertView = baseHolder.convertView;
			// The bet goes in the default tag, and the match and both positions go under
			// resource-keyed tags; ClickOpenBetDetail reads all four back.
			convertView.setTag(bet);
			convertView.setTag(R.string.guess_detail_match, match);
			convertView.setTag(R.string.guess_bet_child_position, position);
			convertView.setTag(R.string.guess_bet_group_position, groupPosition);
			convertView.setOnClickListener(clickOpenBetDetail);
		}
		return convertView;

	}

	class ClickOpenBetDetail implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			Bet bet = (Bet) v.getTag();
			Match match = (Match) v.getTag(R.string.guess_detail_match);
			int gourpPosition = (Integer) v.getTag(R.string.guess_bet_group_position);
			int childPosition = (Integer) v.getTag(R.string.guess_bet_child_position);
			MobclickAgent.onEvent(v.getContext(), "guess_putong");
			GuessDetailActivity.start(v.getContext(), match, bet, gourpPosition, childPosition);
		}

	}

	class ClickRing implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			Match model = (Match) v.getTag();
			// The start time is multiplied by 1000 so it can be compared with
			// System.currentTimeMillis; a value of 90 becomes 90000.
			long time = (long) (model.getStartTime() * 1000L);
			MobclickAgent.onEvent(v.getContext(), "bet_ring");
			// An existing reminder is cancelled and its flag cleared. Otherwise a reminder is set
			// only for a match whose start is still ahead, and a past start only shows a toast.
			if (CommonUtils.getAlarm(v.getContext(), model.getId()))
			{
				AlarmUtils.cancelAlarm(model.getId());
				CommonUtils.setAlarm(v.getContext(), false, model.getId());
				CommonUI.toastMessage(v.getContext(), v.getContext().getString(R.string.cancel_notify_success));
				v.setBackgroundResource(R.drawable.icon_ring_grey);
			}
			else
			{
				if (time > System.currentTimeMillis())
				{
					v.setBackgroundResource(R.drawable.icon_ring);
					String string1 = null;
					// The message names the right team first and the left team second; if either
					// team or name is missing it stays null.
					if (model.getLeftTeam() != null && model.getRightTeam() != null && model.getRightTeam().getName() != null && model.getLeftTeam().getName() != null)
						string1 = v.getContext().getString(R.string.game_start, model.getRightTeam().getName(), model.getLeftTeam().getName());
					// Schedules the alarm at the match start for MainFragment, keyed by the match
					// id that cancelAlarm later uses.
					AlarmUtils.setAlarm(MainFragment.class, time, string1, model.getId());
					CommonUtils.setAlarm(v.getContext(), true, model.getId());
					CommonUI.toastMessage(v.getContext(), R.string.game_start_will_remind_you);
				}
				else
				{
					CommonUI.toastMessage(v.getContext(), R.string.game_compete_time_passed);
				}
			}
		}
	}

}
