/*
 * Connects a listener to an AdvertAdapter holding chapter advert states. attach keeps the adapter
 * and registers this observer with it. On every change the parent onChanged runs first, then the
 * adapter's present value goes to onValueChanged, and unregister removes the registration. A
 * change that arrives before a successful attach would dereference a null adapter in onChanged.
 */
package com.tallatix.android.component.ad.gdt;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.ad.gdt.view.ChapterAdvertView;
import com.tallatix.android.component.log.core.Logger;

public abstract class ChapterFlipAdvertObserverAlt extends AdDataObserver<ChapterAdvertView.AdvertState>{
    public static ChangeQuickRedirect changeQuickRedirect;
    private AdvertAdapter<ChapterAdvertView.AdvertState> observable;

    @Override
    public void attach(AdvertAdapter observable) {
        // If a hot patch set in changeQuickRedirect claims this call, the body below is skipped.
        if (PatchProxy.proxy(new Object[]{observable}, this, changeQuickRedirect, false, 1985, new Class[]{AdvertAdapter.class}, Void.TYPE).isSupported) {
            return;
        }
        // Passing null only logs an error and leaves the previously attached adapter in place.
        if(observable == null){
            Logger.error("novel-reader", "Flip observable can not null.");
        }else{
            this.observable = observable;
            this.observable.registerObserver(this);
        }
    }

    @Override
    public void onChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1986, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onChanged();
        onValueChanged(observable.getValue());
    }


    public void unregister() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1987, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if(observable==null){
            Logger.error("novel-reader", "UnRegister flip observable can not null.");
        }else{
            observable.unregisterObserver(this);
        }
    }
}
