/*
 * STAND-IN for the profile parser of the outside crypto library: reads the XML files the
 * certificate server answers (device-profile.xml, certificate-registration.xml) and the
 * certificate request XML: their test-device elements and the privilege (the root's privilege
 * attribute, or the granted-privilege element).
 */
package security;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ProfileParser {

	/** The DUIDs the file lists (test-device elements), in their order. */
	public static ArrayList<String> getDUID(String xmlPath) throws Exception {
		NodeList devices = parse(xmlPath).getElementsByTagName("test-device");
		ArrayList<String> duids = new ArrayList<>();
		for (int i = 0; i < devices.getLength(); i++) {
			duids.add(devices.item(i).getTextContent().trim());
		}
		return duids;
	}

	/** The privilege the file grants, as PrivilegeLevel names it: Public, Partner or Platform. */
	public static String getPrivilegeLevel(String xmlPath) throws Exception {
		Document xml = parse(xmlPath);
		String privilege = xml.getDocumentElement().getAttribute("privilege");
		NodeList granted = xml.getElementsByTagName("granted-privilege");
		if (privilege.isEmpty() && granted.getLength() > 0) {
			privilege = granted.item(0).getTextContent().trim();
		}
		if (privilege.isEmpty()) {
			throw new IllegalArgumentException("No privilege in " + xmlPath);
		}
		return privilege.substring(0, 1).toUpperCase() + privilege.substring(1).toLowerCase();
	}

	private static Document parse(String xmlPath) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlPath));
	}
}
