package com.tallatix.android.ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tallatix.android.common.application.ApplicationData;


import com.tallatix.android.component.ad.sdk.controller.TDAdvertManagerController;

import com.tallatix.android.standin.StandInServer;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.ui.view.LoadingActivity;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;


import java.time.Duration;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Ads from the program's start: the splash registers a session, then a screen's ad position asks the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

    @After
    public void refill() {
        GDTAdSdk.fill = true;
        TTAdSdk.fill = true;
    }

    /**
     * The book page's native ads (positions 66, 67): token, then strategy from /eleven (GDT, CSJ, Baidu); GDT has no
     * fill, so the controllers fall back to CSJ, whose ad shows.
     */
    @Test
    public void bookPageAdFallsBackToTheNextSource() throws Exception {
        StandInServer server = Backend.start();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null || hasSession());
        if (ShadowDialog.getLatestDialog() != null) {
            View agree = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并继续");
            if (agree != null) agree.performClick();
        }
        waitFor(AdvertTest::hasSession);
        // The main screen's personal centre switches ads on from the user answer (PersonalCenterView: setAdEnabled(specifyUser)).
        Robolectric.buildActivity(TDMainActivity.class).setup();
        waitFor(() -> ApplicationData.instance.getDataManager().isAdvertEnabled());

        int asked = server.adRequests();
        GDTAdSdk.fill = false;
        Activity page = Robolectric.buildActivity(BookInfoActivity.class, new Intent().putExtra("bookId", "1")).setup().get();
        waitFor(() -> find(page.getWindow().getDecorView(), "CSJ ad ") != null);
        assertTrue(server.adRequests() > asked);
        assertTrue(GDTAdSdk.requests > 0);

    }

    private static boolean hasSession() {
        return !TextUtils.isEmpty(TDAdvertManagerController.getInstance().getSessionId());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static View find(View view, String prefix) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(prefix)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }
}
