/*
 * Posts the device's ids and app version to the server on a single background thread, and records
 * in SharedPrefsHelper whether and when a post last succeeded. report queues one send unless one
 * is already pending, and reportIfNotUploaded and reportAfterInterval read those records to decide
 * whether to call report. The records are written only after a 2xx answer, so a failed post is
 * tried again at the next check.
 */
package com.tallatix.android.component.device;

import com.tallatix.android.common.util.AppUtils2;
import com.tallatix.android.common.util.DeviceInfo;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.network.ApiClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** Sends the device's ids to the server (path ci/user/device/report), once or at most once an interval. */
public class DeviceIdReporter {
    public static final String PATH = "ci/user/device/report";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    public static final long INTERVAL_MS = 24L * 60 * 60 * 1000;
    static final String KEY_REPORTED = "unique_user_is_reported";
    static final String KEY_LAST_TIME = "device_id_report_time";
    private static final DeviceIdReporter INSTANCE = new DeviceIdReporter();
    /**
     * One worker thread, so queued sends run one at a time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set before queuing and cleared in finally once send ends, even on failure. While it is set,
     * further report calls are dropped, not queued.
     */
    private volatile boolean running;

    public static DeviceIdReporter getInstance() {
        return INSTANCE;
    }

    /** Reports now, in the background. */
    public void report() {
        if (running) return;
        running = true;
        executor.execute(() -> {
            try {
                send();
            } finally {
                running = false;
            }
        });
    }

    /** Same as report(). */
    public void upload() {
        report();
    }

    /** Reports only while no report has got through yet. */
    public void reportIfNotUploaded() {
        if (!SharedPrefsHelper.INSTANCE.getBoolean(KEY_REPORTED, false)) report();
    }

    /** Reports when the last report that got through is older than INTERVAL_MS. */
    public void reportAfterInterval() {
        // With no stored time the default 0 makes the gap far larger than a day, so the first
        // check reports.
        if (System.currentTimeMillis() - SharedPrefsHelper.INSTANCE.getLong(KEY_LAST_TIME, 0L) >= INTERVAL_MS) report();
    }

    /** Posts the ids; true (and remembered) when the server answers 2xx. */
    boolean send() {
        try {
            // Missing ids are sent as empty fields instead of being left out.
            FormBody body = new FormBody.Builder()
                    .add("imei", nullToEmpty(DeviceInfo.getImei()))
                    .add("androidId", nullToEmpty(DeviceInfo.getAndroidId()))
                    .add("oaid", nullToEmpty(DeviceInfo.getOaid()))
                    .add("model", nullToEmpty(DeviceInfo.getModel()))
                    .add("manufacturer", nullToEmpty(DeviceInfo.getManufacturer()))
                    .add("version", nullToEmpty(AppUtils2.getVersionName()))
                    .build();
            Request request = new Request.Builder().url(ApiClient.getInstance().getBaseUrl() + PATH).post(body).build();
            // try-with-resources closes the response before the preferences are written.
            try (Response response = ApiClient.newClientBuilder(true).build().newCall(request).execute()) {
                // A non-2xx answer leaves both records unchanged, so reportIfNotUploaded and
                // reportAfterInterval will trigger again.
                if (!response.isSuccessful()) return false;
            }
            SharedPrefsHelper.INSTANCE.put(KEY_REPORTED, true);
            // The time of success, not of the request, starts the next interval.
            SharedPrefsHelper.INSTANCE.put(KEY_LAST_TIME, System.currentTimeMillis());
            return true;
        } catch (Exception e) {
            // Any exception while building, sending or storing ends as false.
            e.printStackTrace();
            return false;
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
