/*
 * Runs the current selection through the REST test engine.
 */
package org.ixvanix.common.rest.ui.handlers;

import org.ixvanix.common.rest.run.RestTestEngine;

public class RESTRunHandler extends RESTCommonHandler {

	@Override
	public Object execute() {
		RestTestEngine.run(shell, selection);
		return null;
	}

}
