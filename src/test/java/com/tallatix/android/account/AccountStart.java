package com.tallatix.android.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallatix.android.R;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.standin.StandInServer;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.LoadingActivity;
import com.tallatix.android.ui.view.TDMainActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account tests' way in (splash, privacy agreement, the guest account, the personal centre) and their waits. */
final class AccountStart {
    private AccountStart() {}

    static StandInServer server;

    /** From the launcher through the privacy agreement to the main screen, with its personal centre open. */
    static TDMainActivity toPersonalCentre() throws Exception {
        server = Backend.start();
        // The app keeps its data folder in a static set by the first test of this JVM: empty it, so each test starts as
        // a first start does, with no account yet.
        File data = new File(StoragePaths.DATA_DIR);
        if (!data.equals(RuntimeEnvironment.getApplication().getFilesDir())) wipe(data);
        Screens.track(Robolectric.buildActivity(LoadingActivity.class).setup());
        waitFor(() -> ShadowDialog.getLatestDialog() != null || hasSession());
        if (ShadowDialog.getLatestDialog() != null) {
            View agree = Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并继续");
            if (agree != null) agree.performClick();
        }
        waitFor(AccountStart::hasSession);
        TDMainActivity main = Screens.open(TDMainActivity.class);
        // the avatar that opens the centre shows over the shelf and the bookstore tabs
        click(main.findViewById(R.id.main_tab_2));
        click(main.findViewById(R.id.layout_user_avatar));
        // the centre shows this guest once the backend answered (a cache of an earlier run may show first)
        String nick = ApplicationData.instance.getUserManager().getUserInfo().getNickname();
        assertTrue(nick + " not shown but " + ((TextView) centre(main, R.id.user_name)).getText(),
                Screens.await(() -> ((TextView) centre(main, R.id.user_name)).getText().toString().endsWith(nick), 60000));
        return main;
    }

    private static void wipe(File dir) {
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) {
            if (f.isDirectory()) wipe(f);
            f.delete();
        }
    }

    /** How far the lighter colour stands out from the darker one, as WCAG counts contrast: each luminance plus 0.05, the lighter's over the darker's. */
    static float contrast(int lighter, int darker) {
        return (Color.luminance(lighter) + 0.05f) / (Color.luminance(darker) + 0.05f);
    }

    /** The personal centre's view with id. */
    static View centre(Activity main, int id) {
        return main.findViewById(R.id.user_info_root).findViewById(id);
    }

    /** Taps the personal centre's view with id and opens the screen that it starts. */
    static <T extends Activity> T tapCentre(Activity main, int id) throws Exception {
        drain(main);
        View view = centre(main, id);
        assertTrue("not tappable: " + id, view.hasOnClickListeners());
        click(view);
        return next(main);
    }

    static boolean hasSession() {
        return ApplicationData.instance.getUserManager().getUserInfo() != null
                && !TextUtils.isEmpty(ApplicationData.instance.getUserManager().getUserInfo().getSessionId());
    }

    static String username() {
        return ApplicationData.instance.getUserManager().getUserInfo().getUsername();
    }

    /** Taps the view with id on from and opens the screen that it starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tap(Activity from, int id) throws Exception {
        drain(from);
        click(from.findViewById(id));
        return next(from);
    }

    /** Opens the screen that from started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = Screens.nextStarted(from, 60000);
        assertNotNull("no screen started from " + from.getClass().getSimpleName() + "; toasts " + shown(), intent);
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (T) Screens.track(Robolectric.buildActivity(screen, intent).setup()).get();
    }

    /** Forgets the screens started before (the splash's guide, ...), so that next finds the one the user opens. */
    static void drain(Activity from) {
        while (shadowOf(from).getNextStartedActivity() != null) ;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** Taps view where it shows, as a user would, some time after the last tap (the screens take no taps closer than 300 ms). */
    static void click(View view) throws InterruptedException {
        Screens.await(() -> false, 400);
        Thread.sleep(350); // the screens time taps by the wall clock
        Screens.touch(view);
    }

    /** Taps the row (the nearest view that takes taps) that shows text on screen. */
    static void tapRow(Activity on, String text) throws InterruptedException {
        View view = Screens.find(on.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) view = (View) view.getParent();
        assertNotNull("no row " + text, view);
        click(view);
    }

    /** Opens the screen of class screen that from (or the app) starts next, passing over others started meanwhile. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent[] found = new Intent[1];
        Screens.await(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        }, 60000);
        assertNotNull("no " + screen.getSimpleName() + " started from " + from.getClass().getSimpleName(), found[0]);
        return Screens.track(Robolectric.buildActivity(screen, found[0]).setup()).get();
    }

    static void type(Activity on, int id, String text) {
        ((EditText) on.findViewById(id)).setText(text);
    }

    /** Whether a toast showing text has been shown. */
    static boolean toasted(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && holds(toast.getView(), text)) return true;
        }
        return false;
    }

    static String shown() {
        StringBuilder out = new StringBuilder();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            out.append(toast.getView() instanceof android.view.ViewGroup ? ((TextView) toast.getView().findViewById(R.id.toast_layout_tv)).getText() : "?").append('|');
        }
        return out.toString();
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (holds(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static void waitForToast(String text) throws InterruptedException {
        assertTrue("no toast: " + text + " among " + shown(), Screens.await(() -> toasted(text), 60000));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue("timed out", Screens.await(done, 60000));
    }
}
