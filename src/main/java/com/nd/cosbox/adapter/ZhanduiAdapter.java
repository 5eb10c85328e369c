/*
 * Shows a list of teams, one row each with logo, name, slogan, area, a horizontal member strip and
 * one action button whose label and click action depend on how the signed-in game user relates to
 * the team. getView binds a Team to a recycled row and stores that Team as a tag on the button.
 * The shared ClickBtn listener reads the tag back and routes to leaving the team, applying to
 * join, chatting with the leader or signing the team up for a game. gameId, date and mName are set
 * from outside and decide whether sign-up is offered and what it sends. Requests go through the
 * shared RequestQueue, and their handlers toast the result and post EventBus notifications so
 * other screens can refresh.
 */
package com.nd.cosbox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.SearchPersonActivity;
import com.nd.cosbox.adapter.base.BaseListAdapter;
import com.nd.cosbox.business.deal.BaseRequestHandler;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.GetUnProfessionalGameBetRequest;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.business.graph.model.UnprofessionalGameList;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.chat.ChatActivity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.fragment.UpdatePerson2DataFragment;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.CommonPopupWindowConfirm;
import com.nd.cosbox.widget.InnerHorizontalListView;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

public class ZhanduiAdapter extends BaseListAdapter<Team> {
	/**
	 * One listener instance serves every row; it finds its Team through the tag on the clicked
	 * view, so it holds no per-row state.
	 */
	ClickBtn clickBtn = new ClickBtn();
	/**
	 * Compared with 1 after a successful sign-up to decide whether to offer adding members.
	 */
	private int gameType ;
	/**
	 * An Activity rather than a plain Context, because popups are shown over its decor view and
	 * sign-up paths call finish() on it.
	 */
	private Activity context;
	public RequestQueue mRequestQuee;
	/**
	 * When null or empty, members get an exit button instead of sign-up or chat; button labels are
	 * computed at bind time, so set it before rows are bound or rebind afterwards.
	 */
	String gameId;
	/**
	 * Inserted, together with the team name, into the sign-up confirmation title.
	 */
	String mName;
	private boolean isLeader;
	/**
	 * Passed unchanged with the sign-up request.
	 */
	String date;
	
	
	public ZhanduiAdapter(Activity context, RequestQueue mRequestQuee, String mName, int gameType) {
		this.context = context;
		this.mRequestQuee = mRequestQuee;
		this.mName = mName;
		this.gameType = gameType;
	}
	

	public void setDate(String date) {
		this.date = date;
	}



	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	
	


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The holder is the view's default tag and the Team goes under the tag_team key, so
			// both can sit on the same view.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_zhandui, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Team team = null;

	    // With no data, team stays null and the row keeps what the recycled view showed, apart
	    // from the tag reset in the else branch.
	    if(mData != null && mData.size() >0){
	    	team = mData.get(position);
	    }
	    
