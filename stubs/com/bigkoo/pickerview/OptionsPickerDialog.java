/*
 * Stand-in for the options picker dialog of the pickerview fork the app uses
 * (com.bigkoo.pickerview.OptionsPickerDialog), written from the app's calls: a DialogFragment at
 * the bottom of the screen with one wheel over a list of strings, set up through its Builder;
 * confirming hands the chosen string to the OnOptionsSetListener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSetListener;

public class OptionsPickerDialog extends DialogFragment {

    public static class Builder {
        private final OptionsPickerDialog mDialog = new OptionsPickerDialog();

        public Builder setCallBack(OnOptionsSetListener listener) {
            mDialog.mCallBack = listener;
            return this;
        }

        public Builder setTitleSize(int sp) {
            mDialog.mTitleSize = sp;
            return this;
        }

        public Builder setList(String[] list) {
            mDialog.mList = list;
            return this;
        }

        /** Text size (sp) of the chosen entry. */
        public Builder setSelectSize(int sp) {
            mDialog.mSelectSize = sp;
            return this;
        }

        /** Text size (sp) of the buttons and other entries. */
        public Builder setDefaultSize(int sp) {
            mDialog.mDefaultSize = sp;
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

        public OptionsPickerDialog build() {
            return mDialog;
        }
    }

    private OnOptionsSetListener mCallBack;
    private String[] mList = new String[0];
    private int mTitleSize = 16;
    private int mSelectSize = 17;
    private int mDefaultSize = 15;
    private Integer mCancelTextColor, mSureTextColor, mLineColor, mThemeColor, mNormalColor, mSelectorColor;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final NumberPicker wheel = new NumberPicker(inflater.getContext());
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (mList.length > 0) {
            wheel.setMinValue(0);
            wheel.setMaxValue(mList.length - 1);
            wheel.setDisplayedValues(mList);
        }
        wheel.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mSelectSize,
                    getResources().getDisplayMetrics()));
            if (mSelectorColor != null) {
                wheel.setTextColor(mSelectorColor);
            }
        }
        TitleBar titleBar = new TitleBar(inflater.getContext(), wheel);
        titleBar.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleSize);
        titleBar.cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mDefaultSize);
        titleBar.sure.setTextSize(TypedValue.COMPLEX_UNIT_SP, mDefaultSize);
        if (mNormalColor != null) {
            titleBar.title.setTextColor(mNormalColor);
        }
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
                if (mCallBack != null && mList.length > 0) {
                    mCallBack.onDateSet(OptionsPickerDialog.this, mList[wheel.getValue()]);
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
