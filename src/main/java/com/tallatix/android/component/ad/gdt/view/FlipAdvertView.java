/*
 * Shows a native express advert between reader pages and reports whether it loaded.
 * showChapterAdvert skips the call while a timeout is armed, after a successful load, for the same
 * chapter, or when the refresh check fails; otherwise it stores theme, title and timeout settings
 * and calls the base initData. showAdverts applies the theme and title, arms an optional 2-second
 * timeout, then shows one random advert tagged with a fresh UUID, or calls loader.retry() if the
 * list is empty. Ad listener callbacks, the loader result and the timer all end in refreshState.
 * That method records the loaded flag, cancels the timer, pending callbacks and loading indicator,
 * and notifies dataSource observers.
 */
package com.tallatix.android.component.ad.gdt.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ThemeColors;
import com.tallatix.android.component.ad.gdt.AdvertAdapter;
import com.tallatix.android.component.ad.gdt.ChapterFlipAdvertObserverAlt;
import com.tallatix.android.component.ad.gdt.loader.NativeExpressAdvert;
import com.tallatix.android.component.ad.listener.NativeExpressAdapter;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.provider.advert.Advert;
import com.tallatix.android.provider.advert.AdvertType;

import java.util.List;
import java.util.UUID;

/**
 * 广点通翻页广告
 *
 */
