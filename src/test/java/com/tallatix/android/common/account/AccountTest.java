/*
 * Logs in with a phone code against the backend that Backend.start() brings up. It requests a
 * captcha, passes the code the server last issued for that phone to loginByPhoneCode, and waits
 * for the callback. The session id must then be non-empty and read back the same from a new
 * UserManager and from readSessionId, which shows it is stored beyond the running manager.
 */
package com.tallatix.android.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.standin.StandInServer;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.testing.Screens;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void phoneCodeLoginKeepsTheUserAcrossARestart() throws Exception {
        StandInServer server = Backend.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String phone = "13800000004";
        new ServerApi().getPhoneCaptcha(phone, "", "1", false);
        AtomicReference<Object> result = new AtomicReference<>();
        // lastCode only has a code after the captcha request above, so that request must come
        // first.
        new AccountRequest().loginByPhoneCode(activity, phone, server.lastCode(phone), "", "1", "", result::set);
        Screens.await(() -> result.get() != null, 60000);
        assertNotNull(result.get());
        UserManager manager = ApplicationData.instance.getUserManager();
        String sessionId = manager.getUserInfo().getSessionId();
        assertTrue(sessionId != null && !sessionId.isEmpty());
        // A fresh UserManager reads the stored user, as the app would after a restart.
        assertEquals(sessionId, new UserManager().getUserInfo().getSessionId());
        assertEquals(sessionId, manager.readSessionId("register.base", true));
    }
}
