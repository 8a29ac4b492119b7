package org.ixvanix.common.rest.run;

import org.ixvanix.common.rest.model.run.HistoryData;

/**
 * Carries the run history after a change.
 */
public class HistoryChangeEvent {

	private final HistoryData historyData;

	public HistoryChangeEvent(HistoryData historyData) {
		this.historyData = historyData;
	}

	public HistoryData getHistoryData() {
		return historyData;
	}
}
