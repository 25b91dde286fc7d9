/*
 * Runs one request off the main thread and reports back on it. start() hands request() to a shared
 * pool, and the worker posts finish to the main thread; finish calls onSuccess or onError unless
 * cancel() came first. The dialog field is only touched in code run through runOnMain, while the
 * cancelled flag may be set from any thread.
 */
package com.tallatix.android.common.communication;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tallatix.android.common.exception.NetworkTimeoutException;
import com.tallatix.android.common.exception.NetworkUnavailableException;
import com.tallatix.android.common.exception.ResponseException;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.ui.theme.dialog.ProgressMessageDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One legacy request: request() runs on a worker thread, then onSuccess or onError runs on the
 * main thread. With showRequesting a progress dialog covers the page meanwhile; on an error the
 * message is shown (not when quiet) and, with finishActivity, the page closes.
 */
public abstract class RequestTask<T> {
    /**
     * A cached pool: each started task gets a thread at once, idle threads are reused, and every
     * RequestTask shares it.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected Activity activity;
    protected ServerApi serverApi;
    private String loadingMsg;
    private boolean showRequesting;
    private boolean cancelable;
    private boolean finishActivity;
    private boolean quiet;
    /**
     * Volatile because cancel() may run on any thread while finish reads the flag on the main
     * thread.
     */
    private volatile boolean cancelled;
    private ProgressMessageDialog dialog;

    public RequestTask() {
        this(null, null, "", false, false, false);
    }

    public RequestTask(Activity activity) {
        this(activity, null, "", false, false, false);
    }

    /**
     * A null serverApi is replaced by a new ServerApi, so subclasses can call serverApi without a
     * null check.
     */
    public RequestTask(Activity activity, ServerApi serverApi, String loadingMsg, boolean showRequesting, boolean cancelable, boolean finishActivity) {
        this.activity = activity;
        this.serverApi = serverApi == null ? new ServerApi() : serverApi;
        this.loadingMsg = loadingMsg;
        this.showRequesting = showRequesting;
        this.cancelable = cancelable;
        this.finishActivity = finishActivity;
    }

    public abstract T request() throws Exception;

    public void onSuccess(T info) {
    }

    /**
     * quiet is the value passed to the latest start(), so startQuiet() hides the toast, but
     * finishActivity still closes the page.
     */
    public void onError(Exception exception) {
        runOnMain(() -> {
            if (!quiet) {
                AppUtils.showToast(messageOf(exception), false);
            }
            if (finishActivity && activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        });
    }

    /**
     * A server refusal that carries a message comes first. A ResponseException whose message is
     * empty falls through to the network checks and then to the generic failure text.
     */
    public static String messageOf(Exception e) {
        if (e instanceof ResponseException && ((ResponseException) e).getResponseInfo() != null
                && !TextUtils.isEmpty(((ResponseException) e).getResponseInfo().getMessage())) {
            return ((ResponseException) e).getResponseInfo().getMessage();
        }
        if (e instanceof NetworkTimeoutException) return "网络超时，请稍后重试";
        if (e instanceof NetworkUnavailableException) return "网络异常，请检查网络！";
        return "请求失败，请稍后重试";
    }

    public void start() {
        start(false);
    }

    public void startQuiet() {
        start(true);
    }

    public void start(boolean quiet) {
        this.quiet = quiet;
        // Clearing the flag lets a cancelled task be started again.
        cancelled = false;
        if (showRequesting && !quiet && activity != null && !activity.isFinishing()) {
            runOnMain(() -> {
                dialog = new ProgressMessageDialog(activity, loadingMsg, cancelable, true);
                // Cancelling the dialog cancels the task, so the result that arrives later is
                // dropped.
                if (cancelable) dialog.setOnCancelListener(d -> cancel());
            });
        }
        EXECUTOR.execute(() -> {
            T result = null;
            Exception error = null;
            try {
                result = request();
            } catch (Exception e) {
                error = e;
            }
            final T value = result;
            final Exception failure = error;
            runOnMain(() -> finish(value, failure));
        });
    }

    private void finish(T value, Exception failure) {
        // The dialog is closed first so that it also goes away when a cancel drops the result.
        dismissDialog();
        if (cancelled) return;
        if (failure != null) onError(failure);
        else onSuccess(value);
    }

    public void cancel() {
        cancelled = true;
        runOnMain(this::dismissDialog);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private void dismissDialog() {
        // The dismiss is skipped while the activity is finishing. The reference is cleared either
        // way, so a second call does nothing.
        if (dialog != null && dialog.isShowing() && (activity == null || !activity.isFinishing())) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the runnable runs inline, so steps keep the order they were called
        // in; from any other thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }
}
