/*
 * Gives Interceptor an empty intercept, so subclasses override it only when they need it.
 */
package com.nd.cosbox.business.deal;

public abstract class BaseInterceptor<T> implements Interceptor<T> {

    @Override
    public void intercept(T respone, int followStatus, String... msg) {

    }

}
