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
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * WADL resources element (a base URL in the tree).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "doc", "resource", "any" })
@XmlRootElement(name = "resources")
public class Resources extends AbstractWadlModel implements IRestUiModel {

	protected List<Doc> doc;
	protected List<Resource> resource;
	@XmlAnyElement(lax = true)
	protected List<Object> any;
	@XmlAttribute(name = "base")
	protected String base;
	@XmlAnyAttribute
	private Map<QName, String> otherAttributes = new HashMap<QName, String>();

	@Override
	public List<IWadlModel> getChildren() {
		List<IWadlModel> list = new ArrayList<IWadlModel>();
		list.addAll(getDoc());
		list.addAll(getResource());
		return list;
	}

	public List<Doc> getDoc() {
		if (doc == null) {
			doc = new ArrayList<Doc>();
		}
		return this.doc;
	}

	public List<Resource> getResource() {
		if (resource == null) {
			resource = new ArrayList<Resource>();
		}
		return this.resource;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String value) {
		this.base = value;
	}

	@Override
	public String getElementId() {
		return base;
	}

	@Override
	public String getDisplayName() {
		return DISPLAY_NAME_RESOURCES;
	}

	@Override
	public void addChild(IRestUiModel model) {
		if (model instanceof Resource) {
			getResource().add((Resource) model);
			((Resource) model).setParent(this);
		}
	}

	@Override
	public void removeChild(IRestUiModel model) {
		if (getResource().remove(model)) {
			((Resource) model).setParent(null);
		}
	}

	@Override
	public boolean isValidChild(IRestUiModel model) {
		return model instanceof Resource;
	}

	@Override
	public IRestUiModel update(IRestUiModel model) {
		setBase(((Resources) model).getBase());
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

	private void insert(IRestUiModel model, IRestUiModel target, boolean isBefore) {
		int index = getResource().indexOf(target);
		if (index > -1 && model instanceof Resource) {
			getResource().add(isBefore ? index : index + 1, (Resource) model);
			((Resource) model).setParent(this);
		}
	}
}
