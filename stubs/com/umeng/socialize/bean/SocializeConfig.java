// Stand-in for the old Umeng share SDK (com.umeng.socialize.bean.SocializeConfig). The share board
// has no stand-in, so the platforms it would offer are not kept. No sign-in (SSO) handler is ever
// set up through it, so getSsoHandler finds none.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private static final SocializeConfig sConfig = new SocializeConfig();

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
        // the share board has no stand-in
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
