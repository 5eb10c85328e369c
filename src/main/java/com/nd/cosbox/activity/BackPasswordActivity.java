/*
 * Runs the password-recovery screen: the user enters a phone number, possibly a picture captcha,
 * and an SMS code, and is then sent on to PasswordActivity. The captcha row is shown and fetched
 * only when CommonUtils.getFirstRegiste is true. DealCaptchaInfo stores the expected answer in
 * captchaCode and draws the returned SVG in the WebView, and both getCode and submit check the
 * typed answer against it. getCode disables the get-code button and queues a request; its handler
 * DealCode either starts the 60-second MyCountDownTimer or re-enables the button, and onDestroy
 * cancels the timer.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.nd.thirdlibs.ndvolley.VolleyError;

public class BackPasswordActivity extends BaseNetActivity {
	private EditText mEtPhone;
	private TextView mTvGetCode;
	private TextView mTvSubmit;
	private EditText mEtMsgCode;

	private LinearLayout mLlPic;
	private EditText mEtPicCode;
	private View mVCaptcha;
	private WebView mWbCaptcha;

	/**
	 * Expected picture-captcha answer from the last DealCaptchaInfo response; it stays null until
	 * one arrives, and while null every typed answer fails equalsIgnoreCase.
	 */
	private String captchaCode;

	/**
	 * Counts 60 s in 1 s steps. It is started only by DealCode after a status 0 reply, so the
	 * button stays disabled for a minute after a successful send.
	 */
	public MyCountDownTimer timer = new MyCountDownTimer(60000, 1000);

	public static void startActivity(Context mCtx) {
		Intent intent = new Intent(mCtx, BackPasswordActivity.class);
		mCtx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_password);
		initView();
	}

	private void initView() {
		setLeftButtonVisibility(View.VISIBLE);

		setTitle(mCtx.getString(R.string.back_password_title));

		mEtPhone = (EditText) findViewById(R.id.et_back_phone);

		mLlPic = (LinearLayout) findViewById(R.id.ll_back_pic_code);

		// The captcha row is shown and loaded only when this flag is true; otherwise getCode and
		// submit skip the captcha checks too.
		if (CommonUtils.getFirstRegiste(mCtx)) {
			getCaptchaInfo();
			mLlPic.setVisibility(View.VISIBLE);
		}
		mWbCaptcha = (WebView) findViewById(R.id.web_code);
		mVCaptcha = (View) findViewById(R.id.captcha);
		// Tapping the captcha image requests a new one, which replaces both the picture and
		// captchaCode.
		mVCaptcha.setOnClickListener(this);

		mEtPicCode = (EditText) findViewById(R.id.et_pic_code);
		mEtMsgCode = (EditText) findViewById(R.id.et_msg_code);
		mTvGetCode = (TextView) findViewById(R.id.tv_msg_getcode);
		mTvGetCode.setOnClickListener(this);
		mTvSubmit = (TextView) findViewById(R.id.tv_back_submit);
		mTvSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mTvGetCode) {
			getCode();
		} else if (v == mTvSubmit) {
			submit();
		} else if (v == mVCaptcha) {
			getCaptchaInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelTimer();
	}

	private void submit() {
		if (!HttpToolKit.isNetworkAvailable(mCtx)) {
			CommonUI.toastMessage(mCtx,
					getString(R.string.please_connect_network));
			return;
		}
		String phone = mEtPhone.getText().toString().trim();
		// Only 11-character entries reach StringUtils.isTelephone; for example, a 10-digit entry
		// is rejected by the length check before isTelephone runs.
		if (StringUtils.isEmpty(phone) || phone.length() != 11
				|| !StringUtils.isTelephone(phone)) {
			CommonUI.toastMessage(CosApp.mCtx,
					CosApp.mCtx.getString(R.string.error_phone_tip));
			return;
		}
		if (CommonUtils.getFirstRegiste(mCtx)) {
			String picCode = mEtPicCode.getText().toString().trim();
			if (StringUtils.isEmpty(picCode)) {
				CommonUI.toastMessage(mCtx, mCtx
						.getString(R.string.pic_code_no_data_tip));
				return;
			}
			// The comparison ignores case, so "ab3x" matches "AB3X". A mismatch clears the field
			// so the user must retype it.
			if (!picCode.equalsIgnoreCase(captchaCode)) {
				CommonUI.toastMessage(mCtx,
						mCtx.getString(R.string.pic_code_error_tip));
				mEtPicCode.setText("");
				return;
			}
		}
		// The SMS code is not trimmed or sent to the server here; it is only saved locally and
		// carried to the next screen.
		String code = mEtMsgCode.getText().toString();
		if (StringUtils.isEmpty(code)) {
			CommonUI.toastMessage(mCtx,
					mCtx.getString(R.string.msg_code_no_data_tip));
			return;
		}
		CommonUtils.saveCode(mCtx, code);
		// Sets the flag to true, so later visits to this screen show and require the picture
		// captcha.
		CommonUtils.setFirstRegiste(mCtx, true);
		// Opens the password-setting screen with the validated phone number, then finishes this
		// one so Back does not return here.
		PasswordActivity.startActivtiy(mCtx,
				mCtx.getString(R.string.set_password), false, false, phone,
				false);
		finish();
	}

	private void getCode() {
		if (!HttpToolKit.isNetworkAvailable(mCtx)) {
			CommonUI.toastMessage(mCtx,
					getString(R.string.please_connect_network));
			return;
		}
		String phone = mEtPhone.getText().toString().trim();
		if (StringUtils.isEmpty(phone) || phone.length() != 11
				|| !StringUtils.isTelephone(phone)) {
			CommonUI.toastMessage(CosApp.mCtx,
					CosApp.mCtx.getString(R.string.error_phone_tip));
			return;
		}
		String param;
		// When the picture captcha is active, its answer is sent with the phone number; otherwise
		// only the phone number is sent.
		if (CommonUtils.getFirstRegiste(mCtx)) {
			String picCode = mEtPicCode.getText().toString().trim();
			if (StringUtils.isEmpty(picCode)) {
				CommonUI.toastMessage(mCtx, mCtx
						.getString(R.string.pic_code_no_data_tip));
				return;
			}
			if (!picCode.equalsIgnoreCase(captchaCode)) {
				CommonUI.toastMessage(mCtx,
						mCtx.getString(R.string.pic_code_error_tip));
				mEtPicCode.setText("");
				return;
			} 
			param = LoginRequest.getCode(phone, picCode, 2);
		} else {
			param = LoginRequest.getCode(phone, 2);
		}
		// Disabled before the request is queued so repeated taps cannot send twice; DealCode, its
		// error path, or the timer's onFinish re-enable it.
		mTvGetCode.setEnabled(false);
		CommonUI.LoadingDialog(mCtx);
		LoginRequest getCode = new LoginRequest(new DealCode(), param);
		mRequestQuee.add(getCode);
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	private void getCaptchaInfo() {
		if (!HttpToolKit.isNetworkAvailable(mCtx)) {
			CommonUI.toastMessage(mCtx,
					getString(R.string.please_connect_network));
			return;
		}
		// The reply goes to DealCaptchaInfo, which updates captchaCode and the WebView.
		LoginRequest getCaptchaInfo = new LoginRequest(new DealCaptchaInfo(),
				LoginRequest.getCaptchaInfo());
		mRequestQuee.add(getCaptchaInfo);
	}

	private class DealCaptchaInfo implements RequestHandler<LoginModel> {

		@Override
		public void onResponse(LoginModel response) {
			// A reply without a captcha leaves the previous image and answer in place.
			if (response.captcha != null) {
				captchaCode = response.captcha.getCode();
				mWbCaptcha.getSettings().setJavaScriptEnabled(true);
				mWbCaptcha.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				mWbCaptcha.getSettings().setSupportZoom(true);
				mWbCaptcha.getSettings().setJavaScriptCanOpenWindowsAutomatically(
						true);
				mWbCaptcha.getSettings().setDisplayZoomControls(false);
				mWbCaptcha.getSettings().setUseWideViewPort(true);
				mWbCaptcha.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				mWbCaptcha.getSettings().setLoadWithOverviewMode(true);

				// Wraps the returned SVG in a minimal page with a 120x40 viewport and no body
				// margin, so the image fills the WebView.
				String htm = "<!DOCTYPE HTML>\n"
						+ "<html>\n"
						+ "   <head>\n"
						+ "    <meta name=\"viewport\" content=\"width=120, height=40,maximum-scale=1.0\" />\n"
						+ "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n"
						+ "    <style>body { margin: 0; padding: 0;}</style>\n"
						+ "   </head>\n" + "   <body>\n" + "   <div>"
						+ response.captcha.getSvg() + "</div>\n" + "  </body>\n"
						+ "</html>";
				mWbCaptcha.loadData(htm, "text/html", "utf-8");
				mWbCaptcha.reload();
			}
		}

		/**
		 * Failures are ignored, leaving the current captchaCode and image unchanged.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {

		}
	}

	public class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button's enabled state, label and colour once the countdown ends.
			mTvGetCode.setEnabled(true);
			mTvGetCode.setText(mCtx.getString(R.string.get_code));
			mTvGetCode.setTextColor(getResources().getColor(R.color.black));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, rounded down; for example, 42500 ms remaining displays 42
			// through the down_time_tip format.
			mTvGetCode.setText(mCtx.getString(R.string.down_time_tip,
					millisUntilFinished / 1000));
		}
	}

	private class DealCode implements RequestHandler<LoginModel> {

		@Override
		public void onResponse(LoginModel response) {
			CommonUI.MissLoadingDialog();
			// The server message is shown for any reply with checkCode. Status 0 greys the button
			// and starts the countdown; any other status re-enables the button at once.
			if (response.checkCode != null) {
				CommonUI.toastMessage(mCtx, response.checkCode.getMsg());
				if (response.checkCode.getStatus() == 0) {
					mTvGetCode.setTextColor(getResources().getColor(
							R.color.common_9));
					timer.start();
				} else {
					mTvGetCode.setEnabled(true);
				}
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Dismisses the loading dialog and re-enables the button so the user can try again.
			CommonUI.MissLoadingDialog();
			mTvGetCode.setEnabled(true);
		}
	}
}
