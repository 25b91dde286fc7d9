/*
 * Keeps a locally stored pool of backup CDN entries and answers lookups against it: matching a URL
 * to a stored entry, finding its CDN type, its IP from CdnIpManager, or a base URL. The pool is
 * fetched from the server only once the user has a user id, and the fetch is skipped when the
 * first stored entry was already updated today. start() registers a preference listener while no
 * user id exists, so the fetch runs once the "isShowRegisterInfo" key changes; given an Activity,
 * it also starts the domain switch task. A failed fetch sets a flag that lets matchCdn fetch again
 * when the pool is empty. A separate map throttles repeated requests per user and path to one per
 * five minutes.
 */
package com.tallatix.android.component.cdn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.cdn.CdnIpManager;
import com.tallatix.android.common.database.ormlite.dao.CdnBackupDao;
import com.tallatix.android.common.database.ormlite.table.CdnBackupModel;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.device.DeviceIdReporter;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.model.json.result.CdnBackUpResult;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.CdnPoolApi;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Cdn manager
 */
public class CdnManager {
    /**
     * volatile so a thread passing the unlocked null check never sees a half-constructed instance.
     */
    private volatile static CdnManager instance;
    private CdnBackupDao dao;
    /**
     * Set by a failed fetch and cleared by a stored one; it starts false, so an empty pool alone
     * never makes matchCdn fetch.
     */
    private AtomicBoolean cdnFetchFailed = new AtomicBoolean(false);
    /**
     * Keys are username + "_" + path, values are the times from AppUtils.getNow() when
     * recordRequestTime ran.
     */
    private Map<String, Long> requestTimes = new HashMap<>();
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so an
     * unreferenced lambda could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    private CdnManager() {
    }

