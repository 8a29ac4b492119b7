package org.ixvanix.common.connection.logview.model;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One entry of a device log, parsed from a line of the device's log command:
 * {@code MM-DD hh:mm:ss.mmm L/TAG(PID:TID): message}.
 */
public class Log {

	private static final Pattern LINE = Pattern
			.compile("^(\\S+ \\S+)\\s+([VDIWEF])/(.*?)\\s*\\(\\s*(\\d+)\\s*:\\s*(\\d+)\\s*\\): ?(.*)$");

	private static final Map<String, String> LEVEL_NAMES = Map.of("V", "Verbose", "D", "Debug", "I", "Info",
			"W", "Warning", "E", "Error", "F", "Fatal");

	private final String line;
	private final String time;
	private final String levelName;
	private final String tag;
	private final String pid;
	private final String tid;
	private final String message;

	private Log(String line, Matcher m) {
		this.line = line;
		time = m.group(1);
		levelName = LEVEL_NAMES.get(m.group(2));
		tag = m.group(3);
		pid = m.group(4);
		tid = m.group(5);
		message = m.group(6);
	}

	/** The entry of a log line, or null for a line that holds none. */
	public static Log parse(String line) {
		Matcher m = LINE.matcher(line);
		return m.matches() ? new Log(line, m) : null;
	}

	public String getTime() {
		return time;
	}

	public String getLevelName() {
		return levelName;
	}

	public String getPid() {
		return pid;
	}

	public String getTid() {
		return tid;
	}

	public String getTag() {
		return tag;
	}

	public String getMessage() {
		return message;
	}

	/** The line as the device wrote it. */
	@Override
	public String toString() {
		return line;
	}
}
