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
 * WADL resource_type element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "doc", "param", "methodOrResource", "any" })
@XmlRootElement(name = "resource_type")
public class ResourceType extends AbstractWadlModel {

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
	@XmlAnyAttribute
	private Map<QName, String> otherAttributes = new HashMap<QName, String>();

	@Override
	public List<IWadlModel> getChildren() {
		List<IWadlModel> list = new ArrayList<IWadlModel>();
		if (doc != null) {
			list.addAll(doc);
		}
		if (param != null) {
			list.addAll(param);
		}
		if (methodOrResource != null) {
			list.addAll(methodOrResource);
		}
		return list;
	}
}
