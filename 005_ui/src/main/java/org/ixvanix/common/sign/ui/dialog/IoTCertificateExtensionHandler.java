package org.ixvanix.common.sign.ui.dialog;

import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.window.Window;
import org.ixvanix.common.sign.ui.CertificateType;
import org.ixvanix.common.sign.ui.CertificateTypeExtensions;

/**
 * Forwards the IoT certificate page's commands (the event's "command" parameter) unchanged to the
 * handler of the first certificate type contributed for "IoT Cloud Service". Where that handler or
 * a provider is missing, loadCertificates gives an empty list and importCertificate, execute and
 * defaultPage give Window.CANCEL, as the page unboxes and iterates these results.
 */
public class IoTCertificateExtensionHandler extends AbstractHandler {

    private static final String IOT_PROFILE_TYPE = "IoT Cloud Service";

    private IHandler provider;

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        Object result = getProvider() == null ? null : provider.execute(event);
        if (result == null) {
            String command = event.getParameter("command");
            if ("loadCertificates".equals(command)) {
                return new ArrayList<String>();
            }
            if ("importCertificate".equals(command) || "execute".equals(command) || "defaultPage".equals(command)) {
                return Integer.valueOf(Window.CANCEL);
            }
        }
        return result;
    }

    private IHandler getProvider() throws ExecutionException {
        if (provider == null) {
            for (CertificateType type : CertificateTypeExtensions.getCertificateTypes()) {
                if (IOT_PROFILE_TYPE.equals(type.getProfileType())) {
                    try {
                        provider = type.createHandler();
                    } catch (CoreException e) {
                        throw new ExecutionException("Failed to create the IoT certificate provider", e);
                    }
                    break;
                }
            }
        }
        return provider;
    }
}
