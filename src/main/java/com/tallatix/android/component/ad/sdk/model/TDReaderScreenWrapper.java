/*
 * Wraps one reader-screen ad from one of several sources chosen by type, and answers display
 * queries such as title, description and button text. Each getter branches on type and reads the
 * reference for that source, with a fallback when that reference is null. SDK-backed constructors
 * stamp expireTime; the own-ad and image-link constructors leave it at 0. clear either resumes or
 * releases the held ad objects. compareTo treats every pair of wrappers as equal.
 */
package com.tallatix.android.component.ad.sdk.model;

import android.graphics.drawable.Drawable;

import com.baidu.a.a.h;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.sdk.config.TDAdvertConfig;
import com.tallatix.android.model.json.result.AdvertConfigInfo;

/**
 * 阅读页广告
 */
public class TDReaderScreenWrapper implements Comparable<Object> {
    public static ChangeQuickRedirect changeQuickRedirect;
    public TDAdvertStrategyResponse.TDAdvert tdadvert;//自有广告
    public h nativeResponse;
    public TTFeedAd ttFeedAd;//穿山甲广告
    public NativeUnifiedADData dataRef;//广点通
    public Drawable glideDrawable;
    public long expireTime;
    public AdvertConfigInfo.RemainWidget remainWidget;
    /**
     * Every constructor overwrites this default with its type argument.
     */
    public int type = ADVERT_CSJ;
    /**
     * Only the value 1 turns the subscript on; see isShowSubscript.
     */
    public int showSub = 0;
    public String desc;
    public String posId;
    public static final int ADVERT_GDT = 1;
    public static final int ADVERT_CSJ = 2;
    public static final int ADVERT_OWN = 3;
    public static final int ADVERT_DEFAULT = 4;
    public static final int ADVERT_BD = 5;

    public void setRemainWidget(AdvertConfigInfo.RemainWidget remain) {
        this.remainWidget = remain;
    }

    public boolean show;
    public String imageLink;

    //广点通广告
    public TDReaderScreenWrapper(NativeUnifiedADData dt, int type, String posId, TDAdvertStrategyResponse.TDAdvert data) {
        this.dataRef = dt;
        this.type = type;
        this.tdadvert = data;
        this.posId = posId;
        initExpireTime();
    }

    //穿山甲广告
    public TDReaderScreenWrapper(TTFeedAd fd, int type, String posId, TDAdvertStrategyResponse.TDAdvert data) {
        this.ttFeedAd = fd;
        this.type = type;
        this.tdadvert = data;
        this.posId = posId;
        initExpireTime();
    }

    //百度广告
    public TDReaderScreenWrapper(h responseInfo, int type, String posId, TDAdvertStrategyResponse.TDAdvert data) {
        this.nativeResponse = responseInfo;
        this.type = type;
        this.tdadvert = data;
        this.posId = posId;
        initExpireTime();
    }

    //自有广告  showSub 表示是否是角标  ==1显示
    public TDReaderScreenWrapper(TDAdvertStrategyResponse.TDAdvert data, int type, int showSub) {
        this.tdadvert = data;
        this.type = type;
        this.showSub = showSub;
    }

    //图片链接广告
    public TDReaderScreenWrapper(String imageLink, int type) {
        this.imageLink = imageLink;
        this.type = type;
    }

