/*
 * Reader-screen advert view that fills a fixed slot in the reader with either the app's own
 * adverts or third-party SDK adverts from the gdt, csj and bd controllers. initData sets up the
 * queues and maps and calls startLoadAdvert, which chains up to three loadAdvert calls, but only
 * when screen ads are enabled and the hosting BookActivity has loaded its book. The shared
 * localCount caps those first loads at FIRST_LOAD_COUNT: fill reports and empty-queue errors both
 * bump it and load again while it is below the cap. The show* overrides reuse an existing SDK
 * controller when its returned info matches the previous one, and otherwise fall back to the base
 * load.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.sdk.behavior.TDAdvertBehavior;
import com.tallatix.android.component.ad.sdk.config.TDAdvertStatus;
import com.tallatix.android.component.ad.sdk.controller.baidu.TDLocalRenderBdAdvertController;
import com.tallatix.android.component.ad.sdk.controller.csj.TDLocalRenderCsjAdvertController;
import com.tallatix.android.component.ad.sdk.controller.gdt.TDLocalRenderGdtAdvertController;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;
import com.tallatix.android.component.ad.sdk.model.TDNativeParams;
import com.tallatix.android.component.ad.sdk.model.TDReaderScreenWrapper;
import com.tallatix.android.component.ad.sdk.utils.TDAdvertUtil;
import com.tallatix.android.ui.view.reader.BookActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @描述 阅读器屏幕广告view
 */
public class TDReaderScreenAdvertView extends TDLocalRenderAdvertView {

    public static final int ADVERT_HEIGHT = 270;
    // 首次打开阅读器，本地广告加载次数
    public static final int FIRST_LOAD_COUNT = 3;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Counts first-open load attempts; it is created in initData before any load starts, because
     * sdkFillBehavior and noReturnBehavior read it on load callbacks.
     */
    protected AtomicInteger localCount;


    public TDReaderScreenAdvertView(Context context) {
        super(context);
    }

