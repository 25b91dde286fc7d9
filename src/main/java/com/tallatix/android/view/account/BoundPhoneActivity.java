/*
 * Lets the logged-in user link a phone number to their account: they enter a phone number, request
 * a verification code, type the 4-character code and submit. Submitting validates the input
 * locally and then sends a captcha check through ApiRequest with a CaptchaCheckCallback. The
 * static requestBind lets outside code run bindPhone, which sends the actual bind request. Focus
 * and text listeners recolour the underlines and drive the send and next buttons. The
 * countdownSeconds field is shared by startCountdown and PhoneTextWatcher, and onDestroy cancels
 * any running countdown Timer.
 */
package com.tallatix.android.view.account;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.api.ApiRequest;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.DialogUtil;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.model.json.BoundPhone;
import com.tallatix.android.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

public class BoundPhoneActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	// 常量
	private final int	bindRequestCode	= 1001;
	private final int	captchaRequestCode	= 1002;
	// 界面变量
	private Button nextButton;
	/** 手机号码输入框 */
	EditText phoneNumberInput;
	/** 验证码输入框 */
	EditText verificationInput;
	/** 获取验证码按钮 */
	Button sendCodeButton;
	private ImageButton backButton;
	private TextView phoneLine;
	private TextView verificationLine;
	private TextView titleView;
	private TextView usernameView;
	private TextView cannotVerifyView;;
	// 数据变量
	private String username;
	
	boolean bindSubmitted = false;
	private boolean codeSent = false;
	Handler handler = new BoundPhoneHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boundphone_layout);
		initViews();

		// The username is read once here and reused by the captcha request, the captcha check and
		// the bind request. A null user info would throw as the screen opens.
		username = ApplicationData.instance.getUserInfoManager().getUserInfo().getUsername();
		usernameView.setText(username);
	}

	/**
	 * 初始化界面变量，并设置监听
	 */
	private void initViews() {

		usernameView = (TextView) findViewById(R.id.tv_username);
		phoneNumberInput = (EditText) findViewById(R.id.et_phonenumber);
		verificationInput = (EditText) findViewById(R.id.et_verification);
		nextButton = (Button) findViewById(R.id.btn_next);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		sendCodeButton = (Button) findViewById(R.id.btn_sendmessage);
		cannotVerifyView = (TextView)findViewById(R.id.tv_cannotverification);


		phoneLine = (TextView) findViewById(R.id.tv_line_phonenumber);
		verificationLine = (TextView) findViewById(R.id.tv_line_verification);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("绑定手机");

		phoneNumberInput.setOnFocusChangeListener(this);
		verificationInput.setOnFocusChangeListener(this);
		phoneNumberInput.addTextChangedListener(new PhoneTextWatcher());
		verificationInput.addTextChangedListener(new CodeTextWatcher());

		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		cannotVerifyView.setOnClickListener(this);
	}

	// -----------------------------接口函数，包括事件和回调-----------------------------
	/**
	 * 焦点事件的回调函数
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The focused field's underline takes the selected colour and goes back to the default
		// colour when focus leaves.
		switch (v.getId()) {
		case R.id.et_phonenumber:
			if (hasFocus) {
				phoneLine.setBackgroundColor(getResources().getColor(
						R.color.title_text_color_selcted));
			} else {
				phoneLine.setBackgroundColor(getResources().getColor(
						R.color.login_line_def));
			}
			break;

		case R.id.et_verification:
			if (hasFocus) {
				verificationLine.setBackgroundColor(getResources().getColor(
						R.color.title_text_color_selcted));
			} else {
				verificationLine.setBackgroundColor(getResources().getColor(
						R.color.login_line_def));
			}
			break;
		}

	}

	/**
	 * 点击事件的回调函数
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next://绑定按钮
			// The flag is reset before every submit attempt. onBackPressed only asks for
			// confirmation when this flag and codeSent are both true.
			bindSubmitted = false;
			validateAndBind();
			MobclickAgent.onEvent(ApplicationData.instance,"bindingnum_next");
			EventTracker.INSTANCE.trackEvent("bindingnum_next", false);
			break;
		case R.id.tv_cannotverification: //收不到验证码文本信息
			DialogUtil.showCaptchaHelpDialog(this);
			break;
		case R.id.btn_sendmessage: //获取验证码
			requestVerificationCode();
			MobclickAgent.onEvent(ApplicationData.instance,"bindingnum_getcode");
			EventTracker.INSTANCE.trackEvent("bindingnum_getcode", false);
			break;
		case R.id.btn_back: //返回键
			onBackPressed();
			MobclickAgent.onEvent(ApplicationData.instance,"bindingnum_return");
			EventTracker.INSTANCE.trackEvent("bindingnum_return", false);
			break;
		default:
			break;
		}

	}

	// ----------------------------自定义函数
	/** 检查用户输入数据的格式，格式正确则发出服务器请求 */
	private void validateAndBind() {
		// Checks run in this order: an empty phone number, then an invalid phone number, then a
		// trimmed code that is not exactly 4 characters. For example, "12345" shows the code
		// toast, and only input that passes all three reaches the server.
		final String phoneNumber = phoneNumberInput.getText().toString().trim();

		String captcha = verificationInput.getText().toString().trim();

		if (TextUtils.isEmpty(phoneNumber)) {
			CommonUtil.showToast("手机号码为空，请重新输入", false);
		} else if (!CommonUtil.isPhoneNumber(phoneNumber)) {
			CommonUtil.showToast("手机号不正确，请重试", false);
		} else {
			if ((captcha == null) || (captcha.length() != 4)) {
				CommonUtil.showToast("请输入有效的验证码", false);
			} else {
				// The callback is built with the same phone number and captcha that are sent to
				// the server with the username.
				new ApiRequest().checkCaptcha(
						/**绑定操作回调*/
						new CaptchaCheckCallback(this, phoneNumber, captcha),
						/**要显示的上下文*/
						BoundPhoneActivity.this, 
						/**加载框内容*/
						"绑定中，请稍后",
						/**绑定操作请求参数*/
						phoneNumber, username, "2", captcha);
			}
		}
	}

	/**
	 * 验证码倒计时
	 */
	Timer countdownTimer;
	ResponseInfo responseInfo;

	/** 供验证码校验回调发起绑定请求 */
	static void requestBind(BoundPhoneActivity activity, String phoneNumber, String captcha) {
		activity.bindPhone(phoneNumber, captcha);
	}

	/**
	 * 绑定手机号码的服务器请求
	 */
	private void bindPhone(String format, String captcha) {
		// The parameter named format carries the phone number. It goes into BoundPhone together
		// with the captcha and the stored username.
		BoundPhone boundPhone = new BoundPhone();
		boundPhone.setCaptcha(captcha);
		boundPhone.setPhone_number(format);
		boundPhone.setUsername(username);
		new ApiRequest().bindPhone(
				new BindResultCallback(BoundPhoneActivity.this), 
				boundPhone,
				BoundPhoneActivity.this, 
				"绑定中，请稍后", true, false, false, true);
	}

	/** 发送获取验证码请求 */
	private void requestVerificationCode() {
		final String phonenumber = phoneNumberInput.getText().toString().trim();
		if (CommonUtil.isPhoneNumber(phonenumber)) {
			// codeSent is set before the request is sent, whatever its result turns out to be.
			codeSent = true;
			new ApiRequest().requestCaptcha(
					new SendCodeCallback2(BoundPhoneActivity.this), 
					this,
					phonenumber, username, "2");
		} else {
			CommonUtil.showToast("手机号不正确，请重试", false);
		}
	}

	/**
	 * 倒计时剩余秒数
	 */
	int countdownSeconds = 60;

	/**
	 * 开始倒计时
	 */
	final void startCountdown() {
		// The button is disabled and shows the seconds left, so with 60 it reads "重新获取(60)".
		sendCodeButton.setEnabled(false);
		sendCodeButton.setBackgroundResource(R.drawable.login_btn_border_enable);

		sendCodeButton.setText("重新获取(" + countdownSeconds + ")");

		// 倒计时
		if (countdownTimer != null) {
			// Any earlier timer is cancelled first so that only one task ticks. The new task first
			// runs after 100 ms and then every 1000 ms on the Timer's own thread.
			countdownTimer.cancel();
			countdownTimer = null;
		}
		countdownTimer = new Timer();
		countdownTimer.scheduleAtFixedRate(new CountdownTask2(this), 100, 1000);
	}

	/**
	 * 监听手机号码edittext上的背景色
	 * 
	 */
	private class PhoneTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (phoneNumberInput.getText().toString().trim() != null) {
				// The send button is only toggled while countdownSeconds still holds its initial
				// 60, so edits made while it holds another value leave the button as the countdown
				// set it.
				if (countdownSeconds == 60) {
					if (CommonUtil.isPhoneNumber(phoneNumberInput.getText()
							.toString().trim())) {
						sendCodeButton.setBackgroundResource(R.drawable.login_btn_bg);
						sendCodeButton.setEnabled(true);
					} else {
						sendCodeButton
								.setBackgroundResource(R.drawable.login_btn_border_enable);
						sendCodeButton.setEnabled(false);
					}
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 监听验证码edittext上的背景色
	 * 
	 */
	private class CodeTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (phoneNumberInput.getText().toString().trim() != null) {
				// The next button's background is highlighted only when the phone number is valid
				// and the code is exactly 4 characters. With an invalid phone number the
				// background is left unchanged. Only the look changes and the button stays
				// clickable, so validateAndBind repeats these checks.
				if (CommonUtil.isPhoneNumber(phoneNumberInput.getText().toString()
						.trim())) {
					if (verificationInput.getText().toString().trim() == null) {
						nextButton.setBackgroundResource(R.drawable.login_btn_border_enable);
					} else {
						if (verificationInput.getText().toString().trim()
								.length() == 4) {
							nextButton.setBackgroundResource(R.drawable.login_btn_bg);
						} else {
							nextButton
									.setBackgroundResource(R.drawable.login_btn_border_enable);
						}
					}
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	public void onBackPressed() {
		// Without both flags set, the default back behaviour runs and the activity closes.
		if (bindSubmitted & codeSent) {
		DialogUtil.showConfirmDialog(this, "放弃验证，返回上一步？", "放弃绑定", "继续等待", 
				new DiscardDialogCallback(this));
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops its task from ticking after the activity is gone.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		super.onDestroy();
	}

}
