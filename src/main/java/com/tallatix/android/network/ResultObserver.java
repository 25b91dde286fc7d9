package com.tallatix.android.network;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Observer of answers that come unwrapped (outside services, raw bodies): hands the value on as it is. */
public abstract class ResultObserver<T> implements Observer<T> {
    protected Context mContext;
    protected Disposable mDisposable;

    public ResultObserver() {
    }

    public ResultObserver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
        if (mContext != null) DisposableBinder.bind(mContext, d);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
