/*
 * Full-screen popup that shows a dialog panel from R.layout.popup_xiazhu over a half-transparent
 * background, with confirm and cancel buttons. The constructor inflates the layout and calls
 * initView to bind the views and click listeners, then sizes the panel, so initView must run
 * before the panel's layout params are read. Cancel closes the popup, while confirm disables
 * itself and shows a loading dialog. setDisable and setEnable switch the confirm button's look and
 * clickability.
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
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.thirdlibs.ndvolley.RequestQueue;

public class ZhuanfaWindow  extends PopupWindow implements View.OnClickListener{
    LinearLayout linearLayout;
    private TextView buttonCancel;
    private TextView tvName;
    private TextView buttonComfirm;
    RequestQueue mRequestQuee;
    String title;
    boolean dismiss;
    private Context mActivity;

    public ZhuanfaWindow(Context activity,String name,RequestQueue requestQueue) {
        super(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.popup_xiazhu, null);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The panel width is three quarters of the screen width, divided before multiplying: a
        // 1081-pixel screen gives 1081 / 4 = 270, times 3 = 810.
        int width = wm.getDefaultDisplay().getWidth() / 4 * 3;
        mActivity=activity;
        title=name;
        mRequestQuee=requestQueue;
        this.setContentView(view);
        initView();

        // Only the inner panel gets the narrower width; the popup itself fills the screen, so its
        // translucent background covers everything around the panel.
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.width = width;
        linearLayout.setLayoutParams(params);
        ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.halftrans));
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.popup_animation);
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // Focusable so the popup receives touch and key input while it is shown.
        this.setFocusable(true);
    }

    public void initView() {
        View view = getContentView();
        buttonCancel = (TextView) view.findViewById(R.id.button_cancel);
        tvName=(TextView)view.findViewById(R.id.tv_send_name);
        buttonComfirm = (TextView) view.findViewById(R.id.button_comfirm);
        linearLayout = (LinearLayout) view.findViewById(R.id.pupop_window);
        linearLayout.setOnClickListener(this);
        buttonComfirm.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
    }
    /**
     * Hides the given activity's soft keyboard before showing, so the keyboard does not cover the
     * popup.
     */
    public void showAtLocation(Activity activity,View parent, int gravity, int x, int y){
        CommonUtils.hideSoftInput(activity);
        this.setAnimationStyle(R.anim.abc_fade_in);
        super.showAtLocation(parent, gravity, x, y);

    }

    @Override
    public void onClick(View view) {

        switch(view.getId()){
            // A tap on the panel closes the popup only while the dismiss flag is true.
            case R.id.pupop_window:
                if(dismiss){
                    dismiss();
                }
                break;
           case R.id.button_cancel:
               dismiss();
                break;
            case R.id.button_comfirm:
                // Made unclickable first so repeated taps cannot start the action twice; setEnable
                // makes it clickable again.
                buttonComfirm.setClickable(false);
                CommonUI.LoadingDialog(mActivity);
                break;

        }

    }
    /**
     * Shows str as a toast and switches confirm to its inactive background and unclickable state;
     * setEnable reverses both.
     */
    void setDisable(String str){
        CommonUI.toastMessage(mActivity,str);
        buttonComfirm.setBackgroundResource(R.drawable.border_bet_btn_useless);
        buttonComfirm.setClickable(false);
    }
    void setEnable(){
        buttonComfirm.setBackgroundResource(R.drawable.border_bet_btn);
        buttonComfirm.setClickable(true);
    }

}
