/*
 * Final step of password recovery: takes the phone number from the "phoneNumber" intent extra, has
 * the user type a new password twice, and submits it. initViews makes this activity the click
 * listener for the toolbar link and finish button, and the focus and text listener for both
 * inputs. submitReset checks the phone number, the password format and the match between the two
 * inputs, then calls setPasswordAndLogin; a response status of 100 opens the login route. Focus
 * changes recolor the underline view that belongs to the focused field.
 */
package com.tallatix.android.ui.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PhoneUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.ui.theme.button.TDButton;
import com.tallatix.android.ui.view.base.BaseActivity;

@Route(path = "/activity/reset_password")
public class ResetPasswordActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 跳转登录页面
     */
    private TextView loginLink;
    private EditText passwordInput;
    private EditText confirmInput;
    private TextView passwordLine;
    private TextView confirmLine;
    private TDButton finishButton;
    /**
     * Stays null when the activity is started without the extra, and submitReset then refuses to
     * submit.
     */
    private String phoneNumber;

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 4669, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(bundle);
        setContentView(R.layout.resetpassword_layout);
        Intent intent = getIntent();
        if (intent != null)
            phoneNumber = intent.getStringExtra("phoneNumber");
        initViews();
        // Shown on every onCreate, including when the activity is recreated.
        AppUtils.showToast("验证成功，请重置密码", false);
    }

    /**
     * 初始化相关
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4670, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 找到所有的需要显示的控件
        loginLink = this.findViewById(R.id.toolbar_menu);
        passwordInput = this.findViewById(R.id.et_password);
        confirmInput = this.findViewById(R.id.et_password_again);
        confirmLine = this.findViewById(R.id.tv_line_password_again);
        passwordLine = this.findViewById(R.id.tv_line_password);
        finishButton = this.findViewById(R.id.btn_finish);
        // 文字初始化
        loginLink.setText("登录");
        // 添加监听事件
        loginLink.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        passwordInput.setOnFocusChangeListener(this);
        passwordInput.addTextChangedListener(this);
        confirmInput.setOnFocusChangeListener(this);
        confirmInput.addTextChangedListener(this);
    }

    /**
     * 密码重置提交
     */
    private void submitReset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4671, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both values are trimmed, so "  abc123 " is checked and sent as "abc123".
        String password = passwordInput.getText().toString().trim();
        String confirmPassword = confirmInput.getText().toString().trim();
        // Checks run in order: phone number, then format of the first input, then equality. The
        // first failure shows its toast and stops. The second input is never format-checked on its
        // own, only compared with the first.
        if (phoneNumber == null) {
            AppUtils.showToast("获取电话号码失败，请返回重试", false);
            return;
        }
        if (!PhoneUtils.isValidPassword(password)) {
            AppUtils.showToast("输入密码格式有误，请重试", false);
            return;
        }
        if (!password.equals(confirmPassword)) {
            AppUtils.showToast("两次输入的密码不一致", false);
            return;
        }
        // 进行相关的重置动作
        AccountRequest accountRequest = new AccountRequest();
        // The response is cast to RegisterLoginInfo. Status 100 opens the login route; any other
        // status shows the server message.
        accountRequest.setPasswordAndLogin(new CallBackInterface() {
            @Override
            public Object callBack(Object responseInfo) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{responseInfo}, this, changeQuickRedirect, false, 4678, new Class[]{Object.class}, Object.class);
                if (proxy.isSupported) {
                    return proxy.result;
                }
                RegisterLoginInfo registerLoginInfo = (RegisterLoginInfo) responseInfo;
                if (registerLoginInfo.getResponseInfo().getStatus() != 100) {
                    AppUtils.showToast(registerLoginInfo.getResponseInfo().getMessage(), false);
                } else {
                    AppUtils.showToast("设置成功", false);
                    // 跳转到登录页面
                    ActionRouter.openRoutedUri("/activity/login", ResetPasswordActivity.this);
                }
                return null;
            }
        }, this, phoneNumber, password, "false");
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4672, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each branch reports its statistics event before acting. The login link also finishes
        // this activity after opening the login route.
        switch (view.getId()) {
            case R.id.toolbar_menu:
                StatisticsEvents.reportEvent("login_retrievepassword_reset_login");
                ActionRouter.openRoutedUri("/activity/login", this);
                finish();
                break;
            case R.id.btn_finish:
                StatisticsEvents.reportEvent("login_retrievepassword_reset_done");
                submitReset();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        return;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for edits in either input, because both share this watcher, and reads both fields
        // each time.
        if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 4674, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (PhoneUtils.isValidPassword(passwordInput.getText().toString().trim()) && PhoneUtils.isValidPassword(confirmInput.getText().toString().trim())) {
            finishButton.setEnabled(true);
        } else {
            finishButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 4675, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Keys are passed to the base class unchanged.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4676, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onBackPressed();
        // The return event is reported after the base back handling has already run.
        StatisticsEvents.reportEvent("login_retrievepassword_reset_return");
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4677, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if (PatchProxy.proxy(new Object[]{view, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4673, new Class[]{View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // The underline for the focused field takes the button color and returns to the default
        // edit color on blur. Views other than the two inputs are ignored.
        switch (view.getId()) {
            case R.id.et_password:
                if (hasFocus) {
                    passwordLine.setBackgroundColor(getResources().getColor(R.color.comm_button_style1_default));
                } else {
                    passwordLine.setBackgroundColor(getResources().getColor(R.color.comm_edit_text_color_default));
                }

                break;
            case R.id.et_password_again:
                if (hasFocus) {
                    confirmLine.setBackgroundColor(getResources().getColor(R.color.comm_button_style1_default));
                } else {
                    confirmLine.setBackgroundColor(getResources().getColor(R.color.comm_edit_text_color_default));
                }

                break;

        }
    }
}
