/*
 * First step of phone registration: the user either enters a phone number or signs in through
 * WeChat, QQ or Weibo instead. On the next button, a valid trimmed number goes to
 * AccountRequest.checkPhoneRegistered, and PhoneCheckCallback then shows the returned message or
 * calls goToInputCode, which hands the number to InputCodeActivity as a UserInfo under
 * "registinfo". The three sign-in callbacks share thirdPartyLoginDone, which closes this screen on
 * status 100. The newest instance is kept in a static field so SetPasswordActivity can close this
 * screen once registration succeeds.
 */
package com.tallatix.android.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.DeviceInfo;
import com.tallatix.android.common.util.PhoneUtils;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.ui.view.account.LoginActivity;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册界面，填写手机号
 *
 */
public class RegisterActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener {

	private TextView titleView, menuView;
	private ImageButton backButton;
	private Button nextButton;
	private EditText phoneEdit;
	private TextView phoneLine;
	private ImageView deleteImage;
	RegisterLoginInfo loginInfo;
	/**
	 * Set in onCreate to the newest instance and read through getInstance by SetPasswordActivity's
	 * callback, which finishes this screen after a successful password step.
	 */
	private static RegisterActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.register_layout);
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		deleteImage = (ImageView) findViewById(R.id.img_delete);
		menuView = (TextView) findViewById(R.id.tv_menu);
		backButton = (ImageButton) findViewById(R.id.btn_back);

		phoneEdit = (EditText) findViewById(R.id.et_phonenumber);
		phoneLine = (TextView) findViewById(R.id.tv_line_phonenumber);
		nextButton = (Button) findViewById(R.id.btn_next);

		titleView.setText("填写手机号");
		menuView.setText("登录");
		menuView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		deleteImage.setOnClickListener(this);
		findViewById(R.id.dialog_login_layout_sina_logo).setOnClickListener(
				this);
		findViewById(R.id.tv_forgetpassword).setOnClickListener(this);
		findViewById(R.id.dialog_login_layout_tencent_logo).setOnClickListener(
				this);
		findViewById(R.id.dialog_login_layout_wechat_logo).setOnClickListener(
				this);

		phoneEdit.setOnFocusChangeListener(this);
		// The watcher is added before the field is prefilled, so onTextChanged also runs for the
		// device number and sets the next button's background and the delete icon; with the order
		// swapped, both would keep their layout defaults.
		phoneEdit.addTextChangedListener(this);
		phoneEdit.setText(DeviceInfo.getPhoneNumber());
		// Puts the cursor after the prefilled number.
		phoneEdit.setSelection(phoneEdit.length());
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_back:
			MobclickAgent.onEvent(ApplicationData.instance, "register_return");
			EventTracker.INSTANCE.trackEvent("register_return",false);
			finish();
			break;

		case R.id.tv_menu:
			// Opens the login screen and finishes this one, so backing out of login does not
			// return here.
			startActivity(new Intent(this, LoginActivity.class));
			MobclickAgent.onEvent(ApplicationData.instance, "register_fastregister_login");
			EventTracker.INSTANCE.trackEvent("register_fastregister_login",false);
			finish();
			break;

		case R.id.btn_next:
			MobclickAgent.onEvent(ApplicationData.instance, "register_fastregister_next");
			EventTracker.INSTANCE.trackEvent("register_fastregister_next",false);
			// Validation and the request below both use the trimmed text.
			if (PhoneUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
				// The answer arrives in PhoneCheckCallback, which decides whether the flow moves
				// on to the code step.
				new AccountRequest().checkPhoneRegistered(new PhoneCheckCallback(this), this,
						phoneEdit.getText().toString().trim());
			} else {
				CommonUtil.showToast("请输入有效的手机号码", false);
			}
			break;

		case R.id.tv_forgetpassword:
			// The view with the forget-password id opens the agreement screen on this page: the
			// user agreement, in the browser as the settings show it.
			openBrowser("http://m.reader.example/topic/7786");
			break;

		case R.id.dialog_login_layout_wechat_logo:
			MobclickAgent.onEvent(ApplicationData.instance, "register_wechat");
			EventTracker.INSTANCE.trackEvent("register_wechat",false);
			loginWithWechat();
			break;

		case R.id.dialog_login_layout_tencent_logo:
			MobclickAgent.onEvent(ApplicationData.instance, "register_QQ");
			EventTracker.INSTANCE.trackEvent("register_QQ",false);
			loginWithQQ();
			break;

		case R.id.dialog_login_layout_sina_logo:
			MobclickAgent.onEvent(ApplicationData.instance, "register_microblog");
			EventTracker.INSTANCE.trackEvent("register_microblog",false);
			loginWithSina();
			break;

		case R.id.img_delete:
			// Clearing the field fires onTextChanged, which hides this icon again and resets the
			// next button's background.
			phoneEdit.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * 跳转到输入验证码界面
	 */
	final void goToInputCode() {
		// The trimmed number is stored as the UserInfo username under "registinfo", the same key
		// SetPasswordActivity reads from its own intent.
		Intent goInputintent = new Intent(this, InputCodeActivity.class);
		Bundle bundle = new Bundle();
		UserInfo registInfo = new UserInfo();
		registInfo.setUsername(phoneEdit.getText().toString().trim());
		bundle.putSerializable("registinfo", registInfo);
		goInputintent.putExtras(bundle);
		startActivity(goInputintent);
	}

	private void loginWithWechat() {
		// All three sign-in helpers pass an empty third argument, and each answer ends in
		// thirdPartyLoginDone.
		ApplicationData.instance.getLoginManager().loginWithWeixin(this,
				new WechatLoginCallback(this), "");
	}

	private void loginWithQQ() {
		ApplicationData.instance.getLoginManager().loginWithQQ(this, new QQLoginCallback(this), "");
	}

	private void loginWithSina() {
		ApplicationData.instance.getLoginManager().loginWithWeibo(this, new SinaLoginCallback(this), "");
	}

	@Override
	public void onFocusChange(View view, boolean isFocus) {
		// Only the phone field registers this listener; its underline takes the selected colour
		// while focused and the default line colour otherwise.
		switch (view.getId()) {
		case R.id.et_phonenumber:
			if (isFocus) {
				phoneLine.setBackgroundColor(getResources().getColor(
						R.color.title_text_color_selcted));
			} else {
				phoneLine.setBackgroundColor(getResources().getColor(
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
		// Only the background changes; the button stays clickable, and onClick checks the number
		// again before sending it.
		if (PhoneUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
			nextButton.setBackgroundResource(R.drawable.login_btn_bg);
		} else {
			nextButton.setBackgroundResource(R.drawable.login_btn_border_enable);
		}
		// INVISIBLE rather than GONE keeps the icon's space in the layout, so the field does not
		// shift as text comes and goes.
		if (TextUtils.isEmpty(phoneEdit.getText())) {
			deleteImage.setVisibility(View.INVISIBLE);
		} else {
			deleteImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 请求验证码
	 */
	final void sendVerificationCode(String phoneString) {
		// The answer goes to VerifyCodeCallback, which calls goToInputCode on status 100 and
		// otherwise shows the returned message.
		new AccountRequest().fetchPhoneCaptcha(new VerifyCodeCallback(this), this, phoneString, "", "3");
	}

	@Override
	public void onBackPressed() {
		// The cancel event is logged before the default back handling closes the screen.
		MobclickAgent.onEvent(ApplicationData.instance, "register_fastregister_cancel");
		EventTracker.INSTANCE.trackEvent("register_fastregister_cancel",false);
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns the instance set by the latest onCreate, or null before any has run.
	 */
	public static RegisterActivity getInstance() {
		return instance;
	}

	/** The number's check: a number not yet registered goes on to the code step; else the answer's message. */
	static final class PhoneCheckCallback implements CallBackInterface {
		final RegisterActivity activity;

		PhoneCheckCallback(RegisterActivity activity) {
			this.activity = activity;
		}

		public Object callBack(Object data) {
			ResponseInfo info = (ResponseInfo) data;
			// A null answer changes nothing; status 100 shows the message and keeps the user here,
			// and any other status moves on.
			if (info == null) {
				return null;
			}
			if (info.getStatus() == 100) {
				CommonUtil.showToast(info.getMessage(), false);
			} else {
				activity.goToInputCode();
			}
			return null;
		}
	}

	/** The code request's answer: sent, on to the code step; else its message. */
	static final class VerifyCodeCallback implements CallBackInterface {
		final RegisterActivity activity;

		VerifyCodeCallback(RegisterActivity activity) {
			this.activity = activity;
		}

		public Object callBack(Object data) {
			ResponseInfo info = (ResponseInfo) data;
			// A null answer leaves the screen as it is, with no message.
			if (info != null && info.getStatus() == 100) {
				activity.goToInputCode();
			} else if (info != null) {
				CommonUtil.showToast(info.getMessage(), false);
			}
			return null;
		}
	}

	/** A sign-in through another account: signed in, the register screen closes; else the answer's message. */
	static Object thirdPartyLoginDone(RegisterActivity activity, Object data) {
		RegisterLoginInfo info = (RegisterLoginInfo) data;
		// Null data leaves the screen open with no message; otherwise the status inside
		// getResponseInfo decides between closing the screen and showing its message.
		if (info == null) {
			return null;
		}
		if (info.getResponseInfo().getStatus() == 100) {
			activity.finish();
		} else {
			CommonUtil.showToast(info.getResponseInfo().getMessage(), false);
		}
		return null;
	}

	/**
	 * Each of the three sign-in callbacks holds the activity it was created for and hands its
	 * answer to thirdPartyLoginDone, so all three behave the same.
	 */
	static final class WechatLoginCallback implements CallBackInterface {
		final RegisterActivity activity;

		WechatLoginCallback(RegisterActivity activity) {
			this.activity = activity;
		}

		public Object callBack(Object data) {
			return thirdPartyLoginDone(activity, data);
		}
	}

	static final class QQLoginCallback implements CallBackInterface {
		final RegisterActivity activity;

		QQLoginCallback(RegisterActivity activity) {
			this.activity = activity;
		}

		public Object callBack(Object data) {
			return thirdPartyLoginDone(activity, data);
		}
	}

	static final class SinaLoginCallback implements CallBackInterface {
		final RegisterActivity activity;

		SinaLoginCallback(RegisterActivity activity) {
			this.activity = activity;
		}

		public Object callBack(Object data) {
			return thirdPartyLoginDone(activity, data);
		}
	}
}
