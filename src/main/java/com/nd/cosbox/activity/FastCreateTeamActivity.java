/*
 * Pop-up screen that collects a club name and a logo image and passes both to a Submit callback. A
 * tap on rl_main closes it. A tap on the logo opens a photo picker for one photo, with the camera
 * allowed, and onActivityResult stores the first returned path in logoPath. The create button
 * checks that both values are non-empty, calls mSubmit, then closes. As a RequestHandler for
 * User4Game it acts only on errors, showing a toast and closing the loading dialog.
 */
package com.nd.cosbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.User4Game;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.StringUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.util.ArrayList;

import me.photopicker.utils.PhotoPickerIntent;

/**
 * 快速创建俱乐部
 */
public class FastCreateTeamActivity extends BaseNetActivity
        implements RequestHandler<User4Game>
{

	private EditText etTeamName;
	private ImageView ivTeamLogo;
	private TextView tvBtn;
	/**
	 * Set to this in onCreate, and used for toasts and for launching the picker.
	 */
	private Activity mActivity;
	LinearLayout linearLayout;
	/**
	 * Read from the edit text only when the create button is pressed.
	 */
	String teamName;
	/**
	 * Stays null until the picker returns a photo, and creation is refused while it is empty.
	 */
	String logoPath;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_create_team);
		mActivity = this;
		initView();
	}

	/**
	 * Binds the views and sends rl_main, popup, logo and button clicks to onClick.
	 */
	public void initView()
	{
		etTeamName = (EditText) findViewById(R.id.et_team_name);
		ivTeamLogo = (ImageView) findViewById(R.id.iv_logo_selector);
		tvBtn = (TextView) findViewById(R.id.btn_create_btn);
		linearLayout=(LinearLayout) findViewById(R.id.pupop_window);
		findViewById(R.id.rl_main).setOnClickListener(this);
		// Giving the inner layout a listener makes it take taps that match no case, so taps inside
		// the popup do not reach rl_main and close it.
		linearLayout.setOnClickListener(this);
		ivTeamLogo.setOnClickListener(this);
		tvBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.rl_main:
			finish();
			break;
		case R.id.iv_logo_selector:
			PhotoPickerIntent intent = new PhotoPickerIntent(mActivity);
			// Request code 1 on the next lines is the code onActivityResult checks for.
			intent.setPhotoCount(1);
			intent.setShowCamera(true);
			intent.putExtra("SELECTED_PHOTOS", false);
			mActivity.startActivityForResult(intent, 1);
			break;
		case R.id.btn_create_btn:
			// With no Submit set, the button does nothing and the screen stays open.
			if (mSubmit != null)
			{
				teamName = etTeamName.getText().toString();
				// Both name and logo must be non-empty; otherwise a toast is shown and the screen
				// stays open.
				if (StringUtils.isNullEmpty(teamName)
						|| StringUtils.isNullEmpty(logoPath))
				{
					CommonUI.toastMessage(mActivity,
							R.string.create_team_no_null);
					return;
				}
				// The screen closes right after the hand-off, and the callback does the actual
				// creation.
				mSubmit.doSubmit(teamName, logoPath);
				finish();
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's first photo, under request code 1, is the logo.
		if (requestCode == 1 && data != null)
		{
			ArrayList<String> tmp = data.getStringArrayListExtra("SELECTED_PHOTOS");
			if (tmp != null && tmp.size() > 0)
			{
				// Only the first path is kept, which matches the picker's one-photo limit.
				logoPath = tmp.get(0);
			}
		}
	}

	/**
	 * Callback that receives the entered name and the chosen logo path.
	 */
	interface Submit
	{
		void doSubmit(String teamName, String logoPath);
	}

	Submit mSubmit;

	@Override
	public void onResponse(User4Game response)
	{
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		// Error feedback: a toast first, then the loading dialog is dismissed.
		CommonUI.toastMessage(mActivity, R.string.xiazhu_request_error);
		CommonUI.MissLoadingDialog();
	}
}
