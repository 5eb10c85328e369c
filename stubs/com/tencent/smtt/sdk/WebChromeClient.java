// Stand-in for the Tencent X5 web view (com.tencent.smtt.sdk.WebChromeClient): the browser
// callbacks, handed on from the platform web view by WebView.setWebChromeClient.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }
}
