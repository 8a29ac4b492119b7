package org.ixvanix.common.cert.model;

public abstract class DuidSelectionEventListener {

	public DuidSelectionEventListener() {
	}

	public void changeSelection() {
	}

	public void changeSelection(String duid, boolean selected) {
	}

}
