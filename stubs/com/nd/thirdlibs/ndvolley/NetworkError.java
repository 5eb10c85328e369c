// Stand-in for the maker's repackaged Volley (com.nd.thirdlibs.ndvolley.NetworkError): the twin of
// com.android.volley.NetworkError, in the same place of the error hierarchy.
package com.nd.thirdlibs.ndvolley;

public class NetworkError extends VolleyError {

    NetworkError(com.android.volley.VolleyError error) {
        super(error);
    }
}
