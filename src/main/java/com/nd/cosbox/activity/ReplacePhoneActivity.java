/*
 * Screen that verifies the currently bound phone number by SMS code before rebinding. The get-code
 * view requests a code for the stored user's telephone with type 3. On status 0 it starts a
 * 60-second countdown that relabels the view every second and re-enables it at the end. Submit
 * sends the trimmed typed code with the same telephone. On status 0 it opens BindPhoneActivity and
 * finishes this screen. Each request goes onto the shared request queue behind a loading dialog,
 * which its handler dismisses in both success and error callbacks.
 */
package com.nd.cosbox.activity;

import android.content.Context;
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
import com.nd.thirdlibs.ndvolley.VolleyError;

/**
 * 更换绑定手机号
 */
public class ReplacePhoneActivity extends BaseNetActivity{

    private TextView mTvOldPhone;
    private EditText mEtCode;
    private TextView mTvGetCode;
    private TextView mTvSubmit;
    /**
     * One timer per activity instance: 60000 ms total, ticking every 1000 ms; each successful code
     * request calls start() on this same object.
     */
    private MyCountDownTimer timer = new MyCountDownTimer(60000L,1000L);
    
    //启动当前页
    public static void startActivity(Context context){
        Intent intent = new Intent(context,ReplacePhoneActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_phone);
        initView();
    }

    //初始化视图
    private void initView() {
        setLeftButtonVisibility(View.VISIBLE);
        setTitle(mCtx.getString(R.string.replace_phone_title));
        mTvOldPhone = (TextView) findViewById(R.id.tv_replace_old);
        mEtCode = (EditText) findViewById(R.id.et_replace_code);
        mTvGetCode = (TextView) findViewById(R.id.tv_replace_getcode);
        mTvSubmit = (TextView) findViewById(R.id.tv_replace_submit);
        mTvGetCode.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        if(CosApp.getGameUser() != null){
            mTvOldPhone.setText(CosApp.getGameUser().getTelephone());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == mTvGetCode){
            //获取验证码
            getCode();
        }else if(v == mTvSubmit){
            //校验原手机验证码
            noNet();
            CommonUI.LoadingDialog(mCtx);
            // The code is trimmed but not checked for emptiness here, so a blank field is still
            // sent and any rejection comes back as a non-zero status toast.
            LoginRequest validate = new LoginRequest(new DealValidate(),LoginRequest.validatePhoneByMsgCode(CosApp.getGameUser().getTelephone(), mEtCode.getText().toString().trim()));
            mRequestQuee.add(validate);
        }
    }
    
    //获取验证码
    private void getCode(){
        noNet();
        // Disabled before sending so repeated taps cannot queue duplicate code requests; it is
        // re-enabled on a network error, on a non-zero status, or when the countdown finishes.
        mTvGetCode.setEnabled(false);
        CommonUI.LoadingDialog(mCtx);
        LoginRequest getCode = new LoginRequest(new DealCode(),LoginRequest.getCode(CosApp.getGameUser().getTelephone(), 3));
        mRequestQuee.add(getCode);
    }
    
    private class DealCode implements RequestHandler<LoginModel>{

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            mTvGetCode.setEnabled(true);
        }

        @Override
        public void onResponse(LoginModel response) {
            CommonUI.MissLoadingDialog();
            // A response without checkCode only dismisses the dialog and shows no message.
            if(response.checkCode != null){
                CommonUI.toastMessage(mCtx, response.checkCode.getMsg());
                // Status 0 is treated as success; the server message is toasted either way before
                // branching.
                if(response.checkCode.getStatus() == 0){
                    //开始计时获取验证码
                    timer.start();
                    // Greyed text marks the countdown state until onFinish restores black.
                    mTvGetCode.setTextColor(getResources().getColor(R.color.common_9));
                }else {
                    //获取失败，重新获取
                    mTvGetCode.setEnabled(true);
                }
            }
        }
    }
    
    private class DealValidate implements RequestHandler<LoginModel>{

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
        }

        @Override
        public void onResponse(LoginModel response) {
            CommonUI.MissLoadingDialog();
            // A non-zero status leaves the user on this screen with the server message so they can
            // correct the code and submit again.
            if(response.validatePhone != null){
                if(response.validatePhone.getStatus() == 0){
                    //跳转绑定手机界面
                    BindPhoneActivity.startBindPhoneActivity(mCtx,false,true);
                    finish();
                }else {
                    CommonUI.toastMessage(mCtx, response.validatePhone.getMsg());
                }
            }
        }
    }
    
    // 取消倒计时
    private void cancelTimer(){
        // Null-guarded even though the field is initialized at construction.
        if(timer != null){
            timer.cancel();
        }
    }
    
    public class MyCountDownTimer extends CountDownTimer{
        public MyCountDownTimer(long millisInFuture,long countDownInterval){
            super(millisInFuture,countDownInterval);
        }
        @Override
        public void onFinish() {
            // Restores the clickable, black "get code" state that getCode and the success branch
            // changed.
            mTvGetCode.setEnabled(true);
            mTvGetCode.setText(mCtx.getString(R.string.get_code));
            mTvGetCode.setTextColor(getResources().getColor(R.color.black));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds are obtained by integer division, e.g. 45300 ms remaining is formatted
            // as 45.
            mTvGetCode.setText(mCtx.getString(R.string.down_time_tip,millisUntilFinished/1000));
            
        }
    }
}
