/*
 * A dialog that inflates a caller-given layout into itself at construction, sets its window width
 * to two thirds of the display, and then binds title, confirm, cancel and optional input views by
 * id through chained builder overloads. Each wider builder overload calls the next narrower one
 * first, so title and confirm are bound before cancel, and cancel before input. The listener
 * setters and getmEtInputText check for null, so they can be called before or without the matching
 * builder.
 */
package com.nd.cosbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.cosbox.R;

public class BaseCustomDialog extends Dialog {
	Context mContext;
	protected TextView mTvTitle;
	protected TextView mTvComfirm;
	protected EditText mEtInput;
	protected TextView mTvCancel;
	/**
	 * Alias for this; every chaining method returns it.
	 */
	BaseCustomDialog dialog = this;

	public BaseCustomDialog(Context context, int layout) {
		super(context, R.style.dialog_style);
		mContext = context;
		// mContext must be assigned before this call, because create reads it to get the inflater
		// and the window manager.
		create(layout);
	}

	/**
	 * inputId is looked up without a null check; if the layout has no such view, getmEtInputText
	 * returns null.
	 */
	public BaseCustomDialog builder(int titleId, int comfirmId, int cancelId, String title, String comfirm, String cancel, int inputId) {
		builder(titleId, comfirmId, cancelId, title, comfirm, cancel);
		mEtInput = (EditText) findViewById(inputId);
		return dialog;
	}

	/**
	 * cancelId must resolve in the inflated layout, since setText is called on the result
	 * unchecked. The default listener only dismisses; setCancelClickListener replaces it.
	 */
	public BaseCustomDialog builder(int titleId, int comfirmId, int cancelId, String title, String comfirm, String cancel) {
		builder(titleId, comfirmId, title, comfirm);
		mTvCancel = (TextView) findViewById(cancelId);
		mTvCancel.setText(cancel);
		mTvCancel.setOnClickListener(new DefaultCancelListener());
		return dialog;
	}

	/**
	 * The confirm view gets text but no listener here; setComfirmClickListener attaches one.
	 */
	public BaseCustomDialog builder(int titleId, int comfirmId, String title, String comfirm) {
		mTvComfirm = (TextView) findViewById(comfirmId);
		mTvTitle = (TextView) findViewById(titleId);
		mTvTitle.setText(title);
		mTvComfirm.setText(comfirm);
		return dialog;
	}



	public void create(int layout) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layout, null);
		// 定义Dialog布局和参数
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Integer division runs before the multiply. A 1080-pixel display gives 1080 / 3 * 2 =
		// 720, but 1000 gives 333 * 2 = 666, not 667.
		int x = windowManager.getDefaultDisplay().getWidth() / 3 * 2;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.x = 0;
		lp.width = x;
		dialog.getWindow().setAttributes(lp);
	}
	
	public String getmEtInputText(){
		if(mEtInput != null){
			return mEtInput.getText().toString();
		}
		return null;
	}

	/**
	 * Does nothing until a builder has bound the confirm view, but still returns the dialog for
	 * chaining.
	 */
	public BaseCustomDialog setComfirmClickListener(android.view.View.OnClickListener comfirmClickListener) {
		if (mTvComfirm != null) {
			mTvComfirm.setOnClickListener(comfirmClickListener);
		}
		return dialog;
	}
	
	public BaseCustomDialog setCancelClickListener(android.view.View.OnClickListener comfirmClickListener) {
		if (mTvCancel != null) {
			mTvCancel.setOnClickListener(comfirmClickListener);
		}
		return dialog;
	}

	class DefaultCancelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

}
