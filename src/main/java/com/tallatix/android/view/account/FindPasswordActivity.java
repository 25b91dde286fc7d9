/*
 * Runs the password-recovery screen, where the user types a phone number, asks for a verification
 * code, types the four-character code and submits it for checking against the current user's
 * account name. Text watchers enable the send button only for a phone number CommonUtil accepts
 * and shade the next button once a four-character code is typed, while focus changes recolor each
 * field's underline. Clicking send sets codeSent, and from then on back and the login link ask for
 * confirmation before leaving. startResendCountdown runs CountdownTask on a java.util.Timer, which
 * uses its own thread, and onDestroy cancels that Timer.
 */
package com.tallatix.android.view.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.api.ApiRequest;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.DialogUtil;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

/**
 * 找回密码界面
 */

public class FindPasswordActivity extends BaseActivity implements View.OnFocusChangeListener {
    private TextView titleView;
    private TextView menuView; // 登陆入口
    private ImageButton backButton;

    private EditText phoneEdit;
    private EditText codeEdit;

    private TextView phoneLine;
    private TextView codeLine;

    private TextView callHintView; // 拨打xxx提示
    private TextView cannotVerifyView; // 无法验证

    Button sendCodeButton;

    private Button nextButton; // 下一步

    /**
     * Seconds shown on the resend label; PhoneWatcher treats any value other than 60 as a
     * countdown in progress and then leaves the send button alone.
     */
    int countdownSeconds = 60;

    /**
     * At most one Timer is kept: startResendCountdown cancels any earlier one before making a new
     * one, and onDestroy cancels the last.
     */
    Timer countdownTimer;

    ResponseInfo responseInfo;

    /**
     * Set when the send button is clicked, before the request's answer arrives; while it is true,
     * onBackPressed asks before leaving.
     */
    private boolean codeSent = false; // 控制返回。

    private final int requestSendCode = 1001;
    private final int requestVerifyCode = 1002;

    Handler countdownHandler = new CountdownHandler(this);

