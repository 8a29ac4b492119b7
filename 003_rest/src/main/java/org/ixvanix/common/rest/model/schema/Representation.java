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
 * WADL representation element. The element attribute is kept as its plain text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "doc", "param", "any" })
@XmlRootElement(name = "representation")
public class Representation extends AbstractWadlModel implements IReferenceEnabled {

	protected List<Doc> doc;
	protected List<Param> param;
	@XmlAnyElement(lax = true)
	protected List<Object> any;
	@XmlAttribute(name = "id")
	protected String id;
	@XmlAttribute(name = "element")
	protected String element;
	@XmlAttribute(name = "mediaType")
	protected String mediaType;
	@XmlAttribute(name = "href")
	protected String href;
	@XmlAnyAttribute
	private Map<QName, String> otherAttributes = new HashMap<QName, String>();

	@Override
	public List<IWadlModel> getChildren() {
		List<IWadlModel> list = new ArrayList<IWadlModel>();
		list.addAll(getDoc());
		list.addAll(getParam());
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

	@Override
	public String getId() {
		return id;
	}

	public String getElement() {
		return element;
	}

	public void setElement(String value) {
		this.element = value;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String value) {
		this.mediaType = value;
	}

	@Override
	public String getHref() {
		return href;
	}
}
