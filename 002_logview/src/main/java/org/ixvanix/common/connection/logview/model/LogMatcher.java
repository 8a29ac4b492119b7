package org.ixvanix.common.connection.logview.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The criteria of a log model. An empty criterion lets every value pass, unless its column is
 * marked "none selected", which lets none pass; otherwise the value must be listed. A message
 * passes when it contains a listed text.
 */
public class LogMatcher {

	ArrayList<String> levels = new ArrayList<>();
	ArrayList<String> pids = new ArrayList<>();
	ArrayList<String> tids = new ArrayList<>();
	ArrayList<String> tags = new ArrayList<>();
	ArrayList<String> messages = new ArrayList<>();
	boolean noLevel;
	boolean noPid;
	boolean noTid;
	boolean noTag;

	public boolean matches(Log log) {
		return allows(levels, noLevel, log.getLevelName()) && allows(pids, noPid, log.getPid())
				&& allows(tids, noTid, log.getTid()) && allows(tags, noTag, log.getTag())
				&& (messages.isEmpty() || messages.stream().anyMatch(log.getMessage()::contains));
	}

	private static boolean allows(List<String> criterion, boolean noneSelected, String value) {
		return criterion.isEmpty() ? !noneSelected : criterion.contains(value);
	}
}
