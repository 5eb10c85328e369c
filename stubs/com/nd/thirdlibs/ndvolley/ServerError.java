// Stand-in for the maker's repackaged Volley (com.nd.thirdlibs.ndvolley.ServerError): the twin of
// com.android.volley.ServerError, in the same place of the error hierarchy.
package com.nd.thirdlibs.ndvolley;

public class ServerError extends VolleyError {

    ServerError(com.android.volley.VolleyError error) {
        super(error);
    }
}
