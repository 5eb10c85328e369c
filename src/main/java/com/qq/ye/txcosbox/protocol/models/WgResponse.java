/*
 * Holds the head that decides success and the body that ProtocolRequest parses separately.
 */
package com.qq.ye.txcosbox.protocol.models;

import com.qq.ye.txcosbox.protocol.IProtocolStruct;

// 协议回复的外层结构，body为待解析的json字符串
public class WgResponse implements IProtocolStruct
{
    public RspHead rspHead;
    public String body;
}
