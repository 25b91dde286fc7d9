/*
 * Holds fixed advert codes, server path suffixes and time spans, plus static accessors that keep
 * download and confirmation switches in SharedPrefsHelper. Each setter takes an int flag and
 * stores true only when it equals 1. The matching getter reads that key back with false as the
 * default, so a switch stays off until its setter has run. Server URLs are built by appending a
 * path suffix to the address read from the app's string resources.
 */
package com.tallatix.android.component.ad.sdk.config;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.component.ad.sdk.controller.csj.TDAdManagerHolder;
import com.tallatix.android.component.log.core.Logger;

import java.util.concurrent.TimeUnit;

/**
 * 功能 ：广告配置
 */
public class TDAdvertConfig {
    /**
     * 广告数据上传类型
     */
    public static final String ADTYPE_READ = "ad_type_read";
    public static final String ADTYPE_WRITE = "ad_type_write";

    /**
     * 广告样式
     * 0：闪屏
     * 1：左图右文
     * 2：顶部大图底部文字
     * 3：左右带按钮大图，排版1（左图右上文字下部按钮）
     * 4：左右带按钮大图，排版2（左上右下，文字图片互换，图片较大）
     * 5：整图
     * 6：上1/2图文+下文+图
     * 7：上1/2图文+下文+图（文字和图片互换地方，图片较大）
     */
    public static final int STYLE_SPLASH = 0;
    public static final int STYLE_LEFT_IMG_RIGHT_TEXT = 1;
    public static final int STYLE_TOP_IMG_BOTTOM_TEXT = 2;
    public static final int STYLE_TEXT_IMG_TEXT_FIRST = 3;
    public static final int STYLE_TEXT_IMG_TEXT_SECOND = 4;
    public static final int STYLE_IMG = 5;
    public static final int STYLE_IMG_TEXT_IMG_TEXT = 6;
    public static final int STYLE_TEXT_IMG_TEXT_FIRST_MAX = 7;

    /**
     * 文字广告和图片广告标志
     */
    public static final int IMG_STYLE_ADVERT_FLAG = 1;

    /**
     * 广告来源
     * 0：直投
     * 1：sdk
     * 2：dsp
     */
    public static final int DIRECT_SOURCE = 0;
    public static final int SDK_SOURCE = 1;
    public static final int DSP_SOURCE = 2;

    /**
     * sdk类型
     */
    public static final int SDK_TYPE_GDT = 1;
    public static final int SDK_TYPE_CSJ = 2;
    public static final int SDK_TYPE_BD = 3;


    /**
     * 广告类型
     */
    public static final int AD_TYPE_CPT = 1;
    public static final int AD_TYPE_PDB = 2;
    public static final int AD_TYPE_PD = 3;

    /**
     * sdk直接下载
     */
    public static final int MOBILE_DIRECT_DOWNLOAD = 1;

    /**
     * dsp直接下载
     */
    public static final int DSP_DOWNLOAD = 1;
    /**
     * Path suffixes appended to getAdvertAddress(); each begins with "/", so the base is joined
     * without adding a separator.
     */
    public static final String ADVERT_CLICK = "/click";
    public static final String ADVERT_IMPRESS = "/impress";
    public static final String ADVERT_TOKEN = "/token";
    public static final String ADVERT_ELEVEN = "/eleven";
    public static final String ADVERT_CONFIG = "/config";
    public static final String ADVERT_UPLOAD = "/upload";

    /**
     * 只缓存sdk信息
     */
    public static final int CACHE_SDK_INFO = 1;

    /**
     * 重新加载sdk或cpt广告的间隔
     */
    public static final long LOAD_SDK_OR_CPT_ADVERT_INTERVAL = TimeUnit.MINUTES.toMillis(5);

    /**
     * sdk有效期
     */
    public static final long SDK_EXPIRE_TIME = TimeUnit.MINUTES.toMillis(40);

    /**
     * 开屏时长
     */
    public static final long SPLASH_DURATION_TIME = 5 * 1000L;

    /**
     * 跳过确认框
     */
    public static final int MOBILE_NO_CONFIRM = 1;

