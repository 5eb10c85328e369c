// Stand-in for the Tencent X5 web view (com.tencent.smtt.sdk.CookieSyncManager): sync hands on to
// the platform's android.webkit.CookieManager.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.CookieManager;

public class CookieSyncManager {
    private static CookieSyncManager sInstance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CookieSyncManager();
        }
        return sInstance;
    }

    public static synchronized CookieSyncManager getInstance() {
        return sInstance;
    }

    public void sync() {
        CookieManager.getInstance().flush();
    }
}
