/*
 * Drives the settings screen and the screens it opens under Robolectric, and holds the helpers the
 * other settings tests call. host starts the local backend, saves a registered guest and opens the
 * main screen, draining what it starts. It then pushes a plain activity as the screen to route
 * from. started, tapUntilStarted and next find a started intent in the activity's or the
 * application's queue and build the matching screen; row finds a settings row by its title.
 * PostingWebView is installed as WebView's shadow for this class, so the feedback test can read
 * the address its page was posted to.
 */
package com.tallatix.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.common.database.ormlite.table.SettingFontModel;
import com.tallatix.android.common.download.FontDownloadManager;
import com.tallatix.android.ui.view.debug.WebworkDebugActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.setting.AboutActivity;
import com.tallatix.android.ui.view.setting.BookSettingActivity;
import com.tallatix.android.ui.view.setting.BookSettingFontActivity;
import com.tallatix.android.ui.view.setting.PrivacySettingActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.util.CacheUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.host.Start;
import com.tallatix.android.standin.StandInServer;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.setting.FeedBackTXActivity;
import com.tallatix.android.ui.view.setting.PushSettingActivity;
import com.tallatix.android.ui.view.setting.TDSettingActivity;
import com.tallatix.android.ui.widget.groupview.TDGroupItemView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The app's settings screen and the screens it opens: switches, cache, push settings, feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Start.Services.class, SettingsTest.PostingWebView.class})
public class SettingsTest {

