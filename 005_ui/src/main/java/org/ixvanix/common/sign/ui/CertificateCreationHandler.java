package org.ixvanix.common.sign.ui;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.window.Window;

/**
 * Runs the contributed {@link ICertificateCreationHandler} and returns its result as an Integer;
 * Window.CANCEL when nothing is contributed. The event may be null.
 */
public class CertificateCreationHandler extends AbstractHandler {

    public static final String EXTENSION_POINT_ID = "org.ixvanix.common.sign.ui.certificateCreationHandler";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        if (registry != null) {
            for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT_ID)) {
                try {
                    Object handler = element.createExecutableExtension("class");
                    return Integer.valueOf(((ICertificateCreationHandler) handler).execute());
                } catch (CoreException e) {
                    throw new ExecutionException("Failed to create " + element.getAttribute("class"), e);
                }
            }
        }
        return Integer.valueOf(Window.CANCEL);
    }
}
