/*
 * Checks the number, percentage, count and time text that the utilities produce, feeding each
 * helper known inputs and comparing its output with the exact string or value expected. The tests
 * share no state and can run in any order.
 */
package com.nd.cosbox.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** Numbers, shares and times as the screens show them. */
@RunWith(RobolectricTestRunner.class)
public class FormattingTest {

    @Test
    public void betSharesAndWinRates() {
        // 3 of 8 backers: 0.38, shown as 38%.
        assertEquals("38", CalUtils.subZeroAndDot(CalUtils.multiply(String.valueOf(CalUtils.div(3, 8, 2)), "100")));
        // 3 of 8 duels won, as User and Team show it.
        assertEquals("37.5", CalUtils.subZeroAndDot(CalUtils.multiply(CalUtils.div("3", "8", 4) + "", "100", 2)));
        // With scale 0, 300 / 4 = 75 comes back as a whole number.
        assertEquals(75, (int) CalUtils.div(300, 4, 0));
        // 0.12345 × 100 = 12.345, and the two-place result "12.35" shows that the last 5 rounds
        // up.
        assertEquals("12.35", CalUtils.multiply("0.12345", "100", 2));
        assertEquals("25%", CalUtils.percent("30", "120"));
        // A zero denominator yields "0%" rather than an exception.
        assertEquals("0%", CalUtils.percent("30", "0"));
    }

    @Test
    public void earningsAndWidthsDropTheFraction() {
        assertEquals(113, CalUtils.intMul(100, 1.13f));
        // 0.5 × 720 = 360, and intMul also accepts a double as its first factor.
        assertEquals(360, CalUtils.intMul(0.5, 720));
    }

    @Test
    public void countsAndClockFields() {
        // Below ten thousand the count is printed in full.
        assertEquals("9999", StringUtils.numberToString(9999));
        // 12345 becomes 1.2 in units of ten thousand, keeping one decimal place.
        assertEquals("1.2万", StringUtils.numberToString(12345L));
        // The Integer overload gives "2万" for an exact 20000, with no trailing ".0".
        assertEquals("2万", StringUtils.numberToString(Integer.valueOf(20000)));
        // Single digits are padded to two characters for clock fields.
        assertEquals("05", CalUtils.changeToString(5));
        assertEquals("1.5", StringUtils.subZeroAndDot("1.50"));
        // Only zeros after a decimal point are removed, so an integer such as "100" is left whole.
        assertEquals("100", StringUtils.subZeroAndDot("100"));
    }

    @Test
    public void dateFormatKeepsChineseText() {
        // Time 0 is midnight UTC, which is 08:00 in GMT+8. The literal Chinese text in the pattern
        // passes through unformatted.
        assertEquals("昨天08:00", FastDateFormat.getInstance("昨天HH:mm", TimeZone.getTimeZone("GMT+8"), null).format(0));
    }
}
