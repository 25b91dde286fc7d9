package com.tallatix.android.common.communication.retrofit;

/**
 * Callbacks of a RetrofitLoadHelper download. With a DownloadNotification, progress, success,
 * failure and pauses show in it; subclasses add their own handling and call super.
 */
public class DownloadCallbackAdapter {
    protected DownloadNotification notification;

    public DownloadCallbackAdapter() {
    }

    public DownloadCallbackAdapter(DownloadNotification notification) {
        this.notification = notification;
    }

    public DownloadNotification getNotification() { return notification; }

    public void onStart(DownloadTaskInfo task) {
        if (notification != null) notification.showDownloading();
    }

    public void onRetry(DownloadTaskInfo task) {
        onStart(task);
    }

    public void onProgress(DownloadTaskInfo task, long currentSize, long totalSize, boolean done) {
        if (notification != null && totalSize > 0) notification.updateProgress(currentSize, totalSize);
    }

    /** Called by the helper when the file is saved (or was already there): success, then finish. */
    public void onComplete(DownloadTaskInfo task, byte[] buffer) {
        task.setCompleted(true);
        onSuccess(task, buffer);
        onFinish(task);
    }

    public void onSuccess(DownloadTaskInfo task, byte[] buffer) {
        if (notification != null) notification.release();
    }

    public void onError(DownloadTaskInfo task, Throwable e) {
        if (notification != null) notification.showErrorNotification();
        onFinish(task);
    }

    public void onPause(DownloadTaskInfo task) {
    }

    public void onCancel(DownloadTaskInfo task) {
        onPause(task);
    }

    public void onAlreadyDownloading(DownloadTaskInfo task) {
    }

    public void onNetworkInterrupted(DownloadTaskInfo task) {
        onPause(task);
    }

    public void onFinish(DownloadTaskInfo task) {
    }
}
