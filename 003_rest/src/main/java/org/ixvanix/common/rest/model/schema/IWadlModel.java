/*
 * Common navigation contract for WADL nodes: parent and child links, the XML element name, a tree
 * path, and lookups of the enclosing Resources and the root Application.
 */
package org.ixvanix.common.rest.model.schema;

import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.jface.viewers.TreePath;
import org.ixvanix.common.rest.exception.ResourcesNotFoundException;

/**
 *
 * WADL model interface
 *
 */
public interface IWadlModel {

	@XmlTransient
	IWadlModel getParent();

	String getElementName();

	Resources findOwnerResources() throws ResourcesNotFoundException;

	Application getRoot() throws ResourcesNotFoundException;

	List<IWadlModel> getChildren();

	TreePath getFullPath();

}
