// Stand-in for the old Umeng share SDK (com.umeng.socialize.controller.UMSocialService). No share
// platform can be reached from here: directShare answers the listener on the main thread with
// code 200 (success); openShare shows no board (the user's pick on the board has no stand-in).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {
    private static final int CODE_OK = 200;

    private final SocializeEntity mEntity;

    UMSocialService(String descriptor) {
        mEntity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void openShare(Activity activity, boolean forceAll) {
        // the share board has no stand-in
    }

    public void directShare(Activity activity, final SHARE_MEDIA platform,
            final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, CODE_OK, mEntity);
            }
        });
    }
}
