/*
 * Runs rewarded video ads through two third-party SDK wrappers, GDT (gdtAdvert) and CSJ
 * (csjAdvert), creating each on demand and showing a progress dialog while they load. A strategy
 * that arrives in handleAdvertResponse goes to loadThirdAdvert only when it is an SDK ad with at
 * least one tactic. showGdtAdvert, showCsjAdvert and showAdvertByState then choose one of four
 * steps from each wrapper's cache and load flags: restart the strategy, play a cached video, wait,
 * or create a wrapper and start loading. Both wrappers report back through the one rewardListener,
 * whose events drive the behaviour hooks, the dialog and the move to the next entry in sdkQueue.
 * requestAdvert first requires a network, then Wi-Fi or a remembered consent, and shows a tip
 * dialog otherwise.
 */
package com.tallatix.android.component.ad.reward.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.SharedPrefsHelper;
import com.tallatix.android.component.ad.reward.dialog.NetTipDialog;
import com.tallatix.android.component.ad.reward.dialog.RewardProgressDialog;
import com.tallatix.android.component.ad.reward.gdt.CsjRewardVideoController;
import com.tallatix.android.component.ad.reward.gdt.GdtRewardAdvert;
import com.tallatix.android.component.ad.reward.listener.BaseRewardCallback;
import com.tallatix.android.component.ad.sdk.cache.TDAdCache;
import com.tallatix.android.component.ad.sdk.impl.ITDBaseAdvertImpl;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;
import com.tallatix.android.component.ad.sdk.utils.TDAdvertUtil;
import com.tallatix.android.component.ad.sdk.view.TDBaseAdvertView;

/**
 * 描述：激励视频广告视图的基类。
 */
public abstract class AbsRewardVideoView extends TDBaseAdvertView {
    /**
     * Static hook passed to every PatchProxy check below. When a check reports the call as
     * supported, the method returns at once, with the patched result for methods that return a
     * value, and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created on the first showRewardDialog call and reused after that. It is null until then, so
     * the readers check for null before calling isShowing.
     */
    protected RewardProgressDialog loadingDialog;
    // 广点通激励视频对象
    protected GdtRewardAdvert gdtAdvert;
    // 穿山甲激励视频对象
    protected CsjRewardVideoController csjAdvert;

    /**
     * Nothing in this class sets this flag. While it is true, showDialogIfOpen and
     * showDialogIfNotShowing skip the dialog, and showGdtAdvert and showCsjAdvert do not replay a
     * cached video.
     */
    protected boolean videoClosed = false; // 激励视频是否已经关闭

    public AbsRewardVideoView(Context context) {
        this(context, null);
    }

    public AbsRewardVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AbsRewardVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every layout getter returns 0, so no layout resource id is supplied for any ad style;
     * playback goes through the SDK wrappers' show calls instead.
     */
    @Override
    public int getImgAdLayout() {
        return 0;
    }

    @Override
    public int getImgTextAdLayout() {
        return 0;
    }

    @Override
    public int getLeftImgRightTextAdLayout() {
        return 0;
    }

    @Override
    public int getTextImgFirstAdLayout() {
        return 0;
    }

    @Override
    public int getTextImgSecondAdLayout() {
        return 0;
    }

    @Override
    public int getSdkAdLayout() {
        return 0;
    }

    @Override
    public void setWidgetResource(boolean isNightMode) {
    }

    /**
     * The one callback handed to both wrappers in createGdtAdvert and createCsjAdvert, so events
     * from either SDK arrive here. Each handler runs the BaseRewardCallback default through super
     * first and then forwards to this view.
     */
    private final BaseRewardCallback rewardListener = new BaseRewardCallback() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onRequest() {
            // Same patch check as elsewhere: a supported patch replaces the whole handler,
            // including the super call.
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2303, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            super.onRequest();
            requestBehavior();
        }

