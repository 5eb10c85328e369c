/*
 * A full-screen, half-transparent confirm popup with a title, a confirm button and a cancel
 * button. Confirm runs ConfirmOperation and then closes. Cancel closes first, then runs
 * CancleOperation if one is set. If none is set and isClose is true, cancel finishes the activity.
 * The inner panel is sized to three quarters of the screen width.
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

/**
 * 通用确认Popupwindow
 * 
 */
public class CommonPopupWindowConfirm extends PopupWindow implements
		View.OnClickListener {
	public ConfirmOperation confirmOperation;
	public CancleOperation cancleOperation;
	private Activity mActivity;
	private TextView buttonCancel;
	private TextView buttonComfirm;
	private TextView mTvTitle;
	/**
	 * Only consulted on cancel when no CancleOperation is set; if true, cancelling finishes
	 * mActivity.
	 */
	private boolean isClose = false;
	LinearLayout linearLayout;

	public interface ConfirmOperation {
		void Confirm();
	}
	
	public interface CancleOperation {
		void cancle();
	}

	public CommonPopupWindowConfirm(Activity context,String title,
			ConfirmOperation confirmOperation) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		View view = inflater.inflate(R.layout.popup_confirm, null);
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Dividing before multiplying means integer rounding: a width of 1081 gives 1081/4=270,
		// then 810 px.
		int width = windowManager.getDefaultDisplay().getWidth() / 4 * 3;

		mActivity = context;
		this.confirmOperation = confirmOperation;

		// 设置弹出窗体的View
		this.setContentView(view);
		initView();
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// A null title keeps whatever text the layout defines.
		if(title!=null){
			mTvTitle.setText(title);
		}
	
		// 设置弹出内容的宽
		ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
		params.width = width;
		linearLayout.setLayoutParams(params);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(
				R.color.halftrans));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.anim.fab_in);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
	}

	public void initView() {
		View view = getContentView();
		linearLayout = (LinearLayout) view.findViewById(R.id.pupop_window);
		buttonCancel = (TextView) view.findViewById(R.id.button_cancel);
		buttonComfirm = (TextView) view.findViewById(R.id.button_comfirm);
		mTvTitle=(TextView) view.findViewById(R.id.tv_confirm_title);

		buttonComfirm.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);

	}

	public void showAtLocation(Activity activity, View parent, int gravity,
			int x, int y) {
		CommonUtils.hideSoftInput(activity);
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes before running the callback, so the callback sees the popup already dismissed.
		case R.id.button_cancel:
			dismiss();
			if(cancleOperation!=null){
				cancleOperation.cancle();
			}else{
				if (isClose) {
					mActivity.finish();
				}
			}
	

			break;
		case R.id.button_comfirm:
		
			// Runs before dismiss, so the callback sees the popup still showing.
			if (confirmOperation != null) {
				confirmOperation.Confirm();
			}
			dismiss();
			break;
		default:
			break;
		}

	}

	public boolean isClose() {
		return isClose;
	}

	public void setIsClose(boolean isClose) {
		this.isClose = isClose;
	}

	public CancleOperation getCancleOperation() {
		return cancleOperation;
	}

	public void setCancleOperation(CancleOperation cancleOperation) {
		this.cancleOperation = cancleOperation;
	}

}
