/*
 * Common checked-exception base for the app's exception types; its four constructors pass message
 * and cause straight to Exception.
 */
package com.tallatix.android.common.exception;

public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaseException() {
	}

	public BaseException(String message) {
		super(message);
	}

	public BaseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BaseException(Throwable throwable) {
		super(throwable);
	}

}
