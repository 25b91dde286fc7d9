package com.tallatix.android.testing;

import com.tallatix.android.standin.StandInServer;

import java.io.IOException;

/** The stand-in backend for the app's tests, started once per test run on the port that the app's address names. */
public final class Backend {
    private static StandInServer server;

    private Backend() {
    }

    public static synchronized StandInServer start() throws IOException {
        // Other builds on this machine may hold the port for a while: wait for it, bounded.
        for (int i = 0; server == null; i++) {
            try {
                server = StandInServer.start(8931);
            } catch (java.net.BindException e) {
                if (i >= 240) throw e;
                try { Thread.sleep(500); } catch (InterruptedException ie) { throw new IOException(ie); }
            }
        }
        return server;
    }
}
