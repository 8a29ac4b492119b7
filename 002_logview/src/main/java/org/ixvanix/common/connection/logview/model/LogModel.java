package org.ixvanix.common.connection.logview.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The logs of one tab and the criteria that choose the shown ones. Used on the JavaFX thread.
 */
public class LogModel {

	private final ArrayList<Log> logs = new ArrayList<>();
	private final LogMatcher matcher = new LogMatcher();
	private final List<LogModelChangedListener> listeners = new ArrayList<>();

	/** Holds the log; answers whether it matches the criteria. */
	public boolean addLog(Log log) {
		logs.add(log);
		return matcher.matches(log);
	}

	public void clearAllLogs() {
		logs.clear();
	}

	public ArrayList<Log> getMatchedLogs() {
		return logs.stream().filter(matcher::matches).collect(Collectors.toCollection(ArrayList::new));
	}

	public void addModelChangedListener(LogModelChangedListener listener) {
		listeners.add(listener);
	}

	private void changed() {
		for (LogModelChangedListener listener : listeners) {
			listener.matcherChanged(matcher);
		}
	}

	private ArrayList<String> uniq(Function<Log, String> field) {
		return logs.stream().map(field).distinct().collect(Collectors.toCollection(ArrayList::new));
	}

	public ArrayList<String> getUniqLogLevels() {
		return uniq(Log::getLevelName);
	}

	public ArrayList<String> getUniqPids() {
		return uniq(Log::getPid);
	}

	public ArrayList<String> getUniqTids() {
		return uniq(Log::getTid);
	}

	public ArrayList<String> getUniqTags() {
		return uniq(Log::getTag);
	}

	public ArrayList<String> getLogLevelCriterion() {
		return matcher.levels;
	}

	public ArrayList<String> getPidCriterion() {
		return matcher.pids;
	}

	public ArrayList<String> getTidCriterion() {
		return matcher.tids;
	}

	public ArrayList<String> getTagCriterion() {
		return matcher.tags;
	}

	public void setLogLevelCriterion(List<String> levels) {
		matcher.levels = new ArrayList<>(levels);
		changed();
	}

	public void setPidCriterion(List<String> pids) {
		matcher.pids = new ArrayList<>(pids);
		changed();
	}

	public void setTidCriterion(List<String> tids) {
		matcher.tids = new ArrayList<>(tids);
		changed();
	}

	public void setTagCriterion(List<String> tags) {
		matcher.tags = new ArrayList<>(tags);
		changed();
	}

	public void setMessageCriterion(List<String> messages) {
		matcher.messages = new ArrayList<>(messages);
		changed();
	}

	public void setLogLevelNoneSelected(boolean noneSelected) {
		matcher.noLevel = noneSelected;
		changed();
	}

	public void setPidLevelNoneSelected(boolean noneSelected) {
		matcher.noPid = noneSelected;
		changed();
	}

	public void setTidLevelNoneSelected(boolean noneSelected) {
		matcher.noTid = noneSelected;
		changed();
	}

	public void setTagLevelNoneSelected(boolean noneSelected) {
		matcher.noTag = noneSelected;
		changed();
	}
}
