/*
 * Builds RxJava ObservableTransformers that subscribe upstream on the io scheduler and deliver
 * results on the Android main thread. Some variants add a toast warning when there is no network,
 * and some show a progress dialog for the life of the request. The public factories only choose
 * flags, then delegate to networkTransformer or to createDialogTransformer. When either
 * transformer is applied, it calls a static apply method that chains subscribeOn, doOnSubscribe,
 * an optional doFinally and observeOn. Most methods first pass their arguments to
 * PatchProxy.proxy, and when the result reports isSupported they return that result instead of
 * running their own body.
 */
package com.tallatix.android.network;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.ui.theme.dialog.ProgressMessageDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/** 网络请求变形工具类 */
public class NetworkTransformers {
    /**
     * Static hook passed to the PatchProxy.proxy calls in this class, together with each method's
     * arguments and parameter types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static <T> ObservableTransformer<T, T> checkNetworkTransformer() {
        // When PatchProxy reports a supported result, that object is returned and the default body
        // below is skipped; the same pattern opens the other proxied methods.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3905, new Class[0], ObservableTransformer.class);
        if (proxy.isSupported) {
            return (ObservableTransformer) proxy.result;
        }
        // Network check on: a subscription made on the main thread while offline shows a warning
        // toast, but the request still runs.
        return networkTransformer(true);
    }

    public static <T> ObservableTransformer<T, T> checkNetworkSilentTransformer() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 3906, new Class[0], ObservableTransformer.class);
        if (proxy.isSupported) {
            return (ObservableTransformer) proxy.result;
        }
        // Same scheduling with the check off, so this path never shows the toast.
        return networkTransformer(false);
    }

    public static <T> ObservableTransformer<T, T> withDialog(Activity activity, String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, message}, null, changeQuickRedirect, true, 3907, new Class[]{Activity.class, String.class}, ObservableTransformer.class);
        if (proxy.isSupported) {
            return (ObservableTransformer) proxy.result;
        }
        // No network check and a cancelable dialog; the dialog is already visible when this method
        // returns, before anything subscribes.
        return createDialogTransformer(activity, message, false, true);
    }

    public static <T> ObservableTransformer<T, T> withDialogAndNetworkCheck(Activity activity, String message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, message}, null, changeQuickRedirect, true, 3908, new Class[]{Activity.class, String.class}, ObservableTransformer.class);
        if (proxy.isSupported) {
            return (ObservableTransformer) proxy.result;
        }
        // Turns on both the dialog and the network check, and the dialog is fixed as cancelable.
        return createDialogTransformer(activity, message, true, true);
    }

    public static <T> ObservableTransformer<T, T> withDialogCancelable(Activity activity, String message, boolean cancelable) {
        // The boolean is boxed as a Byte of 1 or 0 in the argument array, while Boolean.TYPE
        // describes it in the type array.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, message, new Byte(cancelable ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 3909, new Class[]{Activity.class, String.class, Boolean.TYPE}, ObservableTransformer.class);
        if (proxy.isSupported) {
            return (ObservableTransformer) proxy.result;
        }
        // Unlike withDialog, this always turns the network check on; only cancelability comes from
        // the caller.
        return createDialogTransformer(activity, message, true, cancelable);
    }

    /**  创建网络请求前是否需要检查网络 */
    private static <T> ObservableTransformer<T, T> networkTransformer(boolean checkNetwork) {
        // Building the chain waits until compose applies the transformer to an upstream
        // Observable, and the flag is captured in the lambda.
        return upstream -> applyNetworkCheck(checkNetwork, upstream);
    }

