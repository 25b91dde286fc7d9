/*
 * An OkHttp interceptor that sends a request to another host when it carries a "baseUrl" header.
 * It reads that header, takes its scheme, host and port, and rebuilds the request URL with them
 * while keeping the path and query. Requests without the header pass through unchanged.
 */
package com.tallatix.android.network.interceptor;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 动态 Base URL 拦截器：支持通过 header 'baseUrl' 动态指定 host
 * 拦截器：解析 "baseUrl" 请求头，替换 OkHttp 请求的协议、主机与端口。
 */
public class BaseUrlInterceptor implements Interceptor {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The same text as BaseUrlKeys.BASE_URL_HEADER, written here as a literal, so the two must be
     * kept in step by hand.
     */
    private String baseUrlHeader = "baseUrl";

    @Override
    public Response intercept(Chain chain) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, 3918, new Class[]{Chain.class}, Response.class);
        if (result.isSupported) {
            return (Response) result.result;
        }
        Request original = chain.request();

        // Only the first value is used when the header appears more than once.
        List<String> baseUlrs = original.headers(baseUrlHeader);
        if (baseUlrs == null || baseUlrs.isEmpty()) {
            return chain.proceed(original);
        }
        Request.Builder newBuilder = original.newBuilder();

        HttpUrl oldHttpUrl = original.url();
        // HttpUrl.parse returns null for text that is not an http or https URL, and then the
        // original URL is kept.
        HttpUrl newBaseUrl = HttpUrl.parse(baseUlrs.get(0));
        if (newBaseUrl != null) {
            HttpUrl newFullUrl = oldHttpUrl.newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .build();
            newBuilder.url(newFullUrl);
        }
        // The "baseUrl" header is not removed, so it still goes out with the rebuilt request.
        return chain.proceed(newBuilder.build());
    }
}
