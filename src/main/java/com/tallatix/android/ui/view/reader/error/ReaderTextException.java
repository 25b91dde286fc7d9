/*
 * Exception subclass whose getErrorMessage reads a field that no constructor assigns, so it
 * returns that field's initial value whatever message is passed to the superclass.
 */
package com.tallatix.android.ui.view.reader.error;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.common.exception.BaseException;

public class ReaderTextException extends BaseException {
    private static final long serialVersionUID = 1;
    public static ChangeQuickRedirect changeQuickRedirect;
    private String message = "";

    public ReaderTextException() {
    }

    public ReaderTextException(String message) {
        super(message);
    }


    public String getErrorMessage() {
        return this.message;
    }
}
