package org.ixvanix.common.rest.exception;

import org.ixvanix.common.rest.model.schema.IWadlModel;

/**
 * It raises when Resources is null of the model tree.
 *
 */
public class ResourcesNotFoundException extends RuntimeException {

	/**
	 * Constructor
	 * @param requestor request model which thrown this exception
	 */
	public ResourcesNotFoundException(IWadlModel requestor) {
		// The requestor must not be null, because its element name is read to build the message.
		super("Can not find the Resources model by " + requestor + "["
				+ requestor.getElementName() + "]");
	}
}
