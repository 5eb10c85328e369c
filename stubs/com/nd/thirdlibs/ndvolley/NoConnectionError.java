// Stand-in for the maker's repackaged Volley (com.nd.thirdlibs.ndvolley.NoConnectionError): the twin of
// com.android.volley.NoConnectionError, in the same place of the error hierarchy.
package com.nd.thirdlibs.ndvolley;

public class NoConnectionError extends NetworkError {

    NoConnectionError(com.android.volley.VolleyError error) {
        super(error);
    }
}