    /** A WebView that also keeps the address of its last POST, as the framework's shadow keeps its last GET. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Null until postUrl runs; each POST overwrites it, so only the latest address is kept.
         */
        String lastPostedUrl;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // Records only the address and loads nothing; the post data is ignored.
            lastPostedUrl = url;
        }
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** The screen the user is on, over the main screen, with a guest account as a first start gets one. */
    static Activity host() throws Exception {
        // Each test gets a running backend before any screen asks it for data.
        Backend.start();
        // Registers a new guest with the backend and saves it as the signed-in user, as a first
        // start does.
        ApplicationData.instance.getUserManager().saveUser(new ServerApi().getRegisterLoginInfo().getUserInfo());
        TDMainActivity main = Screens.open(TDMainActivity.class);
        // Drains every screen the main screen starts by itself, waiting up to a second for each,
        // so later queries see only what the test causes.
        while (Screens.nextStarted(main, 1000) != null) {
            // what the main screen opens by itself on a first start
        }
        // A blank activity, pushed onto the app's activity stack, serves as the screen the user is
        // on; routes navigate from it.
        Activity activity = Screens.track(Robolectric.buildActivity(Activity.class).setup()).get();
        ActivityStackManager.getInstance().pushActivity(activity);
        return activity;
    }

    /** The intent of the screen of that class, once the app has started it (past other screens started meanwhile). */
    static Intent started(Activity from, String screen) throws Exception {
        return tapUntilStarted(from, null, screen);
    }

    /**
     * Taps view (when given) until the app starts the screen of that class, as a user taps again when a tap came
     * too soon after the last screen opened; the intent that started it.
     */
    static Intent tapUntilStarted(Activity from, View view, String screen) throws Exception {
        // One-slot array so the lambda can set the result, since lambdas capture only effectively
        // final locals.
        Intent[] found = new Intent[1];
        // Each poll may tap again, then drains every started intent and keeps any for the wanted
        // class; intents for other classes are dropped, which is how screens started meanwhile are
        // skipped.
        Screens.await(() -> {
            if (view != null) Screens.touch(view);
            for (Intent next; (next = nextIntent(from)) != null; ) {
                if (screen.equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        }, 60000);
        // After sixty seconds without a match the test fails, naming the class that never started.
        assertNotNull(screen + " not started", found[0]);
        return found[0];
    }

    private static Intent nextIntent(Activity from) {
        // Screens started from the activity land in its own queue and those started from the
        // application context in the application's, so both are checked, the activity first.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen of that class once the app has started it. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // Builds and sets up the screen from the exact intent the app started, keeping its extras,
        // and tracks it so closeAll closes it.
        return Screens.track(Robolectric.buildActivity(screen, started(from, screen.getName())).setup()).get();
    }

    public static TDSettingActivity openSettings() throws Exception {
        Activity host = host();
        ARouter.getInstance().build("/activity/app_setting").navigation(host);
        return next(host, TDSettingActivity.class);
    }

    /** The settings row that shows title. */
    public static TDGroupItemView row(Activity screen, String title) {
        View view = Screens.find(screen.getWindow().getDecorView(), title);
        while (view != null && !(view instanceof TDGroupItemView)) view = (View) view.getParent();
        assertNotNull("no row " + title, view);
        return (TDGroupItemView) view;
    }

    @Test
    public void switchesAreKeptAndReadByTheMainScreenAndTheUpdater() throws Exception {
        TDSettingActivity settings = openSettings();
        TDGroupItemView shelf = row(settings, "启动应用进入书架");
        // Turns the switch off first if it is on, so the next touch always leaves it on whatever
        // state it started in.
        if (shelf.getSwitchButton().isChecked()) Screens.touch(shelf);
        Screens.touch(shelf);
        // One touch switches automatic update download off; the flag's default, when never set, is
        // true.
        Screens.touch(row(settings, "WiFi下自动下载更新包"));
        assertFalse(PreferenceHelper.getAppFlagBoolean("isautodownload", true));

        TDSettingActivity again = Screens.open(TDSettingActivity.class);
        assertTrue(row(again, "启动应用进入书架").getSwitchButton().isChecked());
        assertFalse(row(again, "WiFi下自动下载更新包").getSwitchButton().isChecked());
        // With the shelf switch on, the main screen must start on tab 0.
        assertEquals(0, Screens.open(TDMainActivity.class).getStartTab());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsNoSize() throws Exception {
        // A 4096-byte file in the cover folder gives the cache a nonzero size to show before
        // clearing.
        File cover = new File(StoragePaths.getCoverDir(), "cover-test.jpg");
        cover.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[4096]);
        }
        TDSettingActivity settings = openSettings();
        TDGroupItemView cache = row(settings, "清除缓存");
        assertFalse(cache.getDetailText().toString().isEmpty());
        Screens.touch(cache);
        // Clearing runs asynchronously; an empty detail text marks it finished, after which the
        // file must be gone and the size read back as an empty string.
        assertTrue(Screens.await(() -> cache.getDetailText().length() == 0, 60000));
        assertFalse(cover.exists());
        assertEquals("", CacheUtils.getCacheSize());
    }

    @Test
    public void pushSettingsAreKeptAndSentToTheServerOnLeaving() throws Exception {
        StandInServer server = Backend.start();
        TDSettingActivity settings = openSettings();
        Screens.touch(row(settings, "消息推送设置"));
        PushSettingActivity push = next(settings, PushSettingActivity.class);
        // Each touch toggles one reminder; the asserts below expect both sent as 0, while the
        // activity flag, left alone, is sent as 1.
        Screens.touch(push.findViewById(R.id.taquan_due_reminder_iv));
        Screens.touch(push.findViewById(R.id.checkin_reminder_iv));
        Screens.touch(push.findViewById(R.id.push_on_off_iv)); // push off hides the kinds of messages, on shows them again
        assertFalse(push.findViewById(R.id.checkin_reminder_iv).isShown());
        Screens.touch(push.findViewById(R.id.push_on_off_iv));
        // Leaving the screen sends the settings; the uploadBookUpdateInfo flag turning success
        // marks that the upload finished.
        push.onBackPressed();
        assertTrue(Screens.await(() -> "success".equals(PreferenceHelper.getAppFlagString("uploadBookUpdateInfo", "")), 60000));
        assertEquals("0", server.pushSettings().get("taquanexpireflag"));
        assertEquals("0", server.pushSettings().get("attendanceflag"));
        assertEquals("1", server.pushSettings().get("activityflag"));
    }

    @Test
    public void feedbackOpensItsPageInTheAppsWebView() throws Exception {
        TDSettingActivity settings = openSettings();
        Screens.touch(row(settings, "意见反馈"));
        FeedBackTXActivity feedback = next(settings, FeedBackTXActivity.class);
        WebView web = feedback.findViewById(R.id.webView);
        // Shadow.extract returns the PostingWebView this class's Config installs, so the posted
        // address can be read.
        PostingWebView shadow = org.robolectric.shadow.api.Shadow.extract(web);
        assertEquals("https://support.qq.com/product/35850?d-wx-push=1", shadow.lastPostedUrl);
    }

    @Test
    public void fontListedByTheBackendIsDownloadedAndChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The app is told it has a connected Wi-Fi network before the font screen opens.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Activity host = host();
        BookSettingFontActivity fonts = Screens.track(Robolectric.buildActivity(BookSettingFontActivity.class,
                new Intent(host, BookSettingFontActivity.class).putExtra("isFromMyBookActivity", true).putExtra("isDayModel", true)).setup()).get();
        ListView list = fonts.findViewById(R.id.font_list_view);
        // The adapter counts header rows too, so the three backend fonts are in once the count
        // equals headers plus three.
        assertTrue(Screens.await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 3, 60000));
        int position = -1;
        // Finds the font's index among the three models; position stays -1 if none is named 圆体.
        for (int i = 0; i < 3; i++) if ("圆体".equals(FontDownloadManager.getInstance().getModel(i).getName())) position = i;
        // The font's row as the list draws it.
        View button = list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list).findViewById(R.id.task_action_btn);
        // Clicking the row's action button starts the download.
        button.performClick();
        SettingFontModel font = FontDownloadManager.getInstance().getModel(position);
        // The installed file is the font's hash name plus .ttf under the font folder.
        File installed = new File(StoragePaths.getFontDir() + font.getHashFontName() + ".ttf");
        assertTrue(Screens.await(() -> {
            // Clicks again on each poll while the file is missing, so the download is retried
            // until it is installed or sixty seconds pass.
            if (!installed.exists()) button.performClick();
            return installed.exists();
        }, 60000));
        // The chosen typeface is kept as that same hash name.
        assertEquals(font.getHashFontName(), PreferenceHelper.getTypeface());
        // The reader's settings name the font file it draws its pages with.
        assertEquals(installed.getPath(), StoragePaths.getFontDir() + PreferenceHelper.loadBookSettings().getFontStyle() + ".ttf");
    }

    @Test
    public void privacyRowsOpenTheSystemsSettingsOfTheApp() throws Exception {
        TDSettingActivity settings = openSettings();
        Screens.touch(row(settings, "隐私设置"));
        Activity privacy = next(settings, PrivacySettingActivity.class);
        Screens.touch(row(privacy, "允许Tallatix访问相机权限"));
        // The camera row starts the system's app details screen for this package, not a screen of
        // the app.
        Intent system = shadowOf(privacy).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        assertEquals("package:com.tallatix.android", system.getDataString());
    }

    @Test
    public void aboutShowsTheVersionAndItsVersionOpensTheHostsInUse() throws Exception {
        TDSettingActivity settings = openSettings();
        Screens.touch(row(settings, "关于Tallatix"));
        Activity about = next(settings, AboutActivity.class);
        TextView version = about.findViewById(R.id.appVersion);
        assertTrue(version.getText().toString().startsWith("版本：6.68"));
        // Three touches on the version text open the hosts screen.
        for (int i = 0; i < 3; i++) Screens.touch(version);
        Activity hosts = next(about, WebworkDebugActivity.class);
        // The hosts screen marks the address in use, here the local backend, with (Current).
        assertTrue(Screens.await(() -> Screens.find(hosts.getWindow().getDecorView(), "127.0.0.1(Current)") != null, 60000));
    }

    @Test
    public void readingSettingsFromTheReaderAreKeptForTheReader() throws Exception {
        Activity host = host();
        ARouter.getInstance().build("/activity/book_reader").withString("bookId", "1001").navigation(host);
        BookActivity reader = next(host, BookActivity.class);
        // Waits for the reader to load its book settings, since the last assert reads them back.
        assertTrue(Screens.await(() -> reader.getBookSettingInfo() != null, 60000));
        // The flag is read first and only its flip asserted, so the test holds whatever value it
        // starts at.
        boolean before = PreferenceHelper.isVolumeFlip();
        BookSettingActivity reading = Screens.track(Robolectric.buildActivity(BookSettingActivity.class,
                new Intent(reader, BookSettingActivity.class)).setup()).get();
        reading.findViewById(R.id.toggle_volume_flip).performClick();
        assertEquals(!before, PreferenceHelper.isVolumeFlip());
        // The reader's own settings object sees the change too, without the reader being reopened.
        assertEquals(!before, reader.getBookSettingInfo().isFilpVolume());
    }
}