    /**
     * 加载xml配置
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpassword_layout);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        this.titleView = (TextView) this.findViewById(R.id.tv_title);
        this.menuView = (TextView) this.findViewById(R.id.tv_menu);
        this.backButton = (ImageButton) this.findViewById(R.id.btn_back);

        this.phoneEdit = (EditText) this.findViewById(R.id.et_phonenumber);
        this.codeEdit = (EditText) this.findViewById(R.id.et_verification);

        this.phoneLine = (TextView) this.findViewById(R.id.tv_line_phonenumber);
        this.codeLine = (TextView) this.findViewById(R.id.tv_line_verification);

        this.callHintView = (TextView) this.findViewById(R.id.tv_callphone_hint);

        this.cannotVerifyView = (TextView) this.findViewById(R.id.tv_cannotverification);

        this.sendCodeButton = (Button) this.findViewById(R.id.btn_sendmessage);
        this.nextButton = (Button) this.findViewById(R.id.btn_next);

        this.titleView.setText("找回密码");
        this.menuView.setText("登录");

        setHintText();

        // The activity is the listener for all five views, and onDebouncedClick switches on their
        // ids.
        this.menuView.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.cannotVerifyView.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.sendCodeButton.setOnClickListener(this);

        this.phoneEdit.setOnFocusChangeListener(this);
        this.codeEdit.setOnFocusChangeListener(this);

        // Separate watchers, because the send button depends only on the phone field while the
        // next button needs both fields.
        this.phoneEdit.addTextChangedListener(new PhoneWatcher());
        this.codeEdit.addTextChangedListener(new CodeWatcher());
    }

    /**
     * 设置电话提示
     */
    @SuppressWarnings("deprecation")
    private void setHintText() {
        // Three color spans split the text by character index: 0 to 4 hold the numbering and the
        // verb, 5 to 16 the twelve-character phone number (end index 17 is exclusive), and 17
        // onward the service hours.
        SpannableString spanStr = new SpannableString("1.请拨打400-123-4567(周一至周日8:00-24:00);");
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.editer_color_disable)), 0, 5,
                spanStr.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.findpwd_text_phone)), 5, 17,
                spanStr.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Ends one short of the text's length, so the trailing semicolon keeps the view's default
        // color.
        spanStr.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.editer_color_disable)), 17,
                "1.请拨打400-123-4567(周一至周日8:00-24:00);".length() - 1,
                spanStr.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.callHintView.setText(spanStr);
    }

    /**
     * 开始重复获取验证码
     */
    final void startResendCountdown() {
        // Disabled and given the border background for the whole countdown.
        this.sendCodeButton.setEnabled(false);
        this.sendCodeButton.setBackgroundResource(R.drawable.login_btn_border_enable);
        // Example: with countdownSeconds at 60 the label reads 重新获取(60) until the task first runs.
        sendCodeButton.setText("重新获取(" + this.countdownSeconds + ")");
        // Cancelling the old Timer first keeps a repeated call from leaving two tasks running at
        // once.
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
        this.countdownTimer = new Timer();
        // First run after 100 ms, then every 1000 ms at a fixed rate, on the Timer's own thread
        // rather than the UI thread.
        this.countdownTimer.scheduleAtFixedRate(new CountdownTask(this), 100L, 1000L);
    }

    /**
     * 发送验证码请求
     */
    private void sendVerificationCode() {
        // The number is not checked again here; PhoneWatcher enables the send button only while
        // CommonUtil accepts the trimmed number.
        String phoneNumber = this.phoneEdit.getText().toString().trim();

        // The account name comes from the current user in ApplicationData, and the literal "1" is
        // passed through unchanged.
        new ApiRequest().requestVerificationCode(new SendCodeCallback(this), this, phoneNumber,
                ApplicationData.instance.getUserManager().getUserInfo().getUsername(), "1");
    }

    /**
     * 提交验证码请求
     */
    private void submitVerificationCode() {
        String phoneNumber = this.phoneEdit.getText().toString().trim();
        String code = this.codeEdit.getText().toString().trim();
        // Both checks run before any request. An invalid phone, or a trimmed code that is not
        // exactly four characters long (for example "123" or "12345"), only shows a toast.
        if (!CommonUtil.isValidPhoneNumber(phoneNumber)) {
            CommonUtil.showToast("手机号不正确，请重试", false);
            return;
        }
        if (code == null || code.length() != 4) {
            CommonUtil.showToast("请输入有效的验证码", false);
            return;
        }
        // Sends the same account name and "1" as sendVerificationCode, plus the code;
        // VerifyCodeCallback also receives the phone number.
        new ApiRequest().checkVerificationCode(
                new VerifyCodeCallback(this, phoneNumber),
                this, "验证中，请稍后", phoneNumber,
                ApplicationData.instance.getUserManager().getUserInfo().getUsername(), "1", code);
    }

    /**
     * 单击事件
     */
    @Override
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                MobclickAgent.onEvent(ApplicationData.instance, "login_retrievepassword_return");
                EventTracker.INSTANCE.onEvent("login_retrievepassword_return", false);

                // Goes through onBackPressed, so once a code was sent the event is logged even if
                // the user then chooses to stay.
                this.onBackPressed();
                break;
            // The login link logs its own event and the return event, then leaves the same way
            // back does.
            case R.id.tv_menu:
                MobclickAgent.onEvent(ApplicationData.instance, "login_retrievepassword_login");
                EventTracker.INSTANCE.onEvent("login_retrievepassword_login", false);
                MobclickAgent.onEvent(ApplicationData.instance, "login_retrievepassword_return");
                EventTracker.INSTANCE.onEvent("login_retrievepassword_return", false);

                this.onBackPressed();
                break;
            case R.id.btn_sendmessage:
                // Set before the request is made, so a send that fails still makes back ask for
                // confirmation.
                this.codeSent = true;
                MobclickAgent.onEvent(ApplicationData.instance, "login_retrievepassword_getcode");
                EventTracker.INSTANCE.onEvent("login_retrievepassword_getcode", false);

                sendVerificationCode();
                break;
            case R.id.tv_cannotverification:
                DialogUtil.showCannotVerifyDialog(FindPasswordActivity.this);
                break;
            case R.id.btn_next:
                // The submit event is logged after the call, whether or not validation stopped the
                // request.
                submitVerificationCode();
                MobclickAgent.onEvent(ApplicationData.instance, "login_retrievepassword_submit");
                EventTracker.INSTANCE.onEvent("login_retrievepassword_submit", false);
                break;
        }
    }

    /**
     * 输入栏获取焦点时改变下划线颜色
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_phonenumber:
                if (hasFocus)
                    this.phoneLine.setBackgroundColor(getResources().getColor(R.color.title_text_color_selcted));
                else
                    this.phoneLine.setBackgroundColor(getResources().getColor(R.color.login_line_def));
                break;
            case R.id.et_verification:
                if (hasFocus)
                    this.codeLine.setBackgroundColor(getResources().getColor(R.color.title_text_color_selcted));
                else
                    this.codeLine.setBackgroundColor(getResources().getColor(R.color.login_line_def));
                break;
        }
    }

    /**
     * 按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates, so key handling, including back, stays with the superclass.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回提示框
     */
    @Override
    public void onBackPressed() {
        // Before any code was sent, back leaves at once; afterwards LeaveConfirmListener receives
        // the dialog's answer.
        if (codeSent) {
            DialogUtil.showConfirmDialog(this, "放弃验证，返回上一步？", "离开", "等待",
                    new LeaveConfirmListener(FindPasswordActivity.this));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 销毁方法
     */
    @Override
    protected void onDestroy() {
        // Stops the Timer so CountdownTask no longer runs after the activity is destroyed.
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 电话号码监听
     */
    private class PhoneWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Returns early while a countdown is running, so editing the phone cannot re-enable
            // the send button until the count reads 60 again.
            if (null == FindPasswordActivity.this.phoneEdit.getText().toString().trim() || countdownSeconds != 60) {
                return;
            }
            // Example: a number CommonUtil accepts gets the filled background and enables sending;
            // deleting one digit so it fails brings back the border style and disables the button.
            if (CommonUtil.isValidPhoneNumber(FindPasswordActivity.this.phoneEdit.getText().toString().trim())) {
                FindPasswordActivity.this.sendCodeButton.setBackgroundResource(R.drawable.login_btn_bg);
                FindPasswordActivity.this.sendCodeButton.setEnabled(true);
            } else {
                FindPasswordActivity.this.sendCodeButton.setBackgroundResource(R.drawable.login_btn_border_enable);
                FindPasswordActivity.this.sendCodeButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 验证码输入监听
     */
    private class CodeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Without a valid phone number the next button's background stays as it is, whatever
            // the code field holds.
            if (null == FindPasswordActivity.this.phoneEdit.getText().toString().trim()
                    || !CommonUtil.isValidPhoneNumber(FindPasswordActivity.this.phoneEdit.getText().toString().trim())) {
                return;
            }
            if (null == FindPasswordActivity.this.codeEdit.getText().toString().trim()) {
                FindPasswordActivity.this.nextButton.setBackgroundResource(R.drawable.login_btn_border_enable);
                return;
            }
            // Only the background changes, never the enabled state; submitVerificationCode repeats
            // the four-character check. Example: "123" keeps the border style and "1234" gets the
            // filled one.
            if (FindPasswordActivity.this.codeEdit.getText().toString().trim().length() == 4) {
                FindPasswordActivity.this.nextButton.setBackgroundResource(R.drawable.login_btn_bg);
            } else {
                FindPasswordActivity.this.nextButton.setBackgroundResource(R.drawable.login_btn_border_enable);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
