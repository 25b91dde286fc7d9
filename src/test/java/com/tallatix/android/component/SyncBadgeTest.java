package com.tallatix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.tallatix.android.R;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.component.syncshelf.dialog.SyncProgressDialog;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The shelf's red dot points at "sync shelf" until the user syncs from its menu, with the progress dialog; then it stays gone. */
@RunWith(RobolectricTestRunner.class)
public class SyncBadgeTest {

    private static View shelfDot() {
        TDMainActivity main = Screens.open(TDMainActivity.class);
        main.findViewById(R.id.main_tab_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("tag_bookshelf").getView().findViewById(R.id.toolbar_more_dot);
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void syncFromTheMenuClearsTheBadge() throws Exception {
        Backend.start();
        ShelfSyncTest.startAsNewUser();
        View dot = shelfDot();
        // The day's background sync, which the shelf's first load starts 2 s on, shares the manager's one dialog:
        // let it finish first, as the start settles before the user syncs.
        assertTrue(Screens.await(() -> SharedPrefsHelper.instance.getLong2("backend_sync_time_interval") != 0, 60000));
        assertEquals(View.VISIBLE, dot.getVisibility());

        Screens.touch(((View) dot.getParent()).findViewById(R.id.toolbar_more));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View menuDot = menu.getContentView().findViewById(R.id.menu_sync_bookshelf_dot);
        assertTrue(menu.isShowing() && menuDot.getVisibility() == View.VISIBLE);

        SharedPrefsHelper.instance.put("click_sync_time_interval", 0L);
        menu.getContentView().findViewById(R.id.menu_sync_bookshelf).performClick();
        Dialog[] progress = new Dialog[1];
        assertTrue(Screens.await(() -> (progress[0] = ShadowDialog.getLatestDialog()) instanceof SyncProgressDialog, 60000));
        assertTrue(progress[0].isShowing());
        assertTrue(Screens.await(() -> !progress[0].isShowing(), 60000));
        assertEquals(View.GONE, menuDot.getVisibility());
        assertEquals(View.GONE, dot.getVisibility());

        // The next start shows no badge.
        Screens.closeAll();
        assertEquals(View.GONE, shelfDot().getVisibility());
    }
}
