/*
 * Lets the user choose a new display name of 1 to 7 characters and submits it with
 * UpdatePersonRequest after checking free renames and credits. Three renames are free; after that
 * a rename needs at least 500 credits and a confirmation. On success the handler updates the
 * cached user in CosApp, posts refresh events and logs in to the game server again. When opened
 * from login, the name is prefilled from the stored QQ name, leaving clears the pending openid and
 * the "qq_name" key, and success continues to phone binding or user initialization.
 */
package com.nd.cosbox.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.UpdatePersonRequest;
import com.nd.cosbox.business.graph.model.CommonModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.SharedPreferencesUtils;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

public class UserNameUpdateActivity extends BaseNetActivity{
    /**
     * Set in onCreate from the boolean extra under IS_FROM. It decides the prefill, the cleanup on
     * leaving and where a successful rename leads.
     */
    public boolean isFromLogin = false;
    public static final String IS_FROM = "login";

    EditText mEditName;
    ImageView mIVdelete;

    /**
     * Credit cost of a rename once the free renames are used up. currentIntergral is read only in
     * onCreate and is not refreshed after a successful rename.
     */
    int mIntergralChangeName = 500;
    int currentIntergral= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name_update);
        // Integer.valueOf throws NumberFormatException if the credits are not a plain integer.
        // With no user, credits count as 0.
        if(CosApp.getmTiebaUser() != null)
            currentIntergral = Integer.valueOf(CosApp.getmTiebaUser().getCredits());
        //当前是否是登录页面跳转过来的
        isFromLogin = getIntent().getBooleanExtra(IS_FROM, false);
        initView();
    }

    void initView(){
        mEditName = (EditText) findViewById(R.id.et_name);
        mEditName.requestFocus();
        int times = 0;
        //更新个人信息，剩余次数
        if(CosApp.getmTiebaUser() != null)
            times = CosApp.getmTiebaUser().getNametimes();
        // The hint shows the free renames left: 0 used shows 3, 2 used shows 1, and 3 or more
        // shows no hint.
        if(times < 3) {
            times = 3 - times;
            mEditName.setHint(mCtx.getString(R.string.user_info_update_change_free_times, "" + times));
        }
        if(isFromLogin && CommonUtils.getQqName(mCtx) != null){
            mEditName.setText(CommonUtils.getQqName(mCtx));
            mEditName.setSelection(CommonUtils.getQqName(mCtx).length());
        }
        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps input at 7 characters, so pasting 9 keeps the first 7 and selects them. The
                // setText call re-enters this callback, but the text is then 7 long, so it does
                // not loop.
                if (s != null&&s.length()>7){
                    CommonUI.toastMessage(mCtx,R.string.update_name_length_toast);
                    mEditName.setText(s.subSequence(0,7));
                    mEditName.setSelection(0,7);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        InputMethodUtils.showSoftInputMethod(this, mEditName);
        mIVdelete = (ImageView) findViewById(R.id.iv_delete);
        btnBack.setVisibility(View.VISIBLE);
        btnRightTv.setText(R.string.submit);
        btnRightTv.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btnRightTv.setOnClickListener(this);
        mIVdelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When opened from login, this sets the cancleModifyName flag in CosApp and clears the
        // openid before closing.
        if (v == btnBack){
            if (isFromLogin){
                CosApp.getInstance();
                CosApp.cancleModifyName = true;
                CosApp.getInstance().setOpenid("");
            }
            finish();
        }else if (v == btnRightTv){
            if (CosApp.getmTiebaUser() == null || CosApp.getGameUser() == null){
                return;
            }
            // The checks run in this order. An unchanged name therefore finishes with a success
            // toast and sends no request, even before the length checks.
            if(CosApp.getGameUser().getName() != null && CosApp.getGameUser().getName().equals(mEditName.getText().toString().trim())){
                CommonUI.toastMessage(this,mCtx.getString(R.string.change_success));
                finish();
            }else  if(mEditName.getText().toString().trim().length() < 1){
                CommonUI.toastMessage(this,R.string.input_no_null);
            }else if(mEditName.getText().toString().trim().length() > 7){
                CommonUI.toastMessage(mCtx,R.string.update_name_length_toast);
            }else if(currentIntergral < mIntergralChangeName && CosApp.getmTiebaUser().getNametimes() >= 3){
                //当前积分不够，且有免费修改次数用完
                CustomDialog.newDialogWithoutMiss(this, mCtx.getString(R.string.user_info_update_can_not_change_cause_jifen),mCtx.getString(R.string.user_info_update_comfirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reached when the free renames are used up and credits are below
                                // 500, e.g. 300 credits after 3 renames. Confirming only closes
                                // the screen.
                                dialog.dismiss();
                                finish();
                            }
                        });
            }else if(CosApp.getmTiebaUser().getNametimes() < 3)
                postChangeName();
            else if(currentIntergral >= mIntergralChangeName) {
                // Reached only after 3 or more renames with at least 500 credits, e.g. 800 credits
                // and 5 renames. The request is sent only after the user confirms.
                CustomDialog.newDialogWithDefaultMiss(this, mCtx.getString(R.string.user_info_update_change_cost_jifen), mCtx.getString(R.string.user_info_update_comfirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                postChangeName();
                            }
                        });
            }
        }else if (v == mIVdelete){
            // Clearing the field leaves length 0, which the TextWatcher ignores.
            mEditName.setText("");
        }
    }

    void  postChangeName(){
        // Both callbacks in DealPostUpdateNameRequest dismiss the loading dialog opened here.
        CommonUI.LoadingDialog(this, R.string.modifying);
        // The request gets the trimmed name after escaping, while the success handler stores the
        // plain trimmed text from the field locally.
        UpdatePersonRequest updatePersonRequest = new UpdatePersonRequest(new DealPostUpdateNameRequest(),
                UpdatePersonRequest.updateName(CosApp.getToken(), StringEscapeUtils.escapeString(mEditName.getText().toString().trim())));
        mRequestQuee.add(updatePersonRequest);
    }

    @Override
    public void onBackPressed() {
        if (isFromLogin){
            CosApp.getInstance();
            CosApp.cancleModifyName = true;
            CosApp.getInstance().setOpenid("");
            // Unlike the toolbar back button, the system back press also removes "qq_name" here.
            // onDestroy removes it again on any exit from the login flow.
            SharedPreferencesUtils.removeKey(mCtx, "Cos_config", "qq_name");
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (isFromLogin){
            SharedPreferencesUtils.removeKey(mCtx, "Cos_config", "qq_name");
        }
        super.onDestroy();
    }

    /**
     * Handles the rename response, and each path dismisses the loading dialog first.
     */
    class DealPostUpdateNameRequest implements RequestHandler<CommonModel> {

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            CommonUI.toastMessage(UserNameUpdateActivity.this, error.getMessage());
        }

        @Override
        public void onResponse(CommonModel response) {
            CommonUI.MissLoadingDialog();
            // A response without an UpdateUserName only dismisses the dialog and shows no message.
            if(null != response.getUpdateUserName()) {
                //更新sid
                if(!StringUtils.isEmpty(response.getUpdateUserName().getSid())){
                    CosApp.getmTiebaUser().setSid(response.getUpdateUserName().getSid());
                    CosApp.getGameUser().setSid(response.getUpdateUserName().getSid());
                }
                // Status 0 means success. Any other status shows the server's message and keeps
                // the screen open.
                if(response.getUpdateUserName().getStatus() == 0) {
                    //重置本地姓名
                    CosApp.getmTiebaUser().setUserName(mEditName.getText().toString().trim());
                    //重置更新次数
                    CosApp.getmTiebaUser().setNametimes(CosApp.getmTiebaUser().getNametimes() + 1);
                    EventBusManager.NotifyFleshMeHead obj = new EventBusManager.NotifyFleshMeHead();
                    EventBus.getDefault().post(obj);
                    EventBusManager.NotifyFleshMeBody obj1 = new EventBusManager.NotifyFleshMeBody();
                    EventBus.getDefault().post(obj1);
                    // An empty credit value is stored as "0" so the old value does not remain.
                    if (StringUtils.isEmpty(response.getUpdateUserName().getCurrentCredit())) {
                        CosApp.getmTiebaUser().setCredits("0");
                    }else {
                        CosApp.getmTiebaUser().setCredits(response.getUpdateUserName().getCurrentCredit());
                    }
                    CosApp.LoginToGameServer();
                    CommonUI.toastMessage(UserNameUpdateActivity.this, R.string.modify_success);
                    // From login, a missing phone number leads to BindPhoneActivity. Otherwise the
                    // QQ login interface is finished and the user is initialized with the current
                    // sid.
                    if (isFromLogin){
                        if (StringUtils.isEmpty(CosApp.getGameUser().getTelephone())){
                            BindPhoneActivity.startActivity(mCtx, true, true);
                            finish();
                        }else{
                            CosApp.finishQQInterface.finish(mCtx);
                            CosApp.getInstance();
                            CosApp.initUser(mCtx, CosApp.mTiebaUser.getSid());
                        }
                    }else{
                        finish();
                    }
                }else {
                    CommonUI.toastMessage(UserNameUpdateActivity.this, response.getUpdateUserName().getMsg());
                }
            }
        }

    }
}
