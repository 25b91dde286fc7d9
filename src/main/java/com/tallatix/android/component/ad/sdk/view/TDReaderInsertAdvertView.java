/*
 * Shows a full-screen advert inserted between reader pages and reports its load state to observers
 * as a plain Integer. A tap on the root calls setLoad(2); a tap on the close button notifies CLOSE
 * and then calls setLoad(3). The two-argument setLoad stores the state, notifies observers when
 * asked, and calls destroyUnion. preLoadAdvert calls destroy before preload. setNightMode picks
 * colors from the reader's night flag and theme, and the default SDK type and media id follow the
 * application-wide CSJ flag on each call.
 */
package com.tallatix.android.component.ad.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.component.ad.sdk.config.TDAdvertStatus;
import com.tallatix.android.component.ad.sdk.model.TDNativeParams;
import com.tallatix.android.component.ad.sdk.observer.TDAdvertAbstractObservable;
import com.tallatix.android.component.advert.order.StatisticsEvents;
import com.tallatix.android.component.log.core.Logger;
import com.tallatix.android.ui.view.reader.BookActivity;

public class TDReaderInsertAdvertView extends TDAbstractFullScreenReaderAdvertView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Found in initData; setNightMode null-checks this and insertRight before using them.
     */
    private TextView remain;
    private ImageView insertRight;

    public TDReaderInsertAdvertView(Context context) {
        super(context);
    }

    public TDReaderInsertAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TDReaderInsertAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getType() {
        return 14;
    }

    @Override
    public String getPosId() {
        return "86";
    }

    @Override
    public int getTextImgFirstAdLayout() {
        return R.layout.view_reader_insert_page_advert;
    }

    @Override
    public int getImgAdLayout() {
        return R.layout.view_img_chapter_advert;
    }

    @Override
    public int getSdkAdLayout() {
        return R.layout.view_reader_insert_page_advert;
    }

    @Override
    public void initView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2964, new Class[0], Void.TYPE).isSupported) {
            super.initView();
            // Applies the inherited params to this view before the root is inflated; the root has
            // no parent, so its XML layout_ attributes are not applied by this call.
            setLayoutParams(params);
            mRoot = LayoutInflater.from(mContext).inflate(R.layout.view_insert_page_advert_layout, null, false);
        }
    }

    @Override
    public void initData() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2965, new Class[0], Void.TYPE).isSupported) {
            super.initData();
            advertLayout = (ViewGroup) findViewById(R.id.insert_advert);
            remain = (TextView) findViewById(R.id.insert_page_remain);
            insertRight = (ImageView) findViewById(R.id.insert_right);
            // The whole inflated root is the tap target here, whereas the chapter view listens on
            // two child areas.
            mRoot.setOnClickListener(view -> {
                if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2980, new Class[]{View.class}, Void.TYPE).isSupported) {
                    setLoad(2);
                }
            });
        }
    }

    @Override
    public void initObserver() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2966, new Class[0], Void.TYPE).isSupported) {
            observable = new TDAdvertAbstractObservable(getLogName()) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Integer getInfo() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2981, new Class[0], Integer.class);
                    // Reports the raw status value, which the two-argument setLoad writes before
                    // it calls notifyChanged.
                    return proxy.isSupported ? (Integer) proxy.result : Integer.valueOf(TDReaderInsertAdvertView.this.status);
                }
            };
        }
    }

    @Override
    public void initAdvertView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2967, new Class[0], Void.TYPE).isSupported) {
            super.initAdvertView();
            if (advertClose != null) {
                // Close is wired only when the inherited advertClose view exists; CLOSE is sent
                // before setLoad(3) runs, so it reaches observers ahead of any notification from
                // the state change.
                advertClose.setOnClickListener(view -> {
                    if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2979, new Class[]{View.class}, Void.TYPE).isSupported) {
                        notifyChanged(TDAdvertStatus.CLOSE);
                        setLoad(3);
                    }
                });
            }
        }
    }

    @Override
    public void setNightMode() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2968, new Class[0], Void.TYPE).isSupported) {
            BookActivity bookActivity = (BookActivity) getContext();
            boolean isNightMode = bookActivity.getReaderSettings().isNightMode();
            int theme = bookActivity.getReaderSettings().getTheme();
            boolean isBrownTheme = theme == 4;
            super.setNightMode(isNightMode);
            // Night mode outranks the brown theme (theme 4): night with theme 4 gives the _ng_
            // color and night button, day with theme 4 the brown ones, and any other case the
            // defaults.
            int creativeTextColor = isNightMode ? R.color.advert_insert_page_detail_ng_color : isBrownTheme ? R.color.advert_insert_page_detail_brown_color : R.color.advert_insert_page_detail_color;
            // The remain text color and the arrow icon have only night and day variants, so the
            // brown theme uses the day ones.
            int remainTextColor = isNightMode ? R.color.advert_insert_page_remain_ng_color : R.color.advert_insert_page_remain_color;
            int rightIcon = isNightMode ? R.drawable.icon_advert_insert_right_night : R.drawable.icon_advert_insert_right;
            int creativeBackground = isNightMode ? R.drawable.advert_insert_radius_night_button : isBrownTheme ? R.drawable.advert_insert_radius_brown_button : R.drawable.advert_insert_radius_button;
            // Each child is null-checked, so this does not fail when any of these views is
            // missing.
            if (creative != null) {
                creative.setTextColor(getResources().getColor(creativeTextColor));
                creative.setBackground(getResources().getDrawable(creativeBackground));
            }
            if (remain != null) {
                remain.setTextColor(getResources().getColor(remainTextColor));
            }
            if (insertRight != null) {
                insertRight.setImageResource(rightIcon);
            }
        }
    }

    public void show(int bgStyle, boolean isNight) {
        if (!PatchProxy.proxy(new Object[]{new Integer(bgStyle), new Byte(isNight ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 2969, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            // Word style is applied before exposure, in the same order as the chapter view's show.
            setWordStyle(bgStyle);
            exposure();
        }
    }

    @Override
    public void setLoad(int loadState, boolean post) {
        if (!PatchProxy.proxy(new Object[]{new Integer(loadState), new Byte(post ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 2970, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            // status is written before notifyChanged, so an observer that calls getInfo sees
            // loadState.
            status = loadState;
            if (post) {
                observable.notifyChanged();
            }
            // destroyUnion is called on every state change, whether or not post is true.
            destroyUnion();
        }
    }

    public void preLoadAdvert() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2971, new Class[0], Void.TYPE).isSupported) {
            // destroy is called before preload, so each preload starts from a destroyed view.
            destroy();
            preload();
        }
    }

    @Override
    public TDNativeParams getNativeParams() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2972, new Class[0], TDNativeParams.class);
        if (proxy.isSupported) {
            return (TDNativeParams) proxy.result;
        }
        TDNativeParams params = new TDNativeParams();
        Drawable drawable = getResources().getDrawable(R.drawable.ad_type_gdt_temp);
        // Bottom-right like the chapter view, but at a fixed dpToPx(47) from the bottom rather
        // than an offset measured from the title height.
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottom = AppUtils.dpToPx(47.0f);
        params.right = AppUtils.dpToPx(15.0f);
        params.width = drawable.getIntrinsicWidth();
        params.height = drawable.getIntrinsicHeight();
        return params;
    }

    @Override
    public int getDefaultSdkType() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2973, new Class[0], Integer.TYPE);
        // Gives 2 when isCsj() is true and 1 otherwise; isCsj reads the flag from ApplicationData
        // on each call, so a change to it shows on the next call.
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : isCsj() ? 2 : 1;
    }

    @Override
    public String getDefaultSdkMediaId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2974, new Class[0], String.class);
        // Picks the media id with the same isCsj check as getDefaultSdkType, so the two always
        // agree within a single flag state.
        return proxy.isSupported ? (String) proxy.result : isCsj() ? "YOUR_CSJ_APP_ID" : "YOUR_GDT_APP_ID";
    }

    @Override
    public String getDefaultSdkPosId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2975, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        isCsj();
        return "";
    }

    private void UBehavior(String result) {
        if (!PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 2976, new Class[]{String.class}, Void.TYPE).isSupported) {
            StringBuilder sb = new StringBuilder();
            sb.append(getBehaviorName());
            sb.append("_");
            sb.append(getBehaviorType());
            sb.append("_");
            sb.append(result);
            String behavior = sb.toString();
            Logger.infoTag("tadu-behavior-advert", behavior, new Object[0]);
            StatisticsEvents.reportEvent(behavior);
        }
    }

    private String getBehaviorName() {
        return "readerChaYeAd";
    }

    private String getBehaviorType() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2977, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : getDefaultSdkType() == 2 ? "CSJ" : "GDT";
    }

    public boolean isCsj() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2978, new Class[0], Boolean.TYPE);
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : ApplicationData.instance.getDataManager().isCsjEnabled();
    }

    @Override
    public String getLogName() {
        return "TDReaderInsertAdvertView";
    }
}
