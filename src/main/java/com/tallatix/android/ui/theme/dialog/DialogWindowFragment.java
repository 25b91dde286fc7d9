/*
 * Gives the dialog of this DialogFragment the app's navigation bar color. The color is applied in
 * onStart after super.onStart, so the dialog's window already exists.
 */
package com.tallatix.android.ui.theme.dialog;

import androidx.fragment.app.DialogFragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tallatix.android.common.util.AppUtils;

public class DialogWindowFragment extends DialogFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4103, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        AppUtils.applyNavigationBarColor(getDialog().getWindow());
    }
}
