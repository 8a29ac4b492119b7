package org.ixvanix.common.ui.wizards;

/**
 * A sample's meta data or files could not be read from the sample source.
 */
public class TizenTemplateException extends Exception {

	private static final long serialVersionUID = 1L;

	public TizenTemplateException(String message, Throwable cause) {
		super(message, cause);
	}
}
