/*
 * Adapts ResponseObserver for callers with a protected onSuccess. Every Observer call goes to an
 * inner ResponseObserver bound to the context, whose success and detailed error hooks call back
 * here.
 */
package com.tallatix.android.network;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** ResponseObserver's handling for callers that answer in a protected onSuccess. */
public abstract class ResultSubscriber<T> implements Observer<BaseResponse<T>> {
    private final ResponseObserver<T> inner;

    public ResultSubscriber(Context context) {
        inner = new ResponseObserver<T>(context) {
            // Only the one-argument onSuccess is forwarded, so the server message given to
            // onSuccess(data, message) is dropped.
            @Override
            public void onSuccess(T data) { ResultSubscriber.this.onSuccess(data); }

            @Override
            public void onError(Throwable e, String message, int code, T data) { ResultSubscriber.this.onError(e, message, code, data); }
        };
    }

    protected abstract void onSuccess(T data);

    public void onError(Throwable e, String message, int code, T data) {
    }

    @Override
    public void onSubscribe(Disposable d) { inner.onSubscribe(d); }

    @Override
    public void onNext(BaseResponse<T> response) { inner.onNext(response); }

    @Override
    public void onError(Throwable e) { inner.onError(e); }

    @Override
    public void onComplete() { inner.onComplete(); }
}
