// Stand-in for the maker's repackaged Volley (com.nd.thirdlibs.ndvolley.Response), with its
// addition retry(AuthFailureError): the parse failed for want of authorisation, so the request is to
// be sent again (see Request.Carrier) instead of failing at once.
package com.nd.thirdlibs.ndvolley;

import com.android.volley.Cache;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    final T result;
    final Cache.Entry cacheEntry;
    final VolleyError error;
    final boolean retry;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error, boolean retry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
        this.retry = retry;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null, false);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error, false);
    }

    public static <T> Response<T> retry(AuthFailureError error) {
        return new Response<T>(null, null, error, true);
    }
}
