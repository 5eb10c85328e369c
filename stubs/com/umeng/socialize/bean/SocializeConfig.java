// Stand-in for the old Umeng share SDK (com.umeng.socialize.bean.SocializeConfig): keeps the
// platforms the share board offers. No sign-in (SSO) handler is ever set up through it, so
// getSsoHandler finds none.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    private static final SocializeConfig sConfig = new SocializeConfig();

    private final List<SHARE_MEDIA> mPlatforms = new ArrayList<SHARE_MEDIA>();

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
        mPlatforms.clear();
        mPlatforms.addAll(Arrays.asList(platforms));
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return new ArrayList<SHARE_MEDIA>(mPlatforms);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