        @Override
        public void onFill() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2304, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            super.onFill();
            // Reports the fill with -1 and null as its arguments, the same for either SDK.
            sdkFillBehavior(-1, null);
        }

        @Override
        public void onPlay() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2305, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            super.onPlay();
            sdkPlayBehavior();
        }

        @Override
        public void onClick() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2306, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            super.onClick();
            clickBehavior();
        }

        @Override
        public void onCached() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2307, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            super.onCached();
            // The video has finished caching. If the loading dialog is up, delayedDialogAction
            // closes it and starts playback; if it is not up, nothing plays until the next show
            // request.
            delayedDialogAction();
        }

        @Override
        public void onPlayComplete() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2308, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            super.onPlayComplete();
            // Play-complete tracking runs first, and then TDAdCache records the watch time. That
            // time therefore moves only when a video plays to its end, not when it is closed
            // early.
            sdkPlayCompleteBehavior();
            refreshRewardTime();
        }

        @Override
        public void onError() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2309, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            super.onError();
            // When sdkQueue is null or empty, the dialog is shown unless it is already visible.
            // Otherwise showThirdAdvert is called to work through the remaining queue.
            if (sdkQueue == null || sdkQueue.size() <= 0) {
                showDialogIfNotShowing();
            } else {
                showThirdAdvert();
            }
        }

        @Override
        public void onClose() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2310, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            super.onClose();
            // onPlayClosed is empty here, so a subclass has to override it to act when the video
            // closes.
            onPlayClosed();
        }
    };

    @Override
    public void onDestroy() {

    }

    @Override
    public void initData() {

    }

    /**
     * 说明：处理服务器返回的广告策略
     *
     * @param tdAdvert 服务器返回的广告策略对象
     */
    @Override
    public void handleAdvertResponse(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        if (PatchProxy.proxy(new Object[]{tdAdvert}, this, changeQuickRedirect, false, 2265, new Class[]{TDAdvertStrategyResponse.TDAdvert.class}, Void.TYPE).isSupported) {
            return;
        }
        // A non-SDK strategy and an SDK strategy whose tactic list is null or empty both fall back
        // to loading buildErrorAdvert(). Only a usable strategy is stored through setTdAdvert
        // before loadThirdAdvert runs.
        if (!tdAdvert.isSdkAd() || AppUtils.isListEmpty(tdAdvert.getAd_sdk_tactics())) {
            loadAdvert(buildErrorAdvert());
            return;
        }
        setTdAdvert(tdAdvert);
        loadThirdAdvert(tdAdvert);
    }

    /**
     * 说明：广点通广告展示处理
     */
    @Override
    public void showGdtAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2266, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Checks run from the furthest state to the earliest. An expired cache restarts the stored
        // strategy; a loaded and cached video plays unless videoClosed is set; a loaded video
        // still caching only shows the dialog; anything else creates or reuses a wrapper and
        // starts loading. With videoClosed set and a video cached, the isGdtLoaded branch is
        // taken, and showDialogIfOpen then shows nothing because it checks the same flag.
        if (isGdtReady()) {
            loadThirdAdvert(tdAdvert);
        } else if (isGdtPlayable() && !videoClosed) {
            showLoadedAdvert();
        } else if (isGdtLoaded()) {
            // 显示广告加载的Dialog
            showDialogIfOpen();
        } else {
            // Create before showing the dialog and requesting, since loadAd is called on the
            // field this sets.
            createGdtAdvert();
            showDialogIfOpen();
            gdtAdvert.loadAd();
        }
    }

    @Override
    public void showBdAdvert() {
    }

    /**
     * 说明：穿山甲广告展示处理
     */
    @Override
    public void showCsjAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2267, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Same order of checks as showGdtAdvert. For CSJ, the waiting branch depends on the
        // wrapper's isLoading flag, because isCsjLoaded tests that flag.
        if (isCsjReady()) {
            loadThirdAdvert(tdAdvert);
        } else if (isCsjPlayable() && !videoClosed) {
            showLoadedAdvert();
        } else if (isCsjLoaded()) {
            // 显示广告加载的Dialog
            showDialogIfOpen();
        } else {
            createCsjAdvert();
            showDialogIfOpen();
            csjAdvert.loadAd();
        }
    }

    public void delayedDialogAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2268, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Acts only while the dialog is visible. postDelayed queues closeDialogAndRetry on the
        // view's handler for 500 ms later, so this call returns before the dialog closes and the
        // video starts.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            postDelayed(this::closeDialogAndRetry, 500);
        }
    }

    private void closeDialogAndRetry() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2302, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Runs after the delay, so the dialog may have been closed by then; cancelAndDismiss is
        // still called on it, which relies on the field having been set when the delay was posted.
        loadingDialog.cancelAndDismiss();
        // Plays only if the current SDK's wrapper is still playable when the delay ends.
        showLoadedAdvert();
    }

    private boolean isGdtReady() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2269, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // "Ready" here means the wrapper exists and its cache has expired. Callers take this as a
        // cue to run the strategy again instead of playing.
        return null != gdtAdvert && gdtAdvert.isCacheExpired();
    }

    private boolean isCsjReady() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2270, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return null != csjAdvert && csjAdvert.checkCacheExpired();
    }

    private boolean isGdtLoaded() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2271, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return null != gdtAdvert && gdtAdvert.isLoaded();
    }

    private boolean isCsjLoaded() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2272, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // For CSJ the "loaded" state is the wrapper's isLoading flag, while the GDT version uses
        // isLoaded.
        return null != csjAdvert && csjAdvert.isLoading();
    }

    private boolean isCsjPlayable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2273, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Requires both isLoading and isCached, so playable implies loaded. That is why callers
        // test playable before loaded.
        return null != csjAdvert && csjAdvert.isLoading() && csjAdvert.isCached();
    }

    private boolean isGdtPlayable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2274, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Playable needs a wrapper that is both loaded and cached; a loaded wrapper still caching
        // counts as loaded but not playable.
        return null != gdtAdvert && gdtAdvert.isLoaded() && gdtAdvert.isCached();
    }

    public void releaseAdverts() {
        // Drops both wrapper references, so the next create call builds new wrappers because the
        // null test there passes.
        if (gdtAdvert != null) {
            gdtAdvert = null;
        }
        if (csjAdvert != null) {
            csjAdvert = null;
        }
    }

    public void requestAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2275, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Entry point. With no network, a toast is shown. With a network, checkNetworkAndLoad
        // applies the Wi-Fi or consent check, which leads to showAdvertByState or to the tip
        // dialog.
        runIfNetworkConnected(this::checkNetworkAndLoad);
    }

    private void checkNetworkAndLoad() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2299, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        runIfWifiOrAllowed(this::showAdvertByState, this::showTipDialogFallback);
    }

    private void showAdvertByState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2301, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With no strategy yet, the dialog is shown and loadAdvert fetches one;
        // handleAdvertResponse then takes over.
        if (tdAdvert == null) {
            showDialogIfOpen();
            loadAdvert();
            return;
        }
        // The same order of checks as the show methods, but a matching state in either wrapper
        // picks the branch.
        if (isCsjReady() || isGdtReady()) {
            loadThirdAdvert(tdAdvert);
            return;
        }
        if (isCsjPlayable() || isGdtPlayable()) {
            showLoadedAdvert();
            return;
        }
        if (isCsjLoaded() || isGdtLoaded()) {
            showDialogIfOpen();
            return;
        }
        // Neither wrapper exists, or neither reports a loading state, so the stored strategy runs
        // from the start.
        loadThirdAdvert(tdAdvert);
    }

    private void showTipDialogFallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2300, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        showRewardTipDialog();
    }

    public void showLoadedAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2276, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Plays only for the SDK named by currentAdvertSdk, and only if that wrapper is playable.
        // For example, if CSJ is current but only the GDT wrapper is cached, nothing plays. A null
        // currentAdvertSdk also does nothing.
        if (null != currentAdvertSdk) {
            if (currentAdvertSdk.isGdt() && isGdtPlayable()) {
                gdtAdvert.showAdIfReady();
            }
            if (currentAdvertSdk.isCsj() && isCsjPlayable()) {
                csjAdvert.showAd();
            }
        }
    }

    public void createGdtAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2277, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Builds a new wrapper when there is none, when its position id differs from the current
        // SDK's, or when the strategy has exactly one tactic. With a single tactic, every call
        // therefore builds a fresh wrapper; with several, a wrapper on the current position is
        // reused. mContext is cast to Activity, so the view needs an Activity context or the cast
        // throws.
        if (null == gdtAdvert || !isSameAdvert(gdtAdvert) || isSingleTacticAdvert(gdtAdvert)) {
            gdtAdvert = new GdtRewardAdvert((Activity) mContext, rewardListener, getSdkMediaId(), getSdkPosId());
        }
    }

    public void createCsjAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2278, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Same replacement rule as createGdtAdvert, with the CSJ controller sharing
        // rewardListener.
        if (null == csjAdvert || !isSameAdvert(csjAdvert) || isSingleTacticAdvert(csjAdvert)) {
            csjAdvert = new CsjRewardVideoController((Activity) mContext, rewardListener, getSdkMediaId(), getSdkPosId());
        }
    }

    // 当前SDK广告位与该广告对象的广告位一致
    public boolean isSameAdvert(ITDBaseAdvertImpl base) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{base}, this, changeQuickRedirect, false, 2279, new Class[]{ITDBaseAdvertImpl.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True only when base, tdAdvert and currentAdvertSdk are all non-null, the strategy is an
        // SDK ad, and the current SDK's position id equals base.getPosId().
        return !(base == null || tdAdvert == null || !tdAdvert.isSdkAd() ||
                null == currentAdvertSdk || !currentAdvertSdk.getPosition_id().equals(base.getPosId()));
    }

    // 广告策略中只有一个SDK配置
    public boolean isSingleTacticAdvert(ITDBaseAdvertImpl base) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{base}, this, changeQuickRedirect, false, 2280, new Class[]{ITDBaseAdvertImpl.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // base is only checked for null, not compared. For example, an SDK strategy with one
        // tactic gives true, while two tactics or an empty list give false.
        return !(base == null || tdAdvert == null || !tdAdvert.isSdkAd() ||
                AppUtils.isListEmpty(tdAdvert.getAd_sdk_tactics()) || tdAdvert.getAd_sdk_tactics().size() != 1);
    }

    public String getSdkMediaId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2281, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Reads currentAdvertSdk without a null check, so a current SDK must be set before the
        // create methods call this.
        return currentAdvertSdk.getMedia_id();
    }

    @Override
    public String getDefaultSdkMediaId() {
        return "<MEDIA_ID>";
    }

    public String getSdkPosId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2282, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Same precondition as getSdkMediaId: currentAdvertSdk must be non-null.
        return currentAdvertSdk.getPosition_id();
    }

    @Override
    public String getDefaultSdkPosId() {
        return "<POSITION_ID>";
    }

    @Override
    public String getPosId() {
        return "107";
    }

    @Override
    public String getGdtPosId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2294, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Returns an empty string, not null, when no GDT wrapper exists; getBdPosId returns null
        // instead.
        return null != gdtAdvert ? gdtAdvert.getPosId() : "";
    }

    @Override
    public String getCsjPosId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2293, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return null != csjAdvert ? csjAdvert.getPosId() : "";
    }

    @Override
    public String getBdPosId() {
        return null;
    }

    public void onPlayClosed() {

    }

    public String getLimitTimeFreeTitle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2283, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The minute count comes from TDAdvertUtil. A value of 30, for example, yields a title
        // offering 30 minutes without ads in exchange for watching a short video.
        return "看短视频免" + TDAdvertUtil.getLimitTimeFreeAdvertCacheTime() + "分钟广告>";
    }

    @Override
    public int getType() {
        return 17;
    }

    @Override
    public String getLogName() {
        return "incentiveVideo";
    }

    /**
     * 判断服务器开关
     */
    @Override
    public boolean getAdvertSwitch() {
        // Always true, so no switch disables this ad type at this level.
        return true;
    }

    @Override
    public int getDefaultSdkType() {
        return 2;
    }

    public void runIfNetworkConnected(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 2284, new Class[]{Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        // There is no consent step here. When connected, the runnable runs; when not, the static
        // showNetworkErrorTip shows a toast.
        runOnNetworkState(AppUtils.getNetworkInfo().isConnectToNetwork(), runnable, AbsRewardVideoView::showNetworkErrorTip);
    }

    private static void showNetworkErrorTip() {
        // The static method passes null as the target and true for the static flag in its patch
        // check.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2298, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppUtils.showToast("网络异常，请检查网络！", false);
    }

    public void runIfNetworkOk(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, 2285, new Class[]{Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        // With null as the fallback, nothing runs at all on a non-Wi-Fi network when no consent
        // has been remembered.
        runIfWifiOrAllowed(runnable, null);
    }

    public void runIfWifiOrAllowed(Runnable wifiRunnable, Runnable cellularRunnable) {
        if (PatchProxy.proxy(new Object[]{wifiRunnable, cellularRunnable}, this, changeQuickRedirect, false, 2286, new Class[]{Runnable.class, Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        // True on Wi-Fi, or on any network once the remembered-consent flag is stored as true, so
        // the variable name covers both cases.
        boolean canUseWifi = TDAdvertUtil.isWifiNet() ||
                SharedPrefsHelper.INSTANCE.getBoolean("key_net_tip_remember_me");
        runOnNetworkState(canUseWifi, wifiRunnable, cellularRunnable);
    }

    public void runOnNetworkState(boolean canUseWifi, Runnable wifiRunnable, Runnable cellularRunnable) {
        // The boolean is passed to the patch check as byte 1 or 0. Either runnable may be null,
        // and then its branch does nothing.
        if (PatchProxy.proxy(new Object[]{canUseWifi ? (byte) 1 : (byte) 0, wifiRunnable, cellularRunnable}, this, changeQuickRedirect, false, 2287, new Class[]{boolean.class, Runnable.class, Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (canUseWifi) {
            if (wifiRunnable != null) {
                wifiRunnable.run();
            }
        } else {
            if (cellularRunnable != null) {
                cellularRunnable.run();
            }
        }
    }

    public void showRewardDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2288, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The dialog is reused, but its dismiss callback is set again on every call, so closing it
        // always reaches sdkLoadingClosedBehavior.
        if (loadingDialog == null) {
            loadingDialog = new RewardProgressDialog(mContext);
        }
        loadingDialog.setDismissCallback(this::onLoadingDialogClosed);
        loadingDialog.showProgress();
    }

    private void onLoadingDialogClosed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2297, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        sdkLoadingClosedBehavior();
    }


    public void showRewardTipDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2289, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Builds a new tip dialog on each call. Confirming it continues in loadAdvertAfterTip,
        // which fetches a strategy if none is stored and otherwise runs the stored one through
        // loadThirdAdvert.
        NetTipDialog tipDialog = new NetTipDialog(mContext);
        tipDialog.setConfirmCallback(this::loadAdvertAfterTip);
        tipDialog.show();
    }

    private void loadAdvertAfterTip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2296, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (tdAdvert == null) {
            loadAdvert();
        } else {
            loadThirdAdvert(tdAdvert);
        }
    }

    public void showDialogIfOpen() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2290, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!videoClosed) {
            showRewardDialog();
        }
    }

    public void refreshRewardTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2291, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Called from onPlayComplete, so the cache's latest rewarded-video time records the end of
        // a full watch.
        TDAdCache.getInstance().refreshLatestWhatchRewardVideoTime();
    }

    public void showDialogIfNotShowing() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2292, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unlike showDialogIfOpen, this also skips when the dialog is already visible, so repeated
        // errors don't call showProgress again.
        if (!videoClosed && (loadingDialog == null || !loadingDialog.isShowing())) {
            showRewardDialog();
        }
    }

    @Override
    public void sdkRequest(int type, String message) {
    }

    @Override
    public void notifyChanged(int eventType) {
        if (PatchProxy.proxy(new Object[]{eventType}, this, changeQuickRedirect, false, 2295, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only event type 3 is handled, by loading buildErrorAdvert() just as handleAdvertResponse
        // does for an unusable strategy. Other event types are ignored.
        if (eventType == 3) {
            loadAdvert(buildErrorAdvert());
        }
    }
}
