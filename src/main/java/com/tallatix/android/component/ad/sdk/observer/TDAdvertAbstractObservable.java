/*
 * Observable that keeps the ad observer list inherited from DataSetObservable and logs its name
 * and listener count after registering or unregistering. Subclasses supply the current value
 * through getInfo, which observers read when notifyChanged calls their onChanged(); the value is
 * not pushed with the notification.
 */
package com.tallatix.android.component.ad.sdk.observer;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.component.log.core.Logger;

/**
 * 文学SDK广告抽象类型顶层被观察者
 */
public abstract class TDAdvertAbstractObservable<T> extends DataSetObservable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Label used only in the register and unregister log lines.
     */
    private String name;

    public TDAdvertAbstractObservable(String name) {
        this.name = name;
    }

    @Override
    public void registerObserver(DataSetObserver observer) {
        // When PatchProxy reports the call as supported, the patched path has handled it, and the
        // base registration and log line are skipped.
        if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 2621, new Class[]{DataSetObserver.class}, Void.TYPE).isSupported) {
            return;
        }
        super.registerObserver(observer);
        Logger.log("book-reader", "Register TD observer name is: %s, size is : %s ", new Object[]{name, mObservers.size()});
    }

    @Override
    public void unregisterObserver(DataSetObserver observer) {
        if (PatchProxy.proxy(new Object[]{observer}, this, changeQuickRedirect, false, 2622, new Class[]{DataSetObserver.class}, Void.TYPE).isSupported) {
            return;
        }
        super.unregisterObserver(observer);
        Logger.log("book-reader", "Unregister TD observer name is: %s, size is : %s ", new Object[]{name, mObservers.size()});
    }

    /**
     * 获取被观察者指定类型参数
     *
     * @return T 指定参数类型
     */
    public abstract T getInfo();
}
