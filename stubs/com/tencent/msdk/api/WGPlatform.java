// Stand-in for Tencent MSDK (com.tencent.msdk.api.WGPlatform). The QQ and WeChat apps can't be had:
// a WeChat share is kept in SHARED and answered on the main thread with success (flag 0) through
// the observer set with WGSetObserver; a QQ login answers that the QQ app is not installed; the QQ
// profile query answers with nobody. Answers go to the observer on the main thread.
package com.tencent.msdk.api;

import android.os.Handler;
import android.os.Looper;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;

import java.util.ArrayList;
import java.util.List;

public class WGPlatform {
    private static final int FLAG_SUCCESS = 0;
    private static final int FLAG_QQ_NOT_INSTALLED = 1001;

    /** every WeChat share handed over: scene, then title, text, url (null for a photo) */
    public static final List<String[]> SHARED = new ArrayList<String[]>();

    private static WGPlatformObserver sObserver;

    public static void WGSetObserver(WGPlatformObserver observer) {
        sObserver = observer;
    }

    /**
     * The platform is ignored, so a WeChat login also answers QQ-not-installed (1001), where MSDK
     * would go to the platform asked for.
     */
    public static void WGLogin(EPlatform platform) {
        final LoginRet ret = new LoginRet();
        ret.flag = FLAG_QQ_NOT_INSTALLED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sObserver != null) {
                    sObserver.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void WGLogout() {
        // nobody is logged in through MSDK here
    }

    public static void WGQueryQQMyInfo() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sObserver != null) {
                    sObserver.OnRelationNotify(new RelationRet());
                }
            }
        });
    }

    public static void WGSendToWeixinWithPhoto(eWechatScene scene, String mediaTagName, byte[] imgData, int imgDataLen) {
        // The image bytes and media tag are dropped, where MSDK hands them on to WeChat.
        share(new String[] {scene.name(), null, null, null});
    }

    public static void WGSendToWeixinWithUrl(eWechatScene scene, String title, String desc, String url,
            String mediaTagName, byte[] thumbImgData, int thumbImgDataLen, String messageExt) {
        // The thumbnail, media tag and message extension are dropped, where MSDK hands them on to
        // WeChat.
        share(new String[] {scene.name(), title, desc, url});
    }

    private static void share(String[] share) {
        SHARED.add(share);
        final ShareRet ret = new ShareRet();
        ret.flag = FLAG_SUCCESS;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sObserver != null) {
                    sObserver.OnShareNotify(ret);
                }
            }
        });
    }
}
