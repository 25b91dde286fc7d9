/*
 * Classifies the device by its maker, brand and ROM properties, and reports the active network
 * type and the SIM's operator. The maker checks all go through maker() and prop(), so each has()
 * method is a plain mix of those checks. getNetworkType() reads the active connection through
 * getActiveNetworkInfo() and maps it to one of the NETWORK_ constants, and getNetworkTypeName()
 * and networkTypeToName() turn that constant into text. Each of the four methods that call
 * PatchProxy.proxy first returns the proxy's result whenever it reports isSupported, and otherwise
 * runs its own body.
 */
package com.tallatix.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;

import java.lang.reflect.Method;

/** What kind of phone this is (maker, ROM), for the features that differ between them. */
public class DeviceUtils {
    /**
     * True when any given name equals Build.MANUFACTURER or Build.BRAND, ignoring case, so a phone
     * with brand "realme" passes isOppo() even when its manufacturer differs; with no names it
     * returns false.
     */
    private static boolean maker(String... names) {
        for (String n : names) {
            if (n.equalsIgnoreCase(Build.MANUFACTURER) || n.equalsIgnoreCase(Build.BRAND)) return true;
        }
        return false;
    }

    /**
     * Reads a system property by calling SystemProperties.get through reflection; any failure
     * while looking up or invoking it gives "", so callers treat a missing property the same as an
     * empty one.
     */
    static String prop(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isHuawei() { return maker("huawei"); }

    public static boolean isHonor() { return maker("honor"); }

    public static boolean isVivo() { return maker("vivo"); }

    public static boolean isOppo() { return maker("oppo", "realme", "oneplus"); }

    /**
     * MIUI is detected either by a non-empty MIUI version property or by a Xiaomi or Redmi maker,
     * so a Xiaomi phone whose property read fails still counts.
     */
    public static boolean isMiui() { return !TextUtils.isEmpty(prop("ro.miui.ui.version.name")) || maker("xiaomi", "redmi"); }

    /**
     * Includes isOppo(), so every phone matched by maker("oppo", "realme", "oneplus") also counts
     * as ColorOS, whatever its property says.
     */
    public static boolean isColorOs() { return !TextUtils.isEmpty(prop("ro.build.version.opporom")) || isOppo(); }

    /** The status bar can be shown or hidden by the app (Android 4.4 and later). */
    public static boolean isStatusBarSupported() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT; }

    /** ROMs on which hiding the status bar from the reader does not work. */
    public static boolean isStatusBarSwitchUnsupported() { return !isStatusBarSupported(); }

    /** Page drawing falls back to a software layer on old Android versions. */
    public static boolean isSoftwareLayerRequired() { return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP; }

    /** Touch points need no correction on phones that report them unscaled. */
    public static boolean needRawTouchPoint() { return isVivo(); }

    // The permission settings screens that each maker's ROM has.
    public static boolean hasAppManagerPermissionSettings() { return isHuawei() || isHonor(); }

    public static boolean hasApplicationsPermissionSettings() { return isMiui(); }

    public static boolean hasSecurityAppPermissionSettings() { return isOppo() || isColorOs(); }

    public static boolean hasSystemSecurityAppPermitSettings() { return isVivo(); }

    public static boolean hasMoreAppsPermissionSettings() { return maker("meizu"); }

    public static boolean hasMoreSettingsPermissionManager() { return maker("samsung"); }

