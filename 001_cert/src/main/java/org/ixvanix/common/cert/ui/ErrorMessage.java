package org.ixvanix.common.cert.ui;

/**
 * The outcome of a check: error code 0 is no error. The title, message and type (1 warning, 2
 * error, 3 error with a link) say what the user would be told.
 */
public class ErrorMessage {
	private final int errorCode;

	public ErrorMessage(int errorCode, String title, String message, int type) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
