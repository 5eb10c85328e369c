/*
 * Writes a protocol struct as JSON body text through the shared GsonHelper instance.
 */
package com.qq.ye.txcosbox.protocol;

/**
 * 协议数据结构转为请求的JSON正文
 */
public class UtilityJson {

    public static String toJson(IProtocolStruct struct) {
        return GsonHelper.mCustomGson.toJson(struct);
    }
}
