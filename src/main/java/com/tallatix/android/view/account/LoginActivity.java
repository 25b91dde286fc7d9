/*
 * Handles sign-in by account name and password, and offers ways to registration, password recovery
 * and three third-party sign-ins through DialogUtil. onCreate publishes the screen in the static
 * instance field, which onDestroy clears, and copies the unlogin_open_profile extra into a static
 * field. A saved account without a serial number is filled in with its password shown as visible
 * text. One shared text watcher enables the login button only while both trimmed fields are
 * non-empty. Login sends the trimmed fields to ApiRequest and passes the result to LoginCallback.
 */
package com.tallatix.android.view.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.api.ApiRequest;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.util.DialogUtil;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Description: 登陆界面<br>
 */
public class LoginActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Points at the live login screen between onCreate and onDestroy, and is null otherwise, so
     * other code can reach this screen through it.
     */
    public static LoginActivity instance;

    private TextView titleView;
    private TextView registerView; // 注册入口
    private ImageButton backButton;

    private EditText usernameEdit;
    private EditText passwordEdit; // 密码

    private TextView usernameLine;
    private TextView passwordLine;

    private ImageButton passwordVisibleButton;
    private TextView forgetPasswordView; // 忘记密码入口
    private Button loginButton;
    private ImageView sinaLogo;
    private ImageView tencentLogo;
    private ImageView wechatLogo;

    private UserInfo user;

    private String pendingText;

    /**
     * Static, so it outlives the activity. onCreate overwrites it, with null when the intent lacks
     * the extra, because getStringExtra returns null then.
     */
    public static String unloginOpenProfile = "";

    int loginType = 0;

    RegisterLoginInfo loginInfo;

    /**
     * 加载xml配置
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        instance = this;

        Intent intent = getIntent();
        if (intent != null) {
            unloginOpenProfile = intent.getStringExtra("unlogin_open_profile");
        }

        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        this.titleView = (TextView) this.findViewById(R.id.tv_title);
        this.registerView = (TextView) this.findViewById(R.id.tv_menu);
        this.backButton = (ImageButton) this.findViewById(R.id.btn_back);

        this.usernameEdit = (EditText) this.findViewById(R.id.et_username);
        this.passwordEdit = (EditText) this.findViewById(R.id.et_password);

        this.usernameLine = (TextView) this.findViewById(R.id.tv_line_username);
        this.passwordLine = (TextView) this.findViewById(R.id.tv_line_password);

        this.passwordVisibleButton = (ImageButton) this.findViewById(R.id.btn_password_visible);
        this.forgetPasswordView = (TextView) this.findViewById(R.id.tv_forgetpassword);
        this.loginButton = (Button) this.findViewById(R.id.btn_login);
        this.sinaLogo = (ImageView) this.findViewById(R.id.dialog_login_layout_sina_logo);
        this.tencentLogo = (ImageView) this.findViewById(R.id.dialog_login_layout_tencent_logo);
        this.wechatLogo = (ImageView) this.findViewById(R.id.dialog_login_layout_wechat_logo);

        this.titleView.setText("登录");
        this.registerView.setText("注册");

        this.registerView.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.passwordVisibleButton.setOnClickListener(this);
        this.forgetPasswordView.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);
        this.usernameEdit.setOnFocusChangeListener(this);
        this.passwordEdit.setOnFocusChangeListener(this);
        this.usernameEdit.addTextChangedListener(this);
        this.passwordEdit.addTextChangedListener(this);
        this.sinaLogo.setOnClickListener(this);
        this.tencentLogo.setOnClickListener(this);
        this.wechatLogo.setOnClickListener(this);

        // 填入已保存的账号和密码
        this.user = ApplicationData.instance.getUserManager().getUserInfo();
        // Prefill happens only for an account with a username and no serial number; a saved user
        // that has a serial number leaves both fields empty.
        if (null != user && !TextUtils.isEmpty(user.getUsername()) && TextUtils.isEmpty(user.getSerialNumber())) {
            // setText fires onTextChanged, so a non-empty saved name and password already enable
            // the login button.
            this.usernameEdit.setText(user.getUsername());
            this.passwordEdit.setText(user.getPassword());
            // Shown as visible text with the matching eye icon, so the first press on the toggle
            // hides it.
            this.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            this.passwordVisibleButton.setBackgroundResource(R.drawable.login_pass_visable);
            this.passwordEdit.setSelection(passwordEdit.length()); // 光标移到末尾
        }


    }

    /**
     * 登录方法
     */
    private void doLogin(boolean isShowingProgress) {
        String userName = this.usernameEdit.getText().toString().trim();
        String pwd = this.passwordEdit.getText().toString().trim();
        // The progress flag is passed as the string "true" or "false"; the only caller passes
        // true.
        new ApiRequest().login(this, userName, pwd, "" + isShowingProgress,
                new LoginCallback(LoginActivity.this));
    }

    /**
     * 点击事件（密码可见切换）
     */
    @Override
    public void onPreClick(View v) {
        switch (v.getId()) {
            case R.id.btn_password_visible:
                // Compares against the bare visible-password value set in initViews and in the
                // else branch. Any other input type, including the layout's initial one, counts as
                // hidden, so the press reveals it.
                if (this.passwordEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    this.passwordVisibleButton.setBackgroundResource(R.drawable.login_pss_invisable);
                    this.passwordEdit.setSelection(passwordEdit.length()); // 光标移到末尾

                } else {
                    this.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    this.passwordVisibleButton.setBackgroundResource(R.drawable.login_pass_visable);

                    // Only revealing the password is logged, not hiding it.
                    MobclickAgent.onEvent(ApplicationData.instance, "login_clearly");
                    EventTracker.INSTANCE.onEvent("login_clearly", false);

                    this.passwordEdit.setSelection(passwordEdit.length()); // 光标移到末尾
                }
                break;
        }
    }

    /**
     * 单击事件
     */
    @Override
    public void onDebouncedClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                MobclickAgent.onEvent(ApplicationData.instance, "login_return");
                EventTracker.INSTANCE.onEvent("login_return", false);
                // Calls finish directly instead of onBackPressed, so login_return is logged once
                // here and not a second time there.
                finish();
                break;
            case R.id.tv_menu:
                MobclickAgent.onEvent(ApplicationData.instance, "login_register");
                EventTracker.INSTANCE.onEvent("login_register", false);
                // Registration opens on top of this screen, which stays in the back stack.
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_forgetpassword:
                MobclickAgent.onEvent(ApplicationData.instance, "login_forget");
                EventTracker.INSTANCE.onEvent("login_forget", false);
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            case R.id.btn_login:
                MobclickAgent.onEvent(ApplicationData.instance, "login_login");
                EventTracker.INSTANCE.onEvent("login_login", false);
                doLogin(true);
                break;
            case R.id.dialog_login_layout_wechat_logo:
                MobclickAgent.onEvent(ApplicationData.instance, "login_wechat");
                EventTracker.INSTANCE.onEvent("login_wechat", false);
                DialogUtil.loginByWechat(this, "");
                break;
            case R.id.dialog_login_layout_tencent_logo:
                MobclickAgent.onEvent(ApplicationData.instance, "login_QQ");
                EventTracker.INSTANCE.onEvent("login_QQ", false);
                DialogUtil.loginByQQ(this, "");
                break;
            case R.id.dialog_login_layout_sina_logo:
                MobclickAgent.onEvent(ApplicationData.instance, "login_microblog");
                EventTracker.INSTANCE.onEvent("login_microblog", false);
                DialogUtil.loginBySina(this, "");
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
            case R.id.et_username:
                if (hasFocus) {
                    this.usernameLine.setBackgroundColor(getResources().getColor(
                            R.color.title_text_color_selcted));

                } else {
                    this.usernameLine.setBackgroundColor(getResources().getColor(
                            R.color.login_line_def));
                }
                break;
            case R.id.et_password:
                if (hasFocus) {
                    this.passwordLine.setBackgroundColor(getResources().getColor(
                            R.color.title_text_color_selcted));
                } else {
                    this.passwordLine.setBackgroundColor(getResources().getColor(
                            R.color.login_line_def));
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for edits in either field, since the activity watches both. Example: name "abc"
        // with password "   " trims to empty and keeps login disabled.
        if (TextUtils.isEmpty(this.usernameEdit.getText().toString().trim()) //检查输入合法性
                || TextUtils.isEmpty(this.passwordEdit.getText().toString().trim())) {
            this.loginButton
                    .setBackgroundResource(R.drawable.login_btn_border_enable);
            this.loginButton.setEnabled(false);
        } else {
            this.loginButton.setBackgroundResource(R.drawable.login_btn_bg);
            this.loginButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按物理返回后的处理
     */
    @Override
    public void onBackPressed() {
        // Logs only after the superclass has handled back, which normally finishes the screen.
        super.onBackPressed();

        MobclickAgent.onEvent(ApplicationData.instance, "login_return");
        EventTracker.INSTANCE.onEvent("login_return", false);
    }

    /**
     * 销毁方法
     */
    @Override
    protected void onDestroy() {
        // Clears the static reference so it no longer points at the destroyed activity.
        LoginActivity.instance = null;
        super.onDestroy();
    }


}
