/*
 * Runs a banner slot that shows adverts handed to showAdverts or, when there are none to rotate,
 * loads a network ad from one of two sources: the NativeExpressAdvert express banner or the
 * DefaultFeedAdvert feed ad, which is bound into an inflated layout. initView builds both loaders,
 * and initData creates the AdvertAdapter that exposes the current AdVisibility. setState pushes
 * every visibility change to that adapter. A repeating RxJava timer either rotates among several
 * supplied adverts or calls switchAdSource, which loads from the source chosen by useGdt and then
 * flips that flag. loadBanner refuses to start while gdtHelper reports a request in progress, and
 * the loader callbacks clear the per-source request flags.
 */
package com.tallatix.android.component.ad.gdt.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.ImageOptions;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.csj.DefaultFeedAdvert;
import com.tallatix.android.component.ad.gdt.AdStateObserver;
import com.tallatix.android.component.ad.gdt.AdVisibility;
import com.tallatix.android.component.ad.gdt.AdvertAdapter;
import com.tallatix.android.component.ad.gdt.loader.NativeExpressAdvert;
import com.tallatix.android.component.ad.listener.NativeExpressAdapter;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.provider.advert.Advert;
import com.tallatix.android.provider.advert.AdvertType;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 广点通BANNER广告模块
 */
public class BannerAdvertView extends LoadAdvertView {

    /**
     * Read by the PatchProxy check at the top of this class's own methods; when the proxy reports
     * the call as supported, the method returns at once, or returns the proxy's result, and skips
     * its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Visibility reported through dataSource; it starts hidden and changes only through setState.
     */
    private AdVisibility state = AdVisibility.HIDE;
    /**
     * Set only when showAdverts receives more than one advert; onTimerTick rotates through this
     * list.
     */
    private List<Advert> advertList;
    // 刷新计时器
    private Disposable timerDisposable;
    /**
     * 广点通和穿山甲的Manager
     */
    private NativeExpressAdvert bannerLoader;
    private DefaultFeedAdvert feedLoader;
    /**
     * Created in initData; setState calls notifyChanged on it, so it must exist before any state
     * change. attachHolder hands it to an AdStateObserver.
     */
    private AdvertAdapter dataSource;
    /**
     * BannerAd部分
     */
    private NativeExpressADView nativeExpressAd;
    /**
     * Inflated once in initView without being attached; each feed load re-adds this same view to
     * the container and rebinds its title, description and icon.
     */
    private View feedAdView;
    /**
     * -1 means no position has been seen yet; onPositionChanged fixes lastPosition on its first
     * call and compares later positions against it.
     */
    private int lastPosition = -1, currentPosition = -1;
    // true 时请求广点通，否则请求穿山甲
    private boolean useGdt = true;

    public BannerAdvertView(Context context) {
        super(context);
    }

