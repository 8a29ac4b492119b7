package org.ixvanix.common.rest.ui.views;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.ixvanix.common.rest.model.schema.IRestUiModel;
import org.ixvanix.common.rest.model.schema.IWadlModel;

/**
 * Tree content of the REST view: the input is the repository's list of services; a node's children
 * are its models that have a display name (base URLs, paths and APIs), not its docs, grammars or
 * parameters.
 */
public class RestViewerContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object input) {
		return input instanceof List ? ((List<?>) input).toArray() : new Object[0];
	}

	@Override
	public Object[] getChildren(Object parent) {
		List<Object> children = new ArrayList<Object>();
		if (parent instanceof IWadlModel) {
			for (IWadlModel child : ((IWadlModel) parent).getChildren()) {
				if (child instanceof IRestUiModel && ((IRestUiModel) child).getDisplayName() != null) {
					children.add(child);
				}
			}
		}
		return children.toArray();
	}

	@Override
	public Object getParent(Object element) {
		return element instanceof IWadlModel ? ((IWadlModel) element).getParent() : null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return getChildren(element).length > 0;
	}
}
