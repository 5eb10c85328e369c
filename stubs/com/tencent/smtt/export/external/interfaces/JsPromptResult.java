// Stand-in for the Tencent X5 web view (com.tencent.smtt.export.external.interfaces.JsPromptResult):
// hands on to the platform's android.webkit.JsPromptResult.
package com.tencent.smtt.export.external.interfaces;

public class JsPromptResult {
    private final android.webkit.JsPromptResult mResult;

    public JsPromptResult(android.webkit.JsPromptResult result) {
        mResult = result;
    }

    public void confirm() {
        mResult.confirm();
    }
}
