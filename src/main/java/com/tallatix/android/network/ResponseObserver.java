/*
 * Turns each BaseResponse or stream failure into one call down a chain of overridable hooks.
 * onSuccess(data, message) leads to onSuccess(data), and onError(e, message, code, data) leads
 * through the three-argument form to onError(message, code). Every hook does nothing by default,
 * so a subclass overrides the most detailed one it needs. With a context, the subscription is
 * bound under that context's tag in DisposableBinder, and dispose cancels only this one.
 */
package com.tallatix.android.network;

import android.content.Context;

import com.tallatix.android.common.exception.BaseException;
import com.tallatix.android.common.exception.NetworkTimeoutException;
import com.tallatix.android.common.exception.NetworkUnavailableException;
import com.tallatix.android.common.exception.ResponseException;
import com.tallatix.android.model.ResponseInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Observer of the /ci/... answers: code 100 goes to onSuccess(data, message), any other code and
 * any failure go to onError(e, message, code, data) as the project's exceptions, then on to
 * onError(message, code). Subscriptions are bound to the context and dropped with it.
 */
public abstract class ResponseObserver<T> implements Observer<BaseResponse<T>> {
    protected Context mContext;
    protected Disposable mDisposable;

    public ResponseObserver() {
    }

    public ResponseObserver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
        if (mContext != null) DisposableBinder.bind(mContext, d);
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if (response == null) {
            // A null answer is reported as code -1 with an empty message and no data.
            deliver(new ResponseException(info(-1, "")), "", -1, null);
        } else if (response.getCode() == BaseResponse.SUCCESS) {
            onSuccess(response.getData(), response.getMessage());
        } else {
            // Any code other than 100 is a refusal. The exception carries the code, message and
            // data, and the same values go to the hooks.
            deliver(new ResponseException(info(response.getCode(), response.getMessage()), response.getData()),
                    response.getMessage(), response.getCode(), response.getData());
        }
    }

    /** Transport and HTTP failures; errors this class made itself (BaseException) are not repeated. */
    @Override
    public void onError(Throwable e) {
        // Returns at once for BaseException instances, so those reach the hooks only through the
        // direct call in deliver.
        if (e instanceof BaseException) return;
        int code = -1;
        // String.valueOf turns a null message into the text "null".
        String message = e == null ? "" : String.valueOf(e.getMessage());
        Throwable error = e;
        if (e instanceof HttpException) {
            code = ((HttpException) e).code();
            try {
                // A JSON error body overrides the HTTP status and text. For example, status 500
                // with a body giving code 2001 reports 2001. A missing or unparsable body throws
                // into the empty catch and keeps the status.
                JSONObject body = new JSONObject(((HttpException) e).response().errorBody().string());
                code = body.optInt("code", code);
                message = body.optString("message", message);
            } catch (Exception ignored) {
            }
            error = new ResponseException(info(code, message));
        } else if (e instanceof SocketTimeoutException) {
            // SocketTimeoutException is itself an IOException, so its test has to come before the
            // general IOException one.
            error = new NetworkTimeoutException();
        } else if (e instanceof IOException) {
            error = new NetworkUnavailableException(message);
        }
        onError(error, message, code, null);
    }

    /**
     * Passes the error through onError(Throwable) first, then calls the detailed hook with the
     * answer's data.
     */
    private void deliver(Throwable e, String message, int code, T data) {
        onError(e);
        onError(e, message, code, data);
    }

    private static ResponseInfo info(int code, String message) {
        ResponseInfo info = new ResponseInfo();
        info.setStatus(code);
        info.setMessage(message);
        return info;
    }

    @Override
    public void onComplete() {
    }

    public void onSuccess(T data) {
    }

    public void onSuccess(T data, String message) {
        onSuccess(data);
    }

    public void onError(Throwable e, String message, int code, T data) {
        onError(e, message, code);
    }

    public void onError(Throwable e, String message, int code) {
        onError(message, code);
    }

    /** A refused answer or a failure, with the server's message and code (-1 when none). */
    public void onError(String message, int code) {
    }

    public void dispose() {
        if (mDisposable != null && !mDisposable.isDisposed()) mDisposable.dispose();
    }
}
