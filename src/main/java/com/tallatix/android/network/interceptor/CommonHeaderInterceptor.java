/*
 * An OkHttp interceptor that adds the shared headers to each request. It collects the request's
 * parameters, from the query string for GET or from a form body otherwise. It passes them to
 * RequestHeaders.buildXClientHeader, so the X-Client signature covers them. It then replaces
 * User-Agent and adds X-Client and a session cookie before the request goes on.
 */
package com.tallatix.android.network.interceptor;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.network.header.RequestHeaders;
import com.tallatix.android.network.header.UserAgentUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通用网络请求拦截器,注入通用请求头
 */
public class CommonHeaderInterceptor implements Interceptor {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Response intercept(Chain chain) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, 3917, new Class[]{Chain.class}, Response.class);
        if (result.isSupported) {
            return (Response) result.result;
        }
        Request original = chain.request();
        
        // Stays empty for non-GET requests whose body is not a FormBody, such as JSON or
        // multipart, so their X-Client signature covers no parameters.
        List<NameValuePair> params = new ArrayList<>();

        // 收集 GET 查询参数或表单参数
        if (original.method().equalsIgnoreCase("get")) {
            for (int i = 0; i < original.url().querySize(); i++) {
                String name = original.url().queryParameterName(i);
                // A parameter written without "=", such as "?a", yields a null value here.
                String value = original.url().queryParameterValue(i);
                params.add(new BasicNameValuePair(name, value));
            }
        } else if (original.body() instanceof FormBody) {
            FormBody body = (FormBody) original.body();
            for (int i = 0; i < body.size(); i++) {
                String name = body.name(i);
                String value = body.value(i);
                params.add(new BasicNameValuePair(name, value));
            }
        }
        // removeHeader followed by addHeader replaces any earlier User-Agent. X-Client and COOKIE
        // use addHeader, so a value already on the request stays alongside the new one.
        return chain.proceed(chain.request().newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", UserAgentUtil.getUserAgent())
                .addHeader("X-Client", RequestHeaders.buildXClientHeader(params))
                .addHeader("COOKIE", "sessionid=" + ApplicationData.instance.getDataManager().getSessionId())
                .build());
    }
}
