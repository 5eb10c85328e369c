/*
 * Receives Tencent MSDK callbacks and drives QQ login through to the app's own server. A login
 * result first closes the waiting dialog. Flag -2 retries the QQ login; flag 0 stores the openid,
 * requests QQ profile info, and then logs in to the server either directly or after fetching a
 * unionid. DealLogin reads the server's signin reply, stores the users and sends the person to
 * binding a phone, setting a password or renaming, or else finishes sign-in. Share results are
 * forwarded to ShareDialogFragment's listener.
 */
package com.nd.cosbox.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Gravity;

import com.amap.api.location.AMapLocationClient;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.BindPhoneActivity;
import com.nd.cosbox.activity.PasswordActivity;
import com.nd.cosbox.activity.UserNameUpdateActivity;
import com.nd.cosbox.business.GetUnionidRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.LoginRequest;
import com.nd.cosbox.business.graph.model.LoginModel;
import com.nd.cosbox.business.model.UnionidModel;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.PopupCommonTip;
import com.nd.thirdlibs.ndvolley.RequestQueue;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

public class MsdkCallback implements WGPlatformObserver {

    Activity mAct;
    /**
     * May be null; stopWaiting checks for that before dismissing.
     */
    ProgressDialog mAutoLoginWaitingDlg;
    private RequestQueue mRequestQueue;
    private AMapLocationClient mapLocationClient;

    public MsdkCallback(Activity act, ProgressDialog dlg, RequestQueue requestQueue) {
        mAct = act;
        mRequestQueue = requestQueue;
        mAutoLoginWaitingDlg = dlg;
    }

    @Override
    public void OnLoginNotify(LoginRet loginRet) {
        // The dialog closes before branching, so it is dismissed for every flag, including the
        // retry case.
        stopWaiting();
        switch (loginRet.flag) {
            case -2:
                // 重新发起QQ登录
                WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
                break;
            case 0:
                // 登录成功
                WGPlatform.WGQueryQQMyInfo();
                CosApp.getInstance().setOpenid(loginRet.open_id);
                String unionid = CommonUtils.getUnionid(mAct);
                if (StringUtils.isEmpty(unionid))
                    getUnionid(loginRet.open_id, loginRet.getAccessToken());
                else
                    loginByQQ(loginRet.open_id);
                break;
            // Any flag other than -2 or 0 marks the login as failed and logs out of MSDK.
            default:
                CosApp.getInstance().login_error = true;
                WGPlatform.WGLogout();
        }
    }

