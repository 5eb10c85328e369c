/*
 * Callback with two OnNotification overloads: gid with day, or gid with month and day.
 */
package com.nd.cosbox.sign.listener;

public interface FullAttendanceListener {
	public abstract void OnNotification(int gid, int day);

	public abstract void OnNotification(int gid, int month, int day);
}
