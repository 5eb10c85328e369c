/*
 * Three distinct int codes for a locating state, so callers can compare them with ==.
 */
package com.nd.cosbox.business.model;

public class LocateState {
	public static final int LOCATING = 111;
	public static final int FAILED = 666;
	public static final int SUCCESS = 888;
}
