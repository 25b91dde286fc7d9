/*
 * Untitled dialog whose whole content is a view the caller supplies.
 */
package com.tallatix.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/** Untitled dialog that shows one custom view. */
public class InputDialog extends Dialog {
    public InputDialog(Context context) {
        super(context);
        // Must run before any content is set; the window rejects feature requests after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setCustomView(View view) { setContentView(view); }
}
