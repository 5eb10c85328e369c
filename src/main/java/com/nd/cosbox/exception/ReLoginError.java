/*
 * VolleyError subtype with no extra state; error handlers recognise the re-login case by its type.
 */
package com.nd.cosbox.exception;

import com.nd.thirdlibs.ndvolley.VolleyError;

/*
 * 需要重新登录时的错误
 */
public final class ReLoginError extends VolleyError {

	private static final long serialVersionUID = 5848090267474084372L;

	public ReLoginError() {
		super();
	}
	
}
