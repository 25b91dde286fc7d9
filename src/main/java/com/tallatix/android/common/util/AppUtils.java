/*
 * Static helpers used across the app, grouped by concern: server, media and host addresses built
 * from string resources with debug and host-mapping overrides; resource flags; version, number,
 * date and relative-time formatting; network, process and storage queries; window, status bar,
 * navigation bar and brightness control; toasts and one loading dialog; and shelf and network
 * requests. Nearly every method first calls PatchProxy.proxy with its arguments and
 * changeQuickRedirect, and returns proxy.result instead of running its own body when isSupported
 * is true. The API-level checks and the short aliases at the end skip that hook. Static fields
 * hold the only state kept between calls: the reused center and top toasts, the current loading
 * dialog and the last accepted click time.
 */
package com.tallatix.android.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.database.ormlite.dao.PreDeleteBookDao;
import com.tallatix.android.component.cdn.CdnManager;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.config.ApiSignConfig;
import com.tallatix.android.config.StoragePaths;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.network.ApiClient;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.network.ResponseObserver;
import com.tallatix.android.network.api.FreePeriodApi;
import com.tallatix.android.ui.theme.toast.ThemedToast;
import com.tallatix.android.ui.theme.dialog.ProgressMessageDialog;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.debug.DebugUtil;
import com.tallatix.android.ui.view.homepage.bookshelf.BookShelfManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AppUtils {
    /**
     * Handed to every PatchProxy.proxy call in this class; the anonymous classes inside declare
     * their own field of the same name and pass that one instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created by the first showCenterToast and then reused, so later center toasts swap its view
     * and duration instead of building a new toast; the center gravity is set only when it is
     * created.
     */
    private static Toast centerToastField;
    /**
     * Holds the last toast from showToast; each call builds a fresh toast and overwrites this
     * reference.
     */
    private static Toast toastField;
    /**
     * Same reuse scheme as centerToastField, but for showTopToast, and the only toast that
     * cancelTopToast can dismiss.
     */
    private static Toast topToastField;
    /**
     * At most one loading dialog is tracked: showLoading cancels the previous one before storing a
     * new one, and hideLoading cancels it and resets this to null.
     */
    private static ProgressMessageDialog loadingDialog = null;
    /**
     * Wall-clock time of the last click that isRapidRepeat accepted; starting at 0 means the first
     * check is never treated as a repeat.
     */
    private static long lastClickTime = 0;

    /**
     * Base URL for relative API paths: the debug address while the custom-address switch is on,
     * otherwise the address string resource. toAbsoluteUrl and toAbsoluteUrlIfNotEmpty prepend it
     * without adding a separator.
     */
    public static String getBaseUrl() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1490, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return DebugUtil.isCustomAddressEnabled() ? DebugUtil.getDebugAddress() : getDefaultAddress();
    }

    public static String getDefaultAddress() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1491, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return getStringById(R.string.address);
    }

    public static String getServerAddress() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1492, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The debug override returns before the host lookup, so getDefaultHost's own debug branch
        // is never reached from here.
        if (DebugUtil.isCustomAddressEnabled()) {
            return DebugUtil.getDebugAddress();
        }
        String mappedHost = ApplicationData.instance.getHostConfig().getMappedHost(getDefaultHost());
        if (TextUtils.isEmpty(mappedHost)) {
            return getDefaultAddress();
        }
        return "http://" + mappedHost;
    }

    public static String getBookBarAddress() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1493, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return getStringById(R.string.bookBarAddress);
    }

    /**
     * Host part of the address resource, used as the key for host mapping; with the custom-address
     * switch on it returns the whole debug address instead, which need not be a bare host.
     */
    public static String getDefaultHost() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1494, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return DebugUtil.isCustomAddressEnabled() ? DebugUtil.getDebugAddress() : extractHost(getStringById(R.string.address));
    }

    /**
     * Parses with java.net.URL, so a string without a known protocol, such as a bare host, is
     * malformed and yields "" rather than null; with a scheme present, the port and path are
     * dropped and only the host name is kept.
     */
    public static String extractHost(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 1495, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            return "";
        }
    }

    /**
     * Boolean.valueOf(String) is true only for "true" in any letter case, so every other resource
     * text, including an empty one, reads as false; isBuildInAppointBook and isPushEnabled follow
     * the same rule.
     */
    public static boolean isAnalysisHost() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1496, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return Boolean.valueOf(getStringById(R.string.isAnalysisHost)).booleanValue();
    }

    /**
     * Prefers the CDN base URL from CdnManager and falls back to the media7Address resource while
     * that is empty or null; toAbsoluteUrlWithHost prepends the result to relative media paths.
     */
    public static String getMediaAddress() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1497, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String cdnBaseUrl = CdnManager.getInstance().getCdnBaseUrl();
        return TextUtils.isEmpty(cdnBaseUrl) ? getMedia7Address() : cdnBaseUrl;
    }

    public static String getMedia7Address() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1498, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return getStringById(R.string.media7Address);
    }

    /**
     * Uses the Android Uri parser, which gives null rather than "" for a string without a scheme
     * and authority, unlike extractHost.
     */
    public static String getUriHost(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 1499, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return Uri.parse(url).getHost();
    }

    /**
     * Runs the system ping binary with -c pingTime and blocks the calling thread until the process
     * exits; the result is true only for exit status 0. Failures to start the process and
     * interruption reach the caller as exceptions.
     */
    public static boolean pingHost(int pingTime, String host) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(pingTime), host}, null, changeQuickRedirect, true, 1500, new Class[]{Integer.TYPE, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return Runtime.getRuntime().exec(new String[]{"/system/bin/ping", "-c", String.valueOf(pingTime), host}).waitFor() == 0;
    }

    /**
     * Scans the running app processes for the one whose pid matches this process. A null context
     * or no match gives null, whereas getProcessName falls back to the package name.
     */
    public static String getCurrentProcessName(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1501, new Class[]{Context.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (context == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses()) {
            if (runningAppProcessInfo.pid == android.os.Process.myPid()) {
                return runningAppProcessInfo.processName;
            }
        }
        return null;
    }

    public static boolean isBuildInAppointBook() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1502, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return Boolean.valueOf(getStringById(R.string.isBuildInAppointBook)).booleanValue();
    }

    /**
     * Reads through the application instance, so no caller context is needed, but an unknown id
     * throws Resources.NotFoundException; every string-based flag getter here depends on it.
     */
    public static String getStringById(int id) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(id)}, null, changeQuickRedirect, true, 1503, new Class[]{Integer.TYPE}, String.class);
        return proxy.isSupported ? (String) proxy.result : ApplicationData.instance.getString(id);
    }

    /**
     * Reads a real bool resource, unlike the flag getters that parse string resources.
     */
    public static Boolean getBooleanById(int id) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(id)}, null, changeQuickRedirect, true, 1504, new Class[]{Integer.TYPE}, Boolean.class);
        return proxy.isSupported ? (Boolean) proxy.result : Boolean.valueOf(ApplicationData.instance.getResources().getBoolean(id));
    }

    /**
     * args fill the format specifiers of the string, as with Context.getString(int, Object...).
     */
    public static String getFormattedString(int id, Object... args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(id), args}, null, changeQuickRedirect, true, 1505, new Class[]{Integer.TYPE, Object[].class}, String.class);
        return proxy.isSupported ? (String) proxy.result : ApplicationData.instance.getString(id, args);
    }

    public static boolean isPushEnabled() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1506, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return Boolean.valueOf(getStringById(R.string.isPush)).booleanValue();
    }

    /**
     * Boolean.parseBoolean does not throw, so the catch only takes failures of the resource read,
     * and those turn debug logging on.
     */
    public static boolean isDebugLog() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1507, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            return Boolean.parseBoolean(getStringById(R.string.isDebugLog));
        } catch (Exception e) {
            return true;
        }
    }

    public static int getVersionMinor(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 1508, new Class[]{String.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        try {
            return Integer.parseInt(str.substring(4, str.lastIndexOf(".")));
        } catch (Exception e) {
            Logger.e("Get after tadu version error: " + e.getMessage());
            return 0;
        }
    }

    public static int getVersionMajor(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 1509, new Class[]{String.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        int major = 0;
        try {
            if (str.length() > 3) {
                try {
                    major = Integer.parseInt(str.substring(2, 3));
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
            return major;
        } catch (Throwable e2) {
            return 0;
        }
    }

    public static float getVersionFloat(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 1510, new Class[]{String.class}, Float.TYPE);
        return proxy.isSupported ? ((Float) proxy.result).floatValue() : Float.parseFloat(String.valueOf(getVersionMajor(str) + "." + getVersionMinor(str)));
    }

    /**
     * Drops a zero fraction. 3.0f prints as "3.0", its part after the dot parses to 0, so
     * DecimalFormat gives "3"; 2.5f stays "2.5". For exponent text such as "1.0E10", the part
     * "0E10" fails to parse, the exception is swallowed, and the plain String.valueOf text is
     * returned.
     */
    public static String formatFloat(float num) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(num)}, null, changeQuickRedirect, true, 1511, new Class[]{Float.TYPE}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        DecimalFormat decimalFormat = new DecimalFormat("###########0");
        try {
            String valueOf = String.valueOf(num);
            if (valueOf.contains(".") && Integer.parseInt(valueOf.split("\\.")[1]) == 0) {
                return decimalFormat.format(num);
            }
        } catch (Exception e) {
        }
        return String.valueOf(num);
    }

    /**
     * Delegates to AppUtils2.getChannelNo.
     */
    public static String getChannelName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1512, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : AppUtils2.getChannelNo();
    }

    /**
     * True when any network from getAllNetworkInfo is CONNECTED, not only the active one; a
     * missing ConnectivityManager or a null array gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1513, new Class[]{Context.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
        if (allNetworkInfo != null) {
            for (NetworkInfo state : allNetworkInfo) {
                if (state.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Always returns a new, non-null snapshot; if the connectivity query throws, the snapshot
     * keeps whatever fields were set before the exception.
     */
    public static com.tallatix.android.model.NetworkInfo getNetworkInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1514, new Class[0], com.tallatix.android.model.NetworkInfo.class);
        if (proxy.isSupported) {
            return (com.tallatix.android.model.NetworkInfo) proxy.result;
        }
        com.tallatix.android.model.NetworkInfo networkInfo = new com.tallatix.android.model.NetworkInfo();
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) ApplicationData.instance.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
                networkInfo.setConnectToNetwork(true);
                networkInfo.setType(activeNetworkInfo.getType());
                // Type 1 is ConnectivityManager.TYPE_WIFI: Wi-Fi is recorded as not proxied and
                // named by its type name.
                if (activeNetworkInfo.getType() == 1) {
                    networkInfo.setProxy(false);
                    networkInfo.setProxyName(activeNetworkInfo.getTypeName());
                } else {
                    // For other network types the system-wide default proxy, if one is set, is
                    // copied along with its port, and the name comes from the network's extra
                    // info.
                    String defaultHost = Proxy.getDefaultHost();
                    if (defaultHost != null) {
                        networkInfo.setProxy(true);
                        networkInfo.setProxyHost(defaultHost);
                        networkInfo.setProxyPort(Proxy.getDefaultPort());
                    } else {
                        networkInfo.setProxy(false);
                    }
                    networkInfo.setProxyName(activeNetworkInfo.getExtraInfo());
                }
            } else {
                networkInfo.setConnectToNetwork(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkInfo;
    }

    /**
     * getNetworkInfo sets the type only for an available, connected network; this compares it with
     * 1, the Wi-Fi type.
     */
    public static boolean isWifiConnected() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1515, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        com.tallatix.android.model.NetworkInfo networkInfo = getNetworkInfo();
        return networkInfo != null && networkInfo.getType() == 1;
    }

    /**
     * Resolves the URL's host through DNS, blocking until the lookup ends, and returns the textual
     * address; an unknown host gives "".
     */
    public static String getHostIp(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 1516, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String str = "";
        try {
            return InetAddress.getByName(Uri.parse(url).getHost()).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * Uses the default locale and time zone; parseDateTime reads this same pattern back.
     */
    public static String getCurrentDateTime() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1517, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * The SS field prints milliseconds with at least two digits, so 7 ms shows as "07" and 123 ms
     * as "123".
     */
    public static String getCurrentDateTimeMillis() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1518, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS").format(new Date());
    }

    /**
     * Returns 0 for empty input or for text that does not begin with a date-time in this pattern;
     * otherwise the epoch milliseconds in the default time zone. The check runs first so that
     * parse(str, ParsePosition), which returns null instead of throwing, is only reached for text
     * the same pattern has already accepted.
     */
    public static long parseDateTime(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 1519, new Class[]{String.class}, Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        return (TextUtils.isEmpty(str) || !matchesDateFormat("yyyy-MM-dd HH:mm:ss", str)) ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str, new ParsePosition(0)).getTime();
    }

    /**
     * DateFormat.parse(String) reads from the start and ignores trailing text, and
     * SimpleDateFormat is lenient by default, so a value such as month 13 still matches and rolls
     * over.
     */
    private static boolean matchesDateFormat(String format, String dateStr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{format, dateStr}, null, changeQuickRedirect, true, 1520, new Class[]{String.class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        DateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            simpleDateFormat.parse(dateStr);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Formats a millisecond timestamp in the pattern parseDateTime reads, in the default time
     * zone.
     */
    public static String formatDateTime(long time) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(time)}, null, changeQuickRedirect, true, 1521, new Class[]{Long.TYPE}, String.class);
        return proxy.isSupported ? (String) proxy.result : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /**
     * Same as formatDateTime but with the SS millisecond field appended.
     */
    public static String formatDateTimeMillis(long time) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(time)}, null, changeQuickRedirect, true, 1522, new Class[]{Long.TYPE}, String.class);
        return proxy.isSupported ? (String) proxy.result : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS").format(new Date(time));
    }

    /**
     * Eight digits, year then month then day, with no separators; getCurrentDate is an alias.
     */
    public static String getCurrentDateCompact() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1523, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    public static boolean isInSameWeek(long time) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(time)}, null, changeQuickRedirect, true, 1524, new Class[]{Long.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Timestamps more than seven days (604800000 ms) from now, in either direction, are
        // rejected first, so a matching week number cannot come from a week a year away.
        if (Math.abs(time - getNow()) > 604800000) {
            return false;
        }
        Calendar currentCalendar = Calendar.getInstance();
        // Weeks start on Monday.
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        currentCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
        int currentWeek = currentCalendar.get(Calendar.WEEK_OF_YEAR);
        Logger.debug("verifyIsInOneWeekWithCurrTime", "currWeek : " + currentWeek);
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        targetCalendar.setTimeInMillis(time);
        targetCalendar.set(targetCalendar.get(Calendar.YEAR), targetCalendar.get(Calendar.MONTH), targetCalendar.get(Calendar.DAY_OF_MONTH));
        int targetWeek = targetCalendar.get(Calendar.WEEK_OF_YEAR);
        Logger.debug("verifyIsInOneWeekWithCurrTime", "goalWeek : " + targetWeek);
        // Because weeks start on Monday, a target on a Sunday checked on the following Wednesday
        // gives different week numbers and so false, even though the two are only three days
        // apart.
        return currentWeek == targetWeek;
    }

    /**
     * True only when testMillis is more than thresholdMillis past timeMillis. With 1000, 5000 and
     * a threshold of 4000 the difference is exactly 4000, so false; 5001 gives true. An earlier
     * testMillis gives false for any non-negative threshold.
     */
    public static boolean isTimeoutExceeded(long timeMillis, long testMillis, long thresholdMillis) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(timeMillis), new Long(testMillis), new Long(thresholdMillis)}, null, changeQuickRedirect, true, 1530, new Class[]{Long.TYPE, Long.TYPE, Long.TYPE}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : ((testMillis - timeMillis) - thresholdMillis) > 0;
    }

    /**
     * Clock source for getTodayDate and isInSameWeek.
     */
    public static long getNow() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1525, new Class[0], Long.TYPE);
        return proxy.isSupported ? ((Long) proxy.result).longValue() : System.currentTimeMillis();
    }

    public static String getTodayDate() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1526, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : formatDate(getNow());
    }

    /**
     * Day only, in the default time zone.
     */
    public static String formatDate(long time) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(time)}, null, changeQuickRedirect, true, 1527, new Class[]{Long.TYPE}, String.class);
        return proxy.isSupported ? (String) proxy.result : new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * Works in whole seconds of (now - time). A future time gives the zero-seconds label. Under a
     * minute the seconds are shown, for example 45. Under an hour the minutes are shown rounded
     * down, so 90 s gives 1. From one hour on, the calendar day of time is compared with now's day
     * and the day before, giving a today or yesterday label plus hours and minutes, and otherwise
     * the full date and time.
     */
    public static String formatRelativeTime(long time, long now) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(time), new Long(now)}, null, changeQuickRedirect, true, 1528, new Class[]{Long.TYPE, Long.TYPE}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String dayLabel;
        long elapsed = (now - time) / 1000;
        if (elapsed < 0) {
            return "0秒前";
        }
        if (elapsed < 60) {
            return elapsed + "秒前";
        }
        if (elapsed < 3600) {
            elapsed /= 60;
            return elapsed + "分钟前";
        }
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat.format(new Date(now));
        // Yesterday is taken as exactly 24 hours before now and then formatted, so the match is by
        // calendar-day string, not by elapsed hours.
        String yesterday = simpleDateFormat.format(new Date(now - 86400000));
        String day = simpleDateFormat.format(date);
        if (day.equals(today)) {
            dayLabel = "今天  ";
            return new StringBuilder().append(dayLabel).append(new SimpleDateFormat("HH:mm").format(date)).toString();
        } else if (day.equals(yesterday)) {
            dayLabel = "昨天  ";
            return new StringBuilder().append(dayLabel).append(new SimpleDateFormat("HH:mm").format(date)).toString();
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        }
    }

    /**
     * Parses both strings as decimal longs and applies isTimeoutExceeded; a null or non-numeric
     * string is caught and counts as not expired.
     */
    public static boolean isExpiredString(String oldTimeMillis, String newTimeMillis, long thresholdMillis) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{oldTimeMillis, newTimeMillis, new Long(thresholdMillis)}, null, changeQuickRedirect, true, 1529, new Class[]{String.class, String.class, Long.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            return isTimeoutExceeded(Long.valueOf(oldTimeMillis).longValue(), Long.valueOf(newTimeMillis).longValue(), thresholdMillis);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Trims the text before copying and reports through showToast; a null content throws inside
     * the try and so shows the failure toast. It uses the application context, so no activity is
     * needed.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(String content) {
        if (!PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 1531, new Class[]{String.class}, Void.TYPE).isSupported) {
            Context context = ApplicationData.instance;
            try {
                ((ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("", content.trim()));
                showToast(context.getString(R.string.menu_select_text_copy_tip), false);
            } catch (Exception e) {
                showToast(context.getString(R.string.menu_select_text_copy_tip_err), false);
            }
        }
    }

    /**
     * Opens the APK at apkPath with the package installer through a content URI from
     * FileProviderUtils; if the file does not exist, only the update-failure toast is shown.
     */
    public static void installApk(Activity context, String apkPath) {
        if (!PatchProxy.proxy(new Object[]{context, apkPath}, null, changeQuickRedirect, true, 1532, new Class[]{Activity.class, String.class}, Void.TYPE).isSupported) {
            File file = new File(apkPath);
            if (file.exists()) {
                Intent intent = new Intent();
                // From API 24, 3 adds the read and write URI grants that the installer needs to
                // open the FileProvider URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(3);
                }
                intent.setDataAndType(FileProviderUtils.getUriForFile(context, file), "application/vnd.android.package-archive");
                context.startActivity(intent);
                return;
            }
            showToast(context.getString(R.string.menu_update_fail), false);
        }
    }

    public static String toAbsoluteUrl(String addr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{addr}, null, changeQuickRedirect, true, 1533, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (addr == null || "".equals(addr) || addr.toLowerCase().contains("http://") || addr.toLowerCase().contains("https://")) {
            return addr;
        }
        return getBaseUrl() + addr;
    }

    /**
     * Same test as toAbsoluteUrl, but relative paths are joined to getMediaAddress, the CDN or
     * media host, instead of the API base.
     */
    public static String toAbsoluteUrlWithHost(String addr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{addr}, null, changeQuickRedirect, true, 1534, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (TextUtils.isEmpty(addr) || addr.toLowerCase().contains("http://") || addr.toLowerCase().contains("https://")) {
            return addr;
        }
        return getMediaAddress() + addr;
    }

    /**
     * The use_app_data_dir preference forces the internal data directory; otherwise the external
     * directory is chosen only while external storage is mounted and writable. Any exception falls
     * back to the internal directory.
     */
    public static String getAppDataDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1535, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        boolean useAppDataDir = SharedPrefsHelper.instance.getBoolean("use_app_data_dir");
        try {
            return useAppDataDir ? StoragePaths.dataDir : isExternalStorageWritable() ? StoragePaths.externalDir : StoragePaths.dataDir;
        } catch (Exception e) {
            e.printStackTrace();
            return StoragePaths.dataDir;
        }
    }

    /**
     * Checks both the mounted state and write access to the external root, so a read-only mount
     * gives false.
     */
    public static boolean isExternalStorageWritable() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1536, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            if ("mounted".equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds 0.5 before truncating, so positive results round to nearest: 10.2 dp at density 3 gives
     * 30.6 + 0.5, truncated to 31. If the display metrics cannot be read, the dp value is returned
     * unscaled.
     */
    public static int dpToPx(float dp) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(dp)}, null, changeQuickRedirect, true, 1537, new Class[]{Float.TYPE}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        try {
            return (int) ((ApplicationData.instance.getResources().getDisplayMetrics().density * dp) + 0.5d);
        } catch (Exception e) {
            e.printStackTrace();
            return (int) dp;
        }
    }

    /**
     * Decodes the file in two passes, first bounds only to learn the size, then pixels at a
     * reduced sample size. A null path, a missing file and any I/O or decode failure give null;
     * each stream is closed in its finally block.
     */
    public static Bitmap decodeSampledBitmap(String filePath) {
        int sampleSize = 1;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, null, changeQuickRedirect, true, 1538, new Class[]{String.class}, Bitmap.class);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        if (filePath == null) {
            return null;
        }
        try {
            if (new File(filePath).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                FileInputStream boundsStream = new FileInputStream(filePath);
                try {
                    BitmapFactory.decodeStream(boundsStream, null, options);
                } finally {
                    boundsStream.close();
                }
                int width = options.outWidth;
                int height = options.outHeight;
                // Halve until either side would drop below 70 px; the step count becomes the sample size.
                while ((width / 2) >= 70 && (height / 2) >= 70) {
                    width /= 2;
                    height /= 2;
                    sampleSize++;
                }
                // For a 1000 x 800 image the loop goes 500 x 400, 250 x 200 and 125 x 100, then
                // stops because 62 < 70, leaving sampleSize 4, so about 250 x 200 is decoded. The
                // fresh Options drops inJustDecodeBounds so this pass returns pixels.
                options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                FileInputStream bitmapStream = new FileInputStream(filePath);
                try {
                    return BitmapFactory.decodeStream(bitmapStream, null, options);
                } finally {
                    bitmapStream.close();
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the dialer with the number filled in without placing the call; failures, such as
     * having no dialer app, are printed and ignored.
     */
    public static void dialPhone(Activity context, String phoneNumber) {
        if (!PatchProxy.proxy(new Object[]{context, phoneNumber}, null, changeQuickRedirect, true, 1539, new Class[]{Activity.class, String.class}, Void.TYPE).isSupported) {
            try {
                context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tries the stock browser component explicitly first. If startActivity throws, for example
     * because that component is missing, the URL is reopened with a plain VIEW intent that any
     * installed handler may take; errors of the second try are only printed.
     */
    public static void openBrowser(Activity context, String url) {
        if (!PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 1540, new Class[]{Activity.class, String.class}, Void.TYPE).isSupported) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * SENDTO with a mailto: URI limits the chooser to email apps; any failure, such as having no
     * email app, is silently ignored.
     */
    public static void sendEmail(Activity context, String emailTo) {
        if (!PatchProxy.proxy(new Object[]{context, emailTo}, null, changeQuickRedirect, true, 1541, new Class[]{Activity.class, String.class}, Void.TYPE).isSupported) {
            String mailtoUri = "mailto:" + emailTo;
            try {
                Intent intent = new Intent("android.intent.action.SENDTO");
                intent.setData(Uri.parse(mailtoUri));
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK opens the settings screen in a task of its own; a missing settings
     * activity is printed and ignored.
     */
    public static void openWirelessSettings(Activity context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1542, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            try {
                Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the real metrics by reflection, so the height includes the system bars; if the call
     * fails, the result is 0.
     */
    public static int getScreenHeight(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1543, new Class[]{Activity.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        int height = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            Class.forName("android.view.Display").getMethod("getRealMetrics", new Class[]{DisplayMetrics.class}).invoke(defaultDisplay, new Object[]{displayMetrics});
            height = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * Applies the window flags and system UI visibility to the activity's window through
     * setWindowFullScreen.
     */
    public static void setFullScreen(Activity context, boolean fullScreen) {
        if (!PatchProxy.proxy(new Object[]{context, new Byte(fullScreen ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1544, new Class[]{Activity.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            setWindowFullScreen(context.getWindow(), fullScreen);
            context.getMenuInflater();
        }
    }

    /**
     * Exceptions from the window calls are printed and swallowed.
     */
    public static void setWindowFullScreen(Window window, boolean fullScreen) {
        if (!PatchProxy.proxy(new Object[]{window, new Byte(fullScreen ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1545, new Class[]{Window.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            // The opposite flag is cleared first, so the window never holds both at once.
            int windowFlag = fullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
            try {
                window.clearFlags(windowFlag);
                windowFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
                if (fullScreen) {
                    windowFlag = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
                }
                window.addFlags(windowFlag);
                applySystemUiVisibility(window, fullScreen);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With visible true the system UI visibility flags are cleared; with false the bars are hidden
     * as applySystemUiVisibility decides.
     */
    public static void setSystemBarsVisibility(Activity activity, boolean visible) {
        if (!PatchProxy.proxy(new Object[]{activity, new Byte(visible ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1546, new Class[]{Activity.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            applySystemUiVisibility(activity.getWindow(), visible);
        }
    }

    /**
     * Does nothing on devices without a navigation bar. With showNavBar true the visibility is
     * reset to 0. Otherwise API 12 through 18 get 8, and API 19 and up get 5894 (0x1706), which is
     * IMMERSIVE_STICKY, LAYOUT_FULLSCREEN, LAYOUT_HIDE_NAVIGATION, LAYOUT_STABLE, FULLSCREEN and
     * HIDE_NAVIGATION together, hiding both bars until swiped in.
     */
    public static void applySystemUiVisibility(Window win, boolean showNavBar) {
        if (!PatchProxy.proxy(new Object[]{win, new Byte(showNavBar ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1547, new Class[]{Window.class, Boolean.TYPE}, Void.TYPE).isSupported && hasNavigationBar(win.getContext())) {
            int visibility = 0;
            View decorView = win.getDecorView();
            if (!showNavBar) {
                if (isHoneycombMr1Plus() && isBelowKitKat()) {
                    visibility = 8;
                } else if (isKitKatOrLater()) {
                    visibility = 5894;
                }
            }
            decorView.setSystemUiVisibility(visibility);
            // The navigation bar color is reapplied after every visibility change.
            applyNavigationBarColor(win);
        }
    }

    public static void applyNavigationBarColor(Window win) {
        // Runs only on API 21+ and only when the "show_book_guide" flag is false.
        // setNavigationBarColor requires FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        if (!PatchProxy.proxy(new Object[]{win}, null, changeQuickRedirect, true, 1548, new Class[]{Window.class}, Void.TYPE).isSupported && isLollipopOrLater() && !PreferenceHelper.getAppFlagBoolean("show_book_guide", true)) {
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (PreferenceHelper.isNightMode()) {
                win.setNavigationBarColor(ApplicationData.instance.getResources().getColor(R.color.comm_black));
                return;
            }
            // When the stored default is -1, the flag added above is cleared again
            // (Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, 0x80000000), leaving the
            // color to the system; any other value is set as the navigation bar color.
            int defaultNavBarColor = PreferenceHelper.getDefaultNavBarColor();
            if (defaultNavBarColor == -1) {
                win.clearFlags(Integer.MIN_VALUE);
            } else {
                win.setNavigationBarColor(defaultNavBarColor);
            }
        }
    }

    /**
     * True from API 28 on.
     */
    public static boolean isApiAbove27() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1;
    }

    public static boolean isApiAtLeast16() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Strictly greater than HONEYCOMB, so true from API 12 on.
     */
    public static boolean isHoneycombMr1Plus() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isBelowKitKat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Returns 0 when hasNavigationBar is false or the framework dimen navigation_bar_height is
     * missing; otherwise that dimen in pixels, which is the configured height even while the bar
     * is hidden.
     */
    public static int getNavigationBarHeight(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1549, new Class[]{Context.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        int height = 0;
        if (hasNavigationBar(context)) {
            Resources resources = context.getResources();
            int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (identifier > 0) {
                height = resources.getDimensionPixelSize(identifier);
            }
        }
        return height;
    }

    /**
     * Uses the framework bool config_showNavigationBar when it exists and lets the
     * qemu.hw.mainkeys property override it; without that resource, a device with no permanent
     * menu key is taken to have a navigation bar.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavigationBar(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1550, new Class[]{Context.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (identifier != 0) {
            boolean showNavigationBar = resources.getBoolean(identifier);
            // The "qemu.hw.mainkeys" property overrides the resource: "1" means no navigation bar, "0" means one.
            String systemMainKeys = getSystemMainKeys();
            if ("1".equals(systemMainKeys)) {
                return false;
            }
            return "0".equals(systemMainKeys) ? true : showNavigationBar;
        } else {
            // true ^ x is the same as !x.
            return true ^ ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Reads the system property through reflection on the hidden SystemProperties.get. Below API
     * 19, or on any reflection failure, it returns null, and hasNavigationBar then keeps the
     * resource value.
     */
    private static String getSystemMainKeys() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1551, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null;
        }
        try {
            Method declaredMethod = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class});
            declaredMethod.setAccessible(true);
            return (String) declaredMethod.invoke(null, new Object[]{"qemu.hw.mainkeys"});
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * val is a percentage, so 50 becomes 0.5f. A negative val is written unchanged, and a negative
     * screenBrightness makes the window follow the system brightness setting. Values above 100 are
     * not clamped here.
     */
    public static void setBrightness(Activity context, int val) {
        if (!PatchProxy.proxy(new Object[]{context, new Integer(val)}, null, changeQuickRedirect, true, 1552, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE).isSupported) {
            try {
                WindowManager.LayoutParams attributes = context.getWindow().getAttributes();
                if (val < 0) {
                    attributes.screenBrightness = (float) val;
                } else {
                    attributes.screenBrightness = (float) (((double) val) * 0.01d);
                }
                context.getWindow().setAttributes(attributes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales val as setBrightness does, but applies the attributes to the parent activity's
     * window; with no parent or no parent window, nothing is applied.
     */
    public static void setBrightnessOfParent(Activity activity, int val) {
        if (!PatchProxy.proxy(new Object[]{activity, new Integer(val)}, null, changeQuickRedirect, true, 1553, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE).isSupported) {
            try {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.screenBrightness = (float) (((double) val) * 0.01d);
                if (activity != null) {
                    Activity parent = activity.getParent();
                    if (parent != null) {
                        Window window = parent.getWindow();
                        if (window != null) {
                            window.setAttributes(attributes);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static long getAvailableStorage(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 1554, new Class[]{String.class}, Long.TYPE);
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        // The bytes this app may still write on the volume that holds path.
        return new File(path).getUsableSpace();
    }

    /**
     * Builds a fresh toast from toast_layout on every call, at the default position; it does
     * nothing for null content or before the application instance exists.
     */
    public static void showToast(String content, boolean longTime) {
        boolean proxy = PatchProxy.proxy(new Object[]{content, new Byte(longTime ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1555, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported;
        if (!proxy) {
            Context context = ApplicationData.instance;
            if (content != null && context != null) {
                boolean isDayMode = !PreferenceHelper.isNightMode();
                View inflate = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
                TextView textView = (TextView) inflate.findViewById(R.id.toast_layout_tv);
                // Opaque white is used in day mode, opaque grey (0xFF888888) at night.
                textView.setTextColor(isDayMode ? Color.WHITE : Color.GRAY);
                textView.setText(content);
                ThemedToast toast = ThemedToast.makeToast(context);
                toast.setView(inflate);
                toast.setDuration(longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toastField = toast;
                toastField.show();
            }
        }
    }

    /**
     * The first call creates the ThemedToast and centers it; later calls only swap in the newly
     * inflated view and the duration before show().
     */
    public static void showCenterToast(String content, boolean longTime) {
        boolean proxy = PatchProxy.proxy(new Object[]{content, new Byte(longTime ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1556, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported;
        if (!proxy) {
            Context context = ApplicationData.instance;
            boolean isDayMode = !PreferenceHelper.isNightMode();
            if (content != null && context != null) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
                TextView textView = (TextView) inflate.findViewById(R.id.toast_layout_tv);
                textView.setTextColor(isDayMode ? Color.WHITE : Color.GRAY);
                textView.setText(content);
                if (centerToastField == null) {
                    ThemedToast toast = ThemedToast.makeToast(context);
                    toast.setView(inflate);
                    toast.setDuration(longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    centerToastField = toast;
                    centerToastField.setGravity(Gravity.CENTER, 0, 0);
                } else {
                    centerToastField.setView(inflate);
                    centerToastField.setDuration(longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                }
                centerToastField.show();
            }
        }
    }

    /**
     * Looks up the text and shows it as a long top toast; an unknown id throws.
     */
    public static void showLongToastRes(int rs) {
        if (!PatchProxy.proxy(new Object[]{new Integer(rs)}, null, changeQuickRedirect, true, 1557, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            showTopToast(ApplicationData.instance.getResources().getString(rs), true);
        }
    }

    /**
     * Long toast at the top of the screen.
     */
    public static void showLongToast(String content) {
        if (!PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 1558, new Class[]{String.class}, Void.TYPE).isSupported) {
            showTopToast(content, true);
        }
    }

    /**
     * Short toast at the top of the screen.
     */
    public static void showShortToast(String content) {
        if (!PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 1559, new Class[]{String.class}, Void.TYPE).isSupported) {
            showTopToast(content, false);
        }
    }

    /**
     * Looks up the text and shows it as a short top toast.
     */
    public static void showShortToastRes(int rs) {
        if (!PatchProxy.proxy(new Object[]{new Integer(rs)}, null, changeQuickRedirect, true, 1560, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            showTopToast(ApplicationData.instance.getResources().getString(rs), false);
        }
    }

    public static void showTopToast(String content, boolean longDuration) {
        boolean proxy = PatchProxy.proxy(new Object[]{content, new Byte(longDuration ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1561, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported;
        if (!proxy) {
            Context context = ApplicationData.instance;
            boolean isDayMode = !PreferenceHelper.isNightMode();
            if (content != null && context != null) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.toast_top_layout, null);
                TextView textView = (TextView) inflate.findViewById(R.id.toast_layout_tv);
                textView.setTextColor(isDayMode ? Color.WHITE : Color.GRAY);
                textView.setText(content);
                // With the status bar turned off in settings, SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN lets
                // the toast view lay out under the status bar area.
                if (!PreferenceHelper.isStatebarEnabled()) {
                    inflate.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                // Unlike the other toasts this is a plain Toast, and it is reused so
                // cancelTopToast can dismiss whichever message it last showed.
                if (topToastField == null) {
                    Toast toast = new Toast(context);
                    toast.setView(inflate);
                    toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    topToastField = toast;
                    // Gravity 55 is TOP | FILL_HORIZONTAL (48 | 7), so the toast spans the screen
                    // width at the top; the gravity is only set when the toast is created.
                    topToastField.setGravity(55, 0, 0);
                } else {
                    topToastField.setView(inflate);
                    topToastField.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                }
                topToastField.show();
            }
        }
    }

    /**
     * Only the top toast can be cancelled; toasts from showToast and showCenterToast are not
     * affected.
     */
    public static void cancelTopToast() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1562, new Class[0], Void.TYPE).isSupported && topToastField != null) {
            topToastField.cancel();
        }
    }

    /**
     * Resource version of showToast, resolved through getStringById.
     */
    public static void showToastRes(int rs, boolean longTime) {
        if (!PatchProxy.proxy(new Object[]{new Integer(rs), new Byte(longTime ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1563, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            showToast(getStringById(rs), longTime);
        }
    }

    /**
     * Resource version of showCenterToast.
     */
    public static void showCenterToastRes(int rs, boolean longTime) {
        if (!PatchProxy.proxy(new Object[]{new Integer(rs), new Byte(longTime ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1564, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            showCenterToast(getStringById(rs), longTime);
        }
    }

    /**
     * Cancels any current dialog before creating the next one. The context must be an Activity:
     * any other kind fails the cast, the exception is printed and no dialog is stored. A null
     * context does nothing.
     */
    public static void showLoading(Context context, String message, boolean cancelable) {
        if (!PatchProxy.proxy(new Object[]{context, message, new Byte(cancelable ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1565, new Class[]{Context.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            if (context != null) {
                try {
                    hideLoading();
                    loadingDialog = new ProgressMessageDialog((Activity) context, message, cancelable, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows a loading dialog that the user cannot cancel.
     */
    public static void showLoadingDefault(Context context, String message) {
        if (!PatchProxy.proxy(new Object[]{context, message}, null, changeQuickRedirect, true, 1566, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            showLoading(context, message, false);
        }
    }

    /**
     * Errors from cancel() are printed; when cancel throws, loadingDialog keeps its old value.
     */
    public static void hideLoading() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1567, new Class[0], Void.TYPE).isSupported) {
            try {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks a number from 0 to 999999999 and pads it with leading zeros to ten digits, so 12345
     * becomes "0000012345".
     */
    public static String generateRandomNumber() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1568, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : new DecimalFormat("0000000000").format(new Random().nextInt(1000000000));
    }

    /**
     * True when called again less than milliSeconds after the last accepted call. A repeat does
     * not move lastClickTime, so the window runs from the first accepted click. With 500 ms, calls
     * at t, t+200 and t+600 give false, true and false. A clock that went backwards (difference ≤
     * 0) counts as a new click. The state is static, so all callers share it.
     */
    public static boolean isRapidRepeat(int milliSeconds) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(milliSeconds)}, null, changeQuickRedirect, true, 1569, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        long currentTimeMillis = System.currentTimeMillis();
        long sinceLastClick = currentTimeMillis - lastClickTime;
        if (0 >= sinceLastClick || sinceLastClick >= ((long) milliSeconds)) {
            lastClickTime = currentTimeMillis;
            return false;
        }
        return true;
    }

    /**
     * With the app's own night brightness switch on (default DEFAULT_OPEN_APP_NIGHT), the stored
     * appLightKey percentage is used, 5 by default. Otherwise the system brightness of 0 to 255
     * becomes a percentage in integer math, so 128 * 100 / 255 = 50.
     */
    public static void adjustBrightnessByNightMode(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1570, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            if (PreferenceHelper.getAppFlagBoolean("isOpenAppNightKey", PreferenceHelper.DEFAULT_OPEN_APP_NIGHT.booleanValue())) {
                setBrightnessOfParent(activity, PreferenceHelper.getAppFlagIntValue("appLightKey", 5));
            } else {
                setBrightnessOfParent(activity, getSystemBrightness(activity) * 100 / 255);
            }
        }
    }

    /**
     * Reads Settings.System screen_brightness, normally 0 to 255; a missing setting or any other
     * failure gives 0.
     */
    public static int getSystemBrightness(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1571, new Class[]{Activity.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        int i = 0;
        ContentResolver contentResolver = activity.getContentResolver();
        try {
            return Settings.System.getInt(contentResolver, "screen_brightness");
        } catch (Exception e) {
            e.printStackTrace();
            return i;
        }
    }

    /**
     * Copies width and height from the current layout params into new RelativeLayout.LayoutParams
     * carrying the given margins. RelativeLayout rules of the old params are not carried over, and
     * the view must already have layout params.
     */
    public static void setViewMargins(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        if (!PatchProxy.proxy(new Object[]{view, new Integer(leftMargin), new Integer(topMargin), new Integer(rightMargin), new Integer(bottomMargin)}, null, changeQuickRedirect, true, 1572, new Class[]{View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
            marginLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            view.setLayoutParams(new RelativeLayout.LayoutParams(marginLayoutParams));
        }
    }

    /**
     * Cuts the app data directory down to its first path component: in "/storage/x/y" the second
     * separator is at index 8, giving "/storage". A path whose only separator is the leading one
     * makes indexOf return -1, so substring throws and the catch returns the path unchanged. An
     * empty path is returned as is.
     */
    public static String getStorageRoot() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1573, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String appDataDir = getAppDataDir();
        if (appDataDir != null) {
            try {
                if (appDataDir.length() != 0) {
                    int indexOf = appDataDir.indexOf(File.separator, 1);
                    if (appDataDir.lastIndexOf(File.separator) != -1) {
                        appDataDir = appDataDir.substring(0, indexOf);
                    }
                }
            } catch (StringIndexOutOfBoundsException e) {
                return appDataDir;
            }
        }
        return appDataDir;
    }

    /**
     * Reads the top of the window's visible frame, which is the status bar height once the window
     * is laid out with the bar shown. A 0 there, as before layout or in full screen, falls back to
     * reflection. A context that is not an Activity fails the cast and gives 0.
     */
    public static int getStatusBarHeight(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1574, new Class[]{Context.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        int height = 0;
        try {
            Rect rect = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            height = rect.top;
            if (height == 0) {
                // Fall back to the framework's internal status bar dimension.
                try {
                    Class cls = Class.forName("com.android.internal.R$dimen");
                    Object newInstance = cls.newInstance();
                    int dimenId = Integer.parseInt(cls.getField("status_bar_height").get(newInstance).toString());
                    height = context.getResources().getDimensionPixelSize(dimenId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return height;
    }

    /**
     * Sizes a list so every row shows at once: each row view is measured with unspecified size,
     * the heights are summed, and one divider is added per gap. Three 40 px rows with a 1 px
     * divider give 120 + 2 = 122. Rows whose view or measure throws add nothing. The list must
     * already have layout params.
     */
    public static void setListViewHeightByChildren(ListView listView) {
        if (!PatchProxy.proxy(new Object[]{listView}, null, changeQuickRedirect, true, 1575, new Class[]{ListView.class}, Void.TYPE).isSupported) {
            ListAdapter adapter = listView.getAdapter();
            if (adapter != null) {
                int totalHeight = 0;
                for (int position = 0; position < adapter.getCount(); position++) {
                    try {
                        View view = adapter.getView(position, null, listView);
                        view.measure(0, 0);
                        totalHeight += view.getMeasuredHeight();
                    } catch (Exception e) {
                    }
                }
                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                layoutParams.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
                listView.setLayoutParams(layoutParams);
            }
        }
    }

    public static boolean isListEmpty(List<?> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, null, changeQuickRedirect, true, 1576, new Class[]{List.class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : list == null || list.isEmpty();
    }

    /**
     * Case-insensitive prefix check. A null url throws here, while isHttpsUrl and isSupportedUrl
     * catch that case and return false.
     */
    public static boolean isHttpUrl(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 1577, new Class[]{String.class}, Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://");
    }

    public static boolean isHttpsUrl(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 1578, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            return url.toLowerCase().startsWith("https://");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Accepts the http, https and file schemes by prefix, ignoring case; isFullUrl is an alias.
     */
    public static boolean isSupportedUrl(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 1579, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            return url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("file://");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Boolean.valueOf(String) does not throw, so the catch only takes failures of the resource
     * read, such as a missing isVmDate string.
     */
    public static Boolean isVirtualDevice() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1580, new Class[0], Boolean.class);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        try {
            return Boolean.valueOf(getStringById(R.string.isVmDate));
        } catch (Exception e) {
            return Boolean.valueOf(false);
        }
    }

    /**
     * Returns the trimmed contents of the date file only when isVirtualDevice is on and the file
     * exists and is not blank; every other case, read errors included, gives "".
     */
    public static String readVirtualDeviceFile() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1581, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (isVirtualDevice().booleanValue()) {
            if (FileUtils.fileExists(StoragePaths.getDateFile())) {
                try {
                    String trim = new String(FileUtils.readAllBytes(new FileInputStream(StoragePaths.getDateFile()))).trim();
                    if (!TextUtils.isEmpty(trim.trim())) {
                        return trim;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Trims and lowercases with the default locale only for the scheme test; the URL that is
     * returned or prefixed keeps its original spacing and case.
     */
    public static String toAbsoluteUrlIfNotEmpty(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 1582, new Class[]{String.class}, String.class);
        return proxy.isSupported ? (String) proxy.result : (TextUtils.isEmpty(url) || url.trim().toLowerCase(Locale.getDefault()).contains("http://") || url.trim().toLowerCase(Locale.getDefault()).contains("https://")) ? url : getBaseUrl() + url;
    }

    /**
     * Uses the hidden StatusBarManager through reflection, calling collapsePanels from API 17 and
     * collapse before that; missing methods or a refused call are printed and ignored.
     */
    public static final void collapseStatusBar(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1583, new Class[]{Context.class}, Void.TYPE).isSupported) {
            Object systemService = context.getSystemService("statusbar");
            try {
                Method method;
                Class cls = Class.forName("android.app.StatusBarManager");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    method = cls.getMethod("collapsePanels", new Class[0]);
                } else {
                    method = cls.getMethod("collapse", new Class[0]);
                }
                method.invoke(systemService, new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Trims the input, then decodes %xx escapes and '+' as a space with the one-argument
     * URLDecoder.decode, which uses the platform default charset. Null and empty input are
     * returned as given, and a malformed escape throws IllegalArgumentException to the caller.
     */
    public static String urlDecode(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 1584, new Class[]{String.class}, String.class);
        return proxy.isSupported ? (String) proxy.result : !TextUtils.isEmpty(str) ? URLDecoder.decode(str.trim()) : str;
    }

    /**
     * Skips a null activity or an empty id. When containsBook returns -1 the book is treated as
     * absent and the add request is sent; otherwise only the duplicate toast appears.
     */
    public static void addBookToShelf(Activity context, final String bookId, final CallBackInterface callback) {
        if (!PatchProxy.proxy(new Object[]{context, bookId, callback}, null, changeQuickRedirect, true, 1585, new Class[]{Activity.class, String.class, CallBackInterface.class}, Void.TYPE).isSupported && context != null && !TextUtils.isEmpty(bookId)) {
            if (BookShelfManager.getInstance().containsBook(bookId) == -1) {
                new AccountRequest().addBookById(context, bookId, true, new CallBackInterface() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public Object callBack(Object obj) {
                        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 1596, new Class[]{Object.class}, Object.class);
                        if (proxy.isSupported) {
                            return proxy.result;
                        }
                        // Only a BookInfo result counts as success: the caller's callback, if any,
                        // receives "book_add_success", and then the book's row is removed from the
                        // pre-delete table. Any other result does nothing.
                        if (obj instanceof BookInfo) {
                            BookInfo bookInfo = (BookInfo) obj;
                            if (bookInfo != null) {
                                if (callback != null) {
                                    callback.callBack("book_add_success");
                                }
                                new PreDeleteBookDao().deleteByBookId(bookId);
                            }
                        }
                        return null;
                    }
                });
                return;
            }
            showToast(context.getString(R.string.book_add_bookshelf_repeat), false);
        }
    }

    /**
     * Does nothing for a null activity or book, or for a book with an empty id.
     */
    public static void addBookInfoToShelf(Activity context, BookInfo bookInfo) {
        if (!PatchProxy.proxy(new Object[]{context, bookInfo}, null, changeQuickRedirect, true, 1586, new Class[]{Activity.class, BookInfo.class}, Void.TYPE).isSupported && context != null && bookInfo != null) {
            if (!TextUtils.isEmpty(bookInfo.getBookId())) {
                new AccountRequest().addBookInfo(context, bookInfo, true, true, null);
            }
        }
    }

    /**
     * Requests the free-period endpoint on the shared schedulers and reports through an observer
     * bound to the activity.
     */
    public static void fetchRemoteVersion(final BaseActivity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1587, new Class[]{BaseActivity.class}, Void.TYPE).isSupported) {
            ApiClient.getInstance().createService(FreePeriodApi.class).getFreePeriod().compose(NetworkTransformers.applySchedulers()).subscribe(new ResponseObserver<Object>(activity) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(Object obj, String bookId) {
                    // Calls the base handler first, then parses the string argument as an int for
                    // showNewUserPrelogin; a non-numeric value is swallowed and no dialog appears.
                    if (!PatchProxy.proxy(new Object[]{obj, bookId}, this, changeQuickRedirect, false, 1597, new Class[]{Object.class, String.class}, Void.TYPE).isSupported) {
                        super.onSuccess(obj, bookId);
                        try {
                            ActivityDialogs.showNewUserPrelogin(activity, Integer.parseInt(bookId));
                        } catch (Exception e) {
                        }
                    }
                }

                // The one-argument success callback does nothing.
                @Override
                public void onSuccess(Object data) {
                }
            });
        }
    }

    /**
     * Null prints "0" and counts under 10000 print as they are. Larger counts use 万 (ten thousand)
     * with one decimal, rounded up by thousands: 12345 splits into 1 and 2345, ceil(2.345) = 3,
     * giving "1.3万"; 10000 gives "1.0万".
     */
    public static String formatCount(Integer countInt) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{countInt}, null, changeQuickRedirect, true, 1588, new Class[]{Integer.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (countInt == null) {
            return "0";
        }
        if (countInt.intValue() < 10000) {
            return String.valueOf(countInt);
        }
        Integer remainder = Integer.valueOf(countInt.intValue() % 10000);
        Integer tenThousands = Integer.valueOf(countInt.intValue() / 10000);
        // Remainders up to 9000 keep the ceiling at one digit (9000 gives 9). Above that, ceil
        // would reach 10 and print "1.10万", so the count is rounded to the nearest whole
        // ten-thousand instead: 19500 gives round(1.9) = 2, formatted as "2.0万".
        if (remainder.intValue() <= 9000) {
            return tenThousands + "." + new DecimalFormat("#").format(Math.ceil(((double) remainder.intValue()) / 1000.0d)) + "万";
        }
        return new DecimalFormat("#.0").format(Math.round(Double.valueOf(tenThousands + ".9").doubleValue())) + "万";
    }

    /**
     * True only on the thread that owns the main Looper.
     */
    public static boolean isMainThread() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1589, new Class[0], Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Exact name match against the running app processes; entries with empty names are skipped.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, processName}, null, changeQuickRedirect, true, 1590, new Class[]{Context.class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : getRunningProcesses(context)) {
            if (!TextUtils.isEmpty(runningAppProcessInfo.processName) && runningAppProcessInfo.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Falls back to the package name when the pid is not listed or the list is empty.
     */
    public static String getProcessName(Context context, int pid) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Integer(pid)}, null, changeQuickRedirect, true, 1591, new Class[]{Context.class, Integer.TYPE}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = getRunningProcesses(context);
        if (runningProcesses != null && runningProcesses.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningProcesses) {
                if (pid == runningAppProcessInfo.pid) {
                    return runningAppProcessInfo.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /**
     * The main process carries the package name, so a name equal to getPackageName means the main
     * process; any exception is treated as the main process too.
     */
    public static boolean isMainProcess(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1592, new Class[]{Context.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            return getProcessName(context, android.os.Process.myPid()).equals(context.getPackageName());
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Direct ActivityManager query, iterated by isProcessRunning and getProcessName.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1593, new Class[]{Context.class}, List.class);
        return proxy.isSupported ? (List) proxy.result : ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
    }

    public static boolean isAppUpdateDue(int diffDays) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(diffDays)}, null, changeQuickRedirect, true, 1594, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Compares the stored install or update time with now in DateUtils, and is true once that
        // result reaches diffDays.
        return DateUtils.compareDates(SharedPrefsHelper.instance.getLong2("app_create_or_update_time"), System.currentTimeMillis()) >= diffDays;
    }

    /**
     * Same comparison as isAppUpdateDue, against the stored latest check-in time; isSwitchOn(1)
     * uses it with a one-day threshold.
     */
    public static boolean isCheckInDue(int diffDays) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(diffDays)}, null, changeQuickRedirect, true, 1595, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return DateUtils.compareDates(SharedPrefsHelper.instance.getLong2("latest_check_in_time_b_u_"), System.currentTimeMillis()) >= diffDays;
    }

    // Other names of the members above, for the callers that use them.
    public static String currentTimeStamp() { return getCurrentDateTime(); }

    /**
     * Reads the clock directly, without the patch hook that getNow has.
     */
    public static long currentTimeMillis() { return System.currentTimeMillis(); }

    public static String getCurrentDate() { return getCurrentDateCompact(); }

    public static boolean isCurrentWeek(long time) { return isInSameWeek(time); }

    public static String normalizeUrl(String url) { return toAbsoluteUrlIfNotEmpty(url); }

    /**
     * Resolves against the API base from getBaseUrl, not the media address that
     * toAbsoluteUrlWithHost uses.
     */
    public static String formatImageUrl(String url) { return toAbsoluteUrlIfNotEmpty(url); }

    /** A fixed address moved onto the configured backend. */
    public static String buildUrl(String url) { return com.tallatix.android.network.ApiClient.toBackend(url); }

    public static boolean isFullUrl(String url) { return isSupportedUrl(url); }

    /**
     * Returns the whole base URL, scheme and path included, not just a host.
     */
    public static String getServerHost() { return getBaseUrl(); }

    /**
     * Alias of getStorageRoot: the first path component of the app data directory.
     */
    public static String getRootPath() { return getStorageRoot(); }

    public static String getRn() { return generateRandomNumber(); }

    /**
     * This alias and the three after it each build a fresh snapshot through getNetworkInfo.
     */
    public static com.tallatix.android.model.NetworkInfo getNetworkState() { return getNetworkInfo(); }

    public static com.tallatix.android.model.NetworkInfo getApp() { return getNetworkInfo(); }

    public static com.tallatix.android.model.NetworkInfo getInstance() { return getNetworkInfo(); }

    public static com.tallatix.android.model.NetworkInfo getAppInstance() { return getNetworkInfo(); }

    /**
     * True when any network is connected, not only the active one.
     */
    public static boolean isNetworkAvailable(Context context) { return isNetworkConnected(context); }

    public static void dismissLoading() { hideLoading(); }

    public static void showMessage(String content, boolean longTime) { showToast(content, longTime); }

    public static String getString(int id, Object... args) { return getFormattedString(id, args); }

    /**
     * Sets the window brightness of the activity's parent from the night settings, as
     * adjustBrightnessByNightMode does.
     */
    public static void refreshAppNightMode(Activity activity) { adjustBrightnessByNightMode(activity); }

    public static void onBookAddedToShelf(Activity context, BookInfo bookInfo) { addBookInfoToShelf(context, bookInfo); }

    /** Switch 1: the check-in button, shown when the last check-in is a day or more ago. */
    public static boolean isSwitchOn(int which) { return which == 1 && isCheckInDue(1); }

    public static boolean isNavigationBarColorSupported() { return isLollipopOrLater(); }

    /** WebView can be told to allow mixed content from Android 5 on. */
    public static boolean isMixedContentAllowed() { return isLollipopOrLater(); }

    /**
     * Reads the static flag on ApplicationData.
     */
    public static boolean isFullScreen() { return ApplicationData.isFullScreen; }

    /**
     * The activity argument is not used; the expiry message shows as a long toast through
     * showToast.
     */
    public static void showExpiredAccountTip(Activity activity) { showToast("登录已过期，请重新登录", true); }

    /**
     * Rounds to the nearest pixel as dpToPx does.
     */
    public static int dp2px(float dp) { return dpToPx(dp); }

    public static String bookbar_address() { return getBookBarAddress(); }
}
