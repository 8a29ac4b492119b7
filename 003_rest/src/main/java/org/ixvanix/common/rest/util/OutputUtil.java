package org.ixvanix.common.rest.util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.UnmarshallerHandler;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.ixvanix.common.rest.constants.ISchemaConstants;
import org.ixvanix.common.rest.model.NamespaceFilter;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.Doc;
import org.ixvanix.common.rest.model.schema.Grammars;
import org.ixvanix.common.rest.model.schema.Include;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Param;
import org.ixvanix.common.rest.model.schema.Representation;
import org.ixvanix.common.rest.model.schema.Request;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.model.schema.ResourceType;
import org.ixvanix.common.rest.model.schema.Resources;
import org.ixvanix.common.rest.model.schema.Response;
import org.ixvanix.common.rest.ui.views.RestViewer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

/**
 * Reading and writing of WADL files, XML and JSON text, and the REST console.
 */
public class OutputUtil {

	private static final String CONSOLE_NAME = "REST";

	private static final String XSD_PREFIX = "xsd:";

	/** Writes and reads only the fields marked with Expose. */
	private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	private static JAXBContext context;

	/**
	 * The context is created with this bundle's class loader as the thread's context class loader,
	 * so that the JAXB implementation embedded in the bundle is found.
	 */
	private static synchronized JAXBContext getContext() throws JAXBException {
		if (context == null) {
			Thread thread = Thread.currentThread();
			ClassLoader old = thread.getContextClassLoader();
			thread.setContextClassLoader(OutputUtil.class.getClassLoader());
			try {
				context = JAXBContext.newInstance(Application.class, Doc.class, Grammars.class, Include.class,
						Resources.class, Resource.class, ResourceType.class, Method.class, Request.class,
						Response.class, Representation.class, Param.class);
			} finally {
				thread.setContextClassLoader(old);
			}
		}
		return context;
	}

	/**
	 * Reads a WADL file of the 2009/02 namespace, or of the 2006/10 one through NamespaceFilter.
	 * @return the application, or null when the root element is no application
	 */
	public static Application loadWadl(File file) throws JAXBException {
		try {
			UnmarshallerHandler handler = getContext().createUnmarshaller().getUnmarshallerHandler();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			NamespaceFilter filter = new NamespaceFilter();
			filter.setParent(factory.newSAXParser().getXMLReader());
			filter.setContentHandler(handler);
			filter.parse(new InputSource(file.toURI().toString()));
			Object result = handler.getResult();
			return result instanceof Application ? (Application) result : null;
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new JAXBException(e);
		}
	}

	public static void saveWadl(File file, Application app) throws JAXBException {
		Marshaller marshaller = getContext().createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		marshaller.marshal(app, file);
	}