    private static ObservableSource applyNetworkCheck(boolean checkNetwork, Observable upstream) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(checkNetwork ? (byte) 1 : (byte) 0), upstream}, null, changeQuickRedirect, true, 3914, new Class[]{Boolean.TYPE, Observable.class}, ObservableSource.class);
        if (proxy.isSupported) {
            return (ObservableSource) proxy.result;
        }
        // doOnSubscribe sits below subscribeOn, so its callback runs on the thread that
        // subscribes, not on io; observeOn comes last and moves emissions, errors and completion
        // to the main thread.
        return upstream.subscribeOn(Schedulers.io()).doOnSubscribe((Consumer<Disposable>) disposable -> {
            checkNetworkConnection(checkNetwork, disposable);
        }).observeOn(AndroidSchedulers.mainThread());
    }

    private static void checkNetworkConnection(boolean checkNetwork, Disposable disposable) throws Exception {
        // The conditions are checked left to right: the patch result first, then the flag, then
        // connectivity, and the main-thread test last decides whether the toast appears.
        if (!PatchProxy.proxy(new Object[]{new Byte(checkNetwork ? (byte) 1 : (byte) 0), disposable}, null, changeQuickRedirect, true, 3915, new Class[]{Boolean.TYPE, Disposable.class}, Void.TYPE).isSupported && checkNetwork && !AppUtils.getNetworkInfo().isConnectToNetwork() && AppUtils.isMainThread()) {
            AppUtils.showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01", false);
        }
    }

    private static <T> ObservableTransformer<T, T> createDialogTransformer(Activity activity, String message, boolean checkNetwork, boolean cancelable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, message, new Byte(checkNetwork ? (byte) 1 : (byte) 0), new Byte(cancelable ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 3910, new Class[]{Activity.class, String.class, Boolean.TYPE, Boolean.TYPE}, ObservableTransformer.class);
        if (proxy.isSupported) {
            return (ObservableTransformer) proxy.result;
        }
        // The returned lambda reaches the activity only through this weak reference, which
        // dismissDialog reads later.
        final WeakReference weakReference = new WeakReference(activity);
        // The reference is read back while the activity parameter is still strongly held, so it
        // yields the same activity that was passed in.
        final ProgressMessageDialog dialog = new ProgressMessageDialog((Activity) weakReference.get(), message, cancelable, true);
        // The dialog is shown here, when the transformer is built, rather than when the chain is
        // subscribed.
        dialog.show();
        return upstream -> applyDialogTransform(checkNetwork, weakReference, dialog, upstream);
    }

    private static ObservableSource applyDialogTransform(boolean checkNetwork, WeakReference weakReference, ProgressMessageDialog dialog, Observable upstream) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(checkNetwork ? (byte) 1 : (byte) 0), weakReference, dialog, upstream}, null, changeQuickRedirect, true, 3911, new Class[]{Boolean.TYPE, WeakReference.class, ProgressMessageDialog.class, Observable.class}, ObservableSource.class);
        if (proxy.isSupported) {
            return (ObservableSource) proxy.result;
        }
        // doFinally runs once, after onComplete, onError or disposal, so the dialog is dismissed
        // on success, failure and cancellation alike.
        return upstream.subscribeOn(Schedulers.io()).doOnSubscribe((Consumer<Disposable>) disposable -> {
            checkNetworkWithDialog(checkNetwork, disposable);
        }).doFinally(() -> {
            dismissDialog(weakReference, dialog);
        }).observeOn(AndroidSchedulers.mainThread());
    }

    private static void checkNetworkWithDialog(boolean checkNetwork, Disposable disposable) throws Exception {
        // Same conditions as checkNetworkConnection, reached from the dialog path under its own
        // proxy call.
        if (!PatchProxy.proxy(new Object[]{new Byte(checkNetwork ? (byte) 1 : (byte) 0), disposable}, null, changeQuickRedirect, true, 3913, new Class[]{Boolean.TYPE, Disposable.class}, Void.TYPE).isSupported && checkNetwork && !AppUtils.getNetworkInfo().isConnectToNetwork() && AppUtils.isMainThread()) {
            AppUtils.showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01", false);
        }
    }

    private static void dismissDialog(WeakReference weakReference, ProgressMessageDialog dialog) throws Exception {
        if (!PatchProxy.proxy(new Object[]{weakReference, dialog}, null, changeQuickRedirect, true, 3912, new Class[]{WeakReference.class, ProgressMessageDialog.class}, Void.TYPE).isSupported) {
            Activity activity = (Activity) weakReference.get();
            // Dismissing is skipped when the activity has been garbage-collected or is finishing.
            if (activity != null && !activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }

    /** Other names of the transformers above, as callers use them. */
    public static <T> ObservableTransformer<T, T> applySchedulers() { return networkTransformer(false); }
    /**
     * These aliases call networkTransformer(false) directly, so they match
     * checkNetworkSilentTransformer but skip its PatchProxy lookup.
     */
    public static <T> ObservableTransformer<T, T> defaultTransformer() { return networkTransformer(false); }
    public static <T> ObservableTransformer<T, T> transformer() { return networkTransformer(false); }
    public static <T> ObservableTransformer<T, T> create() { return networkTransformer(false); }
    public static <T> ObservableTransformer<T, T> advertTransformer() { return networkTransformer(false); }
    /**
     * This one only moves the subscription to io; with no observeOn, results arrive on whichever
     * thread emits them.
     */
    public static <T> ObservableTransformer<T, T> ioTransformer() { return upstream -> upstream.subscribeOn(Schedulers.io()); }
    /**
     * Delegates to withDialog, so the dialog is shown at call time and no network check is made.
     */
    public static <T> ObservableTransformer<T, T> applySchedulersWithLoading(Activity activity, String message) { return withDialog(activity, message); }
    public static <T> ObservableTransformer<T, T> withLoading(Activity activity, String message) { return withDialog(activity, message); }
}
