/*
 * Keeps the run history as lists of AdvancedTreePath, one list per string key, in a
 * MaxSizeHashMap. The map's capacity is read from the run-history size preference at construction.
 * The put, remove and clear methods act directly on that map, and updateHistorySize swaps in a map
 * of another capacity, copying the entries across.
 */
package org.ixvanix.common.rest.model.run;

import com.google.gson.annotations.Expose;

import java.util.List;

import org.ixvanix.common.rest.RestPlugin;
import org.ixvanix.common.rest.run.MaxSizeHashMap;

/**
 * HistoryData includes api url history
 *
 */
public class HistoryData {

	/**
	 * With a Gson instance that honors Expose, the map is written out when serializing but not
	 * read back when deserializing.
	 */
	@Expose(serialize = true, deserialize = false)
	private MaxSizeHashMap<String, List<AdvancedTreePath>> historyMap;


	public HistoryData() {

		int size = RestPlugin.getDefault().getPreferenceStore().getInt(
			"PREF_KEY_RUN_HISTORY_SIZE");
		historyMap = new MaxSizeHashMap<String, List<AdvancedTreePath>>(size);
	}


	/**
	 * Returns the live map, so changes made through it act on the history itself.
	 */
	public MaxSizeHashMap<String, List<AdvancedTreePath>> getHistories() {
		return this.historyMap;
	}


	public List<AdvancedTreePath> getHistory(String key) {
		return this.historyMap.get(key);
	}

	public List<AdvancedTreePath> putHistory(String key, List<AdvancedTreePath> history) {
		// put always to update order of the entry
		List<AdvancedTreePath> old = this.historyMap.remove(key);
		this.historyMap.put(key, history);
		return old;
	}

	public List<AdvancedTreePath> removeHistory(String key) {
		return this.historyMap.remove(key);
	}

	public void clearHistories() {
		this.historyMap.clear();
	}

	/**
	 * A new map is built only when the capacity actually changes. Any reference obtained earlier
	 * from getHistories keeps pointing at the old map.
	 */
	public void updateHistorySize(int size) {
		if (this.historyMap.getMaxSize() != size) {
			MaxSizeHashMap<String, List<AdvancedTreePath>> newMap =
				new MaxSizeHashMap<String, List<AdvancedTreePath>>(size);
			newMap.putAll(this.historyMap); // this will not update order of the entry

			this.historyMap = newMap;
		}
	}
}
