/*
 * Lets sender threads park on this object's monitor until another thread wakes all the waiters at
 * once.
 */
package com.nd.cosbox.chat.service;

import com.nd.cosbox.utils.LogUtils;

public class UserSignal {

	public synchronized void waitForNotify() throws InterruptedException {
		LogUtils.v("IM", "UserSignal waitForNotify");
		super.wait();
	}

	public synchronized void notifyTheWait() {
		LogUtils.v("IM", "UserSignal notifyTheWait");
		super.notifyAll();
	}

}
