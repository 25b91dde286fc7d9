/*
 * Lets the signed-in user attach a phone number to their account, or leave for other sign-in
 * routes. Typing a well-formed number enables the send-code button. A code request that succeeds
 * starts a 60-second countdown: a Timer thread decrements the countdown field and posts messages
 * to the handler field, which updates the button. Entering a four-character code with a valid
 * phone enables the bind button. Binding first goes through a combined verify-and-bind request,
 * and a status-199 conflict leads to a dialog whose confirm path calls the rebind API. The
 * countdown value is shared by the timer task, the handler and the phone watcher, and onDestroy
 * cancels the timer and clears pending handler messages.
 */
package com.tallatix.android.ui.view.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PhoneUtils;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.model.BoundPhoneInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.PhoneBindApi;
import com.tallatix.android.ui.theme.dialog.ProgressMessageDialog;
import com.tallatix.android.ui.theme.button.TDButton;
import com.tallatix.android.ui.view.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述: 绑定手机号
 */
@Route(path = "/activity/login_tip")
public class LoginTipActivity extends BaseActivity {

    /**
     * Every method and callback below first passes its arguments to PatchProxy.proxy with this
     * field. When the returned result reports isSupported, the method returns that result, or
     * nothing, without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect; //patch

    private ImageView closeButton;
    private TextView topTipText;

    private EditText phoneEditText;
    private EditText verificationEditText;

    private View phoneLine;
    private View verificationLine;

    private TDButton sendCodeButton;
    private TDButton boundButton;

    /**
     * Set in onCreate from the data manager's current user, and sent with the captcha fetch, the
     * verify-and-bind request and the rebind request.
     */
    private String username;

    /**
     * Seconds left before the send button can be used again, where 60 means no countdown is
     * running. The TimerTask decrements it on the timer's thread, and the handler sets it back to
     * 60 when it reaches zero.
     */
    private Timer countdownTimer;
    private int countdown = 60;
    /**
     * Holds the last reply from fetchPhoneCaptcha in a field so that showSwitchAccountDialog can
     * read its message after the callback returns.
     */
    private ResponseInfo responseInfo;

    /**
     * Message codes posted by the timer task: MSG_COUNTDOWN on each tick while time remains, and
     * MSG_COUNTDOWN_END once countdown reaches zero.
     */
    private final int MSG_COUNTDOWN = 1001;
    private final int MSG_COUNTDOWN_END = 1002;

    /**
     * codeSent becomes true only when a code request returns status 100. requesting becomes true
     * when a request is started for a number that passes PhoneUtils.
     */
    private boolean codeSent = false;
    private boolean requesting = false;

