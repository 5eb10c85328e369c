// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent). Nothing is sent anywhere: the
// events and the page sessions are kept here, in order.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public static final List<Event> events = new ArrayList<Event>();
    /** "onResume <class>" / "onPause <class>" */
    public static final List<String> sessions = new ArrayList<String>();

    public static class Event {
        public final String id;
        public final Map<String, String> attributes;

        Event(String id, Map<String, String> attributes) {
            this.id = id;
            this.attributes = attributes;
        }
    }

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(new Event(eventId, null));
    }

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> attributes) {
        events.add(new Event(eventId, attributes));
    }

    public static synchronized void onResume(Context context) {
        sessions.add("onResume " + context.getClass().getName());
    }

    public static synchronized void onPause(Context context) {
        sessions.add("onPause " + context.getClass().getName());
    }
}
