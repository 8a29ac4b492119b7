/*
 * Static, process-wide selection of duids with registered listeners. notify adds a duid once or
 * removes it, then calls every listener's changeSelection(duid, select), even when the list did
 * not change. getMinVersion reduces the selection to its lowest DeviceVersion.
 */
package org.ixvanix.common.cert.model;

import java.util.ArrayList;

public final class DuidSelection {
	private static final ArrayList<DuidSelectionEventListener> listeners = new ArrayList<DuidSelectionEventListener>();
	private static final ArrayList<String> selectedDuids = new ArrayList<String>();

	private DuidSelection() {
	}

	public static void addEventListener(DuidSelectionEventListener listener) {
		listeners.add(listener);
	}

	public static void removeEventListener(DuidSelectionEventListener listener) {
		listeners.remove(listener);
	}

	public static boolean isSelected(String duid) {
		for (String selectedDuid : selectedDuids)
			if (selectedDuid.equals(duid))
				return true;
		return false;
	}

	public static String[] getDuids() {
		return selectedDuids.toArray(new String[] {});
	}

	public static DeviceVersion getMinVersion() {
		// An empty selection yields V2; otherwise the scan starts at VD, the highest code, and the
		// lowest code wins, so 2.0#A and 1.0#B give V1. An unrecognised prefix makes getVersion
		// throw.
		DeviceVersion minVersion = selectedDuids.isEmpty() ? DeviceVersion.V2 : DeviceVersion.VD;
		for (String duid : selectedDuids) {
			DeviceVersion version = DeviceVersion.getVersion(duid);
			if (version.code < minVersion.code)
				minVersion = version;
		}
		return minVersion;
	}

	public static int size() {
		return selectedDuids.size();
	}

	public static String get(int index) {
		return selectedDuids.get(index);
	}

	private static boolean isExist(String duid) {
		for (String selectedDuid : selectedDuids)
			if (selectedDuid.equals(duid))
				return true;
		return false;
	}

	public static void notify(String duid, boolean select) {
		if (select) {
			if (!isExist(duid))
				selectedDuids.add(duid);
		} else {
			selectedDuids.remove(duid);
		}
		fireEvent(duid, select);
	}

	private static void fireEvent(String duid, boolean select) {
		for (DuidSelectionEventListener listener : listeners) {
			listener.changeSelection(duid, select);
		}
	}

	/**
	 * Removes the listeners as well as the selection, so listeners must register again afterwards.
	 */
	public static void clear() {
		listeners.clear();
		selectedDuids.clear();
	}

}
