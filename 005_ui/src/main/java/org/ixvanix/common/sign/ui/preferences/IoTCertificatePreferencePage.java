package org.ixvanix.common.sign.ui.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.ixvanix.common.sign.ui.dialog.IoTCertificateManageComposite;

/**
 * The IoT certificate page under Signing, where the active IoT certificate profile is chosen. It
 * hosts the IoT certificate composite, which keeps its profiles in the IoT certificate store; the
 * selected profile becomes active when the page closes.
 */
public class IoTCertificatePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

    private IoTCertificateManageComposite manageComposite;

    @Override
    public void init(IWorkbench workbench) {
        noDefaultAndApplyButton();
    }

    @Override
    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        Label description = new Label(composite, SWT.WRAP);
        description.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        manageComposite = new IoTCertificateManageComposite(parent.getShell(), description);
        manageComposite.createDialogArea(composite);
        manageComposite.setInput();
        return composite;
    }

    @Override
    public void dispose() {
        if (manageComposite != null) {
            manageComposite.close();
        }
        super.dispose();
    }
}
