package com.tallatix.android.testing;

import com.tallatix.android.standin.StandInServer;

import java.io.IOException;

/** The stand-in backend for the app's tests, started once per test run on the port that the app's address names. */
public final class Backend {
    private static StandInServer server;

    private Backend() {
    }

    public static synchronized StandInServer start() throws IOException {
        if (server == null) {
            server = StandInServer.start(8931);
        }
        return server;
    }
}
