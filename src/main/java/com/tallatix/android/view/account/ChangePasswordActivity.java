/*
 * Shows a change-password form with the current username already filled in, plus fields for the
 * current and new passwords. The new-password field gets a focus listener. The confirm button
 * passes the activity and all three inputs to a PasswordSubmitListener, and the close button uses
 * a CloseClickListener.
 */
package com.tallatix.android.view.account;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.view.BaseActivity;

public class ChangePasswordActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_change_password_layout);
		UserInfo userInfo = ApplicationData.instance.getUserInfoManager().getUserInfo();

		final EditText usernameInput = (EditText) findViewById(R.id.dialog_change_password_layout_et_username);
		usernameInput.setText(userInfo.getUsername());

		final EditText passwordInput = (EditText) findViewById(R.id.dialog_change_password_layout_et_password);
		
		final EditText newPasswordInput = (EditText)findViewById(R.id.dialog_change_password_layout_et_password_new);
		newPasswordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
		
		Button confirm = (Button) findViewById(R.id.dialog_change_password_layout_btn_1);
		confirm.setText(R.string.certain);
		// The EditText views themselves are passed, not their text, so the listener is not tied to
		// what the fields held at creation.
		confirm.setOnClickListener(new PasswordSubmitListener(this, usernameInput, passwordInput, newPasswordInput));
		
		findViewById(R.id.dialog_change_password_layout_btn_close).setOnClickListener(new CloseClickListener(this));
	}
	

}
