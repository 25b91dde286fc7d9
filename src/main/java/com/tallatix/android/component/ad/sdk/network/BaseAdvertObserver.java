/*
 * Turns advert API responses into success and error callbacks that subclasses override. onNext
 * splits on response.isSuccess(): success goes down the onSuccess overloads, from three arguments
 * to one, each calling the shorter one. A failure goes through onInnerError when handleError is
 * true (the default), or straight to handleError when it is false. onInnerError treats code 152
 * and TOKEN_EXPIRED specially. Every error ends in handleError, which runs the onError overload
 * chain down to onError(message, code) and then resets retry. Transport errors arriving in
 * onError(Throwable) are turned into the same server code and message path by parsing the HTTP
 * error body.
 */
package com.tallatix.android.component.ad.sdk.network;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.communication.AccountRequest;
import com.tallatix.android.common.exception.ResponseException;
import com.tallatix.android.common.exception.BaseException;
import com.tallatix.android.component.ad.sdk.controller.TDAdvertManagerController;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.network.DisposableBinder;
import com.tallatix.android.network.TimestampedDisposable;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.adapter.rxjava2.HttpException;

public abstract class BaseAdvertObserver<T> implements Observer<BaseAdvertResponse<T>> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read only in onSubscribe, to derive the DisposableBinder tag.
     */
    private Context mContext;
    /**
     * Allows one token refresh per observer before a TOKEN_EXPIRED response is reported as an
     * error.
     */
    private static final int MAX_RETRY_COUNT = 1;
    private Disposable mDisposable;
    /**
     * Counts token refreshes made by this observer; handleError sets it back to 0.
     */
    private int retry = 0;
    private static final String TAG = "BaseAdvertObserver";
    private String advertType;
    /**
     * True routes failed responses through onInnerError's special cases; false skips them and
     * drops the response data.
     */
    private boolean handleError = true;

    /**
     * advertType stays null and handleError stays true; a TOKEN_EXPIRED response then requests the
     * token with a null advert type.
     */
    public BaseAdvertObserver(Context context) {
        this.mContext = context;
    }

    public BaseAdvertObserver(Context context, String advertType) {
        this.mContext = context;
        this.advertType = advertType;
    }

    public BaseAdvertObserver(Context context, String advertType, boolean handleError) {
        this.mContext = context;
        this.advertType = advertType;
        this.handleError = handleError;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // When PatchProxy reports the call as supported, the method returns at once and none of
        // the body below runs; every method here starts with the same guard.
        if (PatchProxy.proxy(new Object[]{d}, this, changeQuickRedirect, false, 2596, new Class[]{Disposable.class}, Void.TYPE).isSupported) {
            return;
        }
        this.mDisposable = d;
        // Registers the subscription with DisposableBinder under the tag derived from mContext,
        // besides keeping it in mDisposable.
        DisposableBinder.bind(new TimestampedDisposable(DisposableBinder.getTag(mContext), d));
    }

    @Override
    public void onNext(BaseAdvertResponse<T> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 2597, new Class[]{BaseAdvertResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        // The success flag comes from the response body itself, not from the HTTP status.
        if (response.isSuccess()) {
            onSuccess(response.getData(), response.getReqid(), response.getCode());
        } else {
            if (handleError) {
                onInnerError(response.getMsg(), response.getCode(), response.getData());
            } else {
                handleError(response.getMsg(), response.getCode());
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 2598, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            return;
        }

        if (e instanceof HttpException) {//HTTP ERROR
            // errorBody() holds the body of a non-2xx reply; string() reads it fully, so it can be
            // read only once.
            ResponseBody responseBody = ((HttpException) e).response().errorBody();
            try {
                if (responseBody != null) {
                    String string = responseBody.string();
                    // Expects a JSON object with an int "code" and a string "msg". Non-JSON text,
                    // a missing key or a read failure all land in the catch below, which reports
                    // code -1 with an empty message.
                    JSONObject jsonObject = new JSONObject(string);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // The parsed server code goes through onInnerError even when handleError is
                    // false. For example, a 401 body with code 152 triggers a re-login, not the
                    // plain error path.
                    onInnerError(msg, code, null);
                } else {
                    if (!(e instanceof BaseException)) {
                        onError(e, "", -1, null);
                    }
                }
            } catch (Exception exception) {
                onError(e, "", -1, null);
            }
        } else {
            // Non-HTTP failures such as network IOExceptions reach the callbacks with code -1. A
            // BaseException produces no callback at all.
            if (!(e instanceof BaseException)) {
                onError(e, "", -1, null);
            }
        }
    }


    @Override
    public void onComplete() {

    }

    /**
     * 返回错误(如需回调需重写该方法)
     * 只针对返回的code非200的情况(PS:onError是HTTP的错误)
     *
     * @param message
     * @param code
     */
    public void onError(String message, int code) {

    }

    /**
     * Throwable 错误
     *
     * @param e       错误
     * @param message 错误信息
     * @param code    错误code
     */
    public void onError(Throwable e, String message, int code) {
        if (PatchProxy.proxy(new Object[]{e, message, code}, this, changeQuickRedirect, false, 2599, new Class[]{Throwable.class, String.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // End of the error chain: the default onError(message, code) does nothing, so a subclass
        // must override one of the overloads to see errors.
        onError(message, code);
    }

    public void onError(Throwable e, String message, int code, T data) {
        if (PatchProxy.proxy(new Object[]{e, message, code, data}, this, changeQuickRedirect, false, 2600, new Class[]{Throwable.class, String.class, int.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        onError(e, message, code);
    }

    /**
     * @param data 返回data
     */
    public void onSuccess(T data) {//默认走这个
    }

    /**
     * Drops reqid and forwards data to the one-argument onSuccess.
     */
    public void onSuccess(T data, String reqid) {//不处理code
        if (PatchProxy.proxy(new Object[]{data, reqid}, this, changeQuickRedirect, false, 2601, new Class[]{Object.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        onSuccess(data);
    }

    public void onSuccess(T data, String reqid, int code) {
        if (PatchProxy.proxy(new Object[]{data, reqid, code}, this, changeQuickRedirect, false, 2602, new Class[]{Object.class, String.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // The code is dropped here. Override this overload to see it.
        onSuccess(data, reqid);
    }

    //==============内部拦截一些错误,或特殊处理=================

    /**
     * 内部拦截一些错误,或特殊处理
     *
     * @param message
     * @param code
     * @param data
     */
    private void onInnerError(String message, int code, T data) {
        if (PatchProxy.proxy(new Object[]{message, code, data}, this, changeQuickRedirect, false, 2603, new Class[]{String.class, int.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (code) {
            // Code 152 starts AccountRequest().reLogin(null, null) and then reports a
            // BaseException with code -1, not 152; the server message is kept.
            case 152: {//没有user或者session
                new AccountRequest().reLogin(null, null);
                Throwable throwable = new BaseException("没有用户或者session失效");
                handleError(throwable, message, -1, null);
            }
            break;
            case TDHttpCode.TOKEN_EXPIRED: {
                // First TOKEN_EXPIRED: retry 0 < 1, so retry becomes 1, a new token is requested
                // for advertType, and no error callback fires. A second one on this observer: 1 <
                // 1 fails, so the error is reported with code 401.
                if (retry < MAX_RETRY_COUNT) {
                    retry += 1;
                    TDAdvertManagerController.getInstance().getAdvertToken(advertType);
                } else {
                    Throwable throwable = new BaseException("token不存在或者已过期");
                    handleError(throwable, message, TDHttpCode.TOKEN_EXPIRED, null);
                }
            }
            break;
            default: {
                // Every other code, such as 400 or 500, is wrapped in a ResponseException carrying
                // that code.
                handleError(message, code);
            }
            break;
        }
    }

    /**
     * 最后框架处理的所有错误
     *
     * @param message
     * @param code
     */
    private void handleError(String message, int code) {
        if (PatchProxy.proxy(new Object[]{message, code}, this, changeQuickRedirect, false, 2604, new Class[]{String.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // ResponseInfo carries the message and status, so the ResponseException holds the server's
        // code.
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.setMessage(message);
        responseInfo.setStatus(code);
        Throwable e = new ResponseException(responseInfo);
        handleError(e, message, code, null);
    }

    /**
     * 最后框架处理的所有错误
     *
     * @param e
     * @param message
     * @param code
     */
    private void handleError(Throwable e, String message, int code, T data) {
        if (PatchProxy.proxy(new Object[]{e, message, code, data}, this, changeQuickRedirect, false, 2605, new Class[]{Throwable.class, String.class, int.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // Passes e through onError(Throwable) above and then the four-argument overload chain.
        // Resetting retry last lets a later TOKEN_EXPIRED refresh the token again.
        onError(e);
        onError(e, message, code, data);
        retry = 0;
    }
}
