/*
 * Part of the pickerview stand-in (com.bigkoo.pickerview), written for TimePickerView and
 * TimePickerDialog: a row of NumberPicker wheels for year, month, day, hour and minute, each
 * followed by its unit, reading and setting a Date.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class WheelTime {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final LinearLayout mView;
    private final Calendar mCalendar = Calendar.getInstance();
    private final int mMinuteStep;
    private NumberPicker mYear, mMonth, mDay, mHour, mMinute;
    private final List<TextView> mLabels = new ArrayList<TextView>();

    /**
     * @param minuteStep minutes offered in steps of this size (1 for every minute)
     */
    WheelTime(Context context, boolean withYear, boolean withTime, int minuteStep,
              String hourText, String minuteText) {
        mMinuteStep = minuteStep < 1 ? 1 : minuteStep;
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER);
        if (withYear) {
            mYear = addWheel(context, START_YEAR, END_YEAR, null, "年");
        }
        mMonth = addWheel(context, 1, 12, null, "月");
        mDay = addWheel(context, 1, 31, null, "日");
        if (withTime) {
            mHour = addWheel(context, 0, 23, null, hourText);
            String[] minutes = new String[(59 / mMinuteStep) + 1];
            for (int i = 0; i < minutes.length; i++) {
                minutes[i] = String.format("%02d", i * mMinuteStep);
            }
            mMinute = addWheel(context, 0, minutes.length - 1, minutes, minuteText);
        }
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        if (mYear != null) {
            mYear.setOnValueChangedListener(dayRange);
        }
        mMonth.setOnValueChangedListener(dayRange);
        setTime(new Date());
    }

    private NumberPicker addWheel(Context context, int min, int max, String[] values, String unit) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (values != null) {
            picker.setDisplayedValues(values);
        }
        mView.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        TextView label = new TextView(context);
        label.setText(unit);
        mView.addView(label);
        mLabels.add(label);
        return picker;
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYear != null ? mYear.getValue() : mCalendar.get(Calendar.YEAR), mMonth.getValue() - 1, 1);
        mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    LinearLayout getView() {
        return mView;
    }

    void setTime(Date date) {
        mCalendar.setTime(date);
        if (mYear != null) {
            mYear.setValue(mCalendar.get(Calendar.YEAR));
        }
        mMonth.setValue(mCalendar.get(Calendar.MONTH) + 1);
        updateDayRange();
        mDay.setValue(mCalendar.get(Calendar.DAY_OF_MONTH));
        if (mHour != null) {
            mHour.setValue(mCalendar.get(Calendar.HOUR_OF_DAY));
            mMinute.setValue(mCalendar.get(Calendar.MINUTE) / mMinuteStep);
        }
    }

    Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, mYear != null ? mYear.getValue() : mCalendar.get(Calendar.YEAR));
        c.set(Calendar.MONTH, mMonth.getValue() - 1);
        c.set(Calendar.DAY_OF_MONTH, mDay.getValue());
        if (mHour != null) {
            c.set(Calendar.HOUR_OF_DAY, mHour.getValue());
            c.set(Calendar.MINUTE, mMinute.getValue() * mMinuteStep);
        }
        return c.getTime();
    }

    void setCyclic(boolean cyclic) {
        for (NumberPicker picker : new NumberPicker[]{mYear, mMonth, mDay, mHour, mMinute}) {
            if (picker != null) {
                picker.setWrapSelectorWheel(cyclic);
            }
        }
    }

    /** Units take the normal colour; the wheels' own text takes the selected colour. */
    void setTextColors(int normalColor, int selectedColor) {
        for (TextView label : mLabels) {
            label.setTextColor(normalColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (NumberPicker picker : new NumberPicker[]{mYear, mMonth, mDay, mHour, mMinute}) {
                if (picker != null) {
                    picker.setTextColor(selectedColor);
                }
            }
        }
    }
}
