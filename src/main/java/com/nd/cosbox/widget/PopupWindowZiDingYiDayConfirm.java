/*
 * A confirm dialog that takes a custom number of days and hands it, as text, to a callback. The
 * constructor inflates the layout, sizes the inner panel to three quarters of the screen width and
 * covers the screen with a half-transparent backdrop. A text watcher strips leading zeros as the
 * user types. Confirm rejects empty input and a lone "0" with toasts, otherwise collapses the
 * keyboard, calls back and closes. Cancel collapses the keyboard and closes.
 */
package com.nd.cosbox.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.InputMethodUtils;
import com.nd.cosbox.utils.StringUtils;

/**
 * 自定义天数输入确认框
 */
public class PopupWindowZiDingYiDayConfirm extends PopupWindow implements
		View.OnClickListener {
	private TextView buttonCancel;
	private TextView buttonComfirm;
	private EditText mEtSetDay;
	LinearLayout linearLayout;
	public ConfirmOperation confirmOperation;

	private Activity mActivity;

	public PopupWindowZiDingYiDayConfirm(Activity context,
										 ConfirmOperation confirmOperation) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_vote_set_day, null);


		WindowManager mWMWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Divides before multiplying, so 1080 gives 1080/4*3 = 810, and 1081 also gives 270*3 =
		// 810.
		int width = mWMWindowManager.getDefaultDisplay().getWidth() / 4 * 3;


		this.mActivity = context;
		this.confirmOperation = confirmOperation;
		this.setContentView(view);
		// Must precede the layout-parameter change below, since it assigns linearLayout.
		initView();

		view.setFocusable(true);
		view.setFocusableInTouchMode(true);

		ViewGroup.LayoutParams params = linearLayout.getLayoutParams();

		params.width = width;
		linearLayout.setLayoutParams(params);
		ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.halftrans));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
	}

	public void initView() {

		View view = getContentView();

		linearLayout = (LinearLayout) view.findViewById(R.id.pupop_window);

		buttonCancel = (TextView) view.findViewById(R.id.button_cancel);
		buttonComfirm = (TextView) view.findViewById(R.id.button_comfirm);

		mEtSetDay = (EditText) view.findViewById(R.id.et_set_day);

		mEtSetDay.addTextChangedListener(new TextChanger());

		buttonComfirm.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
	}

	public void showAtLocation(Activity activity, View parent, int gravity, int x,
							   int y) {

		// The keyboard is hidden for the given activity before the popup is shown.
		CommonUtils.hideSoftInput(activity);
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.button_cancel:
			{
				InputMethodUtils.collapseSoftInputMethod(mActivity,
						mEtSetDay.getWindowToken());
				dismiss();
			}
			break;
			case R.id.button_comfirm:
			{
				String day = mEtSetDay.getText().toString().trim();
				// After the watcher strips leading zeros, "0" is the only zero input left to
				// reject, e.g. "00" becomes "0".
				if (StringUtils.isEmpty(day)) {
					CommonUI.toastMessage(mActivity, mActivity.getString(R.string.error_days_tips));
				} else if (day.equals("0")) {
					CommonUI.toastMessage(mActivity, mActivity.getString(R.string.error_days_tips2));
				} else {

					// With no callback set, the popup still closes but the keyboard is not
					// collapsed.
					if (confirmOperation != null) {
						InputMethodUtils.collapseSoftInputMethod(mActivity,
								mEtSetDay.getWindowToken());
						confirmOperation.Confirm(day);
					}
					dismiss();
				}
			}
			break;
		}

	}

	private class TextChanger implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Keeps the cursor at the end of the text after each change, including the setText
			// below.
			mEtSetDay.setSelection(s.toString().length());
			if (!StringUtils.isEmpty(s.toString())) {
				// Requires two or more characters, so a lone "0" survives here and is refused on
				// confirm.
				if (s.toString().length() >= 2) {
					// 去掉开头的0
					if (s.toString().indexOf("0") == 0) {
						// setText fires this watcher again, so zeros are removed one per pass:
						// "007" becomes "07", then "7".
						mEtSetDay.setText(s.toString().substring(1,
								s.toString().length()));
					}
				}
			}

		}

	}



	/**
	 * Receives the trimmed, validated day text.
	 */
	public interface ConfirmOperation {
		void Confirm(String day);
	}

}
