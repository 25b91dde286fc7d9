/*
 * Drives TDMainActivity after saving a guest user fetched through ServerApi and touches the avatar
 * to open the sliding menu. The first test waits until the personal centre stores the server's
 * switch_reading_time in SharedPrefsHelper. The second finds the DayNightTransition view in the
 * window's tree with tint(), then follows its day flag and background colour through touches on 夜间
 * and 日间. Both rely on Screens.await, since the menu, the switch and the colour are checked after
 * their change has had time to arrive.
 */
package com.tallatix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
import com.tallatix.android.ui.theme.daynight.DayNightTransition;
import com.tallatix.android.ui.view.TDMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's sliding menu: the avatar opens it and the personal center takes the server's switches. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void avatarOpensMenuAndCenterStoresSwitches() throws Exception {
        Backend.start();
        // A guest account, as the splash gets one on a first start.
        ApplicationData.instance.getUserManager().saveUser(new ServerApi().getRegisterLoginInfo().getUserInfo());
        // The user must be saved before the activity is built, so the main screen starts with that
        // account.
        TDMainActivity main = Robolectric.buildActivity(TDMainActivity.class).setup().get();
        main.findViewById(R.id.layout_user_avatar).performClick();
        // Waits for any non-zero value, meaning the centre has stored the switch; only then is the
        // exact value 1 asserted.
        Screens.await(() -> SharedPrefsHelper.instance.getInt("switch_reading_time") != 0, 60000);
        assertTrue(main.getSlidingMenu().isMenuShowing());
        assertEquals(1, SharedPrefsHelper.instance.getInt("switch_reading_time"));
    }

    /** 夜间 in the personal centre lays the night tint over the main screen, as over the other screens; touched again (日间) it is day. */
    @Test
    public void nightFromTheCentreTintsTheMainScreen() throws Exception {
        Backend.start();
        ApplicationData.instance.getUserManager().saveUser(new ServerApi().getRegisterLoginInfo().getUserInfo());
        TDMainActivity main = Robolectric.buildActivity(TDMainActivity.class).setup().get();
        // the avatar shows over the shelf
        Screens.touch(main.findViewById(R.id.main_tab_1));
        Screens.touch(main.findViewById(R.id.layout_user_avatar));
        assertTrue(Screens.await(() -> main.getSlidingMenu().isMenuShowing(), 60000));
        // The tint view is looked up once, and the same instance is then watched through both
        // touches.
        DayNightTransition tint = tint(main.getWindow().getDecorView());
        assertNotNull("the main screen has a day/night view", tint);
        Screens.touch(Screens.find(main.getWindow().getDecorView(), "夜间"));
        // Night requires the flag off and a ColorDrawable background of exactly this colour; the
        // cast throws if the background is some other drawable.
        assertTrue(Screens.await(() -> !tint.isDay() && ((ColorDrawable) ((View) tint).getBackground()).getColor() == 0x8C130E04, 10000));
        Screens.touch(Screens.find(main.getWindow().getDecorView(), "日间"));
        // Back to day, the flag is on and the background colour is 0, fully transparent.
        assertTrue(Screens.await(() -> tint.isDay() && ((ColorDrawable) ((View) tint).getBackground()).getColor() == 0, 10000));
    }

    /**
     * Depth-first search for the first DayNightTransition in child order; a leaf that is not one
     * gives null, and the loop stops as soon as a child returns a match.
     */
    private static DayNightTransition tint(View view) {
        if (view instanceof DayNightTransition) return (DayNightTransition) view;
        DayNightTransition found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) found = tint(((ViewGroup) view).getChildAt(i));
        return found;
    }
}
