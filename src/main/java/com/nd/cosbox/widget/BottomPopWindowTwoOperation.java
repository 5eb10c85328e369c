/*
 * Bottom popup offering two caller-defined actions and cancel, passing the two actions to a
 * ForwardOperation. Optional labels replace the layout's texts for the first two entries, and one
 * Listened instance handles all three entries, dismissing the popup after each.
 */
package com.nd.cosbox.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.utils.CommonUtils;

public class BottomPopWindowTwoOperation extends PopupWindow {
	public TextView txt_camera;
	public TextView txt_album;
	public TextView txt_cancel;
	
	public ForwardOperation forward;

	public BottomPopWindowTwoOperation(Context context, ForwardOperation forward) {
		this(context, forward, null, null);
	}

	public BottomPopWindowTwoOperation(Context context, ForwardOperation forward, String operation1, String operation2) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_user_chg_icon, null);
		setContentView(view);
		initView();
		
		// A null label keeps the text from the inflated layout, which is what the two-argument
		// constructor relies on.
		if(operation1!=null) {
			txt_camera.setText(operation1);
		}
		if(operation2!=null) {
			txt_album.setText(operation2);
		}
		
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);

		setAnimationStyle(R.style.umeng_socialize_dialog_anim_fade);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		
		// Set after initView, but the listener reads forward only on click, so it is in place by
		// then.
		this.forward = forward;
	}

	private void initView() {
		View view = getContentView();
		txt_camera = (TextView) view.findViewById(R.id.user_chg_camera);
		txt_album = (TextView) view.findViewById(R.id.user_chg_album);
		txt_cancel = (TextView) view.findViewById(R.id.photo_finish);

		Listened listeners = new Listened();
		txt_camera.setOnClickListener(listeners);
		txt_album.setOnClickListener(listeners);
		txt_cancel.setOnClickListener(listeners);
	}
	
	public void showAtLocation(Activity activity, View parent, int gravity, int x, int y) {
		CommonUtils.hideSoftInput(activity);
		super.showAtLocation(parent, gravity, x, y);
	}
	
	class Listened implements OnClickListener {
		public void onClick(View v) {
			// The album entry maps to doOperation2 and the camera entry to doOperation1; each
			// action runs before the popup closes.
			if (v == txt_album) {
				forward.doOperation2();//Open Album Image
				dismiss();
			} else if (v == txt_camera) {
				forward.doOperation1();
				dismiss();
			} else if (txt_cancel == v) {
				dismiss();
			}
		}
	}
	
	/**
	 * Implemented by callers: doOperation1 belongs to the first entry (txt_camera) and
	 * doOperation2 to the second (txt_album).
	 */
	public interface ForwardOperation{
		void doOperation1();
		void doOperation2();
	}
}
