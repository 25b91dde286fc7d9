package com.tallatix.android.component.analytics.event;

import com.tallatix.android.component.statistics.event.EventTracker;

/** Search and reward screens' name for the app's event tracker. */
public class AnalyticsUtils {
    public static void onEvent(String eventId) {
        EventTracker.onEvent(eventId, false);
    }

    /** Events of the app's own statistics; recorded at once. */
    public static void onStatisticsEvent(String eventId) {
        EventTracker.onEvent(eventId, true);
    }
}
