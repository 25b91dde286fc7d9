/*
 * Loads a GDT native express ad for a caller-chosen position id. createAdSlot builds a full-width,
 * auto-height NativeExpressAD that reports to the given listener and requests one ad. The base
 * loadAdvert always calls createAdSlot, since isInitRequired returns true. retry repeats that full
 * sequence, while reload reuses an existing NativeExpressAD and only requests again, falling back
 * to retry when none has been built yet.
 */
package com.tallatix.android.component.ad.gdt.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.tallatix.android.component.ad.listener.AdvertController;
import com.tallatix.android.component.ad.listener.NativeExpressAdapter;
import com.tallatix.android.component.log.core.Logger;

public class NativeExpressAdvert extends AdvertBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    private NativeExpressAD nativeExpressAD;
    private NativeExpressAdapter listener;
    private String posId;
    private static final boolean enabled5 = true;

    public NativeExpressAdvert(String posId, AdvertController adConfig, Activity activity, ViewGroup container, NativeExpressAdapter listener) {
        super(adConfig, activity, container);
        this.listener = listener;
        // Returned by getCodeId and passed unchanged to the SDK as the position id.
        this.posId = posId;
    }

    @Override
    public void createAdSlot() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1995, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        nativeExpressAD = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                "YOUR_GDT_APP_ID", getCodeId(), listener);
        nativeExpressAD.setBrowserType(BrowserType.Inner);
        // Any exception from loadAD is logged and swallowed, so the info line below still runs and
        // the caller sees no failure.
        try {
            nativeExpressAD.loadAD(1);
        } catch (Exception e) {
            Logger.error("nativeExpressAD loadAD Exception...");
        }
        Logger.info("Load native gdt advert init.");
    }

    /**
     * Each retry builds a new NativeExpressAD and reports to the controller again, unlike reload
     * on an existing ad.
     */
    public void retry() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1996, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        loadAdvert();
    }


    public void reload() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1997, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (nativeExpressAD == null) {
            retry();
        } else {
            // This branch skips the controller call that loadAdvert makes.
            try {
                nativeExpressAD.loadAD(1);
            } catch (Exception e) {
                Logger.error("nativeExpressAD loadAD Exception...");
            }
        }
        Logger.info("Load native gdt advert reload.");
    }

    @Override
    public String getCodeId() {
        return posId;
    }

    @Override
    public boolean isInitRequired() {
        return enabled5;
    }
}