	/**
	 * @return a deep copy of a model (any WADL element), with no parent
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copy(T model) throws JAXBException {
		StringWriter xml = new StringWriter();
		getContext().createMarshaller().marshal(model, xml);
		return (T) getContext().createUnmarshaller().unmarshal(new StringReader(xml.toString()));
	}

	/**
	 * @return the REST view of the active page, or null when it is not open
	 */
	public static RestViewer findRestViewer() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		return page == null ? null : (RestViewer) page.findView(RestViewer.ID);
	}

	/**
	 * @return the XML indented, or as given when it does not parse
	 */
	public static String toPrettyXml(String xml) {
		try {
			return serialize(getDocumentElement(xml).getOwnerDocument());
		} catch (RuntimeException e) {
			return xml;
		}
	}

	/**
	 * @throws JsonSyntaxException when the text is no JSON; no text (no body) is JSON null
	 */
	public static String toPrettyJson(String json) {
		return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(parseJson(json));
	}

	private static JsonElement parseJson(String json) {
		if (json == null) {
			return JsonNull.INSTANCE;
		}
		try {
			JsonReader reader = new JsonReader(new StringReader(json));
			JsonElement element = new Gson().getAdapter(JsonElement.class).read(reader);
			if (reader.peek() != JsonToken.END_DOCUMENT) {
				throw new JsonSyntaxException("Text after the JSON value");
			}
			return element;
		} catch (IOException e) {
			throw new JsonSyntaxException(e);
		}
	}

	/**
	 * @return the first child element of root with the given tag name and attribute value, or null
	 */
	public static Element getChildElementByTagNameAndAttribute(Element root, String tagName, String attrName,
			String value) {
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && tagName.equals(node.getNodeName())
					&& value.equals(((Element) node).getAttribute(attrName))) {
				return (Element) node;
			}
		}
		return null;
	}

	/**
	 * Infers an XML schema (prefix xsd) from an XML instance: one top-level element for the root,
	 * with the elements below it nested. Children are optional, repeated ones unbounded; text gives
	 * xsd:integer, xsd:decimal, xsd:boolean or xsd:string.
	 */
	public static String convertXmlToSchema(String xml) {
		Document xsd = newDocument();
		Element schema = xsd.createElementNS(XMLConstants.W3C_XML_SCHEMA_NS_URI, XSD_PREFIX + "schema");
		xsd.appendChild(schema);
		List<Element> root = new ArrayList<Element>();
		root.add(getDocumentElement(xml));
		schema.appendChild(toSchemaElement(xsd, root));
		return serialize(xsd);
	}

	private static Element toSchemaElement(Document xsd, List<Element> instances) {
		Element element = createXsd(xsd, "element");
		element.setAttribute(ISchemaConstants.ATTR_NAME_NAME, localName(instances.get(0)));
		Map<String, List<Element>> children = new LinkedHashMap<String, List<Element>>();
		Set<String> repeated = new LinkedHashSet<String>();
		Set<String> attributes = new LinkedHashSet<String>();
		for (Element instance : instances) {
			Set<String> seen = new LinkedHashSet<String>();
			for (Node node = instance.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element) {
					String name = localName(node);
					if (!seen.add(name)) {
						repeated.add(name);
					}
					children.computeIfAbsent(name, k -> new ArrayList<Element>()).add((Element) node);
				}
			}
			for (int i = 0; i < instance.getAttributes().getLength(); i++) {
				Node attr = instance.getAttributes().item(i);
				if (!XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attr.getNamespaceURI())) {
					attributes.add(localName(attr));
				}
			}
		}
		if (children.isEmpty() && attributes.isEmpty()) {
			element.setAttribute("type", simpleType(instances));
			return element;
		}
		Element type = (Element) element.appendChild(createXsd(xsd, "complexType"));
		Element attributeOwner = type;
		if (children.isEmpty()) {
			Element content = (Element) type.appendChild(createXsd(xsd, "simpleContent"));
			attributeOwner = (Element) content.appendChild(createXsd(xsd, "extension"));
			attributeOwner.setAttribute("base", simpleType(instances));
		} else {
			Element sequence = (Element) type.appendChild(createXsd(xsd, "sequence"));
			for (Map.Entry<String, List<Element>> entry : children.entrySet()) {
				Element child = (Element) sequence.appendChild(toSchemaElement(xsd, entry.getValue()));
				child.setAttribute("minOccurs", "0");
				if (repeated.contains(entry.getKey())) {
					child.setAttribute("maxOccurs", "unbounded");
				}
			}
		}
		for (String name : attributes) {
			Element attribute = (Element) attributeOwner.appendChild(createXsd(xsd, "attribute"));
			attribute.setAttribute(ISchemaConstants.ATTR_NAME_NAME, name);
			attribute.setAttribute("type", XSD_PREFIX + "string");
		}
		return element;
	}

	// The type all the non-empty texts share, xsd:decimal for integers mixed with decimals.
	private static String simpleType(List<Element> instances) {
		Set<String> types = new LinkedHashSet<String>();
		for (Element instance : instances) {
			String text = instance.getTextContent().trim();
			if (text.length() > 0) {
				types.add(text.matches("-?\\d+") ? "integer"
						: text.matches("-?\\d*\\.\\d+([eE][-+]?\\d+)?") ? "decimal"
						: text.equals("true") || text.equals("false") ? "boolean" : "string");
			}
		}
		String type = types.size() == 1 ? types.iterator().next()
				: types.size() == 2 && types.contains("integer") && types.contains("decimal") ? "decimal" : "string";
		return XSD_PREFIX + type;
	}

	private static Element createXsd(Document xsd, String name) {
		return xsd.createElementNS(XMLConstants.W3C_XML_SCHEMA_NS_URI, XSD_PREFIX + name);
	}

	private static String localName(Node node) {
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	/**
	 * @throws IllegalArgumentException when the text does not parse as XML
	 */
	public static Element getDocumentElement(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Turns JSON into XML: an object is a "response" element, an array a "list" element, with an
	 * element per member, named by its key, or per array item, named "element".
	 */
	public static String toXmlFromJson(String json) {
		JsonElement value = parseJson(json);
		Document doc = newDocument();
		Element root = doc.createElement(value.isJsonArray() ? ISchemaConstants.JSON_TO_XML_NAME_ARRAY
				: ISchemaConstants.JSON_TO_XML_NAME_ROOT);
		doc.appendChild(root);
		appendJson(doc, root, value);
		return serialize(doc);
	}

	private static void appendJson(Document doc, Element parent, JsonElement value) {
		if (value.isJsonObject()) {
			for (Map.Entry<String, JsonElement> member : value.getAsJsonObject().entrySet()) {
				// A key that is no XML name gets "_" for each other character, and before a digit.
				String name = member.getKey().replaceAll("[^A-Za-z0-9_.-]", "_").replaceFirst("^(?=[0-9.-]|$)", "_");
				appendJson(doc, (Element) parent.appendChild(doc.createElement(name)), member.getValue());
			}
		} else if (value.isJsonArray()) {
			for (JsonElement item : value.getAsJsonArray()) {
				Element child = doc.createElement(ISchemaConstants.JSON_TO_XML_NAME_ELEMENT);
				appendJson(doc, (Element) parent.appendChild(child), item);
			}
		} else if (value.isJsonPrimitive()) {
			parent.setTextContent(value.getAsString());
		}
	}

	private static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String serialize(Document doc) {
		DOMImplementationLS ls = (DOMImplementationLS) doc.getImplementation().getFeature("LS", "3.0");
		LSSerializer serializer = ls.createLSSerializer();
		serializer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);
		serializer.getDomConfig().setParameter("xml-declaration", Boolean.FALSE);
		return serializer.writeToString(doc);
	}

	public static void println(MessageConsoleStream out, String message) {
		out.println(message);
	}

	/**
	 * @return a new stream to the REST console, which is created when missing and shown
	 */
	public static MessageConsoleStream newConsoleStream() {
		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
		MessageConsole console = null;
		for (IConsole existing : manager.getConsoles()) {
			if (existing instanceof MessageConsole && CONSOLE_NAME.equals(existing.getName())) {
				console = (MessageConsole) existing;
			}
		}
		if (console == null) {
			console = new MessageConsole(CONSOLE_NAME, null);
			manager.addConsoles(new IConsole[] { console });
		}
		manager.showConsoleView(console);
		return console.newMessageStream();
	}

	/**
	 * @return the object, or null for empty text
	 */
	public static <T> T fromJson(Class<T> type, String json) {
		return GSON.fromJson(json, type);
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}
}