    /**
     * Button changes from the countdown are made here rather than inside the TimerTask, because
     * the task runs on the Timer's own thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 4657, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // Shows the remaining seconds; for example, countdown 59 shows "59s".
                    sendCodeButton.setText(countdown + "s");
                    break;
                case MSG_COUNTDOWN_END:
                    // Cancelling and dropping the timer stops further ticks. Resetting countdown
                    // to 60 lets PhoneTextWatcher toggle the button again, and lets the next
                    // startCountdown begin from a full minute.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    countdown = 60;
                    sendCodeButton.setEnabled(true);
                    // After a countdown ends, the button is re-enabled with a retry caption
                    // instead of its original label.
                    sendCodeButton.setText("重新获取");
                    sendCodeButton.invalidate();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4643, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_login_tip);
        // Registered here and unregistered in onDestroy, so onEvent can close this screen while it
        // exists.
        EventBus.getDefault().register(this);
        initViews();
        // getCurrentUser must return a user at this point, or the getUsername call throws.
        username = ApplicationData.instance.getDataManager().getCurrentUser().getUsername();
    }

    /**
     * Looks up the views and sets this activity as the click listener for the close, send, bind
     * and four sign-in views. Both input fields share focusListener, and each field gets its own
     * TextWatcher.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4644, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        closeButton = findViewById(R.id.login_tip_close);
        closeButton.setOnClickListener(this);
        topTipText = findViewById(R.id.login_tip_top_tv);
        phoneEditText = findViewById(R.id.et_phonenumber);
        verificationEditText = findViewById(R.id.et_verification);
        phoneLine = findViewById(R.id.tv_line_phonenumber);
        verificationLine = findViewById(R.id.tv_line_verification);
        sendCodeButton = findViewById(R.id.btn_sendmessage);
        sendCodeButton.setOnClickListener(this);
        boundButton = findViewById(R.id.btn_bound);
        boundButton.setOnClickListener(this);
        phoneEditText.setOnFocusChangeListener(focusListener);
        verificationEditText.setOnFocusChangeListener(focusListener);
        // The phone watcher only toggles the send button, and the code watcher only toggles the
        // bind button, so editing the phone field alone does not re-check the bind button.
        phoneEditText.addTextChangedListener(new PhoneTextWatcher());
        verificationEditText.addTextChangedListener(new BoundButtonWatcher());

        findViewById(R.id.login_with_wechat).setOnClickListener(this);
        findViewById(R.id.login_with_qq).setOnClickListener(this);
        findViewById(R.id.login_with_sina).setOnClickListener(this);
        findViewById(R.id.login_with_phone).setOnClickListener(this);

        initTopText();
    }

    /**
     * Colors the first occurrence of the two-character login word in the tip string with the
     * warning color. The span ends at startIndex + 2 because the word is two characters long. If
     * the word is absent, topTipText keeps the text from the layout.
     */
    private void initTopText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4645, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String tip = getResources().getString(R.string.login_tip_top_text);
        if (tip.contains("登录")) {
            int startIndex = tip.indexOf("登录");
            SpannableString spanString = new SpannableString(tip);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comm_warning_color)), startIndex, startIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topTipText.setText(spanString);
        }
    }

    /**
     * Dispatches taps by view id. The three social sign-in actions pass an empty second argument
     * to ActivityDialogs and leave this screen open. The phone sign-in route opens the login
     * screen and also finishes this one.
     */
    @Override
    public void onClickNoCombo(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4646, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onClickNoCombo(v);
        switch (v.getId()) {
            case R.id.login_tip_close:
                finish();
                break;
            case R.id.btn_sendmessage:
                // This screen always asks for a text code here, passing isVoice as false.
                sendVerificationCode(false);
                break;
            case R.id.btn_bound:
                bindPhone();
                break;
            case R.id.login_with_wechat:
                ActivityDialogs.loginByWechat(this, "");
                break;
            case R.id.login_with_qq:
                ActivityDialogs.loginByQQ(this, "");
                break;
            case R.id.login_with_sina:
                ActivityDialogs.loginBySina(this, "");
                break;
            case R.id.login_with_phone:
                ActionRouter.openRoutedUri("/activity/login", this);
                finish();
                break;
        }
    }

    /**
     * Validates locally in this order: a non-empty phone, a phone that passes PhoneUtils, then a
     * trimmed code of exactly four characters. The first failure shows a toast and returns before
     * any request is sent. For example, the code "12345" fails the length check.
     */
    private void bindPhone() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4647, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        final String phone = phoneEditText.getText().toString().trim();
        final String code = verificationEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            AppUtils.showToast("手机号码为空，请重新输入", false);
            return;
        }
        if (!PhoneUtils.isPhoneNumber(phone)) {
            AppUtils.showToast("手机号不正确，请重试", false);
            return;
        }
        if ((code == null) || (code.length() != 4)) {
            AppUtils.showToast("请输入有效的验证码", false);
            return;
        }
        // Verifies the code and binds in a single request, sending "2" and the username along with
        // the phone and code. If the reply is null, or its ResponseInfo is null, nothing happens:
        // no toast, no state change and the screen stays open.
        new AccountRequest().verifyPhoneCaptchaWithCode(new CallBackInterface() {
            @Override
            public Object callBack(Object obj) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 4659, new Class[]{Object.class}, Object.class);
                if (proxyResult.isSupported) {
                    return proxyResult.result;
                }
                BoundPhoneInfo boundPhoneInfo = (BoundPhoneInfo) obj;
                if (boundPhoneInfo != null && boundPhoneInfo.getResponseInfo() != null) {
                    // Status 100 means bound, 199 means the number belongs to another account, and
                    // 164 means a wrong code; any other status shows a generic failure toast.
                    switch (boundPhoneInfo.getResponseInfo().getStatus()) {
                        case 100:
                            AppUtils.showToast("绑定成功", false);
                            // Every activity on the stack is refreshed and the bound flag is set
                            // before this screen closes, so the screens underneath see the new
                            // state.
                            ActivityStackManager.getInstance().refreshAll();
                            ApplicationData.instance.getDataManager().setPhoneBound(true);
                            finish();
                            break;
                        case 199:
                            showBindConflictDialog(boundPhoneInfo, phone, code);
                            break;
                        case 164:
                            AppUtils.showToast("验证码错误，请重试", false);
                            break;
                        default:
                            AppUtils.showToast("绑定失败，请重试", false);
                            break;
                    }
                }
                return null;
            }
        }, this, "绑定中，请稍后", phone, username, "2", code);
    }

    /**
     * Shows the server's conflict message with a cancel button and an unbind-and-continue button.
     * phone and code are passed in so the confirm path reuses the values that were already
     * checked, without reading the fields again.
     */
    public void showBindConflictDialog(BoundPhoneInfo boundPhoneInfo, final String phone, final String code) {
        if (PatchProxy.proxy(new Object[]{boundPhoneInfo, phone, code}, this, changeQuickRedirect, false, 4648, new Class[]{BoundPhoneInfo.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        ActivityDialogs.showConfirmDialog(this,
                boundPhoneInfo.getResponseInfo().getMessage(),
                "取消",
                "解绑并继续",
                new CallBackInterface() {
                    @Override
                    public Object callBack(Object obj) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 4660, new Class[]{Object.class}, Object.class);
                        if (proxyResult.isSupported) {
                            return proxyResult.result;
                        }
                        // Only a non-null true result goes on to rebind. Any other result,
                        // including null, clears both fields so the user must enter them again.
                        if (obj != null && (boolean) obj) {
                            requestBindPhone(phone, code);
                        } else {
                            phoneEditText.setText("");
                            verificationEditText.setText("");
                        }
                        return null;
                    }
                });
    }

    /**
     * Rebinds through PhoneBindApi, with a loading dialog supplied by
     * NetworkTransformers.withLoading. On success it does the same refresh, sets the same flag and
     * finishes, just as status 100 does in bindPhone.
     */
    private void requestBindPhone(String phone, String code) {
        if (PatchProxy.proxy(new Object[]{phone, code}, this, changeQuickRedirect, false, 4649, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        ApiClient.getInstance().create(PhoneBindApi.class)
                .rebindPhone(phone, username, code)
                .compose(NetworkTransformers.withLoading(this, "绑定中，请稍后"))
                .subscribe(new ResponseObserver(this) {
                    @Override
                    public void onSuccess(Object obj) {
                        // The payload is cast to UserInfo, but onBindSuccess does not read any of
                        // its fields.
                        onBindSuccess((UserInfo) obj);
                    }

                    public void onBindSuccess(UserInfo userInfo) {
                        if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 4661, new Class[]{UserInfo.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        AppUtils.showToast("绑定成功", false);
                        ActivityStackManager.getInstance().refreshAll();
                        ApplicationData.instance.getDataManager().setPhoneBound(true);
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 4662, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The base observer's error handling runs before the failure toast.
                        super.onError(throwable);
                        AppUtils.showToast("绑定失败，请重试", false);
                    }
                });
    }

    /**
     * Only a number that passes PhoneUtils.isPhoneNumber is sent. Otherwise a toast is shown, and
     * neither a request nor a countdown starts.
     */
    private void sendVerificationCode(boolean isVoice) {
        if (PatchProxy.proxy(new Object[]{isVoice ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 4650, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        String phone = phoneEditText.getText().toString().trim();
        if (PhoneUtils.isPhoneNumber(phone)) {
            requesting = true;
            new AccountRequest().fetchPhoneCaptcha(new CallBackInterface() {
                @Override
                public Object callBack(Object obj) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 4663, new Class[]{Object.class}, Object.class);
                    if (proxyResult.isSupported) {
                        return proxyResult.result;
                    }
                    responseInfo = (ResponseInfo) obj;
                    // A null reply still starts the countdown, so the button stays locked for the
                    // full minute. The failure toast appears 2000 ms later through a newly created
                    // Handler.
                    if (responseInfo == null) {
                        startCountdown();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4664, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                AppUtils.showToast("验证码获取失败，请重试", false);
                            }
                        }, 2000);
                        return null;
                    }
                    // Status 100 marks the code as sent and starts the countdown. 199 offers a
                    // switch of account, 162 and 172 show fixed toasts, 163 opens security
                    // settings, and any other status shows the server's own message. Only status
                    // 100 and a null reply start the countdown.
                    switch (responseInfo.getStatus()) {
                        case 100:
                            codeSent = true;
                            startCountdown();
                            break;
                        case 199:
                            showSwitchAccountDialog();
                            break;
                        case 162:
                            AppUtils.showToast("该手机号已被绑定", false);
                            break;
                        case 163:
                            openSecuritySettings();
                            break;
                        case 172:
                            AppUtils.showToast("该手机号已与当前账号绑定", false);
                            break;
                        default:
                            AppUtils.showToast(responseInfo.getMessage(), false);
                            break;
                    }
                    return null;
                }
            }, this, phone, username, "2", isVoice);
        } else {
            AppUtils.showToast("手机号不正确，请重试", false);
        }
    }

    /**
     * Disables the button and shows the current seconds at once. Any running timer is cancelled
     * first, so only one task keeps decrementing countdown. countdown itself is not reset here, so
     * a restart during a run continues from the current value.
     */
    private void startCountdown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4651, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText(countdown + "s");
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        // The first tick runs after 100 ms and then once every 1000 ms. Starting from 60, the
        // first tick shows "59s". The sixtieth tick brings the count to 0 and posts the end
        // message, about 100 + 59 × 1000 = 59,100 ms after the start.
        countdownTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4665, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                countdown--;
                if (countdown > 0) {
                    handler.sendEmptyMessage(MSG_COUNTDOWN);
                } else {
                    handler.sendEmptyMessage(MSG_COUNTDOWN_END);
                }
            }
        }, 100, 1000);
    }

    /**
     * Reads its message from responseInfo, so it must run after a fetch reply has been stored. A
     * true result clears only the phone field. Any other result opens the login route, and this
     * screen stays open underneath.
     */
    public void showSwitchAccountDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4652, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ActivityDialogs.showConfirmDialog(this,
                responseInfo.getMessage(),
                "去登录",
                "更换号码",
                new CallBackInterface() {
                    @Override
                    public Object callBack(Object obj) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 4666, new Class[]{Object.class}, Object.class);
                        if (proxyResult.isSupported) {
                            return proxyResult.result;
                        }
                        if (obj != null && (boolean) obj) {
                            phoneEditText.setText("");
                        } else {
                            ActionRouter.openRoutedUri("/activity/login", LoginTipActivity.this);
                        }
                        return null;
                    }
                });
    }

    /**
     * Reached from the captcha reply with status 163; it hands this activity to ActivityDialogs to
     * show the security settings.
     */
    public void openSecuritySettings() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4653, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ActivityDialogs.showSecuritySettings(this);
    }

    /**
     * Colors the underline of the focused field with the button color and sets it back to the
     * default edit-text color when focus leaves. Views with any other id are ignored.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (PatchProxy.proxy(new Object[]{view, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4658, new Class[]{View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            switch (view.getId()) {
                case R.id.et_phonenumber:
                    if (hasFocus)
                        phoneLine.setBackgroundColor(getResources().getColor(R.color.comm_button_style1_default));
                    else
                        phoneLine.setBackgroundColor(getResources().getColor(R.color.comm_edit_text_color_default));
                    break;
                case R.id.et_verification:
                    if (hasFocus)
                        verificationLine.setBackgroundColor(getResources().getColor(R.color.comm_button_style1_default));
                    else
                        verificationLine.setBackgroundColor(getResources().getColor(R.color.comm_edit_text_color_default));
                    break;
            }
        }
    };

    /**
     * Enables the send button when the phone is valid and disables it when it is not. This runs
     * only while countdown is 60, so typing during a countdown cannot re-enable the button early.
     */
    private class PhoneTextWatcher implements TextWatcher {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 4667, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            if (phoneEditText.getText().toString().trim() == null)
            {
                return;
            }
            // A value other than 60 means a countdown is still running.
            if (countdown != 60)//倒计时进行中
            {
                return;
            }
            if (PhoneUtils.isPhoneNumber(phoneEditText.getText().toString().trim()))//验证合法性
            {
                sendCodeButton.setEnabled(true);
            } else {
                sendCodeButton.setEnabled(false);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Runs only on edits to the code field. With a valid phone, the bind button is enabled exactly
     * when the trimmed code has four characters: "123" disables it and "1234" enables it. With an
     * invalid phone, the button keeps its current state.
     */
    private class BoundButtonWatcher implements TextWatcher {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 4668, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            if (phoneEditText.getText().toString().trim() == null)
            {
                return;
            }
            if (PhoneUtils.isPhoneNumber(phoneEditText.getText().toString().trim()))//验证合法性
            {
                if (verificationEditText.getText().toString().trim() == null) {
                    boundButton.setEnabled(false);
                    return;
                }
                if (verificationEditText.getText().toString().trim().length() == 4) {
                    boundButton.setEnabled(true);
                } else {
                    boundButton.setEnabled(false);
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * When this screen comes back to the front, any progress dialog still showing from the shared
     * API helper is dismissed.
     */
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4654, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
        ProgressMessageDialog progressMessageDialog = ApplicationData.instance.getApiHelper().getProgressDialog();
        if (progressMessageDialog != null && progressMessageDialog.isShowing()) {
            progressMessageDialog.dismiss();
        }
    }

    /**
     * Cancels the timer and removes all pending handler messages, so no tick can update the button
     * after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4655, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finishes this screen when any code posts the string "event_close_bound_tip_activity" on the
     * default EventBus; all other strings are ignored.
     */
    @Subscribe
    public void onEvent(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 4656, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.equals(message, "event_close_bound_tip_activity")) {
            finish();
        }
    }
}
