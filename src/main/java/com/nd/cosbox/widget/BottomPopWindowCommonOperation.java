/*
 * A full-screen popup with up to three caller-labelled operations and a labelled cancel entry;
 * each entry is hidden when its label is null or empty. Tapping an operation calls the matching
 * DoOperation method and then closes the popup. Cancel and the v_ground view only close it. The
 * callback is a public field that can be replaced after construction; with a null callback,
 * operation taps just dismiss.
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

import com.nd.cosbox.R;
import com.nd.cosbox.utils.CommonUtils;

public class BottomPopWindowCommonOperation extends PopupWindow {
	private Context mActivity;
	TextView tv_cancle, tv_op1, tv_op2, tv_op3;
	View vGround;
	public DoOperation operation;

	@SuppressLint("InflateParams")
	public BottomPopWindowCommonOperation(Context context, DoOperation operation,
										  String operation1, String operation2, String operation3, String operation4) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_common_operator, null);
		mActivity = context;
		this.operation = operation;
		setContentView(view);
		// Must precede the label checks, which use the views initView looks up.
		initView();
		// For example, labels "Share", "", null and "Cancel" show only op_1 and the cancel entry.
		if (operation1 != null && !operation1.isEmpty()) {
			tv_op1.setText(operation1);
			tv_op1.setVisibility(View.VISIBLE);
		} else {
			tv_op1.setVisibility(View.GONE);
		}

		if (operation2 != null && !operation2.isEmpty()) {
			tv_op2.setText(operation2);
			tv_op2.setVisibility(View.VISIBLE);
		} else {
			tv_op2.setVisibility(View.GONE);
		}

		if (operation3 != null && !operation3.isEmpty()) {
			tv_op3.setVisibility(View.VISIBLE);
			tv_op3.setText(operation3);
		} else {
			tv_op3.setVisibility(View.GONE);
		}

		// The fourth label is the cancel text. If it is empty, the cancel entry is hidden and only
		// v_ground can close the popup from inside the layout.
		if (operation4 != null && !operation4.isEmpty()) {
			tv_cancle.setText(operation4);
			tv_cancle.setVisibility(View.VISIBLE);
		} else {
			tv_cancle.setVisibility(View.GONE);
		}

		// Fully transparent background.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		setFocusable(true);
	}


	private void initView() {
		View view = getContentView();
		tv_op1 = (TextView) view.findViewById(R.id.op_1);
		tv_op2 = (TextView) view.findViewById(R.id.op_2);
		tv_op3 = (TextView) view.findViewById(R.id.op_3);
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		vGround = view.findViewById(R.id.v_ground);
		// One shared listener tells the views apart by reference.
		Listened listened = new Listened();
		tv_op1.setOnClickListener(listened);
		tv_op2.setOnClickListener(listened);
		tv_op3.setOnClickListener(listened);
		tv_cancle.setOnClickListener(listened);
		vGround.setOnClickListener(listened);
	}

	class Listened implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == tv_op1) {
				if (operation != null) {
					operation.doOperation1();
				}

			} else if (v == tv_op2) {
				if (operation != null) {
					operation.doOperation2();
				}
			} else if (v == tv_op3) {
				if (operation != null) {
					operation.doOperation3();
				}
			} else if (v == tv_cancle || v == vGround) {
				dismiss();
			}
			// Every click reaches this line, so an operation callback always runs before the popup
			// closes.
			dismiss();
		}

	}

	public void showAtLocation(Activity activity, View parent, int gravity, int x, int y) {
		CommonUtils.hideSoftInput(activity);
		super.showAtLocation(parent, gravity, x, y);
	}


	/**
	 * Each method maps to one of op_1, op_2 and op_3. There is no callback for cancel or v_ground.
	 */
	public interface DoOperation{
		void doOperation1();
		void doOperation2();
		void doOperation3();
	}

}
