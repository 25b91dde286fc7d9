/*
 * Debug screen that shows the user and session, the client header, proxy name, host cache time,
 * system time and host-analysis flag, and offers two feature switches. It also lists each host's
 * IPs with their head codes. initViews fills the fixed fields synchronously, then starts an
 * Observable that collects the main and book-bar host lists and delivers them to a Handler as
 * messages 1 and 2, and runs a MediaIpCheckRunnable on the shared executor. The toolbar menu
 * starts a ScreenshotRunnable on a new thread.
 */
package com.tallatix.android.view.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.httpdns.media.MediaHttpDns;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.NightModeUtils;
import com.tallatix.android.model.NetworkInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.model.json.HostBean;
import com.tallatix.android.network.header.XClientHelper;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.customControls.TDToolbarView;
import com.tallatix.android.view.setting.adapter.BookBarHostAdapter;
import com.tallatix.android.view.setting.adapter.MainHostAdapter;

import java.util.ArrayList;
import java.util.List;

public class WebworkDebugActivity extends BaseActivity implements View.OnClickListener {

	private TextView usernameView;

	private TextView xClientView;

	private TextView webStaticView;

	private TextView cacheTimeView;

	private TextView systemTimeView;

	private TextView analysisHostView;

	private CheckBox tingyunCheckBox;

	private CheckBox mediaCheckBox;

	TextView mediaIpView;

	TextView mediaIpConnView;

	private TDToolbarView toolbar;

	ListView mainHostList;

	ListView bookBarHostList;

	View loadingView;

	RelativeLayout rootLayout;

	List<HostBean> mainHosts;

	List<HostBean> bookBarHosts;

	MainHostAdapter mainHostAdapter;

	BookBarHostAdapter bookBarHostAdapter;

	private final int messageTypeOne = 1;

	private final int messageTypeTwo = 2;

	private final int messageTypeThree = 3;

	private final int messageTypeFour = 4;

