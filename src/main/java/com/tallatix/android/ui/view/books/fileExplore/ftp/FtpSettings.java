/*
 * Supplies the FTP server's fixed port and preferences file name, a log size limit read from the
 * service's stored preferences, and the folder that sessions serve as their root.
 */
package com.tallatix.android.ui.view.books.fileExplore.ftp;

import android.content.Context;

import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.ui.view.books.fileExplore.FTPServerService;

import java.io.File;

/** Settings of the FTP server for importing books. */
public class FtpSettings {
    public static final int DEFAULT_PORT = 2121;
    private static final int DEFAULT_LOG_LIMIT = 100;

    public static String getPrefsName() { return "ftp_server"; }

    public static int getPrefsMode() { return Context.MODE_PRIVATE; }

    public static int getDefaultLogLimit() { return DEFAULT_LOG_LIMIT; }

    public static int getLogLimit() {
        // Falls back to 100 when the service has no preferences object or no stored value.
        return FTPServerService.getPreferences() == null ? DEFAULT_LOG_LIMIT
                : FTPServerService.getPreferences().getInt("logLimit", DEFAULT_LOG_LIMIT);
    }

    /** The folder that FTP clients see as "/": the books folder. */
    public static File getRootDir() {
        File dir = new File(StoragePaths.getBooksDir());
        // Ensures the root exists before a session uses it; mkdirs returns false when the folder
        // is already there, and the result is ignored.
        dir.mkdirs();
        return dir;
    }
}
