package com.tallatix.android.ad;

import static org.junit.Assert.assertEquals;
import static com.tallatix.android.ad.AdStart.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tallatix.android.R;
import com.tallatix.android.host.Start;
import com.tallatix.android.component.ad.sdk.config.TDAdvertType;
import com.tallatix.android.provider.advert.Advert;
import com.tallatix.android.standin.StandInServer;
import com.tallatix.android.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shelf's banner, from a first start of the app in a process of its own (the app's singletons, such as
 * SyncManager's wait for the user's registration, start afresh, as on a device).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Start.Services.class, Start.Syncs.class})
public class ShelfBannerTest {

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
}
