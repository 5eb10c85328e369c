/*
 * Bottom popup where the user picks a web text size from 1 (smallest) to 4 (largest) and toggles
 * night mode. The constructor inflates the layout, wires the views in initView, then loads the
 * saved size and night flag through CommonUtils and shows them. Each tap is reported to the
 * OnChooseListener at once; the Finish button saves only the size under "Cos_config"/"font_size",
 * then tells the listener and closes the window. Every handler calls the listener, so it must not
 * be null.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.SharedPreferencesUtils;

/**
 * 放在底部的PopWindow，选择样式和大小
 */
public class BottomPopWindow extends PopupWindow {

	private final Activity mActivity;
	public TextView mSmallSize, mMidSize, mBigSize, mHugeSize;
	public ImageView mChooseNight;
	public Button mFinish;
	public OnChooseListener mChooseListener;
	public static final String PARAM_PIC_URL = "img_url";
	private static final String PARAM_UUID = "uuid";

	/**
	 * Calls the listener's onDismiss before dismissing; a null listener throws here.
	 */
	public void onCancel() {
		mChooseListener.onDismiss();
		dismiss();
	}

	/**
	 * Toggled by each tap on the night switch and passed to the listener, but not saved by this
	 * class.
	 */
	private boolean mIsNight = false;
	// 1 最小 2中等 3大 4很大
	private int mSize;

	@SuppressLint("InflateParams")
	public BottomPopWindow(Activity context, OnChooseListener choose) {
		super(context);
		this.mActivity = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_choose_webstyle, null);
		this.setContentView(view);

		mChooseListener = choose;
		// Must run before the settings are applied below, since those lines use the views that
		// initView looks up.
		initView();

		this.setAnimationStyle(R.style.popup_animation);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// A saved value outside 1..4 falls into setFontSizeUI's default branch, leaving every size
		// button at its layout background.
		mSize = CommonUtils.getWebTextFontSize(mActivity);
		mIsNight = CommonUtils.getIsNightMode(mActivity);
		if (mIsNight) {
			mChooseNight.setBackgroundResource(R.drawable.nightmode_on);
		} else {
			mChooseNight.setBackgroundResource(R.drawable.nightmode_off);
		}
		setFontSizeUI();
	}

	private void initView() {
		View view = this.getContentView();

		mFinish = (Button) view.findViewById(R.id.finish);
		mFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the size last chosen in this popup, or the value loaded at construction if
				// none was tapped.
				SharedPreferencesUtils.saveIntKey(mActivity, "Cos_config",
						"font_size", mSize);
				onCancel();
			}
		});
		mChooseNight = (ImageView) view.findViewById(R.id.choose_night);
		mChooseNight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the flag, swaps the switch image and reports the new state.
				mIsNight = !mIsNight;
				if (mIsNight) {
					mChooseNight.setBackgroundResource(R.drawable.nightmode_on);
				} else {
					mChooseNight
							.setBackgroundResource(R.drawable.nightmode_off);
				}
				mChooseListener.onNightChoose(mIsNight);
			}
		});

		mSmallSize = (TextView) view.findViewById(R.id.small_size);
		mSmallSize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each size button sets its own value, redraws all four backgrounds and reports
				// the value; a tap on Finish saves it.
				mSize = 1;
				setFontSizeUI();
				mChooseListener.onSizeChoose(mSize);
			}
		});
		mMidSize = (TextView) view.findViewById(R.id.mid_size);
		mMidSize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSize = 2;
				setFontSizeUI();
				mChooseListener.onSizeChoose(mSize);
			}
		});
		mBigSize = (TextView) view.findViewById(R.id.big_size);
		mBigSize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSize = 3;
				setFontSizeUI();
				mChooseListener.onSizeChoose(mSize);
			}
		});
		mHugeSize = (TextView) view.findViewById(R.id.huge_size);
		mHugeSize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSize = 4;
				setFontSizeUI();
				mChooseListener.onSizeChoose(mSize);
			}
		});
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The keyboard of the popup's own activity (a decor view's context is no Activity).
		CommonUtils.hideSoftInput(mActivity);
		super.showAtLocation(parent, gravity, x, y);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setFontSizeUI() {
		// Exactly one button gets a selected drawable; for example mSize 3 gives the big button
		// setsize_mid_selected, while the others keep their left, mid or right selector drawables
		// by position.
		switch (mSize) {
		case 1:
			mSmallSize.setBackgroundResource(R.drawable.setsize_left_selected);
			mMidSize.setBackgroundResource(R.drawable.selector_setsizemid);
			mBigSize.setBackgroundResource(R.drawable.selector_setsizemid);
			mHugeSize.setBackgroundResource(R.drawable.selector_setsizeright);
			break;
		case 2:
			mSmallSize.setBackgroundResource(R.drawable.selector_setsizeleft);
			mMidSize.setBackgroundResource(R.drawable.setsize_mid_selected);
			mBigSize.setBackgroundResource(R.drawable.selector_setsizemid);
			mHugeSize.setBackgroundResource(R.drawable.selector_setsizeright);
			break;
		case 3:
			mSmallSize.setBackgroundResource(R.drawable.selector_setsizeleft);
			mMidSize.setBackgroundResource(R.drawable.selector_setsizemid);
			mBigSize.setBackgroundResource(R.drawable.setsize_mid_selected);
			mHugeSize.setBackgroundResource(R.drawable.selector_setsizeright);
			break;
		case 4:
			mSmallSize.setBackgroundResource(R.drawable.selector_setsizeleft);
			mMidSize.setBackgroundResource(R.drawable.selector_setsizemid);
			mBigSize.setBackgroundResource(R.drawable.selector_setsizemid);
			mHugeSize.setBackgroundResource(R.drawable.setsize_right_selected);
			break;

		default:
			break;
		}
	}

	/**
	 * Receives every choice as it is made, plus onDismiss when Finish closes the popup.
	 */
	public interface OnChooseListener {
		public void onNightChoose(boolean isNight);

		public void onSizeChoose(int size);

		public void onDismiss();
	}

}
