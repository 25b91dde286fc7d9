/*
 * Bottom-of-reader banner ad that reloads itself on a timer and reports its state to an observer.
 * initView inflates a local placeholder into advertLayout. initialize hands this view's observable
 * to the supplied observer and can start the timer. The timer is an RxJava interval observed on
 * the main thread, and each tick calls loadAdvert unless a book cover is showing, the app is in
 * the background, or the screen is off. Each notifyChanged tells statusListener whether to close,
 * restores the placeholder on failure, and sets adLoad to 1. That notifies the observable, and
 * observers then read adLoad back through getInfo.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.ThemeColors;
import com.tallatix.android.component.ad.sdk.config.TDAdvertStatus;
import com.tallatix.android.component.ad.sdk.model.TDNativeParams;
import com.tallatix.android.component.ad.sdk.observer.TDAdvertAbstractObservable;
import com.tallatix.android.component.ad.sdk.observer.TDReaderBottomAdvertObserver;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.ui.view.reader.BookActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * @description 阅读页底部广告
 */

public class TDReaderBottomAdvertView extends TDAbstractReaderAdvertView {

    private boolean pause = false;
    /**
     * True while the book cover page is shown: ticks skip loading, and setBookCover(true) hides
     * the ad.
     */
    private boolean bookCover = false;
    /**
     * Load state that observers read through getInfo. It starts at 2, and every notifyChanged sets
     * it to 1.
     */
    private int adLoad = 2;

    private PowerManager powerManager;

    /**
     * Reload timer subscription. It is null when stopped, which setBookCover checks before
     * restarting.
     */
    private Disposable interval;
    private View readerBottomLocalAdvert;

    public TDReaderBottomAdvertView(Context context) {
        super(context);
    }

