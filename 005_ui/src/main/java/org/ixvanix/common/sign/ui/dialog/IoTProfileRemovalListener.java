package org.ixvanix.common.sign.ui.dialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.TableItem;
import org.ixvanix.common.util.DialogUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deletes the selected IoT certificate profile on mouse-up, after the user confirms, and moves the
 * active mark as {@link ProfileRemovalListener} does for signing profiles: removing the active row
 * activates the next row, wrapping to the first; removing the last row leaves none active.
 */
public class IoTProfileRemovalListener extends MouseAdapter {

    private final TableViewer profileTableViewer;
    private final IoTCertificateExtensionHandler extensionHandler;
    private final Logger logger = LoggerFactory.getLogger(getClass());

    public IoTProfileRemovalListener(TableViewer tableViewer, IoTCertificateExtensionHandler extensionHandler) {
        this.profileTableViewer = tableViewer;
        this.extensionHandler = extensionHandler;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        TableItem[] items = profileTableViewer.getTable().getItems();
        int index = profileTableViewer.getTable().getSelectionIndex();
        if (items.length == 0 || index < 0) {
            return;
        }
        String name = items[index].getText();
        if (DialogUtil.openQuestionDialog(String.format(Messages.IOT_PROFILE_REMOVE_QUESTION, name)) == SWT.NO) {
            return;
        }
        String activeName;
        try {
            activeName = (String) execute("getActiveCertificate", null);
            execute("removeCertificate", name);
            if (name.equals(activeName)) {
                activeName = items.length == 1 ? null : items[(index + 1) % items.length].getText();
                execute("setActiveCertificate", activeName);
            }
        } catch (ExecutionException ex) {
            logger.error("Failed to remove the IoT certificate profile " + name, ex);
            return;
        }
        // The viewer input is the page's profile list, in the order of the rows.
        ((List<?>) profileTableViewer.getInput()).remove(index);
        profileTableViewer.refresh();
        for (TableItem item : profileTableViewer.getTable().getItems()) {
            if (item.getText().equals(activeName)) {
                profileTableViewer.getTable().setSelection(item);
                profileTableViewer.setSelection(profileTableViewer.getSelection(), true);
            }
        }
    }

    private Object execute(String command, String certificateName) throws ExecutionException {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("command", command);
        parameters.put("certificateName", certificateName);
        return extensionHandler.execute(new ExecutionEvent(null, parameters, null, null));
    }
}
