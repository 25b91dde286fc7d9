/*
 * Builds and caches one Retrofit per client kind, and the service proxies made from it.
 * getInstance and getService() return the two kinds, which differ only in whether
 * CommonHeaderInterceptor is added. getRetrofit builds lazily with the address from getBaseUrl,
 * and create caches one proxy per service interface. reset, or a real change through
 * setSwitchDomain, drops both, so the next create rebuilds against the current address.
 */
package com.tallatix.android.network;

import com.tallatix.android.common.communication.retrofit.converter.StringConverterFactory;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.network.interceptor.BaseUrlInterceptor;
import com.tallatix.android.network.interceptor.CommonHeaderInterceptor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the app's backend: base address from the settings (AppUtils.getBaseUrl /
 * getServerAddress), the "baseUrl" header and the common headers, Gson answers, RxJava 2 calls.
 */
public class ApiClient {
    /**
     * Public and mutable: if outside code sets it to null, the next getInstance builds a fresh
     * client.
     */
    public static volatile ApiClient instance;
    private static volatile ApiClient plain;
    private final boolean withHeaders;
    /**
     * One proxy per service interface, made from the current retrofit and cleared together with
     * it.
     */
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private volatile Retrofit retrofit;
    /**
     * When true, getBaseUrl uses getServerAddress instead of getBaseUrl.
     */
    private volatile boolean switchDomain;

    private ApiClient(boolean withHeaders) {
        this.withHeaders = withHeaders;
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                // Checked again under the lock, so two threads that both saw null build only one
                // client.
                if (instance == null) instance = new ApiClient(true);
            }
        }
        return instance;
    }

    /** A client without the app's session headers, for calls that carry a full URL (DNS lookups). */
    public static ApiClient getService() {
        if (plain == null) {
            synchronized (ApiClient.class) {
                if (plain == null) plain = new ApiClient(false);
            }
        }
        return plain;
    }

    /** Moves a fixed address onto the configured backend (scheme, host and port; path and query stay). */
    public static String toBackend(String url) {
        // If either address fails to parse, the input comes back unchanged. Example: an http
        // address on port 8080 with path /a and query b=1, against an https base with no port,
        // becomes the base host on port 443 with /a?b=1.
        HttpUrl u = HttpUrl.parse(url), base = HttpUrl.parse(AppUtils.getBaseUrl());
        return u == null || base == null ? url : u.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    public String getBaseUrl() {
        String url = switchDomain ? AppUtils.getServerAddress() : AppUtils.getBaseUrl();
        // Retrofit rejects a base URL whose path does not end in a slash, so one is added when
        // missing.
        return url.endsWith("/") ? url : url + "/";
    }

    public static OkHttpClient.Builder newClientBuilder(boolean withHeaders) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new BaseUrlInterceptor());
        // OkHttp runs interceptors in the order they were added, so the base address interceptor
        // runs before the common headers.
        if (withHeaders) builder.addInterceptor(new CommonHeaderInterceptor());
        return builder;
    }

    /** Plain text for String answers, Gson for the rest. */
    public static Converter.Factory stringFactory() {
        return new Converter.Factory() {
            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit r) {
                // Returning null for every other type makes Retrofit try the next factory. That is
                // why stringFactory is added before Gson, which accepts any type.
                return type == String.class ? StringConverterFactory.create().responseBodyConverter(type, annotations, r) : null;
            }
        };
    }

    public synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            // Built once with the address of that moment; a later address change applies only
            // after reset.
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(newClientBuilder(withHeaders).build())
                    .addConverterFactory(stringFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T create(Class<T> service) {
        // create and getRetrofit share this object's lock, so concurrent calls make one proxy per
        // interface. Proxies taken before a reset keep the old Retrofit and its address.
        Object api = services.get(service);
        if (api == null) {
            api = getRetrofit().create(service);
            services.put(service, api);
        }
        return (T) api;
    }

    public <T> T createService(Class<T> service) { return create(service); }

    public <T> T getService(Class<T> service) { return create(service); }

    public <T> T getBookStoreApi(Class<T> service) { return create(service); }

    /** Drops the built client, so the next call picks up a changed address. */
    public synchronized void reset() {
        retrofit = null;
        services.clear();
    }

    public void setSwitchDomain(boolean switchDomain) {
        // Resets only on a real change, so repeating the same value keeps the cached client.
        if (this.switchDomain != switchDomain) {
            this.switchDomain = switchDomain;
            reset();
        }
    }

    public boolean isSwitchDomain() { return switchDomain; }
}
