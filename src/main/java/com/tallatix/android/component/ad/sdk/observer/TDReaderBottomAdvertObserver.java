/*
 * Integer-typed observer for the reader's bottom ad: initialize stores and registers on one
 * observable, onChanged() forwards that observable's getInfo to onChanged(Integer), and
 * unRegisterAdvertObserver detaches from it. The stored observable is the only state, so
 * initialize must succeed before either other method does anything useful.
 */
package com.tallatix.android.component.ad.sdk.observer;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.log.core.Logger;

/**
 * 文学SDK阅读页底通消息抽象类型
 */
public abstract class TDReaderBottomAdvertObserver extends TDAbstractObserver<Integer> {
    public static ChangeQuickRedirect changeQuickRedirect;

    private TDAdvertAbstractObservable<Integer> observable;

    @Override
    public void initialize(TDAdvertAbstractObservable observable) {
        if (PatchProxy.proxy(new Object[]{observable}, this, changeQuickRedirect, false, 2626, new Class[]{TDAdvertAbstractObservable.class}, Void.TYPE).isSupported) {
            return;
        }
        if (observable == null) {
            Logger.e("book-reader", "Observable can not null.", new Object[0]);
            return;
        }
        // Calling initialize again with another observable replaces this field but leaves the old
        // registration active; with the same observable, DataSetObservable throws
        // IllegalStateException.
        this.observable = observable;
        this.observable.registerObserver(this);
    }

    @Override
    public void onChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2627, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onChanged();
        onChanged(observable.getInfo());
    }

    @Override
    public void unRegisterAdvertObserver() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2628, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Without a successful initialize there is nothing to detach, so this only logs.
        if (observable == null) {
            Logger.e("book-reader", "UnRegister observable can not null.", new Object[0]);
            return;
        }
        this.observable.unregisterObserver(this);
    }
}
