/*
 * Abstract native-ad view that fills one ad slot either from one of three SDK sources (gdt, csj,
 * bd) or from a direct creative, and reports fill, display, click and failure events for that
 * slot. handleAdvertResponse stores the strategy and then either loads through an SDK or shows the
 * creative. Each show*Advert method marks its source in advertWrapperMap, creates that source's
 * AQuery and asks its controller to reload. The SDK load callbacks clear the mark and then either
 * pass a non-empty list to the subclass's handle*Ad method or fall back through showThirdAdvert.
 * Subclasses build the layout and call the register* methods, which attach event listeners and
 * report SHOW through notifyChanged. Most methods first offer the call to PatchProxy and return
 * the patched result when one is supported.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.a.a.f;
import com.baidu.a.a.g;
import com.baidu.a.a.h;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.tallatix.android.R;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.gdt.AdSourceTracker;
import com.tallatix.android.component.ad.sdk.config.TDAdvertStatus;
import com.tallatix.android.component.ad.sdk.config.TDAdvertType;
import com.tallatix.android.component.ad.sdk.config.TDBaseStatus;
import com.tallatix.android.component.ad.sdk.controller.baidu.TDAbstractBdAdvertController;
import com.tallatix.android.component.ad.sdk.controller.csj.TDAbstractCsjAdvertController;
import com.tallatix.android.component.ad.sdk.controller.gdt.TDAbstractGdtAdvertController;
import com.tallatix.android.component.ad.sdk.impl.ITDBaseAdvertImpl;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;
import com.tallatix.android.component.ad.sdk.model.TDAdvertUnion;
import com.tallatix.android.component.ad.sdk.model.TDNativeParams;
import com.tallatix.android.component.log.core.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * description ：初始化广告组件基类
 */
public abstract class TDAbstractAdvertView extends TDBaseAdvertView implements f.a_2, TTAdNative.FeedAdListener, NativeADUnifiedListener {
    /**
     * Static hook handed to every PatchProxy.proxy call in this class; the anonymous listeners
     * below each declare their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Each AQuery here is created lazily by the matching init*Controller method and is bound to
     * this view, so it looks up children of this view.
     */
    protected AQuery mCQuery; //穿山甲广告AQuery
    protected AQuery mGQuery; //广点通广告AQuery
    protected AQuery mBdQuery; //百度广告AQuery
    /**
     * Set up in initView. The show*Advert methods select a source and the load callbacks remove it
     * again, so it tracks which SDK request is pending; notifyChanged clears whichever source is
     * selected.
     */
    protected AdSourceTracker advertWrapperMap; //广告封装
    /**
     * Holds the loaded ad objects; resume, destroy and the reset* methods forward to it only when
     * it is non-null, and onDestroy reads its nativeResponse.
     */
    protected TDAdvertUnion advertUnion; //原生广告对象
    /**
     * None of the controllers is created in this class, but show*Advert calls reloadAdvert on them
     * without a null check, so each must be assigned before its source is shown. The load and
     * event callbacks read posType and posId from them for reporting.
     */
    protected TDAbstractGdtAdvertController gdtController; //广点通广告控制器
    protected TDAbstractCsjAdvertController csjController; //穿山甲广告控制器
    protected TDAbstractBdAdvertController bdController; //百度广告控制器

    /**
     * The constructors only pass through to TDBaseAdvertView; all setup happens in initView.
     */
    public TDAbstractAdvertView(Context context) {
        super(context);
    }

