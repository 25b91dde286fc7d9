/*
 * Lets a logged-in user attach a phone number to their account: they type a number, request an SMS
 * verification code, enter the 4-character code and submit. requestVerificationCode asks
 * AccountRequest for a code. On status 100 it starts a 60-second countdown whose Timer thread
 * posts messages to handler, which updates sendCodeButton and re-enables it at zero. submitBinding
 * verifies the code, and a status-199 reply opens a dialog that can lead to bindPhone, a second
 * call through PhoneBindApi. Both success paths merge the returned UserInfo into the cached one,
 * refresh stacked activities, post an EventBus event, mark the user logged in and finish; the text
 * watchers gate the two buttons, and codeSent with codeRequested decides whether Back asks first.
 */
package com.tallatix.android.ui.view.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PhoneUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.model.BoundPhoneInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.PhoneBindApi;
import com.tallatix.android.ui.theme.button.TDButton;
import com.tallatix.android.ui.view.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registered with ARouter under this path, so other screens open it by route rather than by class.
 */
@Route(path = "/activity/bound_account")
public class BoundPhoneActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Read by every PatchProxy.proxy guard in this file; when a guard reports the call as
     * supported, the method returns (or returns the proxied result) without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView usernameView; //用户名
    private EditText phoneEdit; //手机号码编辑框
    private EditText verificationEdit; //验证码编辑框
    private TDButton nextButton; //下一步
    private Button sendCodeButton; //发送验证码按钮
    private TextView cannotVerifyView;
    private TextView phoneLine;
    private TextView verificationLine;


    private String username;
    private ResponseInfo responseInfo;
    private Timer countdownTimer;
    /**
     * Seconds left in the resend countdown. 60 means idle: PhoneTextWatcher only toggles
     * sendCodeButton while it equals 60, and the handler restores it to 60 when the countdown
     * ends.
     */
    private int countdownSeconds = 60;
    /**
     * Message.what codes sent by the TimerTask to handler; being compile-time constants lets them
     * serve as case labels in handleMessage.
     */
    private final int countdownTickMessage = 1001; // 倒计时
    private final int countdownDoneMessage = 1002; //倒计时结束

    /**
     * Set only when the code request returns status 100 and cleared when Next is pressed; together
     * with codeRequested it makes onBackPressed ask before leaving.
     */
    private boolean codeSent = false; // 是否发送了验证码
    /**
     * Set as soon as a code request passes phone validation, before any reply arrives, and never
     * cleared.
     */
    private boolean codeRequested = false; // 是否请求了验证码


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4558, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without it onEvent would never receive the close
        // event.
        EventBus.getDefault().register(this);
        setContentView(R.layout.boundphone_layout);
        initViews();
        // Read once here because the code request and both binding calls send the username
        // alongside the phone.
        username = ApplicationData.instance.getDataManager().getUserInfo().getUsername();
        usernameView.setText(username);
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4559, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        usernameView = findViewById(R.id.tv_username);
        phoneEdit = findViewById(R.id.et_phonenumber);
        verificationEdit = findViewById(R.id.et_verification);
        nextButton = findViewById(R.id.btn_next);
        sendCodeButton = findViewById(R.id.btn_sendmessage);
        cannotVerifyView = findViewById(R.id.tv_cannotverification);
        phoneLine = findViewById(R.id.tv_line_phonenumber);
        verificationLine = findViewById(R.id.tv_line_verification);
        // Both fields share onFocusChange, which recolours the underline view belonging to
        // whichever field gained or lost focus.
        phoneEdit.setOnFocusChangeListener(this);
        verificationEdit.setOnFocusChangeListener(this);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher());
        verificationEdit.addTextChangedListener(new VerificationTextWatcher());
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        cannotVerifyView.setOnClickListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4560, new Class[]{View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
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
                verificationLine.setBackgroundColor(getResources().getColor(R.color.comm_button_style1_default));
            } else {
                verificationLine.setBackgroundColor(getResources().getColor(R.color.comm_edit_text_color_default));
            }
            break;
        }
    }

    @Override
    public void onClickNoCombo(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4561, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (v.getId()) {
        case R.id.btn_next:
            StatisticsEvents.reportEvent("bindingnum_next");
            // Clearing codeSent before submitting means Back no longer asks for confirmation once
            // Next has been pressed, even if binding then fails.
            codeSent = false;
            submitBinding();
            break;
        case R.id.btn_sendmessage:
            //请求验证码接口
            requestVerificationCode(false);
            // Reported after the request call returns, whether or not the phone check inside
            // requestVerificationCode passed.
            StatisticsEvents.reportEvent("bindingnum_getcode");
            break;
        case R.id.tv_cannotverification:
            //点击无法验证时弹框
            ActivityDialogs.showCustomerServiceDialog(this);
            break;
        }
    }

    // 提交绑定数据
    private void submitBinding() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4562, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Checks run in order (empty phone, phone format via PhoneUtils, then code length), and
        // the first failure shows its toast and sends nothing.
        final String phone = phoneEdit.getText().toString().trim();
        final String verification = verificationEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            AppUtils.showToast("手机号码为空，请重新输入", false);
            return;
        }

        if (!PhoneUtils.isValidPhone(phone)) {
            AppUtils.showToast("手机号不正确，请重试", false);
            return;
        }

        // The code must be exactly 4 characters after trim; "123" or "12345" stops here with a
        // toast, "1234" goes on.
        if (verification == null || verification.length() != 4) {
            AppUtils.showToast("请输入有效的验证码", false);
            return;
        }

        AccountRequest accountRequest = new AccountRequest();
        // The callback receives a BoundPhoneInfo; a null object or null response info is dropped
        // silently, with no toast.
        accountRequest.verifyPhoneCaptchaWithCode(new CallBackInterface() {
            @Override
            public Object callBack(Object data) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 4571, new Class[]{Object.class}, Object.class);
                if (result.isSupported) {
                    return result.result;
                }
                final BoundPhoneInfo info = (BoundPhoneInfo) data;
                if (info == null || info.getResponseInfo() == null) {
                    return null;
                }
                switch (info.getResponseInfo().getStatus()) {
                // Status 100 runs the same steps as bindPhone's success path: merge user info,
                // refresh stacked activities, post the event, mark logged in, close.
                case 100:
                    AppUtils.showToast("绑定成功", false);
                    UserInfo userInfo = info.getUserInfo();
                    applyUserInfo(userInfo);
                    ActivityStackManager.getInstance().refreshAll();
                    EventBus.getDefault().post("event_show_newuserprivilege_resule_dialog");
                    ApplicationData.instance.getDataManager().updateLoginState(true);
                    BoundPhoneActivity.this.finish();
                    break;
                case 164:
                    AppUtils.showToast("验证码错误，请重试", false);
                    break;
                // Status 199 shows the server's message. A true answer reuses the already
                // validated phone and code in bindPhone, while false or null clears both fields so
                // the user starts over.
                case 199:
                    ActivityDialogs.showConfirmDialog(BoundPhoneActivity.this,
                            info.getResponseInfo().getMessage(), "取消", "解绑并继续",
                            new CallBackInterface() {
                                @Override
                                public Object callBack(Object data) {
                                    PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 4572, new Class[]{Object.class}, Object.class);
                                    if (result.isSupported) {
                                        return result.result;
                                    }
                                    if (data == null || !(boolean) data) {
                                        phoneEdit.setText("");
                                        verificationEdit.setText("");
                                    } else {
                                        bindPhone(phone, verification);
                                    }
                                    return null;
                                }
                            });
                    break;
                default:
                    AppUtils.showToast("绑定失败，请重试", false);
                    break;
                }
                return null;
            }
        }, this, "绑定中，请稍后", phone, username, "2", verification);
    }

    /**
     * Reached only from the status-199 dialog; calls PhoneBindApi directly through ApiClient
     * rather than AccountRequest, with the transformer adding a progress dialog and a network
     * check.
     */
    private void bindPhone(String phone, String verification) {
        if (PatchProxy.proxy(new Object[]{phone, verification}, this, changeQuickRedirect, false, 4563, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        ApiClient.getInstance().create(PhoneBindApi.class)
                .bindPhoneWithCaptcha(phone, username, verification)
                .compose(NetworkTransformers.withDialogAndNetworkCheck(this, "绑定中，请稍后"))
                .subscribe(new ResponseObserver(BoundPhoneActivity.this) {
                    @Override
                    public void onSuccess(Object o) {
                        UserInfo userInfo = (UserInfo) o;
                        onBindSuccess(userInfo);
                    }

                    public void onBindSuccess(UserInfo userInfo) {
                        if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 4573, new Class[]{UserInfo.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        AppUtils.showToast("绑定成功", false);
                        applyUserInfo(userInfo);
                        ActivityStackManager.getInstance().refreshAll();
                        EventBus.getDefault().post("event_show_newuserprivilege_resule_dialog");
                        ApplicationData.instance.getDataManager().updateLoginState(true);
                        BoundPhoneActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4574, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Lets the base observer handle the error first, then adds the
                        // binding-failed toast.
                        super.onError(e);
                        AppUtils.showToast("绑定失败，请重试", false);
                    }
                });
    }

    // 更新用户信息
    private void applyUserInfo(UserInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 4564, new Class[]{UserInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (info == null) {
            return;
        }
        // Copies four fields from the server's UserInfo into the cached one. For example, if only
        // expireTime differs, just that setter runs and saveUserInfo is called once.
        UserInfo userInfo = ApplicationData.instance.getDataManager().getUserInfo();
        boolean needSave = false;
        if (userInfo.getIsAndroid40User() != info.getIsAndroid40User()) {
            needSave = true;
            userInfo.setIsAndroid40User(info.getIsAndroid40User());
        }

        if (userInfo.getFreePeriodDays() != info.getFreePeriodDays()) {
            needSave = true;
            userInfo.setFreePeriodDays(info.getFreePeriodDays());
        }

        if (userInfo.getIsShowFreePeriodDialog() != info.getIsShowFreePeriodDialog()) {
            needSave = true;
            userInfo.setIsShowFreePeriodDialog(info.getIsShowFreePeriodDialog());
        }

        if (userInfo.getExpireTime() != info.getExpireTime()) {
            needSave = true;
            userInfo.setExpireTime(info.getExpireTime());
        }

        // A single save at the end, however many fields changed; nothing is written when all four
        // already matched.
        if (needSave) {
            ApplicationData.instance.getDataManager().saveUserInfo(userInfo);
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerificationCode(boolean isForce) {
        if (PatchProxy.proxy(new Object[]{new Byte(isForce ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4565, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the phone format is checked here; isForce is passed through unchanged to
        // fetchPhoneCaptcha, and the click handler always passes false.
        String phone = phoneEdit.getText().toString().trim();
        if (!PhoneUtils.isValidPhone(phone)) {
            AppUtils.showToast("手机号不正确，请重试", false);
            return;
        }

        // Set before the reply arrives, so a rejected request still counts toward the Back
        // confirmation if a later request sets codeSent.
        codeRequested = true;

        AccountRequest request = new AccountRequest();
        request.fetchPhoneCaptcha(new CallBackInterface() {
            @Override
            public Object callBack(Object data) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 4575, new Class[]{Object.class}, Object.class);
                if (result.isSupported) {
                    return result.result;
                }
                // Stored in the field, which the nested dialog code below also reads.
                responseInfo = (ResponseInfo) data;
                // A null reply still starts the countdown, so the resend button stays disabled for
                // the full cycle, and the failure toast appears 2000 ms later through a new
                // Handler on the calling thread.
                if (responseInfo == null) {
                    startCountdown();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4576, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            AppUtils.showToast("验证码获取失败，请重试", false);
                        }
                    }, 2000);
                    return null;
                }
                switch (responseInfo.getStatus()) {
                // Only status 100 marks the code as sent and starts the countdown; other statuses
                // leave the button as it was.
                case 100:
                    codeSent = true;
                    startCountdown();
                    break;
                case 172:
                    AppUtils.showToast("该手机号已与当前账号绑定", false);
                    break;
                // Status 199 dialog: true clears only the phone field; false or null opens the
                // login route with a custom transition, and greenChannel skips ARouter
                // interceptors.
                case 199:
                    ActivityDialogs.showConfirmDialog(BoundPhoneActivity.this,
                            responseInfo.getMessage(), "去登录", "更换号码",
                            new CallBackInterface() {
                                @Override
                                public Object callBack(Object data) {
                                    PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 4577, new Class[]{Object.class}, Object.class);
                                    if (result.isSupported) {
                                        return result.result;
                                    }
                                    if (data != null && (boolean) data) {
                                        phoneEdit.setText("");
                                    } else {
                                        ARouter.getInstance().build("/activity/login")
                                                .withTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left).greenChannel()
                                                .navigation(BoundPhoneActivity.this);
                                    }
                                    return null;
                                }
                            });
                    break;
                case 162:
                    AppUtils.showToast("该手机号已被绑定", false);
                    break;
                case 163:
                    ActivityDialogs.showCodeMaxDialog(BoundPhoneActivity.this);
                    break;
                // Any unlisted status shows the server's own message text.
                default:
                    AppUtils.showToast(responseInfo.getMessage(), false);
                    break;
                }
                return null;
            }
        }, this, phone, username, "2", isForce);
    }

    //开始倒计时
    private void startCountdown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4566, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //重新获取按钮灰显
        sendCodeButton.setEnabled(false);
        // The first label uses the current countdownSeconds, normally "重新获取(60)"; later ticks
        // replace it with the bare "Ns" form.
        sendCodeButton.setText("重新获取(" + countdownSeconds + ")");
        // Cancelling an earlier Timer keeps two tasks from decrementing the same counter when a
        // code is requested again; countdownSeconds itself is not reset here.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        // Runs on the Timer's own thread, first after 100 ms and then every 1000 ms, so it only
        // posts messages and leaves view changes to handler. From 60, the first run makes 59
        // (shown "59s") and the 59th makes 1; the 60th run, about 59.1 s after start, makes 0 and
        // sends the done message.
        countdownTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4578, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                countdownSeconds--;
                if (countdownSeconds > 0) {
                    handler.sendEmptyMessage(countdownTickMessage);
                } else {
                    handler.sendEmptyMessage(countdownDoneMessage);
                }
            }
        }, 100, 1000);
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4567, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        StatisticsEvents.reportEvent("bindingnum_return");
        // Confirmation appears only after a code was actually sent and before Next was pressed;
        // otherwise Back behaves normally.
        if (codeSent & codeRequested) {
            ActivityDialogs.showConfirmDialog(BoundPhoneActivity.this, "放弃验证，返回上一步？", "放弃绑定",
                    "继续等待", new CallBackInterface() {
                        @Override
                        public Object callBack(Object data) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 4579, new Class[]{Object.class}, Object.class);
                            if (result.isSupported) {
                                return result.result;
                            }
                            // true keeps the user waiting on this screen; false or null reports
                            // the exit and finishes.
                            if (data != null && (boolean) data) {
                                StatisticsEvents.reportEvent("bindingnum_continuedialog");
                            } else {
                                StatisticsEvents.reportEvent("bindingnum_exitdialog");
                                BoundPhoneActivity.this.finish();
                            }
                            return null;
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4568, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //释放定时器
        if (countdownTimer != null) {
            // The Timer is stopped first so no new messages are posted.
            countdownTimer.cancel();
            countdownTimer = null;
        }
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // Drops tick or done messages queued before the Timer was cancelled, so handler never
            // updates the button after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(String event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 4569, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any other string posted on the default bus, including the one this screen posts on
        // success, is ignored.
        if (TextUtils.equals("event_close_bound_activity", event)) {
            finish();
        }
    }

    /**
     * Keeps sendCodeButton enabled only while the phone field holds a valid number, but leaves it
     * alone while a countdown runs.
     */
    private class PhoneTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (PatchProxy.proxy(new Object[]{s, start, before, count}, this, changeQuickRedirect, false, 4580, new Class[]{CharSequence.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
                return;
            }
            if (phoneEdit.getText().toString().trim() == null) {
                return;
            }
            // Edits during a countdown must not re-enable the button early; the handler re-enables
            // it when the countdown finishes.
            if (countdownSeconds != 60) {
                return;
            }
            if (PhoneUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
                sendCodeButton.setEnabled(true);
            } else {
                sendCodeButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Enables Next only when the phone is valid and the trimmed code has exactly 4 characters;
     * "123" disables it, "1234" enables it.
     */
    private class VerificationTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (PatchProxy.proxy(new Object[]{s, start, before, count}, this, changeQuickRedirect, false, 4581, new Class[]{CharSequence.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
                return;
            }
            if (phoneEdit.getText().toString().trim() == null) {
                return;
            }
            // With an invalid phone the method returns without touching nextButton, so the button
            // keeps its last state.
            if (!PhoneUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
                return;
            }
            if (verificationEdit.getText().toString().trim() == null) {
                nextButton.setEnabled(false);
                return;
            }
            if (verificationEdit.getText().toString().trim().length() == 4) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Created when the activity is constructed on the main thread, so messages from the Timer
     * thread are handled there; it is the only place that changes the button during a countdown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 4570, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            switch (msg.what) {
            case countdownTickMessage:
                // A tick shows the remaining seconds, e.g. "42s".
                sendCodeButton.setText(countdownSeconds + "s");
                break;
            case countdownDoneMessage:
                // Done: stops the timer and restores countdownSeconds to 60 so PhoneTextWatcher
                // regains control, then re-enables the button with the resend label.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                countdownSeconds = 60;
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("重新获取");
                sendCodeButton.invalidate();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }

    };
}
