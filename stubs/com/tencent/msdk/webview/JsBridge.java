// Stand-in for Tencent MSDK (com.tencent.msdk.webview.JsBridge): the bridge web pages use, through
// prompt(), to call MSDK functions. A message is for the bridge when it is a JSON object naming an
// "MsdkMethod"; such calls are accepted, none is carried out.
package com.tencent.msdk.webview;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    public static void Init(WebView webView, Activity activity) {
        // the bridge listens through the page's prompt(), which the activity hands on
    }

    public static boolean canResolved(String message) {
        try {
            return message != null && new JSONObject(message).has("MsdkMethod");
        } catch (JSONException e) {
            return false;
        }
    }

    public static void parseMessage(String message) {
        // no MSDK function is carried out
    }
}
