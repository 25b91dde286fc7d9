/*
 * Adds resource-id overloads that look up each string through the dialog's context and pass it to
 * the text setters of AlertDialog.
 */
package com.tallatix.android.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Title, message and two buttons, set from string resources. */
public class ConfirmDialog extends AlertDialog {
    public ConfirmDialog(Context context) { super(context); }

    /**
     * Calls the CharSequence overload, since the argument is a String.
     */
    public void setMessage(int resId) { setMessage(getContext().getString(resId)); }

    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        // On click the listener gets this dialog and BUTTON_POSITIVE.
        setButton(BUTTON_POSITIVE, getContext().getString(resId), listener);
    }

    public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getString(resId), listener);
    }
}
