/*
 * Holds one static helper that renders a Date as a yyyy-MM-dd string; it cannot be instantiated.
 */
package com.nd.cosbox.sign.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TaskPubFunction {

	@SuppressWarnings("unused")
	private static final String TAG = "TaskPubFunction";

	private TaskPubFunction() {

	}

	public static String DateFormat(Date date) {
		// A new formatter is built on each call, so calls never share a SimpleDateFormat.
		SimpleDateFormat dateSDF = new SimpleDateFormat("yyyy-MM-dd");
		return dateSDF.format(date);
	}
}
