package com.tallatix.android.ad;

import static org.junit.Assert.assertTrue;
import static com.tallatix.android.ad.AdStart.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTAdSdk;

import com.tallatix.android.standin.StandInServer;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        // The main screen's personal centre switches ads on from the user answer (PersonalCenterView: setAdEnabled(specifyUser)).
        AdStart.start();

        int asked = server.adRequests();
        GDTAdSdk.fill = false;
        Activity page = Robolectric.buildActivity(BookInfoActivity.class, new Intent().putExtra("bookId", "1")).setup().get();
        waitFor(() -> find(page.getWindow().getDecorView(), "CSJ ad ") != null);
        assertTrue(server.adRequests() > asked);
        assertTrue(GDTAdSdk.requests > 0);

    }
}