public class FlipAdvertView extends LoadAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returned by getAdTag and passed to the loader when initData creates it.
     */
    public static final String APP_ID = "YOUR_GDT_POS_ID";
    private NativeExpressAdvert loader;
    private NativeExpressADView nativeAdView;
    private NativeExpressAdapter adListener;

    /**
     * Non-null only between startTimeout and the next cancelTimeout; shouldSkip and
     * onRenderSuccess both test it to tell whether a timeout is still armed.
     */
    private CountDownTimer timeoutTimer;
    /**
     * Set when the timer finishes and cleared only by resetAll; dataSource reports it as the fixed
     * flag of its state.
     */
    private boolean timedOut = false;

    private AdvertAdapter dataSource;

    private boolean titleVisible = false;
    private int theme;
    private String chapterName;
    private boolean needsTimeout;
    private TextView tipView;
    private TextView subtitleView;
    private TextView chapterTitleView;
    private int chapterNum;
    /**
     * Written only by updateLoadState and resetAll; while true, shouldSkip turns every new show
     * request away.
     */
    private boolean loaded;

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2114, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setLayoutParams(params);
        // Inflated with no parent, so this layout is only the theme target for applyTheme.
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.view_chapter_advert_layout, null, false);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2115, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Must run before the loader is built, because ensureAdView creates dataSource, and
        // refreshState later notifies it.
        ensureAdView();
        createAdListener();
        // mContext is cast to Activity here, so the view has to be created with an Activity
        // context.
        loader = new NativeExpressAdvert(getAdTag(), (success) -> handleAdResult(success), (Activity) mContext, this, adListener);
    }

    private void handleAdResult(boolean success) {
        if (PatchProxy.proxy(new Object[]{success ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 2135, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only failure is handled here: resetAll removes any ad and clears the flags, then
        // refreshState(false) tells observers. Success is reported later from onRenderSuccess.
        if (!success) {
            resetAll();
            refreshState(false);
        }
    }

    private void ensureAdView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2116, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        adContainer = findViewById(R.id.chapter_advert);
        chapterTitleView = findViewById(R.id.chapter_title);
        createDataSource();
    }

    private void createAdListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2117, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        adListener = new NativeExpressAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                if (PatchProxy.proxy(new Object[]{nativeExpressADView}, this, changeQuickRedirect, false, 2137, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onRenderSuccess(nativeExpressADView);
                Logger.info("On Flip AD onRenderSuccess");
                // When a timeout is armed, a render that arrives after it fires or after a reset
                // (timer already null) is not reported as success.
                if (timeoutTimer != null || !needsTimeout) {
                    refreshState(true);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (PatchProxy.proxy(new Object[]{adError}, this, changeQuickRedirect, false, 2138, new Class[]{AdError.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onNoAD(adError);
                Logger.info("On Flip AD onNoAD");
                refreshState(false);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                if (PatchProxy.proxy(new Object[]{adList}, this, changeQuickRedirect, false, 2139, new Class[]{List.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onADLoaded(adList);
                // Any earlier ad view is destroyed and removed first, so the container holds at
                // most one ad; only the first view in adList is used.
                destroyNativeAd();
                nativeAdView = adList.get(0);
                adContainer.addView(nativeAdView);
                // Rendering finishes asynchronously and ends in either onRenderSuccess or
                // onRenderFail.
                nativeAdView.render();
                Logger.info("On Flip AD onADLoaded");
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                if (PatchProxy.proxy(new Object[]{nativeExpressADView}, this, changeQuickRedirect, false, 2140, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onRenderFail(nativeExpressADView);
                Logger.info("On Flip AD onRenderFail");
                refreshState(false);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                if (PatchProxy.proxy(new Object[]{nativeExpressADView}, this, changeQuickRedirect, false, 2141, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onADClosed(nativeExpressADView);
                // A closed ad is reported the same way as a failure, so loaded becomes false.
                refreshState(false);
            }
        };
    }

    @Override
    public void showAdverts(List<Advert> adverts) {
        if (PatchProxy.proxy(new Object[]{adverts}, this, changeQuickRedirect, false, 2118, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        applyTheme(theme);
        chapterTitleView.setText(chapterName);
        chapterTitleView.setTag(chapterNum);

        // Armed before the advert is requested, so the 2-second limit covers the whole load and
        // render.
        if (needsTimeout) {
            startTimeout();
        }

        if (adverts != null && adverts.size() > 0) {
            // Only a ready signal is forwarded; a not-ready signal leaves the state as it is, so
            // the timer or a listener callback must settle it.
            setDataObserver((ready) -> onAdsReady(ready));
            Advert advert = adverts.get(randomIndex(adverts.size()));
            // The same UUID becomes advertKey, and resetState clears it to an empty string.
            advert.tag = UUID.randomUUID().toString();
            advertKey = advert.tag;
            showAd(advert);
        } else {
            // Runs for a null or empty list and asks the native loader to try again instead of
            // showing a local advert.
            showFallback();
        }
    }

    private void onAdsReady(boolean ready) {
        if (PatchProxy.proxy(new Object[]{ready ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 2134, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (ready) {
            refreshState(ready);
        }
    }

    private void showFallback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2119, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        loader.retry();
    }

    private void createDataSource() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2120, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        dataSource = new AdvertAdapter("FlipAdvert") {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public Object getState() {
                return createState();
            }

            public AdvertState createState() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2142, new Class[0], AdvertState.class);
                if (proxyResult.isSupported) {
                    return (AdvertState) proxyResult.result;
                }
                // Falls back to 0 when the tag is missing or is not an Integer.
                int tag;
                try {
                    tag = (int) chapterTitleView.getTag();
                } catch (Exception e) {
                    tag = 0;
                }
                // The hidden slot carries isLoaded() and fixed carries timedOut. For example,
                // after a timeout the state is (false, chapter tag, true).
                return new AdvertState(FlipAdvertView.this.isLoaded(), tag, timedOut);
            }
        };
    }

    private void startTimeout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2121, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Any earlier timer is cancelled first, so at most one countdown runs and timeoutTimer
        // always refers to the live one.
        cancelTimeout();
        // 2000 ms in total; the 1000 ms ticks do nothing, so only onFinish matters.
        timeoutTimer = new CountDownTimer(2000L, 1000L) {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2143, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                Logger.info("reader-app", "Flip fetch advert time out.");
                // The late ad view is destroyed first. refreshState(false) then runs resetState,
                // which nulls timeoutTimer, so a render that succeeds afterwards fails the timer
                // check in onRenderSuccess and is not reported.
                timedOut = true;
                destroyNativeAd();
                refreshState(false);
            }
        }.start();
        // After 500 ms, timeoutTask shows a loading indicator if the ad has not loaded yet;
        // resetState clears pending callbacks from mainHandler, so a finished load cancels it.
        mainHandler.postDelayed(timeoutTask, 500);
    }

    public FlipAdvertView(Context context) {
        super(context);
    }

    public FlipAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlipAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches this view is reported as handled, so it is not passed on to the
        // views behind it.
        return true;
    }

    public void attachDataSource(ChapterFlipAdvertObserverAlt observer) {
        if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 2122, new Class[]{ChapterFlipAdvertObserverAlt.class}, Void.TYPE).isSupported) {
            return;
        }
        // dataSource is created in initData through ensureAdView, so this has to be called after
        // initData.
        observer.attach(dataSource);
    }

    public void showAdvert(int theme, String chapterName, boolean titleVisible, int chapterNum) {
        if (PatchProxy.proxy(new Object[]{theme, chapterName, titleVisible ? (byte) 1 : (byte) 0, Integer.valueOf(chapterNum)}, this, changeQuickRedirect, false, 2123, new Class[]{Integer.TYPE, String.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // This entry point always arms the timeout; showChapterAdvert lets callers turn it off.
        showChapterAdvert(theme, chapterName, true, titleVisible, chapterNum);
    }

    public void showChapterAdvert(int theme, String chapterName, boolean needsTimeout, boolean titleVisible, int chapterNum) {
        if (PatchProxy.proxy(new Object[]{theme, chapterName, needsTimeout ? (byte) 1 : (byte) 0, titleVisible ? (byte) 1 : (byte) 0, Integer.valueOf(chapterNum)}, this, changeQuickRedirect, false, 2124, new Class[]{Integer.TYPE, String.class, Boolean.TYPE, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // After any reset, chapterNum is -2, so a request for a real chapter number passes the
        // same-chapter test once the timer is gone and loaded is false.
        if (shouldSkip(chapterNum)) {
            return;
        }
        if (!shouldRefresh()) {
            return;
        }
        lastRefreshTime = AppUtils.getNow();
        Logger.info("Flip advert view show, the chapter name is " + chapterName + ", chapterNum: " + chapterNum);
        this.theme = theme;
        this.chapterName = chapterName;
        this.needsTimeout = needsTimeout;
        this.titleVisible = titleVisible;
        this.chapterNum = chapterNum;
        // The fields set above are the values that showAdverts reads when the base class continues
        // the load.
        super.initData();
    }

    private void applyTheme(int theme) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(theme)}, this, changeQuickRedirect, false, 2125, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // For themes 1 to 3 the first entry is used as a background resource; for other themes it
        // is used as a colour value. Theme must be a valid row index of READ_BG_COLORS.
        switch (theme) {
            case 1:
            case 2:
            case 3:
                mRoot.setBackgroundResource(ThemeColors.READ_BG_COLORS[theme][0]);
                break;
            default:
                mRoot.setBackgroundColor(ThemeColors.READ_BG_COLORS[theme][0]);
                break;
        }
        // Column 1 of the same theme row is the text colour.
        chapterTitleView.setTextColor(ThemeColors.READ_BG_COLORS[theme][1]);
        // tipView may be null; in that case only the chapter title is recoloured.
        if (tipView != null) {
            tipView.setTextColor(ThemeColors.READ_BG_COLORS[theme][1]);
            tipView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void refreshState(boolean success) {
        if (PatchProxy.proxy(new Object[]{success ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 2126, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Always notifies observers; use updateLoadState with state false to change the flag
        // silently.
        updateLoadState(success, true);
    }

    public void updateLoadState(boolean result, boolean state) {
        if (PatchProxy.proxy(new Object[]{result ? (byte) 1 : (byte) 0, state ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 2127, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // loaded is written before resetState, so observers notified below see the new value
        // together with the cleared timer.
        loaded = result;
        resetState();
        if (state) {
            dataSource.notifyChanged();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    private void destroyNativeAd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2128, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The native view is released before the reference is dropped, then the container is
        // emptied so no stale child stays on screen.
        if (nativeAdView != null) {
            nativeAdView.destroy();
            nativeAdView = null;
        }
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
    }

    public void resetAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2129, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unlike updateLoadState, this does not notify observers and also clears timedOut, so the
        // next state reports fixed as false.
        resetState();
        destroyNativeAd();
        loaded = false;
        timedOut = false;
    }

    public boolean shouldSkip(int chapterNum) {
        // Three blockers: a timeout is still armed, an ad already loaded, or the same chapter is
        // being requested again.
        return timeoutTimer != null || loaded || chapterNum == this.chapterNum;
    }

    private void cancelTimeout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2130, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    private void resetState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2131, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        cancelTimeout();
        // -2 marks that no chapter is active, so the next request for any other chapter number is
        // not treated as a repeat.
        chapterNum = -2;
        advertKey = "";
        adContainer.removeCallbacks(timeoutTask);

        AppUtils.hideLoading();

        // Clears every pending callback and message on mainHandler, including the delayed
        // timeoutTask posted in startTimeout.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void showLoadingToast() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2136, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Shown only while no ad has loaded, so a load that finishes within 500 ms never shows the
        // indicator.
        if (!isLoaded()) {
            AppUtils.showLoading(mContext, mContext.getString(R.string.book_activity_loading), true);
        }
    }

    @Override
    public int getAdType() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2132, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        return AdvertType.getTypeCode(AdvertType.CHAPTER);
    }

    @Override
    public View getAdView() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2133, new Class[0], View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        return LayoutInflater.from(mContext).inflate(R.layout.view_book_info_advert, null, false);
    }

    /**
     * Posted by startTimeout and removed through resetState.
     */
    private Runnable timeoutTask = this::showLoadingToast;

    /**
     * Instances are built by dataSource: hidden holds isLoaded(), tag holds the chapter number
     * from the title tag, and fixed holds timedOut.
     */
    public static class AdvertState {
        public boolean hidden;
        public int tag;
        public boolean fixed;

        public AdvertState(boolean hidden, int tag) {
            this(hidden, tag, false);
        }

        public AdvertState(boolean hidden, int tag, boolean fixed) {
            this.hidden = hidden;
            this.tag = tag;
            this.fixed = fixed;
        }
    }

    /**
     * Exposure updates from the base class are ignored by this view.
     */
    @Override
    public void setExposed(boolean isExposed) {
    }

    @Override
    public int getRefreshInterval() {
        return 1500;
    }

    @Override
    public String getAdTag() {
        return APP_ID;
    }
}
