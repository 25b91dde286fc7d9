/*
 * Serves one FTP client on its own thread. run reads command lines and splits each into an
 * upper-cased verb and a trimmed argument, and handle answers each with a reply. Every client path
 * goes through resolve, which keeps it inside the books folder. File data moves over a passive
 * socket that PASV opens and transfer uses up, so each LIST, RETR or STOR needs a PASV before it.
 */
package com.tallatix.android.ui.view.books.fileExplore.ftp;

import com.tallatix.android.ui.view.books.fileExplore.FTPServerService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** One FTP control connection: anonymous login, browsing and file transfer inside the books folder. */
public class FtpSession extends Thread {
    private final Socket control;
    private final File root = FtpSettings.getRootDir();
    private File cwd = root;
    private ServerSocket passive;
    private File renameFrom;
    private volatile boolean stopRequested;

    public FtpSession(Socket control) {
        super("ftp-session");
        this.control = control;
    }

    /**
     * The flag is read only between commands, and interrupt does not unblock a plain socket read,
     * so a session waiting in readLine keeps waiting until release closes its socket.
     */
    public void requestStop() {
        stopRequested = true;
        interrupt();
    }

    public void release() {
        close(passive);
        try {
            control.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
             Writer out = new OutputStreamWriter(control.getOutputStream(), StandardCharsets.UTF_8)) {
            reply(out, "220 Ready");
            // Ends on QUIT, on a stop request, or when the client closes and readLine returns
            // null.
            for (String line; !stopRequested && (line = in.readLine()) != null; ) {
                int sp = line.indexOf(' ');
                // Example: "stor My Book.epub" gives cmd STOR and arg "My Book.epub"; the argument
                // keeps its case and inner spaces.
                String cmd = (sp < 0 ? line : line.substring(0, sp)).toUpperCase();
                String arg = sp < 0 ? "" : line.substring(sp + 1).trim();
                if (!handle(cmd, arg, out)) break;
            }
        } catch (IOException ignored) {
        } finally {
            release();
        }
    }

