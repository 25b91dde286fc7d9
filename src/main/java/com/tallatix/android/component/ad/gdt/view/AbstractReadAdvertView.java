/*
 * Shows a reading-page ad, taken from one of three sources: local Advert records, an express
 * (pre-rendered) ad from NativeExpressAdvert, or a feed ad from CustomFeedAdvert that is bound
 * into an inflated layout. initData picks a gdtHelper strategy from the subclass's AdState, then
 * creates the express loader, the feed loader, or both, depending on gdtHelper's switches.
 * showAdverts is the central entry point: given adverts it shows one, otherwise it hands off to
 * the express or feed path. Loader callbacks then update the shared fields rendered, feedAd and
 * requesting, along with gdtHelper's request state. refreshWithFlags tears all of this down and
 * runs showAdverts again from the start.
 */
package com.tallatix.android.component.ad.gdt.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.ImageOptions;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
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
import com.tallatix.android.common.database.ormlite.dao.AdvertDao;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ThemeColors;
import com.tallatix.android.component.ad.gdt.AdDataObserver;
import com.tallatix.android.component.ad.gdt.AdvertAdapter;
import com.tallatix.android.component.ad.gdt.BooleanAdObserver;
import com.tallatix.android.component.ad.csj.CustomFeedAdvert;
import com.tallatix.android.component.ad.gdt.loader.NativeExpressAdvert;
import com.tallatix.android.component.ad.listener.FeedAdCallback;
import com.tallatix.android.component.ad.listener.NativeExpressAdapter;
import com.tallatix.android.component.ad.listener.NativeExpressCallback;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.provider.advert.Advert;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 阅读页广告视图，包含：章节尾广告、屏中广告等
 */
public abstract class AbstractReadAdvertView extends LoadAdvertView implements FeedAdCallback, NativeExpressCallback {
    /**
     * Every method passes this to PatchProxy.proxy first; when the result reports isSupported, the
     * method returns at once (or returns the proxied result) and its own body never runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    protected boolean hidden;                     // 为 true 时显示 subtitleView
    protected CustomFeedAdvert feedLoader;
    protected View advertView;                    // 信息流广告View
    /**
     * Holds the first feed ad accepted by onFeedLoaded; while non-null, showFeedAd only reports
     * the page as shown, and hasAd counts it as an ad.
     */
    protected TTFeedAd feedAd;
    /**
     * Set by onAdExposed after a successful express render, and cleared by releaseExpressAd and
     * resetState; while true, showExpressAd re-renders the held view instead of reloading.
     */
    protected boolean rendered = false;

    protected TextView titleView;                 // 标题
    protected TextView subtitleView;

    protected NativeExpressAdvert gdtLoader;             // 渲染类广告加载对象
    protected NativeExpressADView expressAdView;
    /**
     * Written by applyStyleWithFlags and refreshWithFlags and set false by clearAdViews; no method
     * below reads it.
     */
    protected boolean loadingFlag;
    private AdvertDao dbHelper;
    /**
     * Written through the BooleanAdObserver attached in loadAdvert; while true, loadAdvert returns
     * immediately, and resetState puts it back to false.
     */
    protected boolean requesting = false;
    protected AdvertAdapter adapter;

    /**
     * Three independent one-way flags; no method clears them, so a fresh instance is needed to
     * start over. loadAdByPolicy tests expired before ready, so an instance marked both gets the
     * expired strategy.
     */
    protected static class AdState {
        public static ChangeQuickRedirect changeQuickRedirect;
        private boolean ready, expired, failed;

        public AdState() {
        }

        public void markReady() {
            this.ready = true;
        }

        public void markExpired() {
            this.expired = true;
        }

        public void markFailed() {
            this.failed = true;
        }

        public boolean isReady() {
            return ready;
        }

        public boolean isExpired() {
            return expired;
        }

        public boolean isFailed() {
            return failed;
        }
    }

    /**
     * Rebuilt by initAdListener on every loadGdtAd call, just before the new loader is constructed
     * with it.
     */
    protected NativeExpressAdapter adListener;

    public AbstractReadAdvertView(Context context) {
        super(context);
    }

