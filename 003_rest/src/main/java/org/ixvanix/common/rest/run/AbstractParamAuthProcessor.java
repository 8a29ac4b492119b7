package org.ixvanix.common.rest.run;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * An auth processor that adds headers or parameters to every request of the batch.
 */
public abstract class AbstractParamAuthProcessor implements IAuthProcessor {

	private final List<BasicNameValue> paramList = new ArrayList<BasicNameValue>();

	public List<BasicNameValue> getParamList() {
		return paramList;
	}

	/**
	 * A header (type 1) or a parameter (type 2) to add to each request.
	 */
	public static class BasicNameValue {
		private final int type;
		private final NameValuePair pair;

		public BasicNameValue(int type, NameValuePair pair) {
			this.type = type;
			this.pair = pair;
		}

		public int getType() {
			return type;
		}

		public NameValuePair getPair() {
			return pair;
		}
	}
}
