/*
 * Serves the "ali" provider's endpoint without a network lookup. On an RxJava io thread it reads
 * this provider's stored CDN backup row, gets an IP from the row's URL with AppUtils.getHostIp,
 * and pushes a CdnEndpoint to the listener. Callers always get null back and learn the result only
 * through MediaValuesListener.setMediaValues.
 */
package com.tallatix.android.common.cdn;

import com.tallatix.android.common.database.ormlite.table.CdnBackupModel;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.cdn.CdnManager;
import com.tallatix.android.component.log.core.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class AliMediaResolver extends MediaResolver {

    public AliMediaResolver(MediaValuesListener listener) {
        super(listener);
    }

    /**
     * 阿里直接获取CDN数据库数据
     *
     * @param async 是否同步
     */
    @Override
    public String resolveUrl(boolean async) {
        // The backup row supplies every value, so scheme, path and host are passed as null.
        return resolveAddress(null, null, null, false);
    }

    @Override
    public CdnEndpoint getEndpoint() {
        return endpoint;
    }

    @Override
    public String resolveAddress(String scheme, String path, String host, boolean async) {
        // Subscribing is what starts the work. The emitter is never fed, and the lookup runs on
        // the io scheduler so the caller is not blocked.
        Observable.create(
                (ObservableOnSubscribe<Object>) emitter -> analyzeCdnAsync(emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        return null;
    }

    private void analyzeCdnAsync(ObservableEmitter emitter) throws Exception {
        try {
            CdnBackupModel cdnBackupModel = CdnManager.getInstance().findCdnBackup(getProviderName());
            // With no backup row for "ali", endpoint keeps its earlier value and the listener is
            // not called.
            if (cdnBackupModel != null) {
                String ip = AppUtils.getHostIp(cdnBackupModel.getCdnUrl());
                endpoint = new CdnEndpoint(cdnBackupModel.getCdnUrl(), getProviderName(), ip);
                mediaListener.setMediaValues(getEndpoint());
            }
        } catch (Exception e) {
            Logger.e("ALi async analysis media error, the message: " + e.getMessage());
        }
    }

    @Override
    public Object selectIp(Object result, String host) throws Exception {
        return null;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public String getProviderName() {
        return "ali";
    }
}
