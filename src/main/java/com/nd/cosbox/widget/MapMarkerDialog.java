/*
 * Shows a map marker dialog for either a player or a team, depending on which constructor runs.
 * setViewTip fills the shared layout differently for each type and records rightBtnType. onClick
 * reads rightBtnType so that tv_jtmp opens either a user profile or team details. For players, the
 * dialog can also show an invite button that sends a team invitation through the given
 * RequestQueue.
 */
package com.nd.cosbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.activity.OtherPersonActivity;
import com.nd.cosbox.business.deal.CommonDuelRequest;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.User;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MapMarkerDialog implements View.OnClickListener {

	/**
	 * Values of type: the user constructor sets PLAYER_DIALOG and the team constructor sets
	 * TEAM_DIALOG.
	 */
	public static final int PLAYER_DIALOG = 1;
	public static final int TEAM_DIALOG = 2;
	private int type;
	private TextView tvName;
	private TextView tvStatus;
	private TextView tvAddress;
	private TextView tvTzTip;
	private TextView tvTz;
	private TextView tvMemberTip;
	private TextView tvMember;
	private TextView tvInviate;
	private TextView tvMp;
	private TextView tvMeili;
	private TextView tvSl;
	private PendantView ivLogo;
	private Context mContext;
	private User user;
	private Team curTeam;
	private Team userTeam;
	private Dialog mDialog;
	/**
	 * Set by setViewTip and read by onClick to choose which screen tv_jtmp opens.
	 */
	private int rightBtnType = 1;
	public RequestQueue mRequestQuee;

	/**
	 * Team dialog: user stays null, and setViewTip takes the team branch.
	 */
	public MapMarkerDialog(Context context, Team team, Team userTeam,
			RequestQueue mRequestQuee) {
		super();
		mContext = context;
		type = TEAM_DIALOG;
		this.curTeam = team;
		this.userTeam = userTeam;
		this.mRequestQuee = mRequestQuee;
		init();
	}

	/**
	 * Player dialog: curTeam stays null, and setViewTip takes the player branch.
	 */
	public MapMarkerDialog(Context context, User user, Team uesrTeam,
			RequestQueue mRequestQuee) {
		super();
		mContext = context;
		type = PLAYER_DIALOG;
		this.user = user;
		this.userTeam = uesrTeam;
		this.mRequestQuee = mRequestQuee;
		init();
	}

	private void init() {
		mDialog = new Dialog(mContext, R.style.dialog_style);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_map_marker, null);
		ivLogo = (PendantView) view.findViewById(R.id.iv_logo);
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvStatus = (TextView) view.findViewById(R.id.tv_state);
		tvMeili = (TextView) view.findViewById(R.id.tv_meili);
		tvAddress = (TextView) view.findViewById(R.id.tv_address);
		tvTzTip = (TextView) view.findViewById(R.id.tv_tz_tip);
		tvTz = (TextView) view.findViewById(R.id.tv_tz);
		tvMemberTip = (TextView) view.findViewById(R.id.tv_member_tip);
		tvInviate = (TextView) view.findViewById(R.id.tv_apply_join);
		tvMember = (TextView) view.findViewById(R.id.tv_member);
		tvSl = (TextView) view.findViewById(R.id.tv_sl);
		tvMp = (TextView) view.findViewById(R.id.tv_jtmp);
		setViewTip();
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
		// Only these two views get this listener, and onClick tells them apart by view id.
		tvMp.setOnClickListener(this);
		tvInviate.setOnClickListener(this);
	}

	private void setViewTip() {
		// The player branch hides status and address and reuses the team labels for the player's
		// own fields.
		if (type == PLAYER_DIALOG) {
			tvStatus.setVisibility(View.GONE);
			tvAddress.setVisibility(View.GONE);
			tvTzTip.setText(mContext.getResources().getString(
					R.string.appoint_war_marker_dialog_szjt));
			tvMemberTip.setText(mContext.getResources().getString(
					R.string.appoint_war_marker_dialog_cjyzcs));
			tvSl.setText(mContext.getResources().getString(
					R.string.appoint_war_marker_dialog_yzsl));
			tvMp.setText(mContext.getResources().getString(
					R.string.appoint_war_marker_dialog_grzy));
			rightBtnType = 1;
			if (user.getTeam() != null) {
				tvTz.setText(user.getTeam().getName());
			} else {
				tvTz.setText(mContext.getResources().getString(
						R.string.nothing));
			}
			// The invite button shows only when the viewer has a team, the marker is someone else,
			// and that team has 1 to 19 members; for example, 19 members shows it and 20 hides it.
			if (userTeam != null
					&& CosApp.getGameUser().getUid() != user.getUid()
					&& userTeam.getMembers() != null
					&& userTeam.getMembers().size() > 0
					&& userTeam.getMembers().size() < 20) {
				tvInviate.setVisibility(View.VISIBLE);
			} else {
				tvInviate.setVisibility(View.GONE);
			}
			tvSl.setText(user.getPercentWinRate());
			tvMember.setText(user.getDuelTime());
			tvName.setText(user.getName());
			ImageLoader.getInstance().displayImage(user.getAvatar(),
					ivLogo.getIvHead(),
					CosApp.getDefaultImageOptions(R.drawable.default_icon));
			ivLogo.showHonorHead(mContext, user.getAvatarBox(),
					user.getAvatarPendant());
			// A nonzero pendant shows the extra line with the city name filled in; without a city,
			// the line stays visible with its layout text.
			if(user.getAvatarPendant()!=0){
				tvMeili.setVisibility(View.VISIBLE);
				if(user.getCity()!=null){
					tvMeili.setText(mContext.getResources().getString(
							R.string.appoint_war_marker_dialog_meili,
							user.getCity().getName()));
				}
			}else{
				tvMeili.setVisibility(View.GONE);
			}

		} else {
			rightBtnType = 2;
			// Names are compared only to pick the button label; both labels lead to team details
			// because rightBtnType is 2.
			if (userTeam != null && curTeam.getName().equals(userTeam.getName())) {
				tvMp.setText(mContext.getResources().getString(
						R.string.appoint_war_marker_dialog_jrjt));
			} else {
				tvMp.setText(mContext.getResources().getString(
						R.string.appoint_war_marker_dialog_jtmp));
			}
			tvInviate.setVisibility(View.GONE);
			tvTz.setText(curTeam.getLeader().getName());
			if (curTeam.getMembers() != null) {
				// Shown as a count out of 20, so 12 members gives 12/20; a null member list leaves
				// the layout text.
				tvMember.setText(curTeam.getMembers().size() + "/20");
			}
			tvSl.setText(curTeam.getPercentWinRate());
			ImageLoader.getInstance().displayImage(curTeam.getLogo(),
					ivLogo.getIvHead(),
					CosApp.getDefaultImageOptions(R.drawable.default_icon));
			tvName.setText(curTeam.getName());
			tvAddress.setText(curTeam.getAddress());
		}
	}

	public void show() {
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		// The dialog closes first, then the clicked view is handled.
		dismiss();
		int id = v.getId();
		if (id == R.id.tv_jtmp) {
			if (rightBtnType == 1) {
				// rightBtnType 1 用户详情 2团队详情
				Intent intent = new Intent(mContext, OtherPersonActivity.class);
				// The uid is passed as a string extra.
				intent.putExtra("uid", user.getUid() + "");
				intent.putExtra("title", user.getName());
				mContext.startActivity(intent);
			} else {
				JunTuanDetailActivity.intentActivity(mContext, curTeam);
			}
		} else if (id == R.id.tv_apply_join) {
			// The button is visible only in the player dialog and only with a non-null userTeam,
			// so user and userTeam are set here. The callback's refresh closes the dialog again.
			CommonDuelRequest.doInviateTeam(mContext,
					mRequestQuee, userTeam.getId(), user.getUid(),
					new CommonDuelRequest.RequestCallBack() {
						@Override
						public void refresh() {
							MapMarkerDialog.this.dismiss();
						}
					});
		}

	}

	/**
	 * maindialog销毁
	 * 
	 */
	public void dismiss() {
		mDialog.dismiss();
	}
}
