/*
 * Holds the activity, container and controller shared by the GDT advert loaders and runs their
 * common load sequence. loadAdvert asks the subclass whether a slot must be built and calls
 * createAdSlot only when it must. It then always reports that decision to the controller.
 */
package com.tallatix.android.component.ad.gdt.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.ad.listener.AdvertController;
import com.tallatix.android.component.ad.listener.AdvertProvider;

public abstract class AdvertBase implements AdvertProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final boolean enabled = true;
    private static final String appId = "YOUR_GDT_APP_ID";
    protected Activity activity;
    protected ViewGroup container;
    private AdvertController adConfig;

    public AdvertBase(AdvertController adConfig, Activity activity, ViewGroup container) {
        this.adConfig = adConfig;
        this.activity = activity;
        this.container = container;
    }

    public void loadAdvert() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1994, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        boolean shouldInit = isInitRequired();
        if (shouldInit) {
            createAdSlot();
        }
        // Runs on both branches, so the controller learns whether a new slot was created; adConfig
        // must be non-null here.
        adConfig.controllAdvert(shouldInit);
    }

    @Override
    public String getAppId() {
        return appId;
    }
}
