/*
 * Keeps the old name working: both constructors pass straight to ResponseObserver, which does all
 * the handling.
 */
package com.tallatix.android.network;

import android.content.Context;

/** Older name of ResponseObserver. */
public abstract class BaseObserver<T> extends ResponseObserver<T> {
    public BaseObserver() {
    }

    public BaseObserver(Context context) {
        super(context);
    }
}
