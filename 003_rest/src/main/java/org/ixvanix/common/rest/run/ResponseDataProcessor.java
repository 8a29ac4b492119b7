/*
 * Turns the bodies of successful API runs into XML schema declarations and stores them in the REST
 * application model. saveResponseData hands each HTTP 200 body and its MIME type to saveResponse,
 * and reloads the repository once at the end. saveResponse looks for an element the method already
 * names for that MIME type and asks through checkOverwrite whether to replace it. It then converts
 * a JSON or XML body into an xsd:schema, picks a response id, merges the root declaration into the
 * application's grammars and links the method to it. The dialogs use Display.getCurrent(), which
 * SWT returns only on the UI thread.
 */
package org.ixvanix.common.rest.run;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NameNotFoundException;

import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.ixvanix.common.rest.RestPlugin;
import org.ixvanix.common.rest.RestUIMessages;
import org.ixvanix.common.rest.constants.ISchemaConstants;
import org.ixvanix.common.rest.model.RepositoryManager;
import org.ixvanix.common.rest.model.run.ResponseModel;
import org.ixvanix.common.rest.model.run.TestData;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.Grammars;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Representation;
import org.ixvanix.common.rest.model.schema.Response;
import org.ixvanix.common.rest.util.ModelUtil;
import org.ixvanix.common.rest.util.OutputUtil;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Generator class for schema which contains response
 */
public class ResponseDataProcessor {
	/**
	 * Entries that are not 200, or whose headers map is null, are skipped. The repository is
	 * reloaded whenever the list is non-empty, even if nothing was saved; a null or empty list
	 * does nothing.
	 */
	public static void saveResponseData(List<TestData> testDataList) {
		if (testDataList != null && testDataList.size() > 0) {
			for (int i = 0; i < testDataList.size(); ++i) {
				TestData data = testDataList.get(i);
				ResponseModel resModel =
				                         data.getResponseModel();
				/**
				 * Only a successful HTTP 200 response is saved.
				 */
				if (HttpStatus.SC_OK == resModel.getResponseCode()) {
					Method method = data.getRequestModel()
					                    .getApi();
					method = ModelUtil.findReferences(method); // Make up-to-date
					Map<String, String> headers = resModel.getHeaders();
					// The headers serve only as a marker: RestApiRunner leaves them null when a
					// response had no headers, and only the MIME type and body are passed on.
					if (headers != null) {
						String contentTypeStr = resModel.getMimeType();
						String contents = resModel.getContents();
						saveResponse(contentTypeStr, contents, method);
					}
				}
			}
			RepositoryManager.getInstance()
			                 .reloadRepository(true);
		}
	}

