package org.ixvanix.common.sign.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Parses XML documents with the JDK's parser.
 */
public class XMLUtil {

    private XMLUtil() {
    }

    public static Document create(InputStream in)
            throws ParserConfigurationException, SAXException, IOException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }

    public static Element getDocumentRootFromFile(File file)
            throws ParserConfigurationException, SAXException, IOException {
        try (InputStream in = new FileInputStream(file)) {
            return create(in).getDocumentElement();
        }
    }
}
