/*
 * Full-screen, focusable popup used when a visitor who is not logged in taps a feature. It offers
 * a confirm action that runs the app's logout handler and a cancel action. The constructor
 * inflates the layout and wires both buttons through initView. A tap on the main container also
 * closes the popup. The Activity overload of showAtLocation hides the soft keyboard before
 * showing.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.utils.CommonUtils;

public class PopVisitor extends PopupWindow implements View.OnClickListener{

	private final Context mActivity;

	public TextView txt_sure;
	public TextView txt_cancel;

	View.OnClickListener listener;

	@SuppressLint("InflateParams")
	public PopVisitor(final Context context) {
		super(context);
		this.mActivity = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_visitor, null);
		this.setContentView(view);
		initView();
		view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopVisitor.this.dismiss();
			}
		});

		ColorDrawable dw = new ColorDrawable(33000000);
		this.setBackgroundDrawable(dw);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable, so the popup takes key and touch input ahead of the window beneath it.
		this.setFocusable(true);
	}

	private void initView() {
		View view = PopVisitor.this.getContentView();
		txt_sure = (TextView) view.findViewById(R.id.sure_action);
		txt_cancel = (TextView) view.findViewById(R.id.cancel_action);
		txt_sure.setOnClickListener(this);
		txt_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by reference against the stored fields, not by view id.
		if(v == txt_sure) {
			if (CosApp.logOutInterface != null) {
				// Logout runs with the popup's context before the popup closes; with no handler
				// registered, confirm just closes the popup.
				CosApp.logOutInterface.doLogout(mActivity);
			}
			dismiss();
		} else if(v == txt_cancel) {
			dismiss();
		}
	}

	public void showAtLocation(Activity parent, View view, int gravity, int x, int y) {
		// Takes an Activity rather than only a View because hiding the soft keyboard goes through
		// the parent activity.
		CommonUtils.hideSoftInput(parent);
		super.showAtLocation(view, gravity, x, y);
	}
}
