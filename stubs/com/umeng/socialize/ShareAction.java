// Stand-in for the Umeng share SDK (com.umeng.socialize.ShareAction). No share platform can be
// reached from here: share() keeps the share in SHARED and answers the caller's listener on the
// main thread with success for the platform asked.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    /** every share handed over, in order */
    public static final List<ShareAction> SHARED = new ArrayList<ShareAction>();

    public final Activity activity;
    public SHARE_MEDIA platform;
    public ShareContent content;
    public String text;
    public UMImage media;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction setShareContent(ShareContent content) {
        this.content = content;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    /**
     * onError and onCancel are never called here, unlike the Umeng SDK, which calls them when a
     * share fails or the user backs out.
     */
    public void share() {
        SHARED.add(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onResult(platform);
                }
            }
        });
    }
}
