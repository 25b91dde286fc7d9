/*
 * Relays changes from an AdvertAdapter of screen advert configs to onValueChanged. attach stores
 * the adapter and registers this observer. onChanged runs the inherited handler and then passes
 * along the adapter's current config, and unregister removes the observer from the stored adapter.
 * attach has to succeed before notifications arrive, because onChanged uses the stored adapter
 * without checking for null.
 */
package com.tallatix.android.component.ad.gdt;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.ad.gdt.view.ScreenAdvertView;
import com.tallatix.android.component.log.core.Logger;

public abstract class ScreenFlipAdvertObserver extends AdDataObserver<ScreenAdvertView.ScreenAdConfig>{
    public static ChangeQuickRedirect changeQuickRedirect;
    private AdvertAdapter<ScreenAdvertView.ScreenAdConfig> observable;

    @Override
    public void attach(AdvertAdapter observable) {
        if (PatchProxy.proxy(new Object[]{observable}, this, changeQuickRedirect, false, 1988, new Class[]{AdvertAdapter.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null argument is only logged, so an earlier adapter remains attached.
        if(observable == null){
            Logger.error("novel-reader", "Screen observable can not null.");
        }else{
            this.observable = observable;
            this.observable.registerObserver(this);
        }
    }

    @Override
    public void onChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1989, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onChanged();
        onValueChanged(observable.getValue());
    }

    public void unregister() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1990, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Before any successful attach there is nothing to remove, so the call only logs.
        if(observable==null){
            Logger.error("novel-reader", "UnRegister screen observable can not null.");
        }else{
            observable.unregisterObserver(this);
        }
    }
}
