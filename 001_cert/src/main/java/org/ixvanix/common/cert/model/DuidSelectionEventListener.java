/*
 * Callback for duid selection changes whose two methods both default to doing nothing;
 * DuidSelection calls the two-argument form.
 */
package org.ixvanix.common.cert.model;

public interface DuidSelectionEventListener {

	public default void changeSelection() {
	}

	public default void changeSelection(String duid, boolean selected) {
	}

}
