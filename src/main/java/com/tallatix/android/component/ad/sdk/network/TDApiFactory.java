/*
 * Builds and shares two Retrofit clients for the advert server, both pointed at
 * TDAdvertConfig.getAdvertAddress(). The API client, built in the constructor, uses Gson and
 * RxJava2 adapters and stamps each request with session, user, token and version headers taken
 * from TDAdvertManagerController. The report client is built on first use with a String converter.
 * It sends only a User-Agent header and logs full bodies. A single instance is created lazily
 * through SingletonHolder; create() serves API interfaces and createReport() serves the report
 * interfaces used by TDAdvertDataReport.
 */
package com.tallatix.android.component.ad.sdk.network;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.communication.retrofit.converter.StringConverterFactory;
import com.tallatix.android.component.ad.sdk.config.TDAdvertConfig;
import com.tallatix.android.component.ad.sdk.controller.TDAdvertManagerController;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.network.header.UserAgentUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class TDApiFactory {
    /**
     * Timeouts are in seconds and apply to connect, write and, through DEFAULT_READ_TIME_OUT,
     * read.
     */
    private static final int DEFAULT_TIME_OUT = 15;
    private static final int DEFAULT_READ_TIME_OUT = 15;
    public static ChangeQuickRedirect changeQuickRedirect;
    private Retrofit mRetrofit;
    /**
     * Built lazily under createReport's lock, then reused.
     */
    private Retrofit mReportRetrofit;
    /**
     * Kept so getReportBuilder adds the report interceptors only once.
     */
    private OkHttpClient.Builder reportBuilder;

    public static TDApiFactory getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 2613, new Class[]{}, TDApiFactory.class);
        if (proxyResult.isSupported) {
            return (TDApiFactory) proxyResult.result;
        }
        // SingletonHolder's class initialisation builds the instance on first call, and the JVM
        // guarantees this happens once even across threads.
        return SingletonHolder.INSTANCE;
    }

    private TDApiFactory() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        //设置超时
        client.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        client.writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        client.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        //设置请求头
        Interceptor interceptor = chain -> {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{chain}, null, changeQuickRedirect, true, 2620, new Class[]{Interceptor.Chain.class}, Response.class);
            if (proxyResult.isSupported) {
                return (Response) proxyResult.result;
            }
            // Removing before adding leaves exactly one User-Agent value, not a duplicate.
            Request request = chain.request().newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", UserAgentUtil.getUserAgent())
                    .addHeader("sessionid", TDAdvertManagerController.getInstance().getSessionId())
                    .addHeader("userid", TDAdvertManagerController.getInstance().getUserId())
                    .addHeader("token", TDAdvertManagerController.getInstance().getToken())
                    .addHeader("version", TDAdvertManagerController.getInstance().getVersionId())
                    .build();
            // Build new request
            return chain.proceed(request);
        };
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
            if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 2619, new Class[]{String.class}, Void.TYPE).isSupported) return;
            Logger.d("TD body = " + message);
        });
        // 请求头带有session和token,不记录请求头和内容
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Interceptors run in the order added, so the logger sees the request after the headers
        // are set.
        client.addInterceptor(interceptor).addInterceptor(loggingInterceptor);
        // The base address is read once here; a later change in TDAdvertConfig does not affect
        // this client.
        mRetrofit = new Retrofit.Builder()
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(TDAdvertConfig.getAdvertAddress())
                .build();
    }

    public <T> T create(Class<T> t) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 2614, new Class[]{Class.class}, Object.class);
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }
        // Returns a service proxy backed by the one shared API client.
        return mRetrofit.create(t);
    }

    /**
     * synchronized keeps two threads from building two report Retrofit instances.
     */
    public synchronized <T> T createReport(Class<T> t) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 2615, new Class[]{Class.class}, Object.class);
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }
        // The report client is built from getReportBuilder's builder at this point. Changes made
        // to that builder afterwards do not reach mReportRetrofit.
        if (mReportRetrofit == null) {
            mReportRetrofit = new Retrofit.Builder()
                    .client(getReportBuilder().build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(StringConverterFactory.create())
                    .baseUrl(TDAdvertConfig.getAdvertAddress())
                    .build();
        }
        return mReportRetrofit.create(t);
    }

    public OkHttpClient.Builder getReportBuilder() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2616, new Class[]{}, OkHttpClient.Builder.class);
        if (proxyResult.isSupported) {
            return (OkHttpClient.Builder) proxyResult.result;
        }
        // Lazy creation keeps repeated calls from stacking the same interceptors onto the builder.
        if (reportBuilder == null) {
            reportBuilder = new OkHttpClient.Builder();
            //设置超时
            reportBuilder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
            reportBuilder.writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
            reportBuilder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);

            //设置请求头
            Interceptor headerInterceptor = chain -> {
                PatchProxyResult proxyResult2 = PatchProxy.proxy(new Object[]{chain}, null, changeQuickRedirect, true, 2618, new Class[]{Interceptor.Chain.class}, Response.class);
                if (proxyResult2.isSupported) {
                    return (Response) proxyResult2.result;
                }
                Request request = chain.request().newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", UserAgentUtil.getUserAgent())
                        .build();
                // Build new request
                return chain.proceed(request);
            };
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
                if (PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 2617, new Class[]{String.class}, Void.TYPE).isSupported) return;
                Logger.d("TD report body = " + message);
            });
            // BODY logs headers and bodies of report traffic. These requests carry no session or
            // token headers from this client's own interceptor, unlike the BASIC-logged API
            // client.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            reportBuilder.addInterceptor(headerInterceptor).addInterceptor(loggingInterceptor);
        }
        return reportBuilder;
    }

    private static class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final TDApiFactory INSTANCE = new TDApiFactory();
    }
}
