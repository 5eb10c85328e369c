/*
 * Declares a callback that takes a response, an action code and optional messages.
 */
package com.nd.cosbox.business.deal;

public interface Interceptor<T> {
	// 拦截器
	void intercept(T respone, int actionCode, String... msg);
}