    public static CdnManager getInstance() {
        //双重锁定
        if (instance == null) {
            synchronized (CdnManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new CdnManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始cdn获取
     */
    public void start(Context context) {
        // The listener is only needed before login; once a user id exists, callers can fetch
        // directly.
        if (isNotLoggedIn()) {
            // The lambda keeps only the application context, since the listener stays registered.
            final Context appContext = context.getApplicationContext();
            preferenceListener = (sp, key) -> onPreferenceChanged(appContext, sp, key);
            PreferenceHelper.appFlagPrefs().registerOnSharedPreferenceChangeListener(preferenceListener);
        }
        // The domain task needs an Activity, so with any other context only the listener part
        // runs.
        if (context instanceof Activity) {
            startDomainTask((Activity) context);
        }
    }

    private void onPreferenceChanged(Context context, SharedPreferences sp, String key) {
        // Any change to this key triggers a fetch, and fetchCdnPool still returns early while the
        // user id is empty.
        if (!TextUtils.isEmpty(key) && key.equals("isShowRegisterInfo")) {
            fetchCdnPool(context);
        }
    }

    private CdnBackupDao getDao() {
        if (dao == null) {
            dao = new CdnBackupDao();
        }
        return dao;
    }

    /**
     * cdn池获取
     */
    public void fetchCdnPool(final Context context) {
        if (isNotLoggedIn()) {
            Logger.d("User is not register, so need get cdn after register success.");
            return;
        }
        List<CdnBackupModel> list = getCdnBackupList();
        // Only the first row's update time is checked: if it falls on today, no request is made.
        if (list != null && list.size() > 0 && DateUtils.isToday(list.get(0).getUpdateTime())) {
            Logger.d("Cdn backup, this is the same day, so return.");
            return;
        }
        ApiClient.getInstance().create(CdnPoolApi.class)
                .getCdnUrlPool()
                .compose(NetworkTransformers.checkNetworkSilentTransformer())
                .subscribe(new ResponseObserver<CdnBackUpResult.CdnUrls>(context) {
                    @Override
                    public void onSuccess(CdnBackUpResult.CdnUrls cdnUrls) {
                        try {
                            //不处理情况
                            //1.cdn为空
                            if (cdnUrls == null || cdnUrls.getCdnList() == null || cdnUrls.getCdnList().size() == 0) {
                                Logger.d("CdnUrls is null or empty, indicate server do not config cdn pool, so return.");
                                return;
                            }
                            //存cdn
                            getDao().deleteAll();
                            List<CdnBackUpResult.CdnUrl> cdnUrlList = cdnUrls.getCdnList();
                            for (int i = 0; i < cdnUrlList.size(); i++) {
                                CdnBackUpResult.CdnUrl cdnUrl = cdnUrlList.get(i);
                                CdnBackupModel cdnBackupModel = new CdnBackupModel(cdnUrl.getUrl(), cdnUrl.getType(), cdnUrl.getHttpdns());
                                getDao().createOrUpdate(cdnBackupModel);
                            }
                            //刷新CDN-IP池
                            CdnIpManager.getInstance().refreshAll(true);
                            cdnFetchFailed.set(false);
                        } catch (Exception e) {
                            Logger.d("Handler cdn pool error, the message is: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        cdnFetchFailed.set(true);
                        // Only failures with a non-empty message are reported to analytics.
                        if (context != null && e != null && !TextUtils.isEmpty(e.getMessage())) {
                            MobclickAgent.reportError(context, "Get cdn pool failed, the msg: " + e.getMessage());
                        }
                    }
                });
        // Runs right after subscribing, whatever the request's outcome, but not when one of the
        // early returns above was taken.
        DeviceIdReporter.getInstance().upload();
    }

    public void startDomainTask(Activity activity) {
        new DomainSwitchTask(activity).start();
    }


    /**
     * 判断用户没有登录
     */
    private boolean isNotLoggedIn() {
        // Treated as not logged in when there is no data manager or its user id is empty.
        return ApplicationData.instance.getDataManager() == null || TextUtils.isEmpty(ApplicationData.instance.getDataManager().getUserId());
    }

    /**
     * 获取cdn列表
     */
    public List<CdnBackupModel> getCdnBackupList() {
        return getDao().queryAll();
    }

    /**
     * 获取第一条cdn
     */
    public CdnBackupModel getFirstCdnBackup() {
        return getDao().queryFirst();
    }

    /**
     * 根据cdn的类型匹配
     */
    public CdnBackupModel findCdnBackup(String type) {
        return getDao().queryByCdnType(type);
    }

    /**
     * 根据cdn表中的cdn地址去匹配
     */
    public CdnBackupModel findCdnBackupByUrl(String url) {
        // Rows are compared against the host AppUtils.getUriHost derives from url, not the full
        // URL.
        return getDao().queryByCdnUrl(AppUtils.getUriHost(url));
    }

    /**
     * 获取CDN ip地址
     */
    public String getCdnAddress(String url) {
        // Stays null when no row matches or the row has no CDN type.
        CdnBackupModel backup = findCdnBackupByUrl(url);
        String cdnAddress = null;
        if (backup != null) {
            if (!TextUtils.isEmpty(backup.getCdnType())) {
                cdnAddress = CdnIpManager.getInstance().getIp(backup.getCdnType());
            }
        }
        return cdnAddress;
    }

    /**
     * 获取cdn的类型
     */
    public String getCdnType(String url) {
        CdnBackupModel backup = findCdnBackupByUrl(url);
        String cdnType = null;
        if (backup != null) {
            cdnType = backup.getCdnType();
        }
        return cdnType;
    }

    private static final String SCHEME_SEPARATOR = "://";

    /**
     * 获取cdn的基础url，即无路由部分
     *
     * @return 资源文件基础路径
     */
    public String getCdnBaseUrl() {
        CdnBackupModel cdnBackupModel = getFirstCdnBackup();
        if (cdnBackupModel == null || TextUtils.isEmpty(cdnBackupModel.getCdnUrl())) {
            return null;
        }
        String baseUrl = cdnBackupModel.getCdnUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return baseUrl;
    }

    /**
     * 获取匹配的cdn.
     */
    public CdnMatch getCdnMatch(String url) {
        // With a null activity an empty pool never triggers a fetch.
        return matchCdn(url, (Activity) null);
    }


    /**
     * 匹配
     *
     * @param url        url地址
     * @param activity   上下文，用于启动cdn获取
     */
    public CdnMatch matchCdn(String url, Activity activity) {
        CdnMatch match = new CdnMatch();
        List<CdnBackupModel> cdnBackupModels = getCdnBackupList();
        if (cdnBackupModels == null || cdnBackupModels.size() == 0) {
            // Refetches only when a live Activity is given and the previous fetch failed; the
            // returned match then has null cdnList and matchedUrl.
            if (activity != null && !activity.isFinishing() && cdnFetchFailed.get()) {
                fetchCdnPool(activity);
            }
            return match;
        }
        // Without a URL the whole pool is returned and matchedUrl stays null.
        match.cdnList = cdnBackupModels;
        if (TextUtils.isEmpty(url)) {
            return match;
        }
        // The first matching entry is removed, so cdnList ends up holding only the other entries;
        // with no match it holds the whole pool and matchedUrl is null.
        for (Iterator<CdnBackupModel> iterator = cdnBackupModels.iterator(); iterator.hasNext(); ) {
            CdnBackupModel model = iterator.next();
            if (url.contains(model.getCdnUrl()) || containsSameHost(url, model.getCdnUrl())) {
                iterator.remove();
                match.cdnList = cdnBackupModels;
                match.matchedUrl = model.getCdnUrl();
                break;
            }
        }
        return match;
    }

    /**
     * cdn匹配情况
     */
    public static class CdnMatch {
        /**
         * Null when the pool is empty.
         */
        public List<CdnBackupModel> cdnList;
        public String matchedUrl;
    }


    private boolean containsSameHost(String url, String cdnUrl) {
        // Both strings need a scheme; without "://" the hosts are not compared.
        if (url.indexOf(SCHEME_SEPARATOR) < 0 || cdnUrl.indexOf(SCHEME_SEPARATOR) < 0) {
            return false;
        }
        // Both substrings start at "://", dropping the scheme: "://cdn.a.com/i.png" contains
        // "://cdn.a.com", so http and https entries match.
        String target = url.substring(url.indexOf(SCHEME_SEPARATOR), url.length());
        String source = cdnUrl.substring(cdnUrl.indexOf(SCHEME_SEPARATOR), cdnUrl.length());
        return target.contains(source);
    }

    public String describeHost(String url) {
        Map<String, String> map = new HashMap<>();
        map.put(getSchemeAndHost(url), AppUtils.getHostIp(url));
        return map.toString();
    }

    public String getSchemeAndHost(String url) {
        Uri uri = Uri.parse(url);
        // For a URL with no scheme or host, Uri returns null for that part and the text "null"
        // appears in the result.
        return uri.getScheme() + "://" + uri.getHost();
    }

    public String getHost(String url) {
        try {
            Uri uri = Uri.parse(url);
            return uri.getHost();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 记录请求时间
     */
    public void recordRequestTime(String path) {
        try {
            // A null data manager throws here and the catch below means nothing is recorded.
            UserInfo userInfo = ApplicationData.instance.getDataManager().getUserInfo();
            if (TextUtils.isEmpty(path) || userInfo == null) {
                return;
            }
            // E.g. username "u1" and path "/list" give the key "u1_/list".
            requestTimes.put(userInfo.getUsername() + "_" + path, AppUtils.getNow());
        } catch (Exception ignored) {
        }
    }

    /**
     * 判断是否允许请求
     */
    public boolean isRequestAllowed(String path) {
        try {
            UserInfo userInfo = ApplicationData.instance.getDataManager().getUserInfo();
            // Without a user, requests are never throttled.
            if (userInfo == null) {
                return true;
            }
            String key = userInfo.getUsername() + "_" + path;
            if (!requestTimes.containsKey(key)) {
                return true;
            }
            //如果记录请求时间的map中有该路径，且大于5分钟
            return AppUtils.isTimeoutExceeded(requestTimes.get(key), AppUtils.getNow(), 5 * 60 * 1000L);
        } catch (Exception e) {
            // Any failure, such as a missing data manager, lets the request through.
            return true;
        }
    }

}
