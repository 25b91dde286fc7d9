/*
 * Plain checked exception built with either no message or a single message string, and no cause.
 */
package com.tallatix.android.common.exception;

/**
 * 通用异常抛出类.
 */
public class SimpleException extends BaseException {

	private static final long serialVersionUID = 1L;

	public SimpleException() {
		super();
	}

	public SimpleException(String message) {
		super(message);
	}
}
