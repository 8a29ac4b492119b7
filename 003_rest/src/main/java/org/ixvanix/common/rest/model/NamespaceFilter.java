/*
 * SAX filter that rewrites the old WADL namespace URI to the new one in each start and end element
 * event before passing the event on. Handlers downstream then need to know only the new namespace,
 * while names and attributes go through unchanged.
 */
package org.ixvanix.common.rest.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * NamespaceFilter leads to the parser uses the new schema namespace.
 *
 */
public class NamespaceFilter
	extends XMLFilterImpl {

	/** Old WADL Namespace */
    public static final String NAMESPACE_OLD = "http://research.sun.com/wadl/2006/10";

    /** New WADL Namespace */
    public static final String NAMESPACE_NEW = "http://wadl.dev.java.net/2009/02";


    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
    	throws SAXException {
        uri = getNamespace(uri, localName, qName);
        super.startElement(uri, localName, qName, atts);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
    	throws SAXException {
        uri = getNamespace(uri, localName, qName);
        super.endElement(uri, localName, qName);
    }

    /**
     * Only the URI is compared, and localName and qName are ignored. Any other URI, including
     * null, is returned as it is.
     */
    private String getNamespace(String uri, String localName, String qName) {

        if( NAMESPACE_OLD.equals(uri) ) {
            uri = NAMESPACE_NEW;
        }

        return uri;
    }
}
