/*
 * Editing contract for WADL nodes shown in the UI: each node reports its id and display label and
 * manages its children through add, remove, insert before or after, update and delete.
 */
package org.ixvanix.common.rest.model.schema;

/**
 *
 * UI model interface.
 *
 */
public interface IRestUiModel extends IWadlModel{

	String DISPLAY_NAME_APPLICATION = "Service";

	String DISPLAY_NAME_RESOURCES = "BaseURL";

	String DISPLAY_NAME_RESOURCE = "Path";

	String DISPLAY_NAME_METHOD = "API";


	String getElementId();

	String getDisplayName();

	void addChild(IRestUiModel model);

	void removeChild(IRestUiModel model);

	boolean isValidChild(IRestUiModel model);

	IRestUiModel update(IRestUiModel model);

	void delete();

	void insertBefore(IRestUiModel model, IRestUiModel target);

	void insertAfter(IRestUiModel model, IRestUiModel target);
}