    /**
     * advert address
     */
    public static String getAdvertAddress() {
        // Any exception thrown while reading the resource is logged and swallowed, so callers get
        // an empty string instead of a crash.
        try {
            return ApplicationData.instance.getString(R.string.advertAddress);
        } catch (Exception e) {
            Logger.e("TD advert get address error.");
        }
        return "";
    }

    /**
     * get advert upload address
     */
    public static String getAdvertUpload() {
        // When the address lookup fails the base is empty, so this returns only the "/upload"
        // suffix, a relative path rather than a full address.
        return getAdvertAddress() + ADVERT_UPLOAD;
    }

    /**
     * 设置sdk广告直接下载
     */
    public static void setSdkDirectDownload(int sdkDirectDownload) {
        // Only an argument equal to MOBILE_DIRECT_DOWNLOAD (1) stores true; 0, 2 or any other
        // value stores false.
        SharedPrefsHelper.instance
                .put("sdk_direct_download", sdkDirectDownload == MOBILE_DIRECT_DOWNLOAD);
        // This is the only setter here that also calls TDAdManagerHolder.rebuildConfig, and it
        // does so after the write: the flag is stored first, then the rebuild runs.
        TDAdManagerHolder.rebuildConfig();
    }

    /**
     * sdk广告是否直接下载
     */
    public static boolean getSdkDirectDownload() {
        // Returns false when the key has never been written.
        return SharedPrefsHelper
                .instance.getBoolean("sdk_direct_download", false);
    }

    /**
     * 设置Dsp广告直接下载
     */
    public static void setDspDirectDownload(int dspDirectDownload) {
        // Input 1 stores true and anything else stores false; unlike the sdk switch, no rebuild
        // follows this write.
        SharedPrefsHelper.instance
                .put("dsp_direct_download", dspDirectDownload == MOBILE_DIRECT_DOWNLOAD);
    }

    /**
     * Dsp广告是否直接下载
     */
    public static boolean getDspDirectDownload() {
        return SharedPrefsHelper
                .instance.getBoolean("dsp_direct_download", false);
    }

    /**
     * 设置纵Dsp广告直接下载
     */
    public static void setZkDirectDownload(int zkDirectDownload) {
        // Applies the same 1-means-true rule under its own key, independent of the dsp switch.
        SharedPrefsHelper.instance
                .put("zk_direct_download", zkDirectDownload == MOBILE_DIRECT_DOWNLOAD);
    }

    /**
     * 纵Dsp广告是否直接下载
     */
    public static boolean getZkDirectDownload() {
        return SharedPrefsHelper
                .instance.getBoolean("zk_direct_download", false);
    }

    /**
     * 设置Dsp直接下载是否跳过确认框
     */
    public static void setDspNoConfirm(int dspNoConfirm) {
        // Stores true only for MOBILE_NO_CONFIRM (1); every other value stores false.
        SharedPrefsHelper.instance
                .put("dsp_no_confirm", dspNoConfirm == MOBILE_NO_CONFIRM);
    }

    /**
     * Dsp广告直接下载是否跳过确认框
     *
     * @return 是否跳过下载确认框
     */
    public static boolean getDspNoConfirm() {
        // Defaults to false, so skipping stays off until a setter stores true.
        return SharedPrefsHelper
                .instance.getBoolean("dsp_no_confirm", false);
    }

    /**
     * 设置纵Dsp直接下载是否跳过确认框
     */
    public static void setZkNoConfirm(int zkNoConfirm) {
        SharedPrefsHelper.instance
                .put("zk_no_confirm", zkNoConfirm == MOBILE_NO_CONFIRM);
    }

    /**
     * 纵Dsp广告直接下载是否跳过确认框
     *
     * @return 是否跳过下载确认框
     */
    public static boolean getZkNoConfirm() {
        return SharedPrefsHelper
                .instance.getBoolean("zk_no_confirm", false);
    }

    /**
     * 重置确认框
     */
    public static void resetDownloadNoConfirm() {
        // Passing 0, which differs from MOBILE_NO_CONFIRM, writes false to both confirm-skip keys
        // and leaves the direct-download keys unchanged.
        setDspNoConfirm(0);
        setZkNoConfirm(0);
    }
}
