package org.ixvanix.common.rest.model.schema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * WADL grammars element; the schemas are DOM elements in any.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "doc", "include", "any" })
@XmlRootElement(name = "grammars")
public class Grammars extends AbstractWadlModel {

	protected List<Doc> doc;
	protected List<Include> include;
	@XmlAnyElement(lax = true)
	protected List<Object> any;

	@Override
	public List<IWadlModel> getChildren() {
		List<IWadlModel> list = new ArrayList<IWadlModel>();
		list.addAll(getDoc());
		list.addAll(getInclude());
		return list;
	}

	public List<Doc> getDoc() {
		if (doc == null) {
			doc = new ArrayList<Doc>();
		}
		return this.doc;
	}

	public List<Include> getInclude() {
		if (include == null) {
			include = new ArrayList<Include>();
		}
		return this.include;
	}

	public List<Object> getAny() {
		if (any == null) {
			any = new ArrayList<Object>();
		}
		return this.any;
	}
}
