/*
 * Lets the user set or change a password, or bind a phone number plus password to the QQ game
 * account, depending on flags passed by one of three static launchers. onCreate copies every extra
 * into fields before initView uses them to show the old-password and phone rows. Submitting
 * validates the two entries locally and then sends one LoginRequest: bindQQ, modifyPassword or
 * setPassword. DealSetPassword and DealBindPhone handle the replies by updating the global user
 * state in CosApp, posting EventBus notices and choosing the next screen. Leaving a binding that
 * was not started from the main screen sets CosApp's cancleModifyName flag.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.LoginRequest;
import com.nd.cosbox.business.graph.model.LoginModel;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.PopupCommonTip;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

/**
 * 设置密码
 */
public class PasswordActivity extends BaseNetActivity {
    private LinearLayout mLlOldPassword;//修改密码的时候
    private LinearLayout mLlPhone;//手机号

    private TextView mTvPhone;//绑定的手机号
    private EditText mEtOldPsw;//旧密码
    private EditText mEtFirstPsw;
    private EditText mEtSecondPsw;
    private TextView mTvSubmit;

    private String title;
	private String phone;
    /**
     * True for a password change; this adds the required old-password field and selects
     * modifyPassword over setPassword.
     */
    private boolean isModify;
    /**
     * On a successful set or change, asks for a login by posting NotifyLogin with the phone and
     * the new password.
     */
    private boolean is_next_login;
    /**
     * Selects the QQ binding request; it takes precedence over isModify.
     */
    private boolean bindQQ;
    /**
     * Set by the binding launcher's isFromUpdateInfo argument; it changes where a successful reply
     * leads and makes DealSetPassword store the phone.
     */
    private boolean fromUpdate;
    private boolean showTip;
    /**
     * Only fromActivityBindQQ sets this; it exempts back navigation from cancleModifyName and
     * routes a successful binding to the main-screen area setup.
     */
    private boolean fromMian;
    private boolean showPhone;
    /**
     * Makes the tip popup appear at most once per activity instance, even though focus can change
     * many times.
     */
    private boolean isAlreadyShow = false;

	public static final String TITLE = "title";
	public static final String PHONE = "phone";
    public static final String MODIFY_OPERATE = "modify"; // boolean  是否是修改密码操作
    public static final String NEXT_LOGIN = "next_login";
    public static final String BIND_QQ = "bind_qq";
    public static final String FROM_UPDATE="from_update";
    public static final String SHOW_TIP="tip";
    public static final String FROM_MAIN = "from_main";
    public static final String SHOW_PHONE = "show_phone";

	/**
	 * 修改密码 忘记密码入口
	 *
	 * @param mCtx
	 * @param isModify
	 * @param is_next_login
	 * @param phone
	 */
    public static void startActivtiy(Context mCtx, String title, boolean isModify, boolean is_next_login, String phone, boolean showTip) {
        // Leaves BIND_QQ, FROM_UPDATE, FROM_MAIN and SHOW_PHONE unset, so they read false and the
        // phone row stays hidden.
        Intent intent = new Intent(mCtx, PasswordActivity.class);
		intent.putExtra(TITLE, title);
        intent.putExtra(MODIFY_OPERATE, isModify);
		intent.putExtra(NEXT_LOGIN, is_next_login);
        intent.putExtra(PHONE, phone);
        intent.putExtra(SHOW_TIP, showTip);
        mCtx.startActivity(intent);
    }

