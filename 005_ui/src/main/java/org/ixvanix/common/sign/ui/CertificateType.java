package org.ixvanix.common.sign.ui;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A certificate type contributed to {@link CertificateTypeExtensions#EXTENSION_POINT_ID}: the
 * profile type it serves and the handler that manages its certificates.
 */
public class CertificateType {

    private final IConfigurationElement element;

    CertificateType(IConfigurationElement element) {
        this.element = element;
    }

    /** For example "IoT Cloud Service"; null when the contribution names none. */
    public String getProfileType() {
        return element.getAttribute("profileType");
    }

    /** A new instance of the contributed handler class. */
    public IHandler createHandler() throws CoreException {
        return (IHandler) element.createExecutableExtension("class");
    }
}
