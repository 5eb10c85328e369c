package com.nd.cosbox.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（无声调、无空格），其他字符不变
 */
public class HanziToPinyin {

    private static Transliterator sTransliterator;

    /**
     * "张三" gives "zhangsan", "Bob张" gives "Bobzhang".
     */
    public static synchronized String getPinYin(String input) {
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sTransliterator.transliterate(input).replace(" ", "");
    }
}
