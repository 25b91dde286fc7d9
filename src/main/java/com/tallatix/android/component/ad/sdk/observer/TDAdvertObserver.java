/*
 * Boolean-typed observer that stores the observable given to initialize and registers itself on
 * it. Each notifyChanged from that observable lands in onChanged(), which pulls getInfo and hands
 * it to the subclass's onChanged(Boolean). initialize must run first, since the other two methods
 * both read the stored observable.
 */
package com.tallatix.android.component.ad.sdk.observer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.log.core.Logger;

/**
 * 文学SDK广告Boolean消息观察者抽象类型
 */
public abstract class TDAdvertObserver extends TDAbstractObserver<Boolean> {
    public static ChangeQuickRedirect changeQuickRedirect;

    private TDAdvertAbstractObservable<Boolean> observable;

    @Override
    public void initialize(TDAdvertAbstractObservable observable) {
        if (PatchProxy.proxy(new Object[]{observable}, this, changeQuickRedirect, false, 2623, new Class[]{TDAdvertAbstractObservable.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null observable is logged and ignored, leaving any earlier binding in place.
        if (observable == null) {
            Logger.e("book-reader", "TD Observable can not null.", new Object[0]);
            return;
        }
        this.observable = observable;
        this.observable.registerObserver(this);
    }

    @Override
    public void onChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2624, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onChanged();
        // The raw observable's getInfo must yield a Boolean, otherwise the implicit cast here
        // throws.
        onChanged(observable.getInfo());
    }

    @Override
    public void unRegisterAdvertObserver() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2625, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (observable == null) {
            Logger.e("book-reader", "UnRegister TD observable can not null.", new Object[0]);
            return;
        }
        this.observable.unregisterObserver(this);
    }
}
