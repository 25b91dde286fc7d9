/*
 * Links a MediaEndpointLiveData to subclasses. register subscribes this observer and remembers the
 * source. Each change notification reads the source's current CdnEndpoint and passes it to
 * onValueChanged.
 */
package com.tallatix.android.common.cdn;

import com.tallatix.android.component.ad.gdt.AdDataObserver;
import com.tallatix.android.component.log.core.Logger;

public abstract class EndpointObserver extends AdDataObserver<MediaResolver.CdnEndpoint> {

    private MediaEndpointLiveData<MediaResolver.CdnEndpoint> observable;

    public void register(MediaEndpointLiveData observable) {
        if (observable == null) {
            Logger.e("novel-reader", "Media register observable can not null.", new Object[]{});
            return;
        }
        this.observable = observable;
        this.observable.addObserver(this);
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // register must have succeeded first, because observable is read here.
        onValueChanged(observable.getValue());
    }

    public void unregister() {
        if (observable == null) {
            Logger.e("novel-reader", "Media unRegister observable can not null.", new Object[]{});
            return;
        }
        // The reference is kept after removal, and a later register replaces it.
        this.observable.removeObserver(this);
    }
}
