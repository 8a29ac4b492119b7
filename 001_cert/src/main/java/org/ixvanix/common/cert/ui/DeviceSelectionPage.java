/*
 * First wizard page: two radio buttons choose the device type, with mobile selected at the start.
 * The wizard reads the choice later. getDivisionName picks which profiles load, and isTVSelected
 * sets the generator mode for both author and distributor certificates. canFlipToNextPage always
 * returns true, and mobile is preselected, so a choice is already set when the user presses Next.
 */
package org.ixvanix.common.cert.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.ixvanix.common.ui.font.TizenFonts;

@SuppressWarnings("nls")
public class DeviceSelectionPage extends CertificateBaseWizardPage {
	private Button btnMobile;
	private Button btnTV;
	
	protected DeviceSelectionPage(String pageName) {
		super(pageName);
		
		setTitle(Messages.DeviceSelectionPage_Title);
		setDescription(Messages.DeviceSelectionPage_Description);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new FormLayout());
		
		FormData formData = new FormData();
		// The mobile button is inset 30 pixels from the left, right and top and is 14 pixels high.
		formData.left = new FormAttachment(0, 30);
		formData.right = new FormAttachment(100, -30);
		formData.top = new FormAttachment(0, 30);
		formData.height = 14;
		
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;

	    btnMobile = new Button(composite, SWT.RADIO);
	    btnMobile.setFont(TizenFonts.getBoldFont());
	    btnMobile.setText(Messages.DeviceSelectionPage_Mobile);
		btnMobile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
			}
		});
	    btnMobile.setLayoutData(formData);
		
	    // The TV button uses the same insets and is placed 102 pixels below the mobile button.
	    formData = new FormData();
		formData.left = new FormAttachment(0, 30);
		formData.right = new FormAttachment(100, -30);
		formData.top = new FormAttachment(btnMobile, 102);
		formData.height = 14;
	    
	    btnTV = new Button(composite, SWT.RADIO);
	    btnTV.setFont(TizenFonts.getBoldFont());
	    btnTV.setText(Messages.DeviceSelectionPage_TV);
	    btnTV.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    btnTV.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
			}
		});
	    btnTV.setLayoutData(formData);
	    
	    // Preselecting mobile means getDivisionName returns "Mobile" if the user presses Next at
	    // once.
	    btnMobile.setSelection(true);
	    
		setControl(composite);
	}

	@Override
	public boolean canFlipToNextPage() {
		return true;
	}
	
	/**
	 * Any state other than mobile selected gives "VD". Sibling SWT radio buttons are mutually
	 * exclusive, so with both created here this matches isTVSelected.
	 */
	public String getDivisionName() {
		if (btnMobile.getSelection()) {
			return "Mobile";
		} else {
			return "VD";
		}
	}
	
	/**
	 * Read by createAuthor and createDistributor to set the generator mode.
	 */
	public boolean isTVSelected() {
		return btnTV.getSelection();
	}
}
