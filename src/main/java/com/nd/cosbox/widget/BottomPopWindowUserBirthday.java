/*
 * Shows a bottom popup with a date picker for choosing a birthday. When Finish is tapped, the
 * chosen date is written as text into the owner's birthday view and the popup closes. The
 * constructor inflates the layout and sets it as content before initView runs, because initView
 * finds its views through getContentView. The owner object is used both as a Context and as the
 * holder of the birthday TextView.
 */
package com.nd.cosbox.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.nd.cosbox.R;
import com.nd.cosbox.fragment.UpdatePersonalInfoFragment;
import com.nd.cosbox.utils.CommonUtils;

import java.util.Date;

public class BottomPopWindowUserBirthday extends PopupWindow {

    Button mBtnFinish;
    DatePicker mDatePicker;
    Date date;
    String mStrDate;
    /**
     * Used as the Context for inflation and toasts, and as the target whose mTvBirthday receives
     * the formatted date.
     */
    private final UpdatePersonalInfoFragment mActivity;

    @SuppressLint("InflateParams")
    public BottomPopWindowUserBirthday(UpdatePersonalInfoFragment context) {
        super(context);
        mActivity = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_user_chg_birthday, null);
        setContentView(view);
        // Must follow setContentView; otherwise getContentView returns nothing to search and the
        // findViewById calls fail.
        initView();
        setAnimationStyle(R.style.popup_animation);

        // Color value 0 is fully transparent, so only the inflated layout shows.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key and touch input while it is open.
        this.setFocusable(true);
    }

    private void initView() {
        View view = getContentView();
        mBtnFinish = (Button) view.findViewById(R.id.finish);
        mDatePicker = (DatePicker) view.findViewById(R.id.user_chg_birthday);

        mBtnFinish.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, a picker showing 15 March 1990 gives getMonth 2, and the text
                // becomes "1990-3-15", with no zero padding on month or day.
                if (null != mDatePicker) {
                    date = new Date();
                    date.setMonth(mDatePicker.getMonth());
                    date.setYear(mDatePicker.getYear());
                    date.setDate(mDatePicker.getDayOfMonth());
                    // DatePicker months are zero-based
                    mStrDate = String.valueOf(mDatePicker.getYear()) + "-" + String.valueOf(mDatePicker.getMonth() + 1) + "-" + String.valueOf(mDatePicker.getDayOfMonth());
                    // The owner's view is written directly, so the owner's birthday TextView must
                    // already be set up when Finish is tapped.
                    mActivity.mTvBirthday.setText(mStrDate);
                    dismiss();
                } else {
                    Toast.makeText(mActivity, "hehhe", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void onCancel() {
        dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The parent view's Context is cast to Activity, so the parent must belong to an Activity.
        // The keyboard is hidden before the popup appears so it does not cover the popup.
        CommonUtils.hideSoftInput((Activity)parent.getContext());
        super.showAtLocation(parent, gravity, x, y);
    }
}
