// Stand-in for the maker's repackaged Volley (com.nd.thirdlibs.ndvolley.TimeoutError): the twin of
// com.android.volley.TimeoutError, in the same place of the error hierarchy.
package com.nd.thirdlibs.ndvolley;

public class TimeoutError extends VolleyError {

    TimeoutError(com.android.volley.VolleyError error) {
        super(error);
    }
}
