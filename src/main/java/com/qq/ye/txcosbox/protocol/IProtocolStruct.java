package com.qq.ye.txcosbox.protocol;

/**
 * 对应协议数据
 */
public interface IProtocolStruct
{
}
