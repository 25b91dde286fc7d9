/*
 * Shows a change-password form prefilled with the cached username. When the confirm button is
 * tapped, it checks the three fields locally and then hands them to AccountRequest.changePassword
 * with this activity as context. All views are set up inside onCreate, and no state is kept in
 * fields.
 */
package com.tallatix.android.ui.view.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PhoneUtils;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.ui.view.base.BaseActivity;

public class ChangePasswordActivity extends BaseActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4582, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_password_layout);
        UserInfo info = ApplicationData.instance.getDataManager().getUserInfo();
        final EditText usernameEdit = findViewById(R.id.dialog_change_password_layout_et_username);
        usernameEdit.setText(info.getUsername());
        final EditText passwordEdit = findViewById(R.id.dialog_change_password_layout_et_password);
        final EditText newPasswordEdit = findViewById(R.id.dialog_change_password_layout_et_password_new);
        newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        Button modifyCancelButton = findViewById(R.id.dialog_change_password_layout_btn_1);
        // Labelled with R.string.certain; this is the submit button despite its variable name.
        modifyCancelButton.setText(R.string.certain);
        modifyCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4583, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                String username = usernameEdit.getText().toString();
                String oldPassword = passwordEdit.getText().toString();
                String newPassword = newPasswordEdit.getText().toString();
                // Checks run in order and the first failure shows its toast: any empty field, a
                // new password made only of whitespace, either password shorter than 6 characters,
                // then special characters in the new password. A new password of three spaces
                // passes the empty check but fails the whitespace one.
                if (username == null || username.length() == 0 || oldPassword == null
                        || oldPassword.length() == 0 || newPassword == null
                        || newPassword.length() == 0) {
                    AppUtils.showToast(getString(R.string.modify_password_null), true);
                } else {
                    if (newPassword.trim().length() == 0) {
                        AppUtils.showToast(getString(R.string.login_password_have_space), true);
                    } else if (oldPassword.length() < 6 || newPassword.length() < 6) {
                        AppUtils.showToast(getString(R.string.login_password_length), true);
                    } else if (PhoneUtils.hasSpecialCharacters(newPassword)) {
                        AppUtils.showToast(getString(R.string.login_password_have_special_characters), true);
                    } else {
                        // The username sent is whatever the editable field holds, which may differ
                        // from the cached value shown at start.
                        new AccountRequest().changePassword(
                                ChangePasswordActivity.this, username, oldPassword, newPassword);
                    }
                }
            }
        });
    }

}
