package com.tallatix.android.ui.view.books.fileExplore.ftp;

import android.os.Handler;
import android.os.Message;

/** Tells the screen watching the FTP server (if any) that its state changed. */
public class FtpNotifier {
    public static final int MSG_STATE_CHANGED = 1;
    private static Handler handler;

    public static synchronized void setHandler(Handler h) { handler = h; }

    public static synchronized void send(Message msg) {
        if (handler == null) return;
        handler.sendMessage(msg != null ? msg : Message.obtain(handler, MSG_STATE_CHANGED));
    }
}