    private void initExpireTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2582, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        expireTime = AppUtils.getNow();
    }

    public boolean isExpireTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2583, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Same elapsed-time rule as in TDAdvertUnion, but it does not log.
        return Math.abs(AppUtils.getNow() - expireTime) > TDAdvertConfig.SDK_EXPIRE_TIME;
    }

    public Drawable getGlideDrawable() {
        return glideDrawable;
    }

    public void setGlideDrawable(Drawable glideDrawable) {
        this.glideDrawable = glideDrawable;
    }

    public String getDescription() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2584, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Own ads read the subtitle from tdadvert's creativity. An SDK type whose reference is
        // null falls through to the desc field. For example, type ADVERT_GDT with a null dataRef
        // returns desc.
        if (isOwnAdvert()) {
            return tdadvert.getAd_creativity().getSubtitle();
        } else if (isCsjAdvert() && ttFeedAd != null) {
            return ttFeedAd.getDescription();
        } else if (isGdtAdvert() && dataRef != null) {
            return dataRef.getDesc();
        } else if (isBdAdvert() && nativeResponse != null) {
            return nativeResponse.i();
        } else {
            return desc;
        }
    }

    //广告title
    public String getTitle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2585, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Same dispatch as getDescription, but the fallback is an empty string rather than desc.
        if (isOwnAdvert()) {
            return tdadvert.getAd_creativity().getTitle();
        } else if (isCsjAdvert() && ttFeedAd != null) {
            return ttFeedAd.getTitle();
        } else if (isGdtAdvert() && dataRef != null) {
            return dataRef.getTitle();
        } else if (isBdAdvert() && nativeResponse != null) {
            return nativeResponse.h();
        }
        return "";
    }

    public String getCreativeText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2586, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // When the type matches but its reference is null, the branch is left and "" is returned.
        // ADVERT_DEFAULT and image-link wrappers also get "".
        if (isOwnAdvert()) {
            return getOwnCreativeText();
        } else if (isCsjAdvert()) {
            if (ttFeedAd != null) {
                return getCsjCreativeText(ttFeedAd);
            }
        } else if (isGdtAdvert()) {
            if (dataRef != null) {
                return getGdtCreativeText(dataRef);
            }
        } else if (isBdAdvert()) {
            if (nativeResponse != null) {
                return getBdCreativeText(nativeResponse);
            }
        }
        return "";
    }

    private String getCsjCreativeText(TTFeedAd adData) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adData}, this, changeQuickRedirect, false, 2587, new Class[]{TTFeedAd.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Download and dial interactions get fixed labels; every other interaction type gets the
        // default string resource.
        switch (adData.getInteractionType()) {
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                return "立即下载";
            case TTAdConstant.INTERACTION_TYPE_DIAL:
                return "立即拨打";
            default:
                return AppUtils.getStringById(R.string.advert_click_creative_def);
        }
    }

    private String getGdtCreativeText(NativeUnifiedADData adData) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adData}, this, changeQuickRedirect, false, 2588, new Class[]{NativeUnifiedADData.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // An app ad gets the download label; any other ad gets the default label.
        return getCreativeText(adData != null && adData.isAppAd());
    }

    private String getBdCreativeText(h adData) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{adData}, this, changeQuickRedirect, false, 2589, new Class[]{h.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A true result from q() selects the download label.
        return getCreativeText(adData != null && adData.q());
    }

    private String getOwnCreativeText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2590, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null tdadvert or a null creativity gives the default label instead of throwing.
        return getCreativeText(tdadvert != null && tdadvert.getAd_creativity() != null && tdadvert.getAd_creativity().isDownload());
    }


    private String getCreativeText(boolean download) {
        // The boolean is passed to the patch proxy as a byte, 1 or 0.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{(byte) (download ? 1 : 0)}, this, changeQuickRedirect, false, 2591, new Class[]{Boolean.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return download ? "立即下载" : AppUtils.getStringById(R.string.advert_click_creative_def);
    }

    public boolean isCsjAdvert() {
        return type == ADVERT_CSJ;
    }

    public boolean isGdtAdvert() {
        return type == ADVERT_GDT;
    }

    public boolean isDefaultAdvert() {
        return type == ADVERT_DEFAULT;
    }

    public boolean isOwnAdvert() {
        return type == ADVERT_OWN;
    }

    public boolean isBdAdvert() {
        return type == ADVERT_BD;
    }

    public boolean isSdkAdvert() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2592, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Own, default and image-link wrappers are not counted as SDK ads.
        return isCsjAdvert() || isGdtAdvert() || isBdAdvert();
    }

    public boolean isOnlyImgStyle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2593, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only own ads with a tdadvert can be image-only; every other case returns false.
        if (isOwnAdvert() && tdadvert != null) {
            return tdadvert.getAd_creativity().styleImg();
        }
        return false;
    }

    public boolean isShowSubscript() {
        return showSub == 1;
    }


    /**
     * Synchronized so two clears on the same wrapper cannot interleave. With isResumeDestroy true,
     * the only effect is resuming a GDT ad. With false, the GDT object is destroyed and the
     * references are cleared.
     */
    public synchronized void clear(boolean isResumeDestroy) {
        if (PatchProxy.proxy(new Object[]{(byte) (isResumeDestroy ? 1 : 0)}, this, changeQuickRedirect, false, 2594, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (isGdtAdvert() && dataRef != null) {
            if (isResumeDestroy)
                dataRef.resume();
            else {
                dataRef.destroy();
                tdadvert = null;
                dataRef = null;
                nativeResponse = null;
            }
        }
        // ADVERT_DEFAULT wrappers keep their fields. dataRef is cleared only in the GDT branch
        // above, and imageLink is never cleared.
        if (!isResumeDestroy && (isCsjAdvert() || isGdtAdvert() || isOwnAdvert() || isBdAdvert())) {
            glideDrawable = null;
            ttFeedAd = null;
            tdadvert = null;
            nativeResponse = null;
        }
    }

    /**
     * Always 0, so every pair compares as equal, and a stable sort keeps the list's current order.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }

}
