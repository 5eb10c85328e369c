package com.nd.cosbox.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 居民身份证号码校验（GB 11643-1999）
 */
public class IDCard {

    // Codes of the provinces, the first two digits.
    private static final Set<String> AREA_CODES = new HashSet<String>(Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
            "71", "81", "82", "91"));
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * True for an 18-character number (17 digits and a check digit or X) or an old 15-digit one
     * whose province is known, whose birth date is not in the future and, for 18 characters,
     * whose check digit matches. A birth date that is no calendar date, such as 19990231, throws
     * ParseException.
     */
    public static boolean IDCardValidate(String idCard) throws ParseException {
        String birth;
        if (idCard.length() == 18 && idCard.matches("[0-9]{17}[0-9Xx]")) {
            birth = idCard.substring(6, 14);
        } else if (idCard.length() == 15 && idCard.matches("[0-9]{15}")) {
            birth = "19" + idCard.substring(6, 12);
        } else {
            return false;
        }
        if (!AREA_CODES.contains(idCard.substring(0, 2))) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        Date birthday = format.parse(birth);
        if (birthday.after(new Date()) || birth.compareTo("19000101") < 0) {
            return false;
        }
        if (idCard.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
            }
            return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
        }
        return true;
    }
}
