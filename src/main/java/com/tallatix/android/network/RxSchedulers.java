/*
 * Forwards to NetworkTransformers.applySchedulers, so older call sites keep compiling unchanged.
 */
package com.tallatix.android.network;

import io.reactivex.ObservableTransformer;

/** Older name of NetworkTransformers' scheduling. */
public class RxSchedulers {
    public static <T> ObservableTransformer<T, T> applySchedulers() { return NetworkTransformers.applySchedulers(); }
}
