/**
 * The WADL 2009/02 model, bound by JAXB.
 */
@XmlSchema(namespace = "http://wadl.dev.java.net/2009/02", elementFormDefault = XmlNsForm.QUALIFIED,
		xmlns = @XmlNs(prefix = "", namespaceURI = "http://wadl.dev.java.net/2009/02"))
package org.ixvanix.common.rest.model.schema;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
