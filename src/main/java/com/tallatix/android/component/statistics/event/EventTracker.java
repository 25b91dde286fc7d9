package com.tallatix.android.component.statistics.event;

import android.text.TextUtils;

import com.tallatix.android.common.application.ApplicationData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's one event tracker: each event id goes to the analytics SDK and into a short history.
 * Reached both statically and through INSTANCE.
 */
public class EventTracker {
    public static final EventTracker INSTANCE = new EventTracker();
    private static final int HISTORY = 200;
    private static final List<String> recent = Collections.synchronizedList(new ArrayList<String>());
    private static volatile boolean enabled = true, debug;

    /** debug: also log each event; enabled: record events at all. */
    public static void init(boolean debugMode, boolean enable) {
        debug = debugMode;
        enabled = enable;
    }

    /** Records the event; an empty id is dropped. immediate is kept for callers that flush at once (the stand-in SDK keeps everything at once). */
    public static void onEvent(String eventId, boolean immediate) {
        if (!enabled || TextUtils.isEmpty(eventId)) return;
        MobclickAgent.onEvent(ApplicationData.appContext != null ? ApplicationData.appContext : ApplicationData.instance, eventId);
        synchronized (recent) {
            recent.add(eventId);
            if (recent.size() > HISTORY) recent.remove(0);
        }
        if (debug) android.util.Log.d("EventTracker", eventId);
    }

    public static void onEvent(String eventId) { onEvent(eventId, false); }

    public static void trackEvent(String eventId) { onEvent(eventId, false); }

    public static void trackEvent(String eventId, boolean immediate) { onEvent(eventId, immediate); }

    public static void track(String eventId) { onEvent(eventId, false); }

    public static void track(String eventId, boolean immediate) { onEvent(eventId, immediate); }

    public static void trackClick(String eventId) { onEvent(eventId, false); }

    public static void trackBehavior(String eventId) { onEvent(eventId, false); }

    public static void onCountEvent(String eventId) { onEvent(eventId, false); }

    /** The id is format filled with args, e.g. ("category_%s", "12") gives "category_12". */
    public static void onEventFormat(String format, Object... args) { onEvent(String.format(format, args), false); }

    public static void trackEventFormat(String format, Object... args) { onEventFormat(format, args); }

    /** The latest events, oldest first. */
    public static List<String> recentEvents() {
        synchronized (recent) {
            return new ArrayList<>(recent);
        }
    }
}
