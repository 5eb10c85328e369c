/*
 * Shows a two-button tip dialog for team and duel flows. Its message comes from a string resource,
 * and its button labels and actions depend on the dialog type. Each constructor stores its
 * arguments and calls init, which builds the Dialog and labels the buttons through setButtonView;
 * show then displays it. Any button tap dismisses the dialog first. Then, depending on the type,
 * it opens a screen, calls the CallBack, or sends a notice to the team leader. The reply to that
 * notice arrives in onResponse, because this class is also the request handler.
 */
package com.nd.cosbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BodyActivity;
import com.nd.cosbox.activity.CreateTeamActivity;
import com.nd.cosbox.activity.JunTuanDetailActivity;
import com.nd.cosbox.activity.MemberIvateActivtiy;
import com.nd.cosbox.business.deal.BaseRequestHandler;
import com.nd.cosbox.business.graph.SYSMessageRequest;
import com.nd.cosbox.business.graph.model.DuelList;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.fragment.JoinTeamsFragment;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.thirdlibs.ndvolley.RequestQueue;

/**
 * 决斗弹层提示
 */

public class DuelTipDialog extends BaseRequestHandler<DuelList> implements View.OnClickListener {
    public static final int CREATE_TEAM = 1;//创建战队
    public static final int MODIFY_TEAM = 2;//修改战队
    public static final int LEADER_DUEL = 3;//取消约战队长通知
    public static final int NOTICE_BAOMING = 4;//报名对方，通知对方
    public static final int LESS_MEMBERS = 5;//人员不足
    /**
     * LESS_MEMBERS and MEMBER_NOT_ENOUGH share the value 5, so either one picks the same branches
     * in setButtonView and onClick.
     */
    public static final int MEMBER_NOT_ENOUGH = 5;
    public static final int CREATE_TEAM_SUS = 6;//创建战队成功
    /**
     * DUEL and BAOMING match no case in setButtonView or onClick. Those types keep the layout's
     * labels, and their buttons only dismiss the dialog.
     */
    public static final int DUEL = 10;//约战
    public static final int BAOMING = 11;//报名

    private Context mContext;
    private Dialog mDialog;

    /**
     * This holds a string resource id for the message, not the text itself.
     */
    private int title;
    private int dialogType;
    private RequestQueue mRequestQuee;
    private String duelId;
    private Team team;
    private CallBack back;

    public DuelTipDialog(Context context, int title, int DialogType) {
        mContext = context;
        this.title = title;
        this.dialogType = DialogType;
        init();
    }

    /**
     * @param team       队伍信息
     */
    public DuelTipDialog(Context context, int title, int dialogType, Team team) {
        mContext = context;
        this.title = title;
        this.dialogType = dialogType;
        this.team = team;
        init();
    }

    /**
     * @param team       队伍信息
     * @param back       刷新页面的回调接口
     */
    public DuelTipDialog(Context context, int title, int dialogType, Team team, CallBack back) {
        mContext = context;
        this.title = title;
        this.dialogType = dialogType;
        this.team = team;
        this.back = back;
        init();
    }

