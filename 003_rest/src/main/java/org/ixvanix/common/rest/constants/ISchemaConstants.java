/*
 * Holds string names for XSD elements, the name attribute and the root, element and list tags of
 * JSON-to-XML output.
 */
package org.ixvanix.common.rest.constants;

public interface ISchemaConstants {

    String XSD_ELEMENT                  = "xsd:element";

    String JSON_TO_XML_NAME_ROOT        = "response";
    String JSON_TO_XML_NAME_ELEMENT     = "element";
    String JSON_TO_XML_NAME_ARRAY       = "list";

    String ATTR_NAME_NAME               = "name";

}
