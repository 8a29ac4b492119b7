package org.ixvanix.common.rest.run;

import org.apache.http.impl.client.DefaultHttpClient;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * The class an authType extension names as its authProcessingClass: it authenticates a run batch
 * of the given service before the batch is sent.
 */
public interface IAuthProcessor {

	/**
	 * @return false when the authentication failed; the batch is then not run.
	 */
	boolean authentication(Rectangle parentBounds, MessageConsoleStream out, DefaultHttpClient client, String appId);
}
