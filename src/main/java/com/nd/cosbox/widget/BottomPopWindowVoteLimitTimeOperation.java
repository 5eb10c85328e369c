/*
 * A full-screen popup for picking a vote time limit: one day, one week, one month, or the zidingyi
 * option. Each option forwards the choice to the DoOperation callback given to the constructor and
 * then closes. Cancel and the background view only close. The callback may be null; every call
 * checks for it, so a null callback leaves the popup as a plain dismissable menu.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.utils.CommonUtils;

/**
 * 底部选择投票期限Popupwindow
 *
 */
public class BottomPopWindowVoteLimitTimeOperation extends PopupWindow {
	public DoOperation operation;
	private Context mActivity;
	/**
	 * One callback per option; the implementor decides what each choice means, since this class
	 * passes no duration value.
	 */
	public interface DoOperation{
		void setOneDay();
		void setOneWeek();
		void setOneMonth();
		void setZidingyi();
	}
	@SuppressLint("InflateParams")
	public BottomPopWindowVoteLimitTimeOperation(Context context,DoOperation operation) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		
		View view = inflater.inflate(R.layout.popup_vote_limit_time, null);
		
		mActivity=context;
		this.operation=operation;


		this.setContentView(view);
		initView();

		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// Focusable, so the popup takes input focus while it is shown.
		this.setFocusable(true);
	}
	
	TextView mTvOneDay;
	TextView mTvOneWeek;
	TextView mTvOneMonth;
	TextView mTvZidingyi;
	TextView tv_cancle;
	/**
	 * Background area of the layout; it is listened to so that a tap outside the option panel
	 * closes the popup.
	 */
	View vGround;
	private void initView() {
		View view = getContentView();
		mTvOneDay = (TextView) view.findViewById(R.id.tv_one_day);
		mTvOneWeek = (TextView) view.findViewById(R.id.tv_one_week);
		mTvOneMonth = (TextView) view.findViewById(R.id.tv_one_month);
		mTvZidingyi = (TextView) view.findViewById(R.id.tv_zidingyi);
		tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		vGround = view.findViewById(R.id.v_ground);
 
		Listened listened = new Listened();
		mTvOneDay.setOnClickListener(listened);
		mTvOneWeek.setOnClickListener(listened);
		mTvOneMonth.setOnClickListener(listened);
		mTvZidingyi.setOnClickListener(listened);
		tv_cancle.setOnClickListener(listened);
		vGround.setOnClickListener(listened);
	}

	/**
	 * Hides the soft keyboard for the given activity before showing, so the menu is not covered.
	 */
	public void showAtLocation(Activity activity, View parent, int gravity,
			int x, int y) {
		CommonUtils.hideSoftInput(activity);
		super.showAtLocation(parent, gravity, x, y);
	}

	class Listened implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Views are matched by identity against the fields set in initView.
			if (v == mTvOneDay) {
				if(operation!=null){
					operation.setOneDay();
				}
		
			} else if (v == mTvOneWeek) {
				if(operation!=null){
					operation.setOneWeek();
				}
			} else if (v == mTvOneMonth) {
				if(operation!=null){
					operation.setOneMonth();
				}
		
			} else if (v == mTvZidingyi) {
				if(operation!=null){
					operation.setZidingyi();
				}
			} else if (v==tv_cancle||v==vGround) {
				dismiss();
			}

			// Every click path ends here, so callbacks run while the popup is still showing and it
			// closes right after.
			dismiss();
		}

	}


}
