/*
 * Builds the HTTP headers sent with API calls, chiefly the X-Client value. buildXClientHeader
 * gathers device, screen and app details and the request parameters into one semicolon-separated
 * "key=value" string. It includes a "tdcn" signature computed from those same values and appends
 * ApiSignConfig's sign parameters at the end. getDefaultHeaders, buildHeaders and getClientInfo
 * each wrap it with no request parameters. getTdUuid persists a random UUID on first use so every
 * later header carries the same one.
 */
package com.tallatix.android.network.header;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.AppUtils2;
import com.tallatix.android.common.util.BookIdUtil;
import com.tallatix.android.common.util.DeviceInfo;
import com.tallatix.android.common.util.FileUtils;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.config.ApiSignConfig;
import com.ByteFileWriter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;

/**
 * 通用 HTTP 请求头（X-Client、sign 签名等）
 */
public class RequestHeaders {
    /**
     * Robust hot-patch hook shared by all methods in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Map<String, String> getDefaultHeaders() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3921, new Class[0], Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Passes an empty Referer, so the default header map still contains a "Referer" key.
        return buildHeaders("");
    }

    /**
     * Returns a mutable map with exactly "Referer" and "X-Client"; if building X-Client throws,
     * the map keeps only Referer.
     */
    public static Map<String, String> buildHeaders(String referer) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{referer}, null, changeQuickRedirect, true, 3922, new Class[]{String.class}, Map.class);
        if (result.isSupported) {
            return (Map) result.result;
        }
        Map<String, String> headers = new HashMap<>();
        try {
            headers.put("Referer", referer);
            headers.put("X-Client", getClientInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    public static String getClientInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3923, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null list gives an empty parameter map, so the signature covers device values only.
        return buildXClientHeader(null);
    }

    /**
     * <X_Client>头部
     *
     * @param list 接口请求参数列表
     * @return <X_Client>头部内容
     */
    public static String buildXClientHeader(List<NameValuePair> list) {
        // Every call produces a new value, because localTime changes and the signature is
        // recomputed.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 3924, new Class[]{List.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Copies the pairs into a HashMap, so with a repeated name the later value wins and
        // earlier ones are lost.
        Map<String, String> params = new HashMap<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                params.put(list.get(i).getName(), list.get(i).getValue());
            }
        }

        // sdk
        String sdk = "";
        // UTF-8 is always supported, so the catch does not run in practice; if it did, sdk would
        // stay "".
        try {
            // URLEncoder turns spaces into '+', so an OS version "13 Beta" becomes "13+Beta".
            sdk = URLEncoder.encode(DeviceInfo.getOsVersion(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // sdkVersion
        String sdkVersion = "" + DeviceInfo.getSdkVersion();
        // type
        String type = "";
        try {
            // A model such as "Pixel 7" is sent as "Pixel+7".
            type = URLEncoder.encode(DeviceInfo.getModel(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // rootPath
        String rootPath = "";
        try {
            rootPath = URLEncoder.encode(AppUtils.getRootPath(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // screenSize
        String screenSize = ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight();

        // imei
        String imei = DeviceInfo.getImei();
        // imsi
        String imsi = DeviceInfo.getSubscriberId2();
        // macAddress
        String macAddress = DeviceInfo.getMacAddress();
        // version
        String version = AppUtils2.getVersion();
        // androidIdNew
        String androidId = DeviceInfo.getAndroidId();
        // Read from preferences under "shu_zi_id"; this class never writes that key.
        String shuziid = SharedPrefsHelper.instance.getString3("shu_zi_id");
        String tdUuid = getTdUuid();
        String oaid = DeviceInfo.getOaid();
        String rn = "";
        try {
            rn = URLEncoder.encode(AppUtils.getRn(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // localTime
        long localTime = System.currentTimeMillis();
        // xClientValue
        return "sdk=" + sdk + ";" +
                "sdkVersion=" + sdkVersion + ";" +
                "screenSize=" + screenSize + ";" +
                "type=" + type + ";" +
                "imei=" + imei + ";" +
                "imsi=" + imsi + ";" +
                "version=" + version + ";" +
                "mac=" + macAddress + ";" +
                "rootPath=" + rootPath + ";" +
                "rn=" + rn + ";" +
                "tdcn=" + BookIdUtil.encode(ByteFileWriter.sign(params, FileUtils.loadDefaultBackground(), rn, macAddress, version, rootPath, "", sdk, screenSize, type, imei, imsi)) + ";" +
                "android_id_new=" + androidId + ";" +
                "localTime=" + localTime + ";" +
                "shuZiId=" + shuziid + ";" +
                "tdUUID=" + tdUuid + ";" +
                "oaid=" + oaid + ";" +
                ApiSignConfig.getSignParams();
    }

    /**
     * Returns the stored "td_uuid"; only when it is null or empty does it generate a random UUID
     * and store it, so later calls reuse that value.
     */
    private static String getTdUuid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3925, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String tdUuid = SharedPrefsHelper.instance.getString3("td_uuid");
        if (TextUtils.isEmpty(tdUuid)) {
            tdUuid = UUID.randomUUID().toString();
            SharedPrefsHelper.instance.put("td_uuid", tdUuid);
        }
        return tdUuid;
    }
}
