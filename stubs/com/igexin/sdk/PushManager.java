// Stand-in for Getui push (com.igexin.sdk.PushManager). Nothing is sent anywhere and no push
// arrives. Pushes reach the app's PushReceiver as broadcasts (see README).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager sInstance = new PushManager();

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
        // nothing to set up
    }
}
