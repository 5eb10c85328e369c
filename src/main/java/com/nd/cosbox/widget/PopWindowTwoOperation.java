/*
 * Shows a popup that wraps a caller-supplied view above two buttons and forwards the cancel and
 * confirm taps to ForwardOperation.doOperation1 and doOperation2. Construction dims the host
 * Activity's window to alpha 0.3 at once, before any show call. onDismiss sets the alpha back to 1
 * however the popup closes.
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

public class PopWindowTwoOperation extends PopupWindow implements PopupWindow.OnDismissListener{
	
	
	public TextView txtCancel,txtComfirm;
	public ForwardOperation forward;
	Activity activity;
	LinearLayout container;
	
	/**
	 * Passes null labels, so both buttons keep the texts from the layout.
	 */
	public PopWindowTwoOperation(Activity context,View view,ForwardOperation forward) {
		this( context, view, forward, null, null);
		this.activity=context;
	}
	
	
	
	public PopWindowTwoOperation(Activity context,View container,
			ForwardOperation forward,String operation1,String operation2
			) {
		super(context);
		this.activity=context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_base,
				null);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);


		setContentView(view);
		initView(operation1,operation2);
		
		// The caller's view goes into popup_container; like any Android child view, it must not
		// already have a parent.
		this.container.addView( container);
		setAnimationStyle(R.style.umeng_socialize_dialog_anim_fade);

 
		setBackgroundAlpha(activity, (float) 0.3);

		// The transparent background plus focus lets an outside touch or back key close the popup,
		// which also runs onDismiss.
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.trans));

		setBackgroundDrawable(dw);
		setFocusable(true);
		setOnDismissListener(this);
		this.forward= forward;
	}
	private void initView(String operation1,String operation2) {
		View view = getContentView();
		txtCancel=(TextView)view.findViewById(R.id.button_cancel);
		txtComfirm=(TextView)view.findViewById(R.id.button_comfirm);
		container=(LinearLayout)view.findViewById(R.id.popup_container);
		Listened listeners=new Listened();
		txtCancel.setOnClickListener(listeners);
		txtComfirm.setOnClickListener(listeners);
		// A null label leaves that button's layout text in place.
		if (operation1!=null) {
			txtCancel.setText(operation1);
		}
		if (operation2!=null) {
			txtComfirm.setText(operation2);
		}
		
	}

	class Listened implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			// The callback runs before dismiss, so the window is still dimmed while it runs.
			if (id==R.id.button_comfirm){
				if (forward != null) {
					forward.doOperation2();
				}
				dismiss();
			}else if (id==R.id.button_cancel) {
				if (forward != null) {
					forward.doOperation1();;
				}
				dismiss();
			}
			
		}
	}
	/**
	 * Writes the window alpha. Exactly 1 clears FLAG_DIM_BEHIND and any other value adds it; for
	 * example, 0.3 makes the window translucent and sets the flag.
	 */
	public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		if (bgAlpha == 1) {
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		activity.getWindow().setAttributes(lp);
	}

	@Override
	public void onDismiss() {
         if (activity!=null) {
			setBackgroundAlpha(activity, (float) 1);
		}
	}
	/**
	 * Hides the soft keyboard first; parent's context has to be an Activity for the cast.
	 */
	public  void showAtLocation(View parent, int gravity, int x, int y) {
		CommonUtils.hideSoftInput((Activity)parent.getContext());
		super.showAtLocation(parent, gravity, x, y);
	}

	
	/**
	 * Both helpers show the popup with zero offsets, at the bottom or the center of parent.
	 */
	public void showAtBottom(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	public void showAtCenter(View parent) {
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	//==================================
	//动作转发接口
	//==================================
	public interface ForwardOperation {
		public void doOperation1();
		public void doOperation2();
	}
}
