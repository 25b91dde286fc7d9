/*
 * Checked exception for network timeouts, always created with the fixed message
 * NetworkTimeoutException.
 */
package com.tallatix.android.common.exception;

public class NetworkTimeoutException extends BaseException {

	private static final long serialVersionUID = 1L;
	public NetworkTimeoutException() {
		super("NetworkTimeoutException");
	}
}
