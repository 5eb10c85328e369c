/*
 * Stores the activity, link, title and image URL for a share, and exposes the Umeng SINA, WeChat
 * and WeChat-circle platform constants. configPlatforms runs the QQ/Qzone setup step and then the
 * WeChat step, in that order.
 */
package com.nd.cosbox.common;

import android.app.Activity;
import android.widget.ScrollView;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

/**
 * 各种分享对话框
 */
public class ShareUtil {
    private Activity mContext;
    private String url;
    private String mTitleName;
    /**
     * Public, unlike the other fields, so a caller can change the image after construction.
     */
    public String imageUrl;

    /**
     * These platform fields are static and not final, so reassigning one changes it for every
     * instance.
     */
    public static SHARE_MEDIA mSINAPlatform = SHARE_MEDIA.SINA;
    public static SHARE_MEDIA mWXPlatform = SHARE_MEDIA.WEIXIN;
    public static SHARE_MEDIA mWXCIRCLEPlatform = SHARE_MEDIA.WEIXIN_CIRCLE;

    public ShareUtil(Activity context, String url, String title, String imageUrl) {
        this.mContext = context;
        this.url = url;
        this.mTitleName = title;
        this.imageUrl = imageUrl;
    }

    public void configPlatforms() {

        addQQQZonePlatform();
        addWXPlatform();
    }

    private void addWXPlatform() {
    }

    private void addQQQZonePlatform() {
    }

    public static void showPopSharePic(Activity act, File imageFile, ScrollView rootView) {
    }

}
