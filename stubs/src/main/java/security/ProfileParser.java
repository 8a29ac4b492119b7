/*
 * STAND-IN for the profile parser of the outside crypto library: reads the XML files the
 * certificate server answers (device-profile.xml, certificate-registration.xml) and the
 * certificate request XML: their test-device elements.
 */
package security;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

public class ProfileParser {

	/** The DUIDs the file lists (test-device elements), in their order. */
	public static ArrayList<String> getDUID(String xmlPath) throws Exception {
		NodeList devices = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlPath))
				.getElementsByTagName("test-device");
		ArrayList<String> duids = new ArrayList<>();
		for (int i = 0; i < devices.getLength(); i++) {
			duids.add(devices.item(i).getTextContent().trim());
		}
		return duids;
	}
}
