/*
 * Fetches the bytes at one address on the app's shared executor and reports them to an optional
 * callback. A request comes from Factory.create, gets its callback, then is started; run turns the
 * address into an absolute one before fetching.
 */
package com.tallatix.android.common.download.cache;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.util.AppUtils;

/** Fetches one file in the background and hands its bytes to a callback. */
public class DownloadRequest implements Runnable {
    public interface Callback {
        void onResult(byte[] data);

        void onError(Exception e);
    }

    public static class Factory {
        private static final Factory INSTANCE = new Factory();

        public static Factory getInstance() {
            return INSTANCE;
        }

        public DownloadRequest create(String url) {
            return new DownloadRequest(url);
        }
    }

    private final String url;
    /**
     * Read on the executor's thread, so it must be set before start; with none set the result is
     * dropped.
     */
    private Callback callback;

    DownloadRequest(String url) {
        this.url = url;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        ApplicationData.instance.getExecutor().execute(this);
    }

    @Override
    public void run() {
        // Any Exception from the fetch or from onResult itself lands in onError, so a throwing
        // onResult leads to onError being called after it.
        try {
            byte[] data = new ServerApi().fetchBytes(AppUtils.toAbsoluteUrl(url));
            if (callback != null) callback.onResult(data);
        } catch (Exception e) {
            if (callback != null) callback.onError(e);
        }
    }
}
