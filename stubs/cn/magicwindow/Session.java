// Stand-in for MagicWindow (cn.magicwindow.Session): page statistics. Nothing is sent anywhere: the
// calls are kept in order as "onResume <class>" / "onPause <class>".
package cn.magicwindow;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Session {
    public static final List<String> sessions = new ArrayList<String>();

    public static synchronized void onResume(Context context) {
        sessions.add("onResume " + context.getClass().getName());
    }

    public static synchronized void onPause(Context context) {
        sessions.add("onPause " + context.getClass().getName());
    }
}
