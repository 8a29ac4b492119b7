package org.ixvanix.common.rest.run;

/**
 * Told when the run history changes.
 */
public interface IHistoryChangeListener {

	void historyChanged(HistoryChangeEvent event);
}
