/*
 * Singleton that fetches the advert list from the backend and saves it through Advert.saveAdverts.
 * syncAdvert fetches only when a user name is known and otherwise returns. If no user was known at
 * construction, a listener is registered that calls syncAdvert again whenever the app-flag
 * preference isShowRegisterInfo changes. scheduleAdvertSync delays a sync by five seconds per sync
 * type and replaces any earlier pending one for that type. The delayed run cancels the account
 * sync before fetching. The cancel methods dispose pending timers but leave their entries in the
 * map.
 */
package com.tallatix.android.component.sync;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.model.json.result.AdvertResult;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.SplashApi;
import com.tallatix.android.provider.advert.Advert;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 广告同步管理
 */
public class SyncManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SyncManager instance;
    /**
     * Keyed by sync type; scheduling the same type again disposes the earlier one before replacing
     * the entry.
     */
    private SparseArray<Disposable> pendingSyncs = new SparseArray<>(8);
    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly; a lambda
     * referenced nowhere else could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    /**
     * Delay before a scheduled sync runs, in milliseconds: 5000 ms, or five seconds.
     */
    private static final long ADVERT_SYNC_DELAY = 5000;

    public static SyncManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                3597, new Class[0], SyncManager.class);
        if (proxyResult.isSupported) {
            return (SyncManager) proxyResult.result;
        }
        // The unsynchronized read avoids locking once the instance exists; the second check inside
        // the lock stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null) {
                    instance = new SyncManager();
                }
            }
        }
        return instance;
    }

    private SyncManager() {
        registerPreferenceListener();
    }

    public void registerPreferenceListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                3598, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Registers only while no user name is known, which is the case where syncAdvert returns
        // without fetching.
        if (isUserNotRegistered()) {
            preferenceListener = (sharedPreferences, key) -> onPreferenceChanged(sharedPreferences, key);
            PreferenceHelper.appFlagPrefs()
                    .registerOnSharedPreferenceChangeListener(preferenceListener);
        }
    }

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (PatchProxy.proxy(new Object[]{sharedPreferences, key}, this, changeQuickRedirect, false,
                3606, new Class[]{SharedPreferences.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(key)) {
            // Any change to isShowRegisterInfo retries the fetch; syncAdvert checks for a user
            // name again, so a change before the user name is set still fetches nothing.
            if (key.equals("isShowRegisterInfo")) {
                syncAdvert();
            }
        }
    }

    private boolean isUserNotRegistered() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                3599, new Class[0], boolean.class);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // True when there is no data manager yet, or when its user name is null or empty.
        return ApplicationData.instance.getDataManager() == null
                || TextUtils.isEmpty(ApplicationData.instance.getDataManager().getUserName());
    }

    public void scheduleAdvertSync(int syncType) {
        if (PatchProxy.proxy(new Object[]{syncType}, this, changeQuickRedirect, false,
                3600, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Disposes the earlier timer for this type if it is still pending, then puts the new one
        // in the same SparseArray slot. For example, two calls 3 s apart for SYNC_TYPE_ADVERT give
        // one sync, 5 s after the second call.
        cancelPending(pendingSyncs.get(syncType));
        // Observable.timer emits a single 0L after the delay on RxJava's computation scheduler, so
        // doAdvertSync runs off the main thread.
        pendingSyncs
                .put(syncType, Observable.timer(ADVERT_SYNC_DELAY, TimeUnit.MILLISECONDS)
                        .doOnNext((Consumer<Long>) aLong -> doAdvertSync(syncType, aLong)).subscribe());
    }

    private void doAdvertSync(int syncType, Long aLong) throws Exception {
        if (PatchProxy.proxy(new Object[]{syncType, aLong}, this, changeQuickRedirect, false,
                3605, new Class[]{int.class, Long.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info("SyncManager#syncAdvertDelay(%d)", syncType);
        // Drops any pending or running framework sync for the account before fetching directly.
        SyncAccountManager.cancelSync();
        syncAdvert();
    }

    public void syncAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                3601, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.info("SyncManager#syncAdvert");
        if (isUserNotRegistered()) {
            Logger.warn("SyncManager user is not register, so need get cdn after register success.");
            return;
        }
        // The backend's advert list replaces the provider's advert table (Advert.saveAdverts).
        ApiClient.getInstance().create(SplashApi.class).getSplashLogoList()
                .compose(NetworkTransformers.checkNetworkSilentTransformer())
                .subscribe(new ResponseObserver<AdvertResult.AdvertList>(ApplicationData.instance) {
                    @Override
                    public void onSuccess(AdvertResult.AdvertList list) {
                        Advert.saveAdverts(ApplicationData.instance, list);
                    }
                });
    }

    private void cancelPending(Disposable pending) {
        if (PatchProxy.proxy(new Object[]{pending}, this, changeQuickRedirect, false,
                3602, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null means no timer was ever scheduled for that type; a timer that is already disposed
        // or has finished is left alone.
        if (pending != null && !pending.isDisposed()) {
            pending.dispose();
        }
    }

    public void cancelBySyncType(int syncType) {
        if (PatchProxy.proxy(new Object[]{syncType}, this, changeQuickRedirect, false,
                3603, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.info("SyncManager#cancelBySyncType(%d)", syncType);
        // Only disposes the timer; the entry stays in pendingSyncs, and the next schedule for this
        // type finds it disposed and replaces it.
        cancelPending(pendingSyncs.get(syncType));
    }

    public void cancelAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                3604, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.info("SyncManager#cancelAll");
        // Disposes every timer in the map in index order; the entries stay, so a later
        // scheduleAdvertSync for a type simply replaces its disposed entry.
        for (int i = 0; i < this.pendingSyncs.size(); i++) {
            cancelPending(pendingSyncs.valueAt(i));
        }
    }
}