	private final int messageTypeFive = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webworkdebug_activity);
		initViews();
	}

	private void initViews() {
		toolbar = (TDToolbarView) findViewById(R.id.toolbar);
		toolbar.setMenuText("截图");
		toolbar.setMenuClickListener(this);
		usernameView = (TextView) findViewById(R.id.tv_webworkdebug_username);
		xClientView = (TextView) findViewById(R.id.tv_webworkdebug_xclient);
		webStaticView = (TextView) findViewById(R.id.tv_webworkdebug_webstatic);
		cacheTimeView = (TextView) findViewById(R.id.tv_webworkdebug_cachetime);
		systemTimeView = (TextView) findViewById(R.id.tv_webworkdebug_systemtime);
		analysisHostView = (TextView) findViewById(R.id.tv_webworkdebug_isAnalysisHost);
		mediaIpView = (TextView) findViewById(R.id.tv_webworkdebug_mediaip);
		mediaIpConnView = (TextView) findViewById(R.id.tv_webworkdebug_mediaipconn);
		mainHostList = (ListView) findViewById(R.id.lv_webworkdebug_mainhost);
		bookBarHostList = (ListView) findViewById(R.id.lv_webworkdebug_bookbarhost);
		rootLayout = (RelativeLayout) findViewById(R.id.webworkdebug_rl);
		loadingView = findViewById(R.id.webworkdebug_loading);

		tingyunCheckBox = (CheckBox) findViewById(R.id.cb_webworkdebug_tingyun);
		mediaCheckBox = (CheckBox) findViewById(R.id.cb_webworkdebug_media);
		// Each box starts checked only when both the stored preference (default true) and the
		// build resource flag are true. Setting it before attaching the listener keeps this
		// initial state from firing the listener.
		tingyunCheckBox.setChecked(NightModeUtils.getBoolean("is_tingyun_open", true)
				&& getResources().getBoolean(R.bool.isTingyunOpen));
		tingyunCheckBox.setOnCheckedChangeListener(new TingyunCheckedChangeListener(this));

		mediaCheckBox.setChecked(NightModeUtils.getBoolean("is_media_open", true)
				&& getResources().getBoolean(R.bool.isMediaHttpDnsOpen));
		mediaCheckBox.setOnCheckedChangeListener(new MediaCheckedChangeListener(this));
		// The media IP shown is the one known at creation; the text is not refreshed here.
		mediaIpView.setText("MediaIp :\u3000" + MediaHttpDns.getInstance().getMediaIp());
		initInfo();
		loadHostsAsync();
		loadHostsInBackground();
	}

	private void initInfo() {
		UserInfo userInfo = ApplicationData.instance.getUserManager().getUserInfo();
		// With no user info, a failure message is shown instead of name and session.
		if (userInfo != null) {
			usernameView.setText(userInfo.getUsername() + " = " + userInfo.getSessionId());
		} else {
			usernameView.setText("用户信息获取失败");
		}

		xClientView.setText(XClientHelper.getXClient());

		NetworkInfo networkInfo = CommonUtil.getNetworkInfo();
		if (networkInfo.isConnectToNetwork()) {
			webStaticView.setText(networkInfo.getProxyName());
		} else {
			webStaticView.setText("无网络链接");
		}

		long lastCacheTime = ApplicationData.instance.getHostManager().getCacheTime(CommonUtil.getMainHost());
		// A cache time of zero or less is shown as not cached.
		if (lastCacheTime > 0) {
			cacheTimeView.setText(CommonUtil.formatTime(lastCacheTime));
		} else {
			cacheTimeView.setText("未缓存");
		}

		try {
			systemTimeView.setText(CommonUtil.getSystemTime());
			// Boolean.valueOf(String) is true only for "true" in any case, so any other resource
			// text shows 关闭; an exception anywhere in this block shows its message instead.
			if (Boolean.valueOf(CommonUtil.getResString(R.string.isAnalysisHost))) {
				analysisHostView.setText("开启");
			} else {
				analysisHostView.setText("关闭");
			}
		} catch (Exception e) {
			analysisHostView.setText("异常" + e.getMessage());
		}
	}

	/**
	 * The field is set at construction, so the handler exists before onCreate and before the
	 * emitter can post to it.
	 */
	Handler handler = new HostHandler(this);

	private void loadHostsAsync() {
		// The emitter body runs when the Observable is subscribed. It sends the main host's list
		// with what 1 and then the book-bar host's list with what 2, taking each Message from the
		// platform pool through Message.obtain.
		addDisposable(Observable.create((ObservableOnSubscribe<Object>) emitter -> {
			Message message1 = Message.obtain();
			message1.obj = collectHosts(CommonUtil.getMainHost());
			message1.what = messageTypeOne;
			handler.sendMessage(message1);

			Message message2 = Message.obtain();
			message2.obj = collectHosts(CommonUtil.getHost(CommonUtil.getResString(R.string.bookBarAddress)));
			message2.what = messageTypeTwo;
			handler.sendMessage(message2);
		}));
	}

	private void loadHostsInBackground() {
		ApplicationData.instance.getExecutor().execute(new MediaIpCheckRunnable(this));
	}

	/**
	 * The method is synchronized on this activity, so concurrent calls build their lists one at a
	 * time.
	 */
	private synchronized List<HostBean> collectHosts(String http) {
		List<HostBean> list = new ArrayList<HostBean>();
		ArrayList<String> nativesIps = ApplicationData.instance.getHostManager().getNativeIps(http);

		if (nativesIps != null) {
			for (String nativesIp : nativesIps) {
				int headCode = ApplicationData.instance.getHostManager().getHeadCode(nativesIp);
				HostBean hostBean = new HostBean();
				hostBean.setHost(nativesIp);
				hostBean.setCode(headCode);
				CommonUtil.log(nativesIp + " : " + headCode);
				list.add(hostBean);
			}
		}

		// The host itself is appended after its native IPs. For example, two native IPs yield
		// three entries with the host last, and a null IP list yields just the host.
		int headCode = ApplicationData.instance.getHostManager().getHeadCode(http);
		CommonUtil.log(http + " : " + headCode);
		HostBean hostBean = new HostBean();
		hostBean.setHost(http);
		hostBean.setCode(headCode);
		list.add(hostBean);
		return list;
	}

	@Override
	public void onClickNoCombo(View v) {
		switch (v.getId()) {
		// Only the toolbar menu is handled; the toast appears before the screenshot thread starts.
		case R.id.toolbar_menu:
			CommonUtil.toast(this, "截屏中，请稍后...");
			new Thread(new ScreenshotRunnable(this)).start();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
