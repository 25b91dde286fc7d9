/*
 * Observable for splash ads whose getInfo yields a TDSplashAdvertWrapper; subclasses must also
 * implement setSkipViewVisibility, which takes a single visibility flag.
 */
package com.tallatix.android.component.ad.sdk.observer;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.component.ad.sdk.model.TDSplashAdvertWrapper;

/**
 * 文学SDK开屏广告被监听消息抽象类型
 */
public abstract class TDSplashAdvertObservable extends TDAdvertAbstractObservable<TDSplashAdvertWrapper> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public TDSplashAdvertObservable(String name) {
        super(name);
    }

    public abstract void setSkipViewVisibility(boolean isVisible);
}
