/*
 * Fills a natively rendered ad from one of three ad SDKs into the layout widgets this view
 * inherits. Each initXxController call lets the base class run first. It then builds that SDK's
 * native-render controller only when none exists or checkSameSdkInfo rejects the current one,
 * passing this view in as several callbacks. When a controller delivers ads, the matching
 * handleXxAd clears the previous ad, wraps the first element in a TDAdvertUnion stored in
 * advertUnion, and hands it to an exposure method. That method sets the visibility of the ad word
 * and logo, loads images and text through the per-SDK query helpers, and registers the ad with its
 * SDK.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.a.a.h;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tallatix.android.component.ad.sdk.controller.baidu.TDNativeRenderBdAdvertController;
import com.tallatix.android.component.ad.sdk.controller.csj.TDNativeRenderCsjAdvertController;
import com.tallatix.android.component.ad.sdk.controller.gdt.TDNativeRenderGdtAdvertController;
import com.tallatix.android.component.ad.sdk.model.TDAdvertUnion;
import com.tallatix.android.component.ad.sdk.model.TDNativeParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 渲染广告
 */

public abstract class TDNativeRenderAdvertView extends TDAbstractAdvertView{
    
    public TDNativeRenderAdvertView(Context context) {
        super(context);
    }

    public TDNativeRenderAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDNativeRenderAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initGdtController(){
        super.initGdtController();
        // The existing controller is kept while checkSameSdkInfo accepts it; otherwise a new one
        // replaces it. mContext is cast to Activity, so hosting this view in any other context
        // throws ClassCastException.
        if (gdtController == null || !checkSameSdkInfo(gdtController)) {
            gdtController = new TDNativeRenderGdtAdvertController((Activity) mContext, this, this,
                    getSdkAppId(), getSdkPosId(), this);
        }
    }

    @Override
    public void initCsjController(){
        super.initCsjController();
        if (csjController == null || !checkSameSdkInfo(csjController)) {
            csjController = new TDNativeRenderCsjAdvertController((Activity) mContext, this, this,
                    getSdkAppId(), getSdkPosId(), this);
        }
    }

    @Override
    public void initBdController(){
        super.initBdController();
        if (bdController == null || !checkSameSdkInfo(bdController)) {
            // Unlike the GDT and CSJ controllers, this one receives null where they receive the
            // Activity.
            bdController = new TDNativeRenderBdAdvertController(null, this, this,
                    getSdkAppId(), getSdkPosId(), this);
        }
    }

    @Override
    public void handleGdtAd(List<NativeUnifiedADData> data) {
        // The reset runs before advertUnion is reassigned, so it still sees the previous ad.
        resetNativeUnifiedADData();
        // Only the first element is shown, here and in the other two handlers; an empty list makes
        // get(0) throw IndexOutOfBoundsException.
        advertUnion = new TDAdvertUnion(data.get(0));
        exposureGdt(advertUnion.dataRef);
    }

    @Override
    public void handleCsjAd(List<TTFeedAd> data) {
        resetFeed();
        advertUnion = new TDAdvertUnion(data.get(0));
        exposureCsj(advertUnion.ttFeedAd);
    }

    @Override
    public void handleBdAd(List<h> data) {
        resetNativeBdAd();
        advertUnion = new TDAdvertUnion(data.get(0));
        exposureBd(advertUnion.nativeResponse);
    }

    //补填csj数据，设置广告样式状态
    public void exposureCsj(TTFeedAd advert){
        // The CSJ and bd paths pass true and show the ad-word label, while the GDT path passes
        // false and hides it.
        addAdvertView(true);
        if(advertWord!=null)
            advertWord.setVisibility(VISIBLE);
        fillCsjData(advert.getDescription(), advert.getTitle());
        // The first image is loaded only when the list is non-empty and that image is valid;
        // otherwise advertImg is left untouched.
        if (null != advert.getImageList() && !advert.getImageList().isEmpty()) {
            TTImage img = advert.getImageList().get(0);
            if (null != img && img.isValid()) {
                (mCQuery.id(advertImg)).image(img.getImageUrl());
            }
        }
        //设置Logo
        if(advertLogo != null){
            // The logo needs both a non-empty icon URL and the download interaction type; any
            // other ad hides it.
            if (advert.getIcon() != null && !TextUtils.isEmpty(advert.getIcon().getImageUrl()) && TTAdConstant.INTERACTION_TYPE_DOWNLOAD == advert.getInteractionType()) {
                advertLogo.setVisibility(VISIBLE);
                (mCQuery.id(advertLogo)).image(advert.getIcon().getImageUrl());
            } else advertLogo.setVisibility(GONE);
        }
        // CSJ registration comes last, after every field is filled, and uses adLayout as the ad
        // view.
        registerCsj(advert, adLayout);
    }

