/*
 * Extends MessageDialog with a confirm button and a cancel button whose labels come from string
 * resources and can be replaced. A tap goes to the listener set for that button, which gets this
 * dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. If no listener is set, the tap only dismisses the
 * dialog.
 */
package com.tallatix.android.ui.theme.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.tallatix.android.R;

/** Message dialog with a confirm and a cancel button that answer through DialogInterface listeners. */
public class ConfirmDialog extends MessageDialog {
    private String confirmText;
    private String cancelText;
    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;

    public ConfirmDialog(Context context) {
        super(context);
        confirmText = context.getString(R.string.dialog_confirm);
        cancelText = context.getString(R.string.dialog_cancel);
        bindButtons();
    }

    /**
     * Rebinds both buttons so that a new label takes effect. The lambdas read the listener fields
     * at tap time, so a listener set later works without a rebind.
     */
    private void bindButtons() {
        setPositiveButton(confirmText, v -> {
            if (confirmListener != null) confirmListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            else dismiss();
        });
        setNegativeButton(cancelText, v -> {
            if (cancelListener != null) cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            else dismiss();
        });
    }

    public void setMessageText(CharSequence message) {
        setContentText(message);
    }

    public void setConfirmText(String text) {
        // A null or empty text keeps the current label.
        if (text != null && !text.isEmpty()) confirmText = text;
        bindButtons();
    }

    public void setCancelText(String text) {
        if (text != null && !text.isEmpty()) cancelText = text;
        bindButtons();
    }

    public void setConfirmListener(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }
}