    public BannerAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 初始化
    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2047, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // gdtHelper, adContainer and mContext are inherited fields; the base setup runs before any
        // of them is used here.
        super.initView();
        gdtHelper.init();
        // Ad views are added straight into this view, so removeAllViews on adContainer clears this
        // view's own children.
        adContainer = this;
        feedAdView = LayoutInflater.from(mContext).inflate(R.layout.view_native_ad, this, false);
        // The close icon only sets the state to HIDE through hideAd; it does not remove the ad
        // view from the container.
        feedAdView.findViewById(R.id.icon_advert_close).setOnClickListener(v -> onAdClick(v));
        // Both loaders are created up front, because loadBanner returns early while either
        // one is still null.
        loadGdtAd();
        loadFeedAd();
    }

    private void onAdClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2076, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        hideAd();
    }

    // 初始化广点通加载器
    private void loadGdtAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2048, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        // A false result from the loader goes to onGdtResult.
        bannerLoader = new NativeExpressAdvert(getAdTag(),
                result -> onGdtResult(result),
                (Activity) mContext, this,
                new NativeExpressAdapter() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        if (PatchProxy.proxy(new Object[]{nativeExpressADView}, this, changeQuickRedirect, false, 2077, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onRenderSuccess(nativeExpressADView);
                        // The GDT callbacks pass 1 to onPageShown, onPageHidden and onPageChanged,
                        // and the feed callbacks pass 2.
                        onPageShown(1);
                        Logger.info("On Banner advert onRenderSuccess.");
                        gdtHelper.finishGdtRequest();
                        // Replaces whatever the container held, whether an earlier express view or
                        // the feed layout, with the newly rendered view.
                        adContainer.removeAllViews();
                        adContainer.addView(nativeExpressADView);
                        setState(AdVisibility.SHOW);
                        Logger.info("On banner advert onRenderSuccess");
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        if (PatchProxy.proxy(new Object[]{adError}, this, changeQuickRedirect, false, 2078, new Class[]{AdError.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onNoAD(adError);
                        onPageHidden(1);
                        Logger.info("On Banner advert onNoAD.");
                        gdtHelper.finishGdtRequest();
                        // The GDT request flag is cleared first; switchAdSource then runs
                        // loadBanner with the current useGdt and flips the flag for the next
                        // attempt.
                        switchAdSource();
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 2079, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onADLoaded(list);
                        Logger.info("On Banner advert onADLoaded.");
                        gdtHelper.finishGdtRequest();
                        // Only the first non-null view is rendered, and it is displayed later in
                        // onRenderSuccess. A null or empty list ends here with the flag cleared
                        // and no fallback load.
                        if (list != null && list.size() > 0 && list.get(0) != null) {
                            nativeExpressAd = list.get(0);
                            nativeExpressAd.render();
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        if (PatchProxy.proxy(new Object[]{nativeExpressADView}, this, changeQuickRedirect, false, 2080, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onRenderFail(nativeExpressADView);
                        onPageHidden(1);
                        Logger.info("On Banner advert onRenderFail.");
                        gdtHelper.finishGdtRequest();
                        switchAdSource();
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        if (PatchProxy.proxy(new Object[]{nativeExpressADView}, this, changeQuickRedirect, false, 2081, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onADClosed(nativeExpressADView);
                        Logger.info("On Banner advert onADClosed.");
                        // Closing only marks the slot hidden; the express view stays in the
                        // container until the next successful load replaces it.
                        hideAd();
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        if (PatchProxy.proxy(new Object[]{nativeExpressADView}, this, changeQuickRedirect, false, 2082, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        super.onADClicked(nativeExpressADView);
                        onPageChanged(1);
                    }
                });
    }

    private void onGdtResult(boolean result) {
        if (PatchProxy.proxy(new Object[]{result ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 2075, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A false result falls back just like a no-fill. A true result needs nothing here, because
        // the listener callbacks handle display.
        if (!result) {
            switchAdSource();
        }
    }

    // 初始化穿山甲加载器
    private void loadFeedAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2049, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Like the GDT loader, this one needs an Activity context for the cast.
        feedLoader = new DefaultFeedAdvert(result -> onFeedResult(result),
                (Activity) mContext, this,
                new TTAdNative.FeedAdListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onError(int code, String error) {
                        if (PatchProxy.proxy(new Object[]{Integer.valueOf(code), error}, this, changeQuickRedirect, false, 2083, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        Logger.error("load Banner advert error : " + code + ", " + error);
                        gdtHelper.finishCsjRequest();
                        BannerAdvertView.this.onPageHidden(2);
                        // A feed error hides the slot, and unlike the GDT failures it starts no
                        // fallback load.
                        hideAd();
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        if (PatchProxy.proxy(new Object[]{ads}, this, changeQuickRedirect, false, 2084, new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // A null or empty ads list also lands in the catch: ads.get(0) throws, and
                        // the slot is hidden.
                        try {
                            gdtHelper.finishCsjRequest();
                            if (ads.get(0) == null) {
                                hideAd();
                                return;
                            }
                            Logger.info("On banner advert onFeedAdLoad");
                            if (feedAdView == null) {
                                return;
                            }
                            Logger.info("On Banner advert onFeedAdLoad.");
                            adContainer.removeAllViews();
                            adContainer.addView(feedAdView);
                            // 设置文字、点击等
                            bindFeedAd(feedAdView, ads.get(0));
                        } catch (Exception e) {
                            hideAd();
                            Logger.error("load Banner advert error, the message is: " + e.getMessage());
                        }
                    }
                });
        feedLoader.ensureAdNative();
    }

    private void onFeedResult(boolean result) {
        if (PatchProxy.proxy(new Object[]{result ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 2074, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A false feed result calls stopGdtLoad, which asks the GDT loader to retry; no other feed
        // ad is requested.
        if (!result) {
            stopGdtLoad();
        }
    }

    // 绑定穿山甲的广告
    private void bindFeedAd(View view, TTFeedAd ad) {
        if (PatchProxy.proxy(new Object[]{view, ad}, this, changeQuickRedirect, false, 2050, new Class[]{View.class, TTFeedAd.class}, Void.TYPE).isSupported) {
            return;
        }
        ((TextView) view.findViewById(R.id.tv_native_ad_title)).setText(ad.getTitle());
        ((TextView) view.findViewById(R.id.tv_native_ad_desc)).setText(ad.getDescription());
        TTImage adLogo = ad.getIcon();
        // The icon loads only for a non-null, valid image. Otherwise the reused ImageView keeps
        // whatever an earlier bind put there.
        if (adLogo != null && adLogo.isValid()) {
            new ImageOptions();
            Glide.with(mContext)
                    .load(adLogo.getImageUrl())
                    .into((ImageView) view.findViewById(R.id.iv_native_icon));
        }
        // The whole inflated layout is registered both as the container and as the clickable view.
        ad.registerViewForInteraction((ViewGroup) view, view,
                new TTNativeAd.AdInteractionListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        if (PatchProxy.proxy(new Object[]{view, ad}, this, changeQuickRedirect, false, 2085, new Class[]{View.class, TTNativeAd.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        Logger.info("On Banner advert onAdClicked");
                        onPageChanged(2);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        if (PatchProxy.proxy(new Object[]{view, ad}, this, changeQuickRedirect, false, 2086, new Class[]{View.class, TTNativeAd.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        Logger.info("On Banner advert onAdCreativeClick");
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (PatchProxy.proxy(new Object[]{ad}, this, changeQuickRedirect, false, 2087, new Class[]{TTNativeAd.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        Logger.info("On Banner advert onAdShow");
                        onPageShown(2);
                    }
                });
        // The state becomes SHOW as soon as binding finishes, without waiting for onAdShow.
        setState(AdVisibility.SHOW);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2051, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // getValue reads the live state on every call, so observers see the value from the latest
        // setState.
        dataSource = new AdvertAdapter("BannerAdvert") {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object getValue() {
                return getVisibility();
            }

            public AdVisibility getVisibility() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2088, new Class[0], AdVisibility.class);
                if (proxy.isSupported) {
                    return (AdVisibility) proxy.result;
                }
                return BannerAdvertView.this.getState();
            }
        };
    }

    @Override
    public void showAdverts(List<Advert> adverts) {
        if (PatchProxy.proxy(new Object[]{adverts}, this, changeQuickRedirect, false, 2052, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // With nothing to show, the timer is still restarted, so later ticks can load a network ad
        // through switchAdSource.
        if (adverts == null || adverts.size() <= 0) {
            scheduleRefresh();
            return;
        }
        // Registered again on every non-empty call; visibility changes then come back through
        // onAdVisibilityChanged.
        setDataObserver(this::onAdVisibilityChanged);
        // With several adverts, the list is kept and the timer restarted, and its first tick at
        // time zero picks one of them. With exactly one, that advert is shown at once and the
        // timer is left as it is.
        if (adverts.size() > 1) {
            advertList = adverts;
            restartRefresh();
        } else {
            showAd(adverts.get(randomIndex(adverts.size())));
        }
    }

    private void onAdVisibilityChanged(boolean isVisible) {
        if (PatchProxy.proxy(new Object[]{isVisible ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 2073, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Becoming visible only marks the slot shown. Becoming hidden asks the GDT loader to retry
        // through stopGdtLoad.
        if (isVisible) {
            setState(AdVisibility.SHOW);
        } else {
            stopGdtLoad();
        }
    }

    private void scheduleRefresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2053, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        restartRefresh();
    }

    public void attachHolder(AdStateObserver adStateObserver, boolean isVisible, int position) {
        if (PatchProxy.proxy(new Object[]{adStateObserver, isVisible ? (byte) 1 : (byte) 0, Integer.valueOf(position)}, this, changeQuickRedirect, false, 2054, new Class[]{AdStateObserver.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The adapter is attached on every call, but adverts are requested through the base
        // initData only when the holder is visible.
        adStateObserver.attach(dataSource);
        if (isVisible) {
            super.initData();
        }
    }

    public void stopGdtLoad() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2055, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (bannerLoader != null) {
            bannerLoader.retry();
        }
    }

    public void onPositionChanged(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 2056, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // shouldRefresh is decided by the base class, and the time is stamped only when a refresh
        // happens.
        if (shouldRefresh()) {
            lastRefreshTime = AppUtils.getNow();
            if (lastPosition == -1) {
                lastPosition = position;
            } else {
                // The parity of the distance from the first position picks the source. For
                // example, with lastPosition 3, position 7 gives 4 (even, so GDT) and position 6
                // gives 3 (odd, so feed). lastPosition is never updated after the first call.
                useGdt = Math.abs(position - lastPosition) % 2 == 0;
            }
            currentPosition = position;
            // Re-runs the base initData for the new position.
            super.initData();
        }
    }

    // 计时器
    private void startRefreshTimer() {
        // The interval is read once per start, so a changed setting takes effect only after the
        // next restartRefresh.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2057, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Emits right away at tick 0, then every interval seconds; the handle is kept so
        // stopRefreshTimer can dispose it.
        timerDisposable = Observable.interval(0, getBannerRefreshInterval(), TimeUnit.SECONDS)
                .doOnNext((Consumer<Long>) this::onTimerTick)
                .subscribe();
    }

    // 当计时器走时时调用
    private void onTimerTick(Long t) throws Exception {
        if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 2071, new Class[]{Long.class}, Void.TYPE).isSupported) {
            return;
        }
        // Adverts are shown only when more than one is loaded; otherwise the tick goes to the ad
        // networks. The posts move showNextAd and switchAdSource onto the UI thread.
        if (hasAdverts() && advertList != null && advertList.size() > 1) {
            adContainer.post(() -> showNextAd());
        } else {
            adContainer.post(() -> switchAdSource());
        }
    }

    private void showNextAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2072, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The advert is picked at random, so the same one can come up on consecutive ticks.
        showAd(advertList.get(randomIndex(advertList.size())));
    }

    public void stopRefreshTimer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2058, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Disposing and then nulling makes repeated calls do nothing; restartRefresh, release and
        // ensureAdView all call this.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    // 切换：广点通或穿山甲
    private void switchAdSource() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2059, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Loads with the current flag, then flips it. For example, with useGdt true this tick
        // requests GDT and the next one requests the feed source.
        loadBanner();
        useGdt = !useGdt;
    }

    public void loadBanner() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2060, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both loaders are built in initView, so nothing loads before initView has run.
        if (bannerLoader == null || feedLoader == null) {
            return;
        }
        // A request already in flight blocks a new one. switchAdSource still flips useGdt
        // afterwards, so the next attempt goes to the other source.
        if (gdtHelper.isRequesting()) {
            Logger.info("On Screen advert has request, so return.");
            return;
        }
        if (useGdt) {
            loadGdtBanner();
        } else {
            loadFeedBanner();
        }
    }

    private void loadGdtBanner() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2061, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The flag is set before reload and cleared by onADLoaded, onRenderSuccess, onNoAD or
        // onRenderFail.
        if (!gdtHelper.isGdtRequesting()) {
            gdtHelper.startGdtRequest();
            bannerLoader.reload();
        }
    }

    private void loadFeedBanner() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2062, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The flag is set before loadAd and cleared by onError or onFeedAdLoad.
        if (!gdtHelper.isCsjRequesting()) {
            gdtHelper.startCsjRequest();
            feedLoader.loadAd();
        }
    }

    // 获取刷新间隔
    public int getBannerRefreshInterval() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2063, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        try {
            // The value is in seconds, because startRefreshTimer passes TimeUnit.SECONDS.
            return ApplicationData.instance.getDataManager().getBannerAdInterval();
        } catch (Exception e) {
            Logger.error("Banner ad get interval error, the msg: " + e.getMessage());
        }
        // This value is reached only when reading the setting throws; the fallback is 45 seconds.
        return 45;
    }

    public void ensureAdView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2064, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The refresh timer is always stopped; the rest of the teardown runs only after a GDT ad
        // has loaded. The context is cleared last, so the view cannot be used again.
        stopRefreshTimer();
        if (nativeExpressAd != null && feedLoader != null) {
            nativeExpressAd.destroy();
            // release stops the timer again, which does nothing now, and sets HIDE, which notifies
            // dataSource.
            release();
            adContainer.removeAllViews();
            mContext = null;
        }
    }

    // 释放资源
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2065, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The timer is stopped before the state change, so no later tick can load a new ad over
        // the hidden slot.
        stopRefreshTimer();
        hideAd();
    }

    private void restartRefresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2066, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Stopping first keeps at most one timer subscription alive.
        stopRefreshTimer();
        startRefreshTimer();
    }

    private void hideAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2067, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only the state changes; the current ad view stays in the container.
        setState(AdVisibility.HIDE);
    }

    private void setState(AdVisibility adVisibility) {
        if (PatchProxy.proxy(new Object[]{adVisibility}, this, changeQuickRedirect, false, 2068, new Class[]{AdVisibility.class}, Void.TYPE).isSupported) {
            return;
        }
        // Observers read the new value through dataSource's getValue after notifyChanged.
        state = adVisibility;
        dataSource.notifyChanged();
    }

    private boolean isAdShowing() {
        return AdVisibility.SHOW == state;
    }

    private AdVisibility getState() {
        return state;
    }

    @Override
    public int getAdType() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2069, new Class[0], Integer.TYPE);
        return proxy.isSupported ? (int) proxy.result : AdvertType.getTypeCode(AdvertType.BANNER);
    }

    @Override
    public View getAdView() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2070, new Class[0], View.class);
        // Inflates a fresh layout on each call, with no parent attached.
        return proxy.isSupported ? (View) proxy.result : LayoutInflater.from(mContext).inflate(R.layout.view_banner_advert, null, false);
    }

    // 广点通广告位ID
    @Override
    public String getAdTag() {
        // Passed as the first argument to NativeExpressAdvert in loadGdtAd.
        return "YOUR_GDT_BANNER_POS_ID";
    }

    @Override
    public void setExposed(boolean isExposed) {

    }
}
