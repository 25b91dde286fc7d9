/*
 * Static helpers for debug builds. A resource flag gates the custom API address and the debug
 * screen, while shared preferences hold the custom address, the port and the local-patch switch.
 * getDebugAddress turns those preferences into a base address, using isIpAddress to decide whether
 * a scheme and port are added. The class also installs StrictMode policies and builds a signature
 * string and a character-shifted string. Every method first calls PatchProxy with
 * changeQuickRedirect and returns the patch's result when it is supported, so each body below that
 * check runs only when no patch handles the call.
 */
package com.tallatix.android.ui.view.debug;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.BookIdUtil;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.component.router.ActionRouter;
import com.tallatix.android.component.router.RouterUris;

import java.util.regex.Pattern;

/**
 * 调试辅助工具类
 */
public class DebugUtil {
    /**
     * Compared by exact equality, so only a process name that is exactly this value opens the
     * debug page, not any name that merely ends with it.
     */
    private static final String DEBUG_PROCESS_SUFFIX = ":debug";
    /**
     * Static redirect handed to every PatchProxy.proxy call in this class; while it holds no patch
     * for a method, that method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 判断是否是Debug版本
     */
    public static boolean isDebugBuild() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5849, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Reads the flag from the application's resources, so ApplicationData.instance must
        // already be set before this or any method gated on it is called.
        return ApplicationData.instance.getResources().getBoolean(R.bool.isDebug);
    }

    /**
     * 判断是否启用自定义API地址
     *
     * @return true：启动；false：不启用
     */
    public static boolean isCustomAddressEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5850, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // The preference is ignored in non-debug builds, so a stored true value cannot switch a
        // release build to a custom address.
        return isDebugBuild() && SharedPrefsHelper.instance.getBoolean("debug_is_custom_address");
    }

    /**
     * 判断是否开启调试界面
     */
    public static boolean openDebugPage(String processName, Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{processName, activity}, null, changeQuickRedirect, true, 5851, new Class[]{String.class, Activity.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // TextUtils.equals treats null as unequal to the suffix, so a null process name just
        // yields false and nothing opens.
        boolean shouldOpenDebugActivity = isDebugBuild() && TextUtils.equals(DEBUG_PROCESS_SUFFIX, processName);

        if (shouldOpenDebugActivity) {
            // The page is opened here, so a returned true tells the caller the debug activity has
            // already been launched.
            ActionRouter.openUriInActivity(RouterUris.toRouterUri("/activity/debug"), activity);
        }
        return shouldOpenDebugActivity;
    }

    /**
     * 获取调试域名
     */
    public static String getDebugAddress() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5852, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String customAddress = SharedPrefsHelper.instance.getString("debug_custom_address");
        String customPort = SharedPrefsHelper.instance.getString("debug_custom_address_port");
        String debugHost
                ;
        if(TextUtils.isEmpty(customAddress)){
            debugHost = ApplicationData.instance.getString(R.string.address);
        }else if (isIpAddress(customAddress)) {
            debugHost = "http://" + customAddress + (TextUtils.isEmpty(customPort) ? "" : (":" + customPort));
        } else {
            debugHost = customAddress;
        }
        return debugHost;
    }

    public static boolean isUseLocalPatch() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5853, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
       // Unlike the custom address, this switch is not gated by isDebugBuild, so it takes effect
       // in any build where the preference is set.
       return SharedPrefsHelper.instance.getBoolean("debug_is_use_local_patch");
    }

    public static void setUseLocalPatch(boolean isUseLocalPatch) {
        // The boolean is boxed as a Byte of 1 or 0 in the argument array handed to the patch
        // check.
        if (PatchProxy.proxy(new Object[]{new Byte(isUseLocalPatch ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5854, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        SharedPrefsHelper.instance.put("debug_is_use_local_patch", Boolean.valueOf(isUseLocalPatch));
    }

    /**
     * 判断是否是合法的IP地址
     */
    public static boolean isIpAddress(String address) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{address}, null, changeQuickRedirect, true, 5855, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        String regex = "(2[0-4][0-9]|25[0-5]|1[0-9][0-9]|[1-9]?[0-9])(\\.(2[0-4][0-9]|25[0-5]|1[0-9][0-9]|[1-9]?[0-9])){3}";
        // The pattern is compiled on every call. A null address would throw from matcher, so
        // callers pass non-empty text, as getDebugAddress does after its isEmpty check.
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(address).matches();
    }

    /**
     * 设置VM执行策略
     * 监听内存泄露
     * 监听泄露的Closable对象
     * 监听泄露的SqliteCursor对象
     */
    public static void enableStrictVmPolicy() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5856, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // penaltyDeath ends the process on the first leaked Activity, Closeable or SQLite object,
        // turning any such leak into a crash.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectActivityLeaks()
                .detectLeakedClosableObjects()
                .detectLeakedSqlLiteObjects()
                .penaltyDeath()
                .build());
    }

    /**
     * 设置线程执行策略
     * <p>
     * 磁盘读写监测
     * 网络请求监测
     */
    public static void enableStrictThreadPolicy() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5857, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A thread policy applies only to the thread that calls this method, and penaltyLog only
        // logs disk or network access on that thread rather than stopping it.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
    }

    /**
     * 获取应用签名，并在前后拼接固定片段
     */
    public static String getAppSignature() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5858, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // GET_SIGNATURES fills packageInfo.signatures, and only the first entry is used below.
            PackageInfo packageInfo = ApplicationData.instance.getPackageManager().getPackageInfo(ApplicationData.instance.getPackageName(), PackageManager.GET_SIGNATURES);
            String signature = BookIdUtil.encodeHex(packageInfo.signatures[0].toByteArray());
            // The hex form of the certificate bytes is wrapped by two fixed parts from BookIdUtil:
            // part 3 goes before it and part 2 after it.
            return BookIdUtil.getSignaturePart(3) + signature + BookIdUtil.getSignaturePart(2);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Reached only when the package lookup fails, so callers get an empty string instead of an
        // exception.
        return "";
    }

    /**
     * 将源字符串的每个字符加上密钥中对应字符的值
     */
    public static String mixWithKey(String source, String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{source, key}, null, changeQuickRedirect, true, 5859, new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Each source char gets a key char added, using char arithmetic that wraps modulo 65536.
        // The key index is i / keyLength, so with a key of length 2, source chars 0 and 1 take
        // key[0] and chars 2 and 3 take key[1]. An empty key with a non-empty source divides by
        // zero.
        char[] keyChars = key.toCharArray();
        int keyLength = keyChars.length;
        char[] valueChars = source.toCharArray();
        int valueLength = valueChars.length;
        for (int i = 0; i < valueLength; i++) {
            valueChars[i] += keyChars[i / keyLength];
        }
        return new String(valueChars);
    }
}
