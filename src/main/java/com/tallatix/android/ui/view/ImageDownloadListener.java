/*
 * Starts the download request once the file cache reports that its entry was added, so the
 * download begins only after the entry exists.
 */
package com.tallatix.android.ui.view;

import android.app.Activity;

import com.tallatix.android.common.download.cache.DownloadRequest;
import com.tallatix.android.common.download.cache.ImageFileCache;

/** Splash: starts the logo's download once it is queued. */
final class ImageDownloadListener implements ImageFileCache.Listener {
    private final DownloadRequest task;

    ImageDownloadListener(LoadingActivity activity, DownloadRequest task, Activity context, ImageFileCache cache) {
        this.task = task;
    }

    @Override
    public void onAdded(ImageFileCache cache) {
        // The cache argument is not used; the request started is the one given at construction.
        task.start();
    }
}
