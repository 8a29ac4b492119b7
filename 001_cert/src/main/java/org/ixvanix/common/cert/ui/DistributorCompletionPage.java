package org.ixvanix.common.cert.ui;

import java.io.File;
import java.net.URL;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.cert.Activator;
import org.ixvanix.common.cert.util.CertificateGenerator;
import org.ixvanix.common.sign.util.SigningProfileUtil;
import org.ixvanix.common.ui.font.TizenFonts;
import org.ixvanix.common.util.FileUtil;
import org.ixvanix.common.util.PluginUtil;

/**
 * Says where the distributor certificate was stored, or that the profile uses the default
 * distributor; Finish follows.
 */
public class DistributorCompletionPage extends CertificateBaseWizardPage {
	/** The default distributor the bundle ships (a stand-in's, see README), copied to the store. */
	static final String DEFAULT_DISTRIBUTOR = "tizen-distributor-signer.p12"; //$NON-NLS-1$
	static final String DEFAULT_PASSWORD = "standin-distributor"; //$NON-NLS-1$

	private Label lbInfo;
	private Text txtPath;

	protected DistributorCompletionPage(String pageName) {
		super(pageName);
		setTitle(Messages.DistributorCompletionPage_Title);
		setDescription(Messages.DistributorCompletionPage_Description);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 30;
		layout.marginHeight = 30;
		layout.verticalSpacing = 9;
		composite.setLayout(layout);
		lbInfo = new Label(composite, SWT.NONE);
		lbInfo.setFont(TizenFonts.getBoldFont());
		txtPath = new Text(composite, SWT.READ_ONLY);
		txtPath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(composite, SWT.NONE).setText(Messages.DistributorCompletionPage_Guide);
		setControl(composite);
	}

	@Override
	public boolean canFlipToNextPage() {
		return false;
	}

	@Override
	public IWizardPage getPreviousPage() {
		// the certificate is made: going back would make another
		return null;
	}

	public void setPath(String path) {
		lbInfo.setText(Messages.DistributorCompletionPage_Info);
		txtPath.setText(path);
	}

	/** The profile's distributor becomes the default distributor certificate. */
	public void setDefault() {
		File target = SigningProfileUtil.getCertStorePath().append(DEFAULT_DISTRIBUTOR).toFile();
		try {
			if (!target.exists()) {
				URL url = PluginUtil.getBuiltInURL(Activator.getDefault(), "res/distributor/" + DEFAULT_DISTRIBUTOR); //$NON-NLS-1$
				FileUtil.copyTo(new File(url.toURI()).getPath(), target.getPath());
			}
		} catch (Exception e) {
			lbInfo.setText(e.toString());
			return;
		}
		CertificateGenerator.register(((CertificateCreationWizard) getWizard()).profileSelectionPage.getProfileName(),
				1, target.getPath(), DEFAULT_PASSWORD);
		lbInfo.setText(Messages.DistributorCompletionPage_Info_Default);
		txtPath.setText(target.getPath());
	}
}
