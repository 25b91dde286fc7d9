/*
 * Checks three dialogs that TaduNativeInterface opens over a RankActivity: the recharge question,
 * the risk warning and the customer-service number. Each test calls one bridge method, takes the
 * newest dialog from ShadowDialog, reads its texts by view id and clicks one button. It then
 * asserts whether the dialog closed and which Intent, if any, the screen started. setUp runs
 * Backend.start() and clears TDMainActivity.isFirstLaunch before building the screen, and tearDown
 * sets the flag back to true for the tests that follow.
 */
package com.tallatix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.testing.Backend;
import com.tallatix.android.ui.view.TDMainActivity;
import com.tallatix.android.ui.view.browser.TaduNativeInterface;
import com.tallatix.android.ui.view.user.RankActivity;
import com.tallatix.android.ui.view.user.RechargeMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Dialogs as the page bridge opens them on a screen: their layouts, words and buttons. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Built fresh for each test; it is both the Context handed to the bridge and the activity
     * whose started Intents the tests read.
     */
    private RankActivity screen;
    private TaduNativeInterface bridge;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Cleared before the activity is built, so the screen is created with the flag false;
        // tearDown restores true.
        TDMainActivity.isFirstLaunch = false;
        screen = Robolectric.buildActivity(RankActivity.class).setup().get();
        bridge = new TaduNativeInterface(screen);
    }

    @After
    public void tearDown() {
        TDMainActivity.isFirstLaunch = true;
    }

    @Test
    public void rechargeQuestionAnswersItsButtons() {
        bridge.showRewardRecharge("");
        // Drains the main looper so that any work the bridge queued there has run before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("很抱歉!您的余额不足,请先充值", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        Button cancel = dialog.findViewById(R.id.button_cancel);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        assertFalse(dialog.isShowing());
        // Cancel only dismisses: no activity was started, so the queue of started Intents is
        // empty.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The first dialog is already dismissed, so the bridge is called again and the newest
        // dialog is looked up anew.
        bridge.showRewardRecharge("");
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        Button confirm = dialog.findViewById(R.id.button_confirm);
        assertEquals("立即充值", confirm.getText().toString());
        confirm.performClick();
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RechargeMainActivity.class.getName(), next.getComponent().getClassName());
        // getLongExtra returns the default 0 when the extra is absent, so a value above 0 shows
        // that a callback key was put on the Intent.
        assertTrue(next.getLongExtra("callbackkey", 0) > 0);
    }

    @Test
    public void riskWarningOffersLoginOrExit() {
        bridge.showRiskDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("风险提示！您还未登录云阅账号",
                ((TextView) dialog.findViewById(R.id.dialog_textview_layout_tv_title)).getText().toString());
        Button exit = dialog.findViewById(R.id.dialog_textview_layout_btn_2);
        // The button texts are compared with string resources, not literals, so the check follows
        // the app's own resource values.
        assertEquals(screen.getString(R.string.reset_password_success_exit), exit.getText().toString());
        Button login = dialog.findViewById(R.id.dialog_textview_layout_btn_1);
        assertEquals(screen.getString(R.string.login_im), login.getText().toString());
        // Only the exit button is clicked; it must close the dialog, and the login button is
        // checked for its text alone.
        exit.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void serviceDialogDialsTheShownNumber() {
        bridge.showCodeCanotReceive();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView phone = dialog.findViewById(R.id.tv_phone);
        assertTrue(phone.getText().toString().startsWith("客服电话 "));
        phone.performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialed Uri is the shown text with its prefix removed: a label "客服电话 X" must produce
        // "tel:X", so the number dialed is the number shown.
        assertEquals("tel:" + phone.getText().toString().replace("客服电话 ", ""), dial.getData().toString());
        // Touching the number also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