    private boolean handle(String cmd, String arg, Writer out) throws IOException {
        switch (cmd) {
            case "USER": reply(out, "331 Any password"); break;
            case "PASS": reply(out, "230 Logged in"); break;
            case "SYST": reply(out, "215 UNIX Type: L8"); break;
            case "FEAT": reply(out, "211 No features"); break;
            case "OPTS": case "TYPE": case "MODE": case "STRU": case "NOOP": reply(out, "200 OK"); break;
            case "PWD": case "XPWD": reply(out, "257 \"" + path(cwd) + "\""); break;
            case "CWD": case "XCWD": case "CDUP": {
                // CDUP is CWD ".."; at the root, ".." resolves outside it, resolve returns null
                // and the reply is 550.
                File dir = resolve("CDUP".equals(cmd) ? ".." : arg);
                if (dir != null && dir.isDirectory()) {
                    cwd = dir;
                    reply(out, "250 OK");
                } else reply(out, "550 No such folder");
                break;
            }
            case "PASV": {
                close(passive);
                // Port 0 lets the system choose a free port, and binding to the control
                // connection's local address makes the client connect to the interface it already
                // reached.
                passive = new ServerSocket(0, 1, control.getLocalAddress());
                byte[] a = control.getLocalAddress().getAddress();
                int port = passive.getLocalPort();
                reply(out, "227 Entering Passive Mode (" + (a[0] & 255) + "," + (a[1] & 255) + "," + (a[2] & 255) + "," + (a[3] & 255)
                        + "," + (port >> 8) + "," + (port & 255) + ")");
                break;
            }
            case "LIST": case "NLST": {
                File[] files = cwd.listFiles();
                StringBuilder sb = new StringBuilder();
                if (files != null) for (File f : files) {
                    sb.append("NLST".equals(cmd) ? f.getName() : (f.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--") + " 1 ftp ftp "
                            + f.length() + " Jan 01 00:00 " + f.getName()).append("\r\n");
                }
                transfer(out, sb.toString().getBytes(StandardCharsets.UTF_8), null, null);
                break;
            }
            case "RETR": {
                File f = resolve(arg);
                if (f == null || !f.isFile()) reply(out, "550 No such file");
                else try (InputStream fis = new FileInputStream(f)) { transfer(out, null, fis, null); }
                break;
            }
            case "STOR": {
                File f = resolve(arg);
                if (f == null) reply(out, "550 Not allowed");
                else if (passive == null) reply(out, "425 Use PASV first");
                else {
                    try (OutputStream fos = new FileOutputStream(f)) { transfer(out, null, null, fos); }
                    // The service hears of the file only after try-with-resources has closed it,
                    // so the file is complete; a failed transfer throws and skips both calls.
                    FTPServerService.addLogMessage(0, "uploaded " + f.getName());
                    FTPServerService.onFileStored(f);
                }
                break;
            }
            case "DELE": { File f = resolve(arg); reply(out, f != null && f.isFile() && f.delete() ? "250 Deleted" : "550 Not deleted"); break; }
            case "MKD": case "XMKD": { File f = resolve(arg); reply(out, f != null && f.mkdirs() ? "257 Created" : "550 Not created"); break; }
            case "RMD": case "XRMD": { File f = resolve(arg); reply(out, f != null && !f.equals(root) && f.delete() ? "250 Removed" : "550 Not removed"); break; }
            case "SIZE": { File f = resolve(arg); reply(out, f != null && f.isFile() ? "213 " + f.length() : "550 No such file"); break; }
            case "RNFR": { renameFrom = resolve(arg); reply(out, renameFrom != null && renameFrom.exists() ? "350 Ready" : "550 No such file"); break; }
            case "RNTO": { File f = resolve(arg); reply(out, renameFrom != null && f != null && renameFrom.renameTo(f) ? "250 Renamed" : "550 Not renamed"); break; }
            case "QUIT": reply(out, "221 Bye"); return false;
            default: reply(out, "502 Not implemented");
        }
        return true;
    }

    /** Sends bytes or a file's content, or receives into a file, over the passive data connection. */
    private void transfer(Writer out, byte[] bytes, InputStream src, OutputStream dst) throws IOException {
        // dst is tested first and receives, then src sends, else bytes are sent.
        if (passive == null) {
            reply(out, "425 Use PASV first");
            return;
        }
        reply(out, "150 Opening data connection");
        try (Socket data = passive.accept()) {
            if (dst != null) copy(data.getInputStream(), dst);
            else if (src != null) copy(src, data.getOutputStream());
            else data.getOutputStream().write(bytes);
        } finally {
            // Closed and cleared even when the copy fails, so every transfer uses up its PASV.
            close(passive);
            passive = null;
        }
        reply(out, "226 Transfer complete");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        out.flush();
    }

    /** A path inside the root, or null for one outside it. */
    private File resolve(String arg) throws IOException {
        // A leading slash starts from the root, any other path from the current folder. Example:
        // root /data/books, cwd /data/books/a, arg "../../x" gives /data/x, which is outside, so
        // the result is null.
        File f = arg.startsWith("/") ? new File(root, arg.substring(1)) : new File(cwd, arg);
        f = f.getCanonicalFile();
        String r = root.getCanonicalPath();
        // The added separator stops a sibling such as /data/books2 from passing as inside
        // /data/books.
        return f.getPath().equals(r) || f.getPath().startsWith(r + File.separator) ? f : null;
    }

    private String path(File dir) throws IOException {
        // Cuts the root's canonical path off the folder's: /data/books/sci under root /data/books
        // gives /sci, and the root itself leaves nothing, which is shown as /.
        String p = dir.getCanonicalPath().substring(root.getCanonicalPath().length());
        return p.isEmpty() ? "/" : p;
    }

    private static void reply(Writer out, String line) throws IOException {
        out.write(line + "\r\n");
        out.flush();
    }

    private static void close(ServerSocket s) {
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
        }
    }

}
