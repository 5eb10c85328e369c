/*
 * Stand-in for pickerview's date picker type (com.bigkoo.pickerview.data.Type), written from the
 * app's calls: which fields TimePickerDialog shows.
 */
package com.bigkoo.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY, MONTH_DAY_HOUR_MIN
}
