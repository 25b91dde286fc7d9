/*
 * Fetches and shows a GDT splash ad in the given container, with a skip view and the caller's
 * SplashADListener. The base loadAdvert calls createAdSlot because isInitRequired returns true
 * unless a patch says otherwise. The skip view is read only when the SplashAD is built, so
 * setSkipView must come before loading to have any effect.
 */
package com.tallatix.android.component.ad.gdt.loader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.tallatix.android.component.ad.listener.AdvertController;
import com.tallatix.android.component.log.core.Logger;

public class SplashAdvert extends AdvertBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String splashPosId = "YOUR_GDT_SPLASH_POS_ID";
    private static final boolean enabled6 = true;
    private SplashAD splashAD;
    /**
     * 3 * 1000 gives a fetch timeout of 3000 milliseconds, handed to the SplashAD constructor.
     */
    private static final int fetchTimeoutMs = 3 * 1000;
    private SplashADListener splashListener;
    private View skipView;

    public SplashAdvert(Activity activity, ViewGroup container, View skipView, AdvertController adConfig, SplashADListener splashListener) {
        super(adConfig, activity, container);
        this.skipView = skipView;
        this.splashListener = splashListener;
    }

    public void setSkipView(View skipView) {
        this.skipView = skipView;
    }

    public View getSkipView() {
        return skipView;
    }

    @Override
    public void createAdSlot() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1998, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        splashAD = new SplashAD(activity, skipView, getAppId(), getCodeId(), splashListener, fetchTimeoutMs);
        splashAD.fetchAndShowIn(container);
    }

    @Override
    public boolean isInitRequired() {
        // A patch result is cast to Boolean and returned in place of the logged switch value.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1999, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Logged on every call, which includes each loadAdvert.
        Logger.info("novel-reader", "Splash Advert switch enable: " + enabled6);
        return enabled6;
    }

    @Override
    public String getCodeId() {
        return splashPosId;
    }
}
