/*
 * Shows a full-screen, focusable popup with a half-transparent backdrop around a box three
 * quarters of the screen wide. The box holds a title and one acknowledge button. Tapping that
 * button runs Operate.operation, if one was given, and then closes the popup.
 */
package com.nd.cosbox.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.utils.CommonUtils;

public class PopupAlreadyPhone extends PopupWindow implements View.OnClickListener {

	private TextView mTvTitle;
	private TextView mTvKnow;
	private Operate operate;
	LinearLayout linearLayout;
	private Activity mActivity;

	public PopupAlreadyPhone(Activity context, String title,  Operate operate) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_bind_qq,
				null);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Divides before multiplying, so the remainder is lost: 1080 gives 810, and 1079 gives 269
		// × 3 = 807.
		int width = (wm.getDefaultDisplay().getWidth()) / 4 * 3;
		mActivity=context;
		this.operate=operate;

		setContentView(view);
		initView();
		// A null title keeps the text from the layout.
		if(title != null) {
			mTvTitle.setText(title);
		}
		// The box width is set on the inner layout because the popup itself fills the screen.
		ViewGroup.LayoutParams linearlayoutParams = linearLayout.getLayoutParams();
		linearlayoutParams.width = width;
		linearLayout.setLayoutParams(linearlayoutParams);

		ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.halftrans));
		setBackgroundDrawable(dw);
		setAnimationStyle(R.anim.fab_in);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
	}


	public void initView() {

		View view = getContentView();

		linearLayout=(LinearLayout)view.findViewById(R.id.pupop_bindqq_window);
		mTvTitle=(TextView)view.findViewById(R.id.tv_bindqq_title);
		mTvKnow=(TextView)view.findViewById(R.id.tv_bindqq_know);
		mTvKnow.setOnClickListener(this);

	}

	/**
	 * This is an overload that takes the Activity directly for hiding the keyboard; it does not
	 * override the four-argument version.
	 */
	public  void showAtLocation(Activity activity,View parent, int gravity, int x, int y) {
		CommonUtils.hideSoftInput(activity);
		super.showAtLocation(parent, gravity, x, y);
	}


	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.tv_bindqq_know) {
			// The callback runs first, then the popup closes whether or not a callback was given.
			if (operate!= null) {
				operate.operation();
			}
			dismiss();
		}
	}

	public interface Operate {
		public void operation();
	}
}
