/*
 * Tells a device's version from the text before the first '#' in its duid: no '#' means V0, 1.0
 * means V1, 2.0 means V2 and - means VD. The code field orders versions, VD highest, and is what
 * DuidSelection compares.
 */
package org.ixvanix.common.cert.model;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum DeviceVersion {
	V0("", 0),
	V1("1.0", 1),
	V2("2.0", 2),
	VD("-", 3);

	protected final static Logger logger = LoggerFactory.getLogger(PrivilegeLevel.class);
	
	private final String prefix;
	public final int code;

	private DeviceVersion(String prefix, int code) {
		this.prefix = prefix;
		this.code = code;
	}

	public String getPrefix() {
		// V0 has no prefix and yields an empty string; others add the separator, so V2 gives 2.0#.
		return prefix.equals("")?"":prefix + "#";
	}

	public static DeviceVersion getVersion(String duid) {
		String[] split = duid.split("#");
		if (split.length == 0)
			throw new IllegalArgumentException("Non-compatible Duid");
		// For 2.0#ABC the prefix is 2.0 and V2 is returned; an unknown prefix such as 3.0 reaches
		// the throw below.
		String  prefix = duid.contains("#")?duid.split("#")[0]:"";
		for (DeviceVersion deviceVersion : values()) {
			if (deviceVersion.prefix.equals(prefix)) {
				return deviceVersion;
			}
		}
		throw new IllegalArgumentException("Non-compatible Duid");
	}

	public static String getNoPrefixDuid(String duid) {
		// Keeps the part after the first '#', up to any second one, so 1.0#X gives X.
		return duid.contains("#")?duid.split("#")[1]:duid;
	}

	public static ArrayList<String> getNoPrefixDuids(ArrayList<String> duids ) {
		ArrayList<String> noPrefixDuids = new ArrayList<String>();
		for (String duid : duids) {
			noPrefixDuids.add(getNoPrefixDuid(duid));
		}

		return noPrefixDuids;
	}
}
