/*
 * Callback contract for a file download's start, progress, completion and error; onStart does
 * nothing unless overridden.
 */
package com.tallatix.android.common.download;

public interface DownloadListener {

    default void onStart(String fileName) {
    }

    void onProgress(String fileName, long progress, long total);

    void onComplete(String path);

    void onError(String id);
}
