/*
 * Builds the request object that TDAdvertStrategyService sends as the body of the strategy and
 * config calls. The constructor fills in the caller's ids and a snapshot of device and app
 * identity. resetDevicesParams fills in the values that change over time: network, timestamp,
 * carrier, IP and location. The constructor calls resetDevicesParams once, and callers can call it
 * again to refresh those values on an existing instance. Only order_idx and req_date can be
 * changed after construction.
 */
package com.tallatix.android.component.ad.sdk.model;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.DeviceInfo;
import com.tallatix.android.component.ad.sdk.controller.TDAdvertManagerController;
import com.tallatix.android.component.ad.sdk.utils.TDDeviceInfoUtil;
import com.tallatix.android.component.device.LocationHelper;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.network.header.UserAgentUtil;

/**
 * 广告策略请求
 *
 */
public class TDAdvertStrategyRequest {
    /**
     * Static, so every instance shares it; resetDevicesParams passes it to PatchProxy.proxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private String sspid;

    private String adspotid;

    private String appid;

    private String packagename;

    private String screensize;

    private int dvw;

    private int dvh;

    private String appver;

    private String make;

    private String osv;

    /**
     * Neither orientation nor os is assigned anywhere else in this class, so every request carries
     * 0 and 2 for them.
     */
    private int orientation = 0;

    private int os = 2;

    private String imei;

    private String imei_md5;

    private String sha1_imei;

    private String androidid;

    private String adid_md5;

    /**
     * androidid小写后的SHA1字符串
     */
    private String o1;

    /**
     * androidid小写后的md5字符串
     */
    private String um5;

    private String mac;

    private String mac_md5;

    private String ua;

    private String model;

    private String app_name;

    private String bundle_name;

    private int network;

    private String time;

    private String carrier;

    private String ip;

    private String lat;

    private String lon;

    private String oaid;

    /**
     * order_idx and req_date come from the constructor and are the only fields with setters, so a
     * request can be re-targeted without rebuilding the device snapshot.
     */
    private int order_idx;

    private String req_date;

    private int devicetype;

    /**
     * Takes sspid and appId from the TDAdvertManagerController singleton and uses an empty
     * adspotid and req_date with order index 0.
     */
    public TDAdvertStrategyRequest() {
        this(TDAdvertManagerController.getInstance().getSspid(), TDAdvertManagerController.getInstance().getAppId(), "", 0, "");
    }

    public TDAdvertStrategyRequest(String sspid, String appid, String adspotid, int order_idx, String req_date) {
        // The whole snapshot is one try block. If any call throws, the error is logged and every
        // field after it keeps its default, null for strings and 0 for ints. For example, a
        // failure in getIMEI leaves androidid, ua, mac and oaid null.
        try {
            this.sspid = sspid;
            this.adspotid = adspotid;
            this.appid = appid;
            this.order_idx = order_idx;
            this.req_date = req_date;
            packagename = "wenxue";
            // Width and height are joined with "*", so a 1080 by 2340 screen gives "1080*2340".
            // The same two numbers are also stored separately in dvw and dvh.
            screensize = TDDeviceInfoUtil.getScreenWidth() + "*" + TDDeviceInfoUtil.getScreenHeight();
            dvw = TDDeviceInfoUtil.getScreenWidth();
            dvh = TDDeviceInfoUtil.getScreenHeight();
            appver = TDDeviceInfoUtil.getVersionName();
            make = TDDeviceInfoUtil.getManufacturer();
            osv = TDDeviceInfoUtil.getSDKVersionName();
            imei = TDDeviceInfoUtil.getIMEI();
            // A null or empty IMEI is normalised to "" and its two hashes are set to "" instead of
            // being computed.
            if (TextUtils.isEmpty(imei)) {
                imei = "";
                imei_md5 = "";
                sha1_imei = "";
            } else {
                imei_md5 = TDDeviceInfoUtil.getMD5Str(imei);
                sha1_imei = TDDeviceInfoUtil.getSha1(imei);
            }
            androidid = TDDeviceInfoUtil.getAndroidID();
            // adid_md5 hashes the android id as returned, while o1 and um5 hash its lower-cased
            // form.
            adid_md5 = TDDeviceInfoUtil.getMD5Str(androidid);
            o1 = TDDeviceInfoUtil.getSha1(androidid.toLowerCase());
            um5 = TDDeviceInfoUtil.getMD5Str(androidid.toLowerCase());
            ua = UserAgentUtil.getUserAgent();
            model = TDDeviceInfoUtil.getModel();
            app_name = TDDeviceInfoUtil.getAppName(ApplicationData.instance);
            bundle_name = "com.tallatix.android";
            mac = TDDeviceInfoUtil.getMac(ApplicationData.instance);
            mac_md5 = TDDeviceInfoUtil.getMD5Str(mac);
            devicetype = TDDeviceInfoUtil.getDeviceType();
            // Called before oaid is read. resetDevicesParams catches its own exceptions, so oaid
            // is still filled in when one of the volatile lookups fails.
            resetDevicesParams();
            oaid = DeviceInfo.getOaid();
        } catch (Exception e) {
            Logger.error("TD advert get device info error, the msg is: " + e.getMessage());
        }
    }

    public void resetDevicesParams() {
        // When PatchProxy.proxy reports the call as supported, the method returns at once and none
        // of the fields below are refreshed.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2567, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Exceptions are swallowed. Fields set before the failing call are updated, and later ones
        // keep their previous values, or their defaults on a new instance.
        try {
            network = TDDeviceInfoUtil.getNetworkType(ApplicationData.instance);
            // The current epoch time in milliseconds, stored as a decimal string.
            time = String.valueOf(System.currentTimeMillis());
            carrier = TDDeviceInfoUtil.getMobileOperator(ApplicationData.instance);
            ip = TDDeviceInfoUtil.getLocalIpAddress(ApplicationData.instance);
            lat = LocationHelper.getInstance().getLatitude();
            lon = LocationHelper.getInstance().getLongitude();
        } catch (Exception e) {
        }
    }

    public int getOrder_idx() {
        return order_idx;
    }

    public void setOrder_idx(int order_idx) {
        this.order_idx = order_idx;
    }

    public String getReq_date() {
        return req_date;
    }

    public void setReq_date(String req_date) {
        this.req_date = req_date;
    }
}
