// Stand-in for the maker's repackaged Volley (com.nd.thirdlibs.ndvolley.AuthFailureError): the twin of
// com.android.volley.AuthFailureError, in the same place of the error hierarchy.
package com.nd.thirdlibs.ndvolley;

public class AuthFailureError extends VolleyError {

    AuthFailureError(com.android.volley.VolleyError error) {
        super(error);
    }
}
