/*
 * Exercises the debug screens, the YuTang community screens, a shell helper and a push message's
 * routing under Robolectric against the local backend. Tests route from SettingsTest.host and
 * build each started screen with SettingsTest.next. They find views by their shown text through
 * tap and shows. menu, opens and page find which browser address a YuTang button opens. The search
 * tests first post a comment to the backend over HTTP with the guest's session id, so the search
 * has a matching post. closeScreens also resets RxJavaPlugins, because some tests replace its
 * computation scheduler or error handler.
 */
package com.tallatix.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.common.util.ShellUtils;
import com.tallatix.android.component.router.SchemeFilterActivity;
import com.tallatix.android.standin.StandInServer;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.browser.PopBrowserActivity;
import com.tallatix.android.ui.view.debug.DebugActivity;
import com.tallatix.android.ui.view.debug.DebugListActivity;
import com.tallatix.android.ui.view.debug.DebugUtil;
import com.tallatix.android.ui.view.push.UmengPushActivity;
import com.tallatix.android.ui.view.user.UserSpaceActivity;
import com.tallatix.android.ui.view.yutang.YuTangActivity;
import com.tallatix.android.ui.view.yutang.YuTangChoiceHobbyActivity;
import com.tallatix.android.ui.view.yutang.YuTangSearchActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The debug screens, YuTang (the community) with its hobby choice and search, and a push message's screen. */
@RunWith(RobolectricTestRunner.class)
public class DebugYuTangPushTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
        // Undoes the scheduler and error handler that single tests install; without it a held
        // TestScheduler would keep Rx timers from firing in later tests.
        RxJavaPlugins.reset();
    }

    /**
     * Finds the view showing the text, then climbs to the nearest ancestor with a click listener,
     * since the text usually sits in a child of the clickable row.
     */
    static void tap(Activity screen, String text) {
        View view = Screens.find(screen.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        Screens.touch(view);
    }

    static boolean shows(Activity screen, String text) {
        return Screens.find(screen.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void debugScreensShowDeviceAndPatchInfoAndKeepTheChosenHost() throws Exception {
        // The host change restarts the app two seconds later: that timer is held here.
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        Activity host = SettingsTest.host();
        ARouter.getInstance().build("/activity/debug").navigation(host);
        Activity debug = SettingsTest.next(host, DebugActivity.class);

        // Each debug button starts a DebugListActivity; next builds each from the intent its touch
        // started, so every list is a fresh activity.
        Screens.touch(debug.findViewById(R.id.show_device_info));
        Activity device = SettingsTest.next(debug, DebugListActivity.class);
        // The device list fills asynchronously; robolectric is a value the test runtime reports
        // among the device's build fields, so seeing it shows real device fields were read.
        assertTrue(Screens.await(() -> shows(device, "系统版本号") && shows(device, "robolectric"), 60000));

        Screens.touch(debug.findViewById(R.id.app_hot_fix));
        Activity patch = SettingsTest.next(debug, DebugListActivity.class);
        tap(patch, "使用本地补丁包");
        assertTrue(DebugUtil.isUseLocalPatch());

        // These three touches run in order. The asserts then check that the address is saved under
        // debug_custom_address and read back by DebugUtil. They also check that the button shows
        // the waiting text, which stays because the held timer never fires the restart.
        Screens.touch(debug.findViewById(R.id.toggle_change_address));
        Screens.touch(debug.findViewById(R.id.toggle_is_input_address));
        Screens.touch(debug.findViewById(R.id.reset_address));
        assertEquals("http://127.0.0.1:8931/", SharedPrefsHelper.instance.getString("debug_custom_address"));
        assertEquals("http://127.0.0.1:8931/", DebugUtil.getDebugAddress());
        assertEquals("修改中,请稍等...", ((TextView) debug.findViewById(R.id.reset_address)).getText().toString());
    }

    @Test
    public void aShellCommandThatFillsItsErrorStreamStillHandsBackItsOutput() throws Exception {
        // The command writes 200000 bytes to its error stream before printing done; running it on
        // another thread bounds it with a thirty-second get, so a command that never returns fails
        // the test instead of hanging it.
        ExecutorService runner = Executors.newSingleThreadExecutor();
        try {
            ShellUtils.CommandResult result = runner.submit(() -> ShellUtils.execCmd(
                    "head -c 200000 /dev/zero | tr '\\0' x >&2; echo done", false)).get(30, TimeUnit.SECONDS);
            assertEquals("done", result.output);
            // The error output must come back whole: exactly 200000 x characters and nothing else.
            assertTrue(result.error.matches("x{200000}"));
        } finally {
            // shutdownNow interrupts the worker if get timed out, so the thread does not outlive
            // the test.
            runner.shutdownNow();
        }
    }

    @Test
    public void yuTangKeepsTheHobbyChoiceAndItsSearchFindsPosts() throws Exception {
        Activity host = SettingsTest.host();
        // The session id of the guest that host saved; it is sent with the comment post.
        String session = ApplicationData.instance.getUserManager().getUserInfo().getSessionId();
        // Posts the comment the search later finds; the comment is URL-encoded as UTF-8 because it
        // holds non-ASCII characters.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:8931/communitytopic/addComment?id=7&sessionid="
                + session + "&comment=" + URLEncoder.encode("求推荐书荒时读的玄幻", "UTF-8")).openConnection();
        // getResponseCode sends the request; any status but 200 fails here, before a screen opens.
        assertEquals(200, post.getResponseCode());

        ARouter.getInstance().build("/activity/app_yu_tang").navigation(host);
        Activity yuTang = SettingsTest.next(host, YuTangActivity.class);
        // For this new user YuTang starts the hobby choice screen itself, so the choice screen is
        // found in YuTang's queue.
        Activity choice = SettingsTest.next(yuTang, YuTangChoiceHobbyActivity.class);
        assertTrue(Screens.await(() -> shows(choice, "玄幻"), 60000));
        // chosen walks the whole view tree, so an empty list means no label starts checked.
        assertEquals("a new user has chosen no label", List.of(), chosen(choice.getWindow().getDecorView(), new ArrayList<>()));
        tap(choice, "玄幻");
        Screens.touch(choice.findViewById(R.id.choice_hobby_confrim));
        // Waiting for isFinishing shows the confirm was accepted before the choice screen is
        // opened again.
        assertTrue(Screens.await(choice::isFinishing, 60000));

        // its page loads the app's placeholder first, from the assets (no server host put before that address)
        assertTrue(Screens.await(() -> "file:///android_asset/pages/default_page.html".equals(lastLoaded(yuTang.getWindow().getDecorView())), 60000));

        // A second choice screen, opened directly, must show the kept state: the confirm text, the
        // finish control visible, and only the label tapped before checked.
        YuTangChoiceHobbyActivity again = Screens.open(YuTangChoiceHobbyActivity.class);
        assertEquals("确定", ((TextView) again.findViewById(R.id.choice_hobby_confrim)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.choice_hobby_finish).getVisibility());
        assertTrue(Screens.await(() -> shows(again, "玄幻"), 60000));
        assertEquals("only the label kept shows chosen", List.of("玄幻"), chosen(again.getWindow().getDecorView(), new ArrayList<>()));

        // Touches the search icon until YuTangSearchActivity starts, since a tap too soon after
        // the last screen opened starts nothing.
        Intent searching = SettingsTest.tapUntilStarted(yuTang, yuTang.findViewById(R.id.yutang_sreach), YuTangSearchActivity.class.getName());
        Activity search = Screens.track(Robolectric.buildActivity(YuTangSearchActivity.class, searching).setup()).get();
        ((EditText) search.findViewById(R.id.yutang_search_title_et)).setText("书荒");
        Screens.touch(search.findViewById(R.id.yutang_search_button));
        ListView results = search.findViewById(R.id.yutang_search_listview);
        // The search sends the typed text to the backend; the comment posted above must come back
        // as a shown result.
        assertTrue(Screens.await(() -> shows(search, "求推荐书荒时读的玄幻"), 60000));
        assertEquals(View.VISIBLE, results.getVisibility());
    }

    @Test
    public void aSecondSearchBeforeTheFirstAnswersShowsItsPosts() throws Exception {
        SettingsTest.host();
        String session = ApplicationData.instance.getUserManager().getUserInfo().getSessionId();
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:8931/communitytopic/addComment?id=7&sessionid="
                + session + "&comment=" + URLEncoder.encode("求推荐书荒时读的玄幻", "UTF-8")).openConnection();
        assertEquals(200, post.getResponseCode());
        List<Throwable> crashes = new ArrayList<>(); // what a device's main thread would die of
        // Errors RxJava hands to its global handler are collected here instead of reaching the
        // thread, so the test can assert that none arrived.
        RxJavaPlugins.setErrorHandler(crashes::add);
        YuTangSearchActivity search = Screens.open(YuTangSearchActivity.class);
        ((EditText) search.findViewById(R.id.yutang_search_title_et)).setText("书荒");
        search.doSearch(); // the keyboard's search, then the 搜索 button before the first answer
        search.doSearch();
        assertTrue(Screens.await(() -> shows(search, "求推荐书荒时读的玄幻"), 60000));
        Screens.await(() -> false, 2000); // the first, stale answer comes in too
        // Both searches and both answers have come in, so an empty list means neither raised an
        // error that reached RxJava's global handler.
        assertEquals(List.of(), crashes);
    }

    /**
     * YuTang's 回答, 消息 (and its bell) and 我的 open their pages at one address; 提问 asks a guest to open the user space
     * first (its 个人空间 opens it), and opens the question page for a user signed in by phone.
     */
    @Test
    public void yuTangsPagesOpenAtOneAddressAndAskingNeedsAPhone() throws Exception {
        Activity host = SettingsTest.host();
        ARouter.getInstance().build("/activity/app_yu_tang").navigation(host);
        Activity yuTang = SettingsTest.next(host, YuTangActivity.class);
        assertTrue(Screens.await(() -> shows(yuTang, "推荐"), 60000)); // the bar's answer is in
        // Every expected address is built on this base, the local backend's root.
        String base = "http://127.0.0.1:8931";
        assertEquals(base + "/android/community/answer/", page(yuTang, menu(yuTang, R.id.more_button_answer)));
        assertEquals(base + "/android/community/my/", page(yuTang, menu(yuTang, R.id.more_button_my)));
        assertEquals(base + "/android/message/unread/", page(yuTang, menu(yuTang, R.id.more_button_message)));
        assertEquals(base + "/android/message/unread/", page(yuTang, yuTang.findViewById(R.id.yutang_notify_message)));

        // a guest: the floating 提问, then the popup's 提问, asks for the user space first
        Screens.touch(yuTang.findViewById(R.id.question));
        Screens.await(() -> false, 1000); // the popup's buttons slide in
        // The popup's 提问 lives in the latest PopupWindow's content view, not in the activity's
        // window, so it is reached through the application shadow.
        Screens.touch(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.yutang_popup_question));
        // Waits for a showing dialog that has the tv_go button, so some other earlier dialog
        // cannot satisfy the wait.
        assertTrue("the prompt shows", Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_go) != null, 60000));
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Screens.find(prompt, "开通个人空间后才能提问"));
        // The two buttons are matched by both id and shown text, which pins which text each button
        // carries.
        assertEquals(prompt.findViewById(R.id.tv_cancle), Screens.find(prompt, "取消"));
        assertEquals(prompt.findViewById(R.id.tv_go), Screens.find(prompt, "去个人空间"));
        opens(yuTang, prompt.findViewById(R.id.tv_go), UserSpaceActivity.class);

        // signed in by phone (the guest binds one), the more menu's 提问 opens the question page
        StandInServer server = Backend.start();
        String phone = "13800000052", user = ApplicationData.instance.getUserManager().getUserInfo().getUsername();
        // Requesting a captcha and then checking it with the code the server recorded binds the
        // phone to the guest; after that the question page opens.
        new ServerApi().getPhoneCaptcha(phone, user, "2", false);
        new ServerApi().checkPhoneCaptchaWithCode(phone, user, "2", server.lastCode(phone));
        assertEquals(base + "/android/community/question/", page(yuTang, menu(yuTang, R.id.more_button_question)));
    }

    /** The more menu's button of id, the menu opened by a touch on 更多. */
    private static View menu(Activity yuTang, int id) {
        // Each call touches 更多 again, so each returned button belongs to a freshly opened menu,
        // the latest PopupWindow.
        Screens.touch(yuTang.findViewById(R.id.yutang_more_button));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Touches view a second (of the wall clock) after the last screen opened, as the app opens no screen sooner; the screen it opens. */
    private static Intent opens(Activity from, View view, Class<? extends Activity> screen) throws Exception {
        // Sleeps just over a second of real time, not looper time, because the app's check against
        // opening screens too soon is made against the wall clock.
        Thread.sleep(1100);
        Screens.touch(view);
        return SettingsTest.started(from, screen.getName());
    }

    /** The address of the page that a touch on view opens. */
    private static String page(Activity from, View view) throws Exception {
        // Every YuTang page here opens in PopBrowserActivity; its url extra is the address
        // compared.
        return opens(from, view, PopBrowserActivity.class).getStringExtra("url");
    }

    /** The names of the hobby labels under view that show chosen. */
    private static List<String> chosen(View view, List<String> out) {
        // Only shown, checked CheckedTextViews count, so hidden labels are left out; names are
        // added in depth-first order.
        if (view instanceof CheckedTextView && view.isShown() && ((CheckedTextView) view).isChecked()) out.add(((CheckedTextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) chosen(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    @Test
    public void pushMessageOpensTheScreenItNames() throws Exception {
        SettingsTest.host();
        // The body extra holds JSON whose body.custom field names the action the push carries.
        Intent message = new Intent(RuntimeEnvironment.getApplication(), UmengPushActivity.class)
                .putExtra("body", "{\"body\":{\"custom\":\"com.tallatix.android.OPEN_RANK\"}}");
        Activity push = Screens.track(Robolectric.buildActivity(UmengPushActivity.class, message).setup()).get();
        // The push screen hands the message on to SchemeFilterActivity and finishes itself.
        Intent filter = SettingsTest.started(push, SchemeFilterActivity.class.getName());
        assertTrue(push.isFinishing());
        Activity scheme = Screens.track(Robolectric.buildActivity(SchemeFilterActivity.class, filter).setup()).get();
        // With the main screen open, the scheme screen is then expected to start the rank list.
        Screens.open(TDMainActivity.class);
        SettingsTest.started(scheme, "com.tallatix.android.ui.view.booklist.RankingListActivity");
    }

    /** The address the first web view under view last loaded. */
    private static String lastLoaded(View view) {
        // Returns the first non-null last-loaded address in depth-first order; a WebView that
        // loaded nothing gives null, and the search goes on through later siblings.
        if (view instanceof WebView) return org.robolectric.Shadows.shadowOf((WebView) view).getLastLoadedUrl();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String url = lastLoaded(((ViewGroup) view).getChildAt(i));
            if (url != null) return url;
        }
        return null;
    }
}
