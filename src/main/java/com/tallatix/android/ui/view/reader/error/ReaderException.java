/*
 * Exception that can carry a numeric code, its own copy of the message, and a start, end and
 * offset range; the range is set after construction through setRange.
 */
package com.tallatix.android.ui.view.reader.error;

import com.meituan.robust.ChangeQuickRedirect;
import com.tallatix.android.common.exception.BaseException;

public class ReaderException extends BaseException {
    /**
     * CODE_UNKNOWN is 0, the code left in place when none is given.
     */
    public static final int CODE_EMPTY = 1;
    public static final int CODE_LIMIT = 2;
    public static final int CODE_UNKNOWN = 0;
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 1;
    private int code = 0;
    private int end = 0;
    private String message = "";
    private int offset = 0;
    private int start = 0;

    public ReaderException() {
    }

    public ReaderException(String message) {
        super(message);
    }

    public ReaderException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Only this constructor sets code and the message returned by getErrorMessage; the other
     * constructors leave code at CODE_UNKNOWN and that message at its initial value.
     */
    public ReaderException(String message, int code) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    public String getErrorMessage() {
        return this.message;
    }

    /**
     * Values are stored as given, without checks on their order or sign.
     */
    public void setRange(int start, int end, int offset) {
        this.start = start;
        this.end = end;
        this.offset = offset;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    public int getOffset() {
        return this.offset;
    }
}
