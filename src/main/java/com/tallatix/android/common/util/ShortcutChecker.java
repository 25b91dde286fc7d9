/*
 * Searches the launcher's pinned shortcuts of this app for one whose short label equals the given
 * text exactly.
 */
package com.tallatix.android.common.util;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;

/** Whether the launcher already holds a pinned shortcut of the app with this label. */
public class ShortcutChecker {
    public static boolean hasShortcut(Context context, String label) {
        // ShortcutManager exists from API 25 on, so older devices always get false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return false;
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) return false;
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            // Shortcuts without a short label are skipped, and a null label matches none.
            if (info.getShortLabel() != null && TextUtils.equals(label, info.getShortLabel().toString())) return true;
        }
        return false;
    }
}
