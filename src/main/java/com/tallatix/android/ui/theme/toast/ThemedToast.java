/*
 * Toast built on the application context that sets its custom view to 70% opacity in night mode
 * each time it is shown.
 */
package com.tallatix.android.ui.theme.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.tallatix.android.common.util.PreferenceHelper;

/** Toast with a custom view that is shown dimmed in night mode. */
public class ThemedToast extends Toast {

    public ThemedToast(Context context) {
        // The application context keeps the toast from holding an activity; if it is null, the
        // given context is used.
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static ThemedToast makeToast(Context context) {
        return new ThemedToast(context);
    }

    @Override
    public void show() {
        View view = getView();
        // Without a custom view, getView is null and no dimming happens.
        if (view != null) view.setAlpha(PreferenceHelper.isNightMode() ? 0.7f : 1f);
        super.show();
    }
}
