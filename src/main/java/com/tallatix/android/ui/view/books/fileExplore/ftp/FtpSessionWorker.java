package com.tallatix.android.ui.view.books.fileExplore.ftp;

/** Runs one task on its own thread until stopped. */
public class FtpSessionWorker {
    private final Thread thread;

    public FtpSessionWorker(Runnable task) {
        thread = new Thread(task, "ftp-worker");
        thread.start();
    }

    public void stop() { thread.interrupt(); }
}
