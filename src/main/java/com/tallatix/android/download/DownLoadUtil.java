package com.tallatix.android.download;

import com.liulishuo.filedownloader.FileDownloader;

/** State of the app's file download component. */
public class DownLoadUtil {
    /** Whether the download service is connected and can take tasks. */
    public static boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }
}
