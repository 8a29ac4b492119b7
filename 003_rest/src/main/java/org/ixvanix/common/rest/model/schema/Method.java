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
 * WADL method element (an API in the tree). Its params are those of its request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "doc", "request", "response", "any" })
@XmlRootElement(name = "method")
public class Method extends AbstractWadlModel implements IRestUiModel, IReferenceEnabled {

	protected List<Doc> doc;
	protected Request request;
	protected List<Response> response;
	@XmlAnyElement(lax = true)
	protected List<Object> any;
	@XmlAttribute(name = "id")
	protected String id;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "href")
	protected String href;
	@XmlAnyAttribute
	private Map<QName, String> otherAttributes = new HashMap<QName, String>();

	@Override
	public List<IWadlModel> getChildren() {
		List<IWadlModel> list = new ArrayList<IWadlModel>();
		list.addAll(getDoc());
		if (request != null) {
			list.add(request);
		}
		list.addAll(getResponse());
		return list;
	}

	public List<Doc> getDoc() {
		if (doc == null) {
			doc = new ArrayList<Doc>();
		}
		return this.doc;
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request value) {
		this.request = value;
	}

	public List<Response> getResponse() {
		if (response == null) {
			response = new ArrayList<Response>();
		}
		return this.response;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	@Override
	public String getHref() {
		return href;
	}

	// The id when there is one, else the HTTP method name.
	@Override
	public String getElementId() {
		return id != null && id.length() > 0 ? id : name;
	}

	@Override
	public String getDisplayName() {
		return DISPLAY_NAME_METHOD;
	}

	@Override
	public void addChild(IRestUiModel model) {
		if (model instanceof Param) {
			if (request == null) {
				setRequest(new Request());
				request.setParent(this);
			}
			request.getParam().add((Param) model);
			((Param) model).setParent(request);
		}
	}

	@Override
	public void removeChild(IRestUiModel model) {
		if (model instanceof Param && request != null && request.getParam().remove(model)) {
			((Param) model).setParent(null);
		}
	}

	@Override
	public boolean isValidChild(IRestUiModel model) {
		return false;
	}

	@Override
	public IRestUiModel update(IRestUiModel model) {
		Method method = (Method) model;
		setName(method.getName());
		setId(method.getId());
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
		int index = request == null ? -1 : request.getParam().indexOf(target);
		if (index > -1 && model instanceof Param) {
			request.getParam().add(isBefore ? index : index + 1, (Param) model);
			((Param) model).setParent(request);
		}
	}
}
