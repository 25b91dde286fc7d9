/*
 * Checked exception carrying an int code alongside the message. Only the message-and-code
 * constructor sets code; the other constructors leave it 0.
 */
package com.tallatix.android.common.exception;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 带有跟踪码的异常类
 */
public class CodedException extends BaseException {
	public static ChangeQuickRedirect changeQuickRedirect;
	private static final long serialVersionUID = 1L;
	/**
	 * Predefined codes callers can pass to the two-argument constructor; nothing here checks that
	 * code is one of them.
	 */
	public static final int ERROR_CODE_1 = 1;
	public static final int ERROR_CODE_2 = 2;
	public static final int ERROR_CODE_3 = 3;

	private int code;

	public int getCode() {
		return this.code;
	}

	public CodedException() {
	}

	public CodedException(String message) {
		super(message);
	}

	public CodedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CodedException(String message, int code) {
		super(message);
		this.code = code;
	}

}
