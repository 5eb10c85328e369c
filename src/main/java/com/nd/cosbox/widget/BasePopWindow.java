/*
 * A popup that places a caller-supplied view inside popup_container of a shared two-operation
 * layout, with a fade animation, a resource colour background and focus. Callers show it through
 * the showAtLocation overloads, which call CommonUtils.hideSoftInput before delegating to
 * PopupWindow. The popup is its own dismiss listener. On dismiss it sets the host activity's
 * window alpha back to 1 and clears the dim flag, undoing any earlier setBackgroundAlpha call.
 */
package com.nd.cosbox.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.utils.CommonUtils;

public class BasePopWindow extends PopupWindow implements PopupWindow.OnDismissListener {
	
	LinearLayout container;
	Activity activity;
	public TextView txtCancel;
	public TextView txtComfirm;
	
	public BasePopWindow(Activity context, View container){
		super(context);
		this.activity = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_base_two_operation, null);
		
		WindowManager systemService = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		setContentView(view);
		// initView reads getContentView, so it must follow setContentView. It also sets
		// this.container, the layout slot, which must exist before the next line. The bare name
		// container is the constructor parameter, the caller's view.
		initView();
		this.container.addView(container);
		setAnimationStyle(R.style.umeng_socialize_dialog_anim_fade);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.trans));
		setBackgroundDrawable(dw); 
		
		setFocusable(true);
		setOnDismissListener(this);
	
	}
	
	private void initView(){
		View view = getContentView();
		container = (LinearLayout) view.findViewById(R.id.popup_container);
	}
	
	class Listened implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
			dismiss();
		}
		
	}
	
	/**
	 * Sets the activity window's alpha. Exactly 1 clears FLAG_DIM_BEHIND and any other value, such
	 * as 0.5f, adds it. The test is exact float equality, so 0.9999f still dims.
	 */
	public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
		lp.alpha = bgAlpha;  
		if (bgAlpha == 1) {  
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
		} else {  
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
		}  
		activity.getWindow().setAttributes(lp);  
	}
	@Override
	public void onDismiss() {
		if (activity != null) {
			setBackgroundAlpha(activity, 1f);
		}
	}
	
	public void showAtLocation(Activity activity, View parent, int gravity, int x, int y) {
		CommonUtils.hideSoftInput(activity);
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * Both bottom and center placement use zero x and y offsets.
	 */
	public void showAtBottom(Activity activity, View parent){
		showAtLocation(activity, parent, Gravity.BOTTOM, 0, 0);
	}

	public void showAtCenter(Activity activity, View parent){
		showAtLocation(activity, parent, Gravity.CENTER, 0, 0);
	}

}
