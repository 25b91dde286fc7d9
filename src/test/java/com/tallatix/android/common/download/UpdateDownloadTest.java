/*
 * Drives the app update from the settings screen. Backend offers version 9.99, the update dialog
 * is confirmed, and on mobile data the download service asks for permission on a
 * TransparentActivity, which the test builds itself from the started intent. The test then waits
 * until the saved file contains 9.99 and the download notification channel exists. Other tests
 * check that a destroyed download service is no longer registered on EventBus and that the
 * dialog's close button dismisses it. Each update test sets the offer back to 6.68 in finally, and
 * native graphics mode lets the line count of the button text be measured.
 */
package com.tallatix.android.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.account.AppUpdater;
import com.tallatix.android.common.communication.retrofit.DownloadNotification;
import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.host.Start;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.service.DownloadFileServer;
import com.tallatix.android.settings.SettingsTest;
import com.tallatix.android.standin.StandInServer;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.widget.TransparentActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.Services.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // words measured as drawn
public class UpdateDownloadTest {

    /**
     * Sleeps in real time so background downloads can progress, then advances the main looper by
     * the same amount so posted and delayed work on it runs too.
     */
    private static void settle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String read(File file) throws Exception {
        // The saved file is read as text so it can be searched for the offered version string.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void offeredUpdateIsDownloadedByTheServiceWithANotification() throws Exception {
        StandInServer server = Backend.start();
        server.offerUpdate("9.99");
        try {
            Application app = RuntimeEnvironment.getApplication();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // on mobile data, so the download asks first
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            // The app's isautodownload flag is set to false before the update check.
            PreferenceHelper.setAppFlagBoolean("isautodownload", false);
            // settings -> 检查更新; the download service is bound by the host, as Android binds it
            SettingsTest.row(SettingsTest.openSettings(), "检查更新").performClick();
            // Polls for up to 1200 × 50 ms = 60 s, taking a dialog only if it has the update
            // button, so that other dialogs are skipped.
            Dialog dialog = null;
            for (int i = 0; i < 1200 && dialog == null; i++) {
                settle(50);
                Dialog latest = ShadowDialog.getLatestDialog();
                dialog = latest != null && latest.findViewById(R.id.dialog_update_layout_btn_1) != null ? latest : null;
            }
            assertNotNull("no update offered", dialog);
            Screens.touch(dialog.findViewById(R.id.dialog_update_layout_btn_1));
            // The updater must already count as updating as soon as the button is tapped.
            assertTrue(AppUpdater.isUpdating());
            // the download service asks on its own screen; Android would create it, here the test does
            Intent[] ask = new Intent[1];
            // Drains every activity started on the application and keeps the last
            // TransparentActivity; the await result is not asserted, so the assertNotNull below
            // gives the failure message.
            Screens.await(() -> {
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (next.getComponent().getClassName().equals(TransparentActivity.class.getName())) ask[0] = next;
                }
                return ask[0] != null;
            }, 15000);
            assertNotNull("the download did not ask", ask[0]);
            Screens.track(Robolectric.buildActivity(TransparentActivity.class, ask[0]).setup());
            TextView goOn = (TextView) Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续下载");
            // The continue button's text must fit on one line; this measurement needs the native
            // graphics mode set on the class.
            assertEquals(1, goOn.getLineCount());
            Screens.touch(goOn);

            // A task built from the same update URL gives the path where the service saves that
            // file.
            DownloadTaskInfo task = new DownloadTaskInfo();
            task.setUrl(UpdateInfo.getSrc());
            File file = task.getSaveFile();
            // Polls for up to about 60 s until the file exists and its text contains 9.99.
            for (int i = 0; i < 1200 && !(file.isFile() && read(file).contains("9.99")); i++) {
                settle(50);
            }
            assertTrue(file.getPath(), file.isFile() && read(file).contains("9.99"));
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The download must have created its notification channel.
            assertNotNull(nm.getNotificationChannel(DownloadNotification.CHANNEL_ID));
        } finally {
            // Runs whether or not the assertions pass, so the offered version goes back to 6.68.
            server.offerUpdate("6.68");
        }
    }

    /** Once destroyed, the download service takes none of the app's download events: a later download would reach it too. */
    @Test
    public void destroyedDownloadServiceTakesNoMoreEvents() {
        // Creates the service and destroys it at once, so any registration made in create must be
        // undone in destroy.
        DownloadFileServer service = Robolectric.buildService(DownloadFileServer.class).create().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(service));
    }

    @Test
    public void offeredUpdateIsClosedByItsCloseButton() throws Exception {
        StandInServer server = Backend.start();
        server.offerUpdate("9.99");
        try {
            SettingsTest.row(SettingsTest.openSettings(), "检查更新").performClick();
            // Waits until the latest dialog is the update dialog, which is identified by its first
            // button.
            assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_layout_btn_1) != null, 60000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            Screens.touch(dialog.findViewById(R.id.close));
            // Dismissing happens on the touch itself, with no looper idling in between.
            assertFalse(dialog.isShowing());
        } finally {
            server.offerUpdate("6.68");
        }
    }
}
