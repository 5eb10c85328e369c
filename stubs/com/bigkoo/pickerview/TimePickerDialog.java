/*
 * Stand-in for the date picker dialog of the pickerview fork the app uses
 * (com.bigkoo.pickerview.TimePickerDialog), written from the app's calls: a DialogFragment at the
 * bottom of the screen with date (and time) wheels, set up through its Builder; confirming hands
 * the chosen time in milliseconds to the OnDateSetListener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bigkoo.pickerview.data.Type;
import com.bigkoo.pickerview.listener.OnDateSetListener;

public class TimePickerDialog extends DialogFragment {

    public static class Builder {
        private final TimePickerDialog mDialog = new TimePickerDialog();

        public Builder setType(Type type) {
            mDialog.mType = type;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            mDialog.mCallBack = listener;
            return this;
        }

        public Builder setTitleSize(int sp) {
            mDialog.mTitleSize = sp;
            return this;
        }

        /** Minutes are offered in steps of this size, e.g. 10 gives 00, 10 ... 50. */
        public Builder setMinuteDoubleNum(int step) {
            mDialog.mMinuteStep = step;
            return this;
        }

        public Builder setHourText(String text) {
            mDialog.mHourText = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            mDialog.mMinuteText = text;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            mDialog.mCancelTextColor = color;
            return this;
        }

        public Builder setSureTextColor(int color) {
            mDialog.mSureTextColor = color;
            return this;
        }

        public Builder setLineColor(int color) {
            mDialog.mLineColor = color;
            return this;
        }

        public Builder setThemeColor(int color) {
            mDialog.mThemeColor = color;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            mDialog.mNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            mDialog.mSelectorColor = color;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            mDialog.mCyclic = cyclic;
            return this;
        }

        public TimePickerDialog build() {
            return mDialog;
        }
    }

    private Type mType = Type.YEAR_MONTH_DAY;
    private OnDateSetListener mCallBack;
    private int mTitleSize = 16;
    private int mMinuteStep = 1;
    private String mHourText = "时";
    private String mMinuteText = "分";
    private Integer mCancelTextColor, mSureTextColor, mLineColor, mThemeColor, mNormalColor, mSelectorColor;
    private boolean mCyclic;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean withTime = mType == Type.MONTH_DAY_HOUR_MIN;
        final WheelTime wheelTime = new WheelTime(inflater.getContext(), !withTime, withTime,
                mMinuteStep, mHourText, mMinuteText);
        wheelTime.setCyclic(mCyclic);
        if (mNormalColor != null && mSelectorColor != null) {
            wheelTime.setTextColors(mNormalColor, mSelectorColor);
        }
        TitleBar titleBar = new TitleBar(inflater.getContext(), wheelTime.getView());
        titleBar.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleSize);
        if (mCancelTextColor != null) {
            titleBar.cancel.setTextColor(mCancelTextColor);
        }
        if (mSureTextColor != null) {
            titleBar.sure.setTextColor(mSureTextColor);
        }
        if (mLineColor != null) {
            titleBar.line.setBackgroundColor(mLineColor);
        }
        if (mThemeColor != null) {
            titleBar.root.setBackgroundColor(mThemeColor);
        }
        titleBar.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleBar.sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onDateSet(TimePickerDialog.this, wheelTime.getTime().getTime());
                }
                dismiss();
            }
        });
        return titleBar.root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