	/**
	 * Returns early when the method already names an element for this MIME type and overwriting is
	 * declined; for example, an application/xml representation pointing at person plus a No answer
	 * leaves the model untouched. A method without such an element is saved with no prompt.
	 */
	private static void saveResponse(String contentTypeStr, String contents, Method method) {
		Element element = null;
		ContentType contentType = ContentType.parse(contentTypeStr);
		String mimeType = contentType.getMimeType();
		boolean overwrite = false;
		String resElementName = getResponseElementName(method, mimeType);
        boolean exist = resElementName != null &&
		                resElementName.length() > 0;
        if( exist ) {
	        overwrite = checkOverwrite(resElementName);
        }
		if( exist == true && overwrite == false ) {
			return;
		}

		// Only application/json and application/xml are converted; any other MIME type leaves
		// element null, so nothing is saved.
		boolean isJson = false;
		if (ContentType.APPLICATION_JSON.getMimeType()
		                                .equals(mimeType)) {
			element = toSchemaFromJson(contents);
			isJson = true;
		} else if (ContentType.APPLICATION_XML.getMimeType()
		                                      .equals(mimeType)) {
			element = toSchemaFromXml(contents);
		}

		// Add the generated schema to the application's grammars.
		if (element != null) {
			try {
				// The first xsd:element's name; a schema without one throws NameNotFoundException,
				// which the catch below logs and reports.
				String responseName = getResponseName(element);
				String responseId = generateResponseId(method, responseName, isJson);
				// When replacing, the id the representation already references is reused, so that
				// representation needs no edit.
				if ( exist == true && overwrite == true ) {
					responseId = resElementName;
				}
				// Only a JSON root is renamed to responseId; an XML root keeps the name found in
				// the body.
				changeElementName(element, responseId, isJson);
				Application application = method.getRoot();
				Grammars grammars = findOrCreateGrammars(
				                         application);
				// overwrite is true only for an existing, accepted element, so a new response
				// never removes a declaration that already has this id.
				addOrReplaceGrammar(grammars, element, responseId, overwrite);
				if( exist == false ) {
					addResponseElementToMethod(method, mimeType, responseId);
				}
				RepositoryManager.getInstance()
				                 .updateOrAddApplication(
				                                         application);
			} catch (Exception e) {
				// The logged status appends the whole response body to the exception message; the
				// dialog shows only a fixed text.
				String defaultMsg = e.getMessage();
				defaultMsg +=
				              MessageFormat.format(
				                                   "\nResponse contents : \n{0}",
				                                   contents);
				IStatus status = new Status(
				                            IStatus.ERROR,
				                            RestPlugin.getPluginId(),
				                            defaultMsg,
				                            e);
				
				RestPlugin.log(status);
				MessageDialog.openError(
				                        Display.getCurrent()
				                               .getActiveShell(),
				                        "Error",
				                        RestUIMessages.ResponseDataProcessor_saveResponse_error);
			}
		}
	}

	/**
	 * Returns true at once when the PREF_KEY_RES_SAVE_OVERWRITE flag is set; otherwise it asks a
	 * Yes/No question naming resElementName. With the toggle ticked, Yes stores true, so later
	 * saves overwrite silently, while No stores false, so the question appears again next time.
	 */
	private static boolean checkOverwrite(String resElementName) {
		boolean overwrite = false;
		IPreferenceStore prefStore = RestPlugin.getDefault()
		                                       .getPreferenceStore();
		boolean alwaysOverwrite = prefStore.getBoolean("PREF_KEY_RES_SAVE_OVERWRITE");
		if( alwaysOverwrite == false ) {
			MessageDialogWithToggle dialog = 
					 MessageDialogWithToggle.openYesNoQuestion(Display.getCurrent()
                               .getActiveShell(), RestUIMessages.RunPreferencePage_resSave_overwrite_title
                                                                                                           , MessageFormat.format(RestUIMessages.RunPreferencePage_resSave_overwrite_description, resElementName)
                                                                                                           , RestUIMessages.RunPreferencePage_resSave_toggle, alwaysOverwrite, prefStore, "PREF_KEY_RES_SAVE_OVERWRITE");
			int returnCode = dialog.getReturnCode();
			alwaysOverwrite = dialog.getToggleState();
			if (alwaysOverwrite) {
				prefStore.setValue("PREF_KEY_RES_SAVE_OVERWRITE", returnCode == IDialogConstants.YES_ID);
			}
			// Only Yes counts; No or closing the dialog leaves overwrite false.
			overwrite |= returnCode == IDialogConstants.YES_ID;
		} else {
			overwrite = alwaysOverwrite;
		}
		return overwrite;
	}

	/**
	 * Returns the first non-empty element name, across all responses and representations, whose
	 * media type equals mimeType exactly, or null when none matches.
	 */
	private static String getResponseElementName(Method method, String mimeType) {
		List<Response> resList = method.getResponse();
		Iterator<Response> itor = resList.iterator();
		while (itor.hasNext()) {
			Response res = itor.next();
			List<Representation> repList = res.getRepresentation();
			Iterator<Representation> jtor = repList.iterator();
			while (jtor.hasNext()) {
				Representation rep = jtor.next();
				String name = rep.getElement();
				if (name != null && name.length() > 0 && mimeType.equals(rep.getMediaType())) {
					return name;
				}
			}
		}

		return null;
	}

