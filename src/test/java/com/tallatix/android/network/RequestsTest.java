/*
 * Exercises the app's two request paths against the test backend. Retrofit calls made through
 * ApiClient report refusals to ResponseObserver.onError as a ResponseException carrying a status.
 * The older ServerApi client turns HTTP failures into a GeneralException. The exchange and status
 * helpers together reduce one gift-code call to its status number.
 */
package com.tallatix.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.ServerApi;
import com.tallatix.android.common.exception.GeneralException;
import com.tallatix.android.common.exception.ResponseException;
import com.tallatix.android.model.json.result.ExchangeGiftResult;
import com.tallatix.android.network.api.ExchangeCodeApi;
import com.tallatix.android.standin.StandInServer;
import com.tallatix.android.testing.Backend;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    /**
     * The error is read straight after subscribe, so only an error delivered during subscribe is
     * seen. Otherwise null comes back and status fails its instanceof assertion.
     */
    private static Throwable exchange(String code) {
        AtomicReference<Throwable> error = new AtomicReference<>();
        ApiClient.getInstance().create(ExchangeCodeApi.class).exchangeGiftCode(code)
                .subscribe(new ResponseObserver<ExchangeGiftResult>() {
                    @Override
                    public void onError(Throwable e, String message, int status) {
                        error.set(e);
                    }
                });
        return error.get();
    }

    private static int status(Throwable e) {
        // The message is the throwable's string form, so a failure names what actually arrived.
        assertTrue(String.valueOf(e), e instanceof ResponseException);
        return ((ResponseException) e).getResponseInfo().getStatus();
    }

    @Test
    public void retrofitCarriesTheSessionAndRefusalsComeBackAsResponseExceptions() throws Exception {
        StandInServer server = Backend.start();
        // The same unknown code answers 152 as a guest and 2 once a phone login is saved, which
        // shows the saved session travels with later Retrofit calls.
        assertEquals(152, status(exchange("NOSUCHCODE")));
        ServerApi api = new ServerApi();
        api.getPhoneCaptcha("13800000005", "", "1", false);
        ApplicationData.instance.getDataManager().saveUser(
                api.loginByPhoneCode("13800000005", server.lastCode("13800000005"), "", "1", "1").getUserInfo());
        assertEquals(2, status(exchange("NOSUCHCODE")));
    }

    @Test
    public void legacyClientTurnsHttpFailuresIntoGeneralExceptions() throws Exception {
        Backend.start();
        try {
            // The path names no file on the backend, so the legacy client sees a 404 and reports
            // it as the message "HTTP 404".
            new ServerApi().client.getText("/app/no-such-file.apk", new ArrayList<>());
            fail();
        } catch (GeneralException e) {
            assertEquals("HTTP 404", e.getMessage());
        }
    }
}
