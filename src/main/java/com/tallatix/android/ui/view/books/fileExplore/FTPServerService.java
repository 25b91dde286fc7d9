/*
 * Runs an FTP server on its own thread for the book import screen and reports uploaded books back
 * to it. Binding calls onStart, which starts run on serverThread unless one is still alive. run
 * reads the port from shared preferences and binds a ServerSocket, trying up to ten ports upward.
 * It then publishes urlPath, takes the Wi-Fi and wake locks, signals FtpNotifier, and checks once
 * a second that an FtpListener is serving the socket until stopRequested is set. onDestroy sets
 * that flag, interrupts and joins the thread, closes the socket and releases the locks. Port,
 * thread, locks, log and callback live in static fields shared by all instances, and onFileStored
 * passes each stored txt or epub file to the callback.
 */
package com.tallatix.android.ui.view.books.fileExplore;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;
import com.tallatix.android.ui.view.books.fileExplore.ftp.AppContext;
import com.tallatix.android.ui.view.books.fileExplore.ftp.FtpListener;
import com.tallatix.android.ui.view.books.fileExplore.ftp.FtpNotifier;
import com.tallatix.android.ui.view.books.fileExplore.ftp.FtpSession;
import com.tallatix.android.ui.view.books.fileExplore.ftp.FtpSessionWorker;
import com.tallatix.android.ui.view.books.fileExplore.ftp.FtpSettings;
import com.tallatix.android.ui.view.books.fileExplore.ftp.NetUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FTPServerService extends Service implements Runnable {
    public static final String WAKE_LOCK_TAG = "SwiFTP";
    public static final int MAX_SESSIONS = 5;
    public final static int DEFAULT_PORT = 21;
    /**
     * Each method first offers its call to PatchProxy through this field, and a supported result
     * replaces the body below. Static methods pass null as the receiver.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    protected static List<String> localAddresses = new ArrayList<String>();
    public static final int TIMEOUT_MS = 1000;
    protected static boolean serverEnabled;
    /**
     * Static, so a live thread is seen across service instances. onStart and onDestroy use it to
     * keep a second server from starting.
     */
    protected static Thread serverThread = null;
    protected static WifiManager.WifiLock wifiLock = null;
    protected static List<String> logMessages = new ArrayList<String>();
    protected static int logLimit = FtpSettings.getDefaultLogLimit();
    protected static int portNum;
    protected static boolean wakeLockFull;
    protected static boolean secureMode;
    /**
     * Written by run on the server thread and read by isServerReady from the UI thread. A failed
     * bind leaves an unbound socket here, which isServerReady treats as not ready.
     */
    protected ServerSocket serverSocket;
    /**
     * Set by onDestroy and stopServer to end the loop in run. Reset by onStart and at the end of
     * run.
     */
    protected boolean stopRequested = false;
    private FtpListener listener = null;
    private FtpSessionWorker sessionWorker = null;
    /**
     * Guarded by synchronized(this) in addSession and closeSessions.
     */
    private List<FtpSession> sessions = new ArrayList<FtpSession>();
    private static SharedPreferences preferences = null;
    PowerManager.WakeLock wakeLock;
    private final IBinder binder = new LocalBinder();
    /**
     * Static and volatile, so onFileStored, which is static and may run on another thread, sees
     * the latest callback set by the import screen.
     */
    private static volatile CallBackInterface callback;
    /** The port and path that the import screen shows after the device's address. */
    public volatile String urlPath;

    /**
     * Gives bound clients in this process the service object itself, which the import screen casts
     * to.
     */
    public class LocalBinder extends Binder {
        public FTPServerService getService() { return FTPServerService.this; }
    }

    /**
     * True only after the bind in run has succeeded, and until the socket is closed.
     */
    public boolean isServerReady() { return serverSocket != null && serverSocket.isBound() && !serverSocket.isClosed(); }

    public void setCallback(CallBackInterface callback) { FTPServerService.callback = callback; }

    /** A txt or epub file that a client stored: reported to the import screen as a finished upload. */
    public static void onFileStored(File file) {
        // The field is read once, so a concurrent setCallback cannot change it between the null
        // check and the call.
        CallBackInterface cb = callback;
        // The extension check ignores case: Novel.EPUB qualifies and is reported under its
        // original name. Other files are not reported.
        String name = file.getName().toLowerCase();
        if (cb != null && (name.endsWith(".txt") || name.endsWith(".epub"))) {
            cb.callBack(new BookImportEvent.ImportResult(file.getName(), BookImportEvent.Status.LOAD_FINISH,
                    BookShelfManager.parseBookFromFile(file)));
        }
    }

    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5438, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Keeps a global context in AppContext for getLocalAddress and isWifiConnected, which
        // throw when it is missing.
        Context context = AppContext.getContext();
        if (context == null) {
            context = getApplicationContext();
            if (context != null) {
                AppContext.setContext(context);
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (PatchProxy.proxy(new Object[]{intent, new Integer(startId)}, this, changeQuickRedirect, false, 5439, new Class[]{Intent.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onStart(intent, startId);
        // Cleared so a thread started after an earlier stop keeps looping.
        stopRequested = false;
        // A new thread starts only after the previous one is gone. If a server thread is still
        // alive, this start is dropped without waiting.
        if (serverThread != null && serverThread.isAlive()) {
            return;
        }
        serverThread = new Thread(this);
        serverThread.start();
    }

    public static boolean isRunning() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5440, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (serverThread == null) {
            return false;
        } else {
            serverThread.isAlive();
            return true;
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5441, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The flag and the interrupt together cut short the one-second sleep in run, so the loop
        // sees the flag at once instead of at the next tick.
        stopRequested = true;
        if (serverThread == null) {
            return;
        } else {
            serverThread.interrupt();
        }
        try {
            // Wait at most 10 s. A thread still alive after that stays in serverThread, so the
            // next onStart is dropped while it lives.
            serverThread.join(10000);
        } catch (InterruptedException e) {
        }
        if (!serverThread.isAlive()) {
            serverThread = null;
        }
        // The socket is closed only after the join, once run has returned or the wait has run out.
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
        }
        // Signals FtpNotifier so a registered screen re-reads the server state.
        FtpNotifier.send((Message) null);
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
        stopForegroundService();
    }

    private boolean loadSettings() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5442, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        preferences = getSharedPreferences(FtpSettings.getPrefsName(), FtpSettings.getPrefsMode());
        // A stored 0 falls back to the default port.
        portNum = preferences.getInt("portNum", FtpSettings.DEFAULT_PORT);
        if (portNum == 0) {
            portNum = FtpSettings.DEFAULT_PORT;
        }
        serverEnabled = true;
        // False selects a partial wake lock; acquireWakeLock uses FULL_WAKE_LOCK only when this is
        // true.
        wakeLockFull = false;
        return true;
    }

    void openServerSocket() throws IOException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5443, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        serverSocket = new ServerSocket();
        // Address reuse lets the port be bound again right after an earlier socket on it was
        // closed.
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(portNum));
    }

    private void stopForegroundService() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5444, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        stopForeground(true);
    }

    /**
     * Any IOException, such as the port being taken, becomes false so run can try the next port.
     */
    private boolean tryBindSocket() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5445, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        try {
            openServerSocket();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5446, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        FtpNotifier.send((Message) null);
        if (!loadSettings()) {
            stopServer();
            return;
        }
        // Starting from 21, ports 21 through 30 are tried; if all ten fail, the server stops
        // without setting urlPath. If 21 and 22 are taken, 23 is bound and urlPath becomes 23/.
        if (serverEnabled) {
            int attempts = 0;
            do {
                attempts++;
                if (tryBindSocket()) {
                    break;
                }
                if (attempts >= 10) {
                    stopServer();
                    return;
                }
                portNum++;
            } while (true);
            urlPath = portNum + "/";
            acquireWifiLock();
        }
        acquireWakeLock();
        // Second signal, after the bind and urlPath are in place, so the screen can show the
        // address.
        FtpNotifier.send((Message) null);
        while (!stopRequested) {
            boolean eitherEnabled = serverEnabled;
            // Start the listener if necessary
            if (eitherEnabled) {
                // A listener whose thread has ended is joined and dropped, and a new one is
                // started on the same socket in the same pass. The check repeats every TIMEOUT_MS,
                // so a dead listener is replaced within about a second.
                if (listener != null) {
                    if (listener.isAlive() == false) {
                        try {
                            listener.join();
                        } catch (InterruptedException e) {
                        }
                        listener = null;
                    } else {
                        // Normal case. Listener is alive and well,
                        // and this service is happy to leave it running.
                    }
                }
                if (listener == null) {
                    if (serverEnabled) {
                        listener = new FtpListener(serverSocket, this);
                        listener.start();
                    }
                }
            }
            try {
                Thread.sleep(TIMEOUT_MS);
            } catch (InterruptedException e) {
            }
        }
        // Shutdown order: sessions first, then the listener, then the locks. onDestroy closes the
        // socket itself.
        closeSessions();
        if (sessionWorker != null) {
            sessionWorker.stop();
            sessionWorker = null;
        }
        if (listener != null) {
            listener.stopListening();
            listener = null;
        }
        // Reset so the flag does not linger into a later start.
        stopRequested = false;
        stopForegroundService();
        releaseWakeLock();
        releaseWifiLock();
    }

    private void closeSessions() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5447, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Uses the same lock as addSession, so the list is not changed while it is walked.
        synchronized (this) {
            for (FtpSession session : sessions) {
                if (session != null) {
                    session.requestStop();
                    session.release();
                }
            }
        }
    }

    private void stopServer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5448, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The flag is set first so the loop in run ends even though stopService does not destroy a
        // service the screen still holds bound.
        stopRequested = true;
        Context context = getApplicationContext();
        Intent intent = new Intent(context, FTPServerService.class);
        context.stopService(intent);
        releaseWifiLock();
        releaseWakeLock();
        stopForegroundService();
    }

    private void acquireWakeLock() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5449, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Created once and reused. It is not reference counted, so any number of acquire calls is
        // undone by one release.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            int wakeLockMode = PowerManager.PARTIAL_WAKE_LOCK;
            if (wakeLockFull) {
                wakeLockMode = PowerManager.FULL_WAKE_LOCK;
            }
            wakeLock = pm.newWakeLock(wakeLockMode, WAKE_LOCK_TAG);
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5450, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private void acquireWifiLock() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5451, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Follows the same scheme as the wake lock: one shared, non-counted Wi-Fi lock that keeps
        // Wi-Fi on while the server runs.
        if (wifiLock == null) {
            WifiManager wm = (WifiManager) ApplicationData.instance.getSystemService(Context.WIFI_SERVICE);
            wifiLock = wm.createWifiLock(WAKE_LOCK_TAG);
            wifiLock.setReferenceCounted(false);
        }
        wifiLock.acquire();
    }

    private void releaseWifiLock() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5452, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (wifiLock != null) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5453, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        stopServer();
    }

    /**
     * Returns the IP address of the current wifi connection, or null if wifi
     * is not connected or no address has been assigned.
     */
    public static InetAddress getLocalAddress() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5454, new Class[0], InetAddress.class);
        if (proxy.isSupported) {
            return (InetAddress) proxy.result;
        }
        Context context = AppContext.getContext();
        // Throws instead of returning null when AppContext is unset; onCreate sets it.
        if (context == null) {
            throw new NullPointerException("Global context is null");
        }
        WifiManager wm = (WifiManager) ApplicationData.instance.getSystemService(Context.WIFI_SERVICE);

        if (isWifiConnected()) {
            // 0 means no address is assigned
            int ip = wm.getConnectionInfo().getIpAddress();
            if (ip == 0) {
                return null;
            }
            return NetUtils.intToInetAddress(ip);
        }

        return null;
    }

    public static boolean isWifiConnected() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5455, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        Context context = AppContext.getContext();
        if (context == null) {
            throw new NullPointerException("Global context is null");
        }
        WifiManager wm = (WifiManager) ApplicationData.instance.getSystemService(Context.WIFI_SERVICE);

        // Enabled alone is not enough: the Wi-Fi network must also report connected.
        if (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            ConnectivityManager networkMgr =
                    (ConnectivityManager) ApplicationData.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            return networkMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        }
        return false;
    }

    public static List<String> getLocalAddresses() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5456, new Class[0], List.class);
        if (proxy.isSupported) {
            return (List<String>) proxy.result;
        }
        // Returns a copy, so callers do not see later changes to the static list.
        return new ArrayList<String>(localAddresses);
    }

    public static List<String> getLogMessages() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5457, new Class[0], List.class);
        if (proxy.isSupported) {
            return (List<String>) proxy.result;
        }
        return new ArrayList<String>(logMessages);
    }

    public static void addLogMessage(int priority, String message) {
        if (PatchProxy.proxy(new Object[]{new Integer(priority), message}, null, changeQuickRedirect, true, 5458, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The oldest messages are dropped from the front. With a limit of 3 and three messages
        // stored, a fourth add removes the first.
        logMessages.add(message);
        int logLimit = FtpSettings.getLogLimit();
        while (logMessages.size() > logLimit) {
            logMessages.remove(0);
        }
    }

    public static void notifyChanged() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5459, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        FtpNotifier.send((Message) null);
    }

    /**
     * Can differ from the stored preference after run has stepped past taken ports.
     */
    public static int getPortNum() {
        return portNum;
    }

    public static void setPortNum(int portNum) {
        FTPServerService.portNum = portNum;
    }

    /**
     * Adds a new FTP session after joining, releasing and removing the
     * sessions whose threads have already finished.
     */
    public void addSession(FtpSession session) {
        if (PatchProxy.proxy(new Object[]{session}, this, changeQuickRedirect, false, 5460, new Class[]{FtpSession.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (this) {
            // Finished sessions are gathered first and removed after the loop, because removing
            // from sessions while iterating it would throw ConcurrentModificationException.
            List<FtpSession> removedSessions = new ArrayList<FtpSession>();
            Iterator<FtpSession> iter = sessions.iterator();
            while (iter.hasNext()) {
                FtpSession other = iter.next();
                if (!other.isAlive()) {
                    try {
                        other.join();
                        removedSessions.add(other);
                        other.release();
                    } catch (InterruptedException e) {
                        // Couldn't join the session.
                        continue;
                    }
                }
            }
            for (FtpSession other : removedSessions) {
                sessions.remove(other);
            }
            sessions.add(session);
            return;
        }
    }

    /**
     * Null until loadSettings has run.
     */
    public static SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Every bind runs onStart. While a server thread is alive that call returns at once, so
     * rebinding reuses the running server.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // The import screen binds the service, which starts the server.
        onStart(intent, 0);
        return binder;
    }
}
