package org.ixvanix.common.rest.model.schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * WADL response element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "doc", "param", "representation", "any" })
@XmlRootElement(name = "response")
public class Response extends AbstractWadlModel {

	protected List<Doc> doc;
	protected List<Param> param;
	protected List<Representation> representation;
	@XmlAnyElement(lax = true)
	protected List<Object> any;
	@XmlAnyAttribute
	private Map<QName, String> otherAttributes = new HashMap<QName, String>();

	@Override
	public List<IWadlModel> getChildren() {
		List<IWadlModel> list = new ArrayList<IWadlModel>();
		list.addAll(getDoc());
		list.addAll(getParam());
		list.addAll(getRepresentation());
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

	public List<Representation> getRepresentation() {
		if (representation == null) {
			representation = new ArrayList<Representation>();
		}
		return this.representation;
	}
}
