/*
 * Base for typed ad observers: a subclass binds itself to an observable through initialize,
 * receives each change as a typed value through onChanged(T), and detaches through
 * unRegisterAdvertObserver.
 */
package com.tallatix.android.component.ad.sdk.observer;

import android.database.DataSetObserver;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 文学SDK广告抽象类型观察者
 */
public abstract class TDAbstractObserver<T> extends DataSetObserver {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 初始化Observer
     *
     * @param observable 被观察者
     */
    public abstract void initialize(TDAdvertAbstractObservable observable);

    /**
     * 主动更新Observer
     *
     * @param info 被观察者指定类型参数
     */
    public abstract void onChanged(T info);

    /**
     * 取消Observer注册
     */
    public abstract void unRegisterAdvertObserver();
}