    //补填csj数据
    public void fillCsjData(String title, String desc) {
        if (advertTitle != null) advertTitle.setText(title);
        if (advertDesc != null) advertDesc.setText(desc);
    }

    //补填GDT数据
    public void fillGdtData(String title, String desc) {
        if (advertTitle != null) (mGQuery.id(advertTitle)).text(title);
        if (advertDesc != null) (mGQuery.id(advertDesc)).text(desc);
    }

    //补填bd数据
    public void fillBdData(String title, String desc){
        if (advertTitle != null) (mBdQuery.id(advertTitle)).text(title);
        if (advertDesc != null) (mBdQuery.id(advertDesc)).text(desc);
    }

    //补填gdt数据，设置广告样式状态
    public void exposureGdt(NativeUnifiedADData advert) {
        addAdvertView(false);
        if(advertWord != null)
            advertWord.setVisibility(GONE);
        String picUrl = advert.getImgUrl();
        // Falls back to the first list entry when getImgUrl is empty, e.g. an empty URL with list
        // [a, b] gives a.
        if(TextUtils.isEmpty(picUrl) && advert.getImgList().size() > 0){
            picUrl = advert.getImgList().get(0);
        }
        if(!TextUtils.isEmpty(picUrl)){
            (mGQuery.id(advertImg)).image(picUrl);
        }
        (mGQuery.id(advertImg)).image(picUrl); //填充图片
        fillGdtData(advert.getDesc(), advert.getTitle());
        //设置Logo
        if(advertLogo != null){
            // The logo appears only for app ads with a non-empty icon URL.
            if(!TextUtils.isEmpty(advert.getIconUrl()) && advert.isAppAd()){
                advertLogo.setVisibility(VISIBLE);
                (mGQuery.id(advertLogo)).image(advert.getIconUrl());
            }else{
                advertLogo.setVisibility(GONE);
            }
        }
        final TDNativeParams params = getNativeParams();
        final List<View> clickableViews = new ArrayList<>();
        // When the creative button exists, its label is adjusted for this ad and it becomes
        // clickable; adLayout is always in the clickable list.
        if(creative != null){
            changeGdtCreativeStatus(advert, creative);
            clickableViews.add(creative);
        }
        clickableViews.add(adLayout);
        setAdLogo(false,false);
        // The ad-mark position comes from the subclass's getNativeParams: its width, height,
        // gravity and four margins replace the WRAP_CONTENT defaults.
        FrameLayout.LayoutParams adparam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adparam.width = params.width;
        adparam.height = params.height;
        adparam.gravity = params.gravity;
        adparam.setMargins(params.left, params.top, params.right, params.bottom);
        // The ad is bound to adContainer before setNightMode and registerGdt run.
        advert.bindAdToView(getContext(), adContainer, adparam, clickableViews);
        setNightMode();
        registerGdt(advert);
    }

    //补填bd数据，设置广告样式状态
    public void exposureBd(h advert){
        addAdvertView(true);
        // The click listener is attached before any content is filled.
        setBdAdvertClickListener(advert);
        if(advertWord != null)
            advertWord.setVisibility(VISIBLE);
        // Fallback chain: k() first; if that is empty, the first entry of a non-empty x();
        // otherwise j() if it is non-empty. If all of them are empty, no image is loaded.
        String picUrl = advert.k();
        if(TextUtils.isEmpty(picUrl) &&  advert.x() != null && advert.x().size() > 0){
            picUrl = advert.x().get(0);
        }else if(TextUtils.isEmpty(picUrl) && !TextUtils.isEmpty(advert.j())){
            picUrl = advert.j();
        }
        if(!TextUtils.isEmpty(picUrl)){
            (mBdQuery.id(advertImg)).image(picUrl);
        }
        fillBdData(advert.i(), advert.h());
        if(advertLogo != null){
            // The logo uses j() and is shown only when j() is non-empty and q() is true.
            if(!TextUtils.isEmpty(advert.j()) && advert.q()){
                advertLogo.setVisibility(VISIBLE);
                (mBdQuery.id(advertLogo)).image(advert.j());
            }else{
                advertLogo.setVisibility(GONE);
            }
        }
        if (creative != null)
            changeBdCreativeStatus(advert, creative);
        // The second argument is true here, whereas the GDT path passes false.
        setAdLogo(false, true);
        // The bd ad registers against advertLayout, whereas CSJ uses adLayout.
        registerBd(advert, advertLayout);
    }

    @Override
    public void setWidgetResource(boolean isShow) {
        // isShow is ignored; the extra advert view is initialized on every call.
        initExtraAdvertView();
    }

    @Override
    public void setNightMode() {}
}
