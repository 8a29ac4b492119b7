package org.ixvanix.common.cert.ui.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

/**
 * This wizard supports making of three types
 * 
 * 1. New CSR 
 * 2. Converted Existing Certification
 * 3. Converted Android signing 
 */
public class GenCSRWizard extends Wizard {

    public GenCSRWizard() {
        super();
        setWindowTitle("Generate Developer Certificate Signing Request");
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#addPages()
     */
    @Override
    public void addPages() {
        // SelectGenTypePage is added first, so it is the start page and the only page without a
        // previous page, which canFinish relies on.
        addPage(new SelectGenTypePage());

        addPage(new GenNewCSRPage());
        addPage(new ImportCSRFromExistingCertPage());
        addPage(new ImportCSRFromAndroidPage());
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#canFinish()
     */
    @Override
    public boolean canFinish() {
        IWizardPage currentPage = getContainer().getCurrentPage();
        if (currentPage.getPreviousPage() == null) { // disable finish button
                                                     // at the first page
            return false;
        }

        // enable the finish button for the other page
        if (currentPage.isPageComplete()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean performFinish() {
        // The cast needs every page that can reach Finish to implement IFinishJobPage. The first
        // page never reaches it, because canFinish returns false there.
        IFinishJobPage page = (IFinishJobPage) getContainer().getCurrentPage();
        return page.processFinish(); // final judgment is made by the current
                                     // page
    }

}
