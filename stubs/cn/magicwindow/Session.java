// Stand-in for MagicWindow (cn.magicwindow.Session): page statistics. Nothing is sent anywhere.
package cn.magicwindow;

import android.content.Context;

public class Session {
    public static void onResume(Context context) {
        // nothing is sent anywhere
    }

    public static void onPause(Context context) {
        // nothing is sent anywhere
    }
}
