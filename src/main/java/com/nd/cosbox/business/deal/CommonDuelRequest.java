/*
 * Builds TeamRequest calls that update a team, apply to join a team or invite to a team, and runs
 * local checks before a duel or a match sign-up. Each request method wraps a RequestHandler whose
 * onResponse reads one status section of the returned TeamList, where status 0 means success. On
 * success it may ask CosApp for the game user again and then fires the optional RequestCallBack.
 * The two updateTeamInfo overloads show a loading dialog first and close it on every response and
 * error path, so callers need not close it. startDuel and baomingMatch return true only when the
 * caller may go ahead; otherwise they show a DuelTipDialog.
 */
package com.nd.cosbox.business.deal;

import android.content.Context;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.TeamRequest;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.TeamList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.DuelTipDialog;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.VolleyError;

/**
 * 更新赛事信息,
 * 报名比赛,
 * 邀请参加赛事比赛
 */
public class CommonDuelRequest {

    /**
     * 调用接口前,请注意team对象和teamList请求到数据一致
     *
     * @param context
     * @param mRequestQuee
     * @param team
     */
    public static void updateTeamInfo(final Context context, RequestQueue mRequestQuee,
                                      Team team, final RequestCallBack callBack) {
        // Shown before the request is queued; every branch of both handler methods below closes
        // it.
        CommonUI.LoadingDialog(context);
        TeamRequest teamRequest = new TeamRequest(new RequestHandler<TeamList>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(context, error.getMessage());
                CommonUI.MissLoadingDialog();
            }

            @Override
            public void onResponse(TeamList response) {
                // A null response or a missing update section only closes the dialog, with no
                // toast and no callback.
                if (response != null && response.getUpdateTeamInformation() != null) {

                    if (response.getUpdateTeamInformation().getStatus() == 0) {
                        // Asks CosApp for the game user before the callback runs, so the reload
                        // request is already started when refresh is called.
                        CosApp.getInstance().getGameUserInfo();
                        if (callBack != null) {
                            callBack.refresh();
                        }

                        CommonUI.MissLoadingDialog();
                    } else {
                        CommonUI.toastMessage(context, response.getUpdateTeamInformation().getMsg());
                        CommonUI.MissLoadingDialog();
                    }
                } else {
                    CommonUI.MissLoadingDialog();
                }
            }
        }, TeamRequest.updateTeam(CosApp.getToken(), team));
        // The queue runs the request asynchronously, so this method returns before either handler
        // method fires.
        mRequestQuee.add(teamRequest);
    }


    /**
     * 参加赛事的时候更新用户接口
     *
     * @param context
     * @param mRequestQuee
     * @param teamId
     */
    public static void updateTeamInfo(final Context context, RequestQueue mRequestQuee,
                                      String teamId, int review, final RequestCallBack callBack) {
        // Same flow as the Team overload, but the update is built from a team id and a review
        // value instead of a Team object.
        CommonUI.LoadingDialog(context);
        TeamRequest teamRequest = new TeamRequest(new RequestHandler<TeamList>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(context, error.getMessage());
                CommonUI.MissLoadingDialog();
            }

            @Override
            public void onResponse(TeamList response) {
                if (response != null && response.getUpdateTeamInformation() != null) {

                    if (response.getUpdateTeamInformation().getStatus() == 0) {
                        CosApp.getInstance().getGameUserInfo();
                        if (callBack != null) {
                            callBack.refresh();
                        }

                        CommonUI.MissLoadingDialog();
                    } else {
                        CommonUI.toastMessage(context, response.getUpdateTeamInformation().getMsg());
                        CommonUI.MissLoadingDialog();
                    }
                } else {
                    CommonUI.MissLoadingDialog();
                }
            }
        }, TeamRequest.updateTeam(CosApp.getToken(), teamId, review));
        mRequestQuee.add(teamRequest);
    }


    /**
     * Unlike updateTeamInfo, no loading dialog is shown; results are reported only through toasts.
     */
    public static void doApplyTeam(final Context context, RequestQueue mRequestQuee, String teamId, final RequestCallBack callBack) {
        TeamRequest request = new TeamRequest(new RequestHandler<TeamList>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the application context and a fixed server-error string instead of the
                // Volley message.
                CommonUI.toastMessage(CosApp.getInstance(), R.string.server_error);
            }

            @Override
            public void onResponse(TeamList response) {
                // A missing applyJoin section shows a generic request-error toast rather than
                // staying silent.
                if (response != null && response.getApplyJoin() != null) {
                    if (response.getApplyJoin().getStatus() == 0) {
                        // On status 0 the game user is requested again, success is toasted, and
                        // then the callback runs.
                        CosApp.getInstance().getGameUserInfo();
                        CommonUI.toastMessage(context, R.string.apply_success);
                        if (callBack != null) {
                            callBack.refresh();
                        }
                    } else {
                        CommonUI.toastMessage(context,
                                response.getApplyJoin().getMsg());
                    }
                } else {
                    CommonUI.toastMessage(context,
                            R.string.xiazhu_request_error);
                }
            }
        }, TeamRequest.appluAttendingTeam(
                CosApp.getToken(), teamId,
                context.getString(R.string.zhaomu_btn_apply)));

        mRequestQuee.add(request);
    }

    /**
     * Invitation does not request the game user again; on status 0 it only toasts and calls back.
     */
    public static void doInviateTeam(final Context mContext, RequestQueue mRequestQuee, String teamId, long fUid, final RequestCallBack callBack) {
        TeamRequest request = new TeamRequest(new RequestHandler<TeamList>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastMessage(mContext, error.getMessage());
            }

            @Override
            public void onResponse(TeamList response) {
                // If the response or its inviteJoin section is null, nothing is shown at all.
                if (response != null && response.getInviteJoin() != null) {

                    if (response.getInviteJoin().getStatus() == 0) {
                        CommonUI.toastMessage(mContext,
                                R.string.send_invite_team_already);
                        if (callBack != null) {
                            callBack.refresh();
                        }
                    } else {
                        CommonUI.toastMessage(mContext,
                                response.getInviteJoin().msg);
                    }

                }
            }
        }, TeamRequest.inviteAttendingTeam(CosApp.getToken(),
                teamId, fUid));

        mRequestQuee.add(request);
    }


    /**
     * 开始比赛前的检查
     *
     * @param mContext
     * @param chanllenge true 挑战,false赛事
     * @param duelId     赛事id
     * @param mRequestQuee
     * @return 可以直接参加 : true
     */
    public static boolean startDuel(Context mContext, String duelId, RequestQueue mRequestQuee,boolean chanllenge) {
        boolean flag = false;
        // Without a game user, no dialog is shown and the method reports false.
        if (CosApp.getGameUser() == null) {
            return false;
        }
        long uid = CosApp.getGameUser().getUid();
        Team myTeam = CosApp.getGameUser().getTeam();

        // The checks run in order and the first match wins: no team, missing location, not the
        // leader, a full roster, and then too few members.
        if (myTeam == null) {
            new DuelTipDialog(mContext, R.string.appoint_war_tip_1, 1).show();
        } else if (myTeam.getLatitude() == 0
                || (myTeam.getLongitude() == 0 && uid == myTeam
                .getLeader().getUid())) {
            // A latitude of 0 triggers this tip for any member, but a longitude of 0 triggers it
            // only when the current user is the leader.
            new DuelTipDialog(mContext, R.string.appoint_war_tip_2, 2).show();
        } else if (myTeam.getLeader().getUid() != uid) {
            // A non-leader with no duel id only gets a tip; with a duel id, the dialog also
            // receives the team, the id and the queue.
            if (StringUtils.isEmpty(duelId)) {
                new DuelTipDialog(mContext, R.string.appoint_war_tip_3, 3).show();
            } else {
                new DuelTipDialog(mContext, R.string.appoint_war_tip_4, 4, myTeam, duelId, mRequestQuee)
                        .show();
            }
        } else if (myTeam.getMembers().size() >= 5) {
            // This is the only path that returns true: the user leads a team with five or more
            // members, while a leader with 4 members falls through to the tips below.
            flag = true;
        } else {
            if (StringUtils.isEmpty(duelId)) {
                // With no duel id, the challenge flag picks between two tip texts, and both use
                // dialog type 5.
                int tip = chanllenge ? R.string.appoint_war_tip_8 : R.string.appoint_war_tip_5;
                new DuelTipDialog(mContext, tip, 5, myTeam).show();
            } else {
                new DuelTipDialog(mContext, R.string.appoint_war_tip_6, 5, myTeam)
                        .show();
            }
        }
        return flag;
    }

    /**
     * Only checks that a team exists: null shows the no-team tip and returns false, and any other
     * team returns true.
     */
    public static boolean baomingMatch(Context mContext, Team myTeam) {
        boolean flag = false;
        if (myTeam == null) {
            new DuelTipDialog(mContext, R.string.appoint_war_tip_1, 1).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Invoked only after a request reports status 0.
     */
    public static interface RequestCallBack {
        public void refresh();
    }


}
