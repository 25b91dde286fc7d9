/*
 * Asks the Android media scanner to index one file and optionally reports when it finishes. The
 * constructor opens the connection at once. The system then calls onMediaScannerConnected, which
 * scans the stored path and MIME type, and then onScanCompleted, which closes the connection
 * before notifying the callback.
 */
package com.tallatix.android.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 媒体库扫描
 */

public class MediaFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    /**
     * When a redirect is installed here and PatchProxy.proxy reports it supported, each overridden
     * method returns before running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private MediaScannerConnection connection;
    private String filePath;
    private String mimeType;
    private ScanCallback callback;

    /**
     * 媒体库扫描
     */
    public MediaFileScanner(Context context, String filePath, ScanCallback callback, String mimeType) {
        this.callback = callback;
        this.filePath = filePath;
        this.mimeType = mimeType;
        connection = new MediaScannerConnection(context, this);
        // Nothing is scanned yet; the path and MIME type are assigned before connecting because
        // the connected callback reads them.
        connection.connect();
    }

    public MediaFileScanner(Context context, String filePath, String mimeType) {
        this(context, filePath, null, mimeType);
    }

    @Override
    public void onMediaScannerConnected() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1139, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        connection.scanFile(filePath, mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (PatchProxy.proxy(new Object[]{path, uri}, this, changeQuickRedirect, false,
                1140, new Class[]{String.class, Uri.class}, Void.TYPE).isSupported) {
            return;
        }
        // The connection serves just this one scan, so it is closed before the optional callback
        // runs.
        connection.disconnect();
        if (null != callback) {
            callback.onComplete();
        }
    }

    public interface ScanCallback {
        void onComplete();
    }
}
