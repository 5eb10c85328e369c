/*
 * A full-screen, transparent popup for choosing a gender. Tapping one of three options writes the
 * matching string resource into the host's gender text view. Any click on a wired view closes the
 * popup. The constructor must call setContentView before initView, because initView looks up its
 * views through getContentView.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.UpdatePersonalInfoFragment;
import com.nd.cosbox.utils.CommonUtils;

/**
 * 底部选择性别Popupwindow
 *
 */
public class BottomPopWindowUserSex extends PopupWindow {

	/**
	 * Host that supplies the strings and owns mTvGender; it is also passed to super as the
	 * Context, so it must be one.
	 */
	private final UpdatePersonalInfoFragment mActivity;
	TextView txt_man;
	TextView txt_woman;
	TextView txt_secret;
	Button btn_confirm;

	@SuppressLint("InflateParams")
	public BottomPopWindowUserSex(UpdatePersonalInfoFragment context) {
		super(context);
		mActivity=context;
		LayoutInflater inflater = LayoutInflater.from(context);

		View view = inflater.inflate(R.layout.popup_user_chg_sex, null);

		// 设置弹出窗体的View
		this.setContentView(view);
		// Must follow setContentView: initView reads getContentView and would find no views before
		// it.
		initView();

		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// The popup fills the whole window in both directions, so the transparent background
		// covers the screen while the layout places the visible panel.
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
	}

	private void initView() {
		View view = getContentView();
		txt_woman = (TextView) view.findViewById(R.id.user_chg_woman);
		txt_man = (TextView) view.findViewById(R.id.user_chg_man);
		txt_secret = (TextView) view.findViewById(R.id.user_chg_secret);
		btn_confirm = (Button) view.findViewById(R.id.sex_finish);
		Listened listened = new Listened();
		txt_woman.setOnClickListener(listened);
		txt_man.setOnClickListener(listened);
		txt_secret.setOnClickListener(listened);
		btn_confirm.setOnClickListener(listened);
	}

	/**
	 * This is an overload, not an override: it hides the soft keyboard for the given activity
	 * before showing, so the keyboard does not cover the panel.
	 */
	public void showAtLocation(Activity activity, View parent, int gravity,
			int x, int y) {
		CommonUtils.hideSoftInput(activity);
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * One instance serves all four views; the branches compare the clicked view by identity.
	 */
	class Listened implements View.OnClickListener {
		String sex; 
		@Override
		public void onClick(View v) {
			if (v == txt_man) {
				sex=mActivity.getString(R.string.user_info_update_gender_man);
				mActivity.mTvGender.setText(sex);
			} else if (v == txt_woman) {
				sex=mActivity.getString(R.string.user_info_update_gender_woman);
				mActivity.mTvGender.setText(sex);
			} else if (v == txt_secret) {
				sex=mActivity.getString(R.string.user_info_update_gender_secret);
				mActivity.mTvGender.setText(sex);
			} 

			// Reached for every click, including the confirm button, which sets no text and only
			// closes the popup.
			dismiss();
		}

	}

}
