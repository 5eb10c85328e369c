/*
 * Callback contract for a request: subclasses must handle success and failure, each given the
 * request, the parsed response and the response head, while the local-data and finish hooks
 * default to doing nothing.
 */
package com.qq.ye.txcosbox.protocol;

import com.qq.ye.txcosbox.protocol.models.RspHead;

import java.util.List;

/**
 * @param <T> : 协议数据类型
 * @param <P> : 解析后的对象类型
 */
public abstract class IRequestCallback<T, P>
{
    public abstract void onRequestSucceeded(IProtocolStruct request, P response, RspHead head);
    
    public abstract void onRequestFailed(IProtocolStruct request, P response, RspHead head);
    
    public void onLocalDataRequest(List<T> result)
    {
        return;
    }
    
    public void onLocalDataChange(List<T> result)
    {
        return;
    }
    
    public void onRequestFinished()
    {
        return;
    }
}