		if (team != null) {
			mImageLoader.displayImage(team.getLogo(), holder.ivTeamZhaomuLogo, mDpOption);
			holder.tvTeamZhaomuName.setText(team.getName());
			holder.tvTeamZhaomuDesc.setText(team.getSlogen());

			if (team.getMembers() != null) {
				// A new member adapter is built on every bind; the leader's uid, when a leader is
				// known, is passed to it as a string.
				TeamMemberSimpleAdapter adapter = new TeamMemberSimpleAdapter(team.getTeamType());
				adapter.setList(team.getMembers());
				if(team.getLeader() != null){
					adapter.setLeaderId(team.getLeader().getUid() + "");
				}
				holder.llMember.setAdapter(adapter);
			}
			holder.tvTeamZhaomuArea.setText(Constants.getAreaValue(context,
					team.getSection()));
			
			// Sets label, colors and, for non-members, visibility of the button; the team-type
			// checks on the following lines run afterwards and set the visibility the row finally
			// has.
			setBtnStatus( holder ,  team);
			
			holder.tvTeamZhaomuArea.setVisibility(team.getTeamType() == 1 ? View.VISIBLE
					: View.GONE);
			holder.tvTeamZhaomuBtnExit.setVisibility(team.getTeamType() == 1 ? View.VISIBLE
					: View.GONE);
			holder.tvTeamZhaomuBtnExit.setOnClickListener(clickBtn);
			// ClickBtn reads this tag to know which team was clicked.
			holder.tvTeamZhaomuBtnExit.setTag(R.string.tag_team, team);
			convertView.setTag(R.string.tag_team, team);
		}else{	
			// Resets the row's team tag to null so a recycled view does not keep the previous
			// row's Team.
			convertView.setTag(R.string.tag_team, team);
		}
		return convertView;
	}

	/**
	 * Members with a game id get sign-up when they lead the team and chat-to-leader otherwise,
	 * members without a game id get exit, and non-members get apply while the member list is null
	 * or has fewer than 7 entries, else the button is hidden. Nothing changes when no game user is
	 * signed in.
	 */
	public void setBtnStatus(ViewHolder holder, Team team) {
		if (team != null && CosApp.getGameUser() != null) {
			if(team.isMember( CosApp.getGameUser().getUid())){//是成员
				if(!StringUtils.isNullEmpty(gameId) ){ //可以报名的队伍
					if( team.isLeader( CosApp.getGameUser().getUid() )){//是队长
						holder.tvTeamZhaomuBtnExit.setText(R.string.zhaomu_btn_baoming);
						holder.tvTeamZhaomuBtnExit.setTextColor(context.getResources().getColor(R.color.color_tan_c66));
						holder.tvTeamZhaomuBtnExit.setBackgroundResource(R.drawable.btn_huang);
					}else{
						holder.tvTeamZhaomuBtnExit.setText(R.string.zhaomu_btn_chat_leader);
						holder.tvTeamZhaomuBtnExit.setTextColor(context.getResources().getColor(R.color.white));
						holder.tvTeamZhaomuBtnExit.setBackgroundResource(R.drawable.btn_lan);
					}
				}else{ //检查退出
					holder.tvTeamZhaomuBtnExit.setText(R.string.zhaomu_btn_exit);
					holder.tvTeamZhaomuBtnExit.setTextColor(context.getResources().getColor(R.color.white));
					holder.tvTeamZhaomuBtnExit.setBackgroundResource(R.drawable.btn_lan);
				}
			}else{ //不是成员
				if( team.getMembers() == null || team.getMembers().size() < 7 ){//最大人数
					holder.tvTeamZhaomuBtnExit.setVisibility(View.VISIBLE);
					holder.tvTeamZhaomuBtnExit.setText(R.string.zhaomu_btn_apply);
					holder.tvTeamZhaomuBtnExit.setBackgroundResource(R.drawable.btn_huang);
				}else{ //人数已满
					holder.tvTeamZhaomuBtnExit.setVisibility(View.GONE);
				}
			}
			
	
		}
	}
	
	protected class ViewHolder {
		private ImageView ivTeamZhaomuLogo;
		private TextView tvTeamZhaomuName;
		private TextView tvTeamZhaomuArea;
		private TextView tvTeamZhaomuBtnExit;
		private TextView tvTeamZhaomuDesc;
		private InnerHorizontalListView llMember;

		public ViewHolder(View convertView) {
			this.ivTeamZhaomuLogo = (ImageView) convertView
					.findViewById(R.id.iv_team_zhaomu_logo);
			this.tvTeamZhaomuName = (TextView) convertView
					.findViewById(R.id.tv_team_zhaomu_name);
			this.tvTeamZhaomuArea = (TextView) convertView
					.findViewById(R.id.tv_team_zhaomu_area);
			this.tvTeamZhaomuBtnExit = (TextView) convertView
					.findViewById(R.id.tv_team_zhaomu_btn_exit);
			this.tvTeamZhaomuDesc = (TextView) convertView
					.findViewById(R.id.tv_team_zhaomu_desc);
			this.llMember = (InnerHorizontalListView) convertView
					.findViewById(R.id.ll_member);
		}
	}
	//button click
	class ClickBtn implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The branches below mirror setBtnStatus, so a change to one must be copied to the
			// other or labels and actions will disagree.
			Team team = (Team) v.getTag(R.string.tag_team);
			if(CosApp.getGameUser() == null){
				return;
			}
			if(team.isMember( CosApp.getGameUser().getUid())){
				if(!StringUtils.isNullEmpty( gameId) ){ //可以报名的队伍
					if(team.isLeader( CosApp.getGameUser().getUid() ) ){//是队长
							doAttendGameComfirm(team);
					}else{ //不是队长
						doChatToLeader( team.getLeader() );
					}
				}else{//退出
					doExit( team.getId() );
				}
				
			}else{
				doApply( team,v );
			}
		}
	}


	//退出战队
	void doExit(final String teamId){
		CommonPopupWindowConfirm mLeaveTeam = new CommonPopupWindowConfirm(context
				, context.getResources().getString(R.string.mine_main_zhandui_exit),
				new CommonPopupWindowConfirm.ConfirmOperation() {
					@Override
					public void Confirm() {
						DealLeaveTeamRequest requesthandler = new DealLeaveTeamRequest();
						TeamRequest request = new TeamRequest(requesthandler,TeamRequest
								.leaveTeam(CosApp.getToken(), teamId));
						mRequestQuee.add(request);
					}
				});
		mLeaveTeam.showAtLocation(context, context.getWindow()
				.getDecorView(), Gravity.CENTER, 0, 0);
	}
	//申请加入
	void doApply( Team team ,View v ){
		DealAttendApplyRequest requesthandler = new DealAttendApplyRequest();
		TeamRequest tRequest = new TeamRequest(requesthandler,TeamRequest
				.appluAttendingTeam(CosApp.getToken(), team.getId(), context.getString(R.string.zhaomu_btn_apply)));
		requesthandler.btn =(TextView) v ;
		mRequestQuee.add(tRequest);
	}
	//聊天
	void doChatToLeader(User leader){
		// The application context is used, which is why FLAG_ACTIVITY_NEW_TASK is set before
		// starting the chat.
		Intent intent = ChatActivity.getIntentForChat(com.nd.cosbox.CosApp.mCtx,
				leader.getUid() + "", leader.getName(), leader.getAvatar());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		com.nd.cosbox.CosApp.mCtx.startActivity(intent);
	}
	
	//// 报名赛事之前弹出确认
		void doAttendGameComfirm(final Team team) {
			String title = context.getString(
					R.string.baoming_saishi_tishi_title, team.getName(), mName);
			CommonPopupWindowConfirm baoMingConfirm = new CommonPopupWindowConfirm(
					context, title, new CommonPopupWindowConfirm.ConfirmOperation() {
						@Override
						public void Confirm() {
							if(CosApp.getGameUser() != null){
								// When isUserInfoCompelete returns true, a popup that cannot be
								// closed leads to profile completion and the sign-up is not sent.
								if ( isUserInfoCompelete() ) {//完善资料提示
									CommonPopupWindowConfirm confirm = new CommonPopupWindowConfirm(
											context, context.getString(R.string.complete_zhandui_info),
											new updateUniversityListener());
									confirm.setIsClose(false);
									confirm.showAtLocation(
											context,
											context.getWindow().getDecorView(),
											Gravity.CENTER, 0, 0);
								} else {
									 signUpToGame(team);
								}
							}
						}
					});
			baoMingConfirm.showAtLocation(context, context.getWindow()
					.getDecorView(), Gravity.CENTER, 0, 0);
		}

		// 进行报名
		void signUpToGame(Team team) {
			// Without a game id only a toast is shown and no request is made.
			if(!StringUtils.isNullEmpty(gameId)){
				GetUnProfessionalGameBetRequest.baoming(mRequestQuee,
						CosApp.getToken(), team.getId(), gameId, date,
						new DealBaoming( team));
			}else{
				CommonUI.toastMessage(context, R.string.mine_main_zhandui_toast);
			}
		}

		// 判断用户信息是否完整
		boolean isUserInfoCompelete() {
			// Returns true when any of ID number, getQq, real name or telephone is null or empty;
			// e.g. a user with everything set except the phone yields true and gets the completion
			// prompt.
			return StringUtils.isNullEmpty(CosApp.getGameUser().getIDNumber())
					|| StringUtils.isNullEmpty(CosApp.getGameUser().getQq())
					|| StringUtils.isNullEmpty(CosApp.getGameUser().getRealName())
					|| StringUtils.isNullEmpty(CosApp.getGameUser().getTelephone());

		}
		
	//申请加入
	public class DealAttendApplyRequest implements RequestHandler<TeamList> {
		public TextView btn;
		
		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(CosApp.getInstance(),
					R.string.server_error);
		}

		@Override
		public void onResponse(TeamList response) {
			if (response == null || response.getApplyJoin() == null) {
				CommonUI.toastMessage(context, R.string.xiazhu_request_error);
				return;
			}
			// Status 0 is success; any other status shows the server's message instead.
			if (response.getApplyJoin().getStatus() == 0) {
				CommonUI.toastMessage(context, R.string.success);
				
				EventBusManager.NotifyZhanDui notify = new EventBusManager.NotifyZhanDui();
				EventBus.getDefault().post(notify);
			} else {
				CommonUI.toastMessage(context, response
						.getApplyJoin().getMsg());
			}
		}
		
	}

	public class DealLeaveTeamRequest implements RequestHandler<TeamList> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.toastMessage(CosApp.getInstance(),
					R.string.server_error);
		}

		@Override
		public void onResponse(TeamList response) {

			if (response == null || response.getLeaveTeam() == null) {
				CommonUI.toastMessage(context, R.string.server_error);
				return;
			}
			// A non-zero status shows the server's message and skips the refresh event.
			if (response.getLeaveTeam().getStatus() !=0 ) {
				CommonUI.toastMessage(context,response
						.getLeaveTeam().getMsg());
				return;
			}
			CommonUI.toastMessage(context,
					context.getResources().getString(R.string.mine_main_zhandui_toast_sus) );
			//通知刷新
			EventBusManager.NotifyZhanDui notify = new EventBusManager.NotifyZhanDui();
			EventBus.getDefault().post(notify);
		}

	}

	/**
	 * On status 0 posts both refresh events, then for gameType 1 with fewer than 5 members offers
	 * to add members, else finishes the host Activity; e.g. 3 members gives the popup, 5 members
	 * closes the screen. A non-zero status also finishes it.
	 */
	class DealBaoming extends BaseRequestHandler<UnprofessionalGameList> {
		private Team team;
		public DealBaoming(Team team) {
			this.team = team;
		}
		@Override
		public void onResponse(UnprofessionalGameList response) {
			if (response != null
					&& response.getSignUpUnprofessionalGame() != null) {
				if (response.getSignUpUnprofessionalGame().getStatus() == 0) {
					// 报名成功
					EventBusManager.NotifySaishiDetailRefresh notify = new EventBusManager.NotifySaishiDetailRefresh();
					EventBus.getDefault().post(notify);
					
					//通知刷新
					EventBusManager.NotifyZhanDui notify2 = new EventBusManager.NotifyZhanDui();
					EventBus.getDefault().post(notify2);

					CommonUI.toastMessage(context, R.string.saishi_baoming_sucess);
					if( gameType == 1 && team.getMembers().size() < 5 ){
						CommonPopupWindowConfirm confirmadd = new CommonPopupWindowConfirm(
								context, context.getString(R.string.is_add_chengyuan_tip),
								new addNewItemlistener(team.getId()));
						confirmadd.setIsClose(true);
						confirmadd.showAtLocation(
								context,
								context.getWindow().getDecorView(),
								Gravity.CENTER, 0, 0);
					} else {
						context.finish();
					}
				} else {
					context.finish();
					CommonUI.show(context, response
							.getSignUpUnprofessionalGame().getMsg());
				}
			} else {
				CommonUI.toastMessage(context,
						R.string.server_error);
			}
		}

	}
	//完善资料
	class updateUniversityListener implements CommonPopupWindowConfirm.ConfirmOperation {
		@Override
		public void Confirm() {
			Bundle bundle = new Bundle();
			// The key string must match what the receiving fragment reads from its arguments.
			bundle.putBoolean("exit_after_submit", true);
			BodyActivity.StartActivity(context, context.getString(R.string.mine_main_data), UpdatePerson2DataFragment.class, false, bundle );
		}
	}
	//添加成员
	private class addNewItemlistener implements CommonPopupWindowConfirm.ConfirmOperation{  
		private String teamid;
		public addNewItemlistener(String teamid){
			this.teamid = teamid;
		}
		 @Override
		 public void Confirm() {
			 	// Opens member search for this team and closes the host Activity, so back does not
			 	// return here.
			 	Intent intent = new Intent(context, SearchPersonActivity.class );
		        intent.putExtra("teamid", teamid);
		        context.startActivity(intent);
		        context.finish();
		 }


	}

}
