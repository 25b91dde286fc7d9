/*
 * A base Android view that decides whether an advert may show, gets an advert strategy for its
 * position from a per-position cache or the network, and hands the chosen advert to subclasses
 * through handleAdvertResponse. initView builds the request and the SDK queue, and initData then
 * calls loadAdvert. Loading starts at once when a token exists; otherwise it waits for a
 * shared-preference change. SDK adverts run their tactics through a priority queue, one polled
 * entry at a time, into the GDT, CSJ or BD hooks. Self-served and DSP creatives are inflated and
 * their image loaded with Glide. The reporting helpers all derive their arguments from the shared
 * tdAdvert and currentAdvertSdk fields.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.communication.retrofit.DownloadTaskInfo;
import com.tallatix.android.common.download.DownloadServiceManager;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.common.util.PackageUtil;
import com.tallatix.android.component.ad.sdk.behavior.TDAdvertBehavior;
import com.tallatix.android.component.ad.sdk.config.TDAdvertStatus;
import com.tallatix.android.component.ad.sdk.controller.TDAdvertManagerController;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertInfoImpl;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertLayoutImpl;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertListenerImpl;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertSdkBehaviorImpl;
import com.tallatix.android.component.ad.sdk.impl.ITDAdvertStatusListenerImpl;
import com.tallatix.android.component.ad.sdk.impl.ITDBehaviorImpl;
import com.tallatix.android.component.ad.sdk.interfaceservice.TDAdvertStrategyService;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyRequest;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse.TDAdvert;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse.TDAdvertCreativity;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse.TDAdvertSdk;
import com.tallatix.android.component.ad.sdk.network.BaseAdvertObserver;
import com.tallatix.android.component.ad.sdk.network.TDAdvertDataReport;
import com.tallatix.android.component.ad.sdk.network.TDApiFactory;
import com.tallatix.android.component.ad.sdk.network.TDHttpCode;
import com.tallatix.android.component.ad.sdk.utils.TDAdvertUtil;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.component.router.UriRouter;
import com.tallatix.android.network.NetworkTransformers;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.widget.TdBaseView;

import java.util.Arrays;
import java.util.PriorityQueue;
import java.util.Queue;

/**
 * Abstract base for advert views. Subclasses render each SDK type and supply the default-SDK ids
 * used for fallback adverts, and they receive every loaded advert through handleAdvertResponse.
 */
