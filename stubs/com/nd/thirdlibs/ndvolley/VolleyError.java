// Stand-in for the maker's repackaged Volley (com.nd.thirdlibs.ndvolley.VolleyError): the root of
// the errors the app's listeners receive. Volley's own errors are handed on as their twins here.
package com.nd.thirdlibs.ndvolley;

public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }

    VolleyError(Throwable cause) {
        super(cause);
    }

    VolleyError(com.android.volley.VolleyError error) {
        super(error.getMessage(), error);
    }

    static VolleyError from(com.android.volley.VolleyError error) {
        if (error instanceof VolleyError) {
            return (VolleyError) error;
        } else if (error instanceof com.android.volley.NoConnectionError) {
            return new NoConnectionError(error);
        } else if (error instanceof com.android.volley.NetworkError) {
            return new NetworkError(error);
        } else if (error instanceof com.android.volley.TimeoutError) {
            return new TimeoutError(error);
        } else if (error instanceof com.android.volley.ServerError) {
            return new ServerError(error);
        } else if (error instanceof com.android.volley.AuthFailureError) {
            return new AuthFailureError(error);
        }
        return new VolleyError(error);
    }
}