    public AbstractReadAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractReadAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates both layouts with a null parent and attachToRoot false: mRoot holds the chapter
     * layout, and advertView holds the feed-ad item that onFeedLoaded later places into
     * adContainer.
     */
    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2000, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        super.initView();
        setLayoutParams(params);
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.view_chapter_advert_layout, null, false);
        advertView = LayoutInflater.from(mContext).inflate(R.layout.view_screen_advert, null, false);
    }

    /**
     * findViews runs first so adContainer exists before initAdContent and the loaders use it. The
     * strategy is chosen before any loader is made. When both modes are enabled, both loaders are
     * created, but express stays selected because createFeedLoader never calls selectFeed.
     */
    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2001, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        findViews();
        initAdContent();

        loadAdByPolicy();
        if (gdtHelper.isExpressEnabled()) {
            gdtHelper.selectExpress();
            loadGdtAd();
        }
        if (gdtHelper.isFeedEnabled()) {
            createFeedLoader();
        }
    }

    private void findViews() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2002, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        adContainer = (ViewGroup) findViewById(R.id.chapter_advert);
        titleView = (TextView) findViewById(R.id.chapter_title);
    }

    /**
     * Registers the observer with the shared adapter and then calls ensureAdView, so each attach
     * also triggers an attempt to show an ad.
     */
    public void attachAdapter(AdDataObserver observer) {
        if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 2003, new Class[]{AdDataObserver.class}, Void.TYPE).isSupported) {
            return;
        }
        observer.attach(adapter);
        ensureAdView();
    }

    private void loadAdByPolicy() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2004, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        AdState state = getAdState();
        if (state.isExpired()) {
            gdtHelper.useExpiredStrategy();
        } else if (state.isReady()) {
            gdtHelper.useReadyStrategy();
        } else {
            gdtHelper.useDefaultStrategy();
        }
    }

    /**
     * Each call replaces both the listener and the loader. mContext must be an Activity, or the
     * cast throws ClassCastException.
     */
    public void loadGdtAd() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2005, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        initAdListener();
        gdtLoader = new NativeExpressAdvert(getAdTag(), AbstractReadAdvertView::ignoreExpressFlag, (Activity) mContext, this, adListener);
    }

    private void initAdListener() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2006, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Forwards express SDK events to this view's handlers. The failure events (onNoAD,
        // onRenderFail) also call onPageHidden(1), and a click calls onPageChanged(1); 1 is the
        // express path and 2 the feed path, matching the onPageShown calls in showExpressAd and
        // showFeedAd.
        adListener = new NativeExpressAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                if (PatchProxy.proxy(new Object[]{adView}, this, changeQuickRedirect, false, 2036, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A render success is routed to onAdExposed, which is what sets rendered.
                AbstractReadAdvertView.this.onAdExposed(adView);
            }

            @Override
            public void onNoAD(AdError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2037, new Class[]{AdError.class}, Void.TYPE).isSupported) {
                    return;
                }
                AbstractReadAdvertView.this.onAdError(error);
                AbstractReadAdvertView.this.onPageHidden(1);
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                if (PatchProxy.proxy(new Object[]{adView}, this, changeQuickRedirect, false, 2038, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
                    return;
                }
                // NativeExpressAdapter's own click handling runs before the page-change notice.
                super.onADClicked(adView);
                AbstractReadAdvertView.this.onPageChanged(1);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> ads) {
                if (PatchProxy.proxy(new Object[]{ads}, this, changeQuickRedirect, false, 2039, new Class[]{List.class}, Void.TYPE).isSupported) {
                    return;
                }
                AbstractReadAdvertView.this.onAdListLoaded(ads);
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                if (PatchProxy.proxy(new Object[]{adView}, this, changeQuickRedirect, false, 2040, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
                    return;
                }
                // onAdClosed is the handler used for render failure: it logs onRenderFail, ends
                // the express request and clears gdtHelper state.
                AbstractReadAdvertView.this.onAdClosed(adView);
                AbstractReadAdvertView.this.onPageHidden(1);
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                if (PatchProxy.proxy(new Object[]{adView}, this, changeQuickRedirect, false, 2041, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Closing the ad goes to onAdDismissed, which logs the close and refreshes through
                // onVisibilityChanged(false).
                AbstractReadAdvertView.this.onAdDismissed(adView);
            }
        };
    }

    /**
     * The code id comes from getCodeId. initAdvert runs straight after construction, but no ad is
     * requested until showFeedAd calls feedLoader.loadAd. mContext must be an Activity for the
     * cast to succeed.
     */
    public void createFeedLoader() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2007, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        feedLoader = new CustomFeedAdvert(AbstractReadAdvertView::ignoreFeedFlag, (Activity) mContext, this, getCodeId(), new TTAdNative.FeedAdListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(int code, String msg) {
                if (PatchProxy.proxy(new Object[]{new Integer(code), msg}, this, changeQuickRedirect, false, 2042, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                AbstractReadAdvertView.this.onFeedError(code, msg);
                // The error is handled first (request finished, state cleared), and only then is
                // the feed page reported hidden.
                AbstractReadAdvertView.this.onPageHidden(2);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (PatchProxy.proxy(new Object[]{ads}, this, changeQuickRedirect, false, 2043, new Class[]{List.class}, Void.TYPE).isSupported) {
                    return;
                }
                AbstractReadAdvertView.this.onFeedLoaded(ads);
            }
        });
        feedLoader.initAdvert();
    }

    /**
     * The view must contain the ids tv_native_ad_title, tv_native_ad_desc and advert_creative;
     * findViewById returns null for a missing id, and the setText that follows would throw. The
     * whole view is registered as the click area and the creative text as the creative button.
     */
    public void bindFeedAd(View view, TTFeedAd ad) {
        if (PatchProxy.proxy(new Object[]{view, ad}, this, changeQuickRedirect, false, 2008, new Class[]{View.class, TTFeedAd.class}, Void.TYPE).isSupported) {
            return;
        }
        TextView titleView = (TextView) view.findViewById(R.id.tv_native_ad_title);
        titleView.setText(ad.getTitle());
        TextView descView = (TextView) view.findViewById(R.id.tv_native_ad_desc);
        descView.setText(ad.getDescription());
        // Only the first image is used. A null or empty list, or an invalid first image, leaves
        // advert_img as it was.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                ImageView advertImg = (ImageView) view.findViewById(R.id.advert_img);
                ImageOptions options = new ImageOptions();
                Glide.with(mContext).load(image.getImageUrl()).into(advertImg);
            }
        }
        List<View> clickViews = new ArrayList<>();
        clickViews.add(view);
        List<View> creativeViews = new ArrayList<>();
        TextView creativeView = (TextView) view.findViewById(R.id.advert_creative);
        creativeViews.add(creativeView);
        // The creative button is labelled before registration, so its text and visibility already
        // match the ad's interaction type.
        applyInteractionType(ad, creativeView);
        // Only a click on the main area moves the page, through onPageChanged(2); creative clicks
        // and show events are just logged.
        ad.registerViewForInteraction((ViewGroup) view, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (PatchProxy.proxy(new Object[]{view, ad}, this, changeQuickRedirect, false, 2044, new Class[]{View.class, TTNativeAd.class}, Void.TYPE).isSupported) {
                    return;
                }
                Logger.i("On " + getAdName() + " advert onAdClicked", new Object[0]);
                onPageChanged(2);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (PatchProxy.proxy(new Object[]{view, ad}, this, changeQuickRedirect, false, 2045, new Class[]{View.class, TTNativeAd.class}, Void.TYPE).isSupported) {
                    return;
                }
                Logger.i("On " + getAdName() + " advert onAdCreativeClick", new Object[0]);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (PatchProxy.proxy(new Object[]{ad}, this, changeQuickRedirect, false, 2046, new Class[]{TTNativeAd.class}, Void.TYPE).isSupported) {
                    return;
                }
                Logger.i("On " + getAdName() + " advert onAdShow", new Object[0]);
            }
        });
    }

    /**
     * Maps the SDK interaction type to the creative button's label. Browser and landing-page types
     * share "查看详情". The download type also gives the SDK the Activity when mContext is one. Any
     * other type hides the button. The final log line runs for every type.
     */
    private void applyInteractionType(TTFeedAd ad, TextView view) {
        if (PatchProxy.proxy(new Object[]{ad, view}, this, changeQuickRedirect, false, 2009, new Class[]{TTFeedAd.class, TextView.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (ad.getInteractionType()) {
            case TTAdConstant.INTERACTION_TYPE_BROWSER:
            case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
                view.setVisibility(VISIBLE);
                view.setText("查看详情");
                break;
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                if (mContext instanceof Activity) {
                    ad.setActivityForDownloadApp((Activity) mContext);
                }
                view.setText("立即下载");
                view.setVisibility(VISIBLE);
                break;
            case TTAdConstant.INTERACTION_TYPE_DIAL:
                view.setText("立即拨打");
                view.setVisibility(VISIBLE);
                break;
            default:
                view.setVisibility(GONE);
                Logger.i("On " + getAdName() + " advert 交互类型异常", new Object[0]);
        }
        Logger.i("On " + getAdName() + " advert interaction type(%d)", ad.getInteractionType());
    }

    /**
     * A null or empty list falls through to the network path; otherwise a local advert is shown.
     */
    @Override
    public void showAdverts(List<Advert> adverts) {
        if (PatchProxy.proxy(new Object[]{adverts}, this, changeQuickRedirect, false, 2010, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (adverts == null || adverts.size() <= 0) {
            showNetworkAd();
        } else {
            loadAdvert(adverts);
        }
    }

    /**
     * Skips entirely while a request is flagged. Otherwise it attaches an observer that mirrors
     * its Boolean into requesting, picks one advert through randomIndex over the list size, and
     * stores one fresh UUID string both on advert.tag and in advertKey before showAd.
     */
    private void loadAdvert(List<Advert> adverts) {
        if (PatchProxy.proxy(new Object[]{adverts}, this, changeQuickRedirect, false, 2011, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (requesting) {
            return;
        }
        attachAdapter(new BooleanAdObserver() { @Override public void onValueChanged(Boolean requesting) { setRequesting(requesting); } });
        Advert advert = adverts.get(randomIndex(adverts.size()));
        advert.tag = UUID.randomUUID().toString();
        advertKey = advert.tag;
        showAd(advert);
    }

    private void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    /**
     * In mixed mode the current selection decides the path; otherwise express wins whenever it is
     * enabled. For example, mixed mode with feed selected goes to showFeedAd, while non-mixed mode
     * with express disabled also goes to feed.
     */
    public void showNetworkAd() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2012, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        if (gdtHelper.isMixedMode()) {
            if (gdtHelper.isExpressSelected()) {
                showExpressAd();
            } else {
                showFeedAd();
            }
        } else if (gdtHelper.isExpressEnabled()) {
            showExpressAd();
        } else {
            showFeedAd();
        }

    }

    /**
     * Called from initData once findViews has located the views.
     */
    public abstract void initAdContent();

    /**
     * Consulted once per initData to choose the gdtHelper strategy.
     */
    public abstract AdState getAdState();

    /**
     * Used as the ad label in every log line of this class.
     */
    public abstract String getAdName();

    /**
     * Shorthand for applyStyleWithFlags with loadingFlag set to true.
     */
    public void applyStyle(int textStyle, boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Integer(textStyle), new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2013, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        applyStyleWithFlags(textStyle, true, hidden);
    }

    /**
     * The flags are stored before applyBackground because that method reads hidden to set the
     * subtitle's visibility; the ad is then shown again for the new style.
     */
    public void applyStyleWithFlags(int textStyle, boolean loadingFlag, boolean hidden) {
        if (PatchProxy.proxy(new Object[]{new Integer(textStyle), new Byte(loadingFlag ? (byte) 1 : (byte) 0), new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2014, new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.loadingFlag = loadingFlag;
        this.hidden = hidden;
        applyBackground(textStyle);
        showAdverts(getAdverts());
    }

    /**
     * True when a feed ad is held, an express ad has rendered, or local adverts exist while a
     * request is flagged. For example, feedAd null, rendered false, hasAdverts true and requesting
     * false gives false.
     */
    public boolean hasAd() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2015, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return feedAd != null || rendered || (hasAdverts() && requesting);
    }

    /**
     * The checks run in order. A null adverts list loads from the database; an empty list does not
     * count as null and goes on to the later checks. Any request in flight, or no network, stops
     * here with a log. Feed is tried before express when both are enabled and idle. Otherwise
     * showAdverts runs.
     */
    public void ensureAdView() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2016, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        if (getAdverts() == null) {
            loadLocalAd();
        } else if (gdtHelper.isRequesting()) {
            Logger.i("On " + getAdName() + " advert has request, so return.", new Object[0]);
        } else if (!AppUtils.isNetworkConnected(getContext())) {
            Logger.i("On " + getAdName() + " advert network connection fail.", new Object[0]);
        } else if (gdtHelper.isFeedEnabled() && !gdtHelper.isFeedRequesting()) {
            showFeedAd();
        } else if (gdtHelper.isExpressEnabled() && !gdtHelper.isExpressRequesting()) {
            showExpressAd();
        } else {
            showAdverts(getAdverts());
        }
    }

    /**
     * Selects express first, so onAdListLoaded and onFeedLoaded see the choice. If an express ad
     * has already rendered, the same view renders again. A pending request means no new one is
     * started. Otherwise the request is marked as started and gdtLoader reloads, which needs
     * loadGdtAd to have run.
     */
    public void showExpressAd() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2017, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        gdtHelper.selectExpress();
        if (rendered) {
            onPageShown(1);
            expressAdView.render();
            return;
        }
        if (gdtHelper.isExpressRequesting()) {
            return;
        }
        gdtHelper.startExpressRequest();
        gdtLoader.reload();
    }

    /**
     * The same pattern as showExpressAd for the feed path. A held feedAd only triggers
     * onPageShown(2). A new load needs feedLoader to have been created by createFeedLoader.
     */
    public void showFeedAd() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2018, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        gdtHelper.selectFeed();
        if (feedAd != null) {
            onPageShown(2);
            return;
        }
        if (gdtHelper.isFeedRequesting()) {
            return;
        }
        gdtHelper.startFeedRequest();
        feedLoader.loadAd();

    }

    /**
     * Empty callback handed to CustomFeedAdvert; the boolean it receives is discarded.
     */
    private static void ignoreFeedFlag(boolean flag) {

    }

    /**
     * While loading, it reads the adverts of getAdType from the database and shows them. Otherwise
     * it calls the parent class's initData, not this class's override.
     */
    public void loadLocalAd() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2019, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        if (isLoading()) {
            List<Advert> adverts = Advert.fromModels(getDbHelper().queryByType(getAdType()));
            showAdverts(adverts);
        } else {
            super.initData();
        }
    }

    /**
     * Creates the AdvertDao on first use and reuses it afterwards.
     */
    private AdvertDao getDbHelper() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2020, new Class[0], AdvertDao.class);
        if (result.isSupported) {
            return (AdvertDao) result.result;
        }
        if (dbHelper == null) {
            dbHelper = new AdvertDao();
        }
        return dbHelper;
    }

    /**
     * The visibility value becomes the loadingFlag, and adapter observers are always notified.
     */
    public void onVisibilityChanged(boolean isVisible) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2021, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        refreshWithFlags(isVisible, true);
    }

    /**
     * Observers are notified first, then gdtHelper state and all views and flags are cleared, and
     * showAdverts runs from scratch. Because resetState sets requesting to false, loadAdvert's
     * guard does not block the new attempt.
     */
    public void refreshWithFlags(boolean isLoading, boolean notify) {
        if (PatchProxy.proxy(new Object[]{new Byte(isLoading ? (byte) 1 : (byte) 0), new Byte(notify ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2022, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        loadingFlag = isLoading;
        if (notify) {
            adapter.notifyChanged();
        }
        clearAdState();
        resetState();
        showAdverts(getAdverts());
    }

    /**
     * Exposure reports are ignored by this view.
     */
    @Override
    public void setExposed(boolean exposed) {
    }

    public void clearAdState() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2023, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        gdtHelper.clearState();
    }

    /**
     * Touches that no child handles are consumed here rather than passed to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * textStyle indexes ThemeColors.READ_COLORS and must be within its bounds. For styles 1 to 3,
     * entry [0] is used as a drawable resource (style 2 calls
     * setBackgroundResource(READ_COLORS[2][0])); for any other style, [0] is used as a colour
     * value. Entry [1] is always the subtitle text colour.
     */
    public void applyBackground(int textStyle) {
        if (PatchProxy.proxy(new Object[]{new Integer(textStyle)}, this, changeQuickRedirect, false, 2024, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        switch (textStyle) {
            case 1:
            case 2:
            case 3:
                mRoot.setBackgroundResource(ThemeColors.READ_COLORS[textStyle][0]);
                break;
            default:
                mRoot.setBackgroundColor(ThemeColors.READ_COLORS[textStyle][0]);
        }
        subtitleView.setTextColor(ThemeColors.READ_COLORS[textStyle][1]);
        subtitleView.setVisibility(hidden ? VISIBLE : GONE);
    }

    /**
     * The express view is destroyed before the container is emptied, and gdtHelper is reset.
     * Clearing rendered and feedAd makes the next showExpressAd or showFeedAd start a new request
     * instead of reusing the old ad.
     */
    private void resetState() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2025, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        releaseExpressAd();
        removeAllAdViews();
        gdtHelper.reset();
        rendered = false;
        feedAd = null;
        requesting = false;
    }

    private void removeAllAdViews() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2026, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // adContainer is null until findViews has found it.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    /**
     * Unlike resetState, this keeps feedAd, requesting and gdtHelper state, and it calls
     * adContainer without a null check, so findViews must have run.
     */
    public void clearAdViews() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2027, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        releaseExpressAd();
        loadingFlag = false;
        adContainer.removeAllViews();
    }

    /**
     * rendered is reset only when an express view existed; the container is emptied either way.
     */
    public void releaseExpressAd() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2028, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        if (expressAdView != null) {
            expressAdView.destroy();
            expressAdView = null;
            rendered = false;
        }
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
    }

    /**
     * Marks the express ad as rendered and ends the express request in gdtHelper.
     */
    @Override
    public void onAdExposed(NativeExpressADView adView) {
        if (PatchProxy.proxy(new Object[]{adView}, this, changeQuickRedirect, false, 2029, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.i("On " + getAdName() + " advert onRenderSuccess", new Object[0]);
        rendered = true;
        gdtHelper.finishExpressRequest();
    }

    /**
     * No ad is available: the express request is ended and gdtHelper state is cleared.
     */
    @Override
    public void onAdError(AdError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 2030, new Class[]{AdError.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.i("On " + getAdName() + " advert onNoAD", new Object[0]);
        gdtHelper.finishExpressRequest();
        clearAdState();

    }

    /**
     * The request is ended before the checks, so the in-flight flag clears even when the result is
     * ignored. Results are dropped if feed is now selected or an ad has already rendered. Only the
     * first element is used, so the list must not be empty. The old view is released, the new one
     * is added and rendered, and success comes back through onRenderSuccess.
     */
    @Override
    public void onAdListLoaded(List<NativeExpressADView> ads) {
        if (PatchProxy.proxy(new Object[]{ads}, this, changeQuickRedirect, false, 2031, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        gdtHelper.finishExpressRequest();
        if (gdtHelper.isFeedSelected() || rendered) {
            return;
        }
        releaseExpressAd();
        expressAdView = ads.get(0);
        adContainer.removeAllViews();
        adContainer.addView(expressAdView);
        expressAdView.render();
        Logger.i("On " + getAdName() + " advert onADLoaded", new Object[0]);
    }

    @Override
    public void onAdClosed(NativeExpressADView adView) {
        if (PatchProxy.proxy(new Object[]{adView}, this, changeQuickRedirect, false, 2032, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.i("On " + getAdName() + " advert onRenderFail", new Object[0]);
        gdtHelper.finishExpressRequest();
        clearAdState();
    }

    /**
     * onVisibilityChanged(false) sets loadingFlag false before the refresh.
     */
    @Override
    public void onAdDismissed(NativeExpressADView adView) {
        if (PatchProxy.proxy(new Object[]{adView}, this, changeQuickRedirect, false, 2033, new Class[]{NativeExpressADView.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.i("On " + getAdName() + " advert onADClosed", new Object[0]);
        this.onVisibilityChanged(false);
    }

    /**
     * The error is logged, the feed request is ended, and gdtHelper state is cleared.
     */
    @Override
    public void onFeedError(int code, String msg) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), msg}, this, changeQuickRedirect, false, 2034, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Logger.e("load " + getAdName() + " advert error : " + code + ", " + msg);
        gdtHelper.finishFeedRequest();
        clearAdState();
    }

    /**
     * Empty; the flag passed in has no effect.
     */
    public void onLoadStateChanged(boolean flag) {

    }

    /**
     * The feed request ends first. The result is ignored when its first element is null, express
     * is selected, or advertView is missing. Any exception, including one from an empty list, is
     * caught and only logged, and by then the request has already been ended.
     */
    @Override
    public void onFeedLoaded(List<TTFeedAd> ads) {
        if (PatchProxy.proxy(new Object[]{ads}, this, changeQuickRedirect, false, 2035, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            gdtHelper.finishFeedRequest();
            if (ads.get(0) == null || gdtHelper.isExpressSelected())
                return;
            if (advertView == null) {
                return;
            }
            Logger.i("On " + getAdName() + " advert onFeedAdLoad", new Object[0]);
            feedAd = ads.get(0);
            adContainer.removeAllViews();
            adContainer.addView(advertView);
            bindFeedAd(advertView, feedAd);
        } catch (Exception e) {
            Logger.e("load " + getAdName() + " advert error, the message is: " + e.getMessage());
        }

    }

    /**
     * Empty callback handed to NativeExpressAdvert; the boolean it receives is discarded.
     */
    private static void ignoreExpressFlag(boolean flag) {

    }

}