    /**
     * getNetworkType() never returns NETWORK_UNKNOWN: it starts at NETWORK_NONE, and every branch
     * for an available network sets one of the other constants.
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_UNKNOWN = 0;

    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;

    public static final int NETWORK_OTHER = 6;

    /**
     * One static redirect handle, shared by all four proxied methods of this class and passed to
     * every PatchProxy.proxy call together with that method's own number.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * Returns NETWORK_NONE when there is no active network or it is not available. Ethernet and
     * any type other than Wi-Fi or mobile give NETWORK_OTHER. A mobile network is graded by its
     * subtype: for example NETWORK_TYPE_LTE gives NETWORK_4G (4), and NETWORK_TYPE_EDGE gives
     * NETWORK_2G (2).
     */
    public static int getNetworkType() {
        PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{}, null,changeQuickRedirect, true, 1110, new Class[]{}, int.class);
        if(proxyObject.isSupported){
            return (int) proxyObject.result;
        }
        int networkType = NETWORK_NONE;
        NetworkInfo netInfo = getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                networkType = NETWORK_OTHER;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = NETWORK_WIFI;
            } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (netInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    networkType = NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                // IWLAN, which carries mobile service over Wi-Fi, is graded as 4G here.
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    networkType = NETWORK_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    networkType = NETWORK_2G;
                    break;
                default:
                    // A subtype with no case above is judged by its name: "WCDMA", "TD-SCDMA" or
                    // "CDMA2000", in any case, gives NETWORK_3G, and any other name gives
                    // NETWORK_OTHER.
                    String subName = netInfo.getSubtypeName();
                    if (subName.equalsIgnoreCase("TD-SCDMA")
                            || subName.equalsIgnoreCase("WCDMA")
                            || subName.equalsIgnoreCase("CDMA2000")) {
                        networkType = NETWORK_3G;
                    } else {
                        networkType = NETWORK_OTHER;
                    }
                    break;
                }
            } else {
                networkType = NETWORK_OTHER;
            }
        }

        return networkType;
    }
    
    /**
     * Asks the application context for the ConnectivityManager; the result is null both when that
     * service is missing and when no network is active, and getNetworkType() treats both as
     * NETWORK_NONE.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{}, null,changeQuickRedirect, true, 1111, new Class[]{}, NetworkInfo.class);
        if(proxyObject.isSupported){
            return (NetworkInfo) proxyObject.result;
        }
        ConnectivityManager cm = (ConnectivityManager) ApplicationData.instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }
    
    
    /**
     * Lowercase names for getNetworkType()'s result, such as "wifi" and "4g", with "NoNetwork" for
     * no network; these differ from networkTypeToName(), which gives "WIFI", "4G" and "none" for
     * the same values.
     */
    public static String getNetworkTypeName() {
        PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{}, null,changeQuickRedirect, true, 1112, new Class[]{}, String.class);
        if(proxyObject.isSupported){
            return (String) proxyObject.result;
        }
        String netWorkName = "";
        int netWorkType = getNetworkType();

        switch (netWorkType) {
        case DeviceUtils.NETWORK_NONE:
            netWorkName = "NoNetwork";
            break;
        case DeviceUtils.NETWORK_WIFI:
            netWorkName = "wifi";
            break;
        case DeviceUtils.NETWORK_2G:
            netWorkName = "2g";
            break;
        case DeviceUtils.NETWORK_3G:
            netWorkName = "3g";
            break;
        case DeviceUtils.NETWORK_4G:
            netWorkName = "4g";
            break;
        case DeviceUtils.NETWORK_OTHER:
            netWorkName = "other";
            break;
        default:
            break;
        }

        return netWorkName;
    }
    
    /**
     * Picks the operator from the first five digits of the SIM's subscriber id. A null id, an
     * unmatched prefix, a missing TelephonyManager, or an exception such as the SecurityException
     * thrown when the phone-state permission is absent all end in the fallback string.
     */
    public static String getOperatorName(Context context){
        PatchProxyResult proxyObject = PatchProxy.proxy(new Object[]{context}, null,changeQuickRedirect, true, 1113, new Class[]{Context.class}, String.class);
        if(proxyObject.isSupported){
            return (String) proxyObject.result;
        }
    	try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String IMSI = telephonyManager.getSubscriberId();
                if(IMSI!=null){
                    if(IMSI.startsWith("46000")||IMSI.startsWith("46002")||IMSI.startsWith("46007")){
                        return "中国移动";
                    }else if(IMSI.startsWith("46001")||IMSI.startsWith("46006")){
                        return "中国联通";
                    }else if(IMSI.startsWith("46003")){
                        return "中国电信";
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    	return "未知";
    }
    
    /**
     * Uppercase labels for a NETWORK_ constant; NETWORK_UNKNOWN and any value with no case give
     * "".
     */
    public static String networkTypeToName(int netWorkType) {
        String netWorkName = "";
        switch (netWorkType) {
        case DeviceUtils.NETWORK_WIFI:
            netWorkName = "WIFI";
            break;
        case DeviceUtils.NETWORK_2G:
            netWorkName = "2G";
            break;
        case DeviceUtils.NETWORK_3G:
            netWorkName = "3G";
            break;
        case DeviceUtils.NETWORK_4G:
            netWorkName = "4G";
            break;
        case DeviceUtils.NETWORK_OTHER:
            netWorkName = "other";
            break;
        case DeviceUtils.NETWORK_NONE:
            netWorkName = "none";
            break;
        default:
            break;
        }

        return netWorkName;
    }

    /** Maker, model and Android version, e.g. "Google Pixel 8 Android 14". */
    public static String getDeviceInfo() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " Android " + android.os.Build.VERSION.RELEASE;
    }

    /**
     * Same labels as networkTypeToName(), for example NETWORK_3G gives "3G".
     */
    public static String getNetworkName(int netWorkType) {
        return networkTypeToName(netWorkType);
    }
}
