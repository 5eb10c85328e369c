// Stand-in for the maker's repackaged Volley (com.nd.thirdlibs.ndvolley.NetworkResponse): Volley's
// response (statusCode, data, headers) as handed to the app's parseNetworkResponse.
package com.nd.thirdlibs.ndvolley;

public class NetworkResponse extends com.android.volley.NetworkResponse {

    NetworkResponse(com.android.volley.NetworkResponse response) {
        super(response.statusCode, response.data, response.notModified, response.networkTimeMs, response.allHeaders);
    }
}
