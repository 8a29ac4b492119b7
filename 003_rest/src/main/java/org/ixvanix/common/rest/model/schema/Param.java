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
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

import org.ixvanix.common.rest.model.NamespaceFilter;

/**
 * WADL param element. Its option and link children are kept in any. A param is a leaf of the
 * tree and has no display name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "doc", "any" })
@XmlRootElement(name = "param")
public class Param extends AbstractWadlModel implements IRestUiModel, IReferenceEnabled {

	protected List<Doc> doc;
	@XmlAnyElement(lax = true)
	protected List<Object> any;
	@XmlAttribute(name = "href")
	protected String href;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "style")
	protected ParamStyle style;
	@XmlAttribute(name = "id")
	protected String id;
	@XmlAttribute(name = "type")
	@XmlJavaTypeAdapter(TypeAdapter.class)
	protected QName type;
	@XmlAttribute(name = "default")
	protected String _default;
	@XmlAttribute(name = "required")
	protected Boolean required;
	@XmlAnyAttribute
	private Map<QName, String> otherAttributes = new HashMap<QName, String>();

	@Override
	public List<IWadlModel> getChildren() {
		return new ArrayList<IWadlModel>(getDoc());
	}

	public List<Doc> getDoc() {
		if (doc == null) {
			doc = new ArrayList<Doc>();
		}
		return this.doc;
	}

	@Override
	public String getHref() {
		return href;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public ParamStyle getStyle() {
		return style;
	}

	public void setStyle(ParamStyle value) {
		this.style = value;
	}

	public QName getType() {
		return type;
	}

	public void setType(QName value) {
		this.type = value;
	}

	public String getDefault() {
		return _default;
	}

	public void setDefault(String value) {
		this._default = value;
	}

	public boolean isRequired() {
		return required != null && required;
	}

	public void setRequired(Boolean value) {
		this.required = value;
	}

	@Override
	public String getElementId() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return null;
	}

	@Override
	public void addChild(IRestUiModel model) {
	}

	@Override
	public void removeChild(IRestUiModel model) {
	}

	@Override
	public boolean isValidChild(IRestUiModel model) {
		return false;
	}

	@Override
	public IRestUiModel update(IRestUiModel model) {
		Param param = (Param) model;
		setName(param.getName());
		setDefault(param.getDefault());
		setStyle(param.getStyle());
		setType(param.type);
		setRequired(param.required);
		return this;
	}

	// A request's params belong to its method in the tree.
	@Override
	public void delete() {
		IWadlModel owner = getParent() instanceof Request ? getParent().getParent() : getParent();
		((IRestUiModel) owner).removeChild(this);
	}

	@Override
	public void insertBefore(IRestUiModel model, IRestUiModel target) {
	}

	@Override
	public void insertAfter(IRestUiModel model, IRestUiModel target) {
	}

	/**
	 * Writes a type with no namespace, as the parameter dialog sets it, in the WADL namespace that
	 * is the document's default one: the type is written as its bare name and no element has to
	 * undeclare the default namespace, which the JAXB runtime gets wrong once a DOM grammar is in
	 * the document. The name reads back the same, in the WADL namespace.
	 */
	public static class TypeAdapter extends XmlAdapter<QName, QName> {

		@Override
		public QName unmarshal(QName type) {
			return type;
		}

		@Override
		public QName marshal(QName type) {
			return type != null && type.getNamespaceURI().isEmpty()
					? new QName(NamespaceFilter.NAMESPACE_NEW, type.getLocalPart()) : type;
		}
	}
}
