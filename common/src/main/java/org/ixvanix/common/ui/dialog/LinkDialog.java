package org.ixvanix.common.ui.dialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * A message dialog with an OK button whose message may hold links (&lt;a href="..."&gt;text&lt;/a&gt;):
 * a click on one hands the listener an event whose text is the link's href.
 */
public class LinkDialog extends IconAndMessageDialog {

    private final SelectionListener linkListener;
    private final String title;
    private Image image;

    public LinkDialog(Shell parent, SelectionListener linkListener, String title, String message) {
        super(parent);
        this.linkListener = linkListener;
        this.title = title;
        this.message = message;
        image = getInfoImage();
    }

    /** Shows the error icon instead of the information icon. */
    public void setErrorImage() {
        image = getErrorImage();
    }

    @Override
    protected Image getImage() {
        return image;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        return createMessageArea(parent);
    }

    @Override
    protected Control createMessageArea(Composite composite) {
        imageLabel = new Label(composite, SWT.NONE);
        imageLabel.setImage(image);
        GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING).applyTo(imageLabel);
        Link link = new Link(composite, SWT.WRAP);
        link.setText(message);
        link.addSelectionListener(linkListener);
        GridDataFactory.fillDefaults().grab(true, false)
                .hint(convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH), SWT.DEFAULT)
                .applyTo(link);
        return composite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }
}
