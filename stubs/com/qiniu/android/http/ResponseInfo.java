// Stand-in for the Qiniu upload SDK (com.qiniu.android.http.ResponseInfo): how an upload went;
// statusCode -1 when no answer came (file unreadable, server unreachable).
package com.qiniu.android.http;

public class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
