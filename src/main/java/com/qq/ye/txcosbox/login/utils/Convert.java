/*
 * Turns byte arrays from the sign-in SDK into strings, always decoding them as UTF-8 whatever the
 * platform's default charset is.
 */
package com.qq.ye.txcosbox.login.utils;

import java.nio.charset.StandardCharsets;

/**
 * 登录SDK返回的字节数据转换
 */
public class Convert {

    /**
     * The sign-in SDK hands nickname and face address over as UTF-8 bytes.
     */
    public static String bytesToStr(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
