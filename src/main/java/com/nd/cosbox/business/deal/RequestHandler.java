/*
 * Joins the success and error listeners into one callback type, which the request classes take in
 * their constructors.
 */
package com.nd.cosbox.business.deal;

import com.nd.thirdlibs.ndvolley.Response;

public interface RequestHandler<T> extends Response.Listener<T>, Response.ErrorListener {

}
