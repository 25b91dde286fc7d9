package com.tallatix.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.tallatix.android.ad.AdStart.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.host.Start;
import com.tallatix.android.component.ad.sdk.config.TDAdvertType;
import com.tallatix.android.provider.advert.Advert;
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
import org.robolectric.android.controller.ActivityController;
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

    /**
     * The shelf's banner (position BOOK_SHELF at the shelf's bottom) shows the backend's shelf advert, which the
     * advert sync brings into the advert table (the host runs the app's sync adapter for the account the app sets to
     * sync automatically, as Android does); a tap opens its link. It has no close button.
     */
    @Test
    public void shelfBannerShowsTheBackendsShelfAdvert() throws Exception {
        StandInServer server = Backend.start();
        server.addAdvert("s1", TDAdvertType.BOOK_SHELF, server.baseUrl() + "cover/1001.png", "tdrouter://tallatix.com/activity/search?keyWord=night");
        Activity main = start().get();
        find(main.getWindow().getDecorView(), "书架").performClick();
        ViewGroup bottom = main.findViewById(R.id.layout_bottom_ad);
        waitFor(() -> bottom.findViewById(R.id.advert_img) != null && bottom.findViewById(R.id.advert_img).isShown());
        View image = bottom.findViewById(R.id.advert_img);
        assertEquals("s1", ((Advert) image.getTag()).id);
        while (shadowOf(main).getNextStartedActivity() != null) continue;
        image.performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("night", shadowOf(main).getNextStartedActivity().getStringExtra("keyWord"));
    }

    /** Splash, privacy agreement, then the main screen, whose personal centre asks the backend for the ad switch. */
    private static ActivityController<TDMainActivity> start() throws Exception {
        AdStart.throughSplash();
        ActivityController<TDMainActivity> main = Robolectric.buildActivity(TDMainActivity.class).setup();
        waitFor(() -> ApplicationData.instance.getDataManager().isAdvertEnabled());
        return main;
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
