/*
 * Confirms a phone number with an SMS code and then opens ResetPasswordActivity.
 * PhoneNumberWatcher enables the send button for a valid number, and a tap calls
 * requestVerifyCode. A success status starts a 60-second Timer, whose ticks reach countdownHandler
 * on the main thread; the handler relabels the button and later re-enables it. VerifyCodeWatcher
 * enables the next button for a 4-character code, and submitVerifyCode sends the number and code
 * to the server and, on status 100, passes the number on in an intent. The countdown, codeSent and
 * responseInfo fields are shared by the watchers, callbacks and back handling, and each non-empty
 * method first lets PatchProxy replace its body when changeQuickRedirect supplies a result.
 */
package com.tallatix.android.ui.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.PhoneUtils;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.BoundPhoneInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.ui.theme.button.TDButton;
import com.tallatix.android.ui.view.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

@Route(path = "/activity/find_password")
public class FindPasswordActivity extends BaseActivity implements View.OnFocusChangeListener {

    /**
     * Consulted by PatchProxy at the start of each method below; when the returned result is
     * supported, that result is used and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView titleView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView phoneLine;
    private TextView codeLine;
    private Button sendCodeButton;
    private TextView callHintView;
    private TextView cannotVerifyView;
    private TDButton nextButton;
    // Seconds left before a new code may be requested
    private int countdown = 60;
    /**
     * At most one Timer runs at a time: startCountdown cancels any earlier one, and both
     * finishMessage and onDestroy cancel it and clear the reference.
     */
    private Timer countdownTimer;
    /**
     * Set on the first send tap and never reset in this class, so from then on onBackPressed shows
     * the confirmation dialog instead of leaving.
     */
    private boolean codeSent = false;
    /**
     * Holds the latest server reply; each request callback overwrites it before reading its
     * status.
     */
    private ResponseInfo responseInfo;
    // Handler message: one countdown tick
    private final int tickMessage = 1001;
    // Handler message: countdown finished
    private final int finishMessage = 1002;

    /**
     * Keeps the send button's enabled state in step with the validity of the typed number, but
     * only while no countdown is running.
     */
    private class PhoneNumberWatcher implements TextWatcher {

        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 4601, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }

            if (phoneEdit.getText().toString().trim() == null) {
                return;
            }

            // countdown equals 60 only when no countdown runs, because finishMessage resets it.
            // With 42 seconds left, for example, this returns early, so typing cannot re-enable
            // the button mid-countdown.
            if (countdown != 60) {
                return;
            }

            if (PhoneUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
                sendCodeButton.setEnabled(true);
            } else {
                sendCodeButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    }

    /**
     * Reacts only to edits in the code field, so changing the number alone does not update the
     * next button.
     */
    private class VerifyCodeWatcher implements TextWatcher {

        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 4602, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }

            if (phoneEdit.getText().toString().trim() == null) {
                return;
            }

