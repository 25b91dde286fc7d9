/*
 * Shows the address a computer uses to upload books to this device over Wi-Fi, and gathers the
 * books it receives. onCreate binds FTPServerService and registers a receiver for Wi-Fi and
 * connectivity broadcasts. The service connection, that receiver and a handler given to
 * FtpNotifier all call updateWifiState, which reads the Wi-Fi state and the server's readiness and
 * switches the views between the address panel and the error panel. Once the server is ready,
 * updateWifiState installs a callback on the service that prepends each finished book to
 * importedBooks on the UI thread. Leaving through the back button or the back key hands that list
 * to BookShelfManager, and onDestroy detaches the handler, unbinds and unregisters.
 */
package com.tallatix.android.ui.view.books.fileExplore;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.ui.view.books.fileExplore.ftp.FtpNotifier;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that shows the address for importing books from a computer over Wi-Fi. It binds
 * FTPServerService, follows Wi-Fi state changes, and collects each finished upload so the books reach
 * the shelf when the user leaves.
 */
public class ComputerImportActivity extends BaseActivity {
    /**
     * Every method here first offers its call to PatchProxy through this field. When the result is
     * supported, that result is returned and the body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds books from finished uploads, newest first. It is created in onCreate, so both back
     * handlers rely on onCreate having run.
     */
    List<BookInfo> importedBooks;
    /**
     * Null until onServiceConnected runs, and updateWifiState changes nothing while it is null.
     */
    protected FTPServerService wifiService;
    private BroadcastReceiver wifiReceiver;
    private ImageView wifiStateIcon;
    private View wifiBookView;
    private TextView settingsText;//设置或连接wifi
    private LinearLayout divideLayout;
    private TextView wifiStateText;
    private TextView operateText;
    private TextView importStatusText;
    private TextView sendIpText;
    private TextView sendHintText;
    private View uploadLayout;
    private RelativeLayout topLayout;
    private TextView bookNameText;
    private boolean destroyed = false;
    /**
     * Created with the activity on the main thread, so hideUploadTask runs there and may touch
     * views.
     */
    Handler handler = new Handler();
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (PatchProxy.proxy(new Object[]{name, service}, this, changeQuickRedirect, false, 5432, new Class[]{ComponentName.class, IBinder.class}, Void.TYPE).isSupported) {
                return;
            }
            // The cast holds because the service runs in this process and hands out its
            // LocalBinder.
            wifiService = ((FTPServerService.LocalBinder) service).getService();
            // The server binds its port on its own thread and tells when it is ready.
            FtpNotifier.setHandler(new Handler(msg -> {
                // The message content is not read; every message only triggers a full refresh.
                updateWifiState();
                return true;
            }));
            // First refresh right after binding. An exception from it is printed instead of
            // escaping the connection callback.
            try {
                updateWifiState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5423, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Start Wifi service
        this.bindService(new Intent(this, FTPServerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        setContentView(R.layout.bookshelf_computer_layout);
        // WIFI_STATE_CHANGED is a sticky broadcast, so a first onReceive can follow right after
        // registering. It is delivered on the main thread after onCreate finishes, when the views
        // are already found.
        registerWifiReceiver();
        importedBooks = new ArrayList<BookInfo>();
        wifiBookView = findViewById(R.id.sv_wifi_book);
        settingsText = (TextView) findViewById(R.id.wifi_seting);
        wifiStateIcon = (ImageView) findViewById(R.id.bookshelf_wifi_state_iv);
        wifiStateText = (TextView) findViewById(R.id.bookshelf_wifi_state_tv);
        operateText = (TextView) findViewById(R.id.bookshelf_wifi_operate_tv);
        importStatusText = (TextView) findViewById(R.id.bookshelf_wifi_import_bookname_tv_2);
        divideLayout = (LinearLayout) findViewById(R.id.bookshelf_wifi_bottom_text_ll);
        sendIpText = (TextView) findViewById(R.id.bookshelf_wifi_send_ip_tv);
        sendHintText = (TextView) findViewById(R.id.bookshelf_wifi_send_hint_tv);
        uploadLayout = findViewById(R.id.upload_rl_show);
        topLayout = (RelativeLayout) findViewById(R.id.computer_top_layout);
        bookNameText = (TextView) findViewById(R.id.bookshelf_wifi_import_bookname_tv);
        settingsText.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5433, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Above API 10 the general settings screen opens; on API 10 and below, the
                // wireless settings screen opens.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                } else {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        });
    }

    @Override
    public void onClickBack(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5424, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only a non-empty list is handed to the shelf. The back key path in onKeyDown does the
        // same.
        if (importedBooks.size() > 0) {
            BookShelfManager.getInstance().addBooks(importedBooks);
        }
        finish();
        super.onClickBack(view);
    }

    /**
     * Listen for wifi changes
     */
    private void registerWifiReceiver() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5425, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both broadcast actions trigger the same full refresh, and the intent's extras are not
        // read.
        wifiReceiver = new BroadcastReceiver() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 5434, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                    return;
                }
                updateWifiState();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(wifiReceiver, filter);
    }

