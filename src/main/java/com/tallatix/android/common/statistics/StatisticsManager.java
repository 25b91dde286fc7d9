/*
 * Passes each event unchanged to EventTracker.onEvent through one shared instance.
 */
package com.tallatix.android.common.statistics;

import com.tallatix.android.component.statistics.event.EventTracker;

/** Older screens' name for the event tracker. */
public class StatisticsManager {
    public static final StatisticsManager INSTANCE = new StatisticsManager();

    public void onEvent(String eventId, boolean immediate) {
        EventTracker.onEvent(eventId, immediate);
    }
}
