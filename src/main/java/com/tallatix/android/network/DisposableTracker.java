package com.tallatix.android.network;

import io.reactivex.disposables.Disposable;

/** Binds a background subscription to an owner (often the application) through DisposableBinder. */
public class DisposableTracker {
    public static Disposable add(Object owner, Disposable d) {
        if (d != null && !d.isDisposed()) DisposableBinder.bind(owner, d);
        return d;
    }
}