            // With an invalid number the next button keeps whatever state it already had.
            if (PhoneUtils.isValidPhone(phoneEdit.getText().toString().trim())) {

                if (codeEdit.getText().toString().trim() == null) {
                    nextButton.setEnabled(false);
                    return;
                }

                // Length is counted after trimming, so " 1234 " enables the button, while "123" or
                // "12345" disables it.
                if (codeEdit.getText().toString().trim().length() == 4) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }

            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4584, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);
        // initViews must run after setContentView, because its findViewById calls look up views in
        // this layout.
        setContentView(R.layout.findpassword_layout);
        initViews();

    }

    /**
     * Finds the views, then registers this activity for clicks and focus changes and attaches one
     * watcher to each text field.
     */
    private void initViews() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4585, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        titleView = (TextView) findViewById(R.id.toolbar_menu);
        phoneEdit = (EditText) findViewById(R.id.et_phonenumber);
        codeEdit = (EditText) findViewById(R.id.et_verification);
        phoneLine = (TextView) findViewById(R.id.tv_line_phonenumber);
        codeLine = (TextView) findViewById(R.id.tv_line_verification);
        callHintView = (TextView) findViewById(R.id.tv_callphone_hint);
        cannotVerifyView = (TextView) findViewById(R.id.tv_cannotverification);
        sendCodeButton = (Button) findViewById(R.id.btn_sendmessage);
        nextButton = (TDButton) findViewById(R.id.btn_next);

        titleView.setText("\u767b\u5f55");
        // showHintText writes into callHintView, so it can only run after that view was looked up
        // above.
        showHintText();

        titleView.setOnClickListener(this);
        cannotVerifyView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        phoneEdit.setOnFocusChangeListener(this);
        codeEdit.setOnFocusChangeListener(this);

        phoneEdit.addTextChangedListener(new PhoneNumberWatcher());
        codeEdit.addTextChangedListener(new VerifyCodeWatcher());

    }

    // Colors the prefix, the phone number and the opening hours separately
    private void showHintText() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4586, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Span indices count UTF-16 chars: 0 to 5 covers the leading text, 5 to 17 covers the
        // 12-character number, and 17 up to 34 covers the bracketed text that follows it.
        SpannableString hintText = new SpannableString("1.\u8bf7\u62e8\u6253400-000-0000(\u5468\u4e00\u81f3\u5468\u65e58:00-24:00);");
        hintText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comm_text_disable_color)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.findpwd_text_phone)), 5, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comm_text_disable_color)), 17, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        callHintView.setText(hintText);

    }

    /**
     * Disables the send button, shows the current countdown value, then starts a fresh Timer. The
     * task first runs after 100 ms and then every 1000 ms. Starting from 60, the labels go 59s,
     * 58s and so on down to 1s, and about 59.1 s after the start the sixtieth run brings countdown
     * to 0 and posts finishMessage.
     */
    private void startCountdown() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4587, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        sendCodeButton.setEnabled(false);
        sendCodeButton.setText("\u91cd\u65b0\u83b7\u53d6(" + countdown + ")");
        // Cancelling the earlier Timer first stops two tasks from decrementing countdown together,
        // which would cut the wait in half.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        countdownTimer.scheduleAtFixedRate(new TimerTask() {

            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void run() {

                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4596, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                // Runs on the Timer's own thread, so no view is touched here; the posted messages
                // carry the UI work to countdownHandler.
                countdown--;
                if (countdown > 0) {
                    countdownHandler.sendEmptyMessage(tickMessage);
                } else {
                    countdownHandler.sendEmptyMessage(finishMessage);
                }

            }
        }, 100, 1000);

    }

    /**
     * Asks the server to send a code to the trimmed number, passing the profile username and the
     * literal "1" with it. The callback decides whether the countdown starts.
     */
    private void requestVerifyCode() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4588, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        String phoneNumberContent = phoneEdit.getText().toString().trim();
        new AccountRequest().fetchPhoneCaptcha(new CallBackInterface() {

            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public Object callBack(Object jb) {

                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jb}, this, changeQuickRedirect, false, 4597, new Class[]{Object.class}, Object.class);
                if (patchProxyResult.isSupported) {
                    return patchProxyResult.result;
                }

                responseInfo = (ResponseInfo) jb;

                // A null reply still starts the countdown, so the button stays locked for the full
                // wait, and a failure toast is posted 2000 ms later.
                if (responseInfo == null) {
                    startCountdown();
                    new Handler().postDelayed(new Runnable() {

                        public static ChangeQuickRedirect changeQuickRedirect;
                        @Override
                        public void run() {

                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4598, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }

                            AppUtils.showToast("\u9a8c\u8bc1\u7801\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", false);
                        }
                    }, 2000);
                    return null;
                }

                // Only status 100 starts the countdown; 163 opens showCodeMaxDialog, and 175 shows
                // the server's own message. Any other status changes nothing, so the send button
                // keeps its current state.
                switch (responseInfo.getStatus()) {
                    case 100:
                        startCountdown();
                        break;
                    case 163:
                        ActivityDialogs.showCodeMaxDialog(FindPasswordActivity.this);
                        break;
                    case 175:
                        AppUtils.showToast(responseInfo.getMessage(), true);
                        break;
                }
                return null;
            }
        }, FindPasswordActivity.this, phoneNumberContent, ApplicationData.instance.getDataManager().getUserProfile().getUsername(), "1");

    }

    /**
     * Validates locally before calling the server, so an invalid phone number or a code whose
     * length is not 4 never reaches verifyPhoneCaptchaWithCode.
     */
    private void submitVerifyCode() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4589, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Declared final because the callback below reads it to put the number into the next
        // screen's intent.
        final String phoneNumberContent = phoneEdit.getText().toString().trim();
        String verifyCodeContent = codeEdit.getText().toString().trim();

        if (!PhoneUtils.isValidPhone(phoneNumberContent)) {
            AppUtils.showToast("\u624b\u673a\u53f7\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u8bd5",
                    false);
            return;
        }

        if (null == verifyCodeContent || verifyCodeContent.length() != 4) {
            AppUtils.showToast("\u8bf7\u8f93\u5165\u6709\u6548\u7684\u9a8c\u8bc1\u7801",
                    false);
            return;
        }

        // Sends the same number, username and "1" as requestVerifyCode, plus an extra text
        // argument and the code itself.
        new AccountRequest().verifyPhoneCaptchaWithCode(new CallBackInterface() {

            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public Object callBack(Object jb) {

                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jb}, this, changeQuickRedirect, false, 4599, new Class[]{Object.class}, Object.class);
                if (patchProxyResult.isSupported) {
                    return patchProxyResult.result;
                }

                // The reply is a BoundPhoneInfo whose inner ResponseInfo carries the status; a
                // null inner reply ends the callback with no message at all.
                responseInfo = ((BoundPhoneInfo) jb).getResponseInfo();

                if (responseInfo == null) {
                    return null;
                }

                // Status 100 opens ResetPasswordActivity with the number under the "phoneNumber"
                // extra and leaves this screen on the back stack. Status 166 and every other
                // status only show a toast, and 166 gets its own text.
                switch (responseInfo.getStatus()) {
                    case 100:
                        AppUtils.showToast("\u9a8c\u8bc1\u6210\u529f",
                                false);
                        Intent intent = new Intent(FindPasswordActivity.this, ResetPasswordActivity.class);
                        intent.putExtra("phoneNumber", phoneNumberContent);
                        startActivity(intent);
                        break;
                    case 166:
                        AppUtils.showToast("\u5f53\u524d\u53f7\u7801\u672a\u7ed1\u5b9a" +
                                        "\u5854\u8bfb\u8d26\u53f7\uff0c\u8bf7\u91cd\u8bd5",
                                false);
                        break;
                    default:
                        AppUtils.showToast("\u9a8c\u8bc1\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5",
                                false);
                        break;
                }
                return null;
            }
        }, this, "\u9a8c\u8bc1\u4e2d\uff0c\u8bf7\u7a0d\u540e", phoneNumberContent, ApplicationData.instance.getDataManager().getUserProfile().getUsername(), "1", verifyCodeContent);

    }

    /**
     * Dispatches on the view id for the four views that initViews gave this activity as click
     * listener.
     */
    @Override
    public void onClickNoCombo(View v) {

        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4590, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        switch (v.getId()) {

            case R.id.btn_sendmessage:
                // Set on the tap itself, before the server answers, so even a failed request makes
                // back navigation ask for confirmation.
                codeSent = true;
                StatisticsEvents.reportEvent("login_retrievepassword_getcode");
                requestVerifyCode();
                break;

            case R.id.btn_next:
                submitVerifyCode();
                StatisticsEvents.reportEvent("login_retrievepassword_submit");
                break;

            // The title view works as a back control, so it goes through the same confirmation as
            // the back key.
            case R.id.toolbar_menu:
                StatisticsEvents.reportEvent("login_retrievepassword_login");
                onBackPressed();
                break;

            case R.id.tv_cannotverification:
                ActivityDialogs.showCustomerServiceDialog(this);
                break;

        }

    }

    /**
     * Colors the underline view of whichever field gains focus and restores the default color when
     * focus leaves; ids other than the two fields are ignored.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4591, new Class[]{View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        switch (v.getId()) {

            case R.id.et_phonenumber:
                if (hasFocus) {
                    phoneLine.setBackgroundColor(getResources().getColor(R.color.comm_button_style1_default));

                } else {
                    phoneLine.setBackgroundColor(getResources().getColor(R.color.comm_edit_text_color_default));

                }
                break;
            case R.id.et_verification:
                if (hasFocus) {
                    codeLine.setBackgroundColor(getResources().getColor(R.color.comm_button_style1_default));

                } else {
                    codeLine.setBackgroundColor(
                            getResources().getColor(R.color.comm_edit_text_color_default));

                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the base class result unless PatchProxy supplies a replacement.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{keyCode, event}, this, changeQuickRedirect, false, 4592, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }

        return super.onKeyDown(keyCode, event);
    }

    // Once a code was requested, ask before leaving
    @Override
    public void onBackPressed() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4593, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        StatisticsEvents.reportEvent("login_retrievepassword_return");

        // Without a requested code the default back behaviour runs directly; otherwise the dialog
        // callback decides whether the screen closes.
        if (codeSent) {
            ActivityDialogs.showConfirmDialog(this, "\u653e\u5f03\u9a8c\u8bc1\uff0c\u8fd4\u56de\u4e0a\u4e00\u6b65\uff1f",
                    "\u79bb\u5f00",
                    "\u7b49\u5f85", new CallBackInterface() {

                        public static ChangeQuickRedirect changeQuickRedirect;
                        @Override
                        public Object callBack(Object jb) {

                            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jb}, this, changeQuickRedirect, false, 4600, new Class[]{Object.class}, Object.class);
                            if (patchProxyResult.isSupported) {
                                return patchProxyResult.result;
                            }

                            // jb is checked for null before it is unboxed, since unboxing null
                            // would throw. A null value is handled like false and finishes the
                            // activity, while true keeps the user on this screen.
                            if (jb != null && (Boolean) jb) {
                                StatisticsEvents.reportEvent("login_retrievepassword_return_wait");
                            } else {
                                StatisticsEvents.reportEvent("login_retrievepassword_return_exit");
                                finish();
                            }

                            return null;
                        }
                    });
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Stops the Timer and drops queued messages, so no tick or finish message reaches
     * sendCodeButton after the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4594, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it is bound
     * to the looper of the thread creating the activity, which is the main thread. The Timer's
     * messages are therefore handled there rather than on the Timer thread.
     */
    private Handler countdownHandler = new Handler() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {

            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 4595, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }

            switch (msg.what) {
                case tickMessage:
                    // A tick only relabels the button; the button stays disabled from
                    // startCountdown until finishMessage arrives.
                    sendCodeButton.setText(countdown + "s");
                    break;

                case finishMessage: {
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    // Resetting to 60 prepares the next countdown and also lets PhoneNumberWatcher
                    // act again, since it only responds at 60.
                    countdown = 60;
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText("\u91cd\u65b0\u83b7\u53d6");
                    sendCodeButton.invalidate();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

}
