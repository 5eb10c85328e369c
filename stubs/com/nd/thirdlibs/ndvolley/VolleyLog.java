// Stand-in for the maker's repackaged Volley (com.nd.thirdlibs.ndvolley.VolleyLog): hands on to
// com.android.volley.VolleyLog.
package com.nd.thirdlibs.ndvolley;

public class VolleyLog {

    public static void wtf(String format, Object... args) {
        com.android.volley.VolleyLog.wtf(format, args);
    }
}
