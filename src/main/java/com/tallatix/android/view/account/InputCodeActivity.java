/*
 * Runs the registration step where the user enters the verification code sent for the account
 * carried in the intent. Opening the screen starts a 60-second resend countdown and requests a
 * code at once. The send button stays disabled until the countdown ends, and each later click
 * starts both again. A four-character code is checked through AccountRequest, and status 100 moves
 * on to SetPasswordActivity with the code stored in the same UserInfo. timerRunning is set when
 * the countdown starts, so back then asks before discarding, and onDestroy cancels the countdown.
 */
package com.tallatix.android.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.ActivityDialogs;
import com.tallatix.android.model.BoundPhoneInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Description: 注册时输入验证码页面<br>
 */

public class InputCodeActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener {

    private ImageButton backButton;

    private Button nextButton;
    Button sendCodeButton;
    private EditText codeEdit;

    /**
     * Created once in initViews and started by each startResendCountdown, so initViews must run
     * first.
     */
    CountDownTimer resendTimer;

    /**
     * Read from the "registinfo" extra; both the code request and the code check send its
     * username.
     */
    private UserInfo userInfo;

    /**
     * Set on each countdown start; onBackPressed asks for confirmation while it is true.
     */
    private boolean timerRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inputcode_layout);

        // getExtras() is used directly, so the starting intent must carry a bundle with a
        // serialized UserInfo under this key.
        this.userInfo = (UserInfo) this.getIntent().getExtras()
                .getSerializable("registinfo");
        initViews();
        // Called after initViews because it starts resendTimer, which initViews creates.
        startResendCountdown();
    }

    private void initViews() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText("验证手机");
        this.backButton = (ImageButton) findViewById(R.id.btn_back);
        this.nextButton = (Button) findViewById(R.id.btn_next);
        this.sendCodeButton = (Button) findViewById(R.id.btn_sendmessage);
        this.codeEdit = (EditText) findViewById(R.id.et_verification);

        this.nextButton.setOnClickListener(this);
        this.sendCodeButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.findViewById(R.id.tv_cannotverification).setOnClickListener(this);
        this.codeEdit.addTextChangedListener(this);

        /** 后一个参数：onTick的调用时间 **/
        this.resendTimer = new ResendCountDownTimer(this, 60050L, 1000L);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The filled background needs a non-blank code whose untrimmed length is exactly 4, so
        // "123" or "12345" keep the border style. Only the background changes, and the button
        // stays clickable.
        if (TextUtils.isEmpty(this.codeEdit.getText().toString().trim())
                || this.codeEdit.getText().toString().length() != 4) {
            this.nextButton
                    .setBackgroundResource(R.drawable.login_btn_border_enable);
        } else {
            this.nextButton.setBackgroundResource(R.drawable.login_btn_bg);
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_sendmessage:
                MobclickAgent.onEvent(ApplicationData.instance, "register_fastregister_getcode");
                EventTracker.INSTANCE.onEvent("register_fastregister_getcode", false);
                startResendCountdown();
                break;
            case R.id.tv_cannotverification:
                ActivityDialogs.showCustomerServiceDialog(InputCodeActivity.this);
                MobclickAgent.onEvent(ApplicationData.instance, "register_fastregister_getcode_nocode");
                EventTracker.INSTANCE.onEvent("register_fastregister_getcode_nocode", false);
                break;
            case R.id.btn_next:
                MobclickAgent.onEvent(ApplicationData.instance, "register_fastregister_getcode_next");
                EventTracker.INSTANCE.onEvent("register_fastregister_getcode_next", false);
                // Checks the untrimmed length, so the value sent below is the text exactly as
                // typed.
                if (null == this.codeEdit.getText().toString()
                        || this.codeEdit.getText().toString().length() != 4) {
                    CommonUtil.showToast("请输入有效的验证码", false);
                    return;
                }
                // Sends the username, an empty string and "3", the same values fetchPhoneCaptcha
                // sends, plus the typed code; the reply goes to SubmitCodeCallback.
                new AccountRequest().verifyPhoneCaptchaWithCode(new SubmitCodeCallback(InputCodeActivity.this),
                        InputCodeActivity.this, "验证中，请稍后", this.userInfo.getUsername(),
                        "", "3", this.codeEdit.getText().toString());
                break;
        }
    }

    /**
     * 开始重复获取验证码
     */
    private void startResendCountdown() {
        // The countdown starts before the request, so the send button is disabled from the first
        // tick whatever the request's outcome.
        this.resendTimer.start();
        this.timerRunning = true;

        new AccountRequest().fetchPhoneCaptcha(new RequestCodeCallback(InputCodeActivity.this),
                InputCodeActivity.this, this.userInfo.getUsername(), "", "3");
    }

    @Override
    public void onBackPressed() {
        if (this.timerRunning) {
            ActivityDialogs.showConfirmDialog(this, "放弃验证，返回上一步？", "放弃注册", "继续等待",
                    new DiscardConfirmListener(InputCodeActivity.this));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops later onTick and onFinish calls from touching the button after the
        // activity is destroyed.
        if (this.resendTimer != null) {
            this.resendTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Description: 提交验证码之后跳转注册第三步
     */
    final void goToSetPassword() {
        Intent intent = new Intent(this, SetPasswordActivity.class);
        Bundle data = new Bundle();
        // The verified code moves to the next step in the UserInfo's content field, under the same
        // "registinfo" key.
        this.userInfo.setContent(this.codeEdit.getText().toString());
        data.putSerializable("registinfo", this.userInfo);
        intent.putExtras(data);
        startActivity(intent);
        // Finishing removes this screen, so back from the password step does not return to it.
        finish();
    }

    /** Counts down to the next code request: the send button waits, showing the seconds left. */
    static final class ResendCountDownTimer extends CountDownTimer {
        final InputCodeActivity activity;

        ResendCountDownTimer(InputCodeActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            activity.sendCodeButton.setEnabled(false);
            // With the 60050 ms total the first tick sees about 60050 ms and shows 60, the next
            // shows 59, and so on down to 1. The extra 50 ms keeps integer division from starting
            // the label at 59.
            activity.sendCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // Only from here is the send button clickable again, because every tick disables it.
            activity.sendCodeButton.setEnabled(true);
            activity.sendCodeButton.setText("重新获取");
        }
    }

    /** The code's check: accepted, on to the password step; else the answer's message. */
    static final class SubmitCodeCallback implements CallBackInterface {
        final InputCodeActivity activity;

        SubmitCodeCallback(InputCodeActivity activity) {
            this.activity = activity;
        }

        public Object callBack(Object data) {
            BoundPhoneInfo info = (BoundPhoneInfo) data;
            // A missing reply, or a reply without its response part, ends without a toast.
            if (info == null || info.getResponseInfo() == null) {
                return null;
            }
            // Only status 100 counts as accepted. Any other status shows the server's message and
            // leaves the user on this screen.
            if (info.getResponseInfo().getStatus() == 100) {
                activity.goToSetPassword();
            } else {
                CommonUtil.showToast(info.getResponseInfo().getMessage(), false);
            }
            return null;
        }
    }

    /** The code request's answer: its message. */
    static final class RequestCodeCallback implements CallBackInterface {
        final InputCodeActivity activity;

        RequestCodeCallback(InputCodeActivity activity) {
            this.activity = activity;
        }

        public Object callBack(Object data) {
            ResponseInfo info = (ResponseInfo) data;
            // The message is shown for any status, so both success and failure text reach the
            // user.
            if (info != null) {
                CommonUtil.showToast(info.getMessage(), false);
            }
            return null;
        }
    }

    /** The back prompt: "放弃注册" (false) leaves the screen, "继续等待" (true) stays. */
    static final class DiscardConfirmListener implements CallBackInterface {
        final InputCodeActivity activity;

        DiscardConfirmListener(InputCodeActivity activity) {
            this.activity = activity;
        }

        public Object callBack(Object data) {
            // Boolean.FALSE.equals treats null or non-Boolean data the same as true, so the screen
            // stays.
            if (Boolean.FALSE.equals(data)) {
                activity.finish();
            }
            return null;
        }
    }
}