    /**
     * QQ绑定手机号入口
     * @param mCtx
     * @param bindQQ
     * @param isFromUpdateInfo
     * @param phone
     */
    public static void startActivtiyBindQQ(Context mCtx, String title, boolean bindQQ, boolean isFromUpdateInfo, String phone, boolean showTip, boolean showPhone) {
        // Does not set MODIFY_OPERATE or NEXT_LOGIN; when bindQQ is true, submit sends the binding
        // request.
        Intent intent = new Intent(mCtx, PasswordActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(BIND_QQ, bindQQ);
        intent.putExtra(PHONE, phone);
        intent.putExtra(SHOW_TIP, showTip);
        intent.putExtra(FROM_UPDATE, isFromUpdateInfo);
        intent.putExtra(SHOW_PHONE, showPhone);
        mCtx.startActivity(intent);
    }

    /**
     *从主页面进入绑定手机入口
     * @param mCtx
     * @param bindQQ
     * @param fromMain
     * @param phone
     */
    public static void fromActivityBindQQ(Context mCtx, String title, boolean bindQQ, boolean fromMain, String phone, boolean showTip) {
        // Like the binding launcher, but sets FROM_MAIN instead of FROM_UPDATE and SHOW_PHONE,
        // which therefore read false.
        Intent intent = new Intent(mCtx, PasswordActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(BIND_QQ, bindQQ);
        intent.putExtra(PHONE, phone);
        intent.putExtra(SHOW_TIP, showTip);
        intent.putExtra(FROM_MAIN, fromMain);
        mCtx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // Order matters: initView reads title, isModify, showPhone and phone, which must already
        // be filled in from the intent.
        getParams_2();
        initView();
    }

    private void getParams_2() {
        title = getIntent().getStringExtra(TITLE);
        phone = getIntent().getStringExtra(PHONE);
        isModify = getIntent().getBooleanExtra(MODIFY_OPERATE, false);
        is_next_login = getIntent().getBooleanExtra(NEXT_LOGIN, false);
        bindQQ = getIntent().getBooleanExtra(BIND_QQ, false);
        fromUpdate = getIntent().getBooleanExtra(FROM_UPDATE, false);
        showTip = getIntent().getBooleanExtra(SHOW_TIP, false);
        fromMian = getIntent().getBooleanExtra(FROM_MAIN, false);
        showPhone = getIntent().getBooleanExtra(SHOW_PHONE, false);
    }

    private void initView(){
        setLeftButtonVisibility(View.VISIBLE);
		setTitle(title);
        mLlOldPassword = (LinearLayout) findViewById(R.id.ll_old_passowrd);
        // Rows are only ever made visible here; otherwise they keep the visibility set in the
        // layout.
        if (isModify) {
            mLlOldPassword.setVisibility(View.VISIBLE);
        }
        mLlPhone = (LinearLayout) findViewById(R.id.ll_phone_container);
        mTvPhone = (TextView) findViewById(R.id.tv_password_phone);
        if(showPhone){
            mLlPhone.setVisibility(View.VISIBLE);
            mTvPhone.setText(phone);
        }
        mEtOldPsw = (EditText) findViewById(R.id.et_old_psw);
        mEtFirstPsw = (EditText) findViewById(R.id.et_first_psw);
        mEtSecondPsw = (EditText) findViewById(R.id.et_second_psw);
        mTvSubmit = (TextView) findViewById(R.id.tv_psw_submit);
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            //取消游戏绑定
            if(bindQQ&&!fromMian){
                CosApp.getInstance().cancleModifyName = true;
            }
            finish();
        }
        if (v == mTvSubmit) {
            noNet();
            String oldPSW = "";
            // The old password is required only when changing; otherwise oldPSW stays "" and is
            // never sent.
            if (isModify) {
                oldPSW = mEtOldPsw.getText().toString();
                if (StringUtils.isEmpty(oldPSW)) {
                    CommonUI.toastMessage(mCtx, mCtx.getString(R.string.old_psw_tip));
                    return;
                }
            }
            String firstPSW = mEtFirstPsw.getText().toString();
            String secondPSW = mEtSecondPsw.getText().toString();

            // Checks run in order and only the first failure is toasted: first field empty, second
            // empty, mismatch, length outside 8 to 16, then Chinese text. For example, "abc1234"
            // typed twice fails on length (7), while "abc12345" passes at 8.
            if (StringUtils.isEmpty(firstPSW)) {
                CommonUI.toastMessage(mCtx, mCtx.getString(R.string.psw_nodata_tip));
            } else if (StringUtils.isEmpty(secondPSW)) {
                CommonUI.toastMessage(mCtx, mCtx.getString(R.string.psw_nodata_tip2));
            } else if (!(firstPSW.equals(secondPSW))) {
                CommonUI.toastMessage(mCtx, mCtx.getString(R.string.psw_no_equal));
            } else if (firstPSW.length() < 8 || firstPSW.length() > 16) {
                CommonUI.toastMessage(CosApp.mCtx, mCtx.getString(R.string.psw_parten_tip));
            } else if (StringUtils.isChinese(firstPSW)) {
				CommonUI.toastMessage(CosApp.mCtx, mCtx.getString(R.string.no_input_chinese));
			} else {
                // The keyboard is collapsed for all three fields, including the old-password field
                // when its row is hidden, before the loading dialog opens.
                doHide();
                CommonUI.LoadingDialog(mCtx);
                if (bindQQ) {
                    // The binding uses the game user's openid and the escaped phone; the password
                    // is sent exactly as typed.
                    LoginRequest request = new LoginRequest(new DealBindPhone(), LoginRequest.bindQQ(CosApp.getGameUser().getOpenid(), StringEscapeUtils.escapeString(phone), firstPSW));
                    mRequestQuee.add(request);
                } else {
                    if (isModify) {
                        LoginRequest request = new LoginRequest(new DealSetPassword(), LoginRequest.modifyPassword(StringEscapeUtils.escapeString(phone), oldPSW, firstPSW));
                        mRequestQuee.add(request);
                    } else {
                        // A fresh set sends an extra value from CommonUtils.getCode alongside the
                        // escaped phone and the new password.
                        LoginRequest request = new LoginRequest(new DealSetPassword(), LoginRequest.setPassword(StringEscapeUtils.escapeString(phone), firstPSW, CommonUtils.getCode(mCtx)));
                        mRequestQuee.add(request);
                    }
                }
            }
        }
    }

    /**
     * Handles replies to both modifyPassword and setPassword; the result is read from
     * loginModel.resetPassword.
     */
    private class DealSetPassword implements RequestHandler<LoginModel> {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // A failed request only dismisses the dialog; no message is shown and the screen stays
            // open.
            CommonUI.MissLoadingDialog();
        }

        @Override
        public void onResponse(LoginModel loginModel) {
            CommonUI.MissLoadingDialog();
            if (loginModel.resetPassword != null) {
                // The server's message is toasted whatever the status; only status 0 runs the
                // success steps.
                CommonUI.toastMessage(mCtx, loginModel.resetPassword.getMsg());
                if (loginModel.resetPassword.getStatus() == 0) {
                    if (is_next_login) {
                        EventBusManager.NotifyLogin notifyLogin_t = new EventBusManager.NotifyLogin();
                        notifyLogin_t.phone = phone;
                        // The password for the login notice is read back from the first field and
                        // trimmed.
                        notifyLogin_t.password = mEtFirstPsw.getText().toString().trim();
                        EventBus.getDefault().post(notifyLogin_t);
                    }
                    if (fromUpdate) {
                        // Stores the new phone on the game user and posts NotifyPhone so other
                        // screens can refresh it.
                        CosApp.getGameUser().setTelephone(phone);
                        EventBus.getDefault().post(new EventBusManager.NotifyPhone());
                    }
                    // On a non-zero status the screen is not finished, so the user can edit and
                    // submit again.
                    finish();
                }
            }
        }
    }

