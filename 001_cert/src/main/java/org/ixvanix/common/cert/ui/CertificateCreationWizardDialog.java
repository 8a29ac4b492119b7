/*
 * A wizard dialog for certificate creation with a fixed window: resizing and maximizing are
 * removed, and the initial size is 680x530. A small info icon sits to the left of the standard
 * buttons, and helpPressed opens an about dialog. Going back always withdraws the wizard's Finish
 * permission. update lets the wizard refresh the title, buttons and navigator after changing its
 * own state without a page switch.
 */
package org.ixvanix.common.cert.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.ixvanix.common.util.ImageUtil;

public class CertificateCreationWizardDialog extends WizardDialog {
	public CertificateCreationWizardDialog(Shell parentShell, IWizard wizard) {
		super(parentShell, wizard);
		setHelpAvailable(false);
	}

	@Override
	public int getShellStyle() {
		// Clears the resize and maximize bits, so only the sizes set by getInitialSize and the
		// wizard's pageChanged apply.
		return super.getShellStyle() & ~SWT.RESIZE & ~SWT.MAX;
	}

	@Override
	protected void backPressed() {
		((CertificateCreationWizard) getWizard()).setCanFinish(false);
		super.backPressed();
	}

	@Override
	protected void helpPressed() {
		AboutDialog dlg = new AboutDialog(getShell());
		dlg.open();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		return super.createDialogArea(parent);
	}

	@Override
	protected Control createContents(Composite parent) {
		return super.createContents(parent);
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// The wrapper starts as a zero-margin grid with one column. createInfoControl adds a
		// column for the icon, which goes in first, indented 20 pixels. The standard button
		// section then grabs the spare width, so it sits apart from the icon.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);
		composite
				.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		composite.setFont(parent.getFont());

		// info control and layout
		Control infoControl = createInfoControl(composite);
		((GridData) infoControl.getLayoutData()).horizontalIndent = 20;

		// button bar and layout
		Control buttonSection = super.createButtonBar(composite);
		((GridData) buttonSection.getLayoutData()).grabExcessHorizontalSpace = true;

		return composite;
	}

	private Control createInfoControl(Composite parent) {
		GridLayout layout = (GridLayout) parent.getLayout();
		// Adds a column so the icon sits beside the button section instead of above it.
		layout.numColumns++;

		final CLabel infoButton = new CLabel(parent, SWT.NONE);
		// The wrapped id is what the second mouse listener below unboxes and passes to
		// buttonPressed.
		infoButton.setData(new Integer(IDialogConstants.HELP_ID));

		// Set background image
		infoButton.setBackground(ImageUtil.getImage(
				"org.ixvanix.common.cert", "res/asset/extension_info_nor.png")); //$NON-NLS-1$ //$NON-NLS-2$

		// Add mouse event
		infoButton.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				infoButton.setBackground(ImageUtil.getImage(
						"org.ixvanix.common.cert", "res/asset/extension_info_press.png")); //$NON-NLS-1$ //$NON-NLS-2$
			}

			public void mouseUp(MouseEvent e) {
				infoButton.setBackground(ImageUtil.getImage(
						"org.ixvanix.common.cert", "res/asset/extension_info_over.png")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});

		// Add mouse track listener
		infoButton.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				infoButton.setBackground(ImageUtil.getImage(
						"org.ixvanix.common.cert", "res/asset/extension_info_over.png")); //$NON-NLS-1$ //$NON-NLS-2$
			}

			@Override
			public void mouseExit(MouseEvent e) {
				infoButton.setBackground(ImageUtil.getImage(
						"org.ixvanix.common.cert", "res/asset/extension_info_nor.png")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});

		// A separate listener, so a release both shows the hover image above and sends HELP_ID to
		// buttonPressed.
		infoButton.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				buttonPressed(((Integer) e.widget.getData()).intValue());
			}
		});

		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.widthHint = 20;
		data.heightHint = 20;
		infoButton.setLayoutData(data);

		return infoButton;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
	}

	/**
	 * A missing page, title or description becomes an empty string, so setCTitle and
	 * setCDescription never get null.
	 */
	public void updateTitleBar() {
		String title = null;
		String description = null;

		IWizardPage page = getCurrentPage();
		if (page != null) {
			title = page.getTitle();
			description = page.getDescription();
		}

		if (title == null) {
			title = ""; //$NON-NLS-1$
		}

		if (description == null) {
			description = ""; //$NON-NLS-1$
		}

		setCTitle(title);
		setCDescription(description);
	}

	/**
	 * Refreshes the window title, title bar and buttons, then fires a page-changed event for the
	 * same page. The wizard's pageChanged then resyncs the navigator and shell size.
	 */
	protected void update() {
		updateWindowTitle();
		updateTitleBar();
		updateButtons();
		firePageChanged(new PageChangedEvent(this, getCurrentPage()));
	}
	
	/**
	 * Size before any page change; the width matches the 680 used by the wizard's pageChanged.
	 */
	protected Point getInitialSize() {
		return new Point(680, 530);
	}
}
