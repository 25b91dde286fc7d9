/*
 * Pairs a download's task info with an optional callback and an integer id that
 * DownloadServiceManager uses to skip duplicate queue entries.
 */
package com.tallatix.android.common.download;

import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;

public class DownloadTask {

    private DownloadTaskInfo taskInfo;

    private DownloadCallback callback;

    private int taskId;

    public DownloadTask(DownloadTaskInfo taskInfo, DownloadCallback callback) {
        this.taskInfo = taskInfo;
        this.callback = callback;
        // The id is copied from the status once, at construction; later changes to the info, or
        // setTaskInfo, leave it unchanged.
        this.taskId = taskInfo.getStatus();
    }

    public DownloadTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(DownloadTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
