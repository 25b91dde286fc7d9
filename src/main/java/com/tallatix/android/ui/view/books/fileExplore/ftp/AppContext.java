package com.tallatix.android.ui.view.books.fileExplore.ftp;

import android.content.Context;

/** The application context that the FTP server's static helpers use. */
public class AppContext {
    private static Context context;

    public static Context getContext() { return context; }

    public static void setContext(Context c) { context = c == null ? null : c.getApplicationContext(); }
}
