/*
 * Observes an ad's visibility. attach stores an AdvertAdapter of AdVisibility and registers with
 * it, and each onChanged reads the adapter's current value and hands it to onValueChanged.
 */
package com.tallatix.android.component.ad.gdt;

import com.tallatix.android.component.log.core.Logger;

/**
 * 广告展示状态
 */

public abstract class AdStateObserver extends AdDataObserver<AdVisibility> {

    private AdvertAdapter<AdVisibility> observable;

    @Override
    public void onChanged() {
        super.onChanged();
        onValueChanged(observable.getValue());
    }

    @Override
    public void attach(AdvertAdapter observable) {
        // A null adapter is logged and ignored, leaving any earlier adapter in place.
        if (observable == null) {
            Logger.error("sample-reader", "Observable can not null.");
            return;
        }
        this.observable = observable;
        this.observable.register(this);
    }

    public void detach() {
        if (observable == null) {
            Logger.error("sample-reader", "UnRegister observable can not null.");
            return;
        }
        observable.unregister(this);
    }
}
