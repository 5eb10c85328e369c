/*
 * Stand-in for pickerview's TimePickerView (com.bigkoo.pickerview.TimePickerView), written from
 * the app's calls: a dialog at the bottom of the screen with date (and time) wheels; confirming
 * hands the chosen Date to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.Date;

public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY, MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Dialog mDialog;
    private final WheelTime mWheelTime;
    private OnTimeSelectListener mListener;

    public TimePickerView(Context context, Type type) {
        boolean withTime = type == Type.MONTH_DAY_HOUR_MIN;
        mWheelTime = new WheelTime(context, !withTime, withTime, 1, "时", "分");
        TitleBar titleBar = new TitleBar(context, mWheelTime.getView());
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(titleBar.root);
        titleBar.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        titleBar.sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on confirm, so it may be set after show().
                if (mListener != null) {
                    mListener.onTimeSelect(mWheelTime.getTime());
                }
                mDialog.dismiss();
            }
        });
    }

    public void setTime(Date date) {
        mWheelTime.setTime(date != null ? date : new Date());
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
