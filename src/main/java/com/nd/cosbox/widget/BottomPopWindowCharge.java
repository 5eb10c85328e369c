/*
 * A full-screen, focusable popup showing the charge layout, which closes when the rl_main view is
 * tapped. It is shown through a showAtLocation overload that first calls CommonUtils.hideSoftInput
 * for the given activity.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nd.cosbox.R;
import com.nd.cosbox.utils.CommonUtils;

public class BottomPopWindowCharge extends PopupWindow {


	@SuppressLint("InflateParams")
	public BottomPopWindowCharge(Activity context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_charge, null);

		setContentView(view);

		initView();
		// rl_main is the only view given a listener here, so it is the layout's built-in way to
		// close the popup.
		view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		setAnimationStyle(R.anim.abc_fade_in);

		// Both dimensions match the parent, so the popup covers the whole anchor window.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		ColorDrawable dw = new ColorDrawable(33000000);
		setBackgroundDrawable(dw);

		setFocusable(true);
	}

	private void initView() {
		View view = getContentView();
	}

	public void showAtLocation(Activity activity, View parent, int gravity, int x, int y) {
		CommonUtils.hideSoftInput(activity);
		super.showAtLocation(parent, gravity, x, y);
	}
}
