package org.ixvanix.common.rest.exception;

/**
 * Raised when a run batch could not be authenticated.
 */
public class AuthenticationException extends RuntimeException {

	private static final long serialVersionUID = 5018234431402359327L;

	public AuthenticationException(String message) {
		super(message);
	}
}
