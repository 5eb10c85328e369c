// Stand-in for Getui push (com.igexin.sdk.PushManager). Nothing is sent anywhere and no push
// arrives: initialize is kept. Pushes reach the app's PushReceiver as broadcasts (see README).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager sInstance = new PushManager();

    public Context initializedWith;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
        initializedWith = context.getApplicationContext();
    }
}
