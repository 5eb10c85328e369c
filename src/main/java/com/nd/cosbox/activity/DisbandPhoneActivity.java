/*
 * Shows the name and phone of the User passed in the MODEL extra and, on submit, sends an
 * unbind-phone request. Status 0 posts a DisBandPhone event on the default EventBus and closes the
 * screen. Callers should open it through startActivity, because initView reads user fields at
 * once.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.LoginRequest;
import com.nd.cosbox.business.graph.model.LoginModel;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.EventBusManager;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;

import de.greenrobot.event.EventBus;

public class DisbandPhoneActivity extends BaseNetActivity {
	private TextView mTvName;
	private TextView mTvPhone;
	private TextView mTvSubmit;
	public static final String MODEL = "MODEL";
	private User user;

	/**
	 * Puts the User into the intent as a serializable extra under MODEL, which initView reads
	 * back.
	 */
	public static void startActivity(Context mCtx, User user) {
		Intent intent = new Intent(mCtx, DisbandPhoneActivity.class);
		intent.putExtra(MODEL, user);
		mCtx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disband_phone);
		initView();
	}

	private void initView() {
		setLeftButtonVisibility(View.VISIBLE);
		setTitle(mCtx.getString(R.string.disband_phone_tile));
		user = (User) getIntent().getSerializableExtra(MODEL);
		mTvName = (TextView) findViewById(R.id.tv_disband_name);
		mTvPhone = (TextView) findViewById(R.id.tv_disband_phone);
		mTvSubmit = (TextView) findViewById(R.id.tv_disband_submit);
		mTvSubmit.setOnClickListener(this);
		mTvName.setText(user.getName());
		mTvPhone.setText(user.getTelephone());
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs the base activity's own click handling first.
		super.onClick(v);
		if (v == mTvSubmit) {
			noNet();
			// The loading dialog is dismissed in both the error and the response callback.
			CommonUI.LoadingDialog(mCtx);
			LoginRequest request = new LoginRequest(new DealDisbandPhone(),
					LoginRequest.unBindPhone(CommonUtils.getCode(mCtx),
							user.getTelephone()));
			mRequestQuee.add(request);
		}
	}

	private class DealDisbandPhone implements RequestHandler<LoginModel> {

		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.MissLoadingDialog();
		}

		@Override
		public void onResponse(LoginModel response) {
			CommonUI.MissLoadingDialog();
			// The server message is shown for any status; only status 0 notifies listeners and
			// finishes, and other statuses leave the screen open for another try.
			if (response.unbindPhone != null) {
				CommonUI.toastMessage(mCtx, response.unbindPhone.getMsg());
				if (0 == response.unbindPhone.getStatus()) {
					// 通知解绑手机成功
					EventBusManager.DisBandPhone disBandPhone = new EventBusManager.DisBandPhone();
					EventBus.getDefault().post(disBandPhone);
					finish();
				}

			}
		}
	}
}
