/*
 * Callback contract: onFinish receives the response text, onError the failure.
 */
package com.nd.cosbox.utils;

/**
 * 网络请求回调监听器
 */
public interface HttpCallbackListener {
    void onFinish(String response);

    void onError(Exception e);
}
