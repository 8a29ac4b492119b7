package org.ixvanix.common.rest.model.run;

import java.util.ArrayList;
import java.util.List;

/**
 * State of one run batch: the cookies its responses set, sent again with its later requests.
 */
public class RuntimeSetting {

	private List<Cookie> cookies = new ArrayList<Cookie>();

	public List<Cookie> getCookies() {
		return cookies;
	}

	// A cookie set again under the same name replaces the earlier one.
	public void addCookie(Cookie cookie) {
		cookies.removeIf(c -> c.getName().equals(cookie.getName()));
		cookies.add(cookie);
	}
}
