package com.tallatix.android.component;

import static com.tallatix.android.testing.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.view.TDMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's pop-ups wait in its queue: one at a time, lowest id first, each once. */
@RunWith(RobolectricTestRunner.class)
public class ActionQueueTest {

    private static Dialog showing() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void guidesAndPopUpsShowInOrderOnceEach() throws Exception {
        Backend.start();
        // An upgrading user with push switched off is asked once to turn it on.
        PreferenceHelper.setAppFlagBoolean("is_show_open_push_dialog", true);
        PreferenceHelper.setAppFlagBoolean("isPushOnKey", false);
        ActivityController<TDMainActivity> controller = Screens.track(Robolectric.buildActivity(TDMainActivity.class).setup());
        TDMainActivity main = controller.get();
        Dialog push = showing();
        assertNotNull(find(push.getWindow().getDecorView(), "以后再说"));

        // A level reached and the new user's privilege come while the push question is open: they wait.
        EventBus.getDefault().post("event_show_newuserprivilege_resule_dialog");
        main.onGrowthLevelUp("3");
        assertSame(push, showing());
        assertNull(shadowOf(main).getNextStartedActivity());

        PermissionTest.tap(push.getWindow().getDecorView(), "以后再说");
        Dialog levelUp = showing();
        assertNotNull(find(levelUp.getWindow().getDecorView(), "Lv.3"));
        assertNull(shadowOf(main).getNextStartedActivity());

        levelUp.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        Intent privilege = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tallatix.android.ui.view.user.NewUserPrivilegeResultActivity", privilege.getComponent().getClassName());
        assertFalse(privilege.getBooleanExtra("isfromreg", true));

        // Back on the main screen, the push question is not asked again.
        controller.pause().resume();
        assertNull(showing());
    }
}
