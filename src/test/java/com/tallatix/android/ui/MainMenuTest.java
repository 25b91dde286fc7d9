package com.tallatix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;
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
        TDMainActivity main = Robolectric.buildActivity(TDMainActivity.class).setup().get();
        main.findViewById(R.id.layout_user_avatar).performClick();
        Screens.await(() -> SharedPrefsHelper.instance.getInt("switch_reading_time") != 0, 60000);
        assertTrue(main.getSlidingMenu().isMenuShowing());
        assertEquals(1, SharedPrefsHelper.instance.getInt("switch_reading_time"));
    }
}
