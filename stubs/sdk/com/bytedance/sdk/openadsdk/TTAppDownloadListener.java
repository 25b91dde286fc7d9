// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): app download progress callbacks.
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long current, long total, String fileName, String appName);

    void onDownloadPaused(long current, long total, String fileName, String appName);

    void onDownloadFailed(long current, long total, String fileName, String appName);

    void onDownloadFinished(long total, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
