/*
 * Runs the app's splash screen: on a cold start it goes full screen, sets the analytics channel
 * and hands start-up to Launcher.init with a LoadingInitCallback bound to this activity. If the
 * activity was brought to the front, or the main or guide screen already exists, it only forwards
 * a browser or openUrl request and finishes. Start-up steps share state through fields:
 * loadVersionInfo sets needPresetInit, and initViews may replace the default layout with a cached
 * logo that sets logoDisplayTime. enterMain then either syncs the session and builds launchIntent
 * or starts a RegisterTask. prepareLaunchIntent restarts countDownTimer for logoDisplayTime.
 * launchPendingIntent starts the target only while not paused and not yet launched.
 */
package com.tallatix.android.ui.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.Launcher;
import com.tallatix.android.R;
import com.tallatix.android.common.download.cache.DownloadRequest;
import com.tallatix.android.common.download.cache.ImageCacheManager;
import com.tallatix.android.common.download.cache.ImageFileCache;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.account.UserManager;
import com.tallatix.android.common.util.AppUtils2;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.Constants;
import com.tallatix.android.common.util.DialogUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.util.ShortcutChecker;
import com.tallatix.android.model.NetworkInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.service.Server;
import com.tallatix.android.ui.theme.dialog.BaseDialog;
import androidx.appcompat.app.AlertDialog;
import com.tallatix.android.ui.view.browser.BrowserUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoadingActivity extends BaseActivity {

	/**
	 * Shows the cached logo as its background; when that logo has a visit link it also takes
	 * clicks.
	 */
	private View loadingView;
	private TextView skipView;
	ViewStub loadingStub;
	private RelativeLayout rootLayout;
	private LinearLayout logoLayout;
	/**
	 * Set in onPause and cleared in onResume; while true, launchPendingIntent does nothing.
	 */
	private boolean paused;
	/**
	 * Set after the target screen is started, so launchPendingIntent starts it only once.
	 */
	private boolean launched;
	/**
	 * Lets onResume skip the first resume, when start-up is still handled by the Launcher
	 * callback.
	 */
	private boolean firstResume = true;
	/**
	 * Only one timer is kept; every path that replaces or drops it cancels the old one first.
	 */
	private CountDownTimer countDownTimer;
	long elapsedTime;
	private final long minDisplayTime = 1200;
	/**
	 * While false, onKeyDown swallows every key by returning true.
	 */
	boolean keyEnabled = true;// 控制键盘事件
	private boolean isFestival = false;// 是否显示节日logo
	String action = null;
	Uri dataUri = null;
	private String openUrl;
	private String currentVersion = ""; // 版本号
	private String savedVersion = ""; // 版本号
	private boolean showGuide;// 是否显示引导页
	private boolean needPresetInit = false;// 是否需要初始化预制资源
	private long fallbackDisplayTime = 1600;
	/**
	 * 512 * 1000 = 512000 bytes; a cached logo must be non-empty and strictly smaller than this to
	 * be shown.
	 */
	private long maxLogoSize = 512 * 1000;// 最大显示logo尺寸
	/**
	 * Overwritten by a shown cached logo's saved time; prepareLaunchIntent uses it as the length
	 * of the launch countdown.
	 */
	private long logoDisplayTime = 1200;// 默认启动页停留时间ms
	private final String openUrlParam = "openUrl";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isCheckTDMainValid = false; // the splash leads on to the main screen itself
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_layout);
		// Needed for onEventMainThread; onDestroy unregisters to balance it.
		EventBus.getDefault().register(this);
		// Runs before the branch because both paths read action, dataUri and openUrl.
		readIntent();
		
		// A cold start means the intent was not brought to front and neither the main nor the
		// guide activity has a live instance.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0
				&& TDMainActivity.instance == null && GuidePageActivity.instance == null) {
			
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			// Marks start-up as unfinished until the Launcher path completes.
			ApplicationData.launchCompleted = false;
			com.umeng.analytics.AnalyticsConfig.setChannel(CommonUtil.getResString(R.string.channelsNo));
			MobclickAgent.updateOnlineConfig(this);
			
			Launcher.init(this, new LoadingInitCallback(this));
		} else {
			// Already running: only pass on the requested page or dialog action, then close the
			// splash.
			if ("com.tallatix.android.OPEN_BROWSER".equals(action) && (dataUri != null)) {
				openBrowser(getIntent().getDataString());
			}
			
			if (!TextUtils.isEmpty(openUrl)) {
				openBrowser(openUrl);
			}

			DialogUtil.handleAction(LoadingActivity.this, action);
			finish();
		}
	}

	/**
	 * When the scheme matches the app's own scheme, openUrl comes from the data URI's query
	 * parameter; any exception during the lookup leaves openUrl null.
	 */
	private void readIntent() {
		try {
			action = getIntent().getAction();
			dataUri = getIntent().getData();
			String scheme = getIntent().getScheme();
			if (!TextUtils.isEmpty(scheme) && scheme.equals(CommonUtil.getResString(R.string.openAppScheme)))
				openUrl = dataUri.getQueryParameter(openUrlParam);
		} catch (Exception e) {
			openUrl = null;
			e.printStackTrace();
		}
	}

	/**
	 * 加载当前版本号的信息
	 */
	final void loadVersionInfo() {
		// 版本信息
		savedVersion = PreferenceUtil.getValue("versionName");
		// Falls back to the older preference key when the newer one is empty.
		if (TextUtils.isEmpty(savedVersion)) {
			savedVersion = PreferenceUtil.getValue("APPVersionName");
		}
		currentVersion = AppUtils2.getVersionTag();
		// A first install (no saved version) or a changed version tag sets needPresetInit, and
		// isInitPresetData is reset to false. Example: saved "1.2.3" and current "1.2.4" needs
		// preset init.
		if (savedVersion == null
				|| savedVersion.length() == 0
				|| !currentVersion.equals(savedVersion)) {
			needPresetInit = true;
			try {
				PreferenceUtil.putBoolean("isInitPresetData", false);
			} catch (Exception e) {
				PreferenceUtil.putBoolean("isInitPresetData", false);
				e.printStackTrace();
			}
		} else {
			needPresetInit = false;
		}
	}

	/**
	 * 初始化控件
	 */
	final void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.loading_layout_Relativelayout);
		loadingView = findViewById(R.id.view_loading);
		skipView = (TextView) findViewById(R.id.skip);
		logoLayout = (LinearLayout) findViewById(R.id.layout_logo);

		loadingStub = ((ViewStub) findViewById(R.id.loading_layout_viewStub));
		// 判断节日图片加载
		if (loadingStub.getLayoutResource() == R.layout.loading_layout_festival) {
			isFestival = true;
			long now = CommonUtil.getCurrentTime();
			Long start = Long.valueOf(CommonUtil.getResString(R.string.loading_FestivalLogoStartTime));
			Long end = Long.valueOf(CommonUtil.getResString(R.string.loading_FestivalLogoEndTime));
			if (start >= now || end <= now) {
				isFestival = false;
				loadingStub.setLayoutResource(R.layout.loading_layout_general);
			}
		}

		// 只要本地有缓存的图片就直接显示这个图片，没有就重新填充布局，
		if (!showCachedLogo()) {
			// 重新填充布局
			loadingStub.inflate();
			if (!isFestival) { // 显示版本号的文字
				try {
					int start = currentVersion.indexOf('.') + 1;
					int pref = currentVersion.indexOf('.', start);
					int suff = currentVersion.indexOf('.', pref + 1);

					String version = currentVersion.substring(start, suff);
					String append = CommonUtil.getResString(R.string.versionNameAppend);
					String suf = "";
					if (!TextUtils.isEmpty(append))
						suf = " " + append;

					TextView tv = (TextView) findViewById(R.id.loading_layout_tv_version);
					tv.setText("v" + version + suf + " for Android");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Picks random files from the logo folder until one is inside its time window and size limit.
	 * Returns true once that logo is shown and the default logo views are removed. Returns false
	 * when none qualifies, the folder is missing or any exception occurs.
	 */
	private boolean showCachedLogo() {
		try {
			// 缓存图片路径
			String folder = CommonUtil.getStoragePath() + Constants.LOADING_LOGO_DIR;
			File file = new File(folder);

			// 如果文件夹存在
			if (file.exists()) {
				// A null result from listFiles makes Arrays.asList throw, which is caught and
				// yields false.
				List<File> logos = new ArrayList<File>(Arrays.asList(file.listFiles()));
				long now = CommonUtil.getCurrentTime();
				Random rand = new Random();

				int size = logos.size();
				if (isFestival)
					size = size + 1;

				while (logos.size() > 0) {
					// With a festival layout, one extra slot past the list stands for that layout.
					size = logos.size() + (isFestival ? 1 : 0); // the list shrinks as out-of-time logos are dropped
					// Example: 3 logos during a festival give nextInt(4); a draw of 3 leaves the
					// loop, so the festival layout is inflated instead.
					int idx = rand.nextInt(size);

					if (isFestival && idx == (size - 1))
						break;

					File logo = logos.get(idx);
					if (logo.exists()) {
						// 文件尺寸
						long fileSize = logo.length();
						// 开始时间
						long startTime = PreferenceUtil.getLong(logo.getName() + "loadingLogoStartTime", (long) 0);
						// 结束时间
						long stopTime = PreferenceUtil.getLong(logo.getName() + "loadingLogoStopTime", (long) 0);
						// 本地保存的显示时长
						long displayTime = Math.max(PreferenceUtil.getLong(logo.getName() + "loadingLogoDisplayTime", 1200), 1200);
						// 点击响应
						String visitLink = PreferenceUtil.getString(logo.getName() + "loadingLogoVisitLink", "");

						// 如果文件大小在512K以内
						if (fileSize > 0 && fileSize < maxLogoSize && now > startTime && now < stopTime) {
							logoDisplayTime = displayTime;
							// 显示跳过按钮
							skipView.setVisibility(View.VISIBLE);
							// 显示广告
							FileInputStream is = new FileInputStream(logo);
							Bitmap cache = BitmapFactory.decodeStream(is);
							Drawable drawable = new BitmapDrawable(cache);
							
							loadingView.setBackgroundDrawable(drawable);
							// 如果visitLink存在
							if (visitLink != null && visitLink.length() > 0) {
								loadingView.setOnClickListener(new LogoClickListener(this,visitLink));
								skipView.setOnClickListener(new SkipClickListener(this));
							} else {// 如果visitLink不存在,显示默认时间,隐藏跳过按钮
								// Without a link the logo shows for the default 1200 ms and the
								// skip button is hidden.
								logoDisplayTime = 1200;
								skipView.setVisibility(View.INVISIBLE);
							}
							
							// Emptying the list ends the loop; the stream is closed before
							// returning.
							logos.clear();
							is.close();

							removeLogoViews();
							return true;
						}
						// 超过这个时间段，删除这个文件，包括所有保存在本地的关联键值
						else if (now > startTime) {
							logo.delete();
							PreferenceUtil.remove(logo.getName()	+ "loadingLogoStartTime");
							PreferenceUtil.remove(logo.getName()	+ "loadingLogoStopTime");
						}

						// Each examined file leaves the list, so the loop always ends.
						logos.remove(logo);
					} else {
						logos.remove(logo);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * 检查网络状态，下载资源
	 */
	public void checkNetworkAndEnter(Activity activity, String imgUrl) {
		// Keeps the text after the first slash, so "img/a.png" gives "a.png". With no slash,
		// indexOf returns -1 and the whole string is kept.
		final String imgUrlIndex = imgUrl.substring(imgUrl.indexOf("/") + 1);
		// 检查网络状态
		NetworkInfo nwInfo = CommonUtil.getNetworkInfo();

		// 如果当前已联网
		if (nwInfo.isConnectToNetwork()) {
			// WIFI
			if (1 == nwInfo.getType()) {
				// On this branch the launch goes ahead at once alongside the download.
				launchPendingIntent();
				this.requestData(activity, imgUrlIndex);
			} else {// 移动网络
				// The countdown is stopped so launching does not proceed behind the download
				// prompt.
				if (countDownTimer != null) {
					countDownTimer.cancel();
					countDownTimer = null;
				}
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.connect_message);
				builder.setMessage(R.string.download_prompt);
				builder.setPositiveButton(R.string.continue_download, new ContinueDownloadListener(this, activity, imgUrlIndex, builder));
				builder.setNegativeButton(R.string.later_download, new LaterDownloadListener(this, builder));
				builder.setOnKeyListener(new DownloadDialogKeyListener(this));
				builder.setCancelable(false);
				builder.show();
			}
		} else {// 无网络
			CommonUtil.showToast("网络连接异常,请检查网络!", true);
		}
	}


	/**
	 * 下载图片
	 */
	final void requestData(Activity activity, String imgUrlIndex) {
		// 启动下载
		ImageFileCache cache = new ImageFileCache();
		cache.setUrl(imgUrlIndex);

		DownloadRequest task = DownloadRequest.Factory.getInstance().create(imgUrlIndex);
		// 下载回调
		task.setCallback(new DownloadRequestCallback(this, cache));
		cache.setListener(new ImageDownloadListener(this, task, activity, cache));
		ImageCacheManager.getInstance().add(cache);
	}


	/**
	 * 移除启动页
	 */
	private void removeLogoViews() {
		// Removes both default logo views so they stay hidden behind a shown cached logo.
		rootLayout.removeView(loadingStub);
		rootLayout.removeView(logoLayout);
	}

	/**
	 * 创建快捷方式
	 */
	final void checkShortcutAndEnter() {
		// Once the prompt has run, isShortcut is stored as true on every shortcut-mode branch, so
		// later launches go straight to enterMain. Mode 1 does not call enterMain here; entering
		// after the dialog depends on its button listeners.
		String appName = getString(R.string.app_name);
		// 判断是否创建过快捷方式
		if (ShortcutChecker.hasShortcut(this, appName)) {
			enterMain();
		} else {
			// 是否弹出过创建窗口
			if (!PreferenceUtil.getBoolean("isShortcut", false)) {
				switch (CommonUtil.getShortcutMode()) {
				case 1: {
					// 创建dialog对象
					final BaseDialog dialog = new BaseDialog(LoadingActivity.this, R.style.TANCStyle);
					// 获得Layout
					View contentView = View.inflate(LoadingActivity.this, R.layout.dialog_cutshort_layout, null);
					// 稍后再说
					((Button) contentView.findViewById(R.id.dialog_cutshort_layout_btn_1))
						.setOnClickListener(new ShortcutLaterListener(this,dialog));
					// 现在就创建
					((Button) contentView.findViewById(R.id.dialog_cutshort_layout_btn_2))
						.setOnClickListener(new ShortcutCreateListener(this,dialog));
					// 屏蔽键盘事件
					dialog.setOnKeyListener(new ShortcutDialogKeyListener(this));
					// 标示保存在sharedPreferences中
					PreferenceUtil.putBoolean("isShortcut", true);
					// 设置不能触屏取消
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCustomView(contentView);
					// 显示dialog(选择框)
					dialog.show();
					break;
				}
				// 自动添加快捷方式
				case 2: {
					CommonUtil.createShortcut(LoadingActivity.this,
							R.drawable.bg_icon, this);
					enterMain();

					PreferenceUtil.putBoolean("isShortcut", true);
					break;
				}
				case 3:
					enterMain();

					PreferenceUtil.putBoolean("isShortcut", true);
					break;
				default:
					enterMain();

					PreferenceUtil.putBoolean("isShortcut", true);
					break;
				}
			} else {// 如果之前已经弹出过此对话框，直接进入主页面
				enterMain();
			}
		}
	}

	/**
	 * 启动推送服务
	 */
	private void startPushService() {
		// Scans up to 40 running services and returns if Server is among them. Otherwise it starts
		// Server with the saved interval, defaulting to 3600 * 1000 ms, one hour.
		if (CommonUtil.canStartPush()) {
			// 判断服务是否在运行，如果不运行，开启服务
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> serviceInfos = am
					.getRunningServices(40);
			for (int i = 0; i < serviceInfos.size(); i++) {
				if (serviceInfos.get(i).service.getClassName().toString()
						.equals(Server.class.getName())) {
					return;// 如果推送服务正在运行，不启动
				}
			}
			Server.start(this, 0, PreferenceUtil.getLong("pushTimeSpace",3600 * 1000));
		}
	}

	/**
	 * 是否打开桌面推送
	 */
	final void startPushIfEnabled() {
		// Push starts only when both settings are on.
		boolean isPushOnKey = PreferenceUtil.getBoolean("isPushOnKey", PreferenceUtil.DEFAULT_PUSH_ON);
		boolean isPushActivityOnKey = PreferenceUtil.getBoolean("isPushActivityOnKey", PreferenceUtil.DEFAULT_PUSH_ACTIVITY_ON);
		if (isPushOnKey && isPushActivityOnKey) {
			startPushService();
		}
	}

	/**
	 * After a version change, preset data goes through RegisterTask instead of building the launch
	 * intent. Any exception here opens the retry/exit dialog.
	 */
	final void enterMain() {
		try {
			if (!needPresetInit) {
				syncSession();
				prepareLaunchIntent();//准备启动intent
			} else {
				RegisterTask registerTask = new RegisterTask(this, this);
				registerTask.start();
			}
		} catch (Exception e) {
			showRegisterError();
		}
	}

	/**
	 * Overwrites the stored user with the in-memory one only when both have non-empty usernames
	 * and passwords and both fields differ. Errors are only printed, so entering the app goes on.
	 */
	final void syncSession() {
		try {
			UserInfo userInfo = ApplicationData.instance.getUserManager().getUserInfo();
			UserInfo saved = ApplicationData.instance.getUserManager().reloadUserInfo();
			
			if (((userInfo != null) && (saved != null))
					&& ((userInfo.getUsername() != null) && (userInfo.getUsername().length() != 0))
					&& ((saved.getUsername() != null) && (saved.getUsername().length() != 0))
					&& !userInfo.getUsername().equals(saved.getUsername())
					&& ((userInfo.getPassword() != null) && (userInfo.getPassword().length() != 0))
					&& ((saved.getPassword() != null) && (saved.getPassword().length() != 0))
					&& !userInfo.getPassword().equals(saved.getPassword())) {
				ApplicationData.instance.getUserManager().saveUser(userInfo);
			}

			// The stored session key is replaced only when both keys are non-empty and different;
			// an empty stored key is never filled here.
			String key = ApplicationData.instance.getUserManager().readSessionId(UserManager.sessionFileName, true);
			String savedKey = PreferenceUtil.getString("sessionKey", "");
			if (((key != null) && (key.length() != 0))
					&& ((savedKey != null) && (savedKey.length() != 0))
					&& !key.equals(savedKey)) {
				PreferenceUtil.putString("sessionKey", key);
			}

			// 同步cookie信息
			BrowserUtils.syncCookies();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	final void showRegisterError() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.connect_message);
		dialog.setMessage(R.string.loading_register_error);
		dialog.setPositiveButton(R.string.retry, new RetryClickListener(this, dialog));
		dialog.setNegativeButton(R.string.exit, new ExitClickListener(this, dialog));
		dialog.setOnKeyListener(new RegisterErrorKeyListener(this));
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Stays null until prepareLaunchIntent runs; launchPendingIntent ignores a null intent.
	 */
	private Intent launchIntent;// 启动intent
	final void prepareLaunchIntent() {
		launchIntent = new Intent();

		// Any non-empty action is copied, but the data URI goes along only for the two named
		// actions.
		if ((action != null) && (action.length() > 0) && action.equals("com.tallatix.android.OPEN_BROWSER")) {
			launchIntent.setAction(action);
			if (dataUri != null) {
				launchIntent.setData(dataUri);
			}
		}
		if ((action != null) && (action.length() > 0) && action.equals("com.tallatix.android.OPEN_POP")) {
			launchIntent.setAction(action);
			if (dataUri != null) {
				launchIntent.setData(dataUri);
			}
		}

		if ((action != null) && (action.length() > 0)) {
			launchIntent.setAction(action);
		}
		// A deep-link openUrl overrides both. It forces the pop action with the parsed URL and
		// replaces dataUri.
		if (!TextUtils.isEmpty(openUrl)) {
			CommonUtil.log("action " + action);
			launchIntent.setAction("com.tallatix.android.OPEN_POP");
			dataUri = Uri.parse(openUrl);
			launchIntent.setData(dataUri);
		}
		// 判断是否展示引导页
		showGuide = false;
		// With reading preferences enabled, the guide shows until a value of zero or more is
		// saved. Otherwise it shows until the trends-guide flag is true.
		if (CommonUtil.needsReadingPreference()) {
			if (PreferenceUtil.getInt("isReadingPreference", -1) >= 0) {
				showGuide = false;
			} else {
				showGuide = true;
			}
		} else {
			showGuide = !PreferenceUtil.getBoolean("isShowTrendsGuideFigure", false);
		}
		if (showGuide) {
			launchIntent.setClass(this, GuidePageActivity.class);
		} else {
			// 选择启动页面
			launchIntent.setClass(this, TDMainActivity.class);
		}
		
		// Any earlier countdown is cancelled so two timers never run. Example: a cached logo with
		// 3000 ms gives a 3000 ms countdown ticking every 100 ms.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		//重启倒计时
		countDownTimer = new LaunchCountDownTimer(this,logoDisplayTime,100).start();
	}

	/**
	 * 启动目标页面
	 */
	final void launchPendingIntent() {
		// Called from the timer path and from onResume, so a launch blocked by a pause is retried
		// when the activity resumes.
		if (!paused && !launched) {
			if (launchIntent != null) {
				startActivity(launchIntent);
				overridePendingTransition(R.anim.anim_guide_popup_enter,
						R.anim.anim_guide_popup_exit);
				launched = true;
			}
		}
	}

	/**
	 * 打开推送页面
	 * 
	 * @param popActivityUri
	 */
	private void openPopActivity(Uri popActivityUri, String action) {
		// Cancelled so the pending countdown does not also start a screen. Only the pop action
		// carries its URI; otherwise TDMainActivity starts with a bare intent.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		Intent intent = new Intent();
		if ((action != null) && (action.length() > 0)
				&& action.equals("com.tallatix.android.OPEN_POP")) {
			intent.setAction(action);
			if (popActivityUri != null) {
				intent.setData(popActivityUri);
			}
		}
		intent.setClass(LoadingActivity.this, TDMainActivity.class);
		this.startActivity(intent);
		overridePendingTransition(R.anim.anim_guide_popup_enter, R.anim.anim_guide_popup_exit);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!keyEnabled) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// DialogUtil handles the press first, then the default back behaviour runs.
		DialogUtil.handleBackPressed(LoadingActivity.this);
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;

		// Later resumes, such as after a dialog or leaving the app, retry the pending launch
		// unless Launcher is still initializing.
		if (!firstResume && !Launcher.isInitializing()) {
			launchPendingIntent();
		}

		firstResume = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		paused = true;

		// The timer's finish step runs at once, then the timer is dropped. paused is already true
		// at that point.
		if (countDownTimer != null) {
			countDownTimer.onFinish();
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Any remaining timer is cancelled so it cannot fire after destruction.
		EventBus.getDefault().unregister(this);
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Subscribe
	public void onEventMainThread(String event) {
		// The close request runs 1000 ms later through rootLayout's message queue.
		if (TextUtils.equals("event_close_loading_activity", event)) {
			rootLayout.postDelayed(new CloseLoadingRunnable(this),1000);
		}
	}


}
