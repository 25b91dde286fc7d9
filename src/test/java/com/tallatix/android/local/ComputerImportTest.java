package com.tallatix.android.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.host.Start;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.books.fileExplore.ComputerImportActivity;
import com.tallatix.android.ui.view.books.fileExplore.FTPServerService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Import from a computer: the shelf menu's screen, bound to its FTP service by the host as Android binds it, shows the
 * device's FTP address; a stored book lands on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.Services.class)
public class ComputerImportTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void bookStoredOverFtpLandsInTheImportFolderAndOnTheShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device is on Wi-Fi; its address is loopback, where this test's FTP client reaches it.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        TDMainActivity main = LocalBooksTest.mainScreen();
        LocalBooksTest.pickFromShelfMenu(main, R.id.menu_wifi_transfer);
        Intent next = Screens.nextStarted(main, 60000);
        assertEquals(ComputerImportActivity.class.getName(), next.getComponent().getClassName());
        ComputerImportActivity screen = Screens.track(Robolectric.buildActivity(ComputerImportActivity.class, next).setup()).get();
        TextView address = screen.findViewById(R.id.bookshelf_wifi_send_ip_tv);
        assertTrue(Screens.await(() -> address.getText().toString().contains("127.0.0.1:"), 60000));
        int port = FTPServerService.getPortNum();
        assertEquals("ftp://127.0.0.1:" + port + "/", address.getText().toString());

        byte[] book = LocalBooksTest.gbkText();
        URLConnection ftp = new URL("ftp://127.0.0.1:" + port + "/rain.txt").openConnection();
        ftp.setDoOutput(true);
        try (OutputStream out = ftp.getOutputStream()) {
            out.write(book);
        }
        TextView uploaded = screen.findViewById(R.id.bookshelf_wifi_import_bookname_tv);
        assertTrue(Screens.await(() -> "rain.txt".contentEquals(uploaded.getText()), 60000));
        File landed = new File(StoragePaths.getBooksDir(), "rain.txt");
        assertEquals(book.length, landed.length());

        // A client in active mode (PORT, which the server does not serve) stores the book again without PASV: the
        // stored book stays whole.
        try (Socket control = new Socket("127.0.0.1", port);
             BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
             Writer out = new OutputStreamWriter(control.getOutputStream(), StandardCharsets.UTF_8)) {
            in.readLine();
            for (String command : new String[]{"USER anonymous", "PASS guest", "PORT 127,0,0,1,200,10", "STOR rain.txt"}) {
                out.write(command + "\r\n");
                out.flush();
                in.readLine();
            }
        }
        assertEquals(book.length, landed.length());

        // Back from the screen: the uploaded books go onto the shelf.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Screens.await(() -> LocalBooksTest.onShelf(landed.getPath()) != null, 60000));

        // The screen is gone and the host (as Android) stops the service it had bound: the port closes.
        Screens.closeAll();
        try (Socket socket = new Socket("127.0.0.1", port)) {
            fail("the FTP port is still open");
        } catch (ConnectException closed) {
            // as it should
        }
    }
}
