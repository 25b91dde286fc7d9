package com.tallatix.android.ad;

import static org.junit.Assert.assertTrue;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.ad.sdk.controller.TDAdvertManagerController;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.LoadingActivity;
import com.tallatix.android.ui.view.TDMainActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The ad tests' way in (splash, privacy agreement, the ad session the splash registers, the main screen) and their waits. */
final class AdStart {
    private AdStart() {}

    static void throughSplash() throws Exception {
        Backend.start();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null || hasSession());
        if (ShadowDialog.getLatestDialog() != null) {
            View agree = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并继续");
            if (agree != null) agree.performClick();
        }
        waitFor(AdStart::hasSession);
    }

    /** Splash, privacy agreement, then the main screen, whose personal centre asks the backend for the ad switch. */
    static ActivityController<TDMainActivity> start() throws Exception {
        throughSplash();
        ActivityController<TDMainActivity> main = Robolectric.buildActivity(TDMainActivity.class).setup();
        waitFor(() -> ApplicationData.instance.getDataManager().isAdvertEnabled());
        return main;
    }

    static boolean hasSession() {
        return !TextUtils.isEmpty(TDAdvertManagerController.getInstance().getSessionId());
    }

    static void idle(int n) throws InterruptedException {
        Screens.await(() -> false, n * 100L);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue("timed out", Screens.await(done, 60000));
    }

    /** The first shown text view under view whose text starts with prefix. */
    static View find(View view, String prefix) {
        return find(view, prefix, true);
    }

    /** As find, also among views not shown (a toast's, a list's). */
    static View findAny(View view, String prefix) {
        return find(view, prefix, false);
    }

    private static View find(View view, String prefix, boolean shownOnly) {
        if (view instanceof TextView && (!shownOnly || view.isShown()) && ((TextView) view).getText().toString().startsWith(prefix)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), prefix, shownOnly);
                if (found != null) return found;
            }
        }
        return null;
    }
}
