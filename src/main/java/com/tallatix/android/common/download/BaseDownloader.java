package com.tallatix.android.common.download;

/**
 * Base of a download that runs on its own thread: start, pause, resume and stop through the
 * running and paused flags that the run loop checks.
 */
public abstract class BaseDownloader implements Runnable {
    protected final String url;
    protected final String dirPath;
    protected final String fileName;
    protected volatile boolean running;
    protected volatile boolean paused;

    protected BaseDownloader(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath != null && !dirPath.endsWith("/") ? dirPath + "/" : dirPath;
        this.fileName = fileName;
    }

    /** Starts the run loop on a new thread. */
    public void start() {
        running = true;
        paused = false;
        Thread thread = new Thread(this, "download-" + fileName);
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        stopDownload();
    }

    public boolean isDownloading() {
        return running && !paused;
    }

    public abstract void resumeDownload();

    public abstract void pauseDownload();

    public abstract void stopDownload();
}