public abstract class TDBaseAdvertView extends TdBaseView implements ITDAdvertInfoImpl, ITDAdvertLayoutImpl,
        ITDAdvertListenerImpl, ITDAdvertSdkBehaviorImpl, ITDBehaviorImpl {

    /**
     * The advert currently bound to this view. Most reporting and id getters read it and fall back
     * to empty strings or defaults when it is null.
     */
    protected TDAdvertStrategyResponse.TDAdvert tdAdvert;
    /**
     * Kept so unregisterSp can remove the same listener instance that initSpRegister registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener changeListener;
    protected NativeAdContainer adContainer;
    /**
     * The SDK tactic last taken from sdkQueue. getAdType, getAdvertOrderId and setAdvertWordStatus
     * branch on its type.
     */
    protected TDAdvertStrategyResponse.TDAdvertSdk currentAdvertSdk;
    /**
     * A PriorityQueue, so entries are polled in TDAdvertSdk's natural ordering, not in the order
     * the server listed them.
     */
    protected Queue<TDAdvertStrategyResponse.TDAdvertSdk> sdkQueue;
    protected View adLayout, advertLogoMask, advertRoot, advertMask;
    protected RelativeLayout advertViewShadow;
    protected ImageView advertImg, advertLogo, advertClose;
    protected TextView creative, advertTitle, advertDesc, advertWord;
    /**
     * Created once in initView. Its order index and request date are refreshed before every
     * network fetch.
     */
    protected TDAdvertStrategyRequest advertRequest;
    protected ITDAdvertStatusListenerImpl statusListener;
    /**
     * The container that receives the inflated advert root. initView points it at this view
     * itself.
     */
    protected ViewGroup advertLayout;

    public TDBaseAdvertView(Context context) {
        super(context);
    }

    public TDBaseAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDBaseAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * startLoadAdvert and offerQueue use advertRequest and sdkQueue, so this must have run before
     * any load.
     */
    @Override
    public void initView() {
        sdkQueue = new PriorityQueue<>();
        advertLayout = this;
        // The request captures the SSP id, app id, position id and the controller's current order
        // index and request time for this position.
        advertRequest = new TDAdvertStrategyRequest(getSspid(),
                getAppId(),
                getPosId(),
                TDAdvertManagerController.getInstance().getRequestOrderIdx(getPosId()),
                TDAdvertManagerController.getInstance().getRequestOrderTime(getPosId()));
    }

    @Override
    public void initData() {
        // Starts loading with an empty callback.
        loadAdvert();
    }

    /**
     * Set to true by loadAdvert when no token exists yet, so that onAttachedToWindow can tell that
     * a load is still pending.
     */
    private boolean awaitingToken;

    /**
     * Does nothing, and does not run callBack, when the advert switch is off or
     * isLimitTimeFreePeriod returns false.
     */
    public void loadAdvert(Runnable callBack) {
        if (getAdvertSwitch() && isLimitTimeFreePeriod()) {//是否可以展示广告
            // With no token, a token is requested for this position instead. Loading resumes when
            // the preference listener sees the "td_advert_token" key or when the view is
            // re-attached.
            awaitingToken = TextUtils.isEmpty(TDAdvertManagerController.getInstance().getToken());
            if (!awaitingToken) {
                startLoadAdvert(callBack);
            } else {
                TDAdvertManagerController.getInstance().getAdvertToken(getPosId());
                Logger.i("Need get td advert token first.");
            }
        }
    }

    /**
     * Reuses the cached advert for this position unless a fresh strategy is needed. The callback
     * runs only on the network path, and only in the cases noted below.
     */
    public void startLoadAdvert(Runnable callBack) {
        Logger.i("TD start load advert.");
        //从缓存里取广告信息
        TDAdvertStrategyResponse.TDAdvert cachedAdvert = TDAdvertManagerController
                .getInstance()
                .getTDAdvertByPosId(getPosId());
        // Goes to the network when there is no cache, when the position is a splash position, when
        // the cached advert is a direct advert, or when TDAdvertUtil decides the cached SDK advert
        // must be reloaded.
        if (cachedAdvert == null
                || TDAdvertUtil.isSplashAd(getPosId())
                || cachedAdvert.isDirectAd()
                || TDAdvertUtil.isReLoadSdkAdvert(getPosId(), cachedAdvert)) {//如果没有缓存从网络拉取广告策略
            // Refreshes these two values so the request carries the controller's current values
            // rather than the ones captured in initView.
            advertRequest.setOrder_idx(TDAdvertManagerController.getInstance().getRequestOrderIdx(getPosId()));
            advertRequest.setReq_date(TDAdvertManagerController.getInstance().getRequestOrderTime(getPosId()));
            advertRequest.resetDevicesParams();
            TDApiFactory.getInstance().create(TDAdvertStrategyService.class)
                    .getAdvertStrategy(advertRequest)
                    .compose(NetworkTransformers.checkNetworkSilentTransformer())
                    .subscribe(new BaseAdvertObserver<TDAdvertStrategyResponse>(getContext(), getPosId()) {
                        @Override
                        public void onError(Throwable e, String msg, int code) {
                            // A server error also removes the cached entry for this position by ad
                            // type, so the next load goes to the network.
                            if (code == TDHttpCode.SERVER_ERROR) {
                                TDAdvertManagerController.getInstance().deleteByAdType(TDBaseAdvertView.this.getPosId());
                            }
                            // Runs the callback, then falls back to the default-SDK advert. If
                            // buildErrorAdvert returns null, loadAdvert only logs.
                            preLoadCallBack(callBack);
                            loadAdvert(buildErrorAdvert());
                            Logger.i("tadu-wenxue", "Sync single %s, td advert error, the msg: " + e.getMessage(), getLogName());
                        }

                        @Override
                        public void onSuccess(TDAdvertStrategyResponse response, String mesage) {
                            // A null response and an empty ads list are handled the same way: the
                            // cache is deleted and offline status 3 is sent. Otherwise only the
                            // first advert is used, and it is stamped with the response message as
                            // request id, the app id and the position id before it is cached and
                            // loaded.
                            TDAdvertStrategyResponse.TDAdvert ad = null;
                            //缓存广告信息，缓来用做广告缓存
                            if (response == null) {
                                TDAdvertManagerController.getInstance().deleteAdvertByPosId(TDBaseAdvertView.this.getPosId());
                                advertOffline(3);//接口成功，但没有广告信息，删除广告
                            } else if (response.getAds() == null || response.getAds().size() == 0) {
                                TDAdvertManagerController.getInstance().deleteAdvertByPosId(TDBaseAdvertView.this.getPosId());
                                advertOffline(3);//接口成功，但没有广告信息，删除广告
                            } else {
                                ad = response.getAds().get(0);
                                ad.setReqId(mesage);
                                ad.setAppid(getAppId());
                                ad.setAdspotid(TDBaseAdvertView.this.getPosId());
                                TDAdvertManagerController.getInstance().updateAdvert(TDBaseAdvertView.this.getPosId(), ad);
                                loadAdvert(ad);
                            }
                            // The callback runs here only for non-SDK adverts. For SDK adverts and
                            // for empty responses it is not run on this path.
                            if (ad != null && !ad.isSdkAd()) {
                                atomicIncrement();//对于api方式，我们需要在这里回调
                                preLoadCallBack(callBack);
                            }
                        }
                    });
        } else {
            loadAdvert(cachedAdvert);
        }
    }

    /**
     * Empty hook that startLoadAdvert calls after a non-SDK advert loads. Subclasses can override
     * it.
     */
    public void atomicIncrement() {

    }

    /**
     * Accepts a null callback.
     */
    private void preLoadCallBack(Runnable callBack) {
        if (callBack != null) {
            callBack.run();
        }
    }

    /**
     * Entry used by initData, the preference listener and onAttachedToWindow. It passes a callback
     * that does nothing.
     */
    public void loadAdvert() {
        loadAdvert(() -> {

        });
    }

    /**
     * A null advert is only logged. Exceptions thrown by the subclass's handleAdvertResponse are
     * caught and logged, so they do not escape into the network observer.
     */
    public void loadAdvert(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        try {
            if (tdAdvert != null) {
                handleAdvertResponse(tdAdvert);
            } else {
                Logger.i("Load td advert empty pos id " + getLogName());
            }
        } catch (Exception e) {
            Logger.i("Load td advert error " + getLogName() + " the msg: " + e.getMessage());
        }
    }

    /**
     * Rejects adverts with no SDK tactics. offerQueue reads the tdAdvert field, not this argument,
     * so the field must already hold the advert.
     */
    public void loadThirdAdvert(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        if (tdAdvert.getAd_sdk_tactics() == null || tdAdvert.getAd_sdk_tactics().isEmpty()) {
            Logger.e("On " + getLogName() + " sdk media id or pos id is empty.");
            return;
        }
        offerQueue();
        showThirdAdvert();
    }

    /**
     * Each call consumes one tactic. An unknown type goes to scheduleThirdAdvert, which by default
     * calls back here, so the queue drains until a known type is found or it empties and
     * showDefaultAdvert runs.
     */
    public void showThirdAdvert() {
        if (sdkQueue.size() == 0) {
            Logger.i("TD advert poll on " + getLogName() + " sdk had load finish.");
            showDefaultAdvert();
            return;
        }
        pollSdk();
        if (currentAdvertSdk.isGdt()) {
            showGdtAdvert();
        } else if (currentAdvertSdk.isCsj()) {
            showCsjAdvert();
        } else if (currentAdvertSdk.isBd()) {
            showBdAdvert();
        } else {
            Logger.i("TD advert poll on " + getLogName() + " sdk type unknown ,so skip and load next.");
            scheduleThirdAdvert();
        }
    }

    /**
     * Empty hook, run once every queued SDK tactic has been tried.
     */
    public void showDefaultAdvert() {
    }

    public abstract void showGdtAdvert();

    public abstract void showCsjAdvert();

    public abstract void showBdAdvert();

    /**
     * Overridable step between tactics. By default the next tactic is tried immediately.
     */
    public void scheduleThirdAdvert() {
        showThirdAdvert();
    }


    /**
     * Does nothing for non-SDK adverts or an empty tactics list, leaving any earlier queue
     * contents in place. Otherwise the queue is cleared first, so tactics from a previous advert
     * cannot mix in.
     */
    public void offerQueue() {
        if (tdAdvert == null || !tdAdvert.isSdkAd()) {
            return;
        }
        if (tdAdvert.getAd_sdk_tactics() == null || tdAdvert.getAd_sdk_tactics().isEmpty()) {
            return;
        }
        sdkQueue.clear();
        for (TDAdvertSdk tdAdvertSdk : tdAdvert.getAd_sdk_tactics()) {
            sdkQueue.offer(tdAdvertSdk);
        }
    }

    /**
     * Callers must ensure the queue is not empty, because poll returns null on an empty queue.
     * showThirdAdvert checks the size before calling this.
     */
    public void pollSdk() {
        currentAdvertSdk = sdkQueue.poll();
        Logger.i("TD advert poll sdk " + getLogName() + ",sdk posId: " + currentAdvertSdk.getPosition_id());
    }

    /**
     * These four layouts are the ones getAdLayout chooses from by creative style.
     */
    @Override
    public int getImgTextAdLayout() {
        return R.layout.view_img_text_advert;
    }

    @Override
    public int getLeftImgRightTextAdLayout() {
        return R.layout.view_left_img_right_text_advert;
    }

    @Override
    public int getTextImgFirstAdLayout() {
        return R.layout.view_text_img_first_advert;
    }

    @Override
    public int getTextImgSecondAdLayout() {
        return R.layout.view_text_img_second_advert;
    }

    /**
     * Replaces advertRoot with a fresh image-only layout. It is inflated without a parent, so
     * layout params are set explicitly at the end: -1 (match parent) width and -2 (wrap content)
     * height.
     */
    private void loadAdvertImg(boolean isClick) {
        advertRoot = LayoutInflater.from(mContext).inflate(getImgAdLayout(), null, false);
        advertImg = advertRoot.findViewById(R.id.advert_img);
        advertWord = advertRoot.findViewById(R.id.advert_word);
        advertClose = advertRoot.findViewById(R.id.advert_close);
        if (advertWord != null && tdAdvert != null) {
            // INVISIBLE rather than GONE, so the hidden subscript still takes up its space.
            advertWord.setVisibility(tdAdvert.isShowSubscript() ? VISIBLE : INVISIBLE);
        }
        if (advertClose != null) {
            advertClose.setOnClickListener(v -> {
                notifyChanged(TDAdvertStatus.CLOSE);
            });
        }
        // With isClick, the click listener is bound to the new root. Without it, DSP adverts
        // switch the image to FIT_XY scaling.
        if (isClick) {
            setAdvertClickListener(tdAdvert);
        } else {
            if (tdAdvert != null && tdAdvert.isDspAd()) {
                advertImg.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
        advertRoot.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
    }

    /**
     * Style 5 goes through the image-only layout with a click listener. Other styles keep the
     * current advertRoot, which must already be inflated (for example by initAdvertView), apply
     * the custom widget resources and bind clicks before the image loads.
     */
    public void showAdvert(TDAdvertCreativity tdAdvertCreativity) {
        if (tdAdvertCreativity.getStyle() != 5) {
            setWidgetResource(true);
            setAdvertClickListener(tdAdvert);
            loadAdvertImg(tdAdvertCreativity);
        } else {
            showAdvert(tdAdvertCreativity, true);
        }
    }

    public void showAdvert(TDAdvertCreativity tdAdvertCreativity, boolean withClick) {
        // Must come first, because loadAdvertImg with a creativity works on the advertImg and
        // advertRoot that this call creates.
        loadAdvertImg(withClick);
        loadAdvertImg(tdAdvertCreativity);
    }

    /**
     * 加载广告图
     */
    public void loadAdvertImg(TDAdvertCreativity tdAdvertCreativity) {
        // The advert is tagged on the image view here and read back when the image arrives, to
        // decide the DSP impression report.
        advertImg.setTag(tdAdvert);

        Glide.with(mContext)
                .load(tdAdvertCreativity.getPicture_url())
                .dontAnimate()
                .into(new SimpleTarget<Drawable>() {
                    // On failure the root is never added to the layout. Only HIDE is reported.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Logger.i("Load td advert failed.");
                        notifyChanged(TDAdvertStatus.HIDE);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        try {
                            advertImg.setImageDrawable(resource);
                            setAdvertData();
                            // Clears any previous advert, so the container only ever holds the
                            // newest root.
                            advertLayout.removeAllViews();
                            advertLayout.addView(advertRoot);
                            notifyChanged(TDAdvertStatus.SHOW);

                            // Style 5 rebinds the click listener now that the advert is displayed.
                            // reportImpressDsp only reports DSP adverts.
                            reBindJumpOnClickListener(tdAdvertCreativity);
                            TDAdvert ad = (TDAdvert) advertImg.getTag();
                            reportImpressDsp(ad);
                            Logger.i("Load td advert success.");
                        } catch (Exception e) {
                            Logger.i("Load td advert exception, the msg: " + e.getMessage());
                        }
                    }
                });
    }

    public void reBindJumpOnClickListener(TDAdvertCreativity tdAdvertCreativity) {
        if (tdAdvertCreativity.getStyle() == 5) {
            setAdvertClickListener(tdAdvert);
        }
    }

    /**
     * The advert is stored as the root's tag and read again at click time. A missing or non-advert
     * tag makes the click a no-op, and reporting errors are logged instead of thrown.
     */
    public void setAdvertClickListener(TDAdvert tdAdvert) {
        advertRoot.setTag(tdAdvert);
        advertRoot.setOnClickListener((v) -> {
            if (v.getTag() == null || !(v.getTag() instanceof TDAdvert)) {
                return;
            }
            try {
                clickReport(v);
            } catch (Exception e) {
                Logger.e("tadu-wenxue", "TD advert " + "%s click error, the msg: " + e.getMessage(), getLogName());
            }
        });
    }

    /**
     * Opens the jump or deep link (or starts a download), records the click, and sends DSP click
     * URLs. The DSP flag is set to the report's result, so a failed report leaves it false and the
     * next click retries it.
     */
    public void clickReport(View view) {
        TDAdvertStrategyResponse.TDAdvert clickableAdvert = (TDAdvertStrategyResponse.TDAdvert) view.getTag();
        actionVisitLink(clickableAdvert.getAd_creativity().getJump_url(), clickableAdvert.getAd_creativity().getDeeplink());
        clickBehavior();
        if (clickableAdvert.isDspAd() && !clickableAdvert.getAd_creativity().isDspHasClick()) {
            TDAdvertDataReport tdAdvertDataReport = new TDAdvertDataReport();
            tdAdvertDataReport.advertClickReport(success -> {
                clickableAdvert.getAd_creativity().setDspHasClick(success);
                if (!success) {
                    dspClickReportFailedBehavior();
                }
            }, clickableAdvert.getAd_creativity().getClick_urls());
        }
    }

    /**
     * SDK adverts use the SDK layout. For other adverts the creative style chooses the layout: 2
     * gives image-text, 1 gives left image/right text, 4 gives the second text-image layout, and
     * 3, 6 and 7 give the first. Any other style, 5 included, falls to the image-only layout.
     * getTdAdvert must not be null.
     */
    public int getAdLayout() {
        if (getTdAdvert().isSdkAd()) {
            return getSdkAdLayout();
        } else {
            switch (getTdAdvert().getAd_creativity().getStyle()) {
                case 2:
                    return getImgTextAdLayout();
                case 1:
                    return getLeftImgRightTextAdLayout();
                case 4:
                    return getTextImgSecondAdLayout();
                case 3:
                case 6:
                case 7:
                    return getTextImgFirstAdLayout();
                default:
                    return getImgAdLayout();
            }
        }
    }

    /**
     * Inflates before binding views, because findView looks everything up inside advertRoot.
     */
    public void initAdvertView() {
        advertRoot = inflateAdvertRoot();
        findView();
    }

    /**
     * Views missing from the chosen layout come back null, which setAdvertData and the close and
     * subscript handling check for.
     */
    public void findView() {
        adContainer = advertRoot.findViewById(R.id.advert_container);
        adLayout = advertRoot.findViewById(R.id.advert_layout);
        advertViewShadow = advertRoot.findViewById(R.id.advert_view_shadow);
        advertDesc = advertRoot.findViewById(R.id.advert_desc);
        creative = advertRoot.findViewById(R.id.advert_creative);
        advertLogoMask = advertRoot.findViewById(R.id.advert_logo_mask);
        advertTitle = advertRoot.findViewById(R.id.advert_title);
        advertLogo = advertRoot.findViewById(R.id.advert_logo);
        advertMask = advertRoot.findViewById(R.id.advert_mask);
        advertWord = advertRoot.findViewById(R.id.advert_word);
        advertImg = advertRoot.findViewById(R.id.advert_img);
        advertClose = advertRoot.findViewById(R.id.advert_close);
        if (advertClose != null) {
            advertClose.setOnClickListener(v -> {
                notifyChanged(TDAdvertStatus.CLOSE);
            });
        }
        setAdvertWordStatus();
    }

    /**
     * Inflated with this view as parent so layout params resolve, but not attached. Adding the
     * root to the view is left to the caller.
     */
    public View inflateAdvertRoot() {
        return LayoutInflater.from(mContext).inflate(getAdLayout(), this, false);
    }

    /**
     * Title and subtitle are set for every advert. Creative text and the logo apply only to
     * non-SDK adverts.
     */
    public void setAdvertData() {
        if (advertDesc != null) {
            advertDesc.setText(tdAdvert.getAd_creativity().getSubtitle());
        }
        if (advertTitle != null) {
            advertTitle.setText(tdAdvert.getAd_creativity().getTitle());
        }

        if (creative != null && !tdAdvert.isSdkAd()) {
            creative.setText(getOwnCreativeText());
        }

        if (advertLogo != null && !tdAdvert.isSdkAd()) {//自有Logo
            // No creativity or no icon URL hides the logo and ends the method. Otherwise the logo
            // becomes visible only once Glide delivers the icon.
            if (tdAdvert.getAd_creativity() == null || TextUtils.isEmpty(tdAdvert.getAd_creativity().getIcon_url())) {
                advertLogo.setVisibility(GONE);
                return;
            }
            Glide.with(mContext)
                    .load(tdAdvert.getAd_creativity().getIcon_url())
                    .dontAnimate()
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            Logger.e("Load td advert icon failed.");
                            if (advertLogo != null) {
                                advertLogo.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            Logger.i("Load td advert icon success.");
                            if (advertLogo != null) {
                                advertLogo.setVisibility(View.VISIBLE);
                                advertLogo.setImageDrawable(resource);
                            }
                        }
                    });
        }
    }

    /**
     * Hides the subscript only for SDK adverts whose current SDK is GDT, which relies on pollSdk
     * having set currentAdvertSdk. In all other cases it is shown.
     */
    public void setAdvertWordStatus() {
        if (advertWord == null) {
            return;
        }
        if (tdAdvert != null && tdAdvert.isSdkAd() && currentAdvertSdk.isGdt()) {
            advertWord.setVisibility(View.GONE);
        } else {
            advertWord.setVisibility(View.VISIBLE);
        }
    }

    public TDAdvertStrategyResponse.TDAdvert getTdAdvert() {
        return tdAdvert;
    }

    public void setTdAdvert(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        this.tdAdvert = tdAdvert;
    }

    @Override
    public void noReturnBehavior() {

    }

    /**
     * An empty link does nothing. Download-flagged creatives, APK URLs and links with the
     * "tadu:downloaddApp" prefix start a download; everything else is routed as a link.
     */
    public void actionVisitLink(String visitLink, String deeplinkLink) {
        if (TextUtils.isEmpty(visitLink)) {
            return;
        }
        if ((tdAdvert != null && tdAdvert.getAd_creativity() != null && tdAdvert.getAd_creativity().isDownload()) || PackageUtil.isApkFile(mContext, visitLink) || visitLink.startsWith("tadu:downloaddApp")) {
            // For the prefixed form, the URL is everything after the first "/". For example,
            // "tadu:downloaddApp/abc" gives "abc".
            final String downloadUrl = visitLink.startsWith("tadu:downloaddApp") ? visitLink.substring(visitLink.indexOf("/") + 1) : visitLink;
            DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
            downloadTaskInfo.setUrl(downloadUrl);
            // 下载来源
            if (tdAdvert.isDspAd()) {
                downloadTaskInfo.setSource(5);
            } else {
                downloadTaskInfo.setSource(8);
            }
            DownloadServiceManager.getInstance().download(downloadTaskInfo);
        } else {
            openPopBrowser(visitLink, deeplinkLink);
        }
    }

    /**
     * Routing needs a BaseActivity context. With any other context, nothing is opened.
     */
    private void openPopBrowser(String visitLink, String deeplinkLink) {
        if (!(mContext instanceof BaseActivity)) {
            return;
        }
        UriRouter.routeUriWithFallback(visitLink, deeplinkLink, ((BaseActivity) mContext));
    }

    /**
     * Download creatives get the fixed literal label. All others use the string resource.
     */
    public String getOwnCreativeText() {
        if (tdAdvert != null && tdAdvert.getAd_creativity() != null && tdAdvert.getAd_creativity().isDownload()) {
            return "立即下载";
        } else {
            return AppUtils.getStringById(R.string.advert_click_creative_def);
        }
    }

    /**
     * The listener is registered on each attach, but only when getRegisterSwitch allows it, which
     * is always true by default.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getRegisterSwitch()) {
            initSpRegister();
            // A token that arrived before the listener was registered loads now.
            if (awaitingToken && !TextUtils.isEmpty(TDAdvertManagerController.getInstance().getToken())) loadAdvert();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the listener so preference changes no longer trigger loads while the view is
        // detached.
        unregisterSp();
    }

    @Override
    public boolean getAdvertSwitch() {
        // Adverts are allowed only when AppUtils.isAppUpdateDue(1) holds and the data manager has
        // not closed adverts.
        return AppUtils.isAppUpdateDue(1) && !ApplicationData.instance.getDataManager().isAdvertClosed();
    }

    /**
     * Registers only when the advert switch is on at that moment. When the token key arrives, a
     * full load runs. The shared token-error key and this position's own error key both load the
     * default-SDK fallback advert.
     */
    public void initSpRegister() {
        if (getAdvertSwitch()) {
            changeListener = (prefs, key) -> {
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                if (key.equals("td_advert_token")) {
                    loadAdvert();
                } else if (key.equals("td_advert_token_error")) {
                    loadAdvert(buildErrorAdvert());
                } else if (key.equals("td_advert_token_error" + getPosId())) {
                    loadAdvert(buildErrorAdvert());
                }
            };
            PreferenceHelper.appFlagPrefs().registerOnSharedPreferenceChangeListener(changeListener);
        }
    }

    public void unregisterSp() {
        // This runs whenever a listener was registered, even if the switch turned off since.
        if (changeListener != null) {
            PreferenceHelper.appFlagPrefs().unregisterOnSharedPreferenceChangeListener(changeListener);
        }
    }

    /**
     * Hook. Returning false skips listener registration in onAttachedToWindow.
     */
    public boolean getRegisterSwitch() {
        return true;
    }

    public String getSspid() {
        return TDAdvertManagerController.getInstance().getSspid();
    }

    public String getAppId() {
        return TDAdvertManagerController.getInstance().getAppId();
    }

    /**
     * Receives every advert loaded here, whether cached, fetched, or built by buildErrorAdvert.
     */
    public abstract void handleAdvertResponse(TDAdvert ad);

    public abstract String getLogName();

    /**
     * Hook. Returning false makes loadAdvert do nothing.
     */
    public boolean isLimitTimeFreePeriod() {
        return true;
    }

    public abstract void setWidgetResource(boolean isCustom);

    public abstract String getGdtPosId();

    public abstract String getCsjPosId();

    public abstract String getBdPosId();

    /**
     * This and the next two values fill the fallback advert. An empty position id disables the
     * fallback.
     */
    public abstract String getDefaultSdkPosId();

    public abstract String getDefaultSdkMediaId();

    public abstract int getDefaultSdkType();

    public abstract void onDestroy();

    /**
     * -1 and null tell the two-argument form to derive the SDK type and order id from the current
     * advert.
     */
    public void displayBehavior() {
        displayBehavior(-1, null);
    }

    @Override
    public void displayBehavior(int sdkType, String orderId) {
        // Non-SDK adverts report their impression directly, once per creative. SDK adverts record
        // a display behaviour instead.
        if (!tdAdvert.isSdkAd()) {
            reportImpress();
        } else {
            TDAdvertBehavior.INSTANCE.display(
                    getPosId(),
                    sdkType == -1 ? getAdType() : sdkType,
                    getType(),
                    getTdAdvertId(),
                    orderId == null ? getAdvertOrderId() : orderId,
                    getDspType(),
                    getSaleType()
            );
        }
    }

    public void displayFailedBehavior() {
        displayFailedBehavior(-1, null);
    }

    @Override
    public void displayFailedBehavior(int sdkType, String orderId) {
        // Unlike display and click, a display failure is always recorded as a behaviour, whatever
        // the advert source.
        TDAdvertBehavior.INSTANCE.displayFailed(
                getPosId(),
                sdkType == -1 ? getAdType() : sdkType,
                getType(),
                getTdAdvertId(),
                orderId == null ? getAdvertOrderId() : orderId,
                getDspType(),
                getSaleType()
        );
    }

    public void clickBehavior() {
        clickBehavior(-1, null);
    }

    /**
     * 直广告上报
     */
    public void reportImpress() {
        // Reports at most once per creative, using the hasImpress flag. The controller gets a
        // clone, and on failure the behaviour fallback reads its values from that clone (the
        // lambda parameter shadows the field). The flag on the live advert is set whether or not
        // the report succeeded, so a failure is not retried.
        if (tdAdvert.getAd_creativity() != null && !tdAdvert.getAd_creativity().isHasImpress()) {
            TDAdvertManagerController.getInstance().reportImpress(mContext, tdAdvert.clone(), (succeed, tdAdvert) -> {
                if (!succeed) {
                    TDAdvertBehavior.INSTANCE.display(
                            getPosId(),
                            getAdType(tdAdvert),
                            getType(),
                            getTdAdvertId(tdAdvert),
                            getAdvertOrderId(tdAdvert),
                            getDspType(tdAdvert),
                            getSaleType(tdAdvert));
                }

                if (this.tdAdvert != null && this.tdAdvert.getAd_creativity() != null) {
                    this.tdAdvert.getAd_creativity().setHasImpress(true);
                }
            });
        }
    }

    @Override
    public void clickBehavior(int sdkType, String orderId) {
        // Same split as displayBehavior: direct click reporting for non-SDK adverts, click
        // behaviour for SDK adverts.
        if (!tdAdvert.isSdkAd()) {
            reportClick();
        } else {
            TDAdvertBehavior.INSTANCE.click(
                    getPosId(),
                    sdkType == -1 ? getAdType() : sdkType,
                    getType(),
                    getTdAdvertId(),
                    orderId == null ? getAdvertOrderId() : orderId,
                    getDspType(),
                    getSaleType()
            );
        }
    }

    public void reportClick() {
        if (tdAdvert.getAd_creativity() != null && !tdAdvert.getAd_creativity().isHasClick()) {
            // Mirrors reportImpress with the hasClick flag. The flag is set after any outcome, and
            // a failure is recorded as a click behaviour from the cloned advert.
            TDAdvertManagerController.getInstance().reportClick(mContext, tdAdvert.clone(), (succeed, tdAdvert) -> {
                if (!succeed) {
                    TDAdvertBehavior.INSTANCE.click(
                            getPosId(),
                            getAdType(tdAdvert),
                            getType(),
                            getTdAdvertId(tdAdvert),
                            getAdvertOrderId(tdAdvert),
                            getDspType(tdAdvert),
                            getSaleType(tdAdvert));
                }

                if (this.tdAdvert != null && this.tdAdvert.getAd_creativity() != null) {
                    this.tdAdvert.getAd_creativity().setHasClick(true);
                }
            });
        }
    }

    @Override
    public void skipBehavior() {
        // Always uses the values derived from the current advert, with no SDK type or order id
        // override.
        TDAdvertBehavior.INSTANCE.skip(
                getPosId(),
                getAdType(),
                getType(),
                getTdAdvertId(),
                getAdvertOrderId(),
                getDspType(),
                getSaleType()
        );
    }

    public void requestBehavior() {
        requestBehavior(-1, null);
    }

    @Override
    public void requestBehavior(int sdkType, String orderId) {
        TDAdvertBehavior.INSTANCE.request(
                getPosId(),
                sdkType == -1 ? getAdType() : sdkType,
                getType(),
                getTdAdvertId(),
                orderId == null ? getAdvertOrderId() : orderId,
                getDspType(),
                getSaleType()
        );
    }

    @Override
    public void sdkRequest(int sdkType, String orderId) {
        // An SDK request is recorded exactly like a regular request behaviour.
        requestBehavior(sdkType, orderId);
    }

    @Override
    public void sdkFillBehavior(int sdkType, String orderId) {
        TDAdvertBehavior.INSTANCE.fill(
                getPosId(),
                sdkType == -1 ? getAdType() : sdkType,
                getType(),
                getTdAdvertId(),
                orderId == null ? getAdvertOrderId() : orderId,
                getDspType(),
                getSaleType()
        );
    }

    @Override
    public void dspDisplayReportFailedBehavior() {
        TDAdvertBehavior.INSTANCE.dspDisplayReportFailed(
                getPosId(),
                getAdType(),
                getType(),
                getTdAdvertId(),
                getAdvertOrderId(),
                getDspType(),
                getSaleType()
        );
    }

    @Override
    public void dspClickReportFailedBehavior() {
        TDAdvertBehavior.INSTANCE.dspClickReportFailed(
                getPosId(),
                getAdType(),
                getType(),
                getTdAdvertId(),
                getAdvertOrderId(),
                getDspType(),
                getSaleType()
        );
    }

    /**
     * This and the two play/loading methods below record SDK lifecycle events with the values
     * derived from the current advert.
     */
    public void sdkPlayBehavior() {
        TDAdvertBehavior.INSTANCE.play(
                getPosId(),
                getAdType(),
                getType(),
                getTdAdvertId(),
                getAdvertOrderId(),
                getDspType(),
                getSaleType()
        );
    }

    public void sdkPlayCompleteBehavior() {
        TDAdvertBehavior.INSTANCE.playComplete(
                getPosId(),
                getAdType(),
                getType(),
                getTdAdvertId(),
                getAdvertOrderId(),
                getDspType(),
                getSaleType()
        );
    }

    public void sdkLoadingClosedBehavior() {
        TDAdvertBehavior.INSTANCE.loadingClosed(
                getPosId(),
                getAdType(),
                getType(),
                getTdAdvertId(),
                getAdvertOrderId(),
                getDspType(),
                getSaleType()
        );
    }

    public String getTdAdvertId() {
        return getTdAdvertId(tdAdvert);
    }

    public String getTdAdvertId(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        // Returns an empty string for a null advert, an SDK advert, or a missing creativity. Only
        // self-served creatives have an id.
        if (tdAdvert == null || tdAdvert.isSdkAd() || tdAdvert.getAd_creativity() == null) {
            return "";
        }
        return tdAdvert.getAd_creativity().getId();
    }

    public String getAdvertOrderId() {
        return getAdvertOrderId(tdAdvert);
    }

    /**
     * Non-SDK adverts use the creative's order id. SDK adverts use the subclass's position id for
     * the polled SDK, with any type other than GDT or CSJ treated as BD. Anything else, including
     * an SDK advert before any poll, gives an empty string.
     */
    public String getAdvertOrderId(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        if (tdAdvert == null) {
            return "";
        }
        if (!tdAdvert.isSdkAd() && tdAdvert.getAd_creativity() != null) {
            return tdAdvert.getAd_creativity().getOrder_id();
        } else if (tdAdvert.isSdkAd() && currentAdvertSdk != null) {
            if (currentAdvertSdk.isGdt()) {
                return getGdtPosId();
            } else if (currentAdvertSdk.isCsj()) {
                return getCsjPosId();
            } else {
                return getBdPosId();
            }
        } else {
            return "";
        }
    }

    public int getAdType() {
        return getAdType(tdAdvert);
    }

    /**
     * For an SDK advert with a polled SDK: CSJ gives 2, GDT gives 1 and any other type gives 5.
     * Everything else, including an SDK advert before any poll, gives 4 for DSP and 3 otherwise.
     */
    public int getAdType(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        if (tdAdvert != null && tdAdvert.isSdkAd()) {
            if (currentAdvertSdk != null) {
                if (currentAdvertSdk.isCsj()) {
                    return 2;
                } else if (currentAdvertSdk.isGdt()) {
                    return 1;
                } else {
                    return 5;
                }
            }
        }
        if (tdAdvert != null && tdAdvert.isDspAd()) {
            return 4;
        } else {
            return 3;
        }
    }

    public String getSaleType() {
        return getSaleType(tdAdvert);
    }

    public String getSaleType(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        if (tdAdvert != null && tdAdvert.getAd_creativity() != null) {
            // The sale type is returned as its decimal string. Without a creativity the result is
            // an empty string.
            return String.valueOf(tdAdvert.getAd_creativity().getSale_type());
        } else {
            return "";
        }
    }

    public int getDspType() {
        return getDspType(tdAdvert);
    }

    public int getDspType(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        // Only a DSP advert with a creativity carries a DSP type. All other cases return 0.
        if (tdAdvert != null && tdAdvert.isDspAd() && tdAdvert.getAd_creativity() != null) {
            return tdAdvert.getAd_creativity().getDsp_type();
        } else {
            return 0;
        }
    }

    public TDAdvert buildErrorAdvert() {
        // Returns null when no default SDK position is configured. Otherwise it builds an
        // error-flagged, SDK-sourced advert (source 1) whose single tactic is both its ad_sdk and
        // the only entry in its fixed-size tactics list.
        if (TextUtils.isEmpty(getDefaultSdkPosId())) {
            return null;
        }
        TDAdvert tdAdvert = new TDAdvert();
        tdAdvert.setErrorBuild(true);
        tdAdvert.setAd_position_id(getPosId());
        tdAdvert.setAd_source(1);
        TDAdvertSdk tdAdvertSdk = new TDAdvertSdk();
        tdAdvertSdk.setType(getDefaultSdkType());
        tdAdvertSdk.setMedia_id(getDefaultSdkMediaId());
        tdAdvertSdk.setPosition_id(getDefaultSdkPosId());
        tdAdvertSdk.setTactics(1);
        tdAdvert.setAd_sdk(tdAdvertSdk);
        tdAdvert.setAd_sdk_tactics(Arrays.asList(tdAdvertSdk));
        return tdAdvert;
    }

    public void advertOffline(int offlineStatus) {
        // The status is passed straight through. startLoadAdvert uses 3 when the server returns no
        // adverts.
        notifyChanged(offlineStatus);
    }

    /* 上报dsp本地广告 */
    public void reportImpressDsp(TDAdvert ad) {
        reportImpress(ad);
    }

    /* 上报dsp广告曝光 */
    public void reportImpress(TDAdvert ad) {
        // Only DSP adverts with a creativity are handled. The display behaviour runs on every
        // call, while the impression URLs are sent until one report succeeds, because the flag
        // takes the report's result.
        if (ad.isDspAd() && ad.getAd_creativity() != null) {
            displayBehavior();
            if (!ad.getAd_creativity().isDspHasImpress()) {
                TDAdvertDataReport tdAdvertDataReport = new TDAdvertDataReport();
                tdAdvertDataReport.advertExposureReport(success -> {
                    ad.getAd_creativity().setDspHasImpress(success);
                    if (!success) {
                        dspDisplayReportFailedBehavior();
                    }
                }, ad.getAd_creativity().getImpress_urls());
            }
        }
    }
}
