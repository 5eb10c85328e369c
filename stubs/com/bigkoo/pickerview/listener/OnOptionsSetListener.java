/*
 * Stand-in for pickerview's listener (com.bigkoo.pickerview.listener.OnOptionsSetListener),
 * written from the app's calls: told the chosen entry when OptionsPickerDialog is confirmed.
 */
package com.bigkoo.pickerview.listener;

import com.bigkoo.pickerview.OptionsPickerDialog;

public interface OnOptionsSetListener {
    void onDateSet(OptionsPickerDialog optionsPickerView, String result);
}
