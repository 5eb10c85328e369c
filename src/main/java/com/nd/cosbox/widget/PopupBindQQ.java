/*
 * Shows a full-screen, focusable popup over a half-transparent backdrop, with a centered box three
 * quarters of the screen wide. The box shows a title and a single button. Pressing that button
 * calls LoginQQ.login when a listener exists and then dismisses the popup.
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

public class PopupBindQQ extends PopupWindow implements View.OnClickListener {

	private TextView mTvTitle;
	private TextView mTvKnow;
	private LoginQQ loginQQ;
	LinearLayout linearLayout;
	private Activity mActivity;

	public PopupBindQQ(Activity context, String title,  LoginQQ loginQQ) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_bind_qq,
				null);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Integer division comes first: a 720-pixel width gives 180 × 3 = 540, and 722 also gives
		// 540.
		int width = (wm.getDefaultDisplay().getWidth()) / 4 * 3;
		mActivity=context;
		this.loginQQ = loginQQ;

		setContentView(view);
		initView();
		// Without a title, the layout's own text stays.
		if(title != null) {
			mTvTitle.setText(title);
		}
		// Only the inner layout is narrowed, because the popup's own size is set to match the
		// parent in both directions.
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
	 * Takes the Activity as a parameter for hiding the soft keyboard, so parent's context is never
	 * cast.
	 */
	public  void showAtLocation(Activity activity,View parent, int gravity, int x, int y) {
		CommonUtils.hideSoftInput(activity);
		super.showAtLocation(parent, gravity, x, y);
	}


	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.tv_bindqq_know) {
			// login runs before dismiss; a null listener just closes the popup.
			if (loginQQ != null) {
				loginQQ.login();;
			}
			dismiss();
		}
	}

	public interface LoginQQ {
		public void login();
	}
}
