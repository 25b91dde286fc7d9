package com.tallatix.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.component.share.ShareDialog;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.browser.TaduNativeInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The in-app browser and the game browser: a page of the backend, and the page's calls into the app. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private static final String PAGE = "http://127.0.0.1:8931/android/book/1001";

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the browser on the page and waits for the page to load in its WebView. */
    static WebView openPage(String route, String page) throws Exception {
        Activity host = SettingsTest.host();
        ARouter.getInstance().build(route).withString("url", page).navigation(host);
        Activity browser = SettingsTest.next(host);
        WebView web = webView(browser.getWindow().getDecorView());
        assertNotNull(web);
        assertTrue(Screens.await(() -> page.equals(shadowOf(web).getLastLoadedUrl()), 5000));
        return web;
    }

    static String started(WebView web) throws Exception {
        Intent next = Screens.nextStarted((Activity) web.getContext(), 10000);
        assertNotNull("nothing started", next);
        return next.getComponent().getClassName() + " " + next.getStringExtra("bookId");
    }

    @Test
    public void backendPageLoadsAndItsBridgeOpensBookSignsInAndShares() throws Exception {
        WebView web = openPage("/activity/browser", PAGE);
        TaduNativeInterface bridge = (TaduNativeInterface) shadowOf(web).getJavascriptInterface("TaduNative");

        bridge.openBookInfoPage("1001");
        assertEquals("com.tallatix.android.ui.view.booklist.BookInfoActivity 1001", started(web));

        bridge.showLogin();
        assertEquals("com.tallatix.android.ui.view.account.LoginActivity null", started(web));

        bridge.doShare("", PAGE, "", "星河旅人", "分享", 0, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
    }

    @Test
    public void pageLinksOfTheBridgeOpenWhatTheyName() throws Exception {
        WebView web = openPage("/activity/browser", PAGE);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tadu:bookinfo/1002"));
        assertEquals("com.tallatix.android.ui.view.booklist.BookInfoActivity 1002", started(web));
    }

    @Test
    public void gameBrowserLoadsItsPageAndOpensTheBrowserForThePage() throws Exception {
        WebView web = openPage("/activity/game_browser", "http://127.0.0.1:8931/android/game/");
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        bridge.getClass().getMethod("Browser", String.class).invoke(bridge, PAGE);
        Intent next = Screens.nextStarted((Activity) web.getContext(), 10000);
        // A screen opened alone first starts the main screen beneath it.
        if (next.getComponent().getClassName().endsWith(".TDMainActivity")) next = Screens.nextStarted((Activity) web.getContext(), 10000);
        assertEquals("com.tallatix.android.ui.view.browser.PopBrowserActivity", next.getComponent().getClassName());
        assertEquals(PAGE, next.getStringExtra("url"));
    }
}