    private String ipToString(int ipAddr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(ipAddr)}, this, changeQuickRedirect, false, 5426, new Class[]{int.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (ipAddr == 0) {
            return null;
        }

        return ((ipAddr & 0xff) + "." + ((ipAddr >> 8) & 0xff) + "."
                + ((ipAddr >> 16) & 0xff) + "." + ((ipAddr >> 24) & 0xff) + ":");
    }

    /**
     * Hides the upload banner. Each finished upload reschedules it.
     */
    Runnable hideUploadTask = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5437, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            uploadLayout.setVisibility(View.INVISIBLE);
        }
    };

    // Update the wifi readiness state shown on this screen
    private void updateWifiState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5427, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        WifiManager wm = (WifiManager) ApplicationData.instance.getSystemService(Context.WIFI_SERVICE);
        boolean isWifiOn = isWifiConnected(wm);

        // With no service bound, the screen is left as it is. With Wi-Fi on but the socket not yet
        // bound, it is also left as it is until a later FtpNotifier message or broadcast calls
        // again.
        if (wifiService != null) {
            if (isWifiOn) {
                if (wifiService.isServerReady()) {
                    int ip = wm.getConnectionInfo().getIpAddress();
                    String ipString = ipToString(ip);
                    // A null here comes only from an address of 0.
                    if (ipString == null) {
                        showWifiError("无法获取网络地址");
                        return;
                    }

                    String server = "ftp://" + ipString + wifiService.urlPath;
                    sendHintText.setText(Html.fromHtml("选择要上传的文件，待上传完成后既自动导入我的书架中" + "<font color=\"#999999\">(支持txt和epub文件)</a>"));
                    sendIpText.setText(server);

                    wifiStateIcon.setImageResource(R.drawable.bookshelf_wifi_on);
                    wifiStateText.setTextColor(ContextCompat.getColor(this, R.color.comm_color));
                    wifiStateText.setText("WiFi已开启");
                    wifiBookView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    settingsText.setVisibility(View.INVISIBLE);
                    divideLayout.setVisibility(View.VISIBLE);
                    operateText.setVisibility(View.VISIBLE);
                    // The service keeps a single callback in a static field, so each refresh while
                    // the server is ready replaces the previous one with an equivalent one.
                    wifiService.setCallback(new CallBackInterface() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public Object callBack(final Object data) {
                            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 5435, new Class[]{Object.class}, Object.class);
                            if (proxy.isSupported) {
                                return proxy.result;
                            }
                            // Work is posted to the UI thread so the views and importedBooks are
                            // touched only there, whichever thread calls back.
                            ComputerImportActivity.this.runOnUiThread(new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5436, new Class[0], Void.TYPE).isSupported) {
                                        return;
                                    }
                                    // Anything other than an ImportResult, including null, is
                                    // ignored.
                                    if (data == null || !(data instanceof BookImportEvent.ImportResult)) {
                                        return;
                                    }
                                    BookImportEvent.ImportResult result = (BookImportEvent.ImportResult) data;
                                    String bookname = result.getBookName();
                                    switch (result.getStatus()) {
                                        case LOAD_FINISH: {
                                            // Inserting at index 0 keeps the newest book first.
                                            importedBooks.add(0, result.getBookInfo());
                                            bookNameText.setText(bookname);
                                            uploadLayout.setVisibility(View.VISIBLE);
                                            importStatusText.setText("上传完毕");
                                            // Removing the pending hide before posting restarts
                                            // the 2 s timer. Uploads finishing at 0 s and 1.5 s
                                            // keep the banner up until 3.5 s.
                                            handler.removeCallbacks(hideUploadTask);
                                            handler.postDelayed(hideUploadTask, 2000);
                                            break;
                                        }
                                    }
                                }
                            });
                            // Returns null to the service, so the return value carries nothing.
                            return null;
                        }
                    });
                }
            } else {
                showWifiError("WiFi未开启");
            }
        }
    }

    /**
     * Switches to the error panel: it hides the address area and the upload banner, and shows the
     * settings link so the user can turn Wi-Fi on.
     */
    private void showWifiError(String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 5428, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        uploadLayout.setVisibility(View.GONE);
        divideLayout.setVisibility(View.INVISIBLE);
        wifiStateText.setTextColor(Color.parseColor("#666666"));
        wifiStateText.setText(msg);
        settingsText.setVisibility(View.VISIBLE);
        wifiStateIcon.setImageResource(R.drawable.bookshelf_wifi_off);
        wifiBookView.setBackgroundColor(Color.parseColor("#ededed"));
        operateText.setVisibility(View.GONE);
    }

    /**
     * Wi-Fi must be both enabled and connected. Enabled but not yet associated with a network
     * counts as off.
     */
    public boolean isWifiConnected(WifiManager wm) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{wm}, this, changeQuickRedirect, false, 5429, new Class[]{WifiManager.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        if (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            ConnectivityManager network = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            return network.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 5430, new Class[]{int.class, KeyEvent.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // The back key hands the collected books to the shelf before the key is passed on to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (importedBooks.size() > 0) {
                BookShelfManager.getInstance().addBooks(importedBooks);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5431, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The handler is cleared before unbinding, so later server messages no longer refresh this
        // screen.
        if (serviceConnection != null) {
            FtpNotifier.setHandler(null);
            unbindService(serviceConnection);
        }
        super.onDestroy();
        // The null check and the reset keep a second pass from unregistering twice.
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
        destroyed = true;
    }

}
