package org.ixvanix.common.rest.model.run;

import java.io.Serializable;

/**
 * One cookie as the raw text of a request's cookie header or a response's Set-Cookie header,
 * with its name, value, domain and path read from that text.
 */
public class Cookie implements Serializable {

	private static final long serialVersionUID = 2817236436283641651L;

	private String cookieData;
	private String name;
	private String value;
	private String domain;
	private String path;

	public String getCookieData() {
		return cookieData;
	}

	// "sid=1; Path=/; Domain=x" gives name "sid", value "1", path "/" and domain "x".
	public void setCookieData(String cookieData) {
		this.cookieData = cookieData;
		String[] parts = cookieData.split(";");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i].trim();
			int eq = part.indexOf('=');
			String key = eq < 0 ? part : part.substring(0, eq).trim();
			String val = eq < 0 ? "" : part.substring(eq + 1).trim();
			if (i == 0) {
				name = key;
				value = val;
			} else if ("Domain".equalsIgnoreCase(key)) {
				domain = val;
			} else if ("Path".equalsIgnoreCase(key)) {
				path = val;
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getDomain() {
		return domain;
	}

	public String getPath() {
		return path;
	}
}
