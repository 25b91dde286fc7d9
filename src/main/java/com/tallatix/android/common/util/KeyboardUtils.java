/*
 * Hides the soft keyboard for a view by forwarding to KeyboardUtil.
 */
package com.tallatix.android.common.util;

import android.view.View;

/** Other name of KeyboardUtil. */
public class KeyboardUtils {
    public static void hideSoftInput(View view) {
        KeyboardUtil.hideKeyboard(view);
    }
}
