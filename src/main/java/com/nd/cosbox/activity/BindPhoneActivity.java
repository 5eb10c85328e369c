/*
 * Lets a user enter a phone number, request an SMS code for it and check the number with that
 * code, then decides where to go next. The three static starters set launch flags as intent
 * extras, and onCreate reads them. getCode sends a code request that DealCode handles; on success
 * it starts the countdown that locks the button. YZPhone sends the check that DealPhone handles.
 * Based on the flags, DealPhone opens the main screen or the password screen, shows an
 * already-registered popup, or sends a bind request handled by DealBindPhone.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.LoginRequest;
import com.nd.cosbox.business.graph.model.LoginModel;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.widget.PopupAlreadyPhone;
import com.nd.cosbox.widget.PopupCommonTip;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

public class BindPhoneActivity extends BaseNetActivity {
	/**
	 * Each starter sets only two of these four extras, so onCreate reads the other two as false.
	 */
	private final static String ISFROMLOGIN = "login";
	private final static String SHOW_TIP = "show";
	private final static String FROMMAIN = "fromMain";
	private final static String BINDPHONE = "bindPhone";
	private boolean isFromLogin;
	private boolean fromMain;
	private TextView mTvRight;
	private EditText mEtPhoe, mEtCode;
	private TextView mTvGetCode, mTvBind;
	private String phone;
	private String code;
	private boolean showTip;
	/**
	 * Counts down 60000 ms in 1000 ms ticks, so the button shows about one value per second. One
	 * instance is made here and started again after each successful code request.
	 */
	private MyCountDownTimer timer = new MyCountDownTimer(60 * 1000, 1000);
	/**
	 * Keeps showPop to one popup per screen, since window focus can return many times.
	 */
	private boolean isAlreadyShow = false;
	private boolean bindPhone = false;

	/**
	 * Unlike the other starters it sets BINDPHONE, so a successful check goes on to a bind
	 * request.
	 */
	public static void startBindPhoneActivity(Context ctx, boolean isLogin,
			boolean bindPhone) {
		Intent inet = new Intent();
		inet.setClass(ctx, BindPhoneActivity.class);
		inet.putExtra(ISFROMLOGIN, isLogin);
		inet.putExtra(BINDPHONE, bindPhone);
		ctx.startActivity(inet);
	}

	public static void startActivity(Context ctx, boolean isLogin,
			boolean showTip) {
		Intent inet = new Intent();
		inet.setClass(ctx, BindPhoneActivity.class);
		inet.putExtra(ISFROMLOGIN, isLogin);
		inet.putExtra(SHOW_TIP, showTip);
		ctx.startActivity(inet);
	}
	
	/**
	 * isFirst is stored under SHOW_TIP, and ISFROMLOGIN and BINDPHONE stay false.
	 */
	public static void fromMainActivity(Context ctx, boolean fromMain,
			boolean isFirst) {
		Intent inet = new Intent();
		inet.setClass(ctx, BindPhoneActivity.class);
		inet.putExtra(FROMMAIN, fromMain);
		inet.putExtra(SHOW_TIP, isFirst);
		ctx.startActivity(inet);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		isFromLogin = getIntent().getBooleanExtra(ISFROMLOGIN, false);
		showTip = getIntent().getBooleanExtra(SHOW_TIP, false);
		fromMain = getIntent().getBooleanExtra(FROMMAIN, false);
		bindPhone = getIntent().getBooleanExtra(BINDPHONE, false);
		initView();
	}

	private void initView() {
		setLeftButtonVisibility(View.VISIBLE);
		setTitle(mCtx.getString(R.string.bind_phone_tile));
		mTvRight = (TextView) findViewById(R.id.tv_confirm);
		mTvRight.setText(mCtx.getString(R.string.skip));
		mTvRight.setOnClickListener(this);
		CommonUI.setTextShadowBg(mTvRight);
		// The skip button appears only when the screen was opened from login or from the main
		// screen.
		if (isFromLogin || fromMain) {
			mTvRight.setVisibility(View.VISIBLE);
		} else {
			mTvRight.setVisibility(View.GONE);
		}
		mEtPhoe = (EditText) findViewById(R.id.et_bind_phone);
		mEtCode = (EditText) findViewById(R.id.et_bind_code);
		mTvGetCode = (TextView) findViewById(R.id.tv_bind_getcode);
		mTvBind = (TextView) findViewById(R.id.tv_bind_yz);
		mTvGetCode.setOnClickListener(this);
		mTvBind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			// Leaving from the login path (not from main) sets cancleModifyName and clears the
			// openid, the same as onBackPressed, so both exits leave the same app state.
			if (isFromLogin && !fromMain) {
				CosApp.getInstance().cancleModifyName = true;
				CosApp.getInstance().setOpenid("");
			}
			finish();
		}
		if (v == mTvRight) {
			// Skipping stores the current time through setAutoLoginTime before the screen closes
			// or goes to the main screen.
			CommonUtils.setAutoLoginTime(mCtx, System.currentTimeMillis());
			if (fromMain) {
				finish();
				return;
			}
			goMian();
			return;
		}
		if (id == R.id.tv_bind_getcode) {
			getCode();
			return;
		}
		if (id == R.id.tv_bind_yz) {
			YZPhone();
			return;
		}

	}

	public void YZPhone() {
		noNet();
		phone = mEtPhoe.getText().toString().trim();
		// Only checks for 11 characters here, while getCode also calls isTelephone. For example, a
		// 10-digit entry shows error_phone_tip and sends nothing.
		if (StringUtils.isEmpty(phone) || phone.length() != 11) {
			CommonUI.toastMessage(mCtx,
					mCtx.getString(R.string.error_phone_tip));
			return;
		}
		code = mEtCode.getText().toString().trim();
		if (StringUtils.isEmpty(code)) {
			CommonUI.toastMessage(mCtx,
					mCtx.getString(R.string.error_code_tip));
			return;
		}
		// DealPhone dismisses this dialog on an error response and when validatePhone is present.
		CommonUI.LoadingDialog(mCtx);
		LoginRequest request = new LoginRequest(new DealPhone(),
				LoginRequest.validatePhoneByMsgCode(phone, code));
		mRequestQuee.add(request);
	}

	/**
	 * 清空输入框所有绑定数据
	 */
	private void clearEditText() {
		mEtPhoe.setText("");
		mEtCode.setText("");
		// Calls onFinish directly so the button gets its enabled state, text and colour back at
		// once. The cancel then stops later ticks from writing the countdown text again.
		finishTimer();
		cancelTimer();
	}

	/**
	 * 结束定时器
	 */
	private void finishTimer() {
		if (timer != null) {
			timer.onFinish();
		}
	}

	/**
	 * 取消定时器
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 手机号已注册提示的回调，清空输入
	 */
	private class Operation implements PopupAlreadyPhone.Operate {

		@Override
		public void operation() {
			clearEditText();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so its ticks do not update the views after the screen is destroyed.
		cancelTimer();
	}

	@Override
	public void onBackPressed() {
		if (isFromLogin && !fromMain) {
			CosApp.getInstance().cancleModifyName = true;
			CosApp.getInstance().setOpenid("");
		}
		super.onBackPressed();
	}

	/**
	 * 绑定等情况跳转到主界面
	 */
	private void goMian() {
		// Re-initialises the user with the stored sid only when mTiebaUser is set, then finishes
		// through finishQQInterface.
		if (CosApp.mTiebaUser != null) {
			CosApp.initUser(mCtx, CosApp.mTiebaUser.getSid());
		}
		CosApp.finishQQInterface.finish(mCtx);
	}

	private class DealCode implements RequestHandler<LoginModel> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.MissLoadingDialog();
			// getCode disabled the button before sending, so an error turns it back on for another
			// try.
			mTvGetCode.setEnabled(true);
		}

		@Override
		public void onResponse(LoginModel response) {
			CommonUI.MissLoadingDialog();
			if (response.checkCode != null) {
				CommonUI.toastMessage(mCtx, response.checkCode.getMsg());
				// Status 0 means the code was sent: the countdown starts and the text turns grey.
				// Any other status turns the button back on at once.
				if (response.checkCode.getStatus() == 0) {
					timer.start();
					mTvGetCode.setTextColor(getResources().getColor(R.color.common_9));
				} else {
					mTvGetCode.setEnabled(true);
				}
			}
		}
	}

	/**
	 * 验证手机号请求的回调
	 * 
	 */
	private class DealPhone implements RequestHandler<LoginModel> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.MissLoadingDialog();
		}

		@Override
		public void onResponse(LoginModel response) {
			if (response.validatePhone != null) {
				CommonUI.toastMessage(mCtx, response.validatePhone.getMsg());
				CommonUI.MissLoadingDialog();
				// On the login path, a non-zero status sets cancleModifyName, the same flag the
				// back exits set.
				if (isFromLogin
						&& response.validatePhone.getStatus() != 0) {
					CosApp.getInstance().cancleModifyName = true;
				}
				if (isFromLogin
						&& response.validatePhone.getStatus() == 0) {// 登陆、且可以绑定
					// A game user who already has a password and a telephone goes straight to the
					// main screen.
					if (null != CosApp.getGameUser() && CosApp.getGameUser().isPassword() && !StringUtils.isEmpty(CosApp.getGameUser().getTelephone())) {
						goMian();
					} else {
						// Saves the code and phone through CommonUtils before the password screen
						// or the popup.
						CommonUtils.saveCode(mCtx, code);
						CommonUtils.savePhone(mCtx, phone);
						// A null user opens the password screen and closes this one. Otherwise the
						// popup's Operation clears the inputs and resets the timer.
						if (response.validatePhone.getUser() == null) {
							PasswordActivity.startActivtiyBindQQ(mCtx,
									mCtx.getString(R.string.set_password), true,false, phone,false,false);
							mCtx.finish();
						} else {
							PopupAlreadyPhone popupAlreadyPhone = new PopupAlreadyPhone(
									mCtx,
									mCtx.getString(R.string.already_registe_phone_tip),
									new Operation());
							popupAlreadyPhone.showAtLocation(mCtx,
									getWindow().getDecorView(), Gravity.CENTER,
									0, 0);
						}
					}
				} else if (response.validatePhone.getStatus() == 0) {

					// The loading dialog was already dismissed above, so the bind request runs
					// without one.
					if (bindPhone) {
						LoginRequest lr = new LoginRequest(new DealBindPhone(),
								LoginRequest.bindPhone(CosApp.getToken(), phone,
										code));
						mRequestQuee.add(lr);
					} else {
						CommonUtils.saveCode(mCtx, code);
						CommonUtils.savePhone(mCtx, phone);
						if (response.validatePhone.getUser() == null) {
							if (fromMain)
								PasswordActivity.fromActivityBindQQ(mCtx,
										mCtx.getString(R.string.set_password),
										true, true, phone, false);
							else {
								// The fourth argument is the negation of isHasRecieveBonus on the
								// current game user.
								PasswordActivity.startActivtiyBindQQ(mCtx,
										mCtx.getString(R.string.set_password),
										true, true, phone, 
										!CosApp.getGameUser().isHasRecieveBonus(),false);
							}

							mCtx.finish();
						} else {
							PopupAlreadyPhone popupAlreadyPhone = new PopupAlreadyPhone(
									mCtx,
									mCtx.getString(R.string.already_registe_phone_tip),
									new Operation());
							popupAlreadyPhone.showAtLocation(mCtx,
									getWindow().getDecorView(), Gravity.CENTER,
									0, 0);
						}
					}

				}
			}

		}
	}

	private class DealBindPhone implements RequestHandler<LoginModel> {

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(LoginModel response) {
			if (response.bindPhone != null) {
				CommonUI.toastMessage(mCtx, response.bindPhone.getMsg());
				if (response.bindPhone.getStatus() == 0) {
					// Updates the cached user's telephone and stores it back. Posts NotifyPhone
					// for EventBus subscribers, then closes the screen.
					User gameUser = CosApp.getGameUser();
					gameUser.setTelephone(phone);
					CosApp.setGameUser(gameUser);
					EventBus.getDefault().post(new EventBusManager.NotifyPhone());
					finish();
				}
			}
		}

	}

	// 获取验证码
	private void getCode() {
		// Checks the network first, so an offline tap only shows a toast and leaves the button
		// enabled.
		if (!HttpToolKit.isNetworkAvailable(mCtx)) {
			CommonUI.toastMessage(mCtx,
					mCtx.getString(R.string.please_connect_network));
		} else {
			// This local phone hides the field; only YZPhone writes the field that DealPhone later
			// saves.
			String phone = mEtPhoe.getText().toString().trim();
			if (StringUtils.isEmpty(phone) || phone.length() != 11
					|| !StringUtils.isTelephone(phone)) {
				CommonUI.toastMessage(CosApp.mCtx,
						CosApp.mCtx.getString(R.string.error_phone_tip));
				return;
			} else {
				// Disabled before sending to block repeat taps. DealCode turns it back on after an
				// error or non-zero status, and onFinish turns it on when the countdown ends.
				mTvGetCode.setEnabled(false);
				CommonUI.LoadingDialog(this);
				LoginRequest request = new LoginRequest(new DealCode(),
						LoginRequest.getCode(phone, 3));
				mRequestQuee.add(request);
			}
		}
	}

	public class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mTvGetCode.setEnabled(true);
			mTvGetCode.setText(mCtx.getString(R.string.get_code));
			mTvGetCode.setTextColor(getResources().getColor(R.color.black));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds by integer division, e.g. 45900 ms left shows 45.
			mTvGetCode.setText(mCtx.getString(R.string.down_time_tip,
					millisUntilFinished / 1000));
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain, but only shows when SHOW_TIP was passed and no tip has been
		// shown yet.
		if (hasFocus && showTip && !isAlreadyShow) {
			showPop();
		}
	}

	private void showPop() {
		PopupCommonTip pop = new PopupCommonTip(mCtx,
				mCtx.getString(R.string.bind_qq_tip));
		pop.showAtLocation(mCtx, getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		isAlreadyShow=true;
	}

}
