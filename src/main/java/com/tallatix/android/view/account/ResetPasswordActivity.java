/*
 * Last step of password recovery: the user types a new password twice and submits it for the phone
 * number received in the "phoneNumber" extra. submitNewPassword checks, in order, that the number
 * is present, that the first entry passes CommonUtil.isValidPassword and that both entries match.
 * Only then does it send through ApiRequest.submitPassword, with ResetPasswordCallback receiving
 * the answer. Both fields share one text watcher that tints the finish button and one focus
 * listener that colours their underlines.
 */
package com.tallatix.android.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.tallatix.android.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 *重置密码
 */
public class ResetPasswordActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener {

	private TextView titleView, menuView;
	private ImageButton backButton;
	private Button finishButton;
	private EditText passwordEdit, confirmPasswordEdit;
	private TextView passwordLine, confirmPasswordLine;
	private String phoneNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpassword_layout);
		
		Intent intent = getIntent();
		// A missing extra leaves phoneNumber null; the screen still opens, but submitNewPassword
		// sends nothing while it is null.
		if (intent != null) {
			phoneNumber = intent.getStringExtra("phoneNumber");
		}
		
		initViews();
		// Shown on every creation, before any input.
		CommonUtil.showToast("验证成功，请重置密码", false);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		menuView = (TextView) findViewById(R.id.tv_menu);
		backButton = (ImageButton) findViewById(R.id.btn_back);

		passwordEdit = (EditText) findViewById(R.id.et_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_password_again);
		confirmPasswordLine = (TextView) findViewById(R.id.tv_line_password_again);
		passwordLine = (TextView) findViewById(R.id.tv_line_password);
		finishButton = (Button) findViewById(R.id.btn_finish);

		titleView.setText("重置密码");
		// With the back button hidden, the screen is left through the login link in the title bar
		// or through the system back key.
		backButton.setVisibility(View.GONE);
		menuView.setText("登录");
		menuView.setOnClickListener(this);
		finishButton.setOnClickListener(this);

		passwordEdit.setOnFocusChangeListener(this);
		passwordEdit.addTextChangedListener(this);
		confirmPasswordEdit.setOnFocusChangeListener(this);
		confirmPasswordEdit.addTextChangedListener(this);
	}

	private void submitNewPassword() {
		// Both entries are trimmed, so "abc123 " and "abc123" count as equal, and the spaces are
		// not sent.
		String password = passwordEdit.getText().toString().trim();
		String confirmPassword = confirmPasswordEdit.getText().toString()
				.trim();
		// Only the first failing check shows its toast. The confirm entry is only compared for
		// equality, which is enough because a match with a valid first entry is valid too.
		if (phoneNumber == null) {
			CommonUtil.showToast("获取电话号码失败，请返回重试", false);
		} else if (!CommonUtil.isValidPassword(password)) {
			CommonUtil.showToast("输入密码格式有误，请重试", false);
		} else if (!password.equals(confirmPassword)) {
			CommonUtil.showToast("两次输入的密码不一致", false);
		} else {
			// The literal "false" is passed as given, and the answer is handled by
			// ResetPasswordCallback.
			new ApiRequest().submitPassword(
					new ResetPasswordCallback(this), this, phoneNumber,
					password,"false");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			MobclickAgent.onEvent(ApplicationData.instance, "login_retrievepassword_reset_return");
			EventTracker.INSTANCE.trackEvent("login_retrievepassword_reset_return",false);
			break;

		case R.id.tv_menu:
			MobclickAgent.onEvent(ApplicationData.instance, "login_retrievepassword_reset_login");
			EventTracker.INSTANCE.trackEvent("login_retrievepassword_reset_login",false);
			// Opens login and finishes this screen, so back from login does not return here.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;

		case R.id.btn_finish:
			MobclickAgent.onEvent(ApplicationData.instance, "login_retrievepassword_reset_done");
			EventTracker.INSTANCE.trackEvent("login_retrievepassword_reset_done",false);
			submitNewPassword();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean isFocus) {
		switch (view.getId()) {
		// Each password field colours its own underline: the selected colour while focused, the
		// default line colour otherwise.
		case R.id.et_password:
			if (isFocus) {
				passwordLine.setBackgroundColor(getResources().getColor(
						R.color.title_text_color_selcted));
			} else {
				passwordLine.setBackgroundColor(getResources().getColor(
						R.color.login_line_def));
			}
			break;
		case R.id.et_password_again:
			if (isFocus) {
				confirmPasswordLine.setBackgroundColor(getResources()
						.getColor(R.color.title_text_color_selcted));
			} else {
				confirmPasswordLine.setBackgroundColor(getResources().getColor(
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
		// Runs for edits in either field. The button looks active only when both entries pass
		// isValidPassword, even if they differ, and only its background changes, since
		// submitNewPassword does the real checks.
		if (CommonUtil.isValidPassword(passwordEdit
				.getText().toString().trim())
				&& CommonUtil.isValidPassword(confirmPasswordEdit
						.getText().toString().trim())) {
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
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
