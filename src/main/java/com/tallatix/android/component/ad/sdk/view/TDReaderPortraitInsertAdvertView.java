/*
 * Shows a full-screen insert advert between pages of the portrait reader, built on
 * TDAbstractFullScreenReaderAdvertView. The life cycle runs in this order: initView inflates the
 * root, initData binds child views and the click handler, initObserver and initAdvertView wire up
 * status reporting and the close button, and setNightMode recolours the result. Each override
 * first asks the Robust PatchProxy whether a patch handles the call, and returns the patch's
 * result if so. The status field is shared: setLoad writes it, and the observer created in
 * initObserver reads it back. Whether the small or large layout is used is decided by
 * advertSmallLayout, from the loaded advert and smallMode.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.ScreenUtils;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.sdk.config.TDAdvertStatus;
import com.tallatix.android.component.ad.sdk.model.TDNativeParams;
import com.tallatix.android.component.ad.sdk.observer.TDAdvertAbstractObservable;
import com.tallatix.android.ui.view.reader.BookActivity;

/**
 * 竖屏插页广告位
 */
public class TDReaderPortraitInsertAdvertView extends TDAbstractFullScreenReaderAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 是否是小模式
     */
    private boolean smallMode = true;
    /**
     * These three views stay null until initData finds them, which is why setNightMode checks each
     * one before use.
     */
    private ViewGroup centerLayout;
    private TextView remain;
    private ImageView insertRight;

    public TDReaderPortraitInsertAdvertView(Context context) {
        super(context);
    }

    public TDReaderPortraitInsertAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDReaderPortraitInsertAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2982, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initView();
        setLayoutParams(params);
        // The view is inflated without a parent, so it gets no parent layout params; initData
        // depends on mRoot existing, so initView must run first.
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.view_portrait_insert_page_advert_layout, null, false);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2983, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initData();
        // 广告container
        advertLayout = findViewById(R.id.insert_advert);
        remain = findViewById(R.id.insert_page_remain);
        insertRight = findViewById(R.id.insert_right);
        centerLayout = findViewById(R.id.advert_center_layout);

        // 点击广告区域
        mRoot.setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3000, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            setLoad(2);
        });
    }


    @Override
    public void initObserver() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2984, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // getInfo returns the outer view's live status, so observers see whatever setLoad stored
        // last.
        observable = new TDAdvertAbstractObservable(getLogName()) {
            @Override
            public Integer getInfo() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3001, new Class[0], Integer.class);
                if (result.isSupported) {
                    return (Integer) result.result;
                }
                return TDReaderPortraitInsertAdvertView.this.status;
            }
        };
    }

    @Override
    public void initAdvertView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2985, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initAdvertView();
        if (advertClose != null) {
            // 关闭按钮
            advertClose.setOnClickListener(v -> {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2999, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // CLOSE is broadcast before setLoad(3) stores the new status and tears the union
                // advert down.
                notifyChanged(TDAdvertStatus.CLOSE);
                setLoad(3);
            });
        }
    }

    @Override
    public void setNightMode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2986, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 获取颜色
        BookActivity bookActivity = (BookActivity) getContext();
        boolean nightMode = bookActivity.getReaderSettings().isNightMode();
        // A theme value of 4 selects the brown variants of the button and detail colour; the
        // remain colour and arrow icon only have day and night versions.
        boolean isBrowTheme = bookActivity.getReaderSettings().getTheme() == 4;
        super.setNightMode(nightMode);

        int insertButtonBackground = nightMode ? R.drawable.advert_insert_radius_night_button :
                (isBrowTheme ? R.drawable.advert_insert_radius_brown_button : R.drawable.advert_insert_radius_button);
        int insetPageDetial = nightMode ? R.color.advert_insert_page_detail_ng_color :
                (isBrowTheme ? R.color.advert_insert_page_detail_brown_color : R.color.advert_insert_page_detail_color);
        int insetPageRemain = nightMode ? R.color.advert_insert_page_remain_ng_color : R.color.advert_insert_page_remain_color;
        int insertRightIcon = nightMode ? R.drawable.icon_advert_insert_right_night : R.drawable.icon_advert_insert_right;
        if (creative != null) {
            creative.setTextColor(getResources().getColor(insetPageDetial));
            creative.setBackground(getResources().getDrawable(insertButtonBackground));
        }
        if (remain != null) {
            remain.setTextColor(getResources().getColor(insetPageRemain));
        }
        if (insertRight != null) {
            insertRight.setImageResource(insertRightIcon);
        }
        // Any exception here is swallowed, for example when centerLayout is null or its params are
        // not RelativeLayout params. In that case the colours above still apply and only the
        // margin change is skipped.
        try {
            if (advertSmallLayout()) {
                // 小样式时调整中间区域的边距
                RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
                closeParams.setMargins(0, AppUtils.dpToPx(15.0F), 0, AppUtils.dpToPx(22.0F));
                centerLayout.setLayoutParams(closeParams);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * topSpace is accepted but not read; the word style is stored before the exposure is recorded.
     */
    public void show(int wordStyle, boolean topSpace) {
        if (PatchProxy.proxy(new Object[]{new Integer(wordStyle), new Byte(topSpace ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2987, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        setWordStyle(wordStyle);
        exposure();
    }

    /**
     * status is assigned before the notification, so observers reading getInfo get the new value.
     * Observers are told only when invalid is true, but the union advert is destroyed either way.
     */
    @Override
    public void setLoad(int status, boolean invalid) {
        if (PatchProxy.proxy(new Object[]{new Integer(status), new Byte(invalid ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2988, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.status = status;
        if (invalid) {
            observable.notifyChanged();
        }
        destroyUnion();
    }

    /**
     * The current advert is destroyed first so that preload starts from an empty state.
     */
    public void preLoadAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2989, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        destroy();
        preload();
    }

    @Override
    public TDNativeParams getNativeParams() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2990, new Class[0], TDNativeParams.class);
        if (result.isSupported) {
            return (TDNativeParams) result.result;
        }
        // Positions the advert-source badge at the bottom right, using the badge drawable's own
        // intrinsic size.
        boolean insertSmall = advertSmallLayout();
        TDNativeParams imgNativeParams = new TDNativeParams();
        Drawable drawable = getResources().getDrawable(R.drawable.ad_type_gdt_temp);
        imgNativeParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        TextPaint aTextPaint = advertTitle.getPaint();
        // The text width subtracts 226dp in small mode and 202dp otherwise, matching the space the
        // layouts leave for the title.
        int contentWidth = ScreenUtils.getScreenWidth() - AppUtils.dpToPx(insertSmall ? 226.0F : 202.0F);
        // 获取文字所占高度
        StaticLayout aStaticLayout = new StaticLayout(advertTitle.getText().toString(), aTextPaint, contentWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        // 当文字换行时 需要动态修改
        int aTextContent = aStaticLayout.getHeight() + AppUtils.dpToPx(14.0F);
        // The bottom offset is the title's wrapped height plus 14dp, but never less than 39dp.
        // Example: if 14dp converts to 42px and 39dp to 117px, a two-line title 120px tall gives
        // 162px; a one-line title 60px tall gives 102px, so 117px is used.
        int minHeight = AppUtils.dpToPx(39.0F);
        if (aTextContent > minHeight) {
            imgNativeParams.bottom = aTextContent;
        } else {
            imgNativeParams.bottom = minHeight;
        }
        // The right inset is 27dp in small mode and 15dp otherwise.
        imgNativeParams.right = AppUtils.dpToPx(insertSmall ? 27.0F : 15.0F);
        imgNativeParams.width = drawable.getIntrinsicWidth();
        imgNativeParams.height = drawable.getIntrinsicHeight();
        return imgNativeParams;
    }

    @Override
    public void addAdvertView(boolean small) {
        if (PatchProxy.proxy(new Object[]{new Byte(small ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2991, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The flag is stored before the superclass call, so any layout lookup the superclass makes
        // through advertSmallLayout already sees the new value.
        smallMode = small;
        super.addAdvertView(small);
    }

    @Override
    public int getDefaultSdkType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2992, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Returns 2 when the data manager reports CSJ as enabled and 1 otherwise; the flag is read
        // fresh on every call.
        return isCsj() ? 2 : 1;
    }

    @Override
    public String getDefaultSdkMediaId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2993, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return isCsj() ? "YOUR_CSJ_APP_ID" : "YOUR_GDT_APP_ID";
    }

    @Override
    public String getDefaultSdkPosId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2994, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        isCsj();
        return "";
    }

    @Override
    public int getSdkAdLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2995, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Both SDK layout getters pick the same small or large resource.
        return advertSmallLayout() ? R.layout.view_reader_portrait_insert_page_advert_small :
                R.layout.view_reader_portrait_insert_page_advert_large;
    }

    @Override
    public int getTextImgFirstAdLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2996, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return advertSmallLayout() ? R.layout.view_reader_portrait_insert_page_advert_small :
                R.layout.view_reader_portrait_insert_page_advert_large;
    }

    /**
     * Small mode applies in two cases: an SDK advert with a current SDK while smallMode is true,
     * or a DSP advert whose creative reports isInmobi. The DSP case ignores smallMode entirely.
     * Each call reevaluates these from the current advert state.
     */
    private boolean advertSmallLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2997, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return (tdAdvert != null && tdAdvert.isSdkAd() && currentAdvertSdk != null && smallMode) ||
                (tdAdvert != null && tdAdvert.isDspAd() && tdAdvert.getAd_creativity() != null && tdAdvert.getAd_creativity().isInmobi());
    }


    @Override
    public int getType() {
        return 16;
    }

    @Override
    public String getPosId() {
        return "87";
    }

    @Override
    public String getLogName() {
        return "TDReaderPortraitInsertAdvertView";
    }

    @Override
    public int getImgAdLayout() {
        // Unlike the SDK layout getters, image adverts always use one layout, whatever mode is
        // set.
        return R.layout.view_img_portrait_insert_advert;
    }

    public boolean isCsj() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2998, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Reads the global application data manager on every call, so the answer can change
        // between calls when that setting changes.
        return ApplicationData.instance.getDataManager().isCsjEnabled();
    }
}
