/*
 * Builds User-Agent strings. getUserAgent takes the system WebView default or the "http.agent"
 * property and escapes every character outside printable ASCII. getAppUserAgent appends a fixed
 * app suffix to that result.
 */
package com.tallatix.android.network.header;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;

/**
 * UserAgent 工具类：构建用于 HTTP 请求头的 User-Agent
 */
public class UserAgentUtil {
    /**
     * Robust hot-patch hook for both methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getUserAgent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3919, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String userAgent;
        // WebSettings.getDefaultUserAgent exists only from API 17, so older devices go straight to
        // the system property.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(ApplicationData.instance);
            } catch (Exception e) {
                // If the WebView lookup throws, the JVM's "http.agent" property is used instead.
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        // 非可打印 ASCII 字符转为 \\uXXXX 形式
        StringBuilder sb = new StringBuilder();
        int length = userAgent.length();
        for (int i = 0; i < length; i++) {
            char c = userAgent.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", Integer.valueOf((int) c)));
            }
        }
        return sb.toString();
    }

    public static String getAppUserAgent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3920, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String str = "novel";
        // str is always "novel" here, so the ternary always picks "acme" and the result is the
        // User-Agent followed by "/acnv/acmeread".
        return getUserAgent() + "/acnv/" + (TextUtils.equals(str, "novel") ? "acme" : str) + "read";
    }
}
