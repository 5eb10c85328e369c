// Stand-in for Tencent MSDK (com.tencent.msdk.WeGame): the SDK's version, named in the web views'
// user agent.
package com.tencent.msdk;

public class WeGame {
    private static final WeGame sInstance = new WeGame();

    public static WeGame getInstance() {
        return sInstance;
    }

    public String getMSDKVersion() {
        // A fixed string; MSDK returns its own version.
        return "stand-in";
    }
}
