/*
 * Decimal arithmetic helpers built on BigDecimal. Numbers arrive as strings, or as doubles and
 * floats converted through their printed form so that values like 0.1 stay exact. Division and
 * percent results are rounded half up to a given number of decimals, and the integer results drop
 * the fraction.
 */
package com.nd.cosbox.utils;

import java.math.BigDecimal;

/**
 * 精确的十进制运算，结果按四舍五入保留指定位数
 */
public class CalUtils {

    /**
     * Exact sum at the larger of the two scales: "1.5" plus "2.25" gives "3.75". A non-numeric
     * string throws NumberFormatException.
     */
    public static String add(String v1, String v2) {
        return new BigDecimal(v1).add(new BigDecimal(v2)).toString();
    }

    /**
     * The exact product as text, keeping the decimals of both factors: "0.38" x "100" gives
     * "38.00".
     */
    public static String multiply(String v1, String v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).toString();
    }

    /**
     * The product rounded half up to scale decimals: "0.12345" x "100" at scale 2 gives "12.35".
     */
    public static String multiply(String v1, String v2, int scale) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static double mul(double v1, double v2) {
        // Double.toString keeps the printed value, so 0.1 x 3 gives exactly 0.3 instead of
        // 0.30000000000000004.
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * The product with the fraction dropped: 0.5 x 720 gives 360.
     */
    public static int intMul(double v1, int v2) {
        // intValue drops the fraction toward zero, so 0.7 x 3 = 2.1 gives 2, and -0.7 x 3 gives
        // -2.
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(v2)).intValue();
    }

    /**
     * As above for a float factor, taken at its printed value so that 100 x 1.13f gives 113 and
     * not 112.
     */
    public static int intMul(int v1, float v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(Float.toString(v2))).intValue();
    }

    /**
     * v1 / v2 rounded half up to scale decimals: 3 / 8 at scale 2 gives 0.38. A zero divisor
     * throws ArithmeticException.
     */
    public static double div(int v1, int v2, int scale) {
        return new BigDecimal(v1).divide(new BigDecimal(v2), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double div(String v1, String v2, int scale) {
        // Same as the int version but parses both strings: "1" / "3" at scale 4 gives 0.3333.
        return new BigDecimal(v1).divide(new BigDecimal(v2), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double divs(double v1, double v2, int scale) {
        // Both doubles are taken at their printed value before dividing: 1.0 / 3.0 at scale 2
        // gives 0.33.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale,
                BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * v1 as a whole percentage of total, with a % sign: "30" of "120" gives "25%". An empty or
     * zero total gives "0%".
     */
    public static String percent(String v1, String total) {
        if (StringUtils.isEmptyOrZero(v1) || StringUtils.isEmptyOrZero(total)) {
            return "0%";
        }
        return new BigDecimal(v1).multiply(new BigDecimal(100))
                .divide(new BigDecimal(total), 0, BigDecimal.ROUND_HALF_UP).toString() + "%";
    }

    /**
     * Two digits at least, for clock fields: 5 gives "05", 12 gives "12".
     */
    public static String changeToString(int value) {
        // Negative values are left as they are, so -5 gives "-5" and not "0-5".
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    public static String changeToString(String value) {
        // Text that isn't an int throws NumberFormatException.
        return changeToString(Integer.parseInt(value));
    }

    public static String subZeroAndDot(String s) {
        return StringUtils.subZeroAndDot(s);
    }
}
