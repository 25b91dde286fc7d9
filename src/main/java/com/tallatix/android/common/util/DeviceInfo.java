/*
 * Gathers device identifiers and details: IMEI with an Android ID fallback, IMSI, line number, OS
 * version, manufacturer, model, an OAID kept in shared preferences, and a WLAN MAC address. Most
 * getters swallow failures and return getBlankValue() instead of throwing. getMacAddress tries
 * four sources in a fixed order, and each of them returns the "02:00:00:00:00:00" placeholder on
 * failure so that isValidMac can reject it before the next source is tried. getDeviceId and
 * getLogFileSuffix build on getImei, and most methods first offer the call to PatchProxy.
 */
package com.tallatix.android.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Device Info util
 * <p/>
 * 设备信息相关的工具类
 *
 */
public class DeviceInfo {
    /**
     * Passed to each PatchProxy.proxy call in this class, together with a number that differs per
     * method, so that a patch can replace single method bodies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * get IMEI
     *
     * @return IMEI
     */
    public static String getImei() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1415, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            // getTelephonyManager may return null. The NullPointerException that follows is caught
            // below and leads to the Android ID fallback.
            TelephonyManager tm = getTelephonyManager();
            // On API 26 and later, the public getImei is used. From API 21 to 25 the same method
            // is reached through reflection. Whichever way is taken, a null id falls through to
            // getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = tm.getImei();
                if (id != null) {
                    return id;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Method method = tm.getClass().getDeclaredMethod("getImei");
                method.setAccessible(true);
                String id = (String) method.invoke(tm);
                if (id != null) {
                    return id;
                }
            }
            String deviceId = tm.getDeviceId();
            // Only a device id of exactly 15 characters is accepted; an id of any other length,
            // such as 14 characters, is skipped.
            if (deviceId != null && deviceId.length() == 15) {
                return deviceId;
            }

        } catch (Exception e) {
            // A missing permission or a reflection failure lands here, and the method then returns
            // the Android ID.
            Log.e("PhoneUtils getIMEI: ", "imei获取失败");
        }

        // getAndroidId never returns null, so getImei and getDeviceId give either an id or "".
        return getAndroidId();
    }

    /**
     * get IMSI
     *
     * @return IMSI
     */
    public static String getSubscriberId2() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1416, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            TelephonyManager tm = getTelephonyManager();
            // A null IMSI, a missing TelephonyManager or a permission failure all lead to
            // getBlankValue().
            String imsi = tm.getSubscriberId();
            if (imsi != null) {
                return imsi;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBlankValue();
    }

    /**
     * get Android ID
     *
     * @return Android ID
     */
    public static String getAndroidId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1417, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
            // Both a null and an empty setting are mapped to the blank value.
            return TextUtils.isEmpty(id) ? getBlankValue() : id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBlankValue();
    }


    /**
     * get phone number
     *
     * @return phone
     */
    public static String getPhoneNumber() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1418, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String phone = "";
        try {
            TelephonyManager tm = (TelephonyManager) ApplicationData.instance.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (tm != null) {
                phone = tm.getLine1Number();
            }

            // Only the last 11 characters are kept, which drops a leading country prefix. For
            // example, "+86" followed by 11 digits becomes just those 11 digits.
            if (phone != null && phone.length() > 11)
                phone = phone.substring(phone.length() - 11);
            // Can return null when the telephony service reports no number. The result stays ""
            // when the service is missing or a call throws.
            return phone;
        } catch (Exception e) {
        }
        return phone;
    }

    /**
     * get OS version
     *
     * @return OS version
     */
    public static String getOsVersion() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1419, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String version = Build.VERSION.RELEASE;
        // An empty Build.VERSION.RELEASE is returned as the blank value.
        return TextUtils.isEmpty(version) ? getBlankValue() : version;
    }

    /**
     * get SDK version
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * get Manufacturer
     *
     * @return Manufacturer
     */
    public static String getManufacturer() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1420, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String manufacturer = Build.MANUFACTURER;
        return TextUtils.isEmpty(manufacturer) ? getBlankValue() : manufacturer;
    }

    /**
     * get Model
     *
     * @return Model
     */
    public static String getModel() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1421, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String model = Build.MODEL;
        try {
            // Removes all whitespace, not just at the ends. For example, " Pixel 4 XL " becomes
            // "Pixel4XL".
            return model != null ? (model.trim().replaceAll("\\s*", "")) : getBlankValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBlankValue();
    }


    /**
     * get device oaid
     *
     * @return oaid
     */
    public static String getOaid() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1422, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String oaid = SharedPrefsHelper.instance.getString3("oaid");
        return TextUtils.isEmpty(oaid) ? SharedPrefsHelper.instance.getString3("oaid") : oaid;
    }

    /**
     * get device wlan MAC address
     *
     * @return MAC地址信息
     */
    public static String getMacAddress(String... excepts) {
        // The sources run in order: the wlan0 interface, the interface that owns the first IPv4
        // address, WifiInfo, and then a shell read. The first address that passes isValidMac wins,
        // and if none passes the result is "".
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{excepts}, null, changeQuickRedirect, true, 1423, new Class[]{String[].class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String macAddress;
        macAddress = getMacFromWlan0();
        if (isValidMac(macAddress, excepts)) {
            return macAddress;
        }

        macAddress = getMacFromInetAddress();
        if (isValidMac(macAddress, excepts)) {
            return macAddress;
        }

        macAddress = getMacFromWifiInfo();
        if (isValidMac(macAddress, excepts)) {
            return macAddress;
        }

        macAddress = getMacFromShell();
        if (isValidMac(macAddress, excepts)) {
            return macAddress;
        }
        return getBlankValue();
    }

    private static boolean isValidMac(String mac, String... excepts) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mac, excepts}, null, changeQuickRedirect, true, 1424, new Class[]{String.class, String[].class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // A null mac is always rejected. With no excepts, the 02:00:00:00:00:00 placeholder that
        // each source returns on failure is rejected. With excepts, the listed values are rejected.
        if (mac == null) {
            return false;
        }
        if (excepts == null || excepts.length == 0) {
            return !"02:00:00:00:00:00".equals(mac);
        }

        for (String tempMac : excepts) {
            if (mac.equals(tempMac)) {
                return false;
            }
        }

        return true;
    }

    private static String getMacFromWlan0() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1425, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                // Only an interface named wlan0, ignoring case, is used; any other interface is
                // passed over.
                if (nif != null && nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder result = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte is formatted as two lowercase hex digits followed by a
                            // colon, so {0x00, 0x1a, 0xab} becomes "00:1a:ab:" before the trailing
                            // colon is cut.
                            result.append(String.format("%02x:", b));
                        }
                        result.deleteCharAt(result.length() - 1);
                        return result.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    private static String getMacFromInetAddress() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1426, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            InetAddress inetAddress = getLocalInetAddress();
            if (inetAddress != null) {
                // Finds the interface that carries the address from getLocalInetAddress and
                // formats its hardware address the same way as getMacFromWlan0.
                NetworkInterface nif = NetworkInterface.getByInetAddress(inetAddress);
                if (nif != null) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder result = new StringBuilder();
                        for (byte b : macBytes) {
                            result.append(String.format("%02x:", b));
                        }
                        result.deleteCharAt(result.length() - 1);
                        return result.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    private static InetAddress getLocalInetAddress() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1427, new Class[0], InetAddress.class);
        if (proxyResult.isSupported) {
            return (InetAddress) proxyResult.result;
        }
        InetAddress inetAddress = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                // Interfaces that are down are skipped, and so are loopback addresses within each
                // interface.
                if (!intf.isUp()) {
                    continue;
                }
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress address = enumIpAddr.nextElement();
                    if (!address.isLoopbackAddress()) {
                        String hostAddress = address.getHostAddress();
                        // An IPv6 address always contains ':' in its text form, so this test keeps
                        // only IPv4. The first IPv4 address found on any up interface is returned,
                        // and null is returned when there is none.
                        boolean isIP = hostAddress.indexOf(':') < 0;
                        if (isIP) {
                            inetAddress = address;
                            return inetAddress;
                        }
                    }
                }

            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return inetAddress;
    }

    private static String getMacFromWifiInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1428, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            @SuppressLint("WifiManagerLeak")
            WifiManager wifi = (WifiManager) Utils.getApp().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                // Where the platform hides the hardware address, this returns the same
                // placeholder, and isValidMac then rejects it.
                if (info != null) return info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    private static String getMacFromShell() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1429, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The first command's output is taken as the interface name and put into a sysfs path. A
        // non-zero exit code or a null or empty output at either step gives the placeholder.
        ShellUtils.CommandResult result = ShellUtils.execCmd("getprop wifi.interface", false);
        if (result.exitCode == 0) {
            if (result.output != null) {
                result = ShellUtils.execCmd("cat /sys/class/net/" + result.output + "/address", false);
                if (result.exitCode == 0) {
                    if (result.output != null && result.output.length() > 0) {
                        return result.output;
                    }
                }
            }
        }
        return "02:00:00:00:00:00";
    }

    private static TelephonyManager getTelephonyManager() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1430, new Class[0], TelephonyManager.class);
        if (proxyResult.isSupported) {
            return (TelephonyManager) proxyResult.result;
        }
        TelephonyManager tm =
                (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        return tm;
    }

    /**
     * The shared "unknown" value that the getters return. Callers can test the result with
     * isEmpty.
     */
    public static String getBlankValue() {
        return "";
    }

    public static String getBlankToken() {
        return getBlankValue();
    }

    /** The id that names this device in uploaded logs: the IMEI, else the Android ID. */
    public static String getDeviceId() {
        return getImei();
    }

    public static String getImsi() {
        return getSubscriberId2();
    }

    /** Ending of this device's behaviour log files: "<device id>.log". */
    public static String getLogFileSuffix() {
        // When neither an IMEI nor an Android ID is available, the name becomes just ".log".
        return getDeviceId() + ".log";
    }
}
