/*
 * Builds the main settings screen and routes each row's click to a sub-screen, a share action,
 * feedback, or cache clearing. Analytics events are sent to both MobclickAgent and EventTracker
 * for most actions. The reading preference label comes from the "isReadingPreference" integer and
 * is refreshed when PredilectionActivity returns. Cache clearing depends on the size label set in
 * initViews: an empty label opens a dialog instead of deleting. Otherwise three WebView
 * directories under the app's data folder are deleted and a delayed runnable is posted with the
 * remaining size.
 */
package com.tallatix.android.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.component.statistics.event.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.DialogUtil;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.dialog.ClearCacheDialog;
import com.tallatix.android.view.dialog.LoadingDialog;
import com.tallatix.android.view.account.FeedBackCustomActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

import java.io.File;

public class TaduSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private FrameLayout layout_fm_push;// 推送设置
	private FrameLayout layout_fm_friends;// 推荐给朋友
	private FrameLayout layout_fm_feedback;// 意见反馈
	private FrameLayout layout_fm_about;// 关于
	private FrameLayout layout_fm_checkUpdate;// 检查更新

	private RelativeLayout rl_predilection;// 阅读偏好
	/**
	 * Request code used to match the PredilectionActivity result in onActivityResult.
	 */
	final int REQUEST_PREDILECTION = 1;
	private TextView tv_options;// 阅读选项

	private TextView tv_title;// 顶部标题
	private ImageButton btn_back;// 顶部返回按钮

	private FrameLayout layout_fm_clearcache;// 清除缓存
	TextView tv_applicationcache;
	private LoadingDialog loadingDialog;

	private CheckBox cb_wifi_auto;
	
	/**
	 * Preference index read once in initViews and used to pick the label text.
	 */
	private int predilectionType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tadu_setting_activity);
		initViews();
		MobclickAgent.onEvent(ApplicationData.instance, "myspace_setting2");
		EventTracker.INSTANCE.onEvent("myspace_setting2",
				false);
	}

	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		layout_fm_push = (FrameLayout) findViewById(R.id.dialog_tadu_setting_layout_fm_push);
		layout_fm_friends = (FrameLayout) findViewById(R.id.dialog_tadu_setting_layout_fm_friends);
		layout_fm_feedback = (FrameLayout) findViewById(R.id.dialog_tadu_setting_layout_fm_feedback);
		layout_fm_about = (FrameLayout) findViewById(R.id.dialog_tadu_setting_layout_fm_about);
		layout_fm_checkUpdate = (FrameLayout) findViewById(R.id.dialog_tadu_setting_layout_checkupdate);
		rl_predilection = (RelativeLayout) findViewById(R.id.dialog_tadu_setting_layout_rl_predilection);
		tv_options = (TextView) findViewById(R.id.dialog_tadu_setting_layout_tv_options);
		layout_fm_clearcache = (FrameLayout) findViewById(R.id.dialog_tadu_setting_layout_fm_clearcache);
		tv_applicationcache = (TextView) findViewById(R.id.tv_applicationcache);
		// The push row is hidden when push is not available, but its click listener is still
		// registered below.
		if (!CommonUtil.isPushAvailable()) {
			layout_fm_push.setVisibility(View.GONE);
		}
		tv_title.setText("书香设置");

		// The size is computed once, when the screen is built. clearCache later reads this label
		// text instead of measuring again.
		tv_applicationcache.setText(getCacheSize());

		btn_back.setOnClickListener(this);
		layout_fm_push.setOnClickListener(this);
		layout_fm_friends.setOnClickListener(this);
		layout_fm_feedback.setOnClickListener(this);
		layout_fm_about.setOnClickListener(this);
		layout_fm_checkUpdate.setOnClickListener(this);
		rl_predilection.setOnClickListener(this);
		layout_fm_clearcache.setOnClickListener(this);

		// The index is mapped to a label by updatePredilectionText.
		predilectionType = PreferenceUtil.getInt("isReadingPreference");
		cb_wifi_auto = (CheckBox) findViewById(R.id.cb_wifi_auto);
		// Automatic download defaults to true when the key has never been stored. Later changes
		// are handled by WifiAutoCheckListener.
		cb_wifi_auto.setChecked(PreferenceUtil.getBoolean("isautodownload", true));
		cb_wifi_auto
				.setOnCheckedChangeListener(new WifiAutoCheckListener(this));

		updatePredilectionText(predilectionType);

	}

	/**
	 * 更新阅读偏好名称显示
	 * @param predilectionType 偏好对应的引索
	 */
	private void updatePredilectionText(int predilectionType) {
		// Several indices share one label. For example, 0 and 1 both show the male label, and 3
		// and 4 both show the female label.
		switch (predilectionType) {
		case 0:
		case 1:
			tv_options.setText(R.string.setting_predilection_male);
			break;
		case 2:
			tv_options.setText(R.string.setting_predilection_male_publish);
			break;
		case 3:
		case 4:
			tv_options.setText(R.string.setting_predilection_female);
			break;
		case 5:
			tv_options.setText(R.string.setting_predilection_female_publish);
			break;
		// An index outside 0 to 5 leaves the label with whatever text it already has.
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// This calls finish directly rather than onBackPressed, so the return events logged
			// there are not sent for the title button.
			TaduSettingActivity.this.finish();
			break;
		case R.id.dialog_tadu_setting_layout_fm_push:

			MobclickAgent.onEvent(ApplicationData.instance, "Myspace_setting_pushset");
			EventTracker.INSTANCE.onEvent("Myspace_setting_pushset",
					false);
			startActivity(new Intent(TaduSettingActivity.this,
					PushSettingActivity.class));
			break;
		case R.id.dialog_tadu_setting_layout_rl_predilection:
			EventTracker.INSTANCE.onEvent("Myspace_setting_ReadingPreference",
					false);
			MobclickAgent.onEvent(ApplicationData.instance,
					"Myspace_setting_ReadingPreference");
			// The result is handled in onActivityResult under REQUEST_PREDILECTION.
			startActivityForResult(new Intent(TaduSettingActivity.this,
					PredilectionActivity.class), REQUEST_PREDILECTION);
			break;
		case R.id.dialog_tadu_setting_layout_fm_clearcache:
			EventTracker.INSTANCE.onEvent("Myspace_setting_ClearCache",
					false);
			MobclickAgent.onEvent(ApplicationData.instance, "Myspace_setting_ClearCache");
			clearCache();
			break;
		case R.id.dialog_tadu_setting_layout_fm_feedback:
			// 友盟统计
			MobclickAgent.onEvent(ApplicationData.instance, "Myspace_setting_feedback");
			EventTracker.INSTANCE.onEvent("Myspace_setting_feedback",
					false);
			// 友盟意见反馈功能
			Intent intent = new Intent(TaduSettingActivity.this,
					FeedBackCustomActivity.class);
			// 检测登录
			String login_user_id = ApplicationData.instance.getUserManager()
					.getUserInfo().getUsername().trim();
			// A username that is empty after trimming counts as not logged in, and a login dialog
			// is shown instead.
			if (login_user_id != null && login_user_id.length() > 0) {
				FeedbackAgent agent = new FeedbackAgent(this);
				Conversation conversation = agent
						.getConversationById(login_user_id);
				// A feedback conversation keyed by the username is created when none exists yet,
				// and then the feedback screen opens.
				if (conversation == null && login_user_id.length() > 0)
					Conversation.newInstance(this, login_user_id);
				startActivity(intent);
			} else {
				DialogUtil.showLoginDialog(this, "您还没有登录哦~", "取消",
						"去登录");
			}
			break;
		case R.id.dialog_tadu_setting_layout_fm_friends:
			CommonUtil.share(null, TaduSettingActivity.this, null, null,
					2);
			break;
		case R.id.dialog_tadu_setting_layout_fm_about:
			startActivity(new Intent(TaduSettingActivity.this,
					AboutActivity.class));
			break;
		}
	}

	/**
	 * Runs for the system back key only. The title button bypasses it.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_feedback_return");
		EventTracker.INSTANCE.onEvent("bookshelf_feedback_return", false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private String getCacheSize() {
		// Adds up the sizes of three WebView directories in the app's private data folder.
		long cacheSize = FileUtil.getDirSize(new File("/data/data/"
				+ getApplicationContext().getPackageName() + "/app_webview"))
				+ FileUtil
						.getDirSize(new File("/data/data/"
								+ getApplicationContext().getPackageName()
								+ "/cache/webviewCacheChromium"))
				+ FileUtil
						.getDirSize(new File("/data/data/"
								+ getApplicationContext().getPackageName()
								+ "/cache/webviewCacheChromiumStaging"));
		// A total of zero gives an empty string, which clearCache treats as "nothing to clear".
		return cacheSize == 0 ? "" : FileUtil.formatSize(cacheSize);
	}

	/**
	 * 显示清理缓存
	 */
	final void showClearCacheDialog() {
		// Reached only from clearCache when the size label is empty.
		MobclickAgent.onEvent(ApplicationData.instance,
				"QQGuanJia_ClearCachePopup");
		EventTracker.INSTANCE.onEvent("QQGuanJia_ClearCachePopup",
				false);
		ClearCacheDialog cleardialog = new ClearCacheDialog(this);
		cleardialog.setType(2);
		cleardialog.show();
	}

	private void clearCache() {
		// An empty label means zero bytes were counted when the screen was built.
		if (TextUtils.isEmpty(tv_applicationcache.getText())) {
			showClearCacheDialog();
		} else {
			showLoadingDialog();
			FileUtil.deleteDir("/data/data/"
					+ getApplicationContext().getPackageName() + "/app_webview");
			FileUtil.deleteDir("/data/data/"
					+ getApplicationContext().getPackageName()
					+ "/cache/webviewCacheChromium");
			FileUtil.deleteDir("/data/data/"
					+ getApplicationContext().getPackageName()
					+ "/cache/webviewCacheChromiumStaging");
			// Only app_webview is measured again after the deletes. That size goes to the
			// runnable, which is posted with a 500 ms delay.
			long size = FileUtil.getDirSize(new File("/data/data/"
					+ getApplicationContext().getPackageName() + "/app_webview"));
			CacheClearHandler cacheClearHandler = new CacheClearHandler(this);
			cacheClearHandler.postDelayed(new ClearCacheRunnable(this, size),
					500);
		}
	}

	/**
	 * 显示比较简洁的loading
	 */
	private void showLoadingDialog() {
		// The first call only constructs the dialog. Later calls show it again if it is hidden and
		// return early if it is already showing.
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(
					this,
					getResources().getString(R.string.setting_cache_clearing),
					true, true);
		else {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				return;
			}
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	/**
	 * 隐藏加载框
	 */
	final void dismissLoadingDialog() {
		// Safe to call when the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_PREDILECTION:
			Log.e("devlog>>>>", "11111111");
			// The label is refreshed from the stored preference rather than from the returned
			// Intent, so resultCode and data are not used.
			int predilectionTypeAfter = PreferenceUtil.getInt("isReadingPreference");
			updatePredilectionText(predilectionTypeAfter);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
