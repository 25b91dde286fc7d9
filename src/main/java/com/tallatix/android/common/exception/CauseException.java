/*
 * Wraps a throwable as its cause; the message comes from cause.toString().
 */
package com.tallatix.android.common.exception;

public class CauseException extends BaseException {

	private static final long serialVersionUID = 1L;

	public CauseException(Throwable t){
		super(t);
	}
}
