/*
 * Shows a one-button message dialog built with CustomDialog.Builder. The text defaults to a string
 * resource, and setTitle can replace it before show.
 */
package com.nd.cosbox.widget;

import android.content.Context;

import com.nd.cosbox.R;

/**
 * 积分和魂币都为0时的下注提示框，只有一个确定按钮。
 */
public class GameBetDialog {

	private Context mContext;
	private String mTitle;

	public GameBetDialog(Context context) {
		mContext = context;
		mTitle = context.getString(R.string.game_bet_no_money);
	}

	/**
	 * 替换默认的提示文字。
	 */
	public void setTitle(String title) {
		mTitle = title;
	}

	public void show() {
		// Each call builds a new dialog, so a setTitle made after a show only affects the next
		// show.
		new CustomDialog.Builder(mContext).setMessage(mTitle)
				.setPositiveButton(R.string.confirm, null).create().show();
	}
}
