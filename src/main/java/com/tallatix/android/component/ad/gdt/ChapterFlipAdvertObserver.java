/*
 * Bridges an AdvertAdapter of chapter advert states to a listener. attach stores the adapter and
 * registers this observer with it. Each onChanged notification runs the parent handler, then hands
 * the adapter's current value to onValueChanged, and unregister detaches the observer. attach must
 * succeed before any change arrives, since onChanged reads the stored adapter without a null
 * check.
 */
package com.tallatix.android.component.ad.gdt;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.ad.gdt.view.ChapterAdvertView;
import com.tallatix.android.component.log.core.Logger;

public abstract class ChapterFlipAdvertObserver extends AdDataObserver<ChapterAdvertView.AdvertState> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private AdvertAdapter<ChapterAdvertView.AdvertState> observable;

    @Override
    public void attach(AdvertAdapter observable) {
        if (PatchProxy.proxy(new Object[]{observable}, this, changeQuickRedirect, false, 1982, new Class[]{AdvertAdapter.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null adapter is only logged, and any adapter attached earlier stays stored and
        // registered.
        if (observable == null) {
            Logger.error("novel-reader", "Flip observable can not null.");
        } else {
            this.observable = observable;
            this.observable.registerObserver(this);
        }
    }

    @Override
    public void onChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1983, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onChanged();
        onValueChanged(observable.getValue());
    }

    public void unregister() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1984, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Without a prior successful attach there is nothing to detach, so only an error is
        // logged.
        if (observable == null) {
            Logger.error("novel-reader", "UnRegister flip observable can not null.");
        } else {
            observable.unregisterObserver(this);
        }
    }
}
