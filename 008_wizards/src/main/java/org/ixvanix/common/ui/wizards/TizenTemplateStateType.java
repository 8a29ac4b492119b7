package org.ixvanix.common.ui.wizards;

/**
 * Where a sample stands: only on the sample source, being downloaded, in the local sample store,
 * cancelled, or in the store with a newer version on the source.
 */
public enum TizenTemplateStateType {
	ONLINE, DOWNLOADING, LOCAL, CANCEL, UPDATE
}
