// Stand-in for Umeng push (com.umeng.message.PushAgent). Nothing is sent anywhere: enable and
// onAppStart are kept; with no push server there is no registration, so the callback is kept and
// never answered.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;

    public IUmengRegisterCallback registerCallback;
    public boolean enabled;
    public int appStarts;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void enable(IUmengRegisterCallback callback) {
        enabled = true;
        registerCallback = callback;
    }

    public void onAppStart() {
        appStarts++;
    }
}
