/*
 * Supplies a default error handler that logs the Volley error message and leaves onResponse to
 * subclasses.
 */
package com.nd.cosbox.business.deal;

import com.nd.cosbox.utils.LogUtils;
import com.nd.thirdlibs.ndvolley.VolleyError;

public abstract class BaseRequestHandler<T> implements RequestHandler<T> {

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.e(error.getMessage());
    }
}
