/*
 * Builds a full-width popup menu of team actions: share, disband or leave, toggle recruiting,
 * invite friends and open the application list. Which entries show depends on whether the current
 * game user is the leader or a member of the Team passed in. Each click first closes the menu. It
 * then acts directly, calls the OperatCallBack, or opens a CommonPopupWindowConfirm whose Confirm
 * sends a TeamRequest on the shared RequestQueue. The recruiting toggle relies on setStatus having
 * been called, because only that method sets the status the confirm title reads and the value the
 * request sends. A successful disband or leave posts EventBus notices and finishes the host
 * Activity.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.AbsPostActivity;
import com.nd.cosbox.activity.AttentionActivity;
import com.nd.cosbox.activity.TiebaPostActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PopWindowOperatUniversityTeam extends PopupWindow implements View.OnClickListener {
	/**
	 * Recruiting state set by setStatus or flipped after a successful toggle: 0 shows the
	 * team_zhaomu label, 1 shows cancle_zhaomu, and -1 means it was never set.
	 */
	private int status=-1;
	private ShareDialogFragment shareDialog;
	/**
	 * Screenshot name under the SD card's cosbox/screenImage folder. doShare creates it once, and
	 * both extra share handlers and every later share reuse it.
	 */
	private String mFileName;
	private CheckBox mCbShare;
	private CheckBox mCbOperate;
	private CheckBox mCbZhaoMu;
	private CheckBox mCbFriend;
	private CheckBox mCbList;
	private Team mTeam;
	private RequestQueue mRequestQuee;
	/**
	 * Value the recruiting request sends. setStatus keeps it opposite to status (0 gives 1, 1
	 * gives 0); otherwise it stays -1.
	 */
	private int newStatus=-1;
	private Activity context;
	OperatCallBack mOperatListener;
	@SuppressLint("InflateParams")
	public PopWindowOperatUniversityTeam(Activity context,
			OperatCallBack operatListener,RequestQueue mRequestQuee,Team mTeam) {
		super(context);
		this.context=context;
		this.mTeam=mTeam;
		this.mRequestQuee=mRequestQuee;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_university_team_detail,
				null);
		shareDialog = new ShareDialogFragment(
				1024, false);
		// Two extra share targets are added. One passes the screenshot path to TiebaPostActivity.
		// The other saves the current screen under mFileName again and toasts the full path.
		shareDialog.overaddListener(R.string.share_tieba,
				new ShareDialogFragment.MediaListener() {

					@Override
					public void onChoose(int name) {

						Intent intent = new Intent(context,
								TiebaPostActivity.class);
						ArrayList<String> filePath = new ArrayList<String>();

						filePath.add(CommonUtils.getSDCardPath() + "/cosbox/"
								+ "screenImage/" + mFileName);

						// The path travels through a static field on AbsPostActivity, not the
						// Intent, so it is set before startActivity.
						AbsPostActivity.mUploadImgPaths = filePath;
						context.startActivity(intent);
					}
				});
		shareDialog.overaddListener(R.string.share_local,
				new ShareDialogFragment.MediaListener() {
					@Override
					public void onChoose(int name) {
						if (CommonUtils.getandSaveCurrentImage(context,
								mFileName)) {
							CommonUI.toastMessage(
									context,
									context.getString(
											R.string.save_at,
											CommonUtils.getSDCardPath()
													+ "/cosbox/"
													+ "screenImage/" + mFileName));
						}

					}
				});
		
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		
		setContentView(view);
		// initView reads views from getContentView, so it has to run after setContentView.
		initView();
		setAnimationStyle(R.anim.abc_fade_in);
 
		ColorDrawable dw = new ColorDrawable(88000000);
		setBackgroundDrawable(dw);
		mOperatListener=operatListener;
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup with a background drawable set closes on an outside touch or the back
		// key.
		this.setFocusable(true);

	}
	/**
	 * Both role checks return false when there is no team or no logged-in game user; otherwise
	 * Team decides from the user's uid string.
	 */
	boolean isLeader(){
	  if(mTeam!=null&&CosApp.getGameUser()!=null){
			return mTeam.isLeader(CosApp.getGameUser().getUidString());
	}
	return false;
	}
	boolean isMember(){
		if(mTeam!=null&&CosApp.getGameUser()!=null){
			return mTeam.isMember(CosApp.getGameUser().getUidString());
	}
	return false;
  }
	private void initView() {
		
		View view = getContentView();

		mCbShare = ( CheckBox) view.findViewById(R.id.cb_team_share);
		mCbOperate = (CheckBox) view.findViewById(R.id.cb_team_operation);
		mCbZhaoMu = (CheckBox) view.findViewById(R.id.cb_team_zhaomu);
		mCbFriend = (CheckBox) view.findViewById(R.id.cb_team_invite_friends);
		mCbList = (CheckBox) view.findViewById(R.id.cb_team_applica_list);
		// A leader sees invite, application list and the operation entry labelled for disbanding.
		// A member sees only the operation entry, labelled for leaving. Anyone else has all three
		// hidden. Share and recruiting keep their layout visibility in every case.
		if (isLeader()) {
			mCbFriend.setVisibility(View.VISIBLE);
			mCbList.setVisibility(View.VISIBLE);
			mCbOperate.setVisibility(View.VISIBLE);
			mCbOperate.setText(context.getString(R.string.disband_team));
		} else if (isMember()) {
			mCbOperate.setVisibility(View.VISIBLE);
			mCbOperate.setText(context.getString(R.string.leave_team));
		}else{
			mCbFriend.setVisibility(View.GONE);
			mCbList.setVisibility(View.GONE);
			mCbOperate.setVisibility(View.GONE);
		}
			

		mCbShare.setOnClickListener(this);
		mCbOperate.setOnClickListener(this);
		mCbFriend.setOnClickListener(this);
		mCbList.setOnClickListener(this);
		mCbZhaoMu.setOnClickListener(this);

	}

	/**
	 * Hides the soft keyboard before showing; parent's context has to be an Activity for the cast
	 * to succeed.
	 */
	public  void showAtLocation(View parent, int gravity, int x, int y) {
		CommonUtils.hideSoftInput((Activity)parent.getContext());
		super.showAtLocation(parent, gravity, x, y);
	}
	
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {

		int id=v.getId();
		// Every entry closes the menu before its action runs; the application-list entry only
		// forwards to the callback, and only when one was given.
		dismiss();
		if (id==R.id.cb_team_share)

		{
			doShare();
		}

		else if (id==R.id.cb_team_operation)
			dismissOrLeaveTeam();
		else if (id==R.id.cb_team_zhaomu)
			changZhaomuState();
		else if (id==R.id.cb_team_invite_friends){
			toSearchPersonActivity();
		}
		else if (id==R.id.cb_team_applica_list){
			if (mOperatListener!=null) {
				mOperatListener.onClickApplyList();
			}
			
		}

	}

	void doShare() {

		// The first share names the file after the current time in milliseconds plus ".png"; later
		// shares keep that name.
		if (TextUtils.isEmpty(mFileName)) {
			mFileName = System.currentTimeMillis() + ".png";
		}

		// Sharing goes ahead only when saving the screenshot reports success, and the cast needs
		// context to be a FragmentActivity.
		if (CommonUtils.getandSaveCurrentImage(context, mFileName)) {
			shareDialog.sharePic((FragmentActivity)context, CommonUtils.getSDCardPath()
					+ "/cosbox/" + "screenImage/" + mFileName, 2,
					"my record");
		}

	}

	void dismissOrLeaveTeam(){
		// Roles are checked again at click time. Leader takes priority over member and picks the
		// disband title and handler; a plain member gets the leave pair.
		if (isLeader()||isMember()) {
			String title=null;
			CommonPopupWindowConfirm.ConfirmOperation confirmOperation = null;
			if(isLeader()){
				title=context.getString(R.string.team_dismiss_is_sure);
				 confirmOperation = new disbandTeamlistener();
			}else {
				title=context.getString(R.string.toast_exit_team_is_sure);
				 confirmOperation = new leaveTeamlistener();
			}
			showComfirmWindow(title, confirmOperation);
		}
	}
	void changZhaomuState(){
		String title = null;
		
		// Title follows status: 0 asks to start recruiting and 1 asks to cancel. Any other value
		// leaves the title null, but the confirm popup still opens.
		if(status==0){
			title = context.getString(R.string.sure_team_zhaomu);
		}else if(status==1){
			title = context.getString(R.string.sure_cancle_zhaomu);
		}
		showComfirmWindow(title, new TeamStatuslistener());
		
	}

	/**
	 * Centers the confirm popup on the host window's decor view; the passed operation's Confirm
	 * carries the network action.
	 */
	void showComfirmWindow(String title,CommonPopupWindowConfirm.ConfirmOperation confirmOperation){
    	CommonPopupWindowConfirm windowConfirm=new CommonPopupWindowConfirm(context, title, confirmOperation);
       	windowConfirm.showAtLocation(context,context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
   }
	/**
	 * Sends a disband request for mTeam with the current token; a status of 0 in the response's
	 * disband part counts as success.
	 */
	class disbandTeamlistener implements CommonPopupWindowConfirm.ConfirmOperation{
		@Override
		public void Confirm() {

			TeamRequest teamRequest=new TeamRequest(new RequestHandler<TeamList>() {

				@Override
				public void onErrorResponse(VolleyError error) {
					CommonUI.toastMessage(context, error.getMessage());
				}

				@Override
				public void onResponse(TeamList response) {
					// A null body or a missing disband part is dropped silently, with no toast.
					if (response==null||response.getDisband()==null) {
						return;
					}

					if (response.getDisband().getStatus()==0) {
						CommonUI.toastMessage(context, context.getString(R.string.dismiss_team_success));
						// 解散成功后刷新游戏用户信息
						CosApp.getInstance().getGameUserInfo();
						// NotifyZhaoMu is flagged with isDisBand true, and it is posted after
						// NotifyGameAttendTeam but before the host Activity finishes.
						EventBusManager.NotifyZhaoMu zhaoMu=new EventBusManager.NotifyZhaoMu();
						zhaoMu.isDisBand=true;
						EventBusManager.NotifyGameAttendTeam attend=new EventBusManager.NotifyGameAttendTeam();
						EventBus.getDefault().post(attend);
						EventBus.getDefault().post(zhaoMu);

						context.finish();

					}else {
						CommonUI.toastMessage(context, response.getDisband().getMsg());
					}
				}
			}, TeamRequest.disbandTeam(CosApp.getToken(),mTeam.getId()));
			mRequestQuee.add(teamRequest);
		}}

	/**
	 * Same shape as the disband flow, but it reads the leaveTeam part. On failure it toasts the
	 * response's top-level message, not the part's.
	 */
	class leaveTeamlistener implements CommonPopupWindowConfirm.ConfirmOperation{
		@Override
		public void Confirm() {

			TeamRequest teamRequest=new TeamRequest(new RequestHandler<TeamList>() {

				@Override
				public void onErrorResponse(VolleyError error) {
					CommonUI.toastMessage(context, error.getMessage());
				}

				@Override
				public void onResponse(TeamList response) {
					if (response==null||response.getLeaveTeam()==null) {
						return;
					}

					if (response.getLeaveTeam().getStatus()==0) {
						CommonUI.toastMessage(context, context.getString(R.string.out_team_success));
						// On success, NotifyLogOutTeam goes out first, then NotifyGameAttendTeam,
						// then the host Activity finishes.
						EventBusManager.NotifyLogOutTeam zhaoMu=new EventBusManager.NotifyLogOutTeam();
						EventBus.getDefault().post(zhaoMu);
						//刷新列表
						EventBusManager.NotifyGameAttendTeam attend=new EventBusManager.NotifyGameAttendTeam();
						EventBus.getDefault().post(attend);
						context.finish();

					}else {
						CommonUI.toastMessage(context, response.getMsg());
					}
				}
			}, TeamRequest.leaveTeam(CosApp.getToken(),mTeam.getId()));
			mRequestQuee.add(teamRequest);
		}}

	void toSearchPersonActivity() {
		// Logs an analytics event, then opens AttentionActivity with the tieba user's uid, type 2
		// and the team id as extras.
		MobclickAgent.onEvent(context, "team_invite_btn");
		Intent intent=new Intent(context,AttentionActivity.class);
		intent.putExtra("uid", CosApp.getmTiebaUser().getUid());
		intent.putExtra("type", 2);
		intent.putExtra("teamid", mTeam.getId());
		context.startActivity(intent);
	}
	/**
	 * Sends newStatus for mTeam. On success it flips the label and status, reports the status to
	 * the callback and posts NotifyZhaoMu without the disband flag.
	 */
	class TeamStatuslistener implements CommonPopupWindowConfirm.ConfirmOperation{
		@Override
		public void Confirm() {

			TeamRequest teamRequest=new TeamRequest(new RequestHandler<TeamList>() {

				@Override
				public void onErrorResponse(VolleyError error) {
					CommonUI.toastMessage(context, error.getMessage());
				}

				@Override
				public void onResponse(TeamList response) {
					if (response==null||response.getSetTeamStatus()==null) {
						return;
					}

					if (response.getSetTeamStatus().getStatus()==0) {
						CommonUI.toastMessage(context, context.getString(R.string.deal_success));
						// Decides by the label, not by status. For example, text equal to
						// team_zhaomu sets status 1 and the cancel label, and the reverse sets 0.
						// Text matching neither leaves status unchanged, and that value is still
						// reported.
						String mZhaomuStr=mCbZhaoMu.getText().toString();
						if (mZhaomuStr.equals(context.getString(R.string.team_zhaomu))) {
							status=1;
							mCbZhaoMu.setText(context.getString(R.string.cancle_zhaomu));
						}
						else if (mZhaomuStr.equals(context.getString(R.string.cancle_zhaomu))) {
							status=0;
							mCbZhaoMu.setText(context.getString(R.string.team_zhaomu));
						}
						if (mOperatListener!=null) {
							mOperatListener.setTeamStatus(status);
						}
						 EventBusManager.NotifyZhaoMu zhaoMu=new EventBusManager.NotifyZhaoMu();
						 EventBus.getDefault().post(zhaoMu);
					}else {
						CommonUI.toastMessage(context, response.getSetTeamStatus().getMsg());
					}
				}
			}, TeamRequest.setTeamStatus(CosApp.getToken(),mTeam.getId(),newStatus));
			mRequestQuee.add(teamRequest);
		}}
	public int getStatus() {
		return status;
	}
	/**
	 * Besides storing status, 0 and 1 set the label and newStatus, and for a leader show the
	 * application list only while recruiting (status 1). Other values change nothing else.
	 */
	public void setStatus(int status) {
		this.status = status;
		if (status==0) {
			mCbZhaoMu.setText(context.getString(R.string.team_zhaomu));
			newStatus=1;
			if (isLeader()) {
				mCbList.setVisibility(View.GONE);
			}
			
		} else if (status==1) {
			mCbZhaoMu.setText(context.getString(R.string.cancle_zhaomu));
			newStatus=0;
			if (isLeader()) {
				mCbList.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	public void setMemberSize(int memberSize) {
	}
	/**
	 * Hides invite and application list only for a leader of a full team; passing false does not
	 * show them again.
	 */
	public void isFullMember(boolean isFull) {
		if (isFull&&isLeader()) {
			mCbList.setVisibility(View.GONE);
			mCbFriend.setVisibility(View.GONE);
		}
	}
	/**
	 * setTeamStatus receives the status after a successful toggle, and onClickApplyList fires from
	 * the application-list entry.
	 */
	public interface OperatCallBack{
		public void onClick(View v);
		public void setTeamStatus(int status);
		public void onClickApplyList(); 
	}
}