	/*
	 * application/json example
	 * 
	 * <xsd:schema
	 * xmlns:xsd="http://www.w3.org/2001/XMLSchema">
	 * <xsd:element name="root">
	 * <xsd:complexType>
	 * <xsd:sequence>
	 * <xsd:element name="access_token"
	 * type="xsd:string" minOccurs="0"/>
	 * <xsd:element name="expires_in"
	 * type="xsd:integer" minOccurs="0"/>
	 * <xsd:element name="refresh_token"
	 * type="xsd:string" minOccurs="0"/>
	 * </xsd:sequence>
	 * </xsd:complexType>
	 * </xsd:element>
	 * </xsd:schema>
	 * <p>
	 * <p>
	 * application/xml example
	 * 
	 * <xsd:schema
	 * xmlns:xsd="http://www.w3.org/2001/XMLSchema">
	 * <xsd:element name="persons">
	 * <xsd:complexType>
	 * <xsd:sequence>
	 * <xsd:element ref="person"
	 * minOccurs="0"
	 * maxOccurs="unbounded"/>
	 * </xsd:sequence>
	 * </xsd:complexType>
	 * </xsd:element>
	 * <xsd:element name="person">
	 * <xsd:complexType>
	 * <xsd:sequence>
	 * <xsd:element ref="name"
	 * minOccurs="0" />
	 * </xsd:sequence>
	 * </xsd:complexType>
	 * </xsd:element>
	 * <xsd:element name="name"
	 * type="xsd:string">name</xsd:element>
	 * </xsd:schema>
	 */

	private static Element getResponseRootElement(Element element) throws NameNotFoundException {
		// getElementsByTagName searches descendants in document order, so the first match is the
		// top-level declaration; in the XML example above that is persons.
		NodeList nodeList = element.getElementsByTagName(ISchemaConstants.XSD_ELEMENT);
		if (nodeList.getLength() == 0) {
			throw new NameNotFoundException(
			                                "There is no root \"xsd:element\".");
		}
		return (Element) nodeList.item(0);
	}

	/**
	 * DOM getAttribute yields an empty string, not null, when there is no name attribute.
	 */
	private static String getResponseName(Element element) throws NameNotFoundException {
		Element rootEl = getResponseRootElement(element);
		return rootEl.getAttribute(ISchemaConstants.ATTR_NAME_NAME);
	}

	/**
	 * XML ids are the root name unchanged. JSON ids join root name, method name and method id,
	 * with the hex hash code standing in for an empty id: root, getToken and m1 give
	 * root_getToken_m1. Without a method name only the id is returned.
	 */
	private static String generateResponseId(Method method, String responseName, boolean isJson) {
		if (!isJson) {
			return responseName;
		}

		String id = method.getId();
		if (id == null || id.length() == 0) {
			id = Integer.toHexString(method.hashCode());
		}

		String name = method.getName();
		if (name != null && name.length() > 0) {
			id =
			     responseName + "_" +
			             name + "_" +
			             id;
		}
		return id;
	}

	/**
	 * Renaming the first xsd:element lets addOrReplaceGrammar find the stored declaration by
	 * responseId.
	 */
	private static void changeElementName(Element element, String responseId, boolean isJson) throws NameNotFoundException {
		if (isJson) {
			Element rootEl = getResponseRootElement(element);
			rootEl.setAttribute(
			                    ISchemaConstants.ATTR_NAME_NAME,
			                    responseId);
		}
	}

	/**
	 * Creates and attaches a Grammars when the application has none, so the result is never null.
	 */
	private static Grammars findOrCreateGrammars(
	                                                   Application application) {
		Grammars grammars = application.getGrammars();
		if (grammars == null) {
			grammars = new Grammars();
			application.setGrammars(grammars);
		}
		return grammars;
	}

