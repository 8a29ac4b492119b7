package org.ixvanix.common.rest.model.schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * WADL resource element (a path in the tree); holds params, methods and sub-resources.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "doc", "param", "methodOrResource", "any" })
@XmlRootElement(name = "resource")
public class Resource extends AbstractWadlModel implements IRestUiModel {

	protected List<Doc> doc;
	protected List<Param> param;
	@XmlElements({
		@XmlElement(name = "method", type = Method.class),
		@XmlElement(name = "resource", type = Resource.class)
	})
	protected List<IWadlModel> methodOrResource;
	@XmlAnyElement(lax = true)
	protected List<Object> any;
	@XmlAttribute(name = "id")
	protected String id;
	@XmlAttribute(name = "path")
	protected String path;
	@XmlAnyAttribute
	private Map<QName, String> otherAttributes = new HashMap<QName, String>();

	@Override
	public List<IWadlModel> getChildren() {
		List<IWadlModel> list = new ArrayList<IWadlModel>();
		list.addAll(getDoc());
		list.addAll(getParam());
		list.addAll(getMethodOrResource());
		return list;
	}

	public List<Doc> getDoc() {
		if (doc == null) {
			doc = new ArrayList<Doc>();
		}
		return this.doc;
	}

	public List<Param> getParam() {
		if (param == null) {
			param = new ArrayList<Param>();
		}
		return this.param;
	}

	public List<IWadlModel> getMethodOrResource() {
		if (methodOrResource == null) {
			methodOrResource = new ArrayList<IWadlModel>();
		}
		return this.methodOrResource;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String value) {
		this.path = value;
	}

	@Override
	public String getElementId() {
		return path;
	}

	@Override
	public String getDisplayName() {
		return DISPLAY_NAME_RESOURCE;
	}

	@Override
	public void addChild(IRestUiModel model) {
		if (model instanceof Param) {
			getParam().add((Param) model);
		} else if (isValidChild(model)) {
			getMethodOrResource().add(model);
		} else {
			return;
		}
		((AbstractWadlModel) model).setParent(this);
	}

	@Override
	public void removeChild(IRestUiModel model) {
		if (getParam().remove(model) || getMethodOrResource().remove(model)) {
			((AbstractWadlModel) model).setParent(null);
		}
	}

	@Override
	public boolean isValidChild(IRestUiModel model) {
		return model instanceof Method || model instanceof Resource;
	}

	@Override
	public IRestUiModel update(IRestUiModel model) {
		setPath(((Resource) model).getPath());
		return this;
	}

	@Override
	public void delete() {
		((IRestUiModel) getParent()).removeChild(this);
	}

	@Override
	public void insertBefore(IRestUiModel model, IRestUiModel target) {
		insert(model, target, true);
	}

	@Override
	public void insertAfter(IRestUiModel model, IRestUiModel target) {
		insert(model, target, false);
	}

	// A param goes among the params, a method or resource among those.
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void insert(IRestUiModel model, IRestUiModel target, boolean isBefore) {
		List list = model instanceof Param ? getParam() : getMethodOrResource();
		int index = list.indexOf(target);
		if (index > -1) {
			list.add(isBefore ? index : index + 1, model);
			((AbstractWadlModel) model).setParent(this);
		}
	}
}
