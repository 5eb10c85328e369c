/*
 * Collects a phone number for registration, checks it locally, then asks the server whether the
 * number may register. The server's reply selects a send-code popup, an already-registered popup
 * or a toast. When the locally stored first-register flag is set, an image captcha is fetched on
 * start and whenever it is tapped. Its answer is kept in captchaCode, and the typed value must
 * match it before the check request is sent. Confirming the send-code popup sets that flag and
 * opens CodeActivity with the typed phone, so later registration attempts on this device go
 * through the captcha path.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.LoginRequest;
import com.nd.cosbox.business.graph.model.LoginModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.PopupAlreadyPhone;
import com.nd.cosbox.widget.PopupSendCode;
import com.nd.thirdlibs.ndvolley.VolleyError;

public class RegisterActivity extends BaseNetActivity{
    
    private EditText mEtPhone;
    private TextView mTvRegister;
    private EditText mEtCode;
    private LinearLayout mLlCodeContainer;
    /**
     * Tapping this view fetches a fresh captcha, which replaces both captchaCode and the WebView
     * content.
     */
    private View captcha;
    private WebView code;
    /**
     * Holds the answer of the last captcha received. It stays null until DealCaptchaInfo gets a
     * reply that contains a captcha, so a check made before then always fails the comparison.
     */
    private String captchaCode;
    
    
    //启动注册
    public static void startActivtiy(Context context){
        Intent intent = new Intent(context,RegisterActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    //初始化视图
    private void initView() {
        setLeftButtonVisibility(View.VISIBLE);
        setTitle("");
        mEtPhone = (EditText) findViewById(R.id.et_register_phone);
        mEtCode = (EditText) findViewById(R.id.et_register_code);
        mLlCodeContainer = (LinearLayout) findViewById(R.id.ll_code_container);
        // The captcha row is shown and a captcha is requested only when the flag is on at the time
        // the screen is created.
        if(CommonUtils.getFirstRegiste(mCtx)){
            //获取验证码信息
            getCaptchaInfo();
            mLlCodeContainer.setVisibility(View.VISIBLE);
        }
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mTvRegister.setOnClickListener(this);
        code = (WebView) findViewById(R.id.web_code);
        captcha = findViewById(R.id.captcha);
        captcha.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == mTvRegister){
            //注册
            noNet();
            // The trimmed number passes only if it is non-empty, exactly 11 characters long and
            // accepted by StringUtils.isTelephone. The length test runs first, so a 10-digit entry
            // is rejected without the pattern check.
            String phone = mEtPhone.getText().toString().trim();
            //判断输入的手机号是否合法
            if(!StringUtils.isEmpty(phone) && phone.length() == 11 && StringUtils.isTelephone(phone)){
                //合法的手机号
                String getParams;
                //本地是否标记第一次注册
                if(CommonUtils.getFirstRegiste(mCtx)){
                    //校验输入的图片验证码
                    String picCode = mEtCode.getText().toString().trim();
                    if(StringUtils.isEmpty(picCode)){
                        //输入空值
                        CommonUI.toastMessage(mCtx,"框内数字不能为空");
                        return;
                    }
                    // The comparison ignores case, so typing "ab3x" matches a stored "AB3X". While
                    // captchaCode is still null the call returns false, and the field is cleared.
                    if(!(picCode.equalsIgnoreCase(captchaCode))){
                        //验证码输入错误，清空输入
                        CommonUI.toastMessage(mCtx, "图片验证码输入有误，请检查重新输入");
                        mEtCode.setText("");
                        return;
                    }
                    // On the captcha path the typed answer is sent along with the phone; otherwise
                    // only the phone is sent.
                    getParams = LoginRequest.validatePhone(phone,picCode);
                }else {
                    getParams = LoginRequest.validatePhone(phone);
                }
                // Both callbacks of dealRegisted dismiss the loading dialog shown here.
                CommonUI.LoadingDialog(mCtx);
                LoginRequest register = new LoginRequest(new dealRegisted(),getParams);
                mRequestQuee.add(register);
            }else {
                //不是合法手机号
                CommonUI.toastMessage(CosApp.mCtx,CosApp.mCtx.getString(R.string.error_phone_tip));
            }
        }else if( v == captcha){
            //更新验证码信息
            getCaptchaInfo();
        }
    }
    
    //清空文本中的内容
    private void clearEditText(){
        mEtPhone.setText("");
        mEtCode.setText("");
    }

    //弹窗确认发送验证码窗口中的确认操作
    private class DealSendCode implements PopupSendCode.SendCodeOperate{

        @Override
        public void sureOperate() {
            // The flag is set before leaving, so the next visit to this screen shows and checks
            // the image captcha.
            CommonUtils.setFirstRegiste(mCtx,true);
            CodeActivity.startActivtiy(mCtx,mEtPhone.getText().toString());
        }
        
        @Override
        public void cancleOperate() {
            clearEditText();
        }
    }
    
    //弹窗已注册手机号取消注册，清空文本中内容
    private class Operation implements PopupAlreadyPhone.Operate{

        @Override
        public void operation() {
            clearEditText();
        }
    }
    
    //处理注册接口返回值结果
    private class dealRegisted implements RequestHandler<LoginModel>{

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            
        }

        @Override
        public void onResponse(LoginModel response) {
            CommonUI.MissLoadingDialog();
            // A reply without validatePhone only closes the dialog. Status 0 offers to send a
            // code, status 1 reports an existing account, and any other status shows the server
            // message.
            if(response.validatePhone != null){
                if(response.validatePhone.getStatus() == 0){
                    //可以注册此手机号码
                    PopupSendCode sendCode = new PopupSendCode(mCtx,response.validatePhone.getMsg(),new DealSendCode());
                    // Both popups are anchored to the window's decor view at the centre, with no
                    // offset.
                    sendCode.showAtLocation(mCtx, getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }else if(response.validatePhone.getStatus() == 1) {
                    //已注册手机号
                    PopupAlreadyPhone alreadyPhone = new PopupAlreadyPhone(mCtx, response.validatePhone.getMsg(),new Operation());
                    alreadyPhone.showAtLocation(mCtx, getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }else {
                    //其他状态，提示返回信息
                    CommonUI.toastMessage(mCtx,response.validatePhone.getMsg());
                }
            }
        }
    }
    
    //获取验证码信息
    private void getCaptchaInfo(){
        //判断网络连接
        if(!HttpToolKit.isNetworkAvailable(mCtx)){
            // With no network no request is queued, so captchaCode and the displayed image keep
            // their previous values.
            CommonUI.toastMessage(mCtx, getString(R.string.please_connect_network));
        }else {
            LoginRequest captchaInfo = new LoginRequest(new DealCaptchaInfo(),LoginRequest.getCaptchaInfo());
            mRequestQuee.add(captchaInfo);
        }
    }
    
    //处理获取验证码信息响应结果
    private class DealCaptchaInfo implements RequestHandler<LoginModel>{

        /**
         * Errors are ignored, and any earlier captcha stays in place.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            
        }

        @Override
        public void onResponse(LoginModel response) {
            if(response.captcha != null){
                //显示验证码
                captchaCode = response.captcha.getCode();
                code.getSettings().setJavaScriptEnabled(true);
                code.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                code.getSettings().setSupportZoom(true);
                code.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                code.getSettings().setDisplayZoomControls(false);
                code.getSettings().setUseWideViewPort(true);
                code.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                code.getSettings().setLoadWithOverviewMode(true);
                // The server's SVG markup is embedded as-is in a page with a viewport fixed at 120
                // by 40 and zero body margin and padding, so the image starts at the top-left
                // corner.
                String htm = "<!DOCTYPE HTML>\n" +
               "<html>\n" +
               "   <head>\n" +
               "    <meta name=\"viewport\" content=\"width=120, height=40,maximum-scale=1.0\" />\n" +
               "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
               "    <style>body { margin: 0; padding: 0;}</style>\n" +
               "   </head>\n" +
               "   <body>\n" +
               "   <div>" + response.captcha.getSvg() + "</div>\n" + 
               "  </body>\n" +
               "</html>";
                // The page is passed to the WebView as a string with text/html and utf-8 rather
                // than fetched by URL.
                code.loadData(htm, "text/html", "utf-8"); 
                code.reload();
                
            }
        }
    }
}
