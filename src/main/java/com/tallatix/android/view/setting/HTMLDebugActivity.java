/*
 * Debug screen that takes a typed address and either posts it as an EventMessage with code 4097 on
 * the default EventBus (main button) or passes it to openBrowser (pop button).
 */
package com.tallatix.android.view.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.ui.view.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class HTMLDebugActivity extends BaseActivity implements View.OnClickListener {

	private EditText urlEditText;

	private Button mainButton;

	private Button popButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htmldebug_activity);
		initViews();
	}

	private void initViews() {
		mainButton = (Button) findViewById(R.id.htmldebug_main_btn);
		popButton = (Button) findViewById(R.id.htmldebug_pop_btn);
		urlEditText = (EditText) findViewById(R.id.htmldebug_url_et);
		mainButton.setOnClickListener(this);
		popButton.setOnClickListener(this);
	}

	@Override
	public void onClickNoCombo(View v) {
		String url = urlEditText.getText().toString().trim();
		if (!AppUtils.isHttpUrl(url)) {
			url = "http://" + url;
		}
		EventMessage message = null;
		// Clicks from any other view fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.htmldebug_main_btn:
			message = new EventMessage(4097, url);
			EventBus.getDefault().post(message);
			break;
		case R.id.htmldebug_pop_btn:
			openBrowser(url);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
