package org.ixvanix.common.connection.logview.model;

/**
 * Told after any criterion of a log model changed.
 */
public interface LogModelChangedListener {

	void matcherChanged(LogMatcher logMatcher);
}