    public TDReaderScreenAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDReaderScreenAdvertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        // Each method first asks PatchProxy whether a patch handles this call; if isSupported is
        // true, the method returns early, or returns the patched result.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3002, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // mRoot is inflated before super.initView() runs, and adRoot is looked up only afterwards,
        // so the lookup finds advert_root inside this inflated layout.
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.view_reader_screen_root, null, false);
        super.initView();
        adRoot = (ViewGroup) mRoot.findViewById(R.id.advert_root);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3003, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // All maps and queues must exist before startLoadAdvert is called two lines below, because
        // loading begins immediately and its callbacks fill these collections.
        drawAdvert = new HashMap<>();
        requestAdvert = new HashMap<>();
        defaultAdvertType = new ArrayList<>();
        successOwnAdvert = new PriorityQueue<>();
        successGdtAdQueue = new PriorityQueue<>();
        successCsjAdQueue = new PriorityQueue<>();
        successBdAdQueue = new PriorityQueue<>();
        localCount = new AtomicInteger(0);
        startLoadAdvert();
    }

    public void startLoadAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3004, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The context is cast to BookActivity, so this view must be hosted there; nothing loads
        // until screen ads are enabled and the book has loaded.
        if (isScreenAd() && ((BookActivity) getContext()).isBookLoaded()) {
            // 依次连续加载三次广告
            loadAdvert(() -> {
                // Each nested callback starts the next loadAdvert, so the three requests run one
                // after another rather than in parallel; the last callback is empty and ends the
                // chain.
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3020, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                loadAdvert(() -> {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3021, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    loadAdvert(() -> {
                    });
                });
            });
        }
    }

    /**
     * 处理广告策略返回获取的广告数据
     */
    @Override
    public void handleAdvertResponse(final TDAdvertStrategyResponse.TDAdvert advert) {
        if (PatchProxy.proxy(new Object[]{advert}, this, changeQuickRedirect, false,3005, new Class[]{TDAdvertStrategyResponse.TDAdvert.class}, Void.TYPE).isSupported) {
            return;
        }
        // For an own advert, adRoot is hidden with alpha 0 only when a previous advert type is
        // known and it was none of csj, gdt or bd.
        if (!advert.isSdkAd() && tempAdvertType != null && !tempAdvertType.isCsjAdvert() && !tempAdvertType.isGdtAdvert() && !tempAdvertType.isBdAdvert()) {
            adRoot.setAlpha(0);
        }
        // The advert is stored and SHOW is notified before the branch, so both the third-party
        // load and the own-ad rendering see the new tdAdvert.
        setTdAdvert(advert);
        notifyChanged(TDAdvertStatus.SHOW);
        if (advert.isSdkAd()) {
            loadThirdAdvert(advert); // 第三方广告 加载
        } else {
            setOwnAdData(advert); // 自有广告 渲染
        }
    }

    /**
     * 三方广告fill 行为上报
     */
    @Override
    public void sdkFillBehavior(int tdPage, String type) {
        if (PatchProxy.proxy(new Object[]{tdPage, type}, this, changeQuickRedirect, false, 3006, new Class[]{int.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // 上传图书广告填充数据
        TDAdvertBehavior.INSTANCE.fill(getPosId(), tdPage, getType(), getTdAdvertId(), type, getDspType(), getSaleType());
        // After a fill is reported, the counter goes up and another load is requested while it is
        // still below FIRST_LOAD_COUNT; with a cap of 3, at most three loads come from this path.
        atomicIncrement();
        // 未达到首次加载次数时，继续加载广告
        if (localCount.get() < FIRST_LOAD_COUNT) {
            loadAdvert();
        }
    }

    /**
     * 请求过程中报错，重试加载广告
     */
    @Override
    public void noReturnBehavior() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3007, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A retry happens only when an SDK queue exists and is empty, so an error does not trigger
        // a reload while queued SDK adverts remain.
        if (sdkQueue != null && sdkQueue.size() == 0 && localCount.get() < FIRST_LOAD_COUNT) {
            atomicIncrement();
            loadAdvert();
        }
    }

    /**
     * 首次请求广告原子计数自增
     */
    @Override
    public void atomicIncrement() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3008, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The check happens before the increment, so the count can pass the cap by one: at 3, 3 <=
        // 3 raises it to 4, and at 4 it stays at 4.
        if (localCount.get() <= FIRST_LOAD_COUNT) {
            localCount.incrementAndGet();
        }
    }

    /**
     * 显示广告展现数据上传
     */
    @Override
    public void displayBehavior() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3009, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The report uses the third-party type and position id worked out below rather than the
        // base getters.
        TDAdvertBehavior.INSTANCE.display(getPosId(), getThirdAdType(), getType(), getTdAdvertId(), getThirdPosId(), getDspType(), getSaleType());
    }

    /**
     * 获取第三方广告类型
     */
    private int getThirdAdType() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3010, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        int adType;
        // SDK adverts map to fixed codes: csj gives 2, gdt gives 1 and any other SDK gives 5; an
        // own advert, or a null tempAdvertType, falls back to super.getAdType().
        if (tempAdvertType != null && tempAdvertType.isSdkAdvert()) {
            if (tempAdvertType.isCsjAdvert()) {
                adType = 2;
            } else if (tempAdvertType.isGdtAdvert()) {
                adType = 1;
            } else {
                adType = 5;
            }
        } else {
            adType = super.getAdType();
        }
        return adType;
    }

    /**
     * 获取三方广告位ID
     */
    private String getThirdPosId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3011, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String posId;
        // The SDK's own posId is used only when the last advert type is an SDK one with a
        // non-empty posId; otherwise the advert order id is reported.
        if (tempAdvertType != null && tempAdvertType.isSdkAdvert() && !TextUtils.isEmpty(tempAdvertType.posId)) {
            posId = tempAdvertType.posId;
        } else {
            posId = super.getAdvertOrderId();
        }
        return posId;
    }

    /**
     * 是否开启阅读器屏幕广告
     */
    public boolean isScreenAd() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3012, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return ApplicationData.instance.getDataManager().isReaderScreenAdEnabled();
    }

    /**
     * 当前是否是限免期
     */
    @Override
    public boolean isLimitTimeFreePeriod() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3013, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return TDAdvertUtil.isLimitTimeFreePeriod();
    }

    /**
     * 根据样式，寻找目标View
     */
    public View findViewByStyle(TDReaderScreenWrapper wrapper, int id) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{wrapper, id}, this, changeQuickRedirect, false, 3014, new Class[]{TDReaderScreenWrapper.class, int.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // Own adverts are searched inside the container for their creative style: 2 uses
        // image-text, 3 and 4 the two text-image variants, any other style the image layout; SDK
        // adverts are searched under advert_root.
        int advertRootId = R.id.advert_root;
        View view;
        if (wrapper.isOwnAdvert()) {
            switch (wrapper.tdadvert.getAd_creativity().getStyle()) {
                case 2:
                    advertRootId = R.id.view_img_text_screen_advert;
                    break;
                case 3:
                    advertRootId = R.id.view_text_img_first_screen_advert;
                    break;
                case 4:
                    advertRootId = R.id.view_text_img_second_screen_advert;
                    break;
                default:
                    advertRootId = R.id.view_img_screen_advert;
            }
        }
        view = mRoot.findViewById(advertRootId);
        return view.findViewById(id);
    }

    /**
     * 在广点通返回信息后，优先检查是否与此前返回结果一致,如若一致，则直接使用
     */
    @Override
    public void showGdtAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3015, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The stale gdt wrapper is removed first, then the ad is reloaded through the base class
        // when there is no controller, when the activity calls for a reload, or when the SDK info
        // differs; otherwise the existing controller gets a clone of the current advert.
        advertWrapperMap.removeGdt();
        if (gdtController == null || checkGdtReload((BookActivity) mContext) || !checkSameSdkInfo(gdtController)) {
            super.showGdtAdvert();
        } else {
            ((TDLocalRenderGdtAdvertController) gdtController).setTdAdvert(tdAdvert.clone());
        }
    }

    /**
     * 在穿山甲返回信息后，优先检查是否与此前返回结果一致,如若一致，则直接使用
     */
    @Override
    public void showCsjAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3016, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        advertWrapperMap.removeCsj();
        // The same reuse rule as the gdt path, applied to the csj controller.
        if (csjController == null || checkCsjReload((BookActivity) mContext) || !checkSameSdkInfo(csjController)) {
            super.showCsjAdvert();
        } else {
            ((TDLocalRenderCsjAdvertController) csjController).setTdAdvert(tdAdvert.clone());
        }
    }

    /**
     * 在百度返回信息后，优先检查是否与此前返回结果一致,如若一致，则直接使用
     */
    @Override
    public void showBdAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3017, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        advertWrapperMap.removeBd();
        // The same reuse rule as the gdt path, applied to the bd controller.
        if (bdController == null || checkBdReload((BookActivity) mContext) || !checkSameSdkInfo(bdController)) {
            super.showBdAdvert();
        } else {
            ((TDLocalRenderBdAdvertController) bdController).setTdAdvert(tdAdvert.clone());
        }
    }

    @Override
    public TDNativeParams getNativeParams() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3018, new Class[0], TDNativeParams.class);
        if (proxyResult.isSupported) {
            return (TDNativeParams) proxyResult.result;
        }
        TDNativeParams nativeParams = new TDNativeParams();
        // The badge is sized to the gdt badge drawable's intrinsic width and height and pinned to
        // the bottom-right corner, 15dp from the right and 35dp from the bottom.
        Drawable dr = getResources().getDrawable(R.drawable.ad_type_gdt_temp);
        int bgW = dr.getIntrinsicWidth();
        int bgH = dr.getIntrinsicHeight();
        nativeParams.width = bgW;
        nativeParams.height = bgH;
        nativeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        nativeParams.right = AppUtils.dpToPx(15);
        nativeParams.bottom = AppUtils.dpToPx(35);
        return nativeParams;
    }

    @Override
    public void advertOffline(int status) {
        if (PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 3019, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.advertOffline(status);
        // After the base handling, all advert wrappers are reset and drawAdvert is cleared;
        // drawAdvert is created in initData, so that must run first.
        advertWrapperMap.resetAll();
        drawAdvert.clear();
    }

    @Override
    public String getLogName() {
        return "TDReaderScreenAdvertView";
    }

    /**
     * The empty override means the base advert-word status handling never runs for this view.
     */
    @Override
    public void setAdvertWordStatus() {
    }

    /**
     * These layouts are the ones used for SDK adverts and for own adverts of the image style and
     * the image-text and text-image styles that findViewByStyle searches.
     */
    @Override
    public int getSdkAdLayout() {
        return R.layout.view_reader_screen_advert;
    }

    @Override
    public int getImgAdLayout() {
        return R.layout.view_img_screen_advert;
    }

    @Override
    public int getImgTextAdLayout() {
        return R.layout.view_img_text_screen_advert;
    }

    @Override
    public int getTextImgFirstAdLayout() {
        return R.layout.view_text_img_first_screen_advert;
    }

    @Override
    public int getTextImgSecondAdLayout() {
        return R.layout.view_text_img_second_screen_advert;
    }

    @Override
    public String getDefaultSdkMediaId() {
        return "YOUR_AD_MEDIA_ID";
    }

    @Override
    public String getDefaultSdkPosId() {
        return "YOUR_AD_POS_ID";
    }

    @Override
    public int getDefaultSdkType() {
        return 2;
    }

    @Override
    public String getPosId() {
        return "68";
    }

    @Override
    public int getType() {
        return 8;
    }
}