    //绑定当前手机的qq
    private class DealBindPhone implements RequestHandler<LoginModel> {
        /**
         * On failure the binding is abandoned: the dialog is dismissed, bindPhone is cleared and
         * the openid is reset to "".
         */
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            CommonUI.MissLoadingDialog();
             /*Cancle binding*/
            CosApp.getInstance().bindPhone = false;
            CosApp.getInstance().setOpenid("");
        }

        @Override
        public void onResponse(LoginModel loginModel) {
            CommonUI.MissLoadingDialog();
            // bindPhone is cleared on every reply, whether or not the binding succeeded.
            CosApp.getInstance().bindPhone = false;
            if (loginModel.bindQQ != null) {
                CommonUI.toastMessage(mCtx, loginModel.bindQQ.getMsg());
                if (loginModel.bindQQ.getStatus() == 0) {
                    // On success the game user is given the phone and a password flag, then stored
                    // back through setGameUser.
                    User user = CosApp.getGameUser();
                    user.setTelephone(phone);
                    user.setPassword(true);
                    CosApp.setGameUser(user);
                    Log.i("sgl", "123456" + fromMian);
                    // Routing after a successful binding. If not fromUpdate and fromMain, go to
                    // the main-screen area setup. If not fromUpdate and not fromMain, go to area
                    // setup when the bonus is unclaimed, otherwise to updateName. If fromUpdate,
                    // go to area setup when the bonus is unclaimed, otherwise post NotifyPhone.
                    // Every branch except updateName also finishes this screen.
                    if (!fromUpdate) {
                        if (fromMian) {
                            SetAreaActivity2.fromMainActivtiy(mCtx, true, true);
                            finish();
                        } else {
                            Log.i("sgl", "dfdkjf123" + fromUpdate);
                            if (!CosApp.getGameUser().isHasRecieveBonus()) {
                                Log.i("sgl", "dfdkjf" + fromMian);
                                SetAreaActivity2.startActivtiy(mCtx, fromUpdate);
                                finish();
                            } else {
                                // This branch does not call finish, so the password screen stays
                                // on the back stack beneath the next screen.
                                updateName(CosApp.getmTiebaUser());
                            }
                        }
                    } else {
                        Log.i("sgl", "2222" + fromMian);
                        if (!CosApp.getGameUser().isHasRecieveBonus()) {
                            SetAreaActivity2.startActivtiy(mCtx, fromUpdate);
                            finish();
                        } else {
                            EventBus.getDefault().post(new EventBusManager.NotifyPhone());
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * When nametimes is 0, opens UserNameUpdateActivity with login=true; otherwise reloads the
     * user through CosApp.initUser with the session id.
     */
    private void updateName(TiebaUser tiebaUser) {
        if(tiebaUser.getNametimes()==0){
            Intent nameIntent = new Intent(mCtx, UserNameUpdateActivity.class);
            nameIntent.putExtra("login",true);
            mCtx.startActivity(nameIntent);
    	}else{
	    	 CosApp.initUser(mCtx, tiebaUser.getSid());
	    }
    }

    public void doHide() {
        // One collapse per field, since any of the three may hold the keyboard focus.
        InputMethodUtils.collapseSoftInputMethod(mCtx, mEtSecondPsw.getWindowToken());
        InputMethodUtils.collapseSoftInputMethod(mCtx, mEtOldPsw.getWindowToken());
        InputMethodUtils.collapseSoftInputMethod(mCtx, mEtFirstPsw.getWindowToken());
    }

    @Override
    public void onBackPressed(){
        // Same cancellation rule as the on-screen back button, applied to the system back key.
        if(bindQQ&&!fromMian){
            CosApp.getInstance().cancleModifyName = true;
        }
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waits for window focus, when the decor view is available as the popup anchor; the flag
        // stops repeated focus changes from showing it again.
        if (hasFocus && (showTip && !isAlreadyShow)) {
            showPop();
        }
    }

    private void showPop(){
        PopupCommonTip popup = new PopupCommonTip(mCtx, mCtx.getString(R.string.set_password_tip));
        // Centred on the decor view with zero offset; the flag is set after the popup is shown.
        popup.showAtLocation(mCtx, getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        isAlreadyShow = true;
    }
}
