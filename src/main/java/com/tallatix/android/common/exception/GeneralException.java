/*
 * General checked exception; its no-argument constructor sets an empty message rather than null,
 * and the others pass message and cause to BaseException.
 */
package com.tallatix.android.common.exception;

public class GeneralException extends BaseException {
	private static final long serialVersionUID = 1L;

	public GeneralException() {
		super("");
	}

	public GeneralException(String detailMessage) {
		super(detailMessage);
	}

	public GeneralException(Throwable throwable) {
		super(throwable);
	}

	public GeneralException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
