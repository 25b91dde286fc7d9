/*
 * Renders reader-page adverts in a layout built by this view, drawing on three SDK sources (gdt,
 * csj, bd), own adverts and default adverts. Each incoming advert becomes a TDReaderScreenWrapper,
 * and Glide fetches its image. The wrapper sits in requestAdvert while the image loads, then moves
 * into its source's ready queue once the image arrives. renderAdvert moves queued wrappers into
 * drawAdvert slots, keyed by chapter id and then by draw key, trying sources in turn and ending
 * with a bundled local image. On a draw pass it registers the chosen wrapper: it binds SDK views,
 * reports exposure and refills the queues. Touch handling, impression and click reports, and
 * resume or destroy cleanup all work on the shared tdAdvert and tempAdvertType fields.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.a.a.h;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.tallatix.android.R;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.ad.gdt.AdSourceTracker;
import com.tallatix.android.component.ad.sdk.behavior.TDAdvertBehavior;
import com.tallatix.android.component.ad.sdk.config.TDAdvertStatus;
import com.tallatix.android.component.ad.sdk.controller.TDAdvertManagerController;
import com.tallatix.android.component.ad.sdk.controller.baidu.TDLocalRenderBdAdvertController;
import com.tallatix.android.component.ad.sdk.controller.csj.TDLocalRenderCsjAdvertController;
import com.tallatix.android.component.ad.sdk.controller.gdt.TDLocalRenderGdtAdvertController;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;
import com.tallatix.android.component.ad.sdk.model.TDNativeParams;
import com.tallatix.android.component.ad.sdk.model.TDReaderScreenWrapper;
import com.tallatix.android.component.ad.sdk.network.TDAdvertDataReport;
import com.tallatix.android.component.ad.sdk.utils.TDAdvertUtil;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.ui.view.base.BaseActivity;
import com.tallatix.android.ui.view.reader.BookActivity;
import com.tallatix.android.ui.view.reader.upanddown.UpAndDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * State passes through three stores. requestAdvert holds wrappers whose image load is still
 * running, keyed by url plus Glide target. The per-source queues and defaultAdvertType hold
 * wrappers whose image has arrived. drawAdvert maps a chapter id to a map from draw key to the
 * wrapper placed at that spot. tempAdvertType is the wrapper most recently registered for display.
 * firstDraw and needRefresh together limit the page refresh to one per session.
 */
public abstract class TDLocalRenderAdvertView extends TDAbstractAdvertView {
    /**
     * Passed to every PatchProxy.proxy guard in this class. When a guard's result reports
     * isSupported, the method returns that result, or nothing for void methods, and the body below
     * the guard does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 广告页面
     */
    protected ViewGroup adRoot;
    /**
     * 广告类型
     */
    protected TDReaderScreenWrapper tempAdvertType;
    /**
     * 从gdt广告回来并显示的广告队列
     */
    protected Queue<TDReaderScreenWrapper> successGdtAdQueue;
    /**
     * 从csj广告回来并显示的广告队列
     */
    protected Queue<TDReaderScreenWrapper> successCsjAdQueue;
    /**
     * 从百度 广告回来并显示的广告队列
     */
    protected Queue<TDReaderScreenWrapper> successBdAdQueue;
    /**
     * 从自有广告队列回来并显示的广告队列
     */
    protected Queue<TDReaderScreenWrapper> successOwnAdvert;
    /**
     * 从本地广告队列回来并显示的广告队列
     */
    protected List<TDReaderScreenWrapper> defaultAdvertType;
    /**
     * 请求加载广告集合
     */
    protected Map<String, TDReaderScreenWrapper> requestAdvert;
    /**
     * 画布从集合里取广告
     */
    protected Map<String, Map<String, TDReaderScreenWrapper>> drawAdvert;
    /**
     * 需要显示的广告宽高
     */
    protected int advertWidth, advertHeight;
    /**
     * 是否需要刷新广告位的布局
     */
    protected boolean needRefresh = true;
    /**
     * 第一次绘制后的次数
     */
    protected int firstDraw = 0;

    public TDLocalRenderAdvertView(Context context) {
        super(context);
    }

