package org.ixvanix.common.rest.run;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Insertion-ordered map that drops its eldest entry once it holds more than its maximum size.
 */
public class MaxSizeHashMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = -2387401543530232137L;

	private final int maxSize;

	public MaxSizeHashMap(int maxSize) {
		this.maxSize = maxSize;
	}

	public int getMaxSize() {
		return maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > maxSize;
	}
}
