/*
 * Login screen with two modes: phone number plus a 4-digit verification code, or username plus
 * password. Which of two layouts is visible decides the mode. Text watchers and the agreement
 * checkbox work out whether the login button is enabled. A Timer on a background thread counts
 * down 60 seconds after a code is requested and posts messages to a main-thread Handler, which
 * updates the send button. Each login request reports through a callback; on status 100 it posts
 * EventBus events, marks the user logged in, notifies shelf sync and finishes, and other statuses
 * show toasts or dialogs.
 */
package com.tallatix.android.ui.view.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tallatix.android.R;
import com.tallatix.android.common.account.ActivityStackManager;
import com.tallatix.android.common.account.ReadingPreferences;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.communication.ResultCallback;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PhoneUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.syncshelf.badge.SyncBadgeHelper;
import com.tallatix.android.component.syncshelf.manager.BookShelfSyncManager;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.ui.theme.button.TDButton;
import com.tallatix.android.ui.theme.dialog.ThirdLoginDialog;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.widget.span.LinkClickSpan;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 文件描述 登录页面
 *
 */

@Route(path = "/activity/login")
public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener {

    /**
     * 登录模式: true 为手机登录，false为密码登录
     */
    private boolean isPhoneMode = true;
    /**
     * 登录失败次数: 三次后弹框提示
     */
    private int loginFailCount = 0;
    /**
     * Non-null only while a countdown runs. startCountdown replaces any earlier timer, and the end
     * message or onDestroy cancels and clears it.
     */
    private Timer countdownTimer;
    /**
     * Seconds left in the send-code countdown; exactly 60 means no countdown is running.
     * phoneWatcher relies on that value, so the end handler must reset it to 60. The timer thread
     * decrements it and the main thread reads it.
     */
    int countdownSeconds = 60;
    /**
     * Message codes for countdownHandler: a tick redraws the remaining seconds on the send button,
     * and the end message restores the button.
     */
    private final int MSG_COUNTDOWN_TICK = 1001;
    private final int MSG_COUNTDOWN_END = 1002;
    /**
     * Kept so a repeat tap on hiti_text dismisses the previous dialog before a new one is shown,
     * leaving at most one open.
     */
    private ThirdLoginDialog tipDialog;

    /**
     * 同意协议提示
     */
    private TextView agreementTip;
    /**
     * Both isAccountFormValid and isPhoneFormValid require this to be checked, so the login button
     * stays disabled until the user agrees.
     */
    private CheckBox agreementCheckBox;

    /**
     * Visible only while the agreement is unchecked, and a tap on it shows a toast. setListeners
     * and onAgreementChecked keep its visibility in step with the checkbox.
     */
    private View loginTopView;
    /**
     * 密码登录页面
     */
    private EditText usernameEditText;
    private EditText passwordEditText;
    private View usernameLine;
    private View passwordLine;
    private ImageButton passwordVisibleButton;
    private TextView forgetPasswordView;
    /**
     * Its enabled state is recomputed by the watchers, the agreement listener and toggleLoginMode;
     * it is never read directly to decide anything.
     */
    TDButton loginButton;
    private TextView changeLoginModeView;
    private RelativeLayout passwordLoginLayout;

    /**
     * 手机登录页面
     */
    EditText phoneEditText;
    private EditText verificationEditText;
    private View phoneLine;
    private View verificationLine;
    /**
     * Disabled while a countdown runs, with its text showing the remaining seconds; re-enabled
     * with retry text when the countdown ends.
     */
    TDButton sendCodeButton;

    /**
     * 手机登录部分布局
     */
    private LinearLayout phoneLoginLayout;

    /**
     * 保存返回值
     */
    private RegisterLoginInfo loginInfo;
    /**
     * Saved user loaded by fillSavedAccount, possibly null. Its username is sent with the code
     * request and its nickname with phone login, with null used when it is absent.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // EventBus registration here pairs with unregister in onDestroy; onEvent can close the
        // screen at any time in between.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.login_layout);
        // Must run after setContentView, because initViews looks up every view with findViewById.
        initViews();
    }

    private void initViews() {
        agreementTip = (TextView) findViewById(R.id.login_agreement_tip);
        agreementCheckBox = (CheckBox) findViewById(R.id.login_agreement_checkbox);
        loginTopView = findViewById(R.id.btn_login_top);

        //密码登录页面
        usernameEditText = (EditText) findViewById(R.id.et_username);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        usernameLine = findViewById(R.id.tv_line_username);
        passwordLine = findViewById(R.id.tv_line_password);
        passwordVisibleButton = (ImageButton) findViewById(R.id.btn_password_visible);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forgetpassword);
        //登录按钮
        loginButton = (TDButton) findViewById(R.id.btn_login);
        //切换登录模式按钮
        changeLoginModeView = (TextView) findViewById(R.id.change_login_mode);
        passwordLoginLayout = (RelativeLayout) findViewById(R.id.login_with_password_layout);

        //手机页面
        phoneEditText = (EditText) findViewById(R.id.et_phonenumber);
        verificationEditText = (EditText) findViewById(R.id.et_verification);
        phoneLine = findViewById(R.id.tv_line_phonenumber);
        verificationLine = findViewById(R.id.tv_line_verification);
        sendCodeButton = (TDButton) findViewById(R.id.btn_sendmessage);
        phoneLoginLayout = (LinearLayout) findViewById(R.id.login_with_phone_layout);

        // isPhoneMode is only set at its declaration, so the screen always opens in phone mode.
        // After this call, toggleLoginMode and the click handler read layout visibility rather
        // than the flag.
        updateLoginModeViews();
        // Listeners are attached before fillSavedAccount, so its setText calls fire accountWatcher
        // and a restored username and password can enable the login button right away.
        setListeners();
        //填充已保存账号
        fillSavedAccount();
        //同意协议提示添加超链接
        setAgreementLinks();
    }


    /**
     * Enables the send-code button only when the number is valid and no countdown is running, and
     * enables login when the whole phone form is valid.
     */
    SimpleTextWatcher phoneWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            if (phoneEditText.getText().toString().trim() == null) {
                return;
            }
            // While a countdown is running, the buttons are left untouched, so editing the number
            // cannot re-enable sending before the 60 seconds are up.
            if (countdownSeconds != 60) {
                return;
            }
            // For example, a valid 11-digit number with a 4-digit code and the agreement checked
            // enables both buttons. Deleting one digit disables both.
            if (PhoneUtils.isValidPhone(phoneEditText.getText().toString().trim())) {
                sendCodeButton.setEnabled(true);
                if (isPhoneFormValid()) {
                    loginButton.setEnabled(true);
                }
            } else {
                loginButton.setEnabled(false);
                sendCodeButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // The toast appears only once the input reaches exactly 11 characters, so a partly
            // typed number raises no warning.
            if (s.length() == 11) {
                if (!PhoneUtils.isValidPhone(s.toString())) {
                    AppUtils.showToast("请输入正确的手机号", false);
                }
            }
        }
    };

    /**
     * Adapter with empty callbacks, so each watcher below overrides only the method it needs.
     */
    class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Runs on every code edit. For example, "123" leaves login disabled, and "1234" enables it
     * when the phone is valid and the agreement is checked.
     */
    SimpleTextWatcher verificationWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isPhoneFormValid()) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    };

    /**
     * Shared by the username and password fields; either edit re-runs the full account check, so
     * clearing one field disables login.
     */
    SimpleTextWatcher accountWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isAccountFormValid()) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    };

    /**
     * Clicks from these views go to this activity, and onClickNoCombo dispatches on the view id.
     * Focus changes go to onFocusChange to recolour underlines.
     */
    public void setListeners() {
        passwordVisibleButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        changeLoginModeView.setOnClickListener(this);
        findViewById(R.id.hiti_text).setOnClickListener(this);


        usernameEditText.setOnFocusChangeListener(this);
        passwordEditText.setOnFocusChangeListener(this);
        phoneEditText.setOnFocusChangeListener(this);
        verificationEditText.setOnFocusChangeListener(this);

        usernameEditText.addTextChangedListener(accountWatcher);
        passwordEditText.addTextChangedListener(accountWatcher);
        phoneEditText.addTextChangedListener(phoneWatcher);
        verificationEditText.addTextChangedListener(verificationWatcher);
        loginTopView.setOnClickListener(LoginActivity::showAgreementRequired);
        agreementCheckBox.setOnCheckedChangeListener(this::onAgreementChecked);
        // Sets the initial visibility from the checkbox state, since its change listener fires
        // only on later changes.
        loginTopView.setVisibility(agreementCheckBox.isChecked() ? View.GONE : View.VISIBLE);
    }

    private static void showAgreementRequired(View v) {
        AppUtils.showToast("请先同意用户协议", false);
    }

    /**
     * Uses isLoginReady, which also considers which layout is visible, so checking the box enables
     * login only if the visible form is complete.
     */
    private void onAgreementChecked(CompoundButton buttonView, boolean isChecked) {
        loginButton.setEnabled(isLoginReady());
        loginTopView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    /**
     * Applies the isPhoneMode flag to the two layouts. The toggle label names the mode the user
     * would switch to, not the current one.
     */
    public void updateLoginModeViews() {
        if (isPhoneMode) {
            phoneLoginLayout.setVisibility(View.VISIBLE);
            passwordLoginLayout.setVisibility(View.GONE);
            changeLoginModeView.setText("账号密码登录");
        } else {
            passwordLoginLayout.setVisibility(View.VISIBLE);
            phoneLoginLayout.setVisibility(View.GONE);
            changeLoginModeView.setText("验证码登录");
        }
    }

    /**
     * 返回若存在已登录过的用户，而且为账号登录，就将用户名密码填充进去
     */
    public void fillSavedAccount() {
        // Fills in the fields only when a username exists and the serial number is empty. The
        // password is shown in plain text, with the toggle icon and the cursor at the end to
        // match.
        userInfo = ApplicationData.instance.getDataManager().getUserInfo();
        if (userInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(userInfo.getUsername()) && TextUtils.isEmpty(userInfo.getSerialNumber())) {
            usernameEditText.setText(userInfo.getUsername());
            passwordEditText.setText(userInfo.getPassword());
            // Sets exactly the input type that togglePasswordVisibility compares against, so the
            // next tap on the toggle hides the password.
            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisibleButton.setBackgroundResource(R.drawable.login_pass_visable);
            passwordEditText.setSelection(passwordEditText.length());
        }

    }

    @Override
    public void onClickBack(View v) {
        StatisticsEvents.reportEvent("login_return");
        super.onClickBack(v);
    }

    @Override
    public void onClickNoCombo(View view) {
        // The login button chooses password or phone login from layout visibility, the same test
        // toggleLoginMode uses.
        switch (view.getId()) {
            case R.id.btn_password_visible:
                togglePasswordVisibility();
                break;
            case R.id.tv_forgetpassword:
                StatisticsEvents.reportEvent("login_forget");
                startActivity(new Intent(LoginActivity.this, FindPasswordActivity.class));
                break;
            case R.id.btn_login:
                StatisticsEvents.reportEvent("login_login");
                if (passwordLoginLayout.getVisibility() == View.VISIBLE && phoneLoginLayout.getVisibility() == View.GONE) {
                    loginWithPassword(true);
                } else {
                    loginWithPhone(true);
                }
                break;
            case R.id.btn_sendmessage:
                // A manual tap always passes false as the limit flag.
                requestVerificationCode(false);
                break;
            case R.id.change_login_mode:
                toggleLoginMode();
                break;
            case R.id.hiti_text:
                if (tipDialog != null) {
                    tipDialog.dismiss();
                    tipDialog = null;
                }
                tipDialog = new ThirdLoginDialog(this);
                tipDialog.show();
                break;
        }
    }


    /**
     * 切换登录模式
     */
    public void toggleLoginMode() {
        // The button is disabled first and re-enabled only if the form being switched to is valid.
        // This stops a valid form in the hidden mode from leaving login enabled. isPhoneMode is
        // not updated here.
        loginButton.setEnabled(false);
        if (passwordLoginLayout.getVisibility() == View.VISIBLE && phoneLoginLayout.getVisibility() == View.GONE) {
            // 切换到手机登录
            passwordLoginLayout.setVisibility(View.GONE);
            phoneLoginLayout.setVisibility(View.VISIBLE);

            changeLoginModeView.setText("账号密码登录");
            if (isPhoneFormValid()) {
                loginButton.setEnabled(true);
            }
        } else {
            // 切换到密码登录
            passwordLoginLayout.setVisibility(View.VISIBLE);
            phoneLoginLayout.setVisibility(View.GONE);
            changeLoginModeView.setText("验证码登录");
            if (isAccountFormValid()) {
                loginButton.setEnabled(true);
            }
        }
    }

    /**
     * 检查登录按钮是否启用
     */
    public boolean isLoginReady() {
        // Checks only the form whose layout is visible. The agreement test repeats the one inside
        // each validity check.
        boolean isValid = (isPhoneFormValid() && phoneLoginLayout.getVisibility() == View.VISIBLE) || (isAccountFormValid() && passwordLoginLayout.getVisibility() == View.VISIBLE);
        return isValid && agreementCheckBox.isChecked();
    }

    /**
     * 检查账号模式输入是否有效
     */
    public boolean isAccountFormValid() {
        // trim makes whitespace-only input count as empty. There is no length or format rule for
        // username or password.
        return !TextUtils.isEmpty(usernameEditText.getText().toString().trim()) && !TextUtils.isEmpty(passwordEditText.getText().toString().trim()) && agreementCheckBox.isChecked();
    }

    /**
     * 检查手机模式输入是否有效
     */
    public boolean isPhoneFormValid() {
        String phone = phoneEditText.getText().toString().trim();
        String code = verificationEditText.getText().toString().trim();
        // For example, a valid 11-digit phone with code "12345" fails because the code must be
        // exactly 4 characters long.
        return !TextUtils.isEmpty(phone) && phone.length() == 11 && PhoneUtils.isValidPhone(phone)
                && !TextUtils.isEmpty(code) && code.length() == 4 && agreementCheckBox.isChecked();
    }

    public void togglePasswordVisibility() {
        // This is an exact comparison with the variation-only type that fillSavedAccount and the
        // else branch set. Any other type counts as hidden, so the tap makes the password visible.
        if (passwordEditText.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            //隐藏密码
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordVisibleButton.setBackgroundResource(R.drawable.login_pss_invisable);
            // Moves the cursor back to the end after the input type change.
            passwordEditText.setSelection(passwordEditText.length());
        } else {
            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisibleButton.setBackgroundResource(R.drawable.login_pass_visable);
            StatisticsEvents.reportEvent("login_clearly");
            passwordEditText.setSelection(passwordEditText.length());
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field has its own underline view, and only the four registered ids are handled.
        switch (v.getId()) {
            case R.id.et_username:
                setFocusLineColor(usernameLine, hasFocus);
                break;
            case R.id.et_password:
                setFocusLineColor(passwordLine, hasFocus);
                break;
            case R.id.et_phonenumber:
                setFocusLineColor(phoneLine, hasFocus);
                break;
            case R.id.et_verification:
                setFocusLineColor(verificationLine, hasFocus);
                break;
        }
    }

    /**
     * Focused underlines take the button colour and unfocused ones the default edit-text colour.
     */
    public void setFocusLineColor(View line, boolean isFocused) {
        if (isFocused) {
            line.setBackgroundColor(getResources().getColor(R.color.comm_button_style1_default));
        } else {
            line.setBackgroundColor(getResources().getColor(R.color.comm_edit_text_color_default));
        }
    }

    public void setAgreementLinks() {
        String loginAgreementTip = getString(R.string.login_agreement_tip);
        String userAgreement = getString(R.string.user_agreement);
        String privacyAgreement = getString(R.string.privacy_agreement);
        // Built as tip, user agreement, the one-character joiner "和", then privacy agreement. The
        // span offsets below depend on this order.
        String fullText = loginAgreementTip + userAgreement + "和" + privacyAgreement;


        int userAgreementStart = loginAgreementTip.length();
        int userAgreementEnd = userAgreementStart + userAgreement.length();

        // The +1 skips the single "和". For example, with a 10-character tip and a 4-character user
        // agreement, the user span covers 10–14 and the privacy span starts at 15.
        int privacyAgreementStart = userAgreementEnd + 1;
        int privacyAgreementEnd = privacyAgreementStart + privacyAgreement.length();

        SpannableString spannableString = new SpannableString(fullText);

        LinkClickSpan userAgreementLink = new LinkClickSpan("http://m.novelsite.example/topic/7786", this);
        spannableString.setSpan(userAgreementLink, userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        LinkClickSpan privacyAgreementLink = new LinkClickSpan("http://m.novelsite.example/topic/7145", this);
        spannableString.setSpan(privacyAgreementLink, privacyAgreementStart, privacyAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight means a tapped span shows no coloured background.
        agreementTip.setHighlightColor(Color.TRANSPARENT);

        // The movement method is needed for the TextView to pass taps on to the click spans.
        agreementTip.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTip.setText(spannableString);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Back press reports its event after super. onClickBack reports before calling super.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsEvents.reportEvent("login_return");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops new countdown messages, and removing callbacks drops any
        // still queued, so none reach this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts this string event every time the screen resumes, including when returning from
        // FindPasswordActivity.
        EventBus.getDefault().post("event_share_closspd");
    }

    @Subscribe
    public void onEvent(String action) {
        // Any subscriber posting this string closes the login screen.
        if (TextUtils.equals("event_login_closs", action)) {
            finish();
        }
    }

    /**
     * A null response still starts the countdown and shows a failure toast after 2 seconds. Status
     * 163 opens a dialog, status 100 starts the countdown, and any other status shows the server
     * message.
     */
    private void requestVerificationCode(boolean isLimit) {
        String phone = phoneEditText.getText().toString().trim();
        if (PhoneUtils.isValidPhone(phone)) {
            AccountRequest accountRequest = new AccountRequest();
            CallBackInterface callBackInterface = new CallBackInterface(){

                @Override
                public Object callBack(Object value) {
                    ResponseInfo responseInfo = (ResponseInfo) value;
                    if (responseInfo == null) {
                        startCountdown();
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {

                            @Override
                            public void run() {
                                AppUtils.showToast("验证码获取失败，请重试", false);
                            }
                        };
                        handler.postDelayed(runnable, 2000);
                        return null;
                    }
                    switch (responseInfo.getStatus()) {
                        case 163:
                            onPhoneBindRequired();
                            break;
                        case 100:
                            startCountdown();
                            break;
                        default:
                            AppUtils.showToast(responseInfo.getMessage(), false);
                            break;
                    }
                    return null;
                }
            };
            // The saved username is passed when a user was loaded, otherwise null.
            accountRequest.fetchPhoneCaptcha(callBackInterface, this, phone, userInfo != null ? userInfo.getUsername() : null, "4", isLimit);
        } else {
            AppUtils.showToast("请输入正确的手机号", false);
        }
    }

    private void startCountdown() {
        sendCodeButton.setEnabled(false);
        // The button shows the full count at once. The first decrement happens after 100 ms and
        // then once every second, so 59 appears almost immediately and the end comes about 59
        // seconds later.
        sendCodeButton.setText(countdownSeconds + "s");

        // Any running timer is cancelled so two timers never decrement the same counter.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        countdownTimer = new Timer();
        countdownTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                if (countdownSeconds > 0) {
                    countdownHandler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
                } else {
                    countdownHandler.sendEmptyMessage(MSG_COUNTDOWN_END);
                }
            }
        }, 100, 1000);
    }


    /**
     * The handler is created with the activity, so its messages run on the thread that built the
     * activity and it can update views the timer thread cannot. A tick shows countdownSeconds as
     * it is when the message is handled.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN_TICK:
                    sendCodeButton.setText(countdownSeconds + "s");
                    break;
                case MSG_COUNTDOWN_END:
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    // Resetting to 60 marks the countdown as idle again, which lets phoneWatcher
                    // resume enabling the send button.
                    countdownSeconds = 60;
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText("重新获取");
                    sendCodeButton.invalidate();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void onPhoneBindRequired() {
        ActivityDialogs.showCodeMaxDialog(this);
    }

    /**
     * currentUsername is read before the request so shelf sync receives the previous login name.
     * Status 164 shows a fixed toast, 167 the server message, and 171 a switch dialog; any other
     * failure shows the server message.
     */
    public void loginWithPhone(final boolean isLimit) {
        String phone = phoneEditText.getText().toString().trim();
        String code = verificationEditText.getText().toString().trim();
        String registerUsername = userInfo != null ? userInfo.getNickname() : null;
        final String currentUsername = SyncBadgeHelper.getLoginUsername();
        AccountRequest accountRequest = new AccountRequest();
        accountRequest.loginByPhoneCode(this, phone, code, registerUsername, "4", isLimit + "", new ResultCallback() {
            @Override
            public void callBack(Object object) {
                loginInfo = (RegisterLoginInfo) object;
                // A null result returns silently, so the user sees no feedback and the button
                // state is unchanged.
                if (loginInfo == null){
                    return;
                }
                int status = loginInfo.getResponseInfo().getStatus();
                if (status != 100) {
                    switch (status) {
                        case 164:
                            AppUtils.showToast("验证码错误，请重试", false);
                            break;
                        case 167:
                            AppUtils.showToast(loginInfo.getResponseInfo().getMessage(), true);
                            break;
                        case 171:
                            ActivityDialogs.showSwitchAccountDialog(LoginActivity.this, loginInfo.getResponseInfo().getMessage(), new CallBackInterface() {
                                @Override
                                public Object callBack(Object object) {
                                    boolean isBind = (boolean) object;
                                    if (isBind) {
                                        // Retries the same phone and code with the limit flag
                                        // false, but only after the user confirms in the dialog.
                                        loginWithPhone(false);
                                    }
                                    return null;
                                }
                            });
                            break;
                        default:
                            AppUtils.showToast(loginInfo.getResponseInfo().getMessage(), false);
                            break;
                    }
                } else {
                    AppUtils.showToast("登录成功", true);
                    // A NullPointerException here is only printed. Marking the user logged in,
                    // shelf sync and finish still run after it.
                    try {
                        EventBus.getDefault().post("event_close_bound_activity");
                        EventBus.getDefault().post("event_close_bound_tip_activity");
                        // The user-scoped readLike key is seeded only while it is unset (-1),
                        // copying the app-wide isReadingPreference value, which defaults to 0.
                        if (PreferenceHelper.getAppFlagIntValue(PreferenceHelper.userScopedKeyCopy("readLike"), -1) == -1) {
                            ReadingPreferences.getInstance().setReadLikeType(PreferenceHelper.getAppFlagIntValue("isReadingPreference", 0));
                        }
                        ActivityStackManager.getInstance().refreshAll();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    // The phone path marks the user logged in before shelf sync; the password path
                    // does these in the opposite order.
                    ApplicationData.instance.getDataManager().setLoggedIn(true);
                    BookShelfSyncManager.getInstance().onLoginSuccess(currentUsername, loginInfo);
                    finish();
                }
            }
        });
    }


    /**
     * 使用用户名密码登录
     */
    private void loginWithPassword(final boolean isLimit) {
        String username = usernameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        final String currentUsername = SyncBadgeHelper.getLoginUsername();
        AccountRequest request = new AccountRequest();
        // The limit flag is sent as the text "true" or "false". Only a status 171 confirmation
        // re-sends it as false.
        request.loginWithPassword(this, username, password, isLimit + "", new ResultCallback() {
            @Override
            public void callBack(Object obj) {
                loginInfo = (RegisterLoginInfo) obj;
                if (loginInfo == null){
                    return;
                }
                int status = loginInfo.getResponseInfo().getStatus();
                if (status != 100) {
                    switch (status) {
                        case 167:
                            AppUtils.showToast(loginInfo.getResponseInfo().getMessage(), true);
                            break;
                        case 168:
                            AppUtils.showToast(loginInfo.getResponseInfo().getMessage(), true);
                            // Counts only status-168 failures and is never reset. Failures one to
                            // three show just the toast, and from the fourth on the
                            // recover-password dialog also appears.
                            loginFailCount++;
                            if (loginFailCount > 3) {
                                ActivityDialogs.showConfirmDialog(LoginActivity.this, "密码错误，重新找回密码？", "取消", "找回密码", new CallBackInterface() {
                                    @Override
                                    public Object callBack(Object object) {
                                        // A null or false choice reports the cancel event; true
                                        // opens FindPasswordActivity without finishing this
                                        // screen.
                                        if (object == null || !((boolean) object)) {
                                            StatisticsEvents.reportEvent("login_cancel");
                                        } else {
                                            Intent intent = new Intent(LoginActivity.this, FindPasswordActivity.class);
                                            startActivity(intent);
                                        }
                                        return null;
                                    }
                                });
                            }
                            break;
                        case 171:
                            ActivityDialogs.showSwitchAccountDialog(LoginActivity.this, loginInfo.getResponseInfo().getMessage(), new CallBackInterface() {
                                @Override
                                public Object callBack(Object object) {
                                    boolean isSwitch = (boolean) object;
                                    if (isSwitch) {
                                        loginWithPassword(false);
                                    }
                                    return null;
                                }
                            });
                            break;
                        default:
                            AppUtils.showToast(loginInfo.getResponseInfo().getMessage(), false);
                            break;
                    }
                } else {
                    AppUtils.showToast("登录成功", true);
                    try {
                        EventBus.getDefault().post("event_close_bound_activity");
                        EventBus.getDefault().post("event_close_bound_tip_activity");
                        if (PreferenceHelper.getAppFlagIntValue(PreferenceHelper.userScopedKeyCopy("readLike"), -1) == -1) {
                            ReadingPreferences.getInstance().setReadLikeType(PreferenceHelper.getAppFlagIntValue("isReadingPreference", 0));
                        }
                        ActivityStackManager.getInstance().refreshAll();
                        // Only password login updates the bookshelf check-in button, showing or
                        // hiding it depending on AppUtils.isCheckInDue(1).
                        if (AppUtils.isCheckInDue(1)) {
                            EventBus.getDefault().post("show_check_in_btn_of_bookshelf");
                        } else {
                            EventBus.getDefault().post("gone_check_in_btn_of_bookshelf");
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    BookShelfSyncManager.getInstance().onLoginSuccess(currentUsername, loginInfo);
                    ApplicationData.instance.getDataManager().setLoggedIn(true);
                    finish();
                }
            }
        });
    }

}
