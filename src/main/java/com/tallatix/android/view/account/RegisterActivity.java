package com.tallatix.android.view.account;

import android.content.Context;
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
import com.tallatix.android.common.api.ApiRequest;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.core.LoginConfig;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.view.BaseActivity;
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
	 * Holds the latest created instance so other screens can reach it through getInstance; it is
	 * not cleared in onDestroy.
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
		phoneEdit.addTextChangedListener(this);
		// Prefills a saved phone number; the text listener is attached first, so the next-button
		// style and delete icon update for the prefilled text. The cursor is then moved to the
		// end.
		phoneEdit.setText(CommonUtil.getSavedPhoneNumber(RegisterActivity.this));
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
			startActivity(new Intent(this, LoginActivity.class));
			MobclickAgent.onEvent(ApplicationData.instance, "register_fastregister_login");
			EventTracker.INSTANCE.trackEvent("register_fastregister_login",false);
			finish();
			break;

		case R.id.btn_next:
			MobclickAgent.onEvent(ApplicationData.instance, "register_fastregister_next");
			EventTracker.INSTANCE.trackEvent("register_fastregister_next",false);
			// Validation uses the trimmed text, but the request below sends the untrimmed text.
			if (CommonUtil.isPhoneNumber(phoneEdit.getText().toString().trim())) {
				new ApiRequest().checkPhoneNumber(new PhoneCheckCallback(this), this,
						phoneEdit.getText().toString());
			} else {
				CommonUtil.showToast("请输入有效的手机号码", false);
			}
			break;

		case R.id.tv_forgetpassword:
			// The view with the forget-password id opens the agreement screen on this page.
			startActivity(new Intent(RegisterActivity.this,
					AgreementActivity.class));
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

		// Clearing the text triggers onTextChanged, which hides the delete icon.
		case R.id.img_delete:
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
		Intent goInputintent = new Intent(this, InputCodeActivity.class);
		Bundle b = new Bundle();
		UserInfo registInfo = new UserInfo();
		registInfo.setUsername(phoneEdit.getText().toString());
		b.putSerializable("registinfo", registInfo);
		goInputintent.putExtras(b);
		startActivity(goInputintent);
	}

	private void loginWithWechat() {
		// Social logins all pass an empty string as the last argument and report back through
		// their own callback objects.
		ApplicationData.instance.getLoginManager().loginByWechat((Context) this,
				(CallBackInterface) new WechatLoginCallback(this), "");
	}

	private void loginWithQQ() {
		ApplicationData.instance.getLoginManager().loginByQQ(this, new QQLoginCallback(this), "");
	}

	private void loginWithSina() {
		ApplicationData.instance.getLoginManager().loginBySina(this, new SinaLoginCallback(this), "");
	}

	@Override
	public void onFocusChange(View view, boolean isFocus) {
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
		// Only changes the next button's background; the button stays clickable and onClick
		// validates again.
		if (CommonUtil.isPhoneNumber(phoneEdit.getText().toString().trim())) {
			nextButton.setBackgroundResource(R.drawable.login_btn_bg);
		} else {
			nextButton.setBackgroundResource(R.drawable.login_btn_border_enable);
		}
		// The delete icon is INVISIBLE rather than GONE so the layout does not shift when it
		// appears.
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
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.requestVerifyCode(this, phoneString, LoginConfig.smsAppKey, LoginConfig.smsAppSecret,
				LoginConfig.smsTemplateId, LoginConfig.smsSignName, false,
				new VerifyCodeCallback2(this), "");
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(ApplicationData.instance, "register_fastregister_cancel");
		EventTracker.INSTANCE.trackEvent("register_fastregister_cancel",false);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static RegisterActivity getInstance() {
		return instance;
	}
}
