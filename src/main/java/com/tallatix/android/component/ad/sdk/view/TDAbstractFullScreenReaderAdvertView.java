/*
 * Full-screen advert page inside the reader that keeps one advert at a time and loads the next
 * once the current one is closed. initialize gives an external observer the shared observable and,
 * when forward is true, starts preload, which calls initSpRegister and then loadAdvert. Each
 * strategy or SDK response first checks hasAdvert, so an advert that is already loaded is not
 * replaced by a later response. Tapping close reports CLOSE, then setLoad stores the status,
 * notifies observers, destroys the current advert and preloads again. Themes 4 and 6 switch both
 * the advert body and the remaining-time footer to brown and night styles.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.a.a.h;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.tallatix.android.R;
import com.tallatix.android.common.util.ThemeColors;
import com.tallatix.android.component.ad.sdk.config.TDBaseStatus;
import com.tallatix.android.component.ad.sdk.model.TDAdvertStrategyResponse;
import com.tallatix.android.component.ad.sdk.observer.TDAbstractObserver;
import com.tallatix.android.ui.view.base.BaseActivity;

import java.util.List;

public abstract class TDAbstractFullScreenReaderAdvertView extends TDAbstractReaderAdvertView {
    /**
     * PatchProxy.proxy reads this at the start of each method; when the result is supported, the
     * method returns, or returns the patched result, without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    protected TextView remainMain;
    protected TextView remainOperation;
    protected View remainLayout;
    /**
     * Only notifyChanged sets this, from the reported status; destroy and destroyUnion clear it.
     * hasAdvert reads it to tell whether a non-SDK advert is still loaded.
     */
    protected boolean loadSuccess = false;
    /**
     * Last value given to setLoad, for example 3 after the close button is tapped; it is stored
     * before observers are notified.
     */
    protected int status;

    public TDAbstractFullScreenReaderAdvertView(Context context) {
        super(context);
    }

    public TDAbstractFullScreenReaderAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDAbstractFullScreenReaderAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置布局参数
     */
    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2724, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initView();
        // params is applied after super.initView, so the parent's view setup is already done.
        setLayoutParams(params);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2725, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The parent step only calls initObserver, which runs before the footer views are looked
        // up.
        super.initData();
        remainLayout = findViewById(R.id.view_full_reader_advert_footer);
        remainMain = findViewById(R.id.advert_footer_remain_main);
        remainOperation = findViewById(R.id.advert_footer_remain_operation);
        // The inflated layout must contain the three footer ids, because remainOperation is used
        // without a null check. mContext must be a BaseActivity for the cast in the click handler.
        remainOperation.setOnClickListener((View v) -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2746, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            ((BaseActivity) mContext).openBrowser("/android/buyMemberPage/");
        });
    }
    /**
     * 记录广告观察者
     */
    public void initialize(TDAbstractObserver observer, boolean forward) {
        if (PatchProxy.proxy(new Object[]{observer, new Byte(forward ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2726, new Class[]{TDAbstractObserver.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // The observer is handed the shared observable before preload can start any load.
        observer.initialize(observable);
        initSpRegister(); // 初始化注册开关
        // With forward false nothing is loaded yet; with true, preload runs initSpRegister a
        // second time before loadAdvert.
        if (forward) preload();
    }
    /**
     * 预加载广告
     */
    public void preload() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2727, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // setLoad also reaches this after destroy, so each reload re-registers before fetching a
        // new advert.
        initSpRegister();
        loadAdvert();
    }
    /**
     * 初始化广告视图，设置关闭按钮的点击事件
     */
    @Override
    public void initAdvertView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2728, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initAdvertView();
        // advertClose can be absent from a layout, so the close handler is attached only when it
        // exists.
        if (advertClose != null) {
            advertClose.setOnClickListener((View v) -> {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2745, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                notifyChanged(TDBaseStatus.CLOSE); // 点击关闭按钮，上报逻辑
                // notifyChanged(CLOSE) clears loadSuccess and destroys the advert if CLOSE is not
                // a success status. setLoad(3) then notifies observers, destroys again and
                // preloads the next advert.
                setLoad(3);
            });
        }
    }
    /**
     * 根据主题设置广告文字颜色、背景、遮罩及底部样式
     * @param theme 阅读主题，6 为夜间模式
     */
    @Override
    public void setWordStyle(int theme) {
        if (PatchProxy.proxy(new Object[]{theme}, this, changeQuickRedirect, false, 2729, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        setNightMode();
        int titleColor = R.color.comm_text_h1_color; // 标题字体颜色
        int desColor = R.color.comm_text_h2_color; // 内容字体颜色
        int wordColor = R.color.white; // 底部字体颜色
        int wordModel = R.drawable.shape_advert_word_al_shadow; // 底部阴影样式
        // READ_BG_COLORS is indexed by theme, so theme must be a valid row. Themes 1 to 3 use the
        // entry as a resource id through setBackgroundResource, and all others use it as a color
        // value through setBackgroundColor. For example, theme 6 gives night title, description
        // and footer colors, the night shadow drawable and a visible mask.
        switch (theme) {
            case 1:
            case 2:
            case 3:
                mRoot.setBackgroundResource(ThemeColors.READ_BG_COLORS[theme][0]); // 背景样式
                break;
            case 4:
                titleColor = R.color.advert_brown_title;
                desColor = R.color.advert_brown_dest;
                mRoot.setBackgroundColor(ThemeColors.READ_BG_COLORS[theme][0]); // 背景样式
                break;
            case 6:
                titleColor = R.color.advert_night_banner_title;
                desColor = R.color.advert_night_banner_desc;
                wordColor = R.color.advert_night_ad;
                wordModel = R.drawable.shape_advert_night_shadow; // 底部阴影样式
                mRoot.setBackgroundColor(ThemeColors.READ_BG_COLORS[theme][0]); // 背景样式
                break;
            default:
                mRoot.setBackgroundColor(ThemeColors.READ_BG_COLORS[theme][0]); // 背景样式
                break;
        }
        if (advertTitle != null) {
            advertTitle.setTextColor(getResources().getColor(titleColor));
        }
        if (advertDesc != null) {
            advertDesc.setTextColor(getResources().getColor(desColor));
        }
        if (advertMask != null) {
            advertMask.setVisibility(theme == 6 ? View.VISIBLE : View.GONE);
        }
        if (advertWord != null) {
            advertWord.setTextColor(getResources().getColor(wordColor));
            advertWord.setBackground(getResources().getDrawable(wordModel));
        }
        // Footer styling comes last so the body and the footer follow the same theme.
        setRemainStyle(theme);
    }
    /**
     * 设置剩余时长样式
     */
    public void setRemainStyle(int theme) {
        if (PatchProxy.proxy(new Object[]{theme}, this, changeQuickRedirect, false, 2730, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        int remainBackground = R.drawable.shape_full_advert_footer_shadow;
        int buttonBackground = R.drawable.advert_full_radius_button;
        int mainColor = R.color.advert_footer_remain;
        int operationColor = R.color.advert_night_desc;
        // Only themes 4 and 6 change the footer and button drawables and turn remainMain to
        // advert_night_desc; they also keep operationColor at advert_night_desc. Every other theme
        // sets operationColor to advert_footer_remain, so theme 2, for example, gives both texts
        // that color with the default shadow and button.
        switch (theme) {
            case 4:
                remainBackground = R.drawable.shape_full_advert_footer_brown_shadow;
                buttonBackground = R.drawable.advert_full_radius_brown_button;
                mainColor = R.color.advert_night_desc;
                break;
            case 6:
                remainBackground = R.drawable.shape_full_advert_footer_night_shadow;
                buttonBackground = R.drawable.advert_full_radius_night_button;
                mainColor = R.color.advert_night_desc;
                break;

            default:
                operationColor = R.color.advert_footer_remain;
                break;
        }
        // remainLayout stays null until initData runs. The other two footer views are found in the
        // same step, so they are not checked separately.
        if (remainLayout != null) {
            remainLayout.setBackgroundResource(remainBackground);
            remainOperation.setBackgroundResource(buttonBackground);
            remainOperation.setTextColor(getResources().getColor(operationColor));
            remainMain.setTextColor(getResources().getColor(mainColor));
        }
    }
    /**
     * 夜间模式下显示广告 logo 遮罩，并设置广告阴影背景
     */
    public void setNightMode(boolean isNightMode) {
        if (PatchProxy.proxy(new Object[]{new Byte(isNightMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2731, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (advertLogoMask != null) {
            // The logo mask shows only when the logo is visible and night mode is on. advertLogo
            // is read without a null check whenever the mask exists.
            if (advertLogo.getVisibility() == View.VISIBLE && isNightMode) {
                advertLogoMask.setVisibility(View.VISIBLE);
            } else {
                advertLogoMask.setVisibility(View.GONE);
            }
        }

        int resBg = isNightMode ? R.drawable.shape_chapter_advert_night_shadow : R.drawable.shape_chapter_advert_shadow;
        // The shadow goes on advertViewShadow when the layout has one, otherwise on adLayout, and
        // never on both.
        if (advertViewShadow != null) {
            advertViewShadow.setBackground(getResources().getDrawable(resBg));
        } else if (adLayout != null) {
            adLayout.setBackground(getResources().getDrawable(resBg));
        }
    }
    /**
     * 仅在没有可用广告时展示
     */
    @Override
    public void showAdvert(TDAdvertStrategyResponse.TDAdvertCreativity creativity) {
        if (PatchProxy.proxy(new Object[]{creativity}, this, changeQuickRedirect, false, 2732, new Class[]{TDAdvertStrategyResponse.TDAdvertCreativity.class}, Void.TYPE).isSupported) {
            return;
        }
        // This hasAdvert check, like the one in each of the three SDK handlers below, stops a
        // later response from replacing an advert that is already loaded.
        if (!hasAdvert()) { // 无广告才执行
            super.showAdvert(creativity);
        }
    }
    @Override
    public void handleCsjAd(List<TTFeedAd> ttFeedAds) {
        if (PatchProxy.proxy(new Object[]{ttFeedAds}, this, changeQuickRedirect, false, 2733, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!hasAdvert()) {
            super.handleCsjAd(ttFeedAds);
        }
    }
    @Override
    public void handleGdtAd(List<NativeUnifiedADData> nativeUnifiedADData) {
        if (PatchProxy.proxy(new Object[]{nativeUnifiedADData}, this, changeQuickRedirect, false, 2734, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!hasAdvert()) {
            super.handleGdtAd(nativeUnifiedADData);
        }
    }
    @Override
    public void handleBdAd(List<h> responses) {
        if (PatchProxy.proxy(new Object[]{responses}, this, changeQuickRedirect, false, 2735, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!hasAdvert()) {
            super.handleBdAd(responses);
        }
    }
    /**
     * 广告曝光上报
     */
    public void exposure() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2736, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A missing tdAdvert is treated like an SDK advert. In that case only a Baidu union advert
        // is recorded, through the parent's recordImpression, because this class overrides
        // recordImpression to do nothing.
        if (tdAdvert == null || tdAdvert.isSdkAd()) {
            if (currentAdvertSdk != null && currentAdvertSdk.isBd() && advertUnion != null) {
                super.recordImpression(advertUnion.nativeResponse, advertLayout);
            }
        } else if (tdAdvert.isDspAd()) {
            reportImpress(tdAdvert);
        } else {
            displayBehavior();
        }
    }
    /**
     *  判断是否已有可用广告
     */
    public boolean hasAdvert() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2737, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // && binds tighter than ||, so this is true when the union holds a valid advert, or when a
        // non-SDK tdAdvert has loaded successfully. For example, a DSP advert whose notifyChanged
        // reported success counts, but the same advert after destroy does not, because loadSuccess
        // is then false.
        return advertUnion != null && advertUnion.hasValidAdvert() || tdAdvert != null && !tdAdvert.isSdkAd() && loadSuccess;
    }
    @Override
    public void setLoad(int load) {
        if (PatchProxy.proxy(new Object[]{load}, this, changeQuickRedirect, false, 2738, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Single-argument calls, including the close button's setLoad(3), always notify observers.
        setLoad(load, true);
    }
    /**
     * 记录状态并重新加载广告
     * @param load 广告状态
     * @param doNotify 是否通知观察者
     */
    public void setLoad(int load, boolean doNotify) {
        if (PatchProxy.proxy(new Object[]{load, new Byte(doNotify ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2739, new Class[]{int.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        status = load;
        if (doNotify) {
            observable.notifyChanged();
        }
        // destroy clears loadSuccess before preload runs; otherwise hasAdvert could still report
        // the old advert, and the new one would be skipped.
        destroy();
        preload();
    }
    /**
     * 加载失败时销毁广告，成功时注销注册监听
     */
    @Override
    public void notifyChanged(int status) {
        if (PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 2740, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        super.notifyChanged(status);
        // Any status that TDBaseStatus.success rejects tears the advert down at once; a success
        // keeps it and calls unregisterSp instead.
        loadSuccess = TDBaseStatus.success(status);
        if (!loadSuccess) {
            destroy();
        } else {
            unregisterSp();
        }
    }

    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2741, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.destroy();
        // loadSuccess is cleared after the parent teardown, so hasAdvert stops reporting a non-SDK
        // advert once it is gone.
        loadSuccess = false;
    }

    public void destroyUnion() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2742, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only the union advert is released here, not the parent's other state; loadSuccess is
        // cleared as well.
        if (advertUnion != null) {
            advertUnion.destroy();
        }
        loadSuccess = false;
    }

    @Override
    public void fillCsjData(String adCode, String adAppCate) {
        if (PatchProxy.proxy(new Object[]{adCode, adAppCate}, this, changeQuickRedirect, false, 2743, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        super.fillCsjData(adAppCate, adCode);
    }

    @Override
    public void fillGdtData(String adCode, String adAppCate) {
        if (PatchProxy.proxy(new Object[]{adCode, adAppCate}, this, changeQuickRedirect, false, 2744, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        super.fillGdtData(adAppCate, adCode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning true consumes every touch that reaches this view, so it is not passed on to
        // views behind it or to the parent.
        return true;
    }

    @Override
    public boolean getRegisterSwitch() {
        return false;
    }

    // 百度广告曝光改由 exposure() 调用父类方法上报
    @Override
    public void recordImpression(h response, View adLayout) {

    }

    /**
     * Does nothing here; exposure sends DSP impressions through reportImpress instead.
     */
    @Override
    public void reportImpressDsp(TDAdvertStrategyResponse.TDAdvert tdAdvert) {

    }
}
