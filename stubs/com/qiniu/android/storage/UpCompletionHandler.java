// Stand-in for the Qiniu upload SDK (com.qiniu.android.storage.UpCompletionHandler): the end of an
// upload, called on the main thread with the key, how it went and the server's JSON answer (null
// when the answer is no JSON object).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
