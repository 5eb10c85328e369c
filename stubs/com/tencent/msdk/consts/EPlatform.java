// Stand-in for Tencent MSDK (com.tencent.msdk.consts.EPlatform): the login platforms.
package com.tencent.msdk.consts;

public enum EPlatform {
    /**
     * Only ePlatform_QQ here; MSDK's EPlatform also has ePlatform_None and ePlatform_Weixin.
     */
    ePlatform_QQ
}
