// Stand-in for the Tencent X5 web view (com.tencent.smtt.sdk.WebViewClient): the page callbacks,
// handed on from the platform web view by WebView.setWebViewClient.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
