/*
 * Helpers over the WADL model tree. One tests whether a node or any of its ancestors is in a list.
 * The other resolves an href of the form "#id" to a matching direct child of the Application root.
 */
package org.ixvanix.common.rest.util;

import java.util.List;

import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IReferenceEnabled;
import org.ixvanix.common.rest.model.schema.IWadlModel;

public class ModelUtil {

	public static boolean isDescendantOf(List<IWadlModel> list, IWadlModel model) {
		// Checks the node itself first, then recurses up the parent chain. The walk ends at a node
		// whose parent is null.
		if (list.contains(model)) {
			return true;
		}
		IWadlModel parent = model.getParent();
		if (parent != null) {
			return isDescendantOf(list, parent);
		}
		return false;
	}
	
	public static <T extends IReferenceEnabled> T findReferences(T model) {
		String href = model.getHref();
		// Null or empty hrefs need no resolving.
		if (href == null || href.length() == 0) {
			return model;
		}
		
		Object firstSegment = model.getFullPath().getFirstSegment();
		if (firstSegment instanceof Application) {
			Application root = (Application) firstSegment;
			List<IWadlModel> children = root.getChildren();
			for (int i = 0; i < children.size(); i++) {
				IWadlModel child = children.get(i);
				// The child's class must equal the model's class or be a supertype of it.
				if (child.getClass().isAssignableFrom(model.getClass())) {
					@SuppressWarnings("unchecked")
					T t = (T) child;
					String id = t.getId();
					// For example, the href "#req1" matches the child whose id is "req1".
					if (href.equals("#"+id)) //$NON-NLS-1$
						return t;
				}
			}
		}
		// Falls back to the model itself when the root is not an Application or no child matches.
		return model;
	}
}
