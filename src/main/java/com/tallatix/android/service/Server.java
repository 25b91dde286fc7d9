/*
 * Polls the server for push messages on a background thread and re-arms itself through
 * AlarmManager, so each run schedules the next one. start either runs a check at once or sets an
 * alarm. onStartCommand reads the interval from the intent, asks for messages newer than the two
 * stored timestamps, stores new timestamps, shows any notifications, then schedules the next run
 * and stops. The interval travels in an intent extra, and a positive interval sent by the server
 * replaces it.
 */
package com.tallatix.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.PushInfoList;
import com.tallatix.android.model.UserInfo;

/** Asks the server for push messages, shows them as notifications and comes back after the interval. */
public class Server extends Service {
    /**
     * Extra key for the interval in ms, used by start and by the rescheduled intent alike.
     */
    private static final String EXTRA_INTERVAL = "interval";

    /** Starts a check after delay ms, then one every interval ms. */
    public static void start(Context context, int delay, long interval) {
        Intent intent = new Intent(context, Server.class).putExtra(EXTRA_INTERVAL, interval);
        // A delay of zero or less runs a check now: start(ctx, 0, 60000) starts the service at
        // once, while start(ctx, 5000, 60000) sets an alarm 5 s ahead.
        if (delay <= 0) {
            context.startService(intent);
        } else {
            schedule(context, intent, delay);
        }
    }

    private static void schedule(Context context, Intent intent, long delay) {
        // FLAG_UPDATE_CURRENT makes the reused pending intent (same service, request code 0) carry
        // the newest interval extra; FLAG_IMMUTABLE exists only from API 23, hence the version
        // check.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC counts in wall-clock time, which matches currentTimeMillis plus the delay.
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + delay, PendingIntent.getService(context, 0, intent, flags));
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // With no intent the interval falls back to one hour (3600 * 1000 = 3 600 000 ms).
        final long interval = intent == null ? 3600 * 1000L : intent.getLongExtra(EXTRA_INTERVAL, 3600 * 1000L);
        new Thread(() -> {
            long next = interval;
            try {
                UserInfo user = ApplicationData.instance.getUserManager().getUserInfo();
                // The time is read before the request is sent and is stored only once the call
                // returns.
                String now = AppUtils.getCurrentDateTime();
                PushInfoList list = new ServerApi().getPushInfoList(user == null ? "" : user.getUsername(),
                        PreferenceUtil.getString("pushPublicTime", ""), PreferenceUtil.getString("pushPrivateTime", ""));
                // Both timestamps are stored whenever the call returns without throwing, even if
                // the list is null.
                PreferenceUtil.putString("pushPublicTime", now);
                PreferenceUtil.putString("pushPrivateTime", now);
                if (list != null) {
                    // Only a positive server interval replaces the current one, and it is also
                    // saved under "pushTimeSpace".
                    if (list.getPushSpaceTime() > 0) {
                        next = list.getPushSpaceTime();
                        PreferenceUtil.putLong("pushTimeSpace", next);
                    }
                    ActivityDialogs.showPushNotifications(Server.this, list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs after the catch, so a failed check still books the next one after next ms.
            schedule(Server.this, new Intent(Server.this, Server.class).putExtra(EXTRA_INTERVAL, next), next);
            // stopSelf(startId) stops the service only if no newer start request has arrived.
            stopSelf(startId);
        }, "push-check").start();
        // Not restarted if killed; the alarm set above brings it back.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
