// Stand-in for the Umeng analytics SDK (not served by any registry): it records events, page
// sessions and errors in memory for the app and its tests, and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {
    public static final List<String> events = new CopyOnWriteArrayList<String>();
    public static final List<String> errors = new CopyOnWriteArrayList<String>();
    public static volatile int resumed;

    public static void onEvent(Context context, String eventId) {
        if (eventId != null) events.add(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (eventId != null) events.add(label == null ? eventId : eventId + ":" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        if (eventId != null) events.add(map == null ? eventId : eventId + ":" + map);
    }

    public static void reportError(Context context, String error) {
        errors.add(String.valueOf(error));
    }

    public static void reportError(Context context, Throwable e) {
        errors.add(String.valueOf(e));
    }

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }

    public static void onKillProcess(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
