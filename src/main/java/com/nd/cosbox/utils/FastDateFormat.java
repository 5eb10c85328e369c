package com.nd.cosbox.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Immutable date format that can be shared between threads: every format call uses its own
 * SimpleDateFormat. A null time zone or locale means the device default.
 */
public class FastDateFormat {

    private final String mPattern;
    private final TimeZone mTimeZone;
    private final Locale mLocale;

    private FastDateFormat(String pattern, TimeZone timeZone, Locale locale) {
        mPattern = pattern;
        mTimeZone = timeZone;
        mLocale = locale;
    }

    public static FastDateFormat getInstance(String pattern, TimeZone timeZone, Locale locale) {
        return new FastDateFormat(pattern, timeZone == null ? TimeZone.getDefault() : timeZone,
                locale == null ? Locale.getDefault() : locale);
    }

    public String format(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat(mPattern, mLocale);
        sdf.setTimeZone(mTimeZone);
        return sdf.format(new Date(millis));
    }
}
