/*
 * Pops up a small box next to another view, above or below it. The setters only record the
 * content, position and looks. show wraps the content in a coloured FrameLayout, measures it, and
 * places the dialog window at absolute screen coordinates taken from the attached view. Content
 * and location must be set before show.
 */
package com.nd.cosbox.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nd.cosbox.R;

/**
 * 贴在某个View上方或下方弹出的小菜单框，按链式调用设置后show。
 */
public class EasyDialog {

	/**
	 * 显示在附着View的上方
	 */
	public static final int GRAVITY_TOP = 0;
	/**
	 * 显示在附着View的下方
	 */
	public static final int GRAVITY_BOTTOM = 1;

	private Context mContext;
	private Dialog mDialog;
	public View contentView;
	/**
	 * Screen x and y of the attached view; these stay 0,0 until setLocationByAttachedView is
	 * called.
	 */
	private int[] mAttachedLocation = new int[2];
	private int mAttachedWidth;
	private int mAttachedHeight;
	private int mBackgroundColor = Color.WHITE;
	private int mGravity = GRAVITY_BOTTOM;
	private boolean mTouchOutsideDismiss = true;
	private boolean mMatchParent = true;
	private int mMarginLeft;
	private int mMarginRight;

	public EasyDialog(Context context) {
		mContext = context;
		mDialog = new Dialog(context, R.style.dialog_style);
	}

	public EasyDialog setLayout(View layout) {
		contentView = layout;
		return this;
	}

	public EasyDialog setLayoutResourceId(int layoutResourceId) {
		return setLayout(LayoutInflater.from(mContext).inflate(layoutResourceId, null));
	}

	public EasyDialog setLocationByAttachedView(View attachedView) {
		// Must be called after the view is laid out, or its size and location read as 0.
		attachedView.getLocationOnScreen(mAttachedLocation);
		mAttachedWidth = attachedView.getWidth();
		mAttachedHeight = attachedView.getHeight();
		return this;
	}

	public EasyDialog setBackgroundColor(int color) {
		mBackgroundColor = color;
		return this;
	}

	public EasyDialog setGravity(int gravity) {
		mGravity = gravity;
		return this;
	}

	public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
		mTouchOutsideDismiss = touchOutsideDismiss;
		return this;
	}

	/**
	 * true时与屏幕同宽（减去左右边距），false时按内容宽度，水平方向对准附着View的中心。
	 */
	public EasyDialog setMatchParent(boolean matchParent) {
		mMatchParent = matchParent;
		return this;
	}

	public EasyDialog setMarginLeftAndRight(int left, int right) {
		mMarginLeft = left;
		mMarginRight = right;
		return this;
	}

	public EasyDialog show() {
		FrameLayout container = new FrameLayout(mContext);
		container.setBackgroundColor(mBackgroundColor);
		// A view can have only one parent, so removing it first lets a later show reuse the same
		// content; contentView must be set.
		if (contentView.getParent() instanceof ViewGroup) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		container.addView(contentView);
		mDialog.setContentView(container);
		mDialog.setCanceledOnTouchOutside(mTouchOutsideDismiss);

		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int maxWidth = screenWidth - mMarginLeft - mMarginRight;
		// The box is measured before showing, so its height is known for placing it above and its
		// width for centring. The width is exactly maxWidth or at most maxWidth, and the height is
		// unlimited.
		container.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, mMatchParent ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = container.getMeasuredWidth();
		int height = container.getMeasuredHeight();

		Window window = mDialog.getWindow();
		// A transparent window, so only the container's colour shows.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Makes coordinates count from the top of the screen, matching getLocationOnScreen with
		// the status bar included.
		window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		WindowManager.LayoutParams lp = window.getAttributes();
		// With TOP|LEFT, x and y are absolute offsets.
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.width = mMatchParent ? maxWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
		int centerX = mAttachedLocation[0] + mAttachedWidth / 2;
		// Centres the box on the attached view but keeps it inside the margins. With screen 1080,
		// margins 20, width 300 and a view at x 900, width 100: the centre is 950, 950 - 150 =
		// 800, and the limit is 1080 - 20 - 300 = 760, so x = 760.
		lp.x = mMatchParent ? mMarginLeft : Math.max(mMarginLeft, Math.min(centerX - width / 2, screenWidth - mMarginRight - width));
		// Above, the box's bottom meets the view's top; below, its top meets the view's bottom.
		lp.y = mGravity == GRAVITY_TOP ? mAttachedLocation[1] - height : mAttachedLocation[1] + mAttachedHeight;
		window.setAttributes(lp);
		mDialog.show();
		return this;
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