    // 微信分享
    @Override
    public void OnShareNotify(ShareRet shareRet) {
        switch (shareRet.flag) {
            case 0:
                ShareDialogFragment.umShareListener.onResult(SHARE_MEDIA.WEIXIN);
                break;
            default:
                // Only the failure path resets isFromShareWX; a successful share leaves it
                // unchanged.
                ShareDialogFragment.umShareListener.onError(SHARE_MEDIA.WEIXIN, new Throwable());
                CosApp.isFromShareWX = false;
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {

    }

    @Override
    public void OnAddWXCardNotify(CardRet cardRet) {

    }

    // 获取QQ昵称
    @Override
    public void OnRelationNotify(RelationRet relationRet) {
        // Saves the first person's nickname only; an empty list saves nothing.
        if (relationRet.persons.size() > 0) {
            CommonUtils.saveQqName(mAct, relationRet.persons.get(0).nickName);
        }
    }

    @Override
    public void OnLocationNotify(RelationRet relationRet) {

    }

    @Override
    public void OnLocationGotNotify(LocationRet locationRet) {
    }

    @Override
    public void OnFeedbackNotify(int iRet, String strInfo) {
    }

    @Override
    public String OnCrashExtMessageNotify() {
        return null;
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        return new byte[0];
    }

    /**
     * Dismisses only when the dialog exists and is showing and the activity is not finishing;
     * otherwise it does nothing.
     */
    public void stopWaiting() {
        if (mAutoLoginWaitingDlg != null
                && mAutoLoginWaitingDlg.isShowing()
                && mAct != null
                && !mAct.isFinishing()) {
            mAutoLoginWaitingDlg.dismiss();
        }
    }

    /**
     * Both listeners carry the openid, so the login continues whether the unionid request succeeds
     * or fails.
     */
    private void getUnionid(final String openid, final String token) {
        GetUnionidRequest unionidRequest = new GetUnionidRequest(new SuccessUnionid(openid), new ErrorUnionid(openid), token);
        mRequestQueue.add(unionidRequest);
    }

    private class SuccessUnionid implements Response.Listener<UnionidModel> {

        private String openId;

        public SuccessUnionid(String openId) {
            this.openId = openId;
        }

        @Override
        public void onResponse(UnionidModel response) {
            // A null response or an empty unionid falls back to an openid-only login. Otherwise
            // the unionid is saved before it is sent along with the openid.
            if (response == null || StringUtils.isEmpty(response.getUnionid())) {
                loginByQQ(openId);
            } else {
                CommonUtils.saveUnionid(mAct, response.getUnionid());
                loginByQQ(openId, response.getUnionid());
            }
        }
    }

    private class ErrorUnionid implements Response.ErrorListener {

        private String openid;

        public ErrorUnionid(String openid) {
            this.openid = openid;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed unionid fetch still logs in by openid, so an error here does not stop
            // login.
            loginByQQ(openid);
        }
    }

    private void loginByQQ(final String openId, final String unionId) {
        LoginRequest qqLogin = new LoginRequest(new DealLogin(mRequestQueue),
                LoginRequest.loginByOpenidAndUnionid(openId, unionId));
        mRequestQueue.add(qqLogin);
    }


    private void loginByQQ(final String openId) {
        LoginRequest qqLogin = new LoginRequest(new DealLogin(mRequestQueue),
                LoginRequest.loginByOpenid(openId));
        mRequestQueue.add(qqLogin);
    }

    private class DealLogin implements RequestHandler<LoginModel> {

        private RequestQueue request;

        public DealLogin(RequestQueue requestQueue) {
            this.request = requestQueue;
        }


        @Override
        public void onResponse(LoginModel response) {
            // A null response or null signin is ignored: no toast is shown and no NotifyLoading is
            // posted.
            if (response != null && response.signin != null) {
                if (response.signin.getStatus() == 0) {
                    // Both users are stored first, so the CosApp.getGameUser check further down
                    // sees the user that was just set.
                    CosApp.getInstance().mTiebaUser = response.signin.getTiebaUser();
                    CosApp.setGameUser(response.signin.getUser());
                    // 从个人设置选择中过来的
                    if (CosApp.getInstance().bindPhone && response.signin.getUser() != null) {
                        if (!StringUtils.isEmpty(response.signin.getUser().getTelephone())) {
                            EventBus.getDefault().post(new EventBusManager.NotifyLoading());
                            PopupCommonTip popup = new PopupCommonTip(mAct, mAct.getString(R.string.alread_bind_tip));
                            popup.showAtLocation(mAct, mAct.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        } else {
                            if (CosApp.getGameUser() != null)
                                PasswordActivity.startActivtiyBindQQ(mAct, mAct.getString(R.string.set_password), true, false, CommonUtils.getPhone(mAct), !response.signin.getUser().isHasRecieveBonus(), false);
                        }
                    } else if (response.signin.getTiebaUser() != null && response.signin.getTiebaUser().getNametimes() == 0) {
                        // Reached only when not binding. A name count of 0 sends the person to
                        // rename, with the login flag set.
                        Intent intent = new Intent(mAct, UserNameUpdateActivity.class);
                        intent.putExtra("login", true);
                        mAct.startActivity(intent);
                    } else {
                        // With no telephone, the phone binding screen opens. With a telephone but
                        // no password, the password screen opens. Only when both exist is the user
                        // initialised by sid. A null user does nothing.
                        if (response.signin.getUser() != null) {
                            if (StringUtils.isEmpty(response.signin.getUser().getTelephone())) {
                                BindPhoneActivity.startActivity(mAct, true, !response.signin.getUser().isHasRecieveBonus());
                            } else if (!response.signin.getUser().isPassword()) {
                                PasswordActivity.startActivtiyBindQQ(mAct, mAct.getString(R.string.set_password), true, false, response.signin.getUser().getTelephone(), true, true);
                            } else {
                                CosApp.initUser(mAct, response.signin.getUser().getSid());
                            }
                        }
                    }
                } else {
                    // A non-zero status shows the server's message and posts NotifyLoading so
                    // waiting screens can react.
                    CommonUI.toastMessage(mAct, response.signin.getMsg());
                    EventBus.getDefault().post(new EventBusManager.NotifyLoading());
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Uses the application context rather than mAct for the toast.
            CommonUI.toastMessage(CosApp.mCtx, error.getMessage());
            EventBus.getDefault().post(new EventBusManager.NotifyLoading());
        }
    }
}