    public TDAbstractAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDAbstractAdvertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        // When a patch claims this method, isSupported is true and the original body is skipped;
        // the same guard opens most methods below.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2671, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The parent's setup runs first, and only then is the tracker created and the layout
        // target assigned.
        super.initView();
        // Must exist before any show*Advert call or load callback, since those use the tracker
        // without checking for null.
        this.advertWrapperMap = new AdSourceTracker();
        // Ad content is placed directly into this view: addAdvertView clears it and adds
        // advertRoot, and destroy clears it.
        this.advertLayout = this;
    }

    /**
     * 初始化广点通
     */
    public void initGdtController() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2672, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Repeated calls reuse the first AQuery. Only the AQuery is created here, not
        // gdtController.
        if (this.mGQuery == null) {
            this.mGQuery = new AQuery((View) this);
        }
    }

    /**
     * 初始化穿山甲
     */
    public void initCsjController() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2673, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.mCQuery == null) {
            this.mCQuery = new AQuery((View) this);
        }
    }

    /**
     * 初始化百度
     */
    public void initBdController() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2674, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.mBdQuery == null) {
            this.mBdQuery = new AQuery((View) this);
        }
    }

    @Override
    public void showGdtAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2675, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The source is marked before the reload is requested, so a callback that arrives from the
        // reload always finds the mark it clears.
        this.advertWrapperMap.selectGdt();
        initGdtController();
        // The controller's load result comes back through onADLoaded or onNoAD, since this view
        // implements NativeADUnifiedListener.
        this.gdtController.reloadAdvert();
    }

    @Override
    public void showCsjAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2676, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.advertWrapperMap.selectCsj();
        initCsjController();
        // Results come back through onFeedAdLoad or onError from TTAdNative.FeedAdListener.
        this.csjController.reloadAdvert();
    }

    @Override
    public void showBdAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2677, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.advertWrapperMap.selectBd();
        initBdController();
        // Results come back through onNativeLoad or onNativeFail.
        this.bdController.reloadAdvert();
    }

    /**
     * 校验当前sdk信息与广告位是否一致
     */
    public boolean checkSameSdkInfo(ITDBaseAdvertImpl posId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{posId}, this, changeQuickRedirect, false, 2678, new Class[]{ITDBaseAdvertImpl.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        // Returns true only when all of these hold: posId is non-null, a strategy is set and
        // marked as an SDK ad, a current SDK entry exists, and that entry's position_id equals
        // posId.getPosId(). For example, with no strategy yet the result is false whatever posId
        // holds.
        return posId == null || this.tdAdvert == null || !this.tdAdvert.isSdkAd() || this.currentAdvertSdk == null || !this.currentAdvertSdk.getPosition_id().equals(posId.getPosId()) ? false : true;
    }

    @Override
    public void handleAdvertResponse(TDAdvertStrategyResponse.TDAdvert adSdksDTO) {
        if (PatchProxy.proxy(new Object[]{adSdksDTO}, this, changeQuickRedirect, false, 2679, new Class[]{TDAdvertStrategyResponse.TDAdvert.class}, Void.TYPE).isSupported) {
            return;
        }
        // The strategy is stored before branching, so later callbacks such as notifyChanged, which
        // checks isDirectAd, read the current one.
        setTdAdvert(adSdksDTO);
        if (adSdksDTO.isSdkAd()) {
            loadThirdAdvert(adSdksDTO);
        } else {
            // A non-SDK ad skips all SDK loading and shows its creative directly.
            showAdvert(adSdksDTO.getAd_creativity());
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 2680, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            Logger.info("On " + getLogName() + " advert onADLoaded.", new Object[0]);
            // The gdt mark is cleared before the empty check, so it is cleared whether or not an
            // ad came back.
            this.advertWrapperMap.removeGdt();
            // Only the first element is checked; an empty list or a null first entry hides the
            // slot, and no fill is reported.
            if (list.size() == 0 || list.get(0) == null) {
                Logger.info("On " + getLogName() + " advert NativeUnifiedADData, List is empty.", new Object[0]);
                notifyChanged(TDAdvertStatus.HIDE);
                return;
            }
            // The fill is reported before the subclass lays the ad out in handleGdtAd.
            sdkFillBehavior(this.gdtController.getPosType(), this.gdtController.getPosId());
            handleGdtAd(list);
            Logger.info("On " + getLogName() + " advert NativeUnifiedADData, List size: " + list.size(), new Object[0]);
        } catch (Exception e) {
            Logger.error("load " + getLogName() + " NativeUnifiedADData advert error, the message is: " + e.getMessage());
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if (PatchProxy.proxy(new Object[]{adError}, this, changeQuickRedirect, false, 2681, new Class[]{AdError.class}, Void.TYPE).isSupported) {
            return;
        }
        if (adError != null) {
            Logger.info("On " + getLogName() + " gdt advert onNoAD, " + adError.getErrorMsg() + " " + adError.getErrorCode(), new Object[0]);
        }
        // Unlike the empty-list case, a failed request does not call notifyChanged(HIDE) here. It
        // reports no return, clears the mark and hands over to showThirdAdvert.
        noReturnBehavior();
        this.advertWrapperMap.removeGdt();
        showThirdAdvert();
    }

    @Override
    public void onVideoDownloadSuccess() {
    }

    @Override
    public void onVideoDownloadFailed() {
    }

    /**
     * Failure callback for the csj feed request. The mark is cleared before the no-return report,
     * which is the reverse of onNoAD.
     */
    @Override
    public void onError(int code, String message) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), message}, this, changeQuickRedirect, false, 2682, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.error("load " + getLogName() + " advert csj error : " + code + ", " + message);
        this.advertWrapperMap.removeCsj();
        noReturnBehavior();
        showThirdAdvert();
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 2683, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Same flow as onADLoaded: clear the csj mark, hide on an empty list or a null first
            // entry, otherwise report the fill and pass the list to handleCsjAd.
            this.advertWrapperMap.removeCsj();
            if (list.size() == 0 || list.get(0) == null) {
                Logger.info("On " + getLogName() + " advert onFeedAdLoad, List is empty.", new Object[0]);
                notifyChanged(TDAdvertStatus.HIDE);
                return;
            }
            sdkFillBehavior(this.csjController.getPosType(), this.csjController.getPosId());
            Logger.info("On " + getLogName() + " advert onFeedAdLoad.", new Object[0]);
            handleCsjAd(list);
        } catch (Exception e) {
            Logger.error("load " + getLogName() + " advert error, the message is: " + e.getMessage());
        }
    }

    @Override
    public void onNativeLoad(List<h> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 2684, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Same flow as the other load callbacks, but with the bd mark and handleBdAd.
            this.advertWrapperMap.removeBd();
            if (list.size() == 0 || list.get(0) == null) {
                Logger.info("On " + getLogName() + " advert onNativeLoad, List is empty.", new Object[0]);
                notifyChanged(TDAdvertStatus.HIDE);
                return;
            }
            sdkFillBehavior(this.bdController.getPosType(), this.bdController.getPosId());
            Logger.info("On " + getLogName() + " advert onNativeLoad, type: " + list.get(0).F(), new Object[0]);
            handleBdAd(list);
        } catch (Exception e) {
            Logger.error("load " + getLogName() + " advert onNativeLoad error, the message is: " + e.getMessage());
        }
    }

    @Override
    public void onNativeFail(g error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2685, new Class[]{g.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null error is tolerated; it only skips the log line before the same clear, report and
        // fallback steps.
        if (error != null) {
            Logger.error("load " + getLogName() + " advert onNativeLoad error : " + error.toString());
        }
        this.advertWrapperMap.removeBd();
        noReturnBehavior();
        showThirdAdvert();
    }

    @Override
    public void onLpClosed() {
    }

    /**
     * Attaches the event listener and then reports SHOW straight away, without waiting for the
     * exposure callback. Each event reports against gdtController's posType and posId, so that
     * field must still be set when events arrive.
     */
    public void registerGdt(NativeUnifiedADData nativeUnifiedADData) {
        if (PatchProxy.proxy(new Object[]{nativeUnifiedADData}, this, changeQuickRedirect, false, 2686, new Class[]{NativeUnifiedADData.class}, Void.TYPE).isSupported) {
            return;
        }
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADStatusChanged() {
            }

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onADExposed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2716, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Exposure is what records the display; the earlier SHOW only updates the slot
                // status.
                TDAbstractAdvertView.this.displayBehavior(TDAbstractAdvertView.this.gdtController.getPosType(), TDAbstractAdvertView.this.gdtController.getPosId());
                Logger.info("On " + TDAbstractAdvertView.this.getLogName() + " advert onADExposed", new Object[0]);
            }

            @Override
            public void onADClicked() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2717, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                TDAbstractAdvertView.this.clickBehavior(TDAbstractAdvertView.this.gdtController.getPosType(), TDAbstractAdvertView.this.gdtController.getPosId());
                Logger.info("On " + TDAbstractAdvertView.this.getLogName() + " gdt advert onADClicked", new Object[0]);
            }

            @Override
            public void onADError(AdError adError) {
                if (PatchProxy.proxy(new Object[]{adError}, this, changeQuickRedirect, false, 2718, new Class[]{AdError.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A render error records a display failure for the same slot ids; adError is
                // dereferenced for the log, so the SDK is relied on to pass a non-null value.
                TDAbstractAdvertView.this.displayFailedBehavior(TDAbstractAdvertView.this.gdtController.getPosType(), TDAbstractAdvertView.this.gdtController.getPosId());
                Logger.info("On " + TDAbstractAdvertView.this.getLogName() + " gdt advert onADError error code :" + adError.getErrorCode() + "  error msg: " + adError.getErrorMsg(), new Object[0]);
            }
        });
        notifyChanged(TDAdvertStatus.SHOW);
    }

    public void changeCreativeStatus(TTFeedAd tTFeedAd, TextView textView) {
        if (PatchProxy.proxy(new Object[]{tTFeedAd, textView}, this, changeQuickRedirect, false, 2687, new Class[]{TTFeedAd.class, TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Picks the call-to-action label from the csj interaction type. Browser and landing-page
        // types share the default label from resources, download uses "立即下载", and dial uses
        // "立即拨打"; each of these makes the view visible.
        switch (tTFeedAd.getInteractionType()) {
            case TTAdConstant.INTERACTION_TYPE_BROWSER:
            case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
                textView.setVisibility(View.VISIBLE);
                textView.setText(AppUtils.getStringById(R.string.advert_click_creative_def));
                break;
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                // The Activity is handed over only when mContext is one; otherwise the label is
                // still set but no Activity is registered for the download.
                if (this.mContext instanceof Activity) {
                    tTFeedAd.setActivityForDownloadApp((Activity) this.mContext);
                }
                textView.setText("立即下载");
                textView.setVisibility(View.VISIBLE);
                break;
            case TTAdConstant.INTERACTION_TYPE_DIAL:
                textView.setText("立即拨打");
                textView.setVisibility(View.VISIBLE);
                break;
            // An unknown interaction type hides the label rather than showing a wrong action.
            default:
                textView.setVisibility(View.GONE);
                Logger.info("On " + getLogName() + " advert 交互类型异常", new Object[0]);
                break;
        }
        // The type is logged after the switch, so every path, including the unknown one, records
        // it.
        Logger.info("On " + getLogName() + " advert interaction type(%d)", Integer.valueOf(tTFeedAd.getInteractionType()));
    }

    public void changeGdtCreativeStatus(NativeUnifiedADData nativeUnifiedADData, TextView textView) {
        if (PatchProxy.proxy(new Object[]{nativeUnifiedADData, textView}, this, changeQuickRedirect, false, 2688, new Class[]{NativeUnifiedADData.class, TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The gdt and bd variants both reduce to a single boolean picked by setCreativeValue.
        setCreativeValue(nativeUnifiedADData.isAppAd(), textView);
    }

    public void changeBdCreativeStatus(h nativeResponse, TextView textView) {
        if (PatchProxy.proxy(new Object[]{nativeResponse, textView}, this, changeQuickRedirect, false, 2689, new Class[]{h.class, TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The boolean from q() is passed as isAppAd.
        setCreativeValue(nativeResponse.q(), textView);
    }

    private void setCreativeValue(boolean isAppAd, TextView textView) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isAppAd ? (byte) 1 : 0), textView}, this, changeQuickRedirect, false, 2690, new Class[]{Boolean.TYPE, TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        // true gives "立即下载" and false gives the default string resource. Unlike
        // changeCreativeStatus, visibility is left unchanged.
        textView.setText(isAppAd ? "立即下载" : AppUtils.getStringById(R.string.advert_click_creative_def));
    }

    public void registerCsj(TTFeedAd tTFeedAd, View view) {
        if (PatchProxy.proxy(new Object[]{tTFeedAd, view}, this, changeQuickRedirect, false, 2691, new Class[]{TTFeedAd.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The csj logo becomes fully opaque and the bd logo transparent.
        setAdLogo(true, false);
        ArrayList clickViews = new ArrayList();
        // The whole adLayout is registered as the click area.
        clickViews.add(this.adLayout);
        ArrayList creativeViews = new ArrayList();
        // When a creative label exists, it gets its text from the interaction type and becomes the
        // creative-click target; otherwise adLayout serves as the creative target as well.
        if (this.creative != null) {
            changeCreativeStatus(tTFeedAd, this.creative);
            creativeViews.add(this.creative);
        } else {
            creativeViews.add(this.adLayout);
        }
        // Night-mode styling is applied before the views are handed to the SDK.
        setNightMode();
        // The view passed in is cast to ViewGroup, so callers must pass a container.
        tTFeedAd.registerViewForInteraction((ViewGroup) view, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAdClicked(View view, TTNativeAd tTNativeAd) {
                if (PatchProxy.proxy(new Object[]{view, tTNativeAd}, this, changeQuickRedirect, false, 2719, new Class[]{View.class, TTNativeAd.class}, Void.TYPE).isSupported) {
                    return;
                }
                Logger.info("On " + TDAbstractAdvertView.this.getLogName() + " advert onAdClicked", new Object[0]);
                // Both a plain click and a creative click report the same clickBehavior.
                TDAbstractAdvertView.this.clickBehavior(TDAbstractAdvertView.this.csjController.getPosType(), TDAbstractAdvertView.this.csjController.getPosId());
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd tTNativeAd) {
                if (PatchProxy.proxy(new Object[]{view, tTNativeAd}, this, changeQuickRedirect, false, 2720, new Class[]{View.class, TTNativeAd.class}, Void.TYPE).isSupported) {
                    return;
                }
                Logger.info("On " + TDAbstractAdvertView.this.getLogName() + " advert onAdCreativeClick", new Object[0]);
                TDAbstractAdvertView.this.clickBehavior(TDAbstractAdvertView.this.csjController.getPosType(), TDAbstractAdvertView.this.csjController.getPosId());
            }

            @Override
            public void onAdShow(TTNativeAd tTNativeAd) {
                if (PatchProxy.proxy(new Object[]{tTNativeAd}, this, changeQuickRedirect, false, 2721, new Class[]{TTNativeAd.class}, Void.TYPE).isSupported) {
                    return;
                }
                Logger.info("On " + TDAbstractAdvertView.this.getLogName() + " advert onAdShow", new Object[0]);
                TDAbstractAdvertView.this.displayBehavior(TDAbstractAdvertView.this.csjController.getPosType(), TDAbstractAdvertView.this.csjController.getPosId());
            }
        });
        // As in registerGdt, SHOW is sent at registration; the display is recorded later in
        // onAdShow.
        notifyChanged(TDAdvertStatus.SHOW);
    }

    public void setBdAdvertClickListener(h nativeResponse) {
        if (PatchProxy.proxy(new Object[]{nativeResponse}, this, changeQuickRedirect, false, 2692, new Class[]{h.class}, Void.TYPE).isSupported) {
            return;
        }
        // The response is stored as the view's tag, and the listener reads it back from the
        // clicked view, so replacing the tag changes which response handles later clicks.
        this.advertRoot.setTag(nativeResponse);
        this.advertRoot.setOnClickListener(clickedView -> {
            if (PatchProxy.proxy(new Object[]{clickedView}, this, changeQuickRedirect, false, 2715, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // A missing tag, or a tag of another type, is ignored.
            if (clickedView.getTag() != null && (clickedView.getTag() instanceof h)) {
                try {
                    ((h) clickedView.getTag()).b(this.advertLayout);
                } catch (Exception e) {
                    Logger.error("novel-reader", "TD advert %s click error, the msg: " + e.getMessage(), new Object[]{getLogName()});
                }
            }
        });
    }

    public void registerBd(h nativeResponse, View view) {
        if (PatchProxy.proxy(new Object[]{nativeResponse, view}, this, changeQuickRedirect, false, 2693, new Class[]{h.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The impression listener is attached before SHOW is sent; recordImpression does nothing
        // when either argument is null, but SHOW is still sent.
        recordImpression(nativeResponse, view);
        Logger.info("On " + getLogName() + " bd advert onAdShow", new Object[0]);
        notifyChanged(TDAdvertStatus.SHOW);
    }

    public void addAdvertView(boolean z) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 2694, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        addAdvertView();
    }

    public void addAdvertView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2695, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The old children are removed before advertRoot is added, so repeated calls leave exactly
        // one child. Without the removal, a second call would try to add advertRoot again.
        setWidgetResource(true);
        this.advertLayout.removeAllViews();
        this.advertLayout.addView(this.advertRoot);
    }

    /**
     * Indexes 0 and 1 are read, so callers must pass at least two flags: the first controls the
     * csj logo and the second the bd logo.
     */
    public void setAdLogo(boolean... visible) {
        if (PatchProxy.proxy(new Object[]{visible}, this, changeQuickRedirect, false, 2696, new Class[]{boolean[].class}, Void.TYPE).isSupported) {
            return;
        }
        View csjLogo = this.advertRoot.findViewById(R.id.advert_logo_csj);
        View bdLogo = this.advertRoot.findViewById(R.id.advert_logo_bd);
        // Alpha is used instead of visibility, so a hidden logo keeps its space in the layout.
        csjLogo.setAlpha(visible[0] ? 1.0f : 0.0f);
        bdLogo.setAlpha(visible[1] ? 1.0f : 0.0f);
    }

    public void recordImpression(h nativeResponse, View view) {
        // A null response or view returns before anything is registered.
        if (PatchProxy.proxy(new Object[]{nativeResponse, view}, this, changeQuickRedirect, false, 2697, new Class[]{h.class, View.class}, Void.TYPE).isSupported || nativeResponse == null || view == null) {
            return;
        }
        // Clicks and exposures from the registered view are reported against bdController's slot
        // ids.
        nativeResponse.a(view, new h.a_2() {
            @Override
            public void onADStatusChanged() {
            }

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAdClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2722, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // onDestroy nulls bdController right after calling this method, so callbacks that
                // arrive later must skip reporting rather than dereference null.
                if (TDAbstractAdvertView.this.bdController != null) {
                    TDAbstractAdvertView.this.clickBehavior(TDAbstractAdvertView.this.bdController.getPosType(), TDAbstractAdvertView.this.bdController.getPosId());
                }
            }

            @Override
            public void onAdUnionClick() {
            }

            @Override
            public void onADExposed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2723, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (TDAbstractAdvertView.this.bdController != null) {
                    TDAbstractAdvertView.this.displayBehavior(TDAbstractAdvertView.this.bdController.getPosType(), TDAbstractAdvertView.this.bdController.getPosId());
                }
            }
        });
    }

    public void resetNativeUnifiedADData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2698, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The reset* methods each release one part of advertUnion and leave the view tree as it
        // is.
        if (this.advertUnion != null) {
            this.advertUnion.nativeAdDestroy();
        }
    }

    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2699, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Releases the ad objects, clears this view's children only when there are any, and then
        // destroys the bd controller while keeping its reference.
        if (this.advertUnion != null) {
            this.advertUnion.destroy();
        }
        // Removing the children also removes advertRoot, so addAdvertView must run again before
        // the slot can show anything.
        if (this.advertLayout != null && this.advertLayout.getChildCount() > 0) {
            this.advertLayout.removeAllViews();
        }
        if (this.bdController != null) {
            this.bdController.destroy();
        }
    }

    public void resetFeed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2700, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.advertUnion != null) {
            this.advertUnion.feedAdDestroy();
        }
    }

    public void resetNativeBdAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2701, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.advertUnion != null) {
            this.advertUnion.nativeBdAdDestroy();
        }
    }

    public void initExtraAdvertView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2702, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Rebuilds the ad view through the parent's initAdvertView.
        initAdvertView();
    }

    public TDNativeParams getLeftImgRightTextNativeParams() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2703, new Class[0], TDNativeParams.class);
        if (proxy.isSupported) {
            return (TDNativeParams) proxy.result;
        }
        // Places the ad mark at the bottom left. Its size is the intrinsic size of the
        // ad_type_gdt_temp drawable, and it sits 10dp above the bottom edge.
        TDNativeParams tDNativeParams = new TDNativeParams();
        Drawable drawable = getResources().getDrawable(R.drawable.ad_type_gdt_temp);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        tDNativeParams.width = drawable.getIntrinsicWidth();
        tDNativeParams.height = drawable.getIntrinsicHeight();
        tDNativeParams.bottom = AppUtils.dpToPx(10.0f);
        tDNativeParams.top = 0;
        tDNativeParams.right = 0;
        // The left offset is 135dp minus the drawable width, so the mark's right edge lines up at
        // 135dp. For example, if dpToPx(135) gives 405 and the drawable is 60px wide, left is 345.
        tDNativeParams.left = AppUtils.dpToPx(135.0f) - intrinsicWidth;
        tDNativeParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        return tDNativeParams;
    }

    public TDNativeParams getImgTextNativeParams() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2704, new Class[0], TDNativeParams.class);
        if (proxy.isSupported) {
            return (TDNativeParams) proxy.result;
        }
        TDNativeParams tDNativeParams = new TDNativeParams();
        Drawable drawable = getResources().getDrawable(R.drawable.ad_type_gdt_temp);
        // advertTitle must already hold its text. The title is measured as a wrapped StaticLayout,
        // using its own paint and a width of screen width minus 30dp.
        TextPaint paint = this.advertTitle.getPaint();
        int titleWidth = ScreenUtils.getScreenWidth() - AppUtils.dpToPx(30.0f);
        StaticLayout staticLayout = new StaticLayout(this.advertTitle.getText().toString(), paint, titleWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        tDNativeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // The mark is lifted above the title block. For example, if dpToPx(15) is 45, dpToPx(36)
        // is 108 and the title lays out 100px tall, bottom is 45 + 100 + 108 = 253.
        tDNativeParams.bottom = AppUtils.dpToPx(15.0f) + staticLayout.getHeight() + AppUtils.dpToPx(36.0f);
        tDNativeParams.right = AppUtils.dpToPx(15.0f);
        tDNativeParams.width = drawable.getIntrinsicWidth();
        tDNativeParams.height = drawable.getIntrinsicHeight();
        return tDNativeParams;
    }

    public TDNativeParams getTextImgFirstNativeParams() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2705, new Class[0], TDNativeParams.class);
        if (proxy.isSupported) {
            return (TDNativeParams) proxy.result;
        }
        TDNativeParams tDNativeParams = new TDNativeParams();
        Drawable drawable = getResources().getDrawable(R.drawable.ad_type_gdt_temp);
        // This layout assumes a fixed 26dp text band instead of measuring the title, so bottom is
        // always 15dp plus 26dp.
        int textHeight = AppUtils.dpToPx(26.0f);
        tDNativeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        tDNativeParams.bottom = AppUtils.dpToPx(15.0f) + textHeight;
        tDNativeParams.right = AppUtils.dpToPx(15.0f);
        tDNativeParams.width = drawable.getIntrinsicWidth();
        tDNativeParams.height = drawable.getIntrinsicHeight();
        return tDNativeParams;
    }

    public TDNativeParams getBookEndSdkParams() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2706, new Class[0], TDNativeParams.class);
        if (proxy.isSupported) {
            return (TDNativeParams) proxy.result;
        }
        TDNativeParams tDNativeParams = new TDNativeParams();
        Drawable drawable = getResources().getDrawable(R.drawable.ad_type_gdt_temp);
        tDNativeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // A fixed 41dp bottom offset is used, with no text measured.
        tDNativeParams.bottom = AppUtils.dpToPx(41.0f);
        tDNativeParams.right = AppUtils.dpToPx(15.0f);
        tDNativeParams.width = drawable.getIntrinsicWidth();
        tDNativeParams.height = drawable.getIntrinsicHeight();
        return tDNativeParams;
    }

    /**
     * Subclasses supply the layout parameters for their own ad mark; the getters above are
     * prepared variants for that.
     */
    public abstract TDNativeParams getNativeParams();

    /**
     * Called only from onNativeLoad, after the bd mark is cleared and the fill is reported, with a
     * list whose first element is non-null.
     */
    public abstract void handleBdAd(List<h> list);

    /**
     * Called only from onFeedAdLoad under the same conditions, for csj.
     */
    public abstract void handleCsjAd(List<TTFeedAd> list);

    /**
     * Called only from onADLoaded under the same conditions, for gdt.
     */
    public abstract void handleGdtAd(List<NativeUnifiedADData> list);

    public void resume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2707, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Forwards to advertUnion only when one exists.
        if (this.advertUnion != null) {
            this.advertUnion.resume();
        }
    }

    /**
     * Called by registerCsj before the views are registered with the SDK.
     */
    public abstract void setNightMode();

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2708, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The stored nativeResponse is registered against advertLayout before teardown;
        // recordImpression ignores a null response.
        if (this.advertUnion != null) {
            recordImpression(this.advertUnion.nativeResponse, this.advertLayout);
        }
        // destroy clears the views and destroys bdController. After that, bdController.onDestroy
        // runs and the field is nulled, which the null checks in recordImpression's callbacks rely
        // on.
        destroy();
        if (this.bdController != null) {
            this.bdController.onDestroy();
            this.bdController = null;
        }
        // Removes this view's own children last, after the controller teardown.
        removeAllViews();
    }

    @Override
    public String getGdtPosId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2709, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Returns an empty string while the controller is unset. The csj and bd getters below
        // follow the same rule.
        return this.gdtController != null ? this.gdtController.getPosId() : "";
    }

    @Override
    public String getCsjPosId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2710, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return this.csjController != null ? this.csjController.getPosId() : "";
    }

    @Override
    public String getBdPosId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2711, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return this.bdController != null ? this.bdController.getPosId() : "";
    }

    @Override
    public void notifyChanged(int status) {
        if (PatchProxy.proxy(new Object[]{new Integer(status)}, this, changeQuickRedirect, false, 2712, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The listener is told to close when the status is not counted as success by TDBaseStatus,
        // so a successful status keeps the slot open.
        if (this.statusListener != null) {
            this.statusListener.closeAdvert(!TDBaseStatus.success(status));
        }
        // The null check covers calls made before initView has created the tracker. Any status
        // clears whichever source is still selected.
        if (this.advertWrapperMap != null) {
            this.advertWrapperMap.removeSelected();
        }
        // Display and display-failure are recorded here only for direct ads; SDK ads record them
        // from their SDK event callbacks instead.
        if (this.tdAdvert != null && this.tdAdvert.isDirectAd()) {
            if (TDAdvertStatus.fail(status)) {
                displayFailedBehavior();
            } else if (TDAdvertStatus.success(status) && !TDAdvertType.isPreLoadType(getType())) {
                displayBehavior();
            }
        }
    }

    public String getSdkAppId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2713, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Reads the current SDK entry without a null check, so currentAdvertSdk must be set before
        // this is called; getSdkPosId has the same precondition.
        return this.currentAdvertSdk.getMedia_id();
    }

    public String getSdkPosId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2714, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return this.currentAdvertSdk.getPosition_id();
    }
}
