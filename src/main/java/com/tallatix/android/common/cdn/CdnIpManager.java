/*
 * Keeps one IP per provider key ("baishan", "dilian", "ali") in a thread-safe map and hands
 * lookups to three resolvers. All three resolvers share one listener, saveEntry, which writes each
 * endpoint they report into the map. Lookups read the map first and only fall back to a
 * synchronous resolver call on a miss. Refreshes can run immediately or after a one-second timer,
 * and an immediate refresh cancels a timer that has not yet fired.
 */
package com.tallatix.android.common.cdn;

import android.text.TextUtils;

import com.tallatix.android.common.database.ormlite.table.CdnBackupModel;
import com.tallatix.android.component.cdn.CdnManager;
import com.tallatix.android.component.log.core.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * CDN IP 管理入口类
 * 负责协调 3 家 CDN 提供商的 IP 解析、延时刷新与 IP 缓存
 */
public class CdnIpManager {
    /**
     * Provider key to last reported IP; written by saveEntry and removeHost, read by every lookup.
     */
    private Map<String, String> ipCache = Collections.synchronizedMap(new HashMap<>());

    private MediaResolver baishanProvider;
    private MediaResolver dilianProvider;
    private MediaResolver aliProvider;

    private Disposable refreshDisposable;

    private static class InstanceHolder {
        private static final CdnIpManager INSTANCE = new CdnIpManager();
    }

    public static CdnIpManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CdnIpManager() {
        // One listener shared by all three resolvers, so the entry's own provider name, not the
        // resolver that sent it, picks the map key.
        MediaResolver.MediaValuesListener listener = this::saveEntry;
        baishanProvider = new BaishanMediaResolver(listener);
        dilianProvider = new DilianMediaResolver(listener);
        aliProvider = new AliMediaResolver(listener);
    }

    private void saveEntry(MediaResolver.CdnEndpoint entry) {
        String old = ipCache.put(entry.getProvider(), entry.getIp());
    }

    // ========== 定时刷新 ==========

    public void scheduleRefresh(boolean forceRefresh) {
        // Only the latest timer is kept; a second call overwrites the field.
        refreshDisposable = Observable.timer(1L, TimeUnit.SECONDS)
                .doOnNext(tick -> refreshAll(forceRefresh))
                .subscribe();
    }

    public void refreshAll(boolean forceRefresh) {
        // Cancels a timer that has not fired, so a direct call plus a pending scheduled one does
        // not resolve every provider twice.
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
        baishanProvider.resolve(forceRefresh);
        dilianProvider.resolve(forceRefresh);
        aliProvider.resolve(forceRefresh);
    }

    // ========== IP 查询 ==========

    public String resolveIp(String cdnType, boolean useCache) {
        String cachedIp = ipCache.get(cdnType);
        // A cached value wins; on a miss the flag decides between a blocking provider call and
        // returning null.
        if (cachedIp == null && useCache) {
            cachedIp = fetchFromProvider(cdnType);
        }
        return cachedIp;
    }

    public String getIp(String cdnType) {
        return resolveIp(cdnType, true);
    }

    private String fetchFromProvider(String type) {
        switch (type) {
            case "dilian": return dilianProvider.resolve(false);
            case "baishan": return baishanProvider.resolve(false);
            case "ali": return aliProvider.resolve(false);
            // Unknown keys give null instead of throwing, so resolveIp and getIp return null for
            // them.
            default: return null;
        }
    }

    public void useBackup(String url) {
        CdnBackupModel backup = CdnManager.getInstance().findCdnBackupByUrl(url);
        if (backup != null) {
            // Forces a fresh resolve only for the provider the backup record names; a missing
            // record or unknown type does nothing.
            switch (backup.getCdnType()) {
                case "dilian": dilianProvider.resolve(true); break;
                case "baishan": baishanProvider.resolve(true); break;
                case "ali": aliProvider.resolve(true); break;
            }
        }
    }

    public void removeHost(String cdnType) {
        ipCache.remove(cdnType);
    }

    public String getMediaIp() {
        try {
            // Fallback order is dilian, then baishan, then ali, each cache first, then its
            // resolver; an empty string counts as missing, so an empty "dilian" value still moves
            // on to "baishan".
            String ip = ipCache.get("dilian");
            if (TextUtils.isEmpty(ip)) ip = dilianProvider.resolve(false);
            if (TextUtils.isEmpty(ip)) {
                ip = ipCache.get("baishan");
                if (TextUtils.isEmpty(ip)) ip = baishanProvider.resolve(false);
            }
            if (TextUtils.isEmpty(ip)) {
                ip = ipCache.get("ali");
                if (TextUtils.isEmpty(ip)) ip = aliProvider.resolve(false);
            }
            return ip;
        } catch (Exception e) {
            // Any resolver failure is logged and turns into null rather than reaching the caller.
            Logger.error("Media ip error: " + e.getMessage());
            return null;
        }
    }

    public boolean isHostAvailable(String ip) {
        try {
            // Validation is delegated to the dilian resolver for every IP; a thrown exception
            // counts as not available.
            return dilianProvider.isValidIp(ip);
        } catch (Exception e) {
            return false;
        }
    }
}