    public TDReaderBottomAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDReaderBottomAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        // powerManager stays null without a context, and isScreenOn then treats the screen as on.
        if (mContext != null) {
            powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        }
        // Inflated without a parent so that notifyChanged can detach it and re-add it to
        // advertLayout.
        readerBottomLocalAdvert = LayoutInflater.from(mContext).inflate(R.layout.view_img_reader_bottom_local_advert, null, false);
        readerBottomLocalAdvert.findViewById(R.id.local_advert_img).setOnClickListener((v) -> actionVisitLink("/android/book/topic/7044/?v=$$$[0,v]&shucheng=yes", ""));
        advertLayout.addView(readerBottomLocalAdvert);
    }

    public void initialize(TDReaderBottomAdvertObserver observer, boolean flag){
        // observable must already exist here; initObserver creates it.
        observer.initialize(observable);//自己注册从观察者模式
        if(flag)
            loadAd();
    }

    public void loadAd(){
        startInterval();
    }

    @Override
    public void initObserver(){
        observable = new TDAdvertAbstractObservable(getLogName()) {
            @Override
            public Integer getInfo() {
                // Reads adLoad on each call, so observers always get the current value rather than
                // a snapshot.
                return TDReaderBottomAdvertView.this.getAdLoad();
            }
        };
    }

    //样式设置
    @Override
    public void setWordStyle(int marginStyle){
        // Throws ClassCastException if the context is not a BookActivity.
        BookActivity activity = (BookActivity) getContext();
        // Night skin (marginStyle 6) takes priority over the brown theme (4). For example,
        // marginStyle 6 with theme 4 still gets the night colors.
        boolean nightSkin = marginStyle == 6;
        boolean brown = activity.getReaderConfig().getTheme() == 4;
        int wordColor = nightSkin ?  R.color.advert_night_desc : brown ? R.color.advert_brown_word : R.color.advert_bottom_word_color;
        int wordBackground = nightSkin ? R.drawable.shape_advert_night_bottom_shadow : brown ? R.drawable.shape_advert_brown_bottom_shadow : R.drawable.shape_advert_bottom_shadow;
        advertWord.setTextColor(getResources().getColor(wordColor));
        advertWord.setBackground(getResources().getDrawable(wordBackground));

        // The button has only night and default variants, so the brown theme uses the default
        // button.
        int btnBackground = nightSkin ? R.drawable.orange_half_radius_night_button : R.drawable.orange_radius_button;
        int btnColor = nightSkin ? R.color.advert_night_creative : R.color.advert_continue_color;
        if (creative != null) {
            creative.setTextColor(getResources().getColor(btnColor));
            creative.setBackground(getResources().getDrawable(btnBackground));
        }
    }

    @Override
    public void setAdLoad(int isLoad) {
        adLoad = isLoad;
        // Observers are notified on every call, even when the value is unchanged.
        observable.notifyChanged(); //观察者模式刷新容器状态
    }

    private int getAdLoad() {
        return adLoad;
    }

    private void startInterval() {
        // Disposing first ensures that repeated calls never leave two timers running.
        dispose();
        // The first tick fires immediately, then one fires every getAdIntervalTime seconds. The
        // period is read once here, so a changed setting takes effect only after a restart.
        interval  = Observable.interval(0L, getAdIntervalTime(), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Consumer<Long>) (tick) -> {
                    if(bookCover || ApplicationData.inBackground || !isScreenOn()) //书封页、后台或锁屏时不加载
                        return;
                    loadAdvert();
                }).subscribe();
    }

    private boolean isScreenOn() {
        // Before Lollipop, or without a PowerManager, the screen is assumed to be on.
        if(powerManager != null && AppUtils.isLollipopOrLater()) {
            return powerManager.isInteractive();
        }
        return true;
    }

    public void setBookCover(boolean isShow) {
        bookCover = isShow;
        // Showing the cover hides the ad but leaves the timer running. Leaving the cover restarts
        // the timer only if it had been stopped.
        if (bookCover)
            notifyChanged(TDAdvertStatus.HIDE);
        else if (interval == null)
            startInterval();
    }

    @Override
    public void resume() {
        super.resume();
    }

    public void onPause() {
        // Stops the reload timer. This class's resume does nothing beyond calling super, so
        // reloading resumes through loadAd or setBookCover(false).
        dispose();
        setPause();
    }

    private void setPause(){
        pause = !pause;
    }

    public void dispose() {
        if(interval != null && !interval.isDisposed()) {
            interval.dispose();
            // Clearing the field marks the timer as stopped, so setBookCover(false) will restart
            // it.
            interval = null;
        }
    }

    public int getAdIntervalTime() {
        try {
            // A missing or non-numeric setting throws, and the interval then falls back to 45
            // seconds.
            return Integer.parseInt(ApplicationData.instance.getDataManager().getAdvertInterval());
        }catch (Exception e){
            Logger.e("Banner ad get interval error, the msg: " + e.getMessage());
            return 45;
        }
    }

    @Override
    public void showDefaultAdvert(){
        super.showDefaultAdvert();
        // Falling back to the default advert is reported to listeners as HIDE.
        notifyChanged(TDAdvertStatus.HIDE);
    }

    @Override
    public TDNativeParams getNativeParams() {
        TDNativeParams mParams = new TDNativeParams();
        Drawable drawable = getResources().getDrawable(R.drawable.ad_type_gdt_temp);
        int iconWidth = drawable.getIntrinsicWidth();
        // Positions the ad mark so its right edge sits 70dp from the left. For example, a
        // 40px-wide drawable at 3x density gives 210 − 40 = 170px of left margin.
        int left = AppUtils.dpToPx(70.0F) - iconWidth;
        mParams.width = drawable.getIntrinsicWidth();
        mParams.height = drawable.getIntrinsicHeight();
        mParams.top = 0;
        mParams.right = 0;
        mParams.left = left;
        mParams.bottom = AppUtils.dpToPx(5.0F);
        mParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        return mParams;
    }

    public void setWidgetResource(){
        if(readerBottomLocalAdvert!=null){
            readerBottomLocalAdvert.invalidate();
        }
        // A missing ad, an SDK ad, or a non-image creative gets a full restyle; an image-style
        // house ad only has advertRoot redrawn.
        if (tdAdvert == null || tdAdvert.isSdkAd() || !tdAdvert.getAd_creativity().styleImg()) {
            setWidgetResource(false);
        }
        else {
            advertRoot.invalidate();
        }
    }

    @Override
    public void setWidgetResource(boolean isShow) {
        try {
            if (isShow)
                initExtraAdvertView();
            // The theme value indexes READ_TEXT_COLORS, so an out-of-range theme throws; that
            // exception, like any other here, is logged and swallowed.
            setBackground(getTheme());
            int theme = getTheme();
            advertRoot.setBackgroundColor(ThemeColors.READ_TEXT_COLORS[theme][0]);
        }catch (Exception e) {
            Logger.e(getLogName() + " set widget resource error: " + e.getMessage());
        }
    }

    @Override
    public boolean getAdvertSwitch() {
        try {
            // VIP readers get no ad. If the context is not a BookActivity, the cast fails and the
            // base switch alone decides.
            return super.getAdvertSwitch() && !((BookActivity) mContext).isVipUser();
        }catch (Exception e) {
            return super.getAdvertSwitch();
        }
    }

    @Override
    public String getLogName(){
        return "TDReaderBottomAdvertView";
    }

    @Override
    public String getPosId(){
        return "70";
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public int getImgAdLayout(){
        //用于存放banner 或 插屏广告的布局
        return R.layout.view_img_reader_bottom_advert;
    }

    @Override
    public int getSdkAdLayout(){
        return R.layout.view_reader_bottom_native_advert;
    }

    @Override
    public int getLeftImgRightTextAdLayout(){
        return R.layout.view_reader_bottom_native_advert;
    }

    @Override
    public String getDefaultSdkMediaId(){
        return "YOUR_SDK_MEDIA_ID";
    }

    @Override
    public String getDefaultSdkPosId(){
        return "YOUR_SDK_POS_ID";
    }

    @Override
    public int getDefaultSdkType(){
        return 2;
    }

    @Override
    public void notifyChanged(int advertStatus) {
        super.notifyChanged(advertStatus);
        boolean state = TDAdvertStatus.success(advertStatus);
        if(statusListener!=null)
            statusListener.closeAdvert(!state); //刷新广告状态，通知占位置的容器
        if(!state) {
            // On failure the fetched ad views are dropped and only the placeholder remains. The
            // placeholder must be detached first, because adding a view that already has a parent
            // throws IllegalStateException.
            advertLayout.removeAllViews(); //已添加在window上 再次添加嵌入失败
            advertLayout.addView(readerBottomLocalAdvert); //本地占位置
        }
        // This triggers the observable's own notifyChanged, not this method, so there is no
        // recursion.
        setAdLoad(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped so that no later tick calls loadAdvert on a destroyed view.
        dispose();
    }
}
