// Stand-in for the Umeng share SDK (com.umeng.socialize.UMShareAPI). Shares here answer at once
// (see ShareAction), so no share ever waits for a platform app's activity result.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI sInstance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing waits for a result
    }
}
