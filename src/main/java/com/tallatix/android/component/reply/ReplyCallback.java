/*
 * Turns each reply answer into one of two callbacks, and ties the subscription to an activity's
 * lifetime through DisposableBinder. onNext routes on the envelope's isSuccess, and onError
 * reports the failure with code -1. Both failure paths build a ResponseInfo through info() for the
 * ResponseException.
 */
package com.tallatix.android.component.reply;

import android.app.Activity;

import com.tallatix.android.common.exception.ResponseException;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.network.DisposableBinder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a reply request: code 100 goes to onSuccess(data); any other code or a failure goes
 * to onFailure(error, message, code, data), the error being a ResponseException (code -1 when the
 * request failed).
 */
public abstract class ReplyCallback<T> implements Observer<ReplyResponse<T>> {
    /**
     * May be null; the subscription is then not bound to any activity.
     */
    private final Activity activity;

    public ReplyCallback(Activity activity) {
        this.activity = activity;
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(Throwable throwable, String message, int code, T data);

    @Override
    public void onSubscribe(Disposable d) {
        if (activity != null) DisposableBinder.bind(activity, d);
    }

    @Override
    public void onNext(ReplyResponse<T> response) {
        // A null response counts as a failure, with code -1, an empty message and null data.
        if (response != null && response.isSuccess()) {
            onSuccess(response.getData());
        } else {
            int code = response == null ? -1 : response.getCode();
            String message = response == null ? "" : response.getMessage();
            T data = response == null ? null : response.getData();
            // The data goes both inside the exception and as its own argument, so a failing
            // answer's payload still reaches the caller.
            onFailure(new ResponseException(info(code, message), data), message, code, data);
        }
    }

    @Override
    public void onError(Throwable e) {
        // The error's message is kept only inside the exception; the message argument here is
        // always empty.
        onFailure(new ResponseException(info(-1, e == null ? "" : e.getMessage())), "", -1, null);
    }

    /**
     * Each answer is already handled in onNext, so completion needs no action.
     */
    @Override
    public void onComplete() {
    }

    private static ResponseInfo info(int code, String message) {
        ResponseInfo info = new ResponseInfo();
        info.setStatus(code);
        info.setMessage(message);
        return info;
    }
}
