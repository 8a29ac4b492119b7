/*
 * Shared base for WADL tree nodes: it holds each node's parent link and answers upward queries by
 * walking that link. JAXB sets the link through afterUnmarshal and editing code sets it through
 * setParent; getFullPath, getRoot and findOwnerResources all depend on it. getTitle and setTitle
 * keep a title inside a doc list that the subclass passes in.
 */
package org.ixvanix.common.rest.model.schema;

import java.util.Iterator;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.jface.viewers.TreePath;
import org.ixvanix.common.rest.exception.ResourcesNotFoundException;
import org.ixvanix.common.util.StringUtil;

/**
 *
 * WADl model abstract class
 *
 */
public abstract class AbstractWadlModel implements IWadlModel {

	@XmlTransient
	private IWadlModel parent;
	/**
	 * @return Gets its parent of WADL model.
	 */
	@Override
	public IWadlModel getParent() {
		return parent;
	}
	/**
	 * @param model Parent WADL model
	 */
	@XmlTransient
	public void setParent(IWadlModel model) {
		this.parent = model;
	}

	/**
	 * JAXB unmarshal callback: the enclosing object becomes the parent, and the cast throws if
	 * that object is not an IWadlModel.
	 */
	public void afterUnmarshal(Unmarshaller u, Object parent) {
		this.parent = (IWadlModel) parent;
	}


	@Override
	public TreePath getFullPath() {
		// Recurses up to the topmost node, so the path runs from the root down to this node.
		if(this.getParent() != null){
			TreePath parentPath = this.getParent().getFullPath();
			return parentPath.createChildPath(this);
		}
		return new TreePath(new Object[]{this});
	}

	@Override
	public String getElementName(){
		XmlRootElement rootElement = this.getClass().getAnnotation(XmlRootElement.class);
		if(rootElement != null){
			return rootElement.name();
		}
		return null;
	}

	@Override
	public Application getRoot() throws ResourcesNotFoundException {
		if(this instanceof Application){
			return (Application) this;
		}
		return getRoot(this);
	}

	/**
	 * Checks parents only, never the starting model; reaching a node with no parent throws
	 * ResourcesNotFoundException even here, where an Application is sought.
	 */
	private Application getRoot(IWadlModel model){
		IWadlModel parent = model.getParent();
		if(parent == null){
			throw new ResourcesNotFoundException(model);
		}
		if(parent instanceof Application){
			return (Application) parent;
		}
		return getRoot(parent);
	}

	@Override
	public Resources findOwnerResources() throws ResourcesNotFoundException {
		if(this instanceof Resources){
			return (Resources)this;
		}
		return findResources(this);
	}

	private Resources findResources(IWadlModel model){
		IWadlModel parent = model.getParent();
		if(parent == null){
			throw new ResourcesNotFoundException(model);
		}
		if(parent instanceof Resources){
			return (Resources) parent;
		}
		return findResources(parent);
	}

	@Override
	public String toString(){
		return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
	}


	protected void setTitle(List<Doc> list, String value){
		if(list == null || StringUtil.isEmpty(value)){
			return;
		}
		//retrieve first doc with a title, otherwise the last doc.
		Doc doc = null;
		// If no doc has a title, doc ends as the last element and its title is overwritten; a new
		// Doc is added only when the list is empty.
		if(list.size() > 0){
			Iterator<Doc> itor = list.iterator();
			while (itor.hasNext()) {
				doc = itor.next();
				String text = doc.getTitle();
				if(text != null && text.length() > 0){
					break;
				}
			}
		}
		if(doc == null){
			doc = new Doc();
			list.add(doc);
		}

		doc.setTitle(value);
	}

	/**
	 * Returns the first non-empty title in list order, or null when there is none or the list is
	 * null.
	 */
	protected String getTitle(List<Doc> list){
		String output = null;
		if(list != null && list.size() > 0){
			Doc doc;
			Iterator<Doc> itor = list.iterator();
			while (itor.hasNext()) {
				doc = itor.next();
				String title = doc.getTitle();
				if(title != null && title.length() > 0){
					output = title;
					break;
				}
			}
		}

		return output;
	}
}
