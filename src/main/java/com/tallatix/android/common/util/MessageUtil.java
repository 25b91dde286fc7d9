/*
 * Shows a toast, long when longTime is true and short otherwise; it needs a thread with a Looper.
 */
package com.tallatix.android.common.util;

import android.content.Context;
import android.widget.Toast;

/** Short or long toast. */
public class MessageUtil {
    public static void showMessage(Context context, String message, boolean longTime) {
        Toast.makeText(context, message, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
