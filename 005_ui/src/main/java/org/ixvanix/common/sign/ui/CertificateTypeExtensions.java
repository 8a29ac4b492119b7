package org.ixvanix.common.sign.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Reads the certificate types contributed to this bundle's certificateType extension point.
 */
public class CertificateTypeExtensions {

    public static final String EXTENSION_POINT_ID = "org.ixvanix.common.sign.ui.certificateType";

    private CertificateTypeExtensions() {
    }

    /** The contributions in registry order; empty without an extension registry. */
    public static List<CertificateType> getCertificateTypes() {
        List<CertificateType> types = new ArrayList<CertificateType>();
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        if (registry != null) {
            for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT_ID)) {
                types.add(new CertificateType(element));
            }
        }
        return types;
    }
}
