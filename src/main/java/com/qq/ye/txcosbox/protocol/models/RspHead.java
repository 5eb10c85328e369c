/*
 * Response head: ret is the return code, defaulting to -1, plus msg.
 */
package com.qq.ye.txcosbox.protocol.models;

import com.qq.ye.txcosbox.protocol.IProtocolStruct;

public class RspHead implements IProtocolStruct
{
    public int ret = -1; // 返回码
    public String msg;   // 返回信息
}
