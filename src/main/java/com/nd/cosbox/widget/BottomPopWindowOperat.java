/*
 * Bottom popup that shows a name and two choices: a confirm action passed on to the caller's
 * OperatCallBack, and cancel. The constructor inflates the layout, binds the views in initView,
 * then stores the callback. Clicks go through onClick, which calls the callback before dismissing.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.utils.CommonUtils;

public class BottomPopWindowOperat extends PopupWindow implements OnClickListener {
	RelativeLayout mRlClear;
	RelativeLayout mRlCancel;
	TextView mTvName;
	String operatName;
	
	public interface OperatCallBack {
		void onClick(View view);
	}

	OperatCallBack mOperatListener;

	@SuppressLint("InflateParams")
	public BottomPopWindowOperat(Context context,String chatId,OperatCallBack operatListener) {
		super(context);

		// Stored before initView runs, because initView reads it to fill the name label; a null
		// value keeps the layout's own text.
		this.operatName = chatId;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_chat_clear_log, null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		setContentView(view);
		initView();
		setAnimationStyle(R.anim.abc_fade_in);// 设置动画
		ColorDrawable dw = new ColorDrawable(88000000);
		setBackgroundDrawable(dw);
		mOperatListener = operatListener;
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
	}

	private void initView() {
		View view = getContentView();
		mRlClear = (RelativeLayout) view.findViewById(R.id.rl_clear);
		mRlCancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
		mTvName = (TextView) view.findViewById(R.id.tv_operat_name);
		if (operatName != null){
			mTvName.setText(operatName);
		} 
		mRlClear.setOnClickListener(this);
		mRlCancel.setOnClickListener(this);
	}	
	
	/**
	 * Hides the given activity's soft keyboard first, then shows the popup at the given gravity
	 * and offset.
	 */
	public void showAtLocation(Activity activity, View parent, int gravity, int x, int y) {
		CommonUtils.hideSoftInput(activity);
		super.showAtLocation(parent, gravity, x, y);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_clear:
			// The callback receives the clicked view and runs before the popup is dismissed;
			// cancel only dismisses.
			mOperatListener.onClick(v);
			dismiss();
			break;
		case R.id.rl_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

}
