package com.tallatix.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The app's settings screen and the screens it opens: switches, cache, push settings, feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.PostingWebView.class)
public class SettingsTest {

    /** A WebView that also keeps the address of its last POST, as the framework's shadow keeps its last GET. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String lastPostedUrl;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            lastPostedUrl = url;
        }
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /** The screen the user is on, with a guest account as a first start gets one. */
    static Activity host() throws Exception {
        Backend.start();
        ApplicationData.instance.getUserManager().saveUser(new ServerApi().getRegisterLoginInfo().getUserInfo());
        Activity activity = Screens.track(Robolectric.buildActivity(Activity.class).setup()).get();
        ActivityStackManager.getInstance().pushActivity(activity);
        return activity;
    }

    /** Opens the screen that from started next. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = Screens.nextStarted(from, 10000);
        assertNotNull("no screen started", intent);
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Screens.track(Robolectric.buildActivity(screen, intent).setup()).get();
    }

    static TDSettingActivity openSettings() throws Exception {
        Activity host = host();
        ARouter.getInstance().build("/activity/app_setting").navigation(host);
        return next(host);
    }

    /** The settings row that shows title. */
    static TDGroupItemView row(Activity screen, String title) {
        View view = Screens.find(screen.getWindow().getDecorView(), title);
        while (view != null && !(view instanceof TDGroupItemView)) view = (View) view.getParent();
        assertNotNull("no row " + title, view);
        return (TDGroupItemView) view;
    }

    @Test
    public void switchesAreKeptAndReadByTheMainScreenAndTheUpdater() throws Exception {
        TDSettingActivity settings = openSettings();
        row(settings, "启动应用进入书架").performClick();
        row(settings, "WiFi下自动下载更新包").performClick();
        assertFalse(PreferenceHelper.getAppFlagBoolean("isautodownload", true));

        TDSettingActivity again = Screens.open(TDSettingActivity.class);
        assertTrue(row(again, "启动应用进入书架").getSwitchButton().isChecked());
        assertFalse(row(again, "WiFi下自动下载更新包").getSwitchButton().isChecked());
        assertEquals(0, Screens.open(TDMainActivity.class).getStartTab());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsNoSize() throws Exception {
        File cover = new File(StoragePaths.getCoverDir(), "cover-test.jpg");
        cover.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[4096]);
        }
        TDSettingActivity settings = openSettings();
        TDGroupItemView cache = row(settings, "清除缓存");
        assertFalse(cache.getDetailText().toString().isEmpty());
        cache.performClick();
        assertTrue(Screens.await(() -> cache.getDetailText().length() == 0, 5000));
        assertFalse(cover.exists());
        assertEquals("", CacheUtils.getCacheSize());
    }

    @Test
    public void pushSettingsAreKeptAndSentToTheServerOnLeaving() throws Exception {
        StandInServer server = Backend.start();
        TDSettingActivity settings = openSettings();
        row(settings, "消息推送设置").performClick();
        PushSettingActivity push = next(settings);
        push.findViewById(R.id.taquan_due_reminder_iv).performClick();
        push.findViewById(R.id.checkin_reminder_iv).performClick();
        push.onBackPressed();
        assertTrue(Screens.await(() -> "success".equals(PreferenceHelper.getAppFlagString("uploadBookUpdateInfo", "")), 10000));
        assertEquals("0", server.pushSettings().get("taquanexpireflag"));
        assertEquals("0", server.pushSettings().get("attendanceflag"));
        assertEquals("1", server.pushSettings().get("activityflag"));
    }

    @Test
    public void feedbackOpensItsPageInTheAppsWebView() throws Exception {
        TDSettingActivity settings = openSettings();
        row(settings, "意见反馈").performClick();
        FeedBackTXActivity feedback = next(settings);
        WebView web = feedback.findViewById(R.id.webView);
        PostingWebView shadow = org.robolectric.shadow.api.Shadow.extract(web);
        assertEquals("https://support.qq.com/product/35850?d-wx-push=1", shadow.lastPostedUrl);
    }
}
