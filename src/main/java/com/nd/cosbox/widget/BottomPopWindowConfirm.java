/*
 * A full-screen popup with a record action and a cancel action. The caller's listener is attached
 * directly to the record view, so a record tap runs only that listener and does not close the
 * popup unless the listener does. Cancel and taps on rl_main dismiss it.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.utils.CommonUtils;

/**
 * 底部确认及取消操作
 */
public class BottomPopWindowConfirm extends PopupWindow {
    /**
     * Public, so callers can reach both views after construction.
     */
    public TextView txt_recoder;
    public TextView txt_cancel;
    private final Context mActivity;

    View.OnClickListener listener;
    @SuppressLint("InflateParams")
    public BottomPopWindowConfirm(Context context, View.OnClickListener listener) {
        super(context);
        mActivity = context;
        // Must be assigned before initView, which attaches it to the record view.
        this.listener = listener;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_video_recoder, null);

        setContentView(view);
        initView();
        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ColorDrawable dw = new ColorDrawable(33000000);
        setBackgroundDrawable(dw);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(true);
    }

    private void initView() {
        View view = getContentView();
        txt_recoder = (TextView) view.findViewById(R.id.recoder_now);
        txt_cancel = (TextView) view.findViewById(R.id.cancel_action);
        // The inner listener reacts only to the cancel view.
        Listened listeners = new Listened();
        txt_recoder.setOnClickListener(listener);
        txt_cancel.setOnClickListener(listeners);
    }
    class Listened implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(txt_cancel == v){
                dismiss();
            }
        }

    }
    public void showAtLocation(Activity activity, View parent, int gravity, int x, int y) {
        CommonUtils.hideSoftInput(activity);
        super.showAtLocation(parent, gravity, x, y);
    }

}
