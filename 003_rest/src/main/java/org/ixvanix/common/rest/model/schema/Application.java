package org.ixvanix.common.rest.model.schema;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.ixvanix.common.rest.model.RepositoryManager;

/**
 *
 * WADL application model.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"doc",
		"grammars",
		"resources",
		"resourceTypeOrMethodOrRepresentation",
		"any"
})
@XmlRootElement(name = "application")
public class Application extends AbstractWadlModel implements IRestUiModel{

    // Field names must match propOrder in the XmlType annotation. The list getters create empty
    // lists lazily, so they never return null.
    protected List<Doc> doc;

    protected Grammars grammars;

    protected List<Resources> resources;
    // The element name chooses the concrete class for this mixed list.
    @XmlElements({
        @XmlElement(name = "resource_type", type = ResourceType.class),
        @XmlElement(name = "method", type = Method.class),
        @XmlElement(name = "representation", type = Representation.class),
        @XmlElement(name = "param", type = Param.class)
    })
    protected List<IWadlModel> resourceTypeOrMethodOrRepresentation;
    // With lax, elements whose root-element class is known become objects, and the others are kept
    // as DOM elements.
    @XmlAnyElement(lax = true)
    protected List<Object> any;

    public Application(){

    }

    // Stores the title in a new Doc, because the doc list starts empty.
    public Application(String title){
    	setTitle(title);
    }

	// Order: grammars if present, then docs, resources and the mixed list. Elements held in any
	// are never returned as children.
	@Override
	public List<IWadlModel> getChildren() {
		List<IWadlModel> list = new ArrayList<IWadlModel>();
		Grammars grammars = getGrammars();
		if(grammars != null){
			list.add(grammars);
		}
		list.addAll(this.getDoc());
		list.addAll(this.getResources());
		list.addAll(this.getResourceTypeOrMethodOrRepresentation());
		return list;
	}

    /**
     * Gets the value of the doc property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the doc property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDoc().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Doc }
     *
     *
     */
    public List<Doc> getDoc() {
        if (doc == null) {
            doc = new ArrayList<Doc>();
        }
        return this.doc;
    }

    /**
     * Gets the value of the grammars property.
     *
     * @return
     *     possible object is
     *     {@link Grammars }
     *
     */
    public Grammars getGrammars() {
        return grammars;
    }

    /**
     * Sets the value of the grammars property.
     *
     * @param value
     *     allowed object is
     *     {@link Grammars }
     *
     */
    public void setGrammars(Grammars value) {
        this.grammars = value;
    }

    /**
     * Gets the value of the resources property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the resources property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getResources().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Resources }
     *
     *
     */
    public List<Resources> getResources() {
        if (resources == null) {
            resources = new ArrayList<Resources>();
        }
        return this.resources;
    }

    /**
     * Gets the value of the resourceTypeOrMethodOrRepresentation property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the resourceTypeOrMethodOrRepresentation property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getResourceTypeOrMethodOrRepresentation().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ResourceType }
     * {@link Method }
     * {@link Representation }
     * {@link Param }
     *
     *
     */
    public List<IWadlModel> getResourceTypeOrMethodOrRepresentation() {
        if (resourceTypeOrMethodOrRepresentation == null) {
            resourceTypeOrMethodOrRepresentation = new ArrayList<IWadlModel>();
        }
        return this.resourceTypeOrMethodOrRepresentation;
    }

    // Returns a new filtered list on each call, so adding to it does not change the model.
    public List<Representation> getRepresentation(){
    	List<Representation> results = new ArrayList<Representation>();
    	IWadlModel model;
    	Iterator<IWadlModel> itor = getResourceTypeOrMethodOrRepresentation().iterator();
    	while (itor.hasNext()) {
			model = itor.next();
			if(model instanceof Representation){
				results.add((Representation)model);
			}
		}
    	return results;
    }

    public List<Param> getParam(){
    	List<Param> results = new ArrayList<Param>();
    	IWadlModel model;
    	Iterator<IWadlModel> itor = getResourceTypeOrMethodOrRepresentation().iterator();
    	while (itor.hasNext()) {
			model = itor.next();
			if(model instanceof Param){
				results.add((Param)model);
			}
		}
    	return results;
    }

    /**
     * Gets the value of the any property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the any property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAny().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Object }
     *
     *
     */
    public List<Object> getAny() {
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }

	public void setTitle(String value){
		super.setTitle(this.getDoc(), value);
	}

	// Falls back to the repository when no doc carries a non-empty title.
	public String getTitle(){
		String title = super.getTitle(getDoc());
		//if title is null, extracts it from the repository
		if(title == null){
			title = RepositoryManager.getInstance().extractTitle(this);
		}
		return title;
	}

	// Accepts Resources, Method, Representation and Param and sets this as their parent. Other
	// types are ignored without an error.
	@Override
	public void addChild(IRestUiModel model){
		if(model instanceof Resources){
			Resources resources = (Resources) model;
			getResources().add(resources);
			resources.setParent(this);
		}else if(model instanceof Method ||
				model instanceof Representation ||
				model instanceof Param){
			getResourceTypeOrMethodOrRepresentation().add(model);
			((AbstractWadlModel)model).setParent(this);
		}
	}

	// Handles only Resources and Param; other types are left in place and keep their parent.
	@Override
	public void removeChild(IRestUiModel model){
		if(model instanceof Resources){
			Resources resources = (Resources) model;
			getResources().remove(model);
			resources.setParent(null);
		}else if(model instanceof Param){
			Param param = (Param) model;
			getResourceTypeOrMethodOrRepresentation().remove(model);
			param.setParent(null);
		}
	}

	// Only Resources count as valid here, though addChild also accepts Method, Representation and
	// Param.
	@Override
	public boolean isValidChild(IRestUiModel model) {
		if(model instanceof Resources){
			return true;
		}
		return false;
	}

	// The argument must be an Application or the cast throws. Only the title is copied, and it may
	// be the repository fallback from getTitle.
	@Override
	public IRestUiModel update(IRestUiModel updateModel) {
		Application app = (Application) updateModel;
		setTitle(app.getTitle());
		return this;
	}

	@Override
	public void delete() {
		RepositoryManager.getInstance().removeApplication(this);
	}

	@Override
	public String getElementId() {
		// If the extracted title equals the element name "application", the file name is used as
		// the id instead.
		RepositoryManager rManager = RepositoryManager.getInstance();
		String title = rManager.extractTitle(this);
		if(getElementName().equals(title)){
			File file = rManager.getFile(this);
			if(file != null){
				title = file.getName();
			}
		}
   	 	return title;
	}

	@Override
	public String getDisplayName() {
		return DISPLAY_NAME_APPLICATION;
	}

	@Override
	public void insertBefore(IRestUiModel model, IRestUiModel target) {
		insert(model, target, true);
	}

	@Override
	public void insertAfter(IRestUiModel model, IRestUiModel target) {
		insert(model, target, false);
	}

	// Nothing is inserted when the target is not in the list. Example: target at index 2 inserts
	// at 2 before it and at 3 after it. Any pair that is not Resources and Resources goes to the
	// mixed list.
	private void insert(IRestUiModel model, IRestUiModel target, boolean isBefore){
		if(model instanceof Resources && target instanceof Resources){
			int index = getResources().indexOf(target);
			if(index > -1){
				Resources res = (Resources) model;
				getResources().add(isBefore ? index : index + 1, res);
				res.setParent(this);
			}
		}else{
			 int index = getResourceTypeOrMethodOrRepresentation().indexOf(target);
			 if(index > -1){
				 getResourceTypeOrMethodOrRepresentation().add(isBefore ? index : index + 1, model);
				 ((AbstractWadlModel)model).setParent(this);
			 }
		}
	}
}
