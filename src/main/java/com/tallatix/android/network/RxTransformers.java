package com.tallatix.android.network;

import io.reactivex.ObservableTransformer;

/** Older name of NetworkTransformers. */
public class RxTransformers {
    public static <T> ObservableTransformer<T, T> checkNetworkTransformer() { return NetworkTransformers.checkNetworkTransformer(); }
}
