// Stand-in for the old Umeng share SDK (com.umeng.socialize.sso.UMSsoHandler): a platform sign-in
// that takes an activity result.
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {
    void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
