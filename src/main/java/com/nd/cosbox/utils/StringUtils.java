package com.nd.cosbox.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
    private static final Pattern LETTERS = Pattern.compile("^[A-Za-z]+$");
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");
    // Mainland mobile numbers: 11 digits starting with 13 to 19.
    private static final Pattern TELEPHONE = Pattern.compile("^1[3-9][0-9]{9}$");
    // Everything but letters, digits and Chinese characters.
    private static final Pattern NOT_NAME_CHAR = Pattern.compile("[^a-zA-Z0-9\u4e00-\u9fa5]");

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Null, or text that is blank once trimmed.
     */
    public static boolean isNullEmpty(Object obj) {
        return obj == null || obj.toString().trim().length() == 0;
    }

    /**
     * Null, blank, or the text "null" that a missing value turns into when it is concatenated.
     */
    public static boolean isEmptyNull(String str) {
        return isNullEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * True when the text holds nothing to keep: null, blank or "null". SignInputActivity refuses
     * such a signature.
     */
    public static boolean isNotNull(String str) {
        return isEmptyNull(str);
    }

    /**
     * Empty, or a number equal to zero such as "0" or "0.00". Other text is not zero.
     */
    public static boolean isEmptyOrZero(String str) {
        if (isNullEmpty(str)) {
            return true;
        }
        try {
            return new BigDecimal(str.trim()).signum() == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True when the text contains at least one Chinese character.
     */
    public static boolean isChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /**
     * True when the text is made only of Latin letters.
     */
    public static boolean isLetter(String str) {
        return str != null && LETTERS.matcher(str).matches();
    }

    /**
     * True when the text is made only of the digits 0-9; "" and "-1" are not numeric.
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    public static boolean isTelephone(String str) {
        return str != null && TELEPHONE.matcher(str).matches();
    }

    /**
     * True when the text holds an emoji: a character outside the basic plane, or one of the
     * symbol and dingbat blocks that keyboards offer as emoji.
     */
    public static boolean containsEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            if (cp >= 0x10000 || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2B00 && cp <= 0x2BFF)
                    || cp == 0x200D || cp == 0xFE0F || cp == 0x20E3) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * Removes every character that is not a letter, a digit or a Chinese character.
     */
    public static String stringFilter(String str) {
        return NOT_NAME_CHAR.matcher(str).replaceAll("");
    }

    /**
     * Drops the zeros after the decimal point and then a bare point: "38.00" gives "38", "1.50"
     * gives "1.5". Text without a point is returned as it is.
     */
    public static String subZeroAndDot(String s) {
        if (s != null && s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /**
     * Counts shown under posts: below 10000 as they are, from 10000 on in units of 万 with one
     * decimal, so 12345 gives "1.2万" and 20000 gives "2万".
     */
    public static String numberToString(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        String wan = new BigDecimal(number).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_DOWN).toString();
        return subZeroAndDot(wan) + "万";
    }

    /**
     * Joins the items with the separator: ["a", "b"] and ',' give "a,b"; an empty list gives "".
     */
    public static String listToString(List<String> list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * Hex text, two digits a byte, to bytes: "e29da4" gives {0xe2, 0x9d, 0xa4}.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.length() == 0) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String getGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The SIM's subscriber id (IMSI). Without a SIM, or without the phone-state permission, it is
     * "".
     */
    public static String getSubscriberId(Context ctx) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getSubscriberId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return id == null ? "" : id;
    }
}
