/*
 * Takes the result of a logo download and writes the bytes into the file cache. On success or
 * error, it removes the cache entry from ImageCacheManager.
 */
package com.tallatix.android.ui.view;

import com.tallatix.android.common.download.cache.DownloadRequest;
import com.tallatix.android.common.download.cache.ImageCacheManager;
import com.tallatix.android.common.download.cache.ImageFileCache;

/** Splash: stores a downloaded logo so that a later start shows it. */
final class DownloadRequestCallback implements DownloadRequest.Callback {
    private final LoadingActivity activity;
    private final ImageFileCache cache;

    DownloadRequestCallback(LoadingActivity activity, ImageFileCache cache) {
        this.activity = activity;
        this.cache = cache;
    }

    @Override
    public void onResult(byte[] data) {
        try {
            // A failed save is only printed; the removal below still runs.
            cache.save(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageCacheManager.getInstance().remove(cache);
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        // The same removal as in onResult, so the entry is released on both paths.
        ImageCacheManager.getInstance().remove(cache);
    }
}
