/*
 * Gathers device, app and network facts as plain values, from Build, ApplicationData.instance,
 * system services and DeviceInfo, and hashes strings to hex. Several getters turn failures and
 * nulls into empty text or 0 instead of throwing, so callers can place the values straight into
 * requests.
 */
package com.tallatix.android.component.ad.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.DeviceInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * Device facts that the ad platform's strategy request and behaviour reports carry.
 */
public class TDDeviceInfoUtil {

    /**
     * Display metrics of the application's resources; width and height are in pixels.
     */
    private static DisplayMetrics metrics() {
        return ApplicationData.instance.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * Empty text when the package cannot be looked up or has no version name.
     */
    public static String getVersionName() {
        try {
            PackageInfo info = ApplicationData.instance.getPackageManager().getPackageInfo(ApplicationData.instance.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getIMEI() {
        return DeviceInfo.getImei();
    }

    public static String getAndroidID() {
        return DeviceInfo.getAndroidId();
    }

    /** 1 for a phone, 2 for a tablet (smallest width 600dp and over). */
    public static int getDeviceType() {
        // Uses the smallest screen width, so rotation does not change the answer. For example,
        // 600dp gives 2, and a phone of 411dp gives 1.
        return ApplicationData.instance.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 2 : 1;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * Empty text when DeviceInfo has no MAC address.
     */
    public static String getMac(Context context) {
        String mac = DeviceInfo.getMacAddress();
        return mac == null ? "" : mac;
    }

    /** 0 unknown, 1 wifi, 2 2G, 3 3G, 4 4G, 5 5G, 6 ethernet. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives 0. Wi-Fi and Ethernet are decided
        // by type before any mobile subtype is read.
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) return 6;
        // Mobile subtypes not listed here, such as UMTS or HSPA, fall to 3, and so does any other
        // connection type whose subtype is unknown. For example, LTE gives 4 and EDGE gives 2.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 3;
        }
    }

    /** The SIM operator code (e.g. 46000), empty without one. */
    public static String getMobileOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // No telephony service gives empty text, the same as a missing SIM operator.
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    public static String getLocalIpAddress(Context context) {
        try {
            // Returns the first non-loopback address of 4 bytes (IPv4), in interface order. IPv6
            // addresses are skipped, and no match or any error, including a null interface list,
            // gives empty text.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress addr : Collections.list(nif.getInetAddresses()))
                    if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) return addr.getHostAddress();
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getMD5Str(String s) {
        return digest("MD5", s);
    }

    public static String getSha1(String s) {
        return digest("SHA-1", s);
    }

    /**
     * Lowercase hex, two characters per byte; for example, a byte of -1 gives "ff". MD5 therefore
     * yields 32 characters and SHA-1 yields 40. Null input or a failing digest gives empty text.
     */
    private static String digest(String algorithm, String s) {
        if (s == null) return "";
        try {
            StringBuilder sb = new StringBuilder();
            // Text is encoded as UTF-8 before hashing, so the same string hashes alike on every
            // device.
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
