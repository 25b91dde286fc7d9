/*
 * Runs a thread that blocks on the server socket, gives each accepted client its own session
 * thread and registers that session with the service. Closing the socket from another thread ends
 * the loop.
 */
package com.tallatix.android.ui.view.books.fileExplore.ftp;

import com.tallatix.android.ui.view.books.fileExplore.FTPServerService;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/** Accepts FTP control connections and starts a session for each. */
public class FtpListener extends Thread {
    private final ServerSocket listenSocket;
    private final FTPServerService service;

    public FtpListener(ServerSocket listenSocket, FTPServerService service) {
        super("ftp-listener");
        this.listenSocket = listenSocket;
        this.service = service;
    }

    public void stopListening() {
        try {
            // Closing makes the accept blocked in run throw, which is how the listener thread
            // exits.
            listenSocket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                Socket client = listenSocket.accept();
                FtpSession session = new FtpSession(client);
                // The session starts before it is registered, so it may already be serving
                // commands when the service learns of it.
                session.start();
                service.addSession(session);
            }
        } catch (IOException ignored) {
        }
    }
}
