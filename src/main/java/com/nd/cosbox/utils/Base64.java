/*
 * Wraps android.util.Base64 with NO_WRAP so the text comes out as a single line.
 */
package com.nd.cosbox.utils;

/**
 * Base64编码（标准字母表，带填充，不换行）
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
