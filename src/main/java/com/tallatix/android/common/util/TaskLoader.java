/*
 * Runs a caller's load() in the background on an AsyncTask, then reports back on the main thread:
 * onSuccess gets the result, or onError gets the exception load() threw. With the three-argument
 * constructor, onPreExecute builds a ProgressMessageDialog whose cancel listener calls cancelTask.
 * onPostExecute dismisses that dialog only while it is showing and the activity is not finishing.
 * execute cancels the task held in the task field before starting and storing a new LoadTask.
 */
package com.tallatix.android.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.ui.theme.dialog.ProgressMessageDialog;

public abstract class TaskLoader<T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Host activity; it builds the dialog and is checked with isFinishing before any dismiss.
     */
    private Activity activity;
    private boolean cancelable;
    private String message;
    /**
     * True only through the three-argument constructor. It decides whether onPreExecute creates
     * the dialog.
     */
    private boolean showProgress;
    /**
     * The task most recently started by execute; cancelTask acts only on this one.
     */
    private LoadTask task;

    class LoadTask extends AsyncTask<String, Integer, T> {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Set by loadData when load() throws. onPostExecute checks it to call onError instead of
         * onSuccess.
         */
        private Exception error;
        /**
         * Stays null when showProgress is false, and both dismiss paths check for that.
         */
        private ProgressMessageDialog progressDialog;

        class CancelListener implements DialogInterface.OnCancelListener {
            public static ChangeQuickRedirect changeQuickRedirect;

            CancelListener() {
            }

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 1214, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Cancelling the dialog cancels the task. A cancelled AsyncTask does not run
                // onPostExecute, so neither onSuccess nor onError fires.
                TaskLoader.this.cancelTask();
            }
        }

        private LoadTask() {
            this.error = null;
        }

        @Override
        public T doInBackground(String... params) {
            // Runs on the background thread; execute always passes an empty params array.
            return loadData(params);
        }

        @Override // android.os.AsyncTask
        public void onPreExecute() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1211, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (TaskLoader.this.showProgress) {
                ProgressMessageDialog progressMessageDialog = new ProgressMessageDialog(TaskLoader.this.activity, TaskLoader.this.message, TaskLoader.this.cancelable, true);
                this.progressDialog = progressMessageDialog;
                progressMessageDialog.setOnCancelListener(new CancelListener());
                return;
            }
            this.progressDialog = null;
        }

        public T loadData(String... params) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 1212, new Class[]{String[].class}, Object.class);
            if (proxy.isSupported) {
                return (T) proxy.result;
            }
            try {
                // The exception is stored in error instead of being rethrown, and null is returned
                // as the result.
                return (T) TaskLoader.this.load();
            } catch (Exception e) {
                this.error = e;
                return null;
            }
        }

        @Override
        public void onPostExecute(T result) {
            if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 1213, new Class[]{Object.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                ProgressMessageDialog progressMessageDialog = this.progressDialog;
                // The dialog is dismissed only while it is showing and the activity is neither
                // null nor finishing. The callbacks below run either way.
                if (!(progressMessageDialog == null || !progressMessageDialog.isShowing() || TaskLoader.this.activity == null || TaskLoader.this.activity.isFinishing())) {
                    this.progressDialog.dismiss();
                }
                if (this.error == null) {
                    TaskLoader.this.onSuccess(result);
                } else {
                    TaskLoader.this.onError(this.error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public TaskLoader(Activity activity) {
        // Defaults: no dialog, cancelable, empty message.
        this.showProgress = false;
        this.cancelable = true;
        this.message = "";
        this.activity = activity;
    }

    public TaskLoader(Activity activity, String message, boolean cancelable) {
        this.showProgress = false;
        this.cancelable = true;
        this.message = "";
        this.activity = activity;
        this.showProgress = true;
        this.cancelable = cancelable;
        this.message = message;
    }

    @SuppressLint({"NewApi"})
    public void execute() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1208, new Class[0], Void.TYPE).isSupported) {
            execute(true);
        }
    }

    public void cancelTask() {
        LoadTask loadTask;
        // Does nothing when no task was started or the task is already cancelled. cancel(true)
        // also interrupts the background thread if it is running.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1210, new Class[0], Void.TYPE).isSupported && (loadTask = this.task) != null && !loadTask.isCancelled()) {
            this.task.cancel(true);
            ProgressMessageDialog progressMessageDialog = loadTask.progressDialog;
            if (!(progressMessageDialog == null || !progressMessageDialog.isShowing() || this.activity == null || this.activity.isFinishing())) {
                progressMessageDialog.dismiss();
            }
        }
    }

    /**
     * By default failures are ignored; subclasses override this to handle them.
     */
    public void onError(Exception exc) {
    }

    public abstract void onSuccess(T result);

    public abstract T load() throws Exception;

    public void execute(boolean useExecutor) {
        if (!PatchProxy.proxy(new Object[]{new Byte(useExecutor ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1209, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            // Stops any earlier run and hides its dialog before task is replaced.
            cancelTask();
            LoadTask loadTask = new LoadTask();
            this.task = loadTask;
            // Plain execute is used below HONEYCOMB or when useExecutor is false. Otherwise the
            // task runs on the executor from ApplicationData.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || !useExecutor) {
                loadTask.execute(new String[0]);
                return;
            }
            loadTask.executeOnExecutor(ApplicationData.instance.getExecutor(), new String[0]);
        }
    }
}
