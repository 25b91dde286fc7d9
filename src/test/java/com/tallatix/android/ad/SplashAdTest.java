package com.tallatix.android.ad;

import static com.tallatix.android.testing.Screens.await;
import static com.tallatix.android.testing.Screens.find;
import static com.tallatix.android.testing.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.tallatix.android.R;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.ui.view.GuidePageActivity;
import com.tallatix.android.ui.view.LoadingActivity;
import com.tallatix.android.ui.view.TDMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The splash ad of the launcher: the main screen fetches the backend's splash logos (picture, time span, display
 * time, link) into the logo folder; the next start shows one that is in its time span, with a skip button, and then
 * the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * Controllers of every screen built by open, in build order; secondStart closes them so that
     * no screen of the first start is still live at the second launch.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Test
    public void aLogoInItsTimeShowsOnTheNextStartUntilSkipped() throws Exception {
        long now = System.currentTimeMillis();
        // The span runs from a minute ago to an hour ahead, so the logo is current at both starts;
        // 5000 is its display time, which the 2000 ms check below stays within.
        Backend.start().setLoadingLogo("spring", now - 60_000, now + 3_600_000, 5000, "http://127.0.0.1:8931/android/book/1");
        Activity loading = secondStart("spring");
        View skip = loading.findViewById(R.id.skip);
        assertTrue("the logo shows", await(() -> skip.isShown(), 60000));
        assertTrue(loading.findViewById(R.id.view_loading).getBackground() instanceof BitmapDrawable);
        // No intent within 2000 ms means the splash has not handed on yet, so the logo is still
        // up.
        assertNull("the logo stays for its display time", nextStarted(loading, 2000));
        skip.performClick();
        // Skip hands on at once: the main screen must start within 1000 ms, well short of the
        // display time.
        assertEquals(TDMainActivity.class.getName(), nextStarted(loading, 1000).getComponent().getClassName());
    }

    /** A tap on a logo with a link, on Wi-Fi, fetches what the link names from the app's server into the logos' folder. */
    @Test
    public void aTapOnALogoFetchesWhatItsLinkNames() throws Exception {
        long now = System.currentTimeMillis();
        Backend.start().setLoadingLogo("summer", now - 60_000, now + 3_600_000, 5000, "http://127.0.0.1:8931/logo/summer.png");
        Activity loading = secondStart("summer");
        ConnectivityManager cm = (ConnectivityManager) loading.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the default network with a connected Wi-Fi one, the condition under which a tap
        // fetches the link.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue("the logo shows", await(() -> loading.findViewById(R.id.skip).isShown(), 60000));
        loading.findViewById(R.id.view_loading).performClick();
        // The file is named after the link's last path segment.
        assertTrue(await(() -> new File(StoragePaths.getLogoDir(), "summer.png").exists(), 60000));
    }

    @Test
    public void aLogoPastItsTimeIsDroppedAndNotShown() throws Exception {
        long now = System.currentTimeMillis();
        // The span started two hours ago and ended one hour ago, so the logo is past its time at
        // the second start.
        Backend.start().setLoadingLogo("autumn", now - 7_200_000, now - 3_600_000, 5000, "http://127.0.0.1:8931/android/book/1");
        Activity loading = secondStart("autumn");
        Intent main = nextStarted(loading, 60000);
        assertEquals(TDMainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(loading.findViewById(R.id.skip).isShown());
        // The file that the first start fetched under the logo's name must be gone.
        assertFalse(new File(StoragePaths.getLogoDir(), "autumn").exists());
    }

    /** First start (privacy dialog, guide, main screen, which fetches the logo), then the launcher again. */
    private Activity secondStart(String logo) throws Exception {
        Activity loading = open(LoadingActivity.class, launcher());
        // The privacy dialog shows on a first start; agreeing lets the splash go on to the guide.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null, 60000));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并继续");
        Activity guide = open(GuidePageActivity.class, nextStarted(loading, 60000));
        for (String text : new String[]{"女生", "网络小说", "开始阅读"}) {
            // A condition that never holds makes await a plain 300 ms pause before each tap,
            // giving the guide time before its choice is looked up.
            await(() -> false, 300);
            tap(guide.getWindow().getDecorView(), text);
        }
        open(TDMainActivity.class, nextStarted(guide, 60000));
        File file = new File(StoragePaths.getLogoDir(), logo);
        // The second start relies on this file, so the first start counts as done only once it
        // exists.
        assertTrue("the main screen fetches the logo", await(file::exists, 60000));
        for (ActivityController<?> c : opened) {
            try {
                // Each controller is closed in its own try, so one that throws does not keep the
                // rest open.
                c.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished by the app itself
            }
        }
        return open(LoadingActivity.class, launcher());
    }

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        // A null intent means the previous screen started nothing; the message names the screen
        // expected.
        assertNotNull(type.getSimpleName() + " follows", intent);
        ActivityController<A> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        // setup drives the new screen through create, start, resume and visible before it is
        // returned.
        return c.setup().get();
    }

    private static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        // The same intent a home screen uses to start the app's launcher activity.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }


    private static void tap(View root, String text) {
        // find yields null when nothing shows the text, and the assertion then reports which text
        // was missing.
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        view.performClick();
    }
}
