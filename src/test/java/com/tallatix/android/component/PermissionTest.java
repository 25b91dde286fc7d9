/*
 * Opens the main screen and then the user profile, and taps the avatar row three times. Without
 * permissions the first tap shows a PermissionRationaleDialog whose cancel closes it and starts
 * nothing. A second tap shows a new rationale dialog whose confirm opens the app's details
 * settings for this package. After storage and camera are granted on the application, the tap
 * opens the photo chooser instead. The tap helper is shared with ActionQueueTest.
 */
package com.tallatix.android.component;

import static com.tallatix.android.testing.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.tallatix.android.R;
import com.tallatix.android.component.permission.PermissionRationaleDialog;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.user.UserProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The profile's avatar needs storage and camera: without them the rationale dialog asks, with them the chooser opens. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /** Taps the row showing the text, as a finger on it would: the nearest view that takes clicks. */
    static void tap(View root, String text) {
        // Some ancestor of the found view must take clicks; if none does, the climb leaves the
        // view tree and the cast to View fails.
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Dialogs or activities that the click posts to the main looper are shown before tap
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void rationaleAsksWhenDeniedAndTheChooserOpensWhenGranted() throws Exception {
        Backend.start();
        Screens.open(TDMainActivity.class);
        Activity profile = Screens.open(UserProfileActivity.class);
        View root = profile.getWindow().getDecorView();

        tap(root, "头像");
        Dialog asking = ShadowDialog.getLatestDialog();
        assertTrue(asking instanceof PermissionRationaleDialog);
        asking.findViewById(R.id.cancel).performClick();
        // Idles the looper so that the dismiss posted by cancel has taken effect before the checks
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(asking.isShowing());
        // Cancelling must neither retry the request nor open any screen.
        assertNull(shadowOf(profile).getNextStartedActivity());

        tap(root, "头像");
        Dialog again = ShadowDialog.getLatestDialog();
        // Each tap creates a new rationale dialog instead of showing the cancelled one again.
        assertTrue(again != asking && again instanceof PermissionRationaleDialog);
        again.findViewById(R.id.confirm).performClick();
        // Confirm is expected to start the app details settings screen, whose data is package:
        // followed by this app's package name.
        Intent settings = shadowOf(profile).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + profile.getPackageName(), settings.getDataString());

        // Grants on the shadow application the three permissions the avatar needs, so the next tap
        // passes the permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(root, "头像");
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertFalse(chooser instanceof PermissionRationaleDialog);
        // The chooser is recognised by its take-photo view.
        assertNotNull(chooser.findViewById(R.id.user_profile_phototake));
    }
}