    public TDLocalRenderAdvertView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TDLocalRenderAdvertView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2854, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        // The parent's setup runs first. A new source tracker then replaces any earlier one, so
        // its selection and loaded state (isOwnSelected, isCsjLoaded and the like) start over on
        // every initView.
        super.initView();
        // 广告对象映射集合
        advertWrapperMap = new AdSourceTracker();
        // 确认广告宽高
        advertWidth = ScreenUtils.getScreenWidth() - AppUtils.dpToPx(70.0F);
        // These sizes are Glide's override for every advert image: screen width minus 70 dp, by
        // 176 dp. For example, on a 1080 px wide screen where 70 dp is 210 px, images are
        // requested 870 px wide.
        advertHeight = AppUtils.dpToPx(176.0F);
    }

    @Override
    public void initGdtController() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2855, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }

        super.initGdtController();

        // A controller is built when none exists, or rebuilt when checkSameSdkInfo says it no
        // longer matches the current app and position ids. Otherwise the existing controller is
        // kept. The new controller gets tdAdvert.clone(), and setRefAdData later attaches its
        // getTdAdvert() to every gdt wrapper.
        if (gdtController == null) {
            gdtController = new TDLocalRenderGdtAdvertController((Activity) mContext, this,
                    TDLocalRenderAdvertView.this, getSdkAppId(), getSdkPosId(), TDLocalRenderAdvertView.this);
            ((TDLocalRenderGdtAdvertController) gdtController).setTdAdvert(tdAdvert.clone());
        } else if (!checkSameSdkInfo(gdtController)) {
            gdtController = new TDLocalRenderGdtAdvertController((Activity) mContext, this,
                    TDLocalRenderAdvertView.this, getSdkAppId(), getSdkPosId(), TDLocalRenderAdvertView.this);
            ((TDLocalRenderGdtAdvertController) gdtController).setTdAdvert(tdAdvert.clone());
        }
    }

    @Override
    public void initCsjController() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2856, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        super.initCsjController();
        // Same create-or-rebuild rule as for gdt. This controller's getTdAdvert() is what
        // setAdData attaches to each csj wrapper.
        if (csjController == null) {
            csjController = new TDLocalRenderCsjAdvertController((Activity) mContext, this,
                    TDLocalRenderAdvertView.this, getSdkAppId(), getSdkPosId(), TDLocalRenderAdvertView.this);
            ((TDLocalRenderCsjAdvertController) csjController).setTdAdvert(tdAdvert.clone());
        } else if (!checkSameSdkInfo(csjController)) {
            csjController = new TDLocalRenderCsjAdvertController((Activity) mContext, this,
                    TDLocalRenderAdvertView.this, getSdkAppId(), getSdkPosId(), TDLocalRenderAdvertView.this);
            ((TDLocalRenderCsjAdvertController) csjController).setTdAdvert(tdAdvert.clone());
        }
    }

    @Override
    public void initBdController() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2857, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        super.initBdController();
        // Same rule again. The bd controller is built with a null activity, whereas gdt and csj
        // receive mContext cast to Activity.
        if (bdController == null) {
            bdController = new TDLocalRenderBdAdvertController(null, this,
                    TDLocalRenderAdvertView.this, getSdkAppId(), getSdkPosId(), TDLocalRenderAdvertView.this);
            ((TDLocalRenderBdAdvertController) bdController).setTdAdvert(tdAdvert.clone());
        } else if (!checkSameSdkInfo(bdController)) {
            bdController = new TDLocalRenderBdAdvertController(null, this,
                    TDLocalRenderAdvertView.this, getSdkAppId(), getSdkPosId(), TDLocalRenderAdvertView.this);
            ((TDLocalRenderBdAdvertController) bdController).setTdAdvert(tdAdvert.clone());
        }
    }

    @Override
    public void handleGdtAd(List<NativeUnifiedADData> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 2858, new Class[]{List.class},
                Void.TYPE).isSupported) {
            return;
        }
        // 先把上次广告卸载
        resetNativeUnifiedADData();
        // 遍历加入广告显示层级
        for (final NativeUnifiedADData dataRef : list) {
            // Null items are skipped. Each remaining item only starts an image load through
            // setRefAdData. It enters successGdtAdQueue later, from the Glide callback, and only
            // if its image arrives.
            if (dataRef != null) {
                setRefAdData(dataRef);
            }
        }
    }

    @Override
    public void handleCsjAd(List<TTFeedAd> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 2859, new Class[]{List.class},
                Void.TYPE).isSupported) {
            return;
        }
        // 重置穿山甲广告
        resetFeed();
        // 遍历csj广告
        for (final TTFeedAd feedAd : list) {
            // Same path for csj: setAdData starts the load, and successCsjAdQueue fills only when
            // an image finishes.
            if (feedAd != null) {
                setAdData(feedAd);
            }
        }
    }

    @Override
    public void handleBdAd(List<h> ads) {
        if (PatchProxy.proxy(new Object[]{ads}, this, changeQuickRedirect, false, 2860, new Class[]{List.class},
                Void.TYPE).isSupported) {
            return;
        }
        // 重置百度广告
        resetNativeBdAd();
        // 遍历百度广告
        for (final h ttFeedAd : ads) {
            // Same path for bd through setNativeResponseData; successBdAdQueue fills from the
            // Glide callback.
            if (ttFeedAd != null) {
                setNativeResponseData(ttFeedAd);
            }
        }
    }

    /**
     * 设置穿山甲广告
     *
     * @param ttFeedAd
     */
    public void setAdData(TTFeedAd ttFeedAd) {
        if (PatchProxy.proxy(new Object[]{ttFeedAd}, this, changeQuickRedirect, false, 2861, new Class[]{TTFeedAd.class},
                Void.TYPE).isSupported) {
            return;
        }
        // The method returns at once when the image list is null or empty. Only the first image
        // counts, and it must pass isValid() before a wrapper is built. Type 2 is the csj code,
        // the same one reloadAdvert(2) acts on.
        if (ttFeedAd.getImageList() == null || ttFeedAd.getImageList().isEmpty()) return;
        TTImage image = ttFeedAd.getImageList().get(0);
        if (image != null && image.isValid()) {
            String adUrl = image.getImageUrl();
            TDReaderScreenWrapper tdReaderScreenWrapper = new TDReaderScreenWrapper(ttFeedAd, 2, csjController.getPosId(), ((TDLocalRenderCsjAdvertController) csjController).getTdAdvert());
            loadAdvertImg(adUrl, tdReaderScreenWrapper);
        }
    }

    /**
     * 添加广告视图及数据
     *
     * @param dataRef
     */
    private void setRefAdData(NativeUnifiedADData dataRef) {
        if (PatchProxy.proxy(new Object[]{dataRef}, this, changeQuickRedirect, false, 2862,
                new Class[]{NativeUnifiedADData.class}, Void.TYPE).isSupported) {
            return;
        }
        String adUrl = dataRef.getImgUrl();
        // If getImgUrl() is empty, the first entry of getImgList() is used instead. An advert with
        // neither gets no wrapper and is dropped without any report.
        if (TextUtils.isEmpty(adUrl) && dataRef.getImgList().size() > 0) {
            adUrl = dataRef.getImgList().get(0);
        }
        if (!TextUtils.isEmpty(adUrl)) {
            // Type 1 is the gdt code, the one reloadAdvert(1) acts on.
            TDReaderScreenWrapper tdReaderScreenWrapper = new TDReaderScreenWrapper(dataRef,
                    1, gdtController.getPosId(), ((TDLocalRenderGdtAdvertController) gdtController).getTdAdvert());
            loadAdvertImg(adUrl, tdReaderScreenWrapper);
        }
    }

    /**
     * 添加百度广告视图及数据
     *
     * @param dataRef
     */
    private void setNativeResponseData(h dataRef) {
        if (PatchProxy.proxy(new Object[]{dataRef}, this, changeQuickRedirect, false, 2863, new Class[]{h.class},
                Void.TYPE).isSupported) {
            return;
        }
        String adUrl = dataRef.k();
        // The url comes from k(). If that is empty, it comes from the first entry of x() when x()
        // has items, and otherwise from j(). When all three are empty, nothing is loaded.
        if (TextUtils.isEmpty(adUrl) && dataRef.x() != null && dataRef.x().size() > 0) {
            adUrl = dataRef.x().get(0);
        } else if (TextUtils.isEmpty(adUrl) && !TextUtils.isEmpty(dataRef.j()))
            adUrl = dataRef.j();
        if (!TextUtils.isEmpty(adUrl)) {
            // Type 5 is the bd code, the one reloadAdvert(5) acts on.
            TDReaderScreenWrapper bdReaderScreenWrapper = new TDReaderScreenWrapper(dataRef,
                    5, bdController.getPosId(), ((TDLocalRenderBdAdvertController) bdController).getTdAdvert());
            loadAdvertImg(adUrl, bdReaderScreenWrapper);
        }
    }

    /**
     * 广告数据放到画布的集合
     *
     * @param tdAdvert
     */
    public void setOwnAdData(TDAdvertStrategyResponse.TDAdvert tdAdvert) {
        if (PatchProxy.proxy(new Object[]{tdAdvert}, this, changeQuickRedirect, false, 2864,
                new Class[]{TDAdvertStrategyResponse.TDAdvert.class}, Void.TYPE).isSupported) {
            return;
        }

        // Own adverts without a picture url are ignored. selectOwn() runs before the image load
        // starts, so getTDReaderScreenWrapper prefers the own queue from this point on, even while
        // that queue is still empty.
        if (!TextUtils.isEmpty(tdAdvert.getAd_creativity().getPicture_url())) {
            advertWrapperMap.selectOwn();
            // The type-3 (own) wrapper holds a clone of the argument. Its show_subscript comes
            // from this view's current tdAdvert field, not from the argument.
            TDReaderScreenWrapper tdReaderScreenWrapper = new TDReaderScreenWrapper(tdAdvert.clone(), 3, this.tdAdvert.getShow_subscript());
            loadAdvertImg(tdAdvert.getAd_creativity().getPicture_url(), tdReaderScreenWrapper);
        }
    }

    /**
     * 广告图片的获取，放到画布的集合  requestAdvert。
     *
     * @param adUrl
     * @param adTypeWrapper 广告类型
     */
    private void loadAdvertImg(String adUrl, TDReaderScreenWrapper adTypeWrapper) {
        if (PatchProxy.proxy(new Object[]{adUrl, adTypeWrapper}, this, changeQuickRedirect, false, 2865,
                new Class[]{String.class, TDReaderScreenWrapper.class}, Void.TYPE).isSupported) {
            return;
        }
        // The target throws the drawable away; the listener below stores the image on the wrapper
        // instead. A new target is made on every call, so url plus target is the key for this one
        // request.
        final SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
            @Override public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {}
        };
        Logger.info("Start load td advert img.");
        // The wrapper is registered before the request starts. Both callbacks rebuild the same key
        // from model.toString() + target, because the model is the url string loaded here and the
        // target is this call's target.
        requestAdvert.put(adUrl + simpleTarget, adTypeWrapper);
        Glide.with(mContext)
                .load(adUrl)
                .override(advertWidth, advertHeight)
                .listener(new RequestListener<Drawable>() {
                           @Override public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                               PatchProxyResult result = PatchProxy.proxy(new Object[]{e, model, target, new Byte(isFirstResource ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2909,
                                       new Class[]{GlideException.class, Object.class, Target.class, boolean.class}, Boolean.TYPE);
                               if (result.isSupported) {
                                   return (Boolean) result.result;
                               }

                               // On failure, the wrapper's advert becomes the shared tdAdvert so
                               // that displayFailedBehavior reports against it. Wrappers without a
                               // tdadvert report nothing. The entry is removed in either case,
                               // which lowers the pending count behind the requestAdvert.size() <
                               // 10 limit in the reload checks.
                               String modelKey = model.toString() + target;
                               TDReaderScreenWrapper adTypeWrapper = requestAdvert.get(modelKey);
                               if (adTypeWrapper != null && adTypeWrapper.tdadvert != null) {
                                   // 设置当前广告数据
                                   setTdAdvert(adTypeWrapper.tdadvert);
                                   displayFailedBehavior();
                               }
                               requestAdvert.remove(modelKey);
                               Logger.error("On " + getLogName() + " advert onException.");
                               // Returning false lets Glide go on to notify the target as usual.
                               return false;
                           }

                           @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                               PatchProxyResult result = PatchProxy.proxy(new Object[]{resource, model, target, dataSource, new Byte(isFirstResource ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2910,
                                       new Class[]{Drawable.class, Object.class, Target.class, DataSource.class, boolean.class}, Boolean.TYPE);
                               if (result.isSupported) {
                                   return (Boolean) result.result;
                               }
                               String modelKey = model.toString() + target;
                               TDReaderScreenWrapper adTypeWrapper = requestAdvert.get(modelKey);
                               Logger.info("End load td advert img.");
                               if (adTypeWrapper != null) {
                                   Logger.info("On " + getLogName() + " advert onResourceReady, type: " + adTypeWrapper.type);
                                   // The drawable is kept on the wrapper for binding into
                                   // advertImg later. The wrapper is then routed by type, checking
                                   // own, default, gdt, csj and bd in that order. A wrapper
                                   // matching none of them is queued nowhere, but it still leaves
                                   // requestAdvert.
                                   adTypeWrapper.setGlideDrawable(resource);
                                   if (adTypeWrapper.isOwnAdvert()) {
                                       // 自有广告成功
                                       successOwnAdvert.add(adTypeWrapper);
                                   } else if (adTypeWrapper.isDefaultAdvert()) {
                                       // 默认广告
                                       defaultAdvertType.add(adTypeWrapper);
                                   } else if (adTypeWrapper.isGdtAdvert()) {
                                       // 广点通广告成功
                                       successGdtAdQueue.add(adTypeWrapper);
                                   } else if (adTypeWrapper.isCsjAdvert()) {
                                       // 穿山甲广告成功
                                       successCsjAdQueue.add(adTypeWrapper);
                                   } else if (adTypeWrapper.isBdAdvert()) {
                                       // 百度广告成功
                                       successBdAdQueue.add(adTypeWrapper);
                                   }
                                   // firstDraw counts every successful load. A page refresh needs
                                   // firstDraw above 1, a non-default wrapper, a BookActivity
                                   // context and needRefresh still true. For example, the first
                                   // load makes firstDraw 1 and does not refresh. The second makes
                                   // it 2, calls refreshPage(false) and clears needRefresh. Later
                                   // loads do not refresh until onDestroy resets both fields.
                                   requestAdvert.remove(modelKey);
                                   // 第一次绘制时不刷新
                                   firstDraw++;
                                   // 刷新当前页展示到页面
                                   if (needRefresh && firstDraw > 1 && !adTypeWrapper.isDefaultAdvert() && getContext() instanceof BookActivity) {
                                       ((BookActivity) getContext()).refreshPage(false);
                                       // 只刷新一次
                                       needRefresh = false;
                                   }
                               }
                               return false;
                           }
                       }

                ).into(
                simpleTarget);
    }

    /**
     * 从画布的广告集合 drawAdvert 取出广告
     *
     * @param chapterId 章节id 队列集合的key
     * @param key       draw key
     */
    private TDReaderScreenWrapper getDrawAdTypeWrapper(String chapterId, String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{chapterId, key}, this, changeQuickRedirect, false, 2866,
                new Class[]{String.class, String.class}, TDReaderScreenWrapper.class);
        if (result.isSupported) {
            return (TDReaderScreenWrapper) result.result;
        }
        Map<String, TDReaderScreenWrapper> map;
        // A pure lookup that never creates maps or polls queues. It returns null when drawAdvert
        // is empty, when the chapter has no map, or when the key has no wrapper.
        if (drawAdvert.size() > 0) {
            map = drawAdvert.get(chapterId);
            if (map != null && map.get(key) != null) {
                return map.get(key);
            }
        }
        return null;
    }

    /**
     * 从队列中根据章节id取广告
     *
     * @param chapterId  章节id 队列集合的key
     * @param key        draw key
     * @param needRepeat 是否沿用画布上已有的广告
     */
    public TDReaderScreenWrapper getTDReaderScreenWrapper(String chapterId, String key, boolean needRepeat) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{chapterId, key, new Byte(needRepeat ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 2867, new Class[]{String.class, String.class, boolean.class},
                TDReaderScreenWrapper.class);
        if (result.isSupported) {
            return (TDReaderScreenWrapper) result.result;
        }
        TDReaderScreenWrapper localAdType = null;
        // With nothing drawn at the slot, the method ends in getLocalAdTypeWrapper, so the result
        // is non-null. With something drawn, the result is at worst that drawn wrapper. Either
        // way, the non-patched path never returns null.
        TDReaderScreenWrapper drawAdTypeWrapper = getDrawAdTypeWrapper(chapterId, key);
        // 是否要从队列实时取新的广告
        boolean force = drawAdTypeWrapper == null || ((drawAdTypeWrapper.show || drawAdTypeWrapper.isDefaultAdvert()) && !needRepeat);
        // force is true when the slot is empty. It is also true when the drawn wrapper was already
        // shown, or is a default one, and needRepeat is false. For example, a shown gdt wrapper
        // with needRepeat true is returned unchanged. With needRepeat false the method looks for a
        // replacement and keeps the gdt wrapper only if none is found.
        if (force) {
            // 优先从当前选中类型的队列取广告
            if (!advertWrapperMap.isOwnSelected() && successOwnAdvert.size() <= 0) {
                if (advertWrapperMap.isCsjSelected()) {
                    localAdType = getSuccessAdTypeWrapperByQueue(chapterId, key, successCsjAdQueue);
                } else if (advertWrapperMap.isGdtSelected()) {
                    localAdType = getSuccessAdTypeWrapperByQueue(chapterId, key, successGdtAdQueue);
                } else if (advertWrapperMap.isBdSelected()) {
                    localAdType = getSuccessAdTypeWrapperByQueue(chapterId, key, successBdAdQueue);
                }
            } else {
                localAdType = getSuccessAdTypeWrapperByQueue(chapterId, key, successOwnAdvert);
            }
            // 依次尝试自有广告、csj广告、gdt广告、百度广告
            if (localAdType == null) {
                // If the preferred queue gave nothing, the sources are tried in the fixed order
                // own, csj, gdt, bd. The source that supplies a wrapper becomes the selected one,
                // which also moves later preference and the reload checks to it.
                localAdType = getSuccessAdTypeWrapperByQueue(chapterId, key, successOwnAdvert);
                if (localAdType != null) {
                    advertWrapperMap.selectOwn();
                }
            }
            if (localAdType == null) {
                localAdType = getSuccessAdTypeWrapperByQueue(chapterId, key, successCsjAdQueue);
                if (localAdType != null) {
                    advertWrapperMap.selectCsj();
                }
            }
            if (localAdType == null) {
                localAdType = getSuccessAdTypeWrapperByQueue(chapterId, key, successGdtAdQueue);
                if (localAdType != null) {
                    advertWrapperMap.selectGdt();
                }
            }
            if (localAdType == null) {
                localAdType = getSuccessAdTypeWrapperByQueue(chapterId, key, successBdAdQueue);
                if (localAdType != null) {
                    advertWrapperMap.selectBd();
                }
            }

            if (localAdType == null) {
                // 默认广告 有且无本地广告(队列中没有其他广告命中)
                boolean hasLocal = drawAdTypeWrapper == null;
                // The default list is used only for a slot with nothing drawn. A slot that already
                // shows something keeps it rather than switching to a default.
                if (hasLocal && defaultAdvertType.size() > 0) {
                    localAdType = getSuccessAdTypeWrapper(chapterId, key, defaultAdvertType);
                }
            }
        }
        // 队列中和当前画布广告均无，直接去默认广告
        if (localAdType == null && drawAdTypeWrapper == null) {
            // 无自有广告和sdk广告的话，则通过key获取容灾默认广告
            localAdType = getLocalAdTypeWrapper(chapterId, key);
        }
        // 队列中不为空置直接返回，否则返回画布广告
        return localAdType == null ? drawAdTypeWrapper : localAdType;
    }

    /**
     * 从广告集合中取广告
     *
     * @param chapterId 章节id
     * @param key       draw key
     */
    private TDReaderScreenWrapper getAdTypeWrapper(String chapterId, String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{chapterId, key}, this, changeQuickRedirect, false, 2868,
                new Class[]{String.class, String.class}, TDReaderScreenWrapper.class);
        if (result.isSupported) {
            return (TDReaderScreenWrapper) result.result;
        }
        // Same lookup as getDrawAdTypeWrapper but without the empty-drawAdvert shortcut. Returns
        // null when the chapter or the key is absent.
        final Map<String, TDReaderScreenWrapper> map = drawAdvert.get(chapterId);
        if (map == null) return null;
        return map.get(key);
    }

    /**
     * A gdt advert that was already shown has its native data destroyed here while gdt is the
     * selected source, once the caller has a fresh advert to put in its place.
     */
    private void destroyShownGdt(TDReaderScreenWrapper adTypeWrapper) {
        // Both callers pass the wrapper that map.put is about to overwrite. A shown gdt wrapper is
        // therefore destroyed only at the moment it leaves its slot, and only if gdt is still the
        // selected source at that time.
        if (adTypeWrapper != null && advertWrapperMap.isGdtSelected() && adTypeWrapper.show && adTypeWrapper.dataRef != null)
            adTypeWrapper.dataRef.destroy();
    }

    /**
     * 从广告集合中取广告,没有就尝试新放入其中一个
     *
     * @param chapterId
     * @param key
     * @param list
     * @return TDReaderScreenWrapper
     */
    private TDReaderScreenWrapper getSuccessAdTypeWrapper(String chapterId, String key, List<TDReaderScreenWrapper> list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{chapterId, key, list}, this, changeQuickRedirect, false, 2869,
                new Class[]{String.class, String.class, List.class}, TDReaderScreenWrapper.class);
        if (result.isSupported) {
            return (TDReaderScreenWrapper) result.result;
        }
        // An unshown wrapper already in the slot is returned and the list is left alone; here any
        // type qualifies, whereas the queue version excludes default wrappers. Otherwise
        // list.get(0) goes into the slot without being removed from the list, so the same first
        // wrapper serves every slot that reaches this path. An empty list returns null.
        if (list.size() > 0) {
            Map<String, TDReaderScreenWrapper> map = drawAdvert.get(chapterId);
            TDReaderScreenWrapper adTypeWrapper = getAdTypeWrapper(chapterId, key);
            if (adTypeWrapper != null && !adTypeWrapper.show) {
                return adTypeWrapper;
            }
            if (map == null) {
                // The chapter map is created on demand and stored back into drawAdvert just below.
                map = new HashMap<>();
            }
            adTypeWrapper = list.get(0);
            destroyShownGdt(map.get(key));
            map.put(key, adTypeWrapper);
            drawAdvert.put(chapterId, map);

            return adTypeWrapper;
        }
        return null;
    }

    /**
     * 本地默认广告 - 在任何情况下 都保证有广告展示
     *
     * @param chapterId
     * @param key
     */
    public TDReaderScreenWrapper getLocalAdTypeWrapper(String chapterId, String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{chapterId, key}, this, changeQuickRedirect, false, 2870,
                new Class[]{String.class, String.class}, TDReaderScreenWrapper.class);
        if (result.isSupported) {
            return (TDReaderScreenWrapper) result.result;
        }
        // Every path through the code below returns a wrapper. It is either what
        // getSuccessAdTypeWrapper picks (an unshown wrapper already in the slot, or the first
        // default wrapper) or, when the default list is empty, a type-4 wrapper built here. The
        // result is stored in the slot in both cases.
        Map<String, TDReaderScreenWrapper> map = drawAdvert.get(chapterId);
        if (map == null) {
            map = new HashMap<>();
        }
        TDReaderScreenWrapper adTypeWrapper = getSuccessAdTypeWrapper(chapterId, key, defaultAdvertType);
        if (adTypeWrapper == null) {
            adTypeWrapper = new TDReaderScreenWrapper("/android/book/topic/7044/?v=$$$[0,v]&shucheng=yes", 4);
            // The bundled ad_local_reader drawable is set directly, so this wrapper needs no image
            // load and never passes through requestAdvert.
            adTypeWrapper.setGlideDrawable(this.getResources().getDrawable(R.drawable.ad_local_reader));
        }
        map.put(key, adTypeWrapper);
        drawAdvert.put(chapterId, map);
        return adTypeWrapper;
    }

    /**
     * 从广告集合中取广告
     *
     * @param chapterId
     * @param key
     * @param ttAdAdQueue
     * @return TDReaderScreenWrapper
     */
    private TDReaderScreenWrapper getSuccessAdTypeWrapperByQueue(String chapterId, String key, Queue<TDReaderScreenWrapper> ttAdAdQueue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{chapterId, key, ttAdAdQueue}, this, changeQuickRedirect, false, 2871,
                new Class[]{String.class, String.class, Queue.class}, TDReaderScreenWrapper.class);
        if (result.isSupported) {
            return (TDReaderScreenWrapper) result.result;
        }
        // An empty queue returns null at once, even when the slot holds an unshown wrapper.
        if (ttAdAdQueue.size() > 0) {
            Map<String, TDReaderScreenWrapper> map = drawAdvert.get(chapterId);

            TDReaderScreenWrapper adTypeWrapper = getAdTypeWrapper(chapterId, key);
            // 画布上尚未展示的非默认广告直接返回
            if (adTypeWrapper != null && !adTypeWrapper.show && !adTypeWrapper.isDefaultAdvert()) {
                return adTypeWrapper;
            }

            if (map == null) {
                map = new HashMap<>();
            }
            // poll removes the head, so each queued wrapper goes to at most one slot. An expired
            // csj, gdt or bd wrapper is discarded and the method recurses on the rest of the
            // queue; own and default wrappers are never checked for expiry. For example, [expired
            // csj, fresh csj] discards the first and places the second, while [expired csj] alone
            // ends in null.
            adTypeWrapper = ttAdAdQueue.poll();
            // sdk广告过期检测
            if ((adTypeWrapper.isCsjAdvert() || adTypeWrapper.isGdtAdvert() || adTypeWrapper.isBdAdvert()) && adTypeWrapper.isExpireTime()) {
                Logger.info("TD screen advert has expire.");
                return getSuccessAdTypeWrapperByQueue(chapterId, key, ttAdAdQueue);
            }
            destroyShownGdt(map.get(key));
            map.put(key, adTypeWrapper);
            drawAdvert.put(chapterId, map);
            return adTypeWrapper;
        }
        return null;
    }

    /**
     * 切换章节后检测广告并刷新（在章节切换的时候只保留当前章节的广告）
     *
     * @param chapterId
     */
    private void checkAdvertAndRefresh(String chapterId) {
        if (PatchProxy.proxy(new Object[]{chapterId}, this, changeQuickRedirect, false, 2872,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // 存在多个章节的广告集合时，只保留当前章节的
        if (drawAdvert.size() > 1) {
            // Moving to a new chapter drops the slots of every other chapter. clearByKey destroys
            // their wrappers and removes them from drawAdvert, keeping only chapterId.
            clearByKey(chapterId);
        }
        // 广告超时
        if (TDAdvertUtil.isSdkOrCptCacheAdvertTimeOut(getPosId())) {
            // When the position's cached advert has timed out, one full loadAdvert replaces all of
            // the per-source refills below.
            loadAdvert();
        } else {
            // mContext must be a BookActivity here. This method runs inside register's try block,
            // which logs any exception.
            BookActivity context = (BookActivity) mContext;
            // Each check can call loadAdvert on its own. csj and bd also reload when
            // tdAdvert.isErrorBuild() is true. A single pass can therefore start more than one
            // load.
            if (checkGdtReload(context)) {
                loadAdvert();
            }
            if (checkCsjReload(context) || tdAdvert.isErrorBuild()) {
                loadAdvert();
            }
            if (checkBdReload(context) || tdAdvert.isErrorBuild()) {
                loadAdvert();
            }

            // The own refill uses the same thresholds as the SDK checks, but it goes through
            // reloadAdvert(3), which loads only when the own source is not already marked loaded.
            if (advertWrapperMap.isOwnSelected() && successOwnAdvert.size() < 3 && requestAdvert.size() < 10
                    && context.canShowAdvert()) {
                reloadAdvert(3);
            }

            // 自定义广告
            if (advertWrapperMap.isCustomSelected()) {
                // A custom selection triggers loadAdvert on every pass, with no queue or
                // pending-load limit.
                loadAdvert();
            }
        }
    }

    public boolean checkGdtReload(BookActivity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 2873,
                new Class[]{BookActivity.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Refill rule shared by the three checks: the source is selected, its ready queue holds
        // fewer than 3 wrappers, fewer than 10 image loads are pending, and the activity allows
        // adverts. For example, gdt selected with 2 queued, 4 pending and canShowAdvert true gives
        // true; 3 queued gives false.
        return advertWrapperMap.isGdtSelected() && successGdtAdQueue.size() < 3 && requestAdvert.size() < 10
                && activity.canShowAdvert();
    }

    public boolean checkCsjReload(BookActivity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 2874,
                new Class[]{BookActivity.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Same rule, applied to csj and successCsjAdQueue.
        return advertWrapperMap.isCsjSelected() && successCsjAdQueue.size() < 3 && requestAdvert.size() < 10
                && activity.canShowAdvert();
    }

    public boolean checkBdReload(BookActivity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 2875,
                new Class[]{BookActivity.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Same rule, applied to bd and successBdAdQueue.
        return advertWrapperMap.isBdSelected() && successBdAdQueue.size() < 3 && requestAdvert.size() < 10
                && activity.canShowAdvert();
    }

    /**
     * 更新广告类型
     *
     * @param chapterId
     * @param key
     * @param isFromDraw
     * @param needRepeat
     */
    public synchronized TDReaderScreenWrapper renderAdvert(String chapterId, String key, boolean isFromDraw, boolean needRepeat) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{chapterId, key, new Byte(isFromDraw ? (byte) 1 : (byte) 0), new Byte(needRepeat ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 2876, new Class[]{String.class, String.class, boolean.class, boolean.class},
                TDReaderScreenWrapper.class);
        if (result.isSupported) {
            return (TDReaderScreenWrapper) result.result;
        }
        // synchronized keeps two renderAdvert calls from interleaving their reads and writes of
        // drawAdvert and the ready queues.
        TDReaderScreenWrapper adTypeWrapper = null;
        // A draw call only reads what is already in the slot and then registers it for display.
        // The other path picks or replaces the slot's wrapper through getTDReaderScreenWrapper but
        // displays nothing.
        if (isFromDraw) {
            // 通过绘制获取广告
            adTypeWrapper = getDrawAdTypeWrapper(chapterId, key);
        } else {
            // 通过加载新的广告获取广告
            adTypeWrapper = getTDReaderScreenWrapper(chapterId, key, needRepeat);
        }
        // 广告为空直接刷新广告
        if (adTypeWrapper == null) {
            // A null result asks the selected source to reload, since -1 matches every type.
            // Because the non-draw path returns a wrapper, this mainly follows a draw on an empty
            // slot.
            reloadAdvert(-1);
            // 打点，记录
            Logger.error("On " + getLogName() + " advert reloadAdvert, chapterId: " + chapterId);
        }
        if (adTypeWrapper != null && isFromDraw) {
            // Only draw calls register, and adRegister moves the work to the main thread when
            // needed.
            adRegister(adTypeWrapper, chapterId);
        }
        return adTypeWrapper;
    }

    public void reloadAdvert(int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, 2877,
                new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }

        // type uses the wrapper type codes: 3 own, 2 csj, 1 gdt, 5 bd, and -1 for all of them.
        // Only the selected source acts, so reloadAdvert(2) while gdt is selected does nothing. An
        // own source not yet loaded is removed from the tracker before loadAdvert. One already
        // loaded only logs.
        if (advertWrapperMap.isOwnSelected() && (type == 3 || type == -1)) {
            if (!advertWrapperMap.isOwnLoaded()) {
                advertWrapperMap.removeOwn();
                loadAdvert();
            } else {
                Logger.info("On " + getLogName() + " advert own has load.");
            }
        }

        if (advertWrapperMap.isCsjSelected() && (type == 2 || type == -1)) {
            // A csj source not yet loaded falls back to a full loadAdvert when
            // TDAdvertUtil.isReLoadSdkAdvert says so or the advert is an error build. Otherwise
            // csj is cleared from the tracker and only its controller reloads.
            if (!advertWrapperMap.isCsjLoaded()) {
                // 广告超时
                if (tdAdvert != null && (TDAdvertUtil.isReLoadSdkAdvert(getPosId(), tdAdvert) || tdAdvert.isErrorBuild())) {
                    loadAdvert();
                } else {
                    advertWrapperMap.removeCsj();
                    csjController.reloadAdvert();
                }
            } else {
                Logger.info("On " + getLogName() + " advert csj has reload.");
            }
        }
        if (advertWrapperMap.isGdtSelected() && (type == 1 || type == -1)) {
            // gdt and bd make the same choice between loadAdvert and a controller reload, but
            // without checking isErrorBuild().
            if (!advertWrapperMap.isGdtLoaded()) {
                // 广告超时
                if (tdAdvert != null && TDAdvertUtil.isReLoadSdkAdvert(getPosId(), tdAdvert)) {
                    loadAdvert();
                } else {
                    advertWrapperMap.removeGdt();
                    gdtController.reloadAdvert();
                }
            } else {
                Logger.info("On " + getLogName() + " advert gdt has reload.");
            }
        }
        if (advertWrapperMap.isBdSelected() && (type == 5 || type == -1)) {
            if (!advertWrapperMap.isBdLoaded()) {
                if (tdAdvert != null && TDAdvertUtil.isReLoadSdkAdvert(getPosId(), tdAdvert)) {
                    loadAdvert();
                } else {
                    advertWrapperMap.removeBd();
                    bdController.reloadAdvert();
                }
            } else {
                Logger.info("On " + getLogName() + " advert bd has reload.");
            }
        }
    }

    @Override
    public void setWidgetResource(boolean isOwn) {
        if (PatchProxy.proxy(new Object[]{new Byte(isOwn ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 2878, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // isOwn is not read; the extra advert view is set up the same way for every source.
        initExtraAdvertView();
    }

    private void adRegister(TDReaderScreenWrapper adTypeWrapper, String chapterId) {
        if (PatchProxy.proxy(new Object[]{adTypeWrapper, chapterId}, this, changeQuickRedirect, false, 2879,
                new Class[]{TDReaderScreenWrapper.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // 确保在主线程执行注册
        if (AppUtils.isMainThread()) {
            // register changes views and SDK bindings. Off the main thread it is posted through
            // advertLayout, which must already exist by then.
            register(adTypeWrapper, chapterId);
        } else {
            advertLayout.post(() -> {
                if (PatchProxy.proxy(new Object[]{adTypeWrapper, chapterId}, this, changeQuickRedirect, false, 2908,
                        new Class[]{TDReaderScreenWrapper.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                register(adTypeWrapper, chapterId);
            });
        }
    }

    private void register(TDReaderScreenWrapper adTypeWrapper, String chapterId) {
        if (PatchProxy.proxy(new Object[]{adTypeWrapper, chapterId}, this, changeQuickRedirect, false, 2880,
                new Class[]{TDReaderScreenWrapper.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // 切换章节后检测广告位可能存在 自有广告被删除 和 sdk loadAdvert 广告的情况
            checkAdvertAndRefresh(chapterId);
            // Without a new wrapper, the previous tempAdvertType is marked shown again; with
            // neither, the method returns. Setting show is what lets getTDReaderScreenWrapper
            // replace this wrapper on the next request that does not repeat.
            if (adTypeWrapper == null && tempAdvertType == null) {
                return;
            }
            if (adTypeWrapper != null) {
                tempAdvertType = adTypeWrapper;
            }
            // 标记为已展示
            tempAdvertType.show = true;
            if (adTypeWrapper != null && adTypeWrapper.isDefaultAdvert()) {
                // Default wrappers are only counted, and the layout is made non-clickable and
                // disabled. They get no SDK binding and no display behavior report.
                StatisticsEvents.reportEventDefault("readerPageAd_display_daDi");
                if (advertLayout != null) {
                    advertLayout.setClickable(false);
                    advertLayout.setEnabled(false);
                }
            } else if (adTypeWrapper.isCsjAdvert()) {
                // csj广告
                exposureCsj();
            } else if (adTypeWrapper.isGdtAdvert()) {
                // gdt广告
                exposureGdt();
            } else if (adTypeWrapper.isBdAdvert()) {
                // bd广告
                exposureBd();
            } else if (adTypeWrapper.isOwnAdvert()) {
                // 恢复初始以备TDAdvert使用
                resetAdvert();
                // 调用埋点上报
                super.displayBehavior();
                // dsp广告尚未曝光上报时进行曝光上报
                if (tdAdvert.isDspAd() && !tdAdvert.getAd_creativity().isDspHasImpress()) {
                    // The dsp impression is sent once per creative. The callback first runs
                    // resetAdvert so tdAdvert points at the displayed wrapper again. It then
                    // stores the result with setDspHasImpress. A failed report runs
                    // dspDisplayReportFailedBehavior and leaves the flag false, so the report is
                    // tried again at the next registration.
                    new TDAdvertDataReport().advertExposureReport((isSuccess) -> {
                        if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2907,
                                new Class[]{boolean.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // 恢复初始以备TDAdvert使用
                        resetAdvert();
                        tdAdvert.getAd_creativity().setDspHasImpress(isSuccess);
                        if (!isSuccess) {
                            // 广告上报失败处理
                            dspDisplayReportFailedBehavior();
                        }
                    }, tdAdvert.getAd_creativity().getImpress_urls());
                }
            }
        } catch (Exception e) {
            // Any exception from the refresh check, exposure or reporting is logged at info level,
            // and the call returns normally.
            Logger.info("On " + getLogName() + " advert register error, the msg is: " + e.getMessage());
        }
    }

    @Override
    public void reportImpress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2881, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // 已经上报过展示就不再上报
        if (tdAdvert.getAd_creativity() == null || tdAdvert.getAd_creativity().isHasImpress())
            return;
        // 上报广告展示
        TDAdvertManagerController.getInstance().reportImpress(mContext, tdAdvert.clone(), (isSuccess, adInfo) -> {
            if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0), adInfo}, this, changeQuickRedirect, false, 2906,
                    new Class[]{boolean.class, TDAdvertStrategyResponse.TDAdvert.class}, Void.TYPE).isSupported) {
                return;
            }
            // A failed report is recorded through TDAdvertBehavior.display using the returned
            // adInfo. Whether or not it succeeded, the impression flag is then set on
            // tempAdvertType's creative when its id equals adInfo's, so the early return above
            // skips later reports for it. If a different advert is displayed by then, nothing is
            // flagged.
            if (!isSuccess) {
                TDAdvertBehavior.INSTANCE.display(getPosId(), getAdType(adInfo), getType(), getTdAdvertId(adInfo), getAdvertOrderId(adInfo), getDspType(adInfo), getSaleType(adInfo));
            }

            if (tempAdvertType != null && tempAdvertType.tdadvert != null && tempAdvertType.tdadvert.getAd_creativity() != null
                    && adInfo.getAd_creativity() != null && tempAdvertType.tdadvert.getAd_creativity().getId().equals(adInfo.getAd_creativity().getId())) {
                tempAdvertType.tdadvert.getAd_creativity().setHasImpress(true);
            }
        });
    }

    @Override
    public void reportClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2882, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // 已经上报过点击就不再上报
        if (tdAdvert.getAd_creativity() == null || tdAdvert.getAd_creativity().isHasClick())
            return;
        // 上报广告点击
        TDAdvertManagerController.getInstance().reportClick(mContext, tdAdvert.clone(), (isSuccess, adInfo) -> {
            if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0), adInfo}, this, changeQuickRedirect, false, 2905,
                    new Class[]{boolean.class, TDAdvertStrategyResponse.TDAdvert.class}, Void.TYPE).isSupported) {
                return;
            }
            // Same pattern for clicks: a failure goes to TDAdvertBehavior.click, and the click
            // flag is set only on the displayed creative whose id matches adInfo's.
            if (!isSuccess) {
                TDAdvertBehavior.INSTANCE.click(getPosId(), getAdType(adInfo), getType(), getTdAdvertId(adInfo), getAdvertOrderId(adInfo), getDspType(adInfo), getSaleType(adInfo));
            }

            if (tempAdvertType != null && tempAdvertType.tdadvert != null && tempAdvertType.tdadvert.getAd_creativity() != null
                    && adInfo.getAd_creativity() != null && tempAdvertType.tdadvert.getAd_creativity().getId().equals(adInfo.getAd_creativity().getId())) {
                tempAdvertType.tdadvert.getAd_creativity().setHasClick(true);
            }
        });
    }

    /**
     * 添加广告布局
     *
     * @param needChangeBg 是否显示广告文案
     */
    @Override
    public void addAdvertView(boolean needChangeBg) {
        if (PatchProxy.proxy(new Object[]{new Byte(needChangeBg ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 2883, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // The layout is inflated with this view as parent for layout params but not attached.
        // findView then runs on it. adRoot's old content is removed before the new tree is added,
        // so every exposure starts from a fresh layout.
        advertRoot = LayoutInflater.from(mContext).inflate(getSdkAdLayout(), TDLocalRenderAdvertView.this, false);
        findView();
        if (advertWord != null && advertWrapperMap != null) {
            // gdt passes false while csj and bd pass true, so advertWord is hidden (keeping its
            // space) only for gdt.
            advertWord.setVisibility(needChangeBg ? View.VISIBLE : View.INVISIBLE);
        }
        advertLayout = (ViewGroup) advertRoot.findViewById(R.id.advert_layout);
        adRoot.removeAllViews();
        adRoot.addView(advertRoot);
    }

    /**
     * 触发gdt广点通SDK曝光事件
     */
    private void exposureGdt() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2884, new Class[0],
                Void.TYPE).isSupported) return;
        // 恢复初始以备TDAdvert使用
        resetAdvert();
        // 广点通广告
        addAdvertView(false);
        // Full alpha matters for touches: dispatchTouchEvent ignores them while adRoot's alpha is
        // 0 outside the title page.
        adRoot.setAlpha(1.0f);
        adRoot.setEnabled(true);
        // The three flags select the gdt, csj and bd logos, in that order.
        setAdLogo(true, false, false);
        setNightMode();
        // tempAdvertType is the wrapper that register has just set. Its dataRef and stored
        // drawable fill the image, title and description.
        final NativeUnifiedADData dataRef = tempAdvertType.dataRef;
        mGQuery.id(advertImg).image(tempAdvertType.glideDrawable);
        mGQuery.id(advertTitle).text(dataRef.getTitle());
        mGQuery.id(advertDesc).text(tempAdvertType.getDescription());
        // 可点击的视图
        List<View> clicks = new ArrayList<>();
        // When creative exists, changeGdtCreativeStatus sets its text and it joins advertLayout in
        // the list of clickable views given to the SDK.
        if (creative != null) {
            // 修改公司名称变成互动按钮字符
            changeGdtCreativeStatus(dataRef, creative);
            clicks.add(creative);
        }
        clicks.add(advertLayout);
        // Size, gravity and margins from getNativeParams are passed, together with the click
        // views, to bindAdToView, which attaches the advert to adContainer.
        final TDNativeParams nativeParams = getNativeParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = nativeParams.width;
        params.height = nativeParams.height;
        params.gravity = nativeParams.gravity;
        params.setMargins(nativeParams.left, nativeParams.top, nativeParams.right, nativeParams.bottom);
        dataRef.bindAdToView(getContext(), adContainer, params, clicks);
        dataRef.setNativeAdEventListener(new NativeADEventListener() {
            // Each listener callback first restores tdAdvert from tempAdvertType, so the behavior
            // report reads the displayed advert. It then reports with the gdt controller's
            // position type and id.
            @Override public void onADExposed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2911, new Class[0],
                        Void.TYPE).isSupported) return;
                // 恢复初始以备TDAdvert使用
                resetAdvert();
                displayBehavior(gdtController.getPosType(), gdtController.getPosId());
                Logger.info("On " + getLogName() + " advert onADExposed");
            }

            @Override public void onADClicked() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2912, new Class[0],
                        Void.TYPE).isSupported) return;
                // 恢复初始以备TDAdvert使用
                resetAdvert();
                clickBehavior(gdtController.getPosType(), gdtController.getPosId());
                Logger.info("On " + getLogName() + " gdt advert onADClicked");
            }

            @Override public void onADError(AdError adError) {
                if (PatchProxy.proxy(new Object[]{adError}, this, changeQuickRedirect, false, 2913,
                        new Class[]{AdError.class}, Void.TYPE).isSupported) return;
                // 恢复初始以备TDAdvert使用
                resetAdvert();
                displayFailedBehavior(gdtController.getPosType(), gdtController.getPosId());
                Logger.info("On " + getLogName() + " gdt advert onADError error code :" + adError.getErrorCode() + "  error msg: " + adError.getErrorMsg());
            }

            // Status changes are ignored.
            @Override public void onADStatusChanged() {}
        });

        // Observers hear SHOW right after binding, before the SDK's own exposure callback fires.
        notifyChanged(TDAdvertStatus.SHOW);
    }

    /**
     * 触发csj穿山甲SDK曝光事件
     */
    private void exposureCsj() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2885, new Class[0],
                Void.TYPE).isSupported) return;
        // 穿山甲广告
        addAdvertView(true);
        // csj fills its views directly. clicks holds the whole layout. creativeViewList holds
        // creative (or adLayout when creative is absent) plus the layout. Both lists go to
        // registerViewForInteraction.
        ViewGroup layout = advertLayout;
        adRoot.setAlpha(1.0f);
        adRoot.setEnabled(true);
        setAdLogo(false, true, false);
        setNightMode();
        TTFeedAd ttFeedAd = tempAdvertType.ttFeedAd;
        advertTitle.setText(ttFeedAd.getTitle());
        advertDesc.setText(ttFeedAd.getDescription());
        advertImg.setImageDrawable(tempAdvertType.glideDrawable);
        // 普通点击区域
        List<View> clicks = new ArrayList<>();
        clicks.add(layout);
        // 创意点击区域
        List<View> creativeViewList = new ArrayList<>();
        if (creative != null) {
            changeCreativeStatus(ttFeedAd, creative);
            creativeViewList.add(creative);
        } else {
            creativeViewList.add(adLayout);
        }
        creativeViewList.add(layout);
        ttFeedAd.registerViewForInteraction(layout, clicks, creativeViewList, new  TTNativeAd.AdInteractionListener() {
            // Both click callbacks report the same clickBehavior with the csj controller's
            // position, after restoring tdAdvert.
            @Override public void onAdClicked(View view, TTNativeAd ad) {
                if (PatchProxy.proxy(new Object[]{view, ad}, this, changeQuickRedirect, false, 2914,
                        new Class[]{View.class, TTNativeAd.class}, Void.TYPE).isSupported) return;
                // 恢复初始以备TDAdvert使用
                resetAdvert();
                clickBehavior(csjController.getPosType(), csjController.getPosId());
                Logger.info("On " + getLogName() + " advert onAdClicked");
            }

            @Override public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (PatchProxy.proxy(new Object[]{view, ad}, this, changeQuickRedirect, false, 2915,
                        new Class[]{View.class, TTNativeAd.class}, Void.TYPE).isSupported) return;
                // 恢复初始以备TDAdvert使用
                resetAdvert();
                clickBehavior(csjController.getPosType(), csjController.getPosId());
                Logger.info("On " + getLogName() + " advert onAdCreativeClick");
            }

            @Override public void onAdShow(TTNativeAd ad) {
                if (PatchProxy.proxy(new Object[]{ad}, this, changeQuickRedirect, false, 2916,
                        new Class[]{TTNativeAd.class}, Void.TYPE).isSupported) return;
                // 恢复初始以备TDAdvert使用
                resetAdvert();
                // Display is reported only while tdAdvert is an SDK advert and the current SDK is
                // csj, so an onAdShow that arrives after the source has changed is not counted.
                if (tdAdvert != null && tdAdvert.isSdkAd() && currentAdvertSdk != null && currentAdvertSdk.isCsj()) {
                    displayBehavior(csjController.getPosType(), csjController.getPosId());
                    Logger.info("On " + getLogName() + " advert onAdShow");
                }
            }
        });
        notifyChanged(TDAdvertStatus.SHOW);
    }

    /**
     * 触发BD百度SDK曝光事件
     */
    public void exposureBd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2886, new Class[0],
                Void.TYPE).isSupported) return;
        // 恢复初始以备TDAdvert使用
        resetAdvert();
        // 百度广告
        addAdvertView(true);
        adRoot.setAlpha(1.0f);
        adRoot.setEnabled(true);
        setAdLogo(false, false, true);
        setNightMode();
        // dataRef is the wrapper's nativeResponse. The results of h() and i() fill the title and
        // description, and registerBd binds it to advertLayout after setBdAdvertClickListener has
        // been attached.
        h dataRef = tempAdvertType.nativeResponse;
        setBdAdvertClickListener(dataRef);
        mBdQuery.id(advertImg).image(tempAdvertType.glideDrawable);
        mBdQuery.id(advertTitle).text(dataRef.h());
        mBdQuery.id(advertDesc).text(dataRef.i());
        if (creative != null)
            changeBdCreativeStatus(dataRef, creative);
        registerBd(dataRef, advertLayout);
    }

    /**
     * 来源标志
     *
     * @param sign 依次为 gdt、csj、百度
     */
    @Override
    public void setAdLogo(boolean... sign) {
        if (PatchProxy.proxy(new Object[]{sign}, this, changeQuickRedirect, false, 2887,
                new Class[]{boolean[].class}, Void.TYPE).isSupported) return;
        // The logos are looked up in this view's hierarchy on every call and toggled by alpha
        // rather than visibility, so their space stays. sign needs at least three values; every
        // caller here passes exactly three.
        View logoGdt = findViewById(R.id.advert_logo_gdt);
        View logoCsj = findViewById(R.id.advert_logo_csj);
        View logoBd = findViewById(R.id.advert_logo_bd);
        logoGdt.setAlpha(sign[0] ? (float) 1 : 0);
        logoCsj.setAlpha(sign[1] ? (float) 1 : 0);
        logoBd.setAlpha(sign[2] ? (float) 1 : 0);
    }

    @Override
    public void setNightMode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2888, new Class[0], Void.TYPE).isSupported)
            return;
        // getContext() must be a BookActivity, since its book settings decide every colour below.
        BookActivity context = (BookActivity) getContext();
        boolean isNightMode = context.getBookSettings().isNightMode();
        boolean isBrownTheme = context.getBookSettings().getTheme() == 4;
        if (advertMask != null) {
            advertMask.setVisibility(isNightMode ? View.VISIBLE : View.GONE);
        }
        int resColor = isNightMode ? R.color.advert_night_ad : R.color.white;
        int resDrawableBg = isNightMode ? R.drawable.shape_advert_night_shadow : R.drawable.shape_advert_shadow;
        // For example, night mode gives advert_night_desc and advert_night_title. Day with theme 4
        // gives the advert_brown_* pair. Any other day theme gives comm_text_h2_color and
        // comm_text_h1_color. The word colour, its background and the creative button depend only
        // on night mode.
        int resDestColor = isNightMode ? R.color.advert_night_desc : isBrownTheme ? R.color.advert_brown_dest : R.color.comm_text_h2_color;
        int resTitleColor = isNightMode ? R.color.advert_night_title : isBrownTheme ? R.color.advert_brown_title : R.color.comm_text_h1_color;
        int resCreativeBg = isNightMode ? R.drawable.orange_half_radius_night_button : R.drawable.orange_radius_button;
        int resCreativeColor = isNightMode ? R.color.advert_night_creative : R.color.advert_continue_color;

        advertWord.setTextColor(getResources().getColor(resColor));
        advertWord.setBackground(context.getResources().getDrawable(resDrawableBg));
        advertDesc.setTextColor(getResources().getColor(resDestColor));
        // 标题
        advertTitle.setTextColor(getResources().getColor(resTitleColor));
        if (creative != null) {
            creative.setTextColor(getResources().getColor(resCreativeColor));
            creative.setBackground(getResources().getDrawable(resCreativeBg));
        }
    }

    /**
     * 当前页是否为广告页
     */
    private boolean isAdvertCur() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2889, new Class[0],
                Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        BookActivity context = (BookActivity) getContext();
        // True only when the read controller's current page reports isTitlePage(). A null anywhere
        // along that chain gives false.
        return context != null && context.getReadController() != null && context.getReadController().getCurrentPage() != null
                && context.getReadController().getCurrentPage().isTitlePage();
    }

    /**
     * 当前为默认或自有广告且事件动作与 action 相同
     *
     * @param event
     * @param action
     */
    private boolean checkDirAdvert(MotionEvent event, int action) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event, new Integer(action)}, this, changeQuickRedirect, false, 2890,
                new Class[]{MotionEvent.class, Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Both touch methods use this to pick out default and own wrappers. These are the ones
        // this view handles itself; SDK wrappers get their click handling from SDK listeners.
        return tempAdvertType != null && (tempAdvertType.isDefaultAdvert() || tempAdvertType.isOwnAdvert()) && event.getAction() == action;
    }

    // 置为初始状态
    private void resetAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2891, new Class[0],
                Void.TYPE).isSupported) return;
        // tdAdvert is shared and is overwritten elsewhere, for example by the image-failure
        // callback. Handlers call this to point it back at the displayed wrapper's advert before
        // reporting. Default wrappers leave it unchanged.
        if (tempAdvertType != null && !tempAdvertType.isDefaultAdvert()) {
            setTdAdvert(tempAdvertType.tdadvert);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 2892, new Class[]{MotionEvent.class},
                Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // tdAdvert is restored on every touch. While adRoot is fully transparent and the page is
        // not the title page, returning false lets the touch fall through to views below. For own
        // and default wrappers, ACTION_DOWN is consumed here without reaching children. That makes
        // this view the gesture's target, so the matching ACTION_UP reaches onTouchEvent.
        resetAdvert();
        if (adRoot != null && adRoot.getAlpha() == 0.0f && !isAdvertCur()) {
            return false;
        } else if (checkDirAdvert(ev, MotionEvent.ACTION_DOWN)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ev}, this, changeQuickRedirect, false, 2893, new Class[]{MotionEvent.class},
                Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            // 这里会有空指针等问题 保证代码继续执行
            View view = ((BookActivity) getContext()).getRootView();
            View v = view.findViewById(R.id.advert_footer);
            RectF rectF = calcViewScreenLocation(v);
            // gdt and csj wrappers react to the footer on ACTION_DOWN, and other types on
            // ACTION_UP. The footer is hit-tested in screen coordinates against the event's raw
            // position.
            boolean clickable = tempAdvertType.isGdtAdvert() || tempAdvertType.isCsjAdvert();
            if (rectF.contains(ev.getRawX(), ev.getRawY()) && (clickable && ev.getAction() == MotionEvent.ACTION_DOWN || (!clickable && ev.getAction() == MotionEvent.ACTION_UP))) {
                // A hit opens the member page path through openBrowser and reports two events, one
                // of which includes the book title. Building that title string requires mContext
                // to also be an UpAndDownView.ReaderHost. The touch is consumed even when mContext
                // is not a BaseActivity.
                if (mContext != null && mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).openBrowser("/android/buyMemberPage/");
                    String reportEventString = String.format("reader_%s_PageAd_kaiTongVIP", ((UpAndDownView.ReaderHost) mContext).getBookTitle());
                    StatisticsEvents.reportEvent("reader_PageAd_kaiTongVIP");
                    StatisticsEvents.reportEventDefault(reportEventString);
                }
                return true;
            }
        } catch (Exception e) {
        }

        // Only own and default wrappers reach this branch, on ACTION_UP. Default wrappers are
        // counted only. dsp own adverts report clickBehavior and, once per creative, a dsp click
        // report. Other own adverts report clickBehavior. All of them then open a link.
        if (checkDirAdvert(ev, MotionEvent.ACTION_UP)) {
            if (tempAdvertType.isDefaultAdvert()) {
                StatisticsEvents.reportEventDefault("readerPageAd_click_daDi");
                // 我方自己广告添加点击行为 统计
            } else if (tempAdvertType.tdadvert != null && tempAdvertType.tdadvert.isDspAd()) {
                // 非默认广告点击后都要进行点击逻调用
                clickBehavior();
                // dsp广告尚未点击上报时进行点击上报
                if (!tempAdvertType.tdadvert.getAd_creativity().isDspHasClick()) {
                    // The clicked wrapper is captured so the result lands on it even if
                    // tempAdvertType changes before the report returns. A failure first runs
                    // dspClickReportFailedBehavior with tdAdvert restored. It then leaves
                    // setDspHasClick false, so the next click reports again.
                    final TDReaderScreenWrapper clickedAdvert = tempAdvertType;
                    new TDAdvertDataReport().advertClickReport((isSuccess) -> {
                        if (PatchProxy.proxy(new Object[]{new Byte(isSuccess ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2904,
                                new Class[]{boolean.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (!isSuccess) { // 上报失败就进行失败的回调
                            // 恢复初始以备TDAdvert使用
                            resetAdvert();
                            dspClickReportFailedBehavior();
                        }
                        clickedAdvert.tdadvert.getAd_creativity().setDspHasClick(isSuccess);
                    }, tempAdvertType.tdadvert.getAd_creativity().getClick_urls());
                }
            } else {
                // 其他广告点击进行点击逻调用
                clickBehavior();
            }
            // 跳转链接或deeplink
            actionVisitLink(tempAdvertType.isOwnAdvert() ? tempAdvertType.tdadvert.getAd_creativity().getJump_url() : tempAdvertType.imageLink, tempAdvertType.tdadvert != null ? tempAdvertType.tdadvert.getAd_creativity().getDeeplink() : null);
            // The link is the creative's jump url for own adverts and imageLink for everything
            // else. A deeplink is passed only when the wrapper has a tdadvert.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 计算出view在整个屏幕的位置
     */
    public RectF calcViewScreenLocation(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2894, new Class[]{View.class},
                RectF.class);
        if (result.isSupported) {
            return (RectF) result.result;
        }
        // For example, a view whose top-left corner is at (40, 1200) on screen and which is 1000
        // by 176 px gives RectF(40, 1200, 1040, 1376). These are the same coordinates as getRawX
        // and getRawY.
        int[] location = new int[2];
        // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }

    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2895, new Class[0],
                Void.TYPE).isSupported) return;
        // Resume walks every store with isResume true. Each wrapper gets clear(true), and nothing
        // is removed.
        resumeOrDestroy(true);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2896, new Class[0],
                Void.TYPE).isSupported) return;
        // Destroy first runs clear(false) on every wrapper, removing drawAdvert chapters,
        // requestAdvert entries and queue items as it goes. The explicit clear calls then empty
        // whatever that walk leaves: defaultAdvertType, which resumeOrDestroyListAdvert never
        // removes from, and any null queue items.
        super.onDestroy();
        resumeOrDestroy(false);

        drawAdvert.clear();
        requestAdvert.clear();
        successGdtAdQueue.clear();
        successCsjAdQueue.clear();
        successBdAdQueue.clear();
        successOwnAdvert.clear();
        defaultAdvertType.clear();

        // Resetting these two fields allows one page refresh again once new images load.
        firstDraw = 0;
        needRefresh = true;
    }

    /**
     * 清理数据
     *
     * @param chapterId 当前章节chapterId
     */
    private void clearByKey(String chapterId) {
        if (PatchProxy.proxy(new Object[]{chapterId}, this, changeQuickRedirect, false, 2897, new Class[]{String.class},
                Void.TYPE).isSupported) return;
        // Destroys and removes the slots of every chapter except chapterId. The ready queues and
        // pending loads are left untouched.
        resumeOrDestroy(false, chapterId);
    }

    /**
     * 恢复或销毁
     *
     * @param isResume
     */
    private void resumeOrDestroy(boolean isResume) {
        if (PatchProxy.proxy(new Object[]{new Byte(isResume ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                2898, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null chapter id means no chapter is kept, so every drawAdvert slot is handled. The
        // pending loads, the default list, all four ready queues and the displayed wrapper follow.
        // tempAdvertType is cleared, but the field keeps its reference.
        resumeOrDestroy(isResume, null);
        resumeOrDestroyMapAdvert(requestAdvert, isResume);
        resumeOrDestroyListAdvert(defaultAdvertType, isResume);
        resumeOrDestroyQueueAdvert(successOwnAdvert, isResume);
        resumeOrDestroyQueueAdvert(successGdtAdQueue, isResume);
        resumeOrDestroyQueueAdvert(successCsjAdQueue, isResume);
        resumeOrDestroyQueueAdvert(successBdAdQueue, isResume);
        if (tempAdvertType != null) {
            tempAdvertType.clear(isResume);
        }
    }

    /**
     * 恢复或销毁
     *
     * @param isResume
     * @param isContainChapterId
     */
    private void resumeOrDestroy(boolean isResume, String isContainChapterId) {
        if (PatchProxy.proxy(new Object[]{new Byte(isResume ? (byte) 1 : (byte) 0), isContainChapterId}, this,
                changeQuickRedirect, false, 2899, new Class[]{boolean.class, String.class},
                Void.TYPE).isSupported) {
            return;
        }
        Iterator<Map.Entry<String, Map<String, TDReaderScreenWrapper>>> it = drawAdvert.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Map<String, TDReaderScreenWrapper>> entry = it.next();
            String chapterId = entry.getKey();
            // A chapter is handled unless it equals the kept id. Removal goes through the
            // iterator, which avoids a ConcurrentModificationException during the walk.
            if (isContainChapterId == null || !chapterId.equals(isContainChapterId)) {
                // drawAdvert.get(chapterId) is the same map as entry.getValue(). Its wrappers are
                // cleared, and on destroy its inner entries are removed before the chapter entry
                // itself.
                resumeOrDestroyMapAdvert(drawAdvert.get(chapterId), isResume);
                if (!isResume) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 恢复或销毁
     *
     * @param map
     * @param isResume
     */
    private void resumeOrDestroyMapAdvert(Map<String, TDReaderScreenWrapper> map, boolean isResume) {
        if (PatchProxy.proxy(new Object[]{map, new Byte(isResume ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 2900, new Class[]{Map.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // On destroy, entries are removed from the map passed in, whether that is a chapter's slot
        // map or requestAdvert.
        resumeOrDestroyIteratorAdvert(map.entrySet().iterator(), isResume);
    }

    private void resumeOrDestroyQueueAdvert(Queue<TDReaderScreenWrapper> tdReaderScreenWrapper, boolean isResume) {
        if (PatchProxy.proxy(new Object[]{tdReaderScreenWrapper, new Byte(isResume ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 2901, new Class[]{Queue.class, boolean.class},
                Void.TYPE).isSupported) {
            return;
        }
        Iterator<TDReaderScreenWrapper> it = tdReaderScreenWrapper.iterator();
        while (it.hasNext()) {
            TDReaderScreenWrapper adType = it.next();
            // Null items are neither cleared nor removed, so a destroyed queue can still hold
            // nulls until onDestroy clears it.
            if (adType != null) {
                adType.clear(isResume);
                if (!isResume) {
                    it.remove();
                }
            }
        }
    }

    private void resumeOrDestroyIteratorAdvert(Iterator<Map.Entry<String, TDReaderScreenWrapper>> it, boolean isResume) {
        if (PatchProxy.proxy(new Object[]{it, new Byte(isResume ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 2902, new Class[]{Iterator.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        while (it.hasNext()) {
            Map.Entry<String, TDReaderScreenWrapper> entry = it.next();
            // Values are assumed non-null here, unlike in the queue walk, which skips nulls.
            entry.getValue().clear(isResume);
            if (!isResume) {
                it.remove();
            }
        }
    }

    private void resumeOrDestroyListAdvert(List<TDReaderScreenWrapper> tdReaderScreenWrapper, boolean isResume) {
        if (PatchProxy.proxy(new Object[]{tdReaderScreenWrapper, new Byte(isResume ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 2903, new Class[]{List.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // List items are cleared but never removed; onDestroy empties the list afterwards.
        for (TDReaderScreenWrapper adType : tdReaderScreenWrapper) {
            if (adType != null) {
                adType.clear(isResume);
            }
        }
    }
}
