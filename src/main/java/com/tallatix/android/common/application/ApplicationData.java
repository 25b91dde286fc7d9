package com.tallatix.android.common.application;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.liulishuo.filedownloader.FileDownloader;

import com.tallatix.android.common.account.QqPayHelper;
import com.tallatix.android.common.account.ThirdPartyLogin;
import com.tallatix.android.common.account.UserManager;
import com.tallatix.android.common.account.WxShareHelper;
import com.tallatix.android.common.cdn.HostIpResolver;
import com.tallatix.android.common.cdn.HttpDnsServerIpManager;
import com.tallatix.android.R;
import com.tallatix.android.component.router.RouteTables;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.UpdateWarnInfo;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.message.PushAgent;

import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's Application: one object under all the names that the code reaches it by. */
public class ApplicationData extends Application {
    public static ApplicationData instance, instans, INSTANCE, application;
    public static Context appContext, CONTEXT, globalContext;
    /** Name of the running process; the ad behaviour log also keeps its file date here. */
    public static String processName;
    public static byte[] keyBytes;
    public static String pageSource = "", pageTag = "";
    public static String bookPath, bookFolder = "books/", primaryPath, secondaryPath, defaultPath, coverDir;
    public static volatile boolean mainProcessReady, launchCompleted, inBackground;
    public static boolean initFlag, isFullScreen;
    private static final UpdateWarnInfo updateWarnInfo = new UpdateWarnInfo();

    static {
        updateWarnInfo.isUpdateList = new ConcurrentHashMap<>();
        updateWarnInfo.updateBookInfo = new ConcurrentHashMap<>();
    }

    public final Map<Long, CallBackInterface> callbacks = new ConcurrentHashMap<>();
    private UserManager userManager;
    private HostIpResolver hostConfig;
    private QqPayHelper moduleHelper;
    private WxShareHelper fileHelper;
    private ThirdPartyLogin apiHelper;
    private ExecutorService executor;
    private BookCollectionShadow bookCollection;
    private volatile boolean ready;
    private boolean sdkStarted;
    private String lastClick;
    private long lastClickTime;

    public static ApplicationData getInstance() {
        return instance;
    }

    public static UpdateWarnInfo getUpdateWarnInfo() {
        return updateWarnInfo;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = instans = INSTANCE = application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = instans = INSTANCE = application = this;
        appContext = CONTEXT = globalContext = getApplicationContext();
        processName = getPackageName();
        String root = getFilesDir().getAbsolutePath() + "/";
        primaryPath = root;
        secondaryPath = getExternalFilesDir(null) != null ? getExternalFilesDir(null).getAbsolutePath() + "/" : root;
        bookPath = primaryPath + bookFolder;
        defaultPath = secondaryPath;
        coverDir = primaryPath + "covers/";
        // The route tables reach ARouter through its own router-map cache (no dex to scan here).
        RouteTables.install(this);
        try {
            ARouter.init(this);
        } catch (RuntimeException | LinkageError e) {
            // A route table naming a class that is not in this build: the app starts without routes.
            android.util.Log.e("ApplicationData", "ARouter init failed", e);
        }
        FileDownloader.setup(this);
        com.tallatix.android.provider.ProviderConfig.initialize(this); // as TaduProvider.onCreate, which a device runs first
        AppContext.get(); // the reader's application object, which AppContext.Instance() answers
        // With the privacy agreement given on an earlier start, the SDKs start at once; otherwise
        // the splash (Launcher) starts them after the user agrees. The flag is kept by SharedPrefsHelper.
        if (getSharedPreferences("", MODE_PRIVATE).getBoolean("privacy_agreement_is_show", false)) {
            initAfterAgreement();
        }
    }

    /** Starts the SDK stand-ins that may only run once the user has agreed; runs once. */
    public synchronized void initAfterAgreement() {
        if (sdkStarted) return;
        sdkStarted = true;
        AnalyticsConfig.setChannel(getString(R.string.channelsNo));
        PushAgent.getInstance(this).enable();
    }

    /** Reads the settings that the main screen needs once it is up. */
    public void initSettings() {
        getUserManager().getUserInfo();
    }

    public synchronized UserManager getDataManager() {
        if (userManager == null) userManager = new UserManager();
        return userManager;
    }

    public UserManager getUserManager() {
        return getDataManager();
    }

    public UserManager getUserInfoManager() {
        return getDataManager();
    }

    public synchronized HostIpResolver getHostConfig() {
        if (hostConfig == null) hostConfig = HttpDnsServerIpManager.notifyPingUpdated();
        return hostConfig;
    }

    public HostIpResolver getHostManager() {
        return getHostConfig();
    }

    public HostIpResolver getDomainManager() {
        return getHostConfig();
    }

    public synchronized QqPayHelper getModuleHelper() {
        if (moduleHelper == null) moduleHelper = new QqPayHelper();
        return moduleHelper;
    }

    public synchronized WxShareHelper getFileHelper() {
        if (fileHelper == null) fileHelper = new WxShareHelper();
        return fileHelper;
    }

    public synchronized ThirdPartyLogin getApiHelper() {
        if (apiHelper == null) apiHelper = new ThirdPartyLogin();
        return apiHelper;
    }

    public ThirdPartyLogin getLoginManager() {
        return getApiHelper();
    }

    /** The reader's library of local book files. */
    public synchronized BookCollectionShadow getBookCollection() {
        if (bookCollection == null) bookCollection = new BookCollectionShadow();
        return bookCollection;
    }

    public synchronized ExecutorService getExecutor() {
        if (executor == null) executor = Executors.newFixedThreadPool(4);
        return executor;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** True when the same link was opened less than a second ago. */
    public synchronized boolean isDuplicateClick(String scheme) {
        long now = System.currentTimeMillis();
        boolean dup = scheme != null && scheme.equals(lastClick) && now - lastClickTime < 1000;
        lastClick = scheme;
        lastClickTime = now;
        return dup;
    }

    /** A window in front of the user means the app is in the foreground. */
    public void onAppForeground(Object window) {
        inBackground = false;
    }

    /** Open activities, newest last; a finished one drops out on the next call. */
    public final java.util.List<java.lang.ref.WeakReference<android.app.Activity>> activities = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addActivity(android.app.Activity activity) {
        for (java.lang.ref.WeakReference<android.app.Activity> ref : activities) {
            android.app.Activity a = ref.get();
            if (a == null || a.isFinishing()) activities.remove(ref);
        }
        activities.add(new java.lang.ref.WeakReference<>(activity));
    }
}
