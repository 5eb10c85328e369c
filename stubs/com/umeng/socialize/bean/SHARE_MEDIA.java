// Stand-in for the Umeng share SDK (com.umeng.socialize.bean.SHARE_MEDIA): the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Five platforms only; the Umeng enum has many more, such as SMS and EMAIL.
     */
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
