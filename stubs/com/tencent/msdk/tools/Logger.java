// Stand-in for Tencent MSDK (com.tencent.msdk.tools.Logger): hands on to android.util.Log.
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {
    private static final String TAG = "MSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
