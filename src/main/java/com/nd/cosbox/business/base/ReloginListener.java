/*
 * Single-method callback; implementers put their follow-up work in afterRelogin.
 */
package com.nd.cosbox.business.base;

public interface ReloginListener {
    public void afterRelogin();
}
