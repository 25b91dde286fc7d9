/*
 * Receives throwables that the crash handler routes here instead of exiting the app.
 */
package com.tallatix.android.common.exception;

public interface ExceptionCallback {
	public abstract void onException(Throwable e);
}
