// Stand-in for the maker's repackaged Volley (com.nd.thirdlibs.ndvolley.Request): the app's request
// classes extend this; each one is carried through the queue by a com.android.volley.Request that
// hands headers, body and parsing back to it. A Response.retry from parsing sends the request again
// over the queue's network as long as its retry policy allows, then delivers the error.
package com.nd.thirdlibs.ndvolley;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    final Carrier mCarrier;
    private final Response.ErrorListener mErrorListener;
    com.android.volley.Network mNetwork;

    protected Request(int method, String url, Response.ErrorListener listener) {
        mCarrier = new Carrier(method, url);
        mErrorListener = listener;
    }

    public void setShouldCache(boolean shouldCache) {
        mCarrier.setShouldCache(shouldCache);
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return mCarrier.defaultBodyContentType();
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    final class Carrier extends com.android.volley.Request<T> {

        Carrier(int method, String url) {
            super(method, url, null);
        }

        Request<T> owner() {
            return Request.this;
        }

        String defaultBodyContentType() {
            return super.getBodyContentType();
        }

        @Override
        public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
            try {
                return Request.this.getHeaders();
            } catch (AuthFailureError e) {
                throw new com.android.volley.AuthFailureError(e.getMessage(), e);
            }
        }

        @Override
        public byte[] getBody() throws com.android.volley.AuthFailureError {
            try {
                return Request.this.getBody();
            } catch (AuthFailureError e) {
                throw new com.android.volley.AuthFailureError(e.getMessage(), e);
            }
        }

        @Override
        public String getBodyContentType() {
            return Request.this.getBodyContentType();
        }

        @Override
        protected com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
            Response<T> parsed = Request.this.parseNetworkResponse(new NetworkResponse(response));
            while (parsed.retry) {
                try {
                    getRetryPolicy().retry(parsed.error);
                    parsed = Request.this.parseNetworkResponse(new NetworkResponse(mNetwork.performRequest(this)));
                } catch (com.android.volley.VolleyError e) {
                    return com.android.volley.Response.error(e);
                }
            }
            if (parsed.error != null) {
                return com.android.volley.Response.error(parsed.error);
            }
            return com.android.volley.Response.success(parsed.result, parsed.cacheEntry);
        }

        @Override
        protected void deliverResponse(T response) {
            Request.this.deliverResponse(response);
        }

        @Override
        public void deliverError(com.android.volley.VolleyError error) {
            if (mErrorListener != null) {
                mErrorListener.onErrorResponse(VolleyError.from(error));
            }
        }
    }
}
