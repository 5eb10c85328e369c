// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent). Nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        // nothing is sent anywhere
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        // nothing is sent anywhere
    }

    public static void onResume(Context context) {
        // nothing is sent anywhere
    }

    public static void onPause(Context context) {
        // nothing is sent anywhere
    }
}
