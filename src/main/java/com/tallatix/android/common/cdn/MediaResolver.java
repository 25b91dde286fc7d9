/*
 * Base class for per-provider CDN media resolvers. resolve checks isAsync and delegates to the
 * subclass's resolveUrl. The shared resolveCdn reads the provider's backup row from CdnManager and
 * calls the subclass's resolveAddress with its scheme host, path and host. Subclasses record their
 * pick in endpoint and announce it through the MediaValuesListener given to the constructor.
 * initRetrofit and createService must be called in that order.
 */
package com.tallatix.android.common.cdn;

import android.text.TextUtils;

import com.tallatix.android.common.database.ormlite.table.CdnBackupModel;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.cdn.CdnManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public abstract class MediaResolver<T> {

    public static final boolean ENABLED = true;
    private Retrofit retrofit;
    private OkHttpClient.Builder clientBuilder;
    protected MediaValuesListener mediaListener;
    protected CdnEndpoint endpoint;

    public MediaResolver(MediaValuesListener listener) {
        this.mediaListener = listener;
    }

    /**
     * The builder is created lazily once and reused, so every Retrofit from initRetrofit shares
     * the 5-second connect, write and read timeouts.
     */
    public OkHttpClient.Builder getClientBuilder() {
        if (clientBuilder == null) {
            clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(5, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(5, TimeUnit.SECONDS);
            clientBuilder.readTimeout(5, TimeUnit.SECONDS);
        }
        return clientBuilder;
    }

    @Deprecated
    public void initRetrofit(String baseUrl, Converter.Factory factory) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(factory)
                .client(getClientBuilder().build())
                .build();
    }

    @Deprecated
    public <T> T createService(Class<T> tClass) {
        // Throws NullPointerException if initRetrofit has not run on this instance.
        return retrofit.create(tClass);
    }

    public abstract String resolveAddress(String scheme, String path, String host, boolean async);

    public abstract Object selectIp(T result, String host) throws Exception;

    /**
     * Mutable holder for the chosen host, provider name and IP.
     */
    protected static class CdnEndpoint {
        private String host;
        private String provider;
        private String ip;

        public CdnEndpoint(String host, String provider, String ip) {
            this.host = host;
            this.provider = provider;
            this.ip = ip;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getProvider() {
            return provider;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }

    public interface MediaValuesListener {
        void setMediaValues(CdnEndpoint values);
    }

    public boolean isValidIp(String ip) throws Exception {
        return AppUtils.pingHost(3, ip);
    }

    public String resolveCdn(boolean async) {
        try {
            CdnBackupModel cdnBackupModel = CdnManager.getInstance().findCdnBackup(getProviderName());
            // A missing row, or one with an empty host or empty httpdns value, gives null without
            // calling resolveAddress. Any exception from the lookup or the resolution also gives
            // null.
            return cdnBackupModel != null && !TextUtils.isEmpty(cdnBackupModel.getHost()) && !TextUtils.isEmpty(cdnBackupModel.getHttpdns()) ?
                    resolveAddress(cdnBackupModel.getSchemeHost(), cdnBackupModel.getPath(), cdnBackupModel.getHost(), async) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public String resolve(boolean async) {
        // A resolver whose isAsync is false always gets null here. The three subclasses shown all
        // return true.
        return isAsync() ? resolveUrl(async) : null;
    }

    public abstract String resolveUrl(boolean async);

    public abstract boolean isAsync();

    public abstract CdnEndpoint getEndpoint();

    public abstract String getProviderName();
}
