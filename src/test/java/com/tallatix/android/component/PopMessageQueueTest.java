package com.tallatix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.tallatix.android.R;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.homepage.contract.HomePagePresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A pop message the backend puts up shows in the main screen's queue as often as it allows: here once. */
@RunWith(RobolectricTestRunner.class)
public class PopMessageQueueTest {

    private static Dialog popMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.pop_image) != null ? dialog : null;
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void backendPopMessageShowsOnce() throws Exception {
        Backend.start();
        long now = System.currentTimeMillis();
        ShelfSyncTest.backend(null, "/admin/tableScreen/add", "{\"showPosition\":1,\"showStyle\":0,\"showCondition\":1,\"showTimes\":1,"
                + "\"followUpOperation\":3,\"openUrl\":\"com.tallatix.android.ui.view.search.SearchActivity\",\"pictureUrl\":\"\","
                + "\"longStartDate\":" + (now - 60000) + ",\"longEndDate\":" + (now + 3600000) + "}");
        ShelfSyncTest.startAsNewUser();
        TDMainActivity main = Screens.open(TDMainActivity.class);
        assertTrue(Screens.await(() -> popMessage() != null, 60000));

        // Its picture opens what the message names, and the message goes.
        Dialog pop = popMessage();
        pop.findViewById(R.id.pop_image).performClick();
        assertFalse(pop.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tallatix.android.ui.view.search.SearchActivity", next.getComponent().getClassName());

        // The next start fetches it again, but it has been shown as often as it may be.
        Screens.closeAll();
        ShadowDialog.reset();
        long fetched = PreferenceHelper.getAppFlagLong("pop_message_last_update_time_stamp", 0L);
        HomePagePresenter queue = ReflectionHelpers.getField(Screens.open(TDMainActivity.class), "homePager");
        assertTrue(Screens.await(() -> PreferenceHelper.getAppFlagLong("pop_message_last_update_time_stamp", 0L) > fetched, 60000));
        // This start opens on the shelf, whose guide comes first; the user taps it away.
        ShadowDialog.getLatestDialog().findViewById(R.id.root_view).performClick();
        assertTrue(Screens.await(() -> queue.getActionCount() == 0, 60000));
        assertNull(popMessage());
    }
}
