// Stand-in for the maker's repackaged Volley (com.nd.thirdlibs.ndvolley.toolbox.HttpHeaderParser):
// hands on to com.android.volley.toolbox.HttpHeaderParser.
package com.nd.thirdlibs.ndvolley.toolbox;

import com.android.volley.Cache;
import com.nd.thirdlibs.ndvolley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

    public static String parseCharset(Map<String, String> headers) {
        return com.android.volley.toolbox.HttpHeaderParser.parseCharset(headers);
    }

    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        return com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response);
    }
}
