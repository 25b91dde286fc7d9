// Stand-in for the Umeng analytics SDK's channel setting (not served by any registry): keeps the channel in memory.
package com.umeng.analytics;

public class AnalyticsConfig {
    private static volatile String channel;

    public static void setChannel(String name) {
        channel = name;
    }

    public static String getChannel() {
        return channel;
    }
}
