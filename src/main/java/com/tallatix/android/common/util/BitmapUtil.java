/*
 * Small Android helpers for the classic reader. A background runner shows a modal progress dialog
 * while a task runs on a new thread, then delivers the task's result or exception on the UI
 * thread. The other helpers clamp window brightness, read the screen width, show toasts, read the
 * clock, and load or scale bitmaps. None of them keep shared state.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.InputStream;

/** Screen, bitmap and background-task helpers of the classic reader. */
public class BitmapUtil {
    /**
     * Work for runWithProgress; it may throw any checked exception.
     */
    public interface Task<T> { T run() throws Exception; }
    /**
     * Exactly one of the two arguments is meaningful: result on success, or error with a null
     * result.
     */
    public interface Callback<T> { void onResult(T result, Exception error); }

    /** Runs task off the main thread behind a progress dialog, then hands its result to callback on the main thread. */
    public static <T> void runWithProgress(final Activity activity, String message, final Task<T> task, final Callback<T> callback) {
        // Indeterminate and not cancelable, so the user cannot dismiss it while the task runs.
        final ProgressDialog dialog = ProgressDialog.show(activity, null, message, true, false);
        new Thread(() -> {
            T result = null;
            Exception error = null;
            // A thrown Exception is passed on as error rather than crashing the worker thread.
            try { result = task.run(); } catch (Exception e) { error = e; }
            final T r = result;
            final Exception err = error;
            activity.runOnUiThread(() -> {
                // The dialog is dismissed only while its window is still alive; the callback runs
                // either way.
                if (dialog.isShowing() && !activity.isFinishing()) dialog.dismiss();
                callback.onResult(r, err);
            });
        }).start();
    }

    /** percent 5..100 of full brightness, for this window only. */
    public static void setScreenBrightness(Activity activity, int percent) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Clamped, then scaled to 0..1: 150 gives 1.0, 0 gives 0.05, and 50 gives 0.5.
        lp.screenBrightness = Math.max(5, Math.min(100, percent)) / 100f;
        activity.getWindow().setAttributes(lp);
    }

    public static int getScreenWidth(Context context) { return context.getResources().getDisplayMetrics().widthPixels; }

    public static void showToast(Context context, String text, boolean longTime) {
        Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static long getCurrentTime() { return System.currentTimeMillis(); }

    /** path: a file, or an asset such as "readingbg/1.jpg". */
    public static Bitmap loadBitmap(Context context, String path) {
        try {
            // An existing file takes precedence over an asset with the same relative path.
            if (new java.io.File(path).isFile()) return BitmapFactory.decodeFile(path);
            try (InputStream in = context.getAssets().open(path)) { return BitmapFactory.decodeStream(in); }
        } catch (Exception e) {
            // A missing asset or a failed read yields null, as does an undecodable image.
            return null;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Zero or negative sizes become 1, since createScaledBitmap rejects them; the scaled image
        // is filtered.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }
}
