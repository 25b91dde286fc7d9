/*
 * Final registration step: the user sets a password for the username carried in the "registinfo"
 * extra, and the finish button sends both through AccountRequest.setPasswordAndLogin.
 * SetPasswordCallback either closes this screen and any live RegisterActivity on status 100 or
 * shows the returned message. The password starts in plain view, and a button toggles it between
 * shown and masked. Back never leaves directly; it opens a confirm dialog whose
 * DiscardRegisterListener finishes the screen only on the discard choice.
 */
package com.tallatix.android.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.tallatix.android.common.util.PhoneUtils;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.ui.view.account.FindPasswordActivity;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置密码界面
 */
public class SetPasswordActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener {

    private TextView titleView, menuView;
    private ImageButton backButton, passwordVisibleButton;
    private Button finishButton;
    private EditText passwordEdit;
    private TextView usernameLine, passwordLine;


    /**
     * Holds the username carried from the earlier register step; after onCreate it is never null,
     * because a failed read falls back to a new UserInfo.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setpassword_layout);
        // Sets the enter and exit animations for the transition into this screen.
        overridePendingTransition(R.anim.anim_popup_down_enter,
                R.anim.slide_out_left);

        // With no extras, getExtras returns null, and a value of the wrong type fails the cast;
        // either exception falls back to an empty UserInfo so initViews can still read a username.
        try {
            userInfo = (UserInfo) getIntent().getExtras().getSerializable(
                    "registinfo");
        } catch (Exception e) {
            e.printStackTrace();
            userInfo = new UserInfo();
        }

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        menuView = (TextView) findViewById(R.id.tv_menu);
        backButton = (ImageButton) findViewById(R.id.btn_back);

        passwordEdit = (EditText) findViewById(R.id.et_password);
        usernameLine = (TextView) findViewById(R.id.tv_line_username);

        TextView usernameView = (TextView) findViewById(R.id.tv_username);
        // Shows the username being registered, which is also the username setPasswordAndLogin
        // sends.
        usernameView.setText(userInfo.getUsername());

        passwordLine = (TextView) findViewById(R.id.tv_line_password);
        passwordVisibleButton = (ImageButton) findViewById(R.id.btn_password_visible);
        finishButton = (Button) findViewById(R.id.btn_finish);

        titleView.setText("设置密码");
        // With both title controls hidden, the screen closes only through the back dialog or a
        // successful submit.
        menuView.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        menuView.setOnClickListener(this);
        passwordVisibleButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        passwordEdit.setOnFocusChangeListener(this);
        passwordEdit.addTextChangedListener(this);
        // The password starts visible; the toggle below compares against this exact value.
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordVisibleButton
                .setBackgroundResource(R.drawable.login_pass_visable);
        passwordEdit.setSelection(passwordEdit.length());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                onBackPressed();
                break;

            case R.id.tv_menu:
                startActivity(new Intent(this, RegisterActivity.class));
                break;

            case R.id.btn_password_visible:
                // The check is for this exact value, so once the masked type (text class plus
                // password variation) is set, the next click takes the else branch and shows the
                // text again.
                if (passwordEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisibleButton
                            .setBackgroundResource(R.drawable.login_pss_invisable);
                    // Changing the input type can move the cursor, so each branch puts it back at
                    // the end of the text.
                    passwordEdit.setSelection(passwordEdit.length());
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisibleButton
                            .setBackgroundResource(R.drawable.login_pass_visable);
                    passwordEdit.setSelection(passwordEdit.length());
                }
                break;

            case R.id.tv_forgetpassword:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;

            case R.id.btn_finish:
                MobclickAgent.onEvent(ApplicationData.instance, "register_fastregister_done");
                EventTracker.INSTANCE.trackEvent("register_fastregister_done",false);
                // An invalid password only gets a toast; the request goes out only when
                // PhoneUtils.isValidPassword accepts the trimmed text.
                if (PhoneUtils.isValidPassword(passwordEdit.getText().toString().trim())) {
                    // Validation and the sent password both use the trimmed text.
                    new AccountRequest().setPasswordAndLogin(new SetPasswordCallback(this),
                            this, userInfo.getUsername(), passwordEdit
                                    .getText().toString().trim(), "true");
                } else {
                    CommonUtil.showToast("输入密码格式有误，请重试", false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean isFocus) {
        switch (view.getId()) {
            case R.id.et_username:
                if (isFocus) {
                    usernameLine.setBackgroundColor(getResources().getColor(
                            R.color.title_text_color_selcted));
                } else {
                    usernameLine.setBackgroundColor(getResources().getColor(
                            R.color.login_line_def));
                }
                break;

            case R.id.et_password:
                if (isFocus) {
                    passwordLine.setBackgroundColor(getResources().getColor(
                            R.color.title_text_color_selcted));
                } else {
                    passwordLine.setBackgroundColor(getResources().getColor(
                            R.color.login_line_def));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The background follows the same check that onClick runs, but the button stays clickable
        // either way.
        if (PhoneUtils.isValidPassword(passwordEdit.getText().toString().trim())) {
            finishButton.setBackgroundResource(R.drawable.login_btn_bg);
        } else {
            finishButton
                    .setBackgroundResource(R.drawable.login_btn_border_enable);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so nothing closes until DiscardRegisterListener
        // receives the dialog's answer.
        ActivityDialogs.showConfirmDialog(this, "您确定要放弃注册？", "放弃注册", "继续等待",
                new DiscardRegisterListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /** The password's answer: signed in, the register steps close; else the answer's message. */
    static final class SetPasswordCallback implements CallBackInterface {
        final SetPasswordActivity activity;

        SetPasswordCallback(SetPasswordActivity activity) {
            this.activity = activity;
        }

        public Object callBack(Object data) {
            RegisterLoginInfo info = (RegisterLoginInfo) data;
            // Null data leaves both screens open with no message.
            if (info == null) {
                return null;
            }
            // On status 100 the register screen is finished first if getInstance still holds one,
            // then this screen; any other status keeps the user here to try again.
            if (info.getResponseInfo().getStatus() == 100) {
                if (RegisterActivity.getInstance() != null) {
                    RegisterActivity.getInstance().finish();
                }
                activity.finish();
            } else {
                CommonUtil.showToast(info.getResponseInfo().getMessage(), false);
            }
            return null;
        }
    }

    /** The back prompt: "放弃注册" (false) leaves the screen, "继续等待" (true) stays. */
    static final class DiscardRegisterListener implements CallBackInterface {
        final SetPasswordActivity activity;

        DiscardRegisterListener(SetPasswordActivity activity) {
            this.activity = activity;
        }

        public Object callBack(Object data) {
            // Boolean.FALSE.equals is false for null or for any value that is not a Boolean, so
            // only an explicit false closes the screen.
            if (Boolean.FALSE.equals(data)) {
                activity.finish();
            }
            return null;
        }
    }
}
