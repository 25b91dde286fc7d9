/*
 * Opens a range of activities (HTML debug, custom tabs, TDActivity, comments, Ali feedback,
 * registration and the speaker plugin) and checks their views, started Intents and side effects,
 * plus one FileDownloader run against a local HttpServer. Most tests call Backend.start() and open
 * TDMainActivity first, then open or track the screen under test through Screens so that
 * closeScreens shuts it after the test. Outcomes that arrive later, such as started Intents,
 * finishing screens, loaded fragments, stored speakers and download results, are polled with
 * Screens.await or Screens.nextStarted with 60000 as the limit. The account tests read the
 * verification code the backend issued through server.lastCode.
 */
package com.tallatix.android.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tallatix.android.R;
import com.tallatix.android.common.account.SpeakerDownloadManager;
import com.tallatix.android.common.communication.AccountRequest;
import com.sun.net.httpserver.HttpServer;
import com.tallatix.android.common.database.SpeakerInfoDao;
import com.tallatix.android.common.download.DownloadListener;
import com.tallatix.android.common.download.FileDownloader;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.common.util.TaskTagHelper;
import com.tallatix.android.model.ReadSettings;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.standin.StandInServer;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.view.account.FeedBackAliActivity;
import com.tallatix.android.view.reader.PluginActivity;
import com.tallatix.android.view.account.InputCodeActivity;
import com.tallatix.android.view.account.RegisterActivity;
import com.tallatix.android.view.account.SetPasswordActivity;
import com.tallatix.android.view.setting.HTMLDebugActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** The screens of the other versions that came into the build open and show their views. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void htmlDebugSendsAnAddressWithoutSchemeToTheBrowserAsHttp() throws Exception {
        Backend.start();
        Screens.open(TDMainActivity.class);
        HTMLDebugActivity debug = Screens.open(HTMLDebugActivity.class);
        assertTrue(debug.findViewById(R.id.htmldebug_main_btn).isShown());

        ((EditText) debug.findViewById(R.id.htmldebug_url_et)).setText(" m.example.com/page ");
        debug.findViewById(R.id.htmldebug_pop_btn).performClick();
        Intent next = Screens.nextStarted(debug, 60000);
        // The target class is compared by its name string.
        assertEquals("com.tallatix.android.ui.view.browser.PopBrowserActivity", next.getComponent().getClassName());
        assertEquals("http://m.example.com/page", next.getStringExtra("url"));
    }

    @Test
    public void customTabShowsItsContentAndTheTabsItIsGiven() {
        CustomTabActivity tabs = Screens.open(CustomTabActivity.class);
        assertTrue(tabs.findViewById(R.id.content_layout).isShown());
        // The given layout is added into tabwidget_layout as its single child, so the debug
        // screen's pop button becomes visible inside the strip.
        tabs.addTabLayout(R.layout.htmldebug_activity);
        ViewGroup strip = tabs.findViewById(R.id.tabwidget_layout);
        assertEquals(1, strip.getChildCount());
        assertTrue(strip.findViewById(R.id.htmldebug_pop_btn).isShown());
    }

    @Test
    public void tdActivityTurnsWithTheDeviceOnlyWhenTheReadingSettingsSaySo() {
        // With default reading settings the screen ignores the sensor. After autoRotate is saved,
        // a second TDActivity is opened and asks for SENSOR, because the check is on the
        // orientation a screen takes when it opens.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, Screens.open(TDActivity.class).getRequestedOrientation());

        ReadSettings settings = FileUtil.getReadSettings(RuntimeEnvironment.getApplication());
        settings.setAutoRotate(true);
        FileUtil.saveReadSettings(RuntimeEnvironment.getApplication(), settings);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, Screens.open(TDActivity.class).getRequestedOrientation());
    }

    @Test
    public void commentScreenSendsTheCommentForItsBookAndCloses() throws Exception {
        StandInServer server = Backend.start();
        Screens.open(TDMainActivity.class);
        // The comment screen is built with type 0 and bookId 1001, and tracked so that closeAll
        // shuts it too.
        CommentActivity comment = Screens.track(Robolectric.buildActivity(CommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("type", 0).putExtra("bookId", "1001")).setup()).get();
        assertEquals("发表评论", ((TextView) comment.findViewById(R.id.tv_title)).getText().toString());

        String phone = "13800000011";
        // Requesting a captcha makes the backend issue a code for this number, which lastCode
        // returns for the phone login. The callback stores whatever result it gets, and any
        // non-null value ends the wait.
        new ServerApi().getPhoneCaptcha(phone, "", "1", false);
        AtomicReference<Object> login = new AtomicReference<>();
        new AccountRequest().loginByPhoneCode(comment, phone, server.lastCode(phone), "", "1", "", login::set);
        assertTrue(Screens.await(() -> login.get() != null, 60000));

        ((EditText) comment.findViewById(R.id.dialog_comment_layout_et_mycomt)).setText("好看");
        // Sending must finish the screen and show the success text in the app's custom toast
        // layout.
        comment.findViewById(R.id.dialog_comment_layout_btn_down).performClick();
        assertTrue(Screens.await(comment::isFinishing, 60000));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_layout_tv);
        assertEquals(comment.getString(R.string.menu_book_comment_success), toast.getText().toString());
    }

    @Test
    public void aliFeedbackShowsTheFeedbackPageOnceItLoads() throws Exception {
        Backend.start();
        Screens.open(TDMainActivity.class);
        FeedBackAliActivity feedback = Screens.open(FeedBackAliActivity.class);
        assertTrue(Screens.await(() -> {
            Fragment page = feedback.getSupportFragmentManager().findFragmentById(R.id.content);
            return page != null && page.getView() != null && page.getView().isShown();
        }, 60000));
    }

    @Test
    public void aliFeedbackCountsAsTheFeedbackTask() throws Exception {
        Backend.start();
        Screens.open(TDMainActivity.class);
        Screens.open(FeedBackAliActivity.class);
        // Opening the feedback screen must add tag 18 to the setting task tags, matched with its
        // leading comma.
        assertTrue(TaskTagHelper.getInstance().getSettingTaskTags().contains(",18"));
    }

    @Test
    public void aliFeedbackShowsThePageThatLoadedWhileTheUserWasAway() throws Exception {
        Backend.start();
        Screens.open(TDMainActivity.class);
        ActivityController<FeedBackAliActivity> controller = Screens.track(Robolectric.buildActivity(FeedBackAliActivity.class));
        // The page's load answers only once the window shows, here after the user has left.
        controller.create().start().postCreate(null).resume().pause().saveInstanceState(new Bundle()).stop().visible();
        // The same instance is restarted and resumed without a second create; the page that loaded
        // while the screen was stopped must show after this return.
        FeedBackAliActivity feedback = controller.restart().start().resume().get();
        assertTrue(Screens.await(() -> {
            Fragment page = feedback.getSupportFragmentManager().findFragmentById(R.id.content);
            return page != null && page.getView() != null && page.getView().isShown();
        }, 60000));
    }

    @Test
    public void registerTakesANewNumberThroughItsCodeToAPasswordAndSignsIn() throws Exception {
        StandInServer server = Backend.start();
        Screens.open(TDMainActivity.class);
        String phone = "13800000021";
        RegisterActivity register = Screens.open(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.et_phonenumber)).setText(phone);
        // Next on the register screen must start InputCodeActivity, which nextStarted waits for.
        register.findViewById(R.id.btn_next).performClick();
        Intent next = Screens.nextStarted(register, 60000);
        assertEquals(InputCodeActivity.class.getName(), next.getComponent().getClassName());

        // The Intent from the register step is used to build the code screen, so whatever it
        // carries reaches the next step unchanged.
        InputCodeActivity code = Screens.track(Robolectric.buildActivity(InputCodeActivity.class, next).setup()).get();
        // A code for the number exists only after the backend has been asked for one, so the test
        // waits for it before typing it.
        assertTrue(Screens.await(() -> server.lastCode(phone) != null, 60000));
        ((EditText) code.findViewById(R.id.et_verification)).setText(server.lastCode(phone));
        code.findViewById(R.id.btn_next).performClick();
        next = Screens.nextStarted(code, 60000);
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());

        // The password screen is built from the Intent the code screen started.
        SetPasswordActivity password = Screens.track(Robolectric.buildActivity(SetPasswordActivity.class, next).setup()).get();
        ((EditText) password.findViewById(R.id.et_password)).setText("abc123");
        password.findViewById(R.id.btn_finish).performClick();
        // Finishing sign-up must close both the password and register screens and leave the new
        // number as the signed-in user name.
        assertTrue(Screens.await(() -> password.isFinishing() && register.isFinishing(), 60000));
        assertEquals(phone, ApplicationData.instance.getUserManager().getUserInfo().getUsername());
    }

    @Test
    public void registerSendsAPastedNumberWithoutItsSpacesToTheCodeStep() throws Exception {
        Backend.start();
        Screens.open(TDMainActivity.class);
        RegisterActivity register = Screens.open(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.et_phonenumber)).setText(" 13800000022 ");
        // The number typed has leading and trailing spaces; the registinfo passed to the code step
        // must hold it without them.
        register.findViewById(R.id.btn_next).performClick();
        Intent next = Screens.nextStarted(register, 60000);
        assertEquals(InputCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000022", ((UserInfo) next.getSerializableExtra("registinfo")).getUsername());
    }

    @Test
    public void speakerPluginListsTheBackendsSpeakersAndATapStartsOnesDownload() throws Exception {
        Backend.start();
        Screens.open(TDMainActivity.class);
        // The speakers arrive after the main screen opens, so the test waits until the DAO holds
        // both before opening the plugin list.
        assertTrue(Screens.await(() -> new SpeakerInfoDao().getSpeakers().size() == 2, 60000));
        PluginActivity plugin = Screens.open(PluginActivity.class);
        ListView list = plugin.findViewById(R.id.plugin_lv_speaker);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(Screens.find(list, "男声").isShown());

        assertFalse(new SpeakerInfoDao().getSpeakerInfo("2").isDownload());
        // Position 1 is the second row, speaker 2: the tap must mark it for download at once.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(new SpeakerInfoDao().getSpeakerInfo("2").isDownload());
        // The stand-in has no plugin archive: the download fails and leaves the queue.
        assertTrue(Screens.await(() -> !SpeakerDownloadManager.getInstance().hasTask("2"), 60000));
    }

    /** A server that ignores Range answers 200 with the whole archive and no Content-Range: the download completes. */
    @Test
    public void speakerDownloadCompletesFromAServerThatIgnoresRange() throws Exception {
        byte[] body = "speaker archive".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, which the download URL reads back from
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request gets 200 with the whole body and no Content-Range, whatever Range it asked
        // for.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            File dir = Files.createTempDirectory("speaker").toFile();
            AtomicReference<String> outcome = new AtomicReference<>();
            // built as SpeakerDownloadManager builds it
            new FileDownloader("2", "http://127.0.0.1:" + server.getAddress().getPort() + "/speaker/2.zip", dir.getPath(), "2.zip", body.length, new DownloadListener() {
                @Override public void onProgress(String fileName, long progress, long total) {}
                @Override public void onComplete(String path) { outcome.set("complete"); }
                @Override public void onError(String id) { outcome.set("error"); }
            }).start();
            // Waits for either outcome, then requires completion rather than an error.
            assertTrue(Screens.await(() -> outcome.get() != null, 60000));
            assertEquals("complete", outcome.get());
            // The saved file must equal the body byte for byte, with nothing doubled or cut.
            assertArrayEquals(body, Files.readAllBytes(new File(dir, "2.zip").toPath()));
        } finally {
            // Stopped with no delay in finally, so the port is freed even when an assert fails.
            server.stop(0);
        }
    }
}
