/*
 * Builds RankActivity and TDMainActivity with Robolectric and reads shared singletons
 * (ActivityStackManager, ApplicationData, the MobclickAgent counter) before and after each
 * screen's lifecycle to see what the common base did. setUp starts the backend and clears the
 * static first-launch flag; tearDown restores that flag and night mode, since both outlive a test.
 */
package com.tallatix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.ui.theme.daynight.DayNightNormalView;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.user.RankActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** BaseActivity as its screens use it: set-up, analytics, callback key, day/night overlay, redirect to main. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // With isFirstLaunch false a screen stays open instead of redirecting;
        // screenOpenedBeforeMainGoesToMain sets it back to true.
        TDMainActivity.isFirstLaunch = false;
    }

    @After
    public void tearDown() {
        TDMainActivity.isFirstLaunch = true;
        PreferenceHelper.setNightMode(false);
    }

    @Test
    public void screenIsSetUpAndTornDown() {
        SharedPrefsHelper.instance.put("privacy_agreement_is_show", true);
        // "untold" lets the later null check prove the callback ran with null rather than never
        // ran.
        AtomicReference<Object> told = new AtomicReference<>("untold");
        ApplicationData.instance.callbacks.put(77L, result -> {
            told.set(result);
            return null;
        });
        // Read before setup so the check is relative: if it was 3, it must be 4 after setup and 3
        // again after destroy.
        int resumed = MobclickAgent.resumed;
        ActivityController<RankActivity> controller = Robolectric.buildActivity(RankActivity.class,
                new Intent().putExtra("callbackkey", 77L)).setup();
        RankActivity screen = controller.get();
        // Runs work the screen posted during setup so it is done before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals(screen, ActivityStackManager.getInstance().getTopActivity());
        assertEquals(resumed + 1, MobclickAgent.resumed);
        // The content frame's first child is the layout root; its last child must be the day/night
        // overlay, drawn above the screen's own views.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof DayNightNormalView);

        // After destroy, the callback under key 77 must have been called with null and removed,
        // and the screen must no longer be top of the stack.
        controller.pause().stop().destroy();
        assertEquals(resumed, MobclickAgent.resumed);
        assertNull(told.get());
        assertFalse(ApplicationData.instance.callbacks.containsKey(77L));
        assertFalse(screen == ActivityStackManager.getInstance().getTopActivity());
    }

    @Test
    public void overlaySwitchesWithNightMode() {
        Robolectric.buildActivity(TDMainActivity.class).setup();
        RankActivity screen = Robolectric.buildActivity(RankActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        DayNightNormalView overlay = (DayNightNormalView) root.getChildAt(root.getChildCount() - 1);
        assertTrue(overlay.isDay());
        int dayBar = screen.getWindow().getNavigationBarColor();
        assertEquals(dayBar, screen.getWindow().getStatusBarColor());

        PreferenceHelper.setNightMode(true);
        // updateDayNightMode applies the stored mode to the stacked screens; the overlay and bar
        // colours must then turn night.
        ActivityStackManager.getInstance().updateDayNightMode();
        assertFalse(overlay.isDay());
        assertNotEquals(dayBar, screen.getWindow().getNavigationBarColor());
        assertEquals(overlay.getNightColor(), ((ColorDrawable) overlay.getBackground()).getColor());

        // Toggling on the screen itself turns it back to day, and the overlay's background to its
        // day colour.
        screen.toggleDayNight();
        assertTrue(overlay.isDay());
        assertEquals(overlay.getDayColor(), ((ColorDrawable) overlay.getBackground()).getColor());
    }

    @Test
    public void screenOpenedBeforeMainGoesToMain() {
        // Overrides setUp's false, so the screen must finish itself and start TDMainActivity.
        TDMainActivity.isFirstLaunch = true;
        RankActivity screen = Robolectric.buildActivity(RankActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(TDMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
