package org.ixvanix.common.sign.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.sign.preferences.SigningProfile;
import org.ixvanix.common.sign.preferences.SigningProfileContainer;
import org.ixvanix.common.sign.preferences.SigningProfileItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the signing profiles file, profiles.xml in the user-data folder:
 * <pre>
 * &lt;profiles active="name"&gt;
 *   &lt;profile name="name"&gt;
 *     &lt;profileitem ordinal="0" key="/path/author.p12" password="..." ca="" rootca=""/&gt;
 *   &lt;/profile&gt;
 * &lt;/profiles&gt;
 * </pre>
 * The active attribute names the active profile; key stores are kept under the cert store folder.
 */
public class SigningProfileUtil {

    private static final String PROFILES_FILE = "profiles.xml";
    private static final String CERT_STORE_FOLDER = "certificates";

    private static final Logger logger = LoggerFactory.getLogger(SigningProfileUtil.class);

    private SigningProfileUtil() {
    }

    public static String getUserDataPath() {
        return InstallPathConfig.getUserDataPath();
    }

    /** The folder under which the certificate tools keep each profile's key stores. */
    public static IPath getCertStorePath() {
        return new Path(getUserDataPath()).append(CERT_STORE_FOLDER);
    }

    private static File getProfilesFile() {
        return new File(getUserDataPath(), PROFILES_FILE);
    }

    /** The profiles of the file; an empty container when the file is missing or unreadable. */
    public static SigningProfileContainer getProfileContainerFromFile() {
        SigningProfileContainer container = new SigningProfileContainer();
        Element root = readRoot();
        if (root == null) {
            return container;
        }
        NodeList profiles = root.getElementsByTagName("profile");
        for (int i = 0; i < profiles.getLength(); i++) {
            Element profileElement = (Element) profiles.item(i);
            SigningProfile profile = new SigningProfile(profileElement.getAttribute("name"));
            NodeList items = profileElement.getElementsByTagName("profileitem");
            for (int j = 0; j < items.getLength(); j++) {
                Element item = (Element) items.item(j);
                profile.createProfileItem(Integer.parseInt(item.getAttribute("ordinal")),
                        item.getAttribute("key"), item.getAttribute("password"),
                        item.getAttribute("ca"), item.getAttribute("rootca"));
            }
            container.addProfile(profile);
        }
        container.setActiveProfile(container.getProfileByName(root.getAttribute("active")));
        return container;
    }

    /** Writes the container's profiles and, when it is one of them, its active profile. */
    public static boolean writeProfilesToFile(SigningProfileContainer container) {
        SigningProfile active = container.getActiveProfile();
        boolean known = active != null && container.getProfiles().contains(active);
        return write(container, known ? active.getProfileName() : "");
    }

    /** The active profile's name from the file, "" when none. */
    public static String getActiveProfileName() {
        Element root = readRoot();
        return root == null ? "" : root.getAttribute("active");
    }

    /** Stores the active profile's name in the file at once; null clears it. */
    public static void setActiveProfileName(String name) {
        write(getProfileContainerFromFile(), name == null ? "" : name);
    }

    private static Element readRoot() {
        File file = getProfilesFile();
        if (!file.isFile()) {
            return null;
        }
        try {
            return XMLUtil.getDocumentRootFromFile(file);
        } catch (Exception e) {
            logger.error("Failed to read " + file, e);
            return null;
        }
    }

    private static boolean write(SigningProfileContainer container, String activeName) {
        File file = getProfilesFile();
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("profiles");
            root.setAttribute("active", activeName);
            doc.appendChild(root);
            for (SigningProfile profile : container.getProfiles()) {
                Element profileElement = doc.createElement("profile");
                profileElement.setAttribute("name", profile.getProfileName());
                root.appendChild(profileElement);
                for (int ordinal = 0; ordinal < 3; ordinal++) {
                    SigningProfileItem item = profile.getProfileItem(ordinal);
                    if (item == null) {
                        continue;
                    }
                    Element itemElement = doc.createElement("profileitem");
                    itemElement.setAttribute("ordinal", String.valueOf(ordinal));
                    itemElement.setAttribute("key", item.getKeyLocation());
                    itemElement.setAttribute("password", new String(item.getPassword()));
                    itemElement.setAttribute("ca", item.getCAPath());
                    itemElement.setAttribute("rootca", item.getRootCAPath());
                    profileElement.appendChild(itemElement);
                }
            }
            file.getParentFile().mkdirs();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(file));
            return true;
        } catch (Exception e) {
            logger.error("Failed to write " + file, e);
            return false;
        }
    }
}