	/**
	 * Looks in each DOM Element of the grammars for an xsd:element named responseId. A match with
	 * replace false keeps the old declaration and adds nothing; with replace true it is removed
	 * first. The new root declaration is then appended to the schema holding the match or, without
	 * one, to the last Element in the list.
	 */
	private static void addOrReplaceGrammar(Grammars grammars, Element element,
	                                        String responseId, boolean replace) throws NameNotFoundException {
		List<Object> anys = grammars.getAny();
		if (anys.size() > 0) {
			boolean found = false;
			Element rootEl = null;
			Iterator<Object> itor = anys.iterator();
			while (itor.hasNext()) {
				Object obj = itor.next();
				if (obj instanceof Element) {
					rootEl = (Element) obj;

					Element subRoot =
					                  OutputUtil.getChildElementByTagNameAndAttribute(
					                                                                  rootEl,
					                                                                  ISchemaConstants.XSD_ELEMENT,
					                                                                  ISchemaConstants.ATTR_NAME_NAME,
					                                                                  responseId);
					if (subRoot != null) {
						found = true;
						if (replace) {
							subRoot.getParentNode()
							       .removeChild(subRoot);
						}
						break;
					}
				}
			}
			if (found && !replace) {
				return;
			}
			// importNode copies the declaration into the target Document; appending a node owned
			// by another Document raises a DOM WRONG_DOCUMENT_ERR.
			if (rootEl != null) {
				Element responseRoot = getResponseRootElement(element);
				Node cloned = rootEl.getOwnerDocument()
				                    .importNode(
				                                responseRoot,
				                                true);
				rootEl.appendChild(cloned);
				return;
			}
			// No DOM Element in the list, so the whole generated schema becomes a new entry.
			anys.add(element);
		} else {
			anys.add(element);
		}
	}

	private static void addResponseElementToMethod(Method method, String mimeType,
	                                               String responseId) {
		List<Response> resList = method.getResponse();
		Representation rep = getOrCreateAdaptiveRepresentation(resList,
		                                                mimeType);
		rep.setElement(responseId);
		rep.setMediaType(mimeType);
	}

	/**
	 * Returns the first representation whose media type equals the given MIME type. Otherwise a
	 * new one is inserted at index 0 of the first response, adding a Response if there is none;
	 * the caller sets element and media type.
	 */
	private static Representation getOrCreateAdaptiveRepresentation(
	                                                                      List<Response> resList,
	                                                                      String contentTypeStr) {
		Response res = null;
		Representation rep = null;

		if (resList.size() != 0) {
			Iterator<Response> itor = resList.iterator();
			while (itor.hasNext()) {
				List<Representation> repList = itor.next()
				                                   .getRepresentation();
				for (int i = 0; i < repList.size(); ++i) {
					Representation r = repList.get(i);
					if (contentTypeStr.equals(r.getMediaType())) {
						return r;
					}
				}
			}
			res = resList.get(0);
		} else {
			res = new Response();
			resList.add(res);
		}
		rep = new Representation();
		res.getRepresentation()
		   .add(0,
		        rep);
		return rep;
	}

	/**
	 * Echoes body and schema to standard output, then parses the schema text and returns its
	 * document element.
	 */
	private static Element toSchemaFromXml(String contents) {
		System.out.println("##### XML #####");
		System.out.println(contents +
		        "\n");
		System.out.println("##### XML -> XSD #####");
		String schemaString =
		                                 OutputUtil.convertXmlToSchema(contents);
		System.out.println(schemaString +
		        "\n");

		return OutputUtil.getDocumentElement(schemaString);
	}

	private static Element toSchemaFromJson(String contents) {
		System.out.println("##### JSON #####");
		System.out.println(contents +
		        "\n");
		String xml = OutputUtil.toXmlFromJson(contents);
		return toSchemaFromXml(xml);
	}
}
