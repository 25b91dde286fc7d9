/*
 * Checked exception for a missing network; the no-argument constructor delegates with a fixed
 * default message, and the other takes a custom one.
 */
package com.tallatix.android.common.exception;

public class NetworkUnavailableException extends BaseException {

	private static final long serialVersionUID = 1L;
	public NetworkUnavailableException() {
		this("NetworkNotAvailableException");
	}
	
	public NetworkUnavailableException(String message) {
		super(message);
	}

}
