/*
 * Lists the teams attending a game; each row shows a logo, name, slogan, member count, a
 * horizontal strip of members and a button whose role depends on whether the signed-in game user
 * belongs to the team. Tapping a row opens the team detail screen. Tapping the button either asks
 * for confirmation and sends a leave request or sends a join application, both through the shared
 * RequestQueue. The response handlers report by toast, and a successful leave reloads the game
 * user's info and posts an event on the default EventBus.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.AttendingUnproGame;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.UpdatePerson2DataFragment;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.CommonPopupWindowConfirm;
import com.nd.cosbox.widget.HorizontalListView;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class GameAttendTeamAdapter extends BaseListAdapter<AttendingUnproGame> implements View.OnClickListener
{
	private LayoutInflater layoutInflater;

	/**
	 * One handler is shared by every row's button; it reads the team from the button's tag rather
	 * than from a position.
	 */
	ClickBtn					clickBtn		= new ClickBtn();

	public RequestQueue	mRequestQuee;

	private Activity		context;

	/**
	 * When true, non-members get no apply button; getView reads it each time a row is bound.
	 */
	boolean						isAttendGame;

	public GameAttendTeamAdapter(Activity context, RequestQueue mRequestQuee)
	{
		this.context = context;
		this.mRequestQuee = mRequestQuee;
	}

	public void setAttendGame(boolean isAttendGame)
	{
		this.isAttendGame = isAttendGame;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are recycled with the holder kept in the tag, so any view state not reset below
		// keeps the value from the team the row last showed.
		if (convertView == null)
		{
			layoutInflater = LayoutInflater.from(parent.getContext());
			convertView = layoutInflater.inflate(R.layout.item_team_with_number_n_logo, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Team team = null;
		// A missing data list or a null entry leaves team null, which skips the binding below and
		// clears the row's model tag.
		if (mData != null && mData.get(position) != null)
			team = mData.get(position).getTeam();
		showTitle(holder.tvMyTeamTitle, team);
		if (team != null)
		{
			mImageLoader.displayImage(team.getLogo(), holder.ivTeamZhaomuLogo, mDpOption);
			holder.tvTeamZhaomuName.setText(team.getName());
			if (StringUtils.isEmpty(team.getSlogen()))
			{
				holder.tvTeamZhaomuDesc.setText("");
			}
			else
			{
				holder.tvTeamZhaomuDesc.setText(team.getSlogen());
			}
			holder.tvTeamZhaomuArea.setVisibility(View.GONE);
			showTeamNumberView(holder, team);
			showTeamMembers(holder, team.getMembers(), team.getLeader());
			showExitOrApplyButton(holder, team);
			// The team stored under tag_model is what onClick opens; a null tag makes the row
			// click do nothing.
			convertView.setTag(R.string.tag_model, team);
		}
		else
		{
			convertView.setTag(R.string.tag_model, null);
		}
		convertView.setOnClickListener(this);

		return convertView;
	}

	private void showTeamNumberView(ViewHolder holder, Team team)
	{
		// With no member list both count views are hidden. Otherwise the count turns from blue to
		// red at 20, so 19 shows blue and 20 shows red, the same limit canJoin uses.
		if (team.getMembers() != null)
		{
			holder.tvTeamNum.setVisibility(View.VISIBLE);
			holder.tvTeamTotal.setVisibility(View.VISIBLE);
			holder.tvTeamNum.setText("" + team.getMembers().size());
			if (team.getMembers().size() < 20)
			{
				holder.tvTeamNum.setTextColor(holder.tvTeamNum.getResources().getColor(R.color.color_blue_c4b));
			}
			else
			{
				holder.tvTeamNum.setTextColor(holder.tvTeamNum.getResources().getColor(R.color.color_red_cd1));
			}
		}
		else
		{
			holder.tvTeamTotal.setVisibility(View.GONE);
			holder.tvTeamNum.setVisibility(View.GONE);
		}
	}

	private void showTeamMembers(ViewHolder holder, ArrayList<User> members, User leader)
	{
		// A new nested adapter is built on every bind, and the leader's uid is passed as a string.
		// If members is null, the strip keeps whatever adapter it already had.
		if (members != null)
		{
			TeamMemberSimpleAdapter adapter = new TeamMemberSimpleAdapter();
			adapter.setList(members);
			if (leader != null)
				adapter.setLeaderId("" + leader.getUid());
			holder.llMember.setAdapter(adapter);
		}
	}

	private void showTitle(TextView tv, Team team)
	{
		// The title is shown only when the signed-in game user is a member; with no team or no
		// game user its visibility is left unchanged.
		if (team != null && CosApp.getGameUser() != null)
		{
			if (team.isMember(CosApp.getGameUser().getUid()))
			{
				tv.setText(R.string.title_my_team);
				tv.setVisibility(View.VISIBLE);
			}
			else
			{
				tv.setVisibility(View.GONE);
			}
		}
	}

	private void showExitOrApplyButton(ViewHolder holder, Team team)
	{
		// The button starts visible with the shared handler, and each branch below either hides it
		// or sets its text; ClickBtn acts on the team in its tag.
		holder.tvTeamZhaomuBtnExit.setTag(team);
		holder.tvTeamZhaomuBtnExit.setVisibility(View.VISIBLE);
		holder.tvTeamZhaomuBtnExit.setOnClickListener(clickBtn);
		if (team != null && CosApp.getGameUser() != null)
		{
			// Members always get the exit text. The label shows the user's own team count when the
			// user leads the team and the plain team count otherwise.
			if (team.isMember(CosApp.getGameUser().getUid()))
			{
				holder.tvTeamZhaomuBtnExit.setText(R.string.zhaomu_btn_exit);
				if (team.isLeader(CosApp.getGameUser().getUid()))
					holder.tvTeamZhaomuLabel.setText(R.string.saishi_detail_my_team_number);
				else
					holder.tvTeamZhaomuLabel.setText(R.string.saishi_detail_team_number);
			}
			else
			{
				// Non-members see apply only while isAttendGame is false and the team has room; a
				// full team shows the full icon instead and loses its click handler.
				if (isAttendGame)
				{
					holder.tvTeamZhaomuBtnExit.setVisibility(View.GONE);
				}
				else if (canJoin(team))
				{
					holder.tvTeamZhaomuBtnExit.setText(R.string.zhaomu_btn_apply);
					holder.ivTeamFull.setVisibility(View.GONE);
				}
				else
				{
					holder.ivTeamFull.setVisibility(View.VISIBLE);
					holder.tvTeamZhaomuBtnExit.setVisibility(View.GONE);
					holder.tvTeamZhaomuBtnExit.setOnClickListener(null);
				}
			}
		}
		else
		{
			holder.tvTeamZhaomuBtnExit.setVisibility(View.GONE);
		}
	}

	// a team is full at 20 members
	private boolean canJoin(Team team)
	{
		// A null member list counts as not joinable; 19 members returns true and 20 returns false.
		return team.getMembers() != null && team.getMembers().size() < 20;
	}

	class ClickBtn implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Membership is checked again when the button is tapped, so the action follows the
			// current game user.
			Team team = (Team) v.getTag();
			if (team != null && CosApp.getGameUser() != null)
			{
				if (team.isMember(CosApp.getGameUser().getUid()))
					doExit(v);
				else
					doApply(team, v);
			}
		}
	}

	void doExit(final View view)
	{
		// Nothing is sent until the user confirms; the popup is centred on the activity's decor
		// view.
		CommonPopupWindowConfirm mLeaveTeam = new CommonPopupWindowConfirm(context, view.getContext().getString(R.string.toast_exit_team_is_sure), new CommonPopupWindowConfirm.ConfirmOperation()
		{
			@Override
			public void Confirm()
			{
				// The team is read from the button's tag when Confirm runs, and the handler keeps
				// the button so it can change its text on success.
				Team team = (Team) view.getTag();
				DealLeaveTeamRequest leaveTeamRequest = new DealLeaveTeamRequest();
				TeamRequest addreq = new TeamRequest(leaveTeamRequest, TeamRequest.leaveTeam(CosApp.getToken(), team.getId()));
				leaveTeamRequest.btn = (TextView) view;
				leaveTeamRequest.team = team;
				mRequestQuee.add(addreq);
			}
		});
		mLeaveTeam.showAtLocation(context, context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	void doApply(Team team, View view)
	{
		DealAttendApplyRequest attendApplyRequest = new DealAttendApplyRequest();
		// The application carries the user token, the team id and the apply button's string as its
		// message.
		TeamRequest addreq = new TeamRequest(attendApplyRequest, TeamRequest.appluAttendingTeam(CosApp.getToken(), team.getId(), context.getString(R.string.zhaomu_btn_apply)));
		attendApplyRequest.btn = (TextView) view;
		mRequestQuee.add(addreq);
	}

	class DealAttendApplyRequest implements RequestHandler<TeamList>
	{
		public TextView	btn;

		@Override
		public void onErrorResponse(VolleyError error)
		{
			CommonUI.toastMessage(CosApp.getInstance(), R.string.server_error);
		}

		@Override
		public void onResponse(TeamList response)
		{
			// Status 0 means the application was accepted. Any other status shows the server's own
			// message, and a missing response or apply result shows a request-error toast.
			if (response != null && response.getApplyJoin() != null)
			{
				if (response.getApplyJoin().getStatus() == 0)
				{
					CommonUI.toastMessage(btn.getContext(), R.string.apply_success);
				}
				else
				{
					CommonUI.toastMessage(btn.getContext(), response.getApplyJoin().getMsg());
				}
			}
			else
			{
				CommonUI.toastMessage(btn.getContext(), R.string.xiazhu_request_error);
			}
		}
	}

	class DealLeaveTeamRequest implements RequestHandler<TeamList>
	{
		public TextView	btn;

		public Team			team;

		@Override
		public void onErrorResponse(VolleyError error)
		{
			CommonUI.toastMessage(CosApp.getInstance(), R.string.server_error);
		}

		@Override
		public void onResponse(TeamList response)
		{
			// Only status 0 counts as a successful leave. Otherwise the server's message is shown
			// when a leave result exists, or a server error when it does not.
			if (response != null && response.getLeaveTeam() != null && response.getLeaveTeam().getStatus() == 0)
			{
				btn.setText(R.string.zhaomu_btn_apply);
				if (CosApp.getGameUser() != null)
				{
					// Asks the app to reload the game user's info after the leave.
					CosApp.getInstance().getGameUserInfo();
					if (team != null && team.getStatus() == 1)
						btn.setText(R.string.zhaomu_btn_apply);
				}
				CommonUI.toastMessage(context, R.string.toast_exit_team);
				// Listeners on the default EventBus learn of the change through a NotifyZhaoMu
				// event with isDisBand set.
				EventBusManager.NotifyZhaoMu zhaoMu = new EventBusManager.NotifyZhaoMu();
				zhaoMu.isDisBand = true;
				EventBus.getDefault().post(zhaoMu);
			}
			else if (response != null && response.getLeaveTeam() != null)
			{
				CommonUI.toastMessage(context, response.getLeaveTeam().getMsg());
			}
			else
			{
				CommonUI.toastMessage(context, R.string.server_error);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Reads the team stored by getView; rows bound without a team carry null and are ignored.
		Team team = (Team) v.getTag(R.string.tag_model);
		if (team != null)
		{
			JunTuanDetailActivity.intentActivity(v.getContext(), team);
		}
	}

	class updateUniversityListener implements CommonPopupWindowConfirm.ConfirmOperation
	{
		@Override
		public void Confirm()
		{
			// Opens the personal data editing fragment inside BodyActivity, titled with the
			// mine_main_data string.
			BodyActivity.StartActivity(context, context.getString(R.string.mine_main_data), UpdatePerson2DataFragment.class, false);
		}
	}

	protected class ViewHolder
	{

		private ImageView	ivTeamZhaomuLogo;
		private TextView	tvTeamZhaomuName;
		private TextView	tvTeamZhaomuArea;

		private TextView	tvTeamNum;
		private TextView	tvTeamTotal;

		private AutofitTextView	tvTeamZhaomuBtnExit;
		private ImageView	ivTeamFull;

		private TextView	tvTeamZhaomuDesc;
		private TextView	tvTeamZhaomuLabel;

		private TextView	tvMyTeamTitle;

		private HorizontalListView	llMember;

		public ViewHolder(View view)
		{
			ivTeamZhaomuLogo = (ImageView) view.findViewById(R.id.iv_team_zhaomu_logo);
			tvTeamZhaomuName = (TextView) view.findViewById(R.id.tv_team_zhaomu_name);
			tvTeamZhaomuArea = (TextView) view.findViewById(R.id.tv_team_zhaomu_area);
			tvTeamNum = (TextView) view.findViewById(R.id.tv_team_zhaomu_team_num);
			tvTeamTotal = (TextView) view.findViewById(R.id.tv_team_zhaomu_team_total_num);
			tvTeamZhaomuBtnExit = (AutofitTextView) view.findViewById(R.id.tv_team_zhaomu_btn_exit);
			ivTeamFull = (ImageView) view.findViewById(R.id.tv_team_zhaomu_btn_full);
			tvTeamZhaomuDesc = (TextView) view.findViewById(R.id.tv_team_zhaomu_desc);
			tvTeamZhaomuLabel = (TextView) view.findViewById(R.id.tv_team_zhaomu_label);
			tvMyTeamTitle = (TextView) view.findViewById(R.id.tv_my_team_title);
			llMember = (HorizontalListView) view.findViewById(R.id.ll_member);
		}
	}
}
