/*
 * Forwards events to EventTracker.onEvent through one shared instance; log and logEvent do exactly
 * the same.
 */
package com.tallatix.android.common.stat;

import com.tallatix.android.component.statistics.event.EventTracker;

/** Older screens' name for the event tracker. */
public class StatLogger {
    public static final StatLogger INSTANCE = new StatLogger();

    public void log(String eventId, boolean immediate) {
        EventTracker.onEvent(eventId, immediate);
    }

    public void logEvent(String eventId, boolean immediate) {
        EventTracker.onEvent(eventId, immediate);
    }
}
