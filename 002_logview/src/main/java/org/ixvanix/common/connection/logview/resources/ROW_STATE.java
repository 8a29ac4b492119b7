package org.ixvanix.common.connection.logview.resources;

/**
 * The state of a row in a device table.
 */
public enum ROW_STATE {
	NORMAL
}
