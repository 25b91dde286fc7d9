package com.tallatix.android.ui.view.books.fileExplore;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * A small HTTP server on the phone's Wi-Fi address: a computer's browser opens {@link #urlPath},
 * gets an upload form, and posts txt or epub files, which are saved to the books folder and
 * reported to the callback as {@link BookImportEvent.ImportResult}s.
 */
public class WifiService extends Service {
    public static final int PORT = 12345;
    public final String urlPath = ":" + PORT + "/";
    private final IBinder binder = new LocalBinder();
    private volatile ServerSocket serverSocket;
    private volatile CallBackInterface callback;
    private Thread serverThread;

    public class LocalBinder extends Binder {
        public WifiService getService() { return WifiService.this; }
    }

    @Override
    public IBinder onBind(Intent intent) {
        startServer();
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServerSocket s = serverSocket;
        serverSocket = null;
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
        }
    }

    public boolean isServerReady() { return serverSocket != null && !serverSocket.isClosed(); }

    public void setCallback(CallBackInterface callback) { this.callback = callback; }

    private synchronized void startServer() {
        if (isServerReady()) return;
        try {
            serverSocket = new ServerSocket(PORT);
        } catch (IOException e) {
            serverSocket = null;
            return;
        }
        serverThread = new Thread(() -> {
            while (isServerReady()) {
                try (Socket socket = serverSocket.accept()) {
                    socket.setSoTimeout(60000);
                    handle(socket.getInputStream(), socket.getOutputStream());
                } catch (IOException ignored) {
                }
            }
        }, "wifi-import");
        serverThread.start();
    }

    private void handle(InputStream in, OutputStream out) throws IOException {
        String requestLine = readLine(in);
        if (requestLine == null) return;
        int length = 0;
        String boundary = null;
        for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
            String lower = h.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
            int b = lower.indexOf("boundary=");
            if (lower.startsWith("content-type:") && b >= 0) boundary = h.substring(b + 9).trim().replace("\"", "");
        }
        String message = "";
        if (requestLine.startsWith("POST") && boundary != null && length > 0) {
            byte[] body = new byte[length];
            int read = 0;
            for (int n; read < length && (n = in.read(body, read, length - read)) > 0; ) read += n;
            message = saveUpload(body, read, boundary);
        }
        String page = "<html><head><meta charset=\"utf-8\"><title>WiFi传书</title></head><body><p>" + message
                + "</p><form method=\"post\" enctype=\"multipart/form-data\"><input type=\"file\" name=\"file\" accept=\".txt,.epub\"/>"
                + "<input type=\"submit\" value=\"上传\"/></form></body></html>";
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    /** Saves the first file part of a multipart body; answers the text shown to the uploader. */
    private String saveUpload(byte[] body, int length, String boundary) throws IOException {
        String head = new String(body, 0, Math.min(length, 2048), StandardCharsets.UTF_8);
        int fn = head.indexOf("filename=\"");
        int headerEnd = head.indexOf("\r\n\r\n");
        if (fn < 0 || headerEnd < 0) return "未选择文件";
        String name = new File(head.substring(fn + 10, head.indexOf('"', fn + 10)).replace('\\', '/')).getName();
        String lower = name.toLowerCase(Locale.ROOT);
        if (name.isEmpty() || !(lower.endsWith(".txt") || lower.endsWith(".epub"))) return "仅支持txt和epub文件";
        int start = head.substring(0, headerEnd).getBytes(StandardCharsets.UTF_8).length + 4;
        int end = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.US_ASCII), start, length);
        if (end < 0) end = length;
        notifyResult(name, BookImportEvent.Status.LOAD_START, null);
        File dir = new File(StoragePaths.getBooksDir());
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(body, start, end - start);
        } catch (IOException e) {
            notifyResult(name, BookImportEvent.Status.LOAD_FAILED, null);
            return "上传失败：" + name;
        }
        BookInfo book = BookShelfManager.parseBookFromFile(file);
        notifyResult(name, BookImportEvent.Status.LOAD_FINISH, book);
        return "上传完毕：" + name;
    }

    private void notifyResult(String name, BookImportEvent.Status status, BookInfo book) {
        CallBackInterface cb = callback;
        if (cb != null) cb.callBack(new BookImportEvent.ImportResult(name, status, book));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from, int to) {
        outer:
        for (int i = from; i <= to - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') buf.write(c);
        return c == -1 && buf.size() == 0 ? null : buf.toString("UTF-8");
    }
}
