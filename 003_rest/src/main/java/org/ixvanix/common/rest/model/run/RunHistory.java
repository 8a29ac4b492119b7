package org.ixvanix.common.rest.model.run;

import org.ixvanix.common.rest.model.schema.IRestUiModel;

import com.google.gson.annotations.Expose;

/**
 * One tree node of a run, kept by its display name and element id.
 */
public class RunHistory {

	@Expose
	private String displayName;
	@Expose
	private String id;

	public RunHistory(IRestUiModel model) {
		displayName = model.getDisplayName();
		id = model.getElementId();
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getId() {
		return id;
	}
}
