/*
 * Checked exception created with the fixed message RetryException and no cause.
 */
package com.tallatix.android.common.exception;

public class RetryException extends BaseException {

	public RetryException() {
		super("RetryException");
	}
}
