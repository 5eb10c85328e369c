/*
 * Handles the second step of phone login: it sends an SMS verification code to the phone number
 * passed in the intent and checks the code the user types in. getCode requests a code at start-up
 * and again on tap. DealCode then either starts a 60-second countdown that keeps the resend button
 * disabled or re-enables the button. Submitting sends phone and code to the server, and
 * dealValidateUser routes on the reply: it either announces that an account must be bound or opens
 * the user screen. The countdown is cancelled in onDestroy.
 */
package com.nd.cosbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.LoginRequest;
import com.nd.cosbox.business.graph.model.LoginModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

/**
 * 验证码输入后，登录的页面
 */
public class CodeActivity extends BaseNetActivity {

    private TextView mTvPhone;
    private EditText mEtCode;
    private TextView mTvSubmit;
    private TextView mTvGetCode;
    public static final String PHONE = "phone";
    private String phone;
    private String code;

    /**
     * Opens this screen for the given phone number and finishes the calling activity, so going
     * back does not return to it.
     */
    public static void startActivtiy(Activity context, String phone) {
        Intent intent = new Intent(context, CodeActivity.class);
        intent.putExtra(PHONE, phone);
        context.startActivity(intent);
        context.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        phone = getIntent().getStringExtra(PHONE);
        initView();

    }

    private void initView() {
        setLeftButtonVisibility(View.VISIBLE);
        setTitle("");
        mTvPhone = (TextView) findViewById(R.id.tv_code_phone);
        mTvPhone.setText(phone);
        mEtCode = (EditText) findViewById(R.id.et_code_code);
        mTvSubmit = (TextView) findViewById(R.id.tv_code_submit);
        mTvSubmit.setOnClickListener(this);
        mTvGetCode = (TextView) findViewById(R.id.tv_code_getcode);
        mTvGetCode.setOnClickListener(this);
        // A code is requested as soon as the screen opens, without waiting for a tap.
        getCode();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvSubmit) {
            // The trimmed input must be non-empty before the validation request is sent. While the
            // request runs, the keyboard is collapsed and a loading dialog is shown.
            code = mEtCode.getText().toString().trim();
            if (StringUtils.isEmpty(code)) {
                CommonUI.toastMessage(CosApp.mCtx,
                        CosApp.mCtx.getString(R.string.error_code_tip));
            } else {
                doHide();
                CommonUI.LoadingDialog(mCtx);
                LoginRequest volidateUser = new LoginRequest(
                        new dealValidateUser(),
                        LoginRequest.validatePhoneByMsgCode(phone, code));
                mRequestQuee.add(volidateUser);
            }

        } else if (v == mTvGetCode) {
            getCode();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops it from updating the button after the activity is gone.
        cancelTimer();
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // With no network only a toast is shown and the button stays enabled.
        if (!HttpToolKit.isNetworkAvailable(mCtx)) {
            CommonUI.toastMessage(mCtx, getString(R.string.please_connect_network));

        } else {
            // The button is disabled before sending so repeated taps cannot queue more requests.
            // DealCode or the countdown re-enables it.
            mTvGetCode.setEnabled(false);
            CommonUI.LoadingDialog(mCtx);
            LoginRequest getCode = new LoginRequest(new DealCode(),
                    LoginRequest.getCode(phone, 1));
            mRequestQuee.add(getCode);
        }
    }

    /**
     * 获取验证码处理
     */
    private class DealCode implements RequestHandler<LoginModel> {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            mTvGetCode.setEnabled(true);
        }

        @Override
        public void onResponse(LoginModel jsonData) {
            CommonUI.MissLoadingDialog();
            // If the reply has no checkCode, nothing further happens and the button stays
            // disabled.
            if (jsonData.checkCode != null) {
                CommonUI.toastMessage(mCtx,
                        jsonData.checkCode.getMsg());
                if (jsonData.checkCode.getStatus() == 0) {
                    mTvGetCode.setTextColor(getResources().getColor(R.color.common_9));
                    // Status 0 means the code was sent. The button stays disabled and greyed until
                    // the countdown finishes.
                    timer.start();
                } else {
                    mTvGetCode.setEnabled(true);
                }

            }
        }
    }

    private class dealValidateUser implements RequestHandler<LoginModel> {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
        }

        @Override
        public void onResponse(LoginModel jsonData) {
            CommonUI.MissLoadingDialog();
            // Phone and code are stored as soon as any reply arrives, before its status is
            // checked.
            CommonUtils.saveCode(mCtx, code);
            CommonUtils.savePhone(mCtx, phone);
            if (jsonData.validatePhone != null) {
                if (jsonData.validatePhone.getStatus() == 0) {
                    // A successful check with no user attached posts NotifyBindQQ and closes this
                    // screen. With a user, UserOperateActivity is opened for that user.
                    if (jsonData.validatePhone.getUser() == null) {//未绑定
                        EventBusManager.NotifyBindQQ bindQQ = new EventBusManager.NotifyBindQQ();
                        EventBus.getDefault().post(bindQQ);
                        mCtx.finish();
                    } else {
                        UserOperateActivity.startActivtiy(mCtx, jsonData.validatePhone.getUser()); // 已经绑定QQ号
                        finish();
                    }
                } else if (jsonData.validatePhone.getStatus() == 100) {
                    CommonUI.toastMessage(mCtx, jsonData.validatePhone.getMsg());
                } else {
                    CommonUI.toastMessage(mCtx, jsonData.validatePhone.getMsg());
                }
            }
        }
    }

    /**
     * 这里时候隐藏输入键盘
     */
    public void doHide() {
        InputMethodUtils.collapseSoftInputMethod(mCtx,
                mEtCode
                        .getWindowToken());
    }

    /**
     * Counts down 60 seconds in one-second ticks.
     */
    public MyCountDownTimer timer = new MyCountDownTimer(60 * 1000, 1 * 1000);

    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // 当倒计时完成时
            mTvGetCode.setEnabled(true);
            mTvGetCode.setText(mCtx.getString(R.string.get_code));
            mTvGetCode.setTextColor(CodeActivity.this.getResources()
                    .getColor(R.color.black));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated. For example, 59500 ms remaining displays 59.
            mTvGetCode.setText(mCtx.getString(R.string.down_time_tip,
                    millisUntilFinished / 1000));
        }

    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

}
