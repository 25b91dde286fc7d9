/*
 * Subclass of AppUtils that adds four static aliases, each passing its arguments unchanged to an
 * inherited AppUtils method.
 */
package com.tallatix.android.common.util;

import android.app.Activity;

import com.tallatix.android.model.CallBackInterface;

import java.util.List;

/** Older name of AppUtils, with the few other names its callers use. */
public class ToastUtils extends AppUtils {
    public static com.tallatix.android.model.NetworkInfo getNetworkStatus() {
        return getNetworkInfo();
    }

    public static void showTipToast(String content, boolean longTime) {
        showCenterToast(content, longTime);
    }

    public static boolean isEmpty(List<?> list) {
        return isListEmpty(list);
    }

    public static void addToBookshelf(Activity context, String bookId, CallBackInterface callback) {
        addBookToShelf(context, bookId, callback);
    }
}
