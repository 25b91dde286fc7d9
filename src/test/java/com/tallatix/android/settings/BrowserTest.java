/*
 * Drives the in-app browser and the game browser under Robolectric. Each test routes to a browser
 * screen with a page address and waits for its WebView to load that address. It then calls the
 * page's JavaScript bridge or link handler and checks which screen the app starts. webView finds
 * the WebView by walking the view tree, loads waits on the WebView shadow's last loaded URL, and
 * started reads the bookId extra of the screen the browser starts. Every test begins from
 * SettingsTest.host, with a guest signed in over the main screen, and closeScreens closes all
 * screens afterwards.
 */
package com.tallatix.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.tallatix.android.ui.view.browser.PopBrowserActivity;
import com.tallatix.android.ui.view.browser.TaduNativeInterface;
import com.tallatix.android.ui.view.browser.gamebrowser.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The in-app browser and the game browser: a page of the backend, and the page's calls into the app. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * Address on the local backend that most tests load; loads compares it exactly against the
     * WebView's last loaded URL, so it must match what the browser hands its WebView.
     */
    private static final String PAGE = "http://127.0.0.1:8931/android/book/1001";

    /**
     * Runs after each test so screens one test leaves open do not feed started intents into the
     * next test.
     */
    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    /**
     * Depth-first search of the view tree, children in index order, returning the first WebView;
     * null when the tree has none, which loads turns into a failed assertion.
     */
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
    static WebView openPage(String route, Class<? extends Activity> screen, String page) throws Exception {
        Activity host = SettingsTest.host();
        // The page address travels as the url string extra of the routed intent; the browser
        // screen is built only once the route has started it.
        ARouter.getInstance().build(route).withString("url", page).navigation(host);
        return loads(SettingsTest.next(host, screen), page);
    }

    /** Waits until the browser's WebView loads the page (a missing address loads the app's error page instead). */
    public static WebView loads(Activity browser, String page) throws Exception {
        WebView web = webView(browser.getWindow().getDecorView());
        assertNotNull(web);
        // Polls for up to sixty seconds; if the page never loads, the assertEquals below reports
        // the address that did load, such as the error page.
        Screens.await(() -> page.equals(shadowOf(web).getLastLoadedUrl()), 60000);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    /** The book that the screen of that class, started from the browser, shows. */
    static String started(WebView web, String screen) throws Exception {
        // The WebView's context is the browser activity itself, so the started screen is looked up
        // from that activity.
        return SettingsTest.started((Activity) web.getContext(), screen).getStringExtra("bookId");
    }

    @Test
    public void backendPageLoadsAndItsBridgeOpensBookSignsInAndShares() throws Exception {
        WebView web = openPage("/activity/browser", PopBrowserActivity.class, PAGE);
        // The bridge object the page's script reaches under the name TaduNative, called directly
        // here as the script would call it.
        TaduNativeInterface bridge = (TaduNativeInterface) shadowOf(web).getJavascriptInterface("TaduNative");

        bridge.openBookInfoPage("1001");
        assertEquals("1001", started(web, "com.tallatix.android.ui.view.booklist.BookInfoActivity"));

        bridge.showLogin();
        // Only checks that the login screen starts; started fails the test after sixty seconds
        // otherwise.
        started(web, "com.tallatix.android.ui.view.account.LoginActivity");

        // Empty strings and zeros fill the arguments this test does not check; only the share
        // dialog the call shows is asserted.
        bridge.doShare("", PAGE, "", "星河旅人", "分享", 0, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
    }

    @Test
    public void pageLinksOfTheBridgeOpenWhatTheyName() throws Exception {
        WebView web = openPage("/activity/browser", PopBrowserActivity.class, PAGE);
        // true means the client handled the tadu: link itself instead of loading it; the id after
        // the slash, 1002 here, becomes the bookId extra.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tadu:bookinfo/1002"));
        assertEquals("1002", started(web, "com.tallatix.android.ui.view.booklist.BookInfoActivity"));
    }

    /** A page's contents link that names the book alone (no name after it) opens that book's contents. */
    @Test
    public void aContentsLinkWithTheBookAloneOpensItsContents() throws Exception {
        WebView web = openPage("/activity/browser", PopBrowserActivity.class, PAGE);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tadu:bookdirectory/1001"));
        assertEquals("1001", started(web, "com.tallatix.android.ui.view.books.MyDirMarkActivity"));
    }

    /** Asked to clear its history, the browser clears its WebView's history and stays on the page. */
    @Test
    public void clearingHistoryKeepsTheBrowserOnItsPage() throws Exception {
        WebView web = openPage("/activity/browser", PopBrowserActivity.class, PAGE);
        PopBrowserActivity browser = (PopBrowserActivity) web.getContext();
        // Called on the activity rather than the WebView, so the asserts cover both that the call
        // reaches the WebView and that the activity neither finishes nor reloads.
        browser.clearHistory();
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        assertFalse(browser.isFinishing());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void gameBrowserLoadsItsPageAndOpensTheBrowserForThePage() throws Exception {
        WebView web = openPage("/activity/game_browser", GameActivity.class, "http://127.0.0.1:8931/android/game/");
        // The game page's bridge is registered as android; its class is not referenced here, so
        // its Browser method is found and invoked by reflection with the page to open.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        bridge.getClass().getMethod("Browser", String.class).invoke(bridge, PAGE);
        PopBrowserActivity browser = SettingsTest.next((Activity) web.getContext(), PopBrowserActivity.class);
        // The browser's url field holds the address it was started with.
        assertEquals(PAGE, browser.url);
    }
}
