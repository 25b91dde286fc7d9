package com.tallatix.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.tallatix.android.ad.AdStart.*;

import android.app.Activity;
import android.content.Intent;

import com.qq.e.comm.managers.GDTAdSdk;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.host.Start;
import com.tallatix.android.standin.StandInServer;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.booklist.BookInfoActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Ads from the program's start: the main screen's personal centre switches ads on from the backend's user answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Start.Services.class, Start.Syncs.class})
public class AdPositionsTest {

    @After
    public void refill() {
        GDTAdSdk.fill = true;
    }

    /**
     * Requests and behaviour of the book page's ad: the stand-in counts the strategy requests; the behaviour log
     * (written when the main screen starts again) holds GDT's request without fill and CSJ's request and display.
     */
    @Test
    public void adRequestsAndBehaviourAreLogged() throws Exception {
        StandInServer server = Backend.start();
        start();
        int asked = server.adRequests();
        GDTAdSdk.fill = false;
        Activity page = Robolectric.buildActivity(BookInfoActivity.class, new Intent().putExtra("bookId", "1")).setup().get();
        waitFor(() -> find(page.getWindow().getDecorView(), "CSJ ad ") != null);
        assertEquals(2, server.adRequests() - asked);
        Robolectric.buildActivity(TDMainActivity.class).setup();
        waitFor(() -> behaviourLog().contains("bookdetailAd_display_CSJ"));
        String log = behaviourLog();
        assertTrue(log.contains("bookdetailAd_request_GDT") && log.contains("bookdetailAd_request_CSJ"));
    }

    private static String behaviourLog() {
        StringBuilder all = new StringBuilder();
        try (Stream<java.nio.file.Path> files = Files.walk(new File(FileUtils.findCacheFile(StoragePaths.baseDir) + "advert_behavior").toPath())) {
            files.filter(Files::isRegularFile).forEach(f -> { try { all.append(Files.readString(f)); } catch (Exception ignored) { } });
        } catch (Exception ignored) {
        }
        return all.toString();
    }
}
