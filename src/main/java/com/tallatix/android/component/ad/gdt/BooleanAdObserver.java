/*
 * Boolean counterpart of AdStateObserver. Once attached to an AdvertAdapter of Boolean, it
 * registers itself, and on every onChanged it reads the adapter's value and passes it to
 * onValueChanged.
 */
package com.tallatix.android.component.ad.gdt;

import com.tallatix.android.component.log.core.Logger;

public abstract class BooleanAdObserver extends AdDataObserver<Boolean> {

    @Override
    public void onChanged() {
        super.onChanged();
        onValueChanged(observable.getValue());
    }

    private AdvertAdapter<Boolean> observable;

    @Override
    public void attach(AdvertAdapter observable) {
        // Null is logged and ignored rather than thrown.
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
