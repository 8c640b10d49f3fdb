/*
 * Checked exception thrown by the SDK's init, login and pay calls, optionally keeping a cause for
 * the stack trace.
 */
package com.sy.nsdk.exception;

public class NSdkException extends Exception {
	public NSdkException(String message) {
		super(message);
	}

	public NSdkException(String message, Throwable cause) {
		super(message, cause);
	}
}
