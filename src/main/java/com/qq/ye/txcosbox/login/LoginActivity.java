/*
 * Login screen that signs a user in through the MyLoginHelper singleton, either with account and
 * password or through a quick-login intent returned by another app. It then trades the resulting
 * uin and signature for an open id before moving to the main screen. onCreate registers this
 * activity as the helper's listener, binds the views and prefills the last successful account from
 * shared preferences. onResume then either auto-clicks the login button or reveals the form. The
 * helper reports back through onLoginSuccess or onLoginFailed. A loading cover and the three
 * bottom buttons are hidden and restored as a pair by showLoadingDialog and dismissLoadingDialog.
 */
package com.qq.ye.txcosbox.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.utils.CommonUtils;
import com.qq.ye.txcosbox.R;
import com.qq.ye.txcosbox.TxMainActivity;
import com.qq.ye.txcosbox.protocol.IProtocolStruct;
import com.qq.ye.txcosbox.protocol.ProtocolRequest;
import com.qq.ye.txcosbox.protocol.models.GameOpenidRequest;
import com.qq.ye.txcosbox.protocol.models.GameOpenidResponse;
import com.qq.ye.txcosbox.protocol.models.RspHead;

import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class LoginActivity extends Activity implements View.OnClickListener, MyLoginHelper.LoggedInCallback {

    /**
     * Intent extra key; when the extra is true, onCreate deletes the saved account instead of
     * prefilling it.
     */
    public static String IEX_KEY_CLEAR_ACCOUNT = "CLEAR_ACCOUNT";

    private Button mLoginBtn;
    private Button mQuickLoginBtn;
    private Button mNoLoginBtn;
    private Button mShowLoginBtn;
    private View mHideLoginBtn;
    private EditText mAccountEt;
    private ImageView mClearAccountIv;
    private EditText mPasswordEt;
    private ImageView mClearPswIv;

    private View mLoadingCoverV;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handleByMe = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // The show button is not VISIBLE both when the other-login block is open and while
            // showLoadingDialog has made it INVISIBLE. In either case back is consumed and
            // hideOtherLoginBlock runs; otherwise the default handling applies.
            if (mShowLoginBtn.getVisibility() != View.VISIBLE) {
                handleByMe = true;
                hideOtherLoginBlock();
            }
            break;
        }

        return handleByMe ? handleByMe : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The MagicWindow link that opened the app, if any: the main screen follows it after the
        // login (MainFragment.goMW).
        CommonUtils.saveMlinkUrl(this, getIntent().getDataString());
        mLoadingCoverV = findViewById(R.id.loading_cover_ll);
        // Must run before any login starts so the helper's callbacks reach this activity; intiDate
        // must run before the prefill below because it binds mAccountEt and mPasswordEt.
        initLoginHelper();
        intiDate();

        boolean clear_account = getIntent().getBooleanExtra(IEX_KEY_CLEAR_ACCOUNT, false);
        if(clear_account) {
            clearLoginSuccessAccount();
        } else {
            String loginSuccessAccount = getLoginSuccessAccount();
            if(!TextUtils.isEmpty(loginSuccessAccount)) {
                mAccountEt.setText(loginSuccessAccount);
                // A fixed non-empty text makes the password field pass the empty check in the
                // btn_login branch, so autoLoginIfNeed can click login for a remembered account.
                mPasswordEt.setText("123456");
            }
        }

        /** 设置输入账号后马上出现的显示保存密码的控件(叉号) */
        setTextEdit(mAccountEt);
        /** 设置密码输入 */
        setPwdEdit(mPasswordEt);
        // The clear icons are looked up in intiDate but get their listener only here.
        mClearPswIv.setOnClickListener(this);
        mClearAccountIv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to this screen with a filled
        // account field can start another login.
        autoLoginIfNeed();
    }

    private void autoLoginIfNeed() {
        // Reads the field rather than preferences, so the account restored in onCreate and any
        // text typed before a resume both count.
        String loginSuccessAccount = mAccountEt.getText().toString();
        if(!TextUtils.isEmpty(loginSuccessAccount)) {
            if (MyLoginHelper.getInstance().isNeedLoginWithPasswd(loginSuccessAccount)) {
                /** 需要重新登录 */
                showLogin();
            } else {
                /** 不需要重新登录 */
                mLoginBtn.performClick();
            }
        } else {
            showLogin();
        }
    }

    private void showLogin() {
        // Only reveals the root form view; autoLoginIfNeed calls it when no silent login is
        // attempted.
        findViewById(R.id.vg_root).setVisibility(View.VISIBLE);
        mAccountEt.requestFocus();
    }

    private String getAccountInput() {
        return mAccountEt.getText().toString().trim();
    }

    private String getPwdInput() {
        return mPasswordEt.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.hide_btn_login:
            hideOtherLoginBlock();
            break;

        case R.id.but_close_1:
            mAccountEt.setText("");
            mClearAccountIv.setVisibility(View.GONE);
            break;

        case R.id.but_close_2:
            if (mPasswordEt.length() > 0) {
                mPasswordEt.setText("");
                // Also drops the helper's stored ticket for the current account, so the next
                // onResume asks for a password instead of logging in silently.
                MyLoginHelper.getInstance().clearTicket(getAccountInput());
                mClearPswIv.setVisibility(View.GONE);
            }
            break;

        case R.id.btn_login:
            if ("".equals(mAccountEt.getText().toString().trim())) {
                MyLoginHelper.showDialog(this, getString(R.string.error_empty_account));
            } else if ("".equals(mPasswordEt.getText().toString().trim())) {
                MyLoginHelper.showDialog(this, getString(R.string.error_empty_password));
            } else {
                String account = getAccountInput();
                String pwd = getPwdInput();
                // The password is cut to its first 16 characters; a 20-character entry sends only
                // characters 1 to 16.
                if (pwd.length() > 16) {
                    pwd = pwd.substring(0, 16);
                }
                showLoadingDialog();
                // Any return other than -1001 counts as rejected input: the cover is removed and a
                // dialog shown at once. A -1001 return leaves the cover up until onLoginSuccess or
                // onLoginFailed arrives.
                if (MyLoginHelper.getInstance().login(account, pwd) != -1001) {
                    dismissLoadingDialog();
                    MyLoginHelper.showDialog(LoginActivity.this, "输入参数有误，请检查。。");
                }
            }
            break;

        case R.id.but_no_login:
            goMainActivity();
            break;

        case R.id.show_btn_login:
            showOtherLoginBlock();
            break;

        case R.id.but_quick_login:
            /** 检查手Q版本，准备快速登录 */
            Intent it = MyLoginHelper.getInstance()
                    .PrepareQloginIntent();

            // A null intent from the helper means quick login is unavailable on this device.
            boolean QloginSupported = false;
            if (null != it) {
                QloginSupported = true;
            }
            util.LOGI("是否支持快速登录？" + QloginSupported);
            if (!QloginSupported) {
                // 该手Q版本不支持快速登录。
                Toast.makeText(this, "4.6以上版本手Q才能支持快速登录", Toast.LENGTH_LONG).show();
            }else{
                try{
                    // The request code 0x00000100 must match the case in onActivityResult that
                    // resolves the returned intent. If starting fails, the error is only logged
                    // and the user sees nothing.
                    startActivityForResult(it, 0x00000100);
                }catch(Exception e){
                    util.LOGI("快速登录失败，请提示用户输入密码登录。");
                }
            }
            break;
        }
    }

    /** 抽取的隐藏/弹出登陆方式选择的按钮 */
    private void hideOtherLoginBlock() {
        // Hides the keyboard first, then restores the three bottom buttons and collapses the
        // other-login block with its hide button; showOtherLoginBlock does the exact reverse.
        hideIMM();
        mShowLoginBtn.setVisibility(View.VISIBLE);
        mQuickLoginBtn.setVisibility(View.VISIBLE);
        mNoLoginBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.vg_other_login).setVisibility(View.GONE);
        mHideLoginBtn.setVisibility(View.GONE);
    }

    private void showOtherLoginBlock() {
        mShowLoginBtn.setVisibility(View.GONE);
        mQuickLoginBtn.setVisibility(View.GONE);
        mNoLoginBtn.setVisibility(View.GONE);
        findViewById(R.id.vg_other_login).setVisibility(View.VISIBLE);
        mHideLoginBtn.setVisibility(View.VISIBLE);
    }

    private void hideIMM() {
        // Uses mAccountEt's window token for the whole window, so the keyboard closes whichever
        // field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAccountEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** 设置密码输入 */
    public void setPwdEdit(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            CharSequence cs;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Keeps the sequence from beforeTextChanged for afterTextChanged; the listener
                // contract calls beforeTextChanged first, so cs is set before it is read.
                this.cs = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon when cs is non-empty and hides it when empty; each check
                // first tests the current visibility, so nothing changes if it is already correct.
                if (!cs.toString().equals("")
                        && mClearPswIv.getVisibility() == View.GONE) {
                    mClearPswIv.setVisibility(View.VISIBLE);
                }
                if (cs.toString().equals("")
                        && mClearPswIv.getVisibility() == View.VISIBLE) {
                    mClearPswIv.setVisibility(View.GONE);
                }
            }
        });

        // Text set before this listener was attached fires no callback, so the icon's starting
        // state is decided here.
        if (editText.length() != 0) {
            mClearPswIv.setVisibility(View.VISIBLE);
        }
    }

    /** 设置输入账号后马上出现的显示保存密码的控件(叉号) */
    private void setTextEdit(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence cs;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                this.cs = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!cs.toString().equals("")
                        && mClearAccountIv.getVisibility() == View.GONE) {
                    mClearAccountIv.setVisibility(View.VISIBLE);
                }

                if (cs.toString().equals("")) {
                    if (mClearAccountIv.getVisibility() == View.VISIBLE) {
                        mClearAccountIv.setVisibility(View.GONE);
                    }
                } else {
                    // Only warns when the text exceeds 32 characters; nothing is truncated or
                    // blocked, and every further edit over the limit shows the toast again.
                    if (cs.toString().length() > 32) {
                        Toast.makeText(LoginActivity.this, "用户名长度不许大于32位", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        if (editText.length() != 0) {
            mClearAccountIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views and attaches this activity as click listener to the five buttons; the clear
     * icons get theirs in onCreate.
     */
    public void intiDate() {
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mQuickLoginBtn = (Button) findViewById(R.id.but_quick_login);
        mNoLoginBtn = (Button) findViewById(R.id.but_no_login);
        mShowLoginBtn = (Button) findViewById(R.id.show_btn_login);
        mHideLoginBtn = findViewById(R.id.hide_btn_login);
        mAccountEt = (EditText) findViewById(R.id.account_text);

        mLoginBtn.setOnClickListener(this);
        mQuickLoginBtn.setOnClickListener(this);
        mNoLoginBtn.setOnClickListener(this);
        mShowLoginBtn.setOnClickListener(this);
        mHideLoginBtn.setOnClickListener(this);

        mClearAccountIv = (ImageView) findViewById(R.id.but_close_1);
        mClearPswIv = (ImageView) findViewById(R.id.but_close_2);
        mPasswordEt = (EditText) findViewById(R.id.account_passwrod);
    }

    public void initLoginHelper() {
        MyLoginHelper.getInstance().setLoginListener(new MyLoginHelper.MyWtloginListener(this, this));
        //过滤掉host
        clearHost();
    }

    private void clearHost() {
        String host = "";
        // Sets four host entries in the WLOGIN_DEVICE_INFO preferences to empty strings on every
        // onCreate. commit writes synchronously before the helper runs.
        SharedPreferences settings = getSharedPreferences("WLOGIN_DEVICE_INFO", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("host1", host);
        editor.putString("host2", host);
        editor.putString("wap-host1", host);
        editor.putString("wap-host2", host);
        editor.commit();
    }

    /**
     * Called from onActivityResult when request code 2 returns result 0; it passes the account and
     * signature to the helper. Duration 1 equals Toast.LENGTH_LONG.
     */
    public void loginSuccess(Context context, String userAccount, WUserSigInfo wUserSigInfo) {
        MyLoginHelper.getInstance().onLoginSuccess(userAccount, wUserSigInfo);
        Toast.makeText(context, "loginSucess", 1).show();
    }

    @Override
    public void onLoginSuccess(String account) {
        /** 登录成功，跳转页面设置 */
        saveLoginSuccessAccount(account);
        final MyLoginHelper loginHelper = MyLoginHelper.getInstance();
        GameOpenidRequest gameOpenidRequest = new GameOpenidRequest();
        // The request carries the helper's current uin and signature, so the helper must already
        // hold the session that has just succeeded.
        gameOpenidRequest.uin = loginHelper.getUinString();
        gameOpenidRequest.sig = loginHelper.getSig();
        gameOpenidRequest.appId = "YOUR_APP_ID";
        new ProtocolRequest<GameOpenidResponse>(gameOpenidRequest) {

            @Override
            protected void onRequestSucceeded(IProtocolStruct request, GameOpenidResponse response,
                                              RspHead head) {
                AccountInfo accountInfo = loginHelper.getAccountInfo();
                Map<String, String> keymap = new HashMap<String, String>();
                keymap.put("NAME", accountInfo.getNickName());
                keymap.put("FACEURL", accountInfo.getFaceUrl());
                keymap.put("OPENID", response.openId);
                // Publishes name, face URL and open id through static CosApp fields;
                // afterLoginInterface must be set before initUser, which is what later calls
                // goMainActivity.
                CosApp.QQMap = keymap;
                CosApp.afterLoginInterface = new CosApp.AfterLoginInterface() {
                    @Override
                    public void afterLogin() {
                        goMainActivity();
                    }
                };
                CosApp.initUser(LoginActivity.this);
            }

            @Override
            protected void onRequestFailed(IProtocolStruct request, GameOpenidResponse response,
                                           RspHead head) {
                // On failure the cover is removed and the form shown again; on success it stays up
                // until goMainActivity finishes this activity.
                dismissLoadingDialog();
                showLogin();
            }
        }.send();

    }

    private void goMainActivity() {
        Intent intent = new Intent(LoginActivity.this, TxMainActivity.class);
        // CLEAR_TOP together with finish leaves the main activity without this login screen behind
        // it in the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void saveLoginSuccessAccount(String account) {
        SharedPreferences sp = getSharedPreferences("account", Activity.MODE_PRIVATE);
        // commit writes synchronously, so the stored account is in place before the main screen
        // starts.
        sp.edit().putString("account", account).commit();
    }

    private String getLoginSuccessAccount() {
        SharedPreferences sp = getSharedPreferences("account", Activity.MODE_PRIVATE);
        return sp.getString("account", "");
    }
    private void clearLoginSuccessAccount() {
        SharedPreferences sp = getSharedPreferences("account", Activity.MODE_PRIVATE);
        // Removing the key makes getLoginSuccessAccount return "", so the fields start empty and
        // onResume shows the form.
        sp.edit().remove("account").commit();
    }

    @Override
    public void onLoginFailed(String account, ErrMsg errMsg, int failType) {
        dismissLoadingDialog();
        showLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Reads the ACCOUNT, USERSIG and ERRMSG extras. Result 0 completes the login. Results 41
        // and 116 first log the length of one ticket from the signature and then show the error,
        // like every other result. Any exception in this branch is printed and swallowed.
        case 2:
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    try {
                        String userAccount = bundle.getString("ACCOUNT");
                        WUserSigInfo wUserSigInfo = (WUserSigInfo) bundle.getParcelable("USERSIG");
                        ErrMsg errMsg = (ErrMsg) bundle.getParcelable("ERRMSG");
                        if (resultCode == 0) {
                            loginSuccess(this, userAccount, wUserSigInfo);
                        } else if ((resultCode == 41)
                                || (resultCode == 116)) {
                            /** 异常状态 */
                            Ticket lhsigTicket = WtloginHelper.GetUserSigInfoTicket(wUserSigInfo,
                                    4194304);
                            util.LOGI("lhsig length: "
                                    + (lhsigTicket._sig == null ? 0 : lhsigTicket._sig.length));

                            MyLoginHelper.showDialog(this, errMsg);
                        } else {
                            MyLoginHelper.showDialog(this, errMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            break;

        // Quick-login return: the helper turns the intent into a signature. A non-null one fills
        // the account field with its uin and the password field with a fixed text, then logs in
        // with that signature. A null intent only logs; a null signature shows a dialog.
        case 0x00000100:
            try {
                if (null != data) {

                    WUserSigInfo userinfo = MyLoginHelper.getInstance().ResolveQloginIntent(data);

                    if (null != userinfo) {
                        String account = userinfo.uin;
                        mAccountEt.setText(account);
                        mPasswordEt.setText("123456");
                        MyLoginHelper.getInstance().login(userinfo);
                        // The cover is shown after login is called; the helper's later callback
                        // removes it through dismissLoadingDialog.
                        showLoadingDialog();
                    } else {
                        MyLoginHelper.showDialog(this, "快速登录失败，请改用普通登录");
                    }
                } else {
                    util.LOGI("用户异常返回");
                }
            } catch (Exception e) {
                util.printException(e);
            }
        }
    }

    protected void showLoadingDialog() {
        hideIMM();
        mLoadingCoverV.setVisibility(View.VISIBLE);
        // INVISIBLE marks buttons hidden by the loading state; when the other-login block has
        // already set them GONE, they are left alone.
        if (mShowLoginBtn.getVisibility() == View.VISIBLE) {
            mShowLoginBtn.setVisibility(View.INVISIBLE);
            mNoLoginBtn.setVisibility(View.INVISIBLE);
            mQuickLoginBtn.setVisibility(View.INVISIBLE);
        }
    }

    protected void dismissLoadingDialog() {
        mLoadingCoverV.setVisibility(View.GONE);
        // Restores only buttons that showLoadingDialog made INVISIBLE, so an open other-login
        // block stays as it was.
        if (mShowLoginBtn.getVisibility() == View.INVISIBLE) {
            mShowLoginBtn.setVisibility(View.VISIBLE);
            mNoLoginBtn.setVisibility(View.VISIBLE);
            mQuickLoginBtn.setVisibility(View.VISIBLE);
        }
    }
}