    /**
     * Only this constructor sets the request queue and duel id that notifyTeamLeader needs. With
     * any other constructor, the notice request is skipped.
     */
    public DuelTipDialog(Context context, int title, int dialogType, Team team, String duelId, RequestQueue mRequestQuee) {
        mContext = context;
        this.title = title;
        this.dialogType = dialogType;
        this.duelId = duelId;
        this.mRequestQuee = mRequestQuee;

        this.team = team;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog_style);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_duel_tip, null);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        // For LEADER_DUEL, setButtonView hides the cancel button, so only confirm remains.
        tvContent.setText(mContext.getResources().getString(title));

        mDialog.setContentView(view);

        mDialog.setCanceledOnTouchOutside(true);

        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        setButtonView();
    }

    private void setButtonView() {
        // Types without a case keep the button labels from the layout.
        switch (dialogType) {
            case CREATE_TEAM:
                tvCancel.setText(mContext.getResources().getString(R.string.appoint_war_tip_dialog_cjjt));
                tvConfirm.setText(mContext.getResources().getString(R.string.appoint_war_tip_dialog_jrjt));
                break;
            case CREATE_TEAM_SUS:
                tvCancel.setText(mContext.getResources().getString(R.string.appoint_war_tip_dialog_open));
                tvConfirm.setText(mContext.getResources().getString(R.string.appoint_war_tip_dialog_yqcy));
                break;
            case MODIFY_TEAM:
                tvCancel.setText(mContext.getResources().getString(R.string.appoint_war_tip_dialog_xgjt));
                tvConfirm.setText(mContext.getResources().getString(R.string.appoint_war_tip_dialog_look));
                break;
            case LEADER_DUEL:
                tvCancel.setVisibility(View.GONE);
                tvConfirm.setText(mContext.getResources().getString(R.string.appoint_war_tip_dialog_iknow));
                break;
            case NOTICE_BAOMING:
                tvCancel.setText(mContext.getResources().getString(R.string.appoint_war_tip_dialog_iknow));
                tvConfirm.setText(mContext.getResources().getString(R.string.appoint_war_tip_dialog_tztz));
                break;
            case LESS_MEMBERS:
                tvCancel.setText(mContext.getResources().getString(R.string.cancel));
                tvConfirm.setText(mContext.getResources().getString(R.string.appoint_war_tip_dialog_yqcy));
                break;
        }
    }

    public void show() {
        mDialog.show();
    }

    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvConfirm;

    @Override
    public void onClick(View view) {
        // Dismissing happens before any action, so later toasts and activities appear without the
        // dialog. onResponse calls dismiss again.
        dismiss();
        if (view.getId() == R.id.tv_confirm) {
            if (dialogType == CREATE_TEAM) {
                BodyActivity.StartActivity(mContext, mContext.getResources().getString(R.string.appoint_war_tip_dialog_jrjt), JoinTeamsFragment.class, false);
            } else if (dialogType == NOTICE_BAOMING) {    //通知队长
                // Without a network, only a toast is shown and no request is sent.
                if (!HttpToolKit.isNetworkAvailable(mContext)) {
                    CommonUI.toastMessage(mContext, CosApp.getStringFromInt(R.string.network));
                } else {
                    notifyTeamLeader();
                }
            } else if (dialogType == LESS_MEMBERS || dialogType == CREATE_TEAM_SUS) {//邀请成员
                // The callback runs after the invite screen has been started, so the caller can
                // refresh its page.
                MemberIvateActivtiy.startActivity(mContext, team);
                if (back != null) {
                    back.refresh();
                }
            }
        } else {
            if (dialogType == CREATE_TEAM || dialogType == MODIFY_TEAM) {//修改小队
                // Cancel on CREATE_TEAM or MODIFY_TEAM opens the team editor with the logged-in
                // game user's team. Nothing happens when no game user is set.
                if (CosApp.getGameUser() != null) {
                    CreateTeamActivity.startActivity(mContext ,CosApp.getGameUser().getTeam());
                }
            } else if (dialogType == CREATE_TEAM_SUS) {//看队伍
                JunTuanDetailActivity.intentActivity(mContext, team);
                if (back != null) {
                    back.refresh();
                }
            }
        }
    }


    private void notifyTeamLeader() {
        if (mContext == null || mRequestQuee == null) {
            return;
        }
        // team and its leader must be non-null here, since the leader's uid is read without a
        // check. Passing this routes the reply to onResponse.
        SYSMessageRequest.startRequest(mRequestQuee, team.getLeader().uid, mContext.getString(R.string.duel_notify_leader), duelId, this);
    }


    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onResponse(DuelList response) {
        // A null response, or one without sendMsg, is ignored silently with no toast.
        if (response == null || response.getSendMsg() == null) {
            return;
        }
        dismiss();
        // Status 0 shows the success string; any other status shows the message text carried in
        // the response.
        if (response.getSendMsg().getStatus() == 0) {
            CommonUI.toastMessage(mContext, R.string.duel_notify_leader_success);
        } else {
            CommonUI.toastMessage(mContext, response.getSendMsg().getMsg());
        }
    }

    /**
     * Lets the host refresh its page after the invite or team-detail actions.
     */
    public interface CallBack {
        void refresh();
    }

}
