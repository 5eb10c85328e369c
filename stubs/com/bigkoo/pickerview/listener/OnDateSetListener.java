/*
 * Stand-in for pickerview's listener (com.bigkoo.pickerview.listener.OnDateSetListener), written
 * from the app's calls: told the chosen time, in milliseconds, when TimePickerDialog is confirmed.
 */
package com.bigkoo.pickerview.listener;

import com.bigkoo.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
