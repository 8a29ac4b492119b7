/*
 * A WADL node that exposes an href and an id.
 */
package org.ixvanix.common.rest.model.schema;

/**
 *
 * Reference enabled element
 *
 */
public interface IReferenceEnabled extends IWadlModel{

	String getHref();

	String getId();

}
